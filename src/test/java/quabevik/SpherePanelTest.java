/*
 * Paints a sphere panel, first plain and then illuminated, into a JPEG through the frame's
 * writeJPEG. It then reads the file back and requires many coloured pixels, so both paint paths
 * draw something beyond grey.
 */
package quabevik;

import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

public class SpherePanelTest {

  static int coloured(BufferedImage image) {
    int n = 0;
    for (int x = 0; x < image.getWidth(); x++)
      for (int y = 0; y < image.getHeight(); y++) {
        int rgb = image.getRGB(x, y);
        // A pixel counts as coloured when its red and blue bytes differ; grey, black and white
        // have them equal, e.g. 0x808080 gives 128 and 128.
        if (((rgb >> 16) & 255) != (rgb & 255)) n++;
      }
    return n;
  }

  @Test
  public void paintsThePolyhedronAndSavesItAsJPEG() throws Exception {
    for (boolean illuminated : new boolean[] {false, true}) {
      JPEGDrawFrame frame = new JPEGDrawFrame("test");
      SpherePanel panel = new SpherePanel(illuminated);
      panel.setPreferredSize(new Dimension(400, 400));
      frame.getContentPane().add(panel);
      frame.pack();
      File file = File.createTempFile("sphere", ".jpg");
      frame.writeJPEG(file);
      BufferedImage image = ImageIO.read(file);
      assertTrue(coloured(image) > 10000);
      frame.dispose();
    }
  }
}
