/*
 * A Paint that shades by a light vector, a side sign and two colours, handing all four to a new
 * IlluminatedPaintContext for each context requested; the colour model, bounds and hints go
 * unused.
 */
package quabevik;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public class IlluminatedPaint implements Paint {

    double side;
    double[] source;
    Color c1, c2;

    public IlluminatedPaint(double[] x, double side, Color c1, Color c2) {
        source = x;
        this.side = side;
        this.c1 = c1;
        this.c2 = c2;
    }

    public PaintContext createContext(ColorModel cm, Rectangle r, Rectangle2D r2d,
                                      AffineTransform xform, RenderingHints hints) {
        return new IlluminatedPaintContext(source, side, xform, c1, c2);
    }

    public int getTransparency() {
        // The AND of two alphas in 0 to 255 is 0xFF only when both are 255.
        int minalpha = c1.getAlpha() & c2.getAlpha();
        return (minalpha == 0xFF) ? OPAQUE : TRANSLUCENT;
    }
}
