/*
 * Checks that view vectors and pixels convert both ways, and that a drag rotation carries the
 * grabbed point to the pointer while transform and untransform stay inverse.
 */
package ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CoordinatesTest {

  @Test
  public void dragKeepsTheGrabbedPointUnderThePointer() {
    Coordinates c = new Coordinates();
    double[] down = c.untransform(c.fromPix(180, 170));
    c.rotate(down, c.untransformLast(c.fromPix(260, 230)));
    float[] pix = c.toPix(c.transform(down));
    assertEquals(260, pix[0], 0.01);
    assertEquals(230, pix[1], 0.01);
    double[] w = {0.6, 0, 0.8};
    assertArrayEquals(w, c.untransform(c.transform(w)), 1e-12);
  }

  @Test
  public void pixelsAndViewVectorsAgree() {
    Coordinates c = new Coordinates();
    c.setSize(300, 200);
    // A pixel inside the disc gives a unit vector, as its dot with itself shows, and toPix maps it
    // back to the same pixel.
    double[] v = c.fromPix(170, 80);
    assertEquals(1, Coordinates.dot(v, v), 1e-12);
    assertEquals(170, c.toPix(v)[0], 1e-3);
    assertEquals(80, c.toPix(v)[1], 1e-3);
    // up on the screen is +y in the view; outside the disc gives the rim
    assertEquals(1, c.fromPix(150, -500)[1], 1e-12);
    assertEquals(0, c.fromPix(150, -500)[2], 1e-12);
  }
}
