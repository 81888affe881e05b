/*
 * Checks that printing a tangent vector leaves it with the same arrow transform that plotting it
 * on screen gave it, so the printed arrow turns as the plotted one does.
 */
package plotable;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

import filetools.Graphics2Wrapper;
import ui.Coordinates;

public class TangentVectorTest {

  @Test
  public void printTurnsTheArrowAsThePlotDoes() {
    TangentVector vector = new TangentVector();
    vector.setP(new double[] {0, 0, 1});
    vector.setV(new double[] {1, 0, 0}, Math.PI / 2);
    Coordinates c = new Coordinates();
    BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
    c.setGraphics(image.createGraphics());
    vector.plotFront(c);
    // This is the transform that plotFront left on the vector, kept to compare with the one that
    // print leaves there.
    java.awt.geom.AffineTransform plotted = vector.transform;
    vector.print(new Graphics2Wrapper(image.createGraphics(), c.getTransform()), c);
    assertEquals(plotted, vector.transform);
  }
}
