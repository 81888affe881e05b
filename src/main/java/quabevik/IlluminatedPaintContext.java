/*
 * Fills each requested block of pixels with a blend of two colours set by how directly a light
 * vector meets the sphere's surface under that pixel. The constructor fixes the light vector, side
 * sign and the map from device pixels back to view coordinates; getRaster sends each pixel through
 * it and writes RGBA samples.
 */
package quabevik;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class IlluminatedPaintContext implements PaintContext  {

    double[] source;

    double side;

    AffineTransform inverse;

    Color c1, c2;

    public IlluminatedPaintContext(double[] source, double side,
                                   AffineTransform a, Color c1, Color c2) {
        this.source = source;
        this.side = side;
        this.c1 = c1;
        this.c2 = c2;
        inverse = new AffineTransform();
        try {
            inverse = a.createInverse();
        } catch (NoninvertibleTransformException x) {
            System.err.println("Noninvertible Transform");
        }
        // Pixels are mapped back through SpherePanel.inverse, which replaces whatever the lines
        // above set.
        inverse = SpherePanel.inverse;

    }


    public void dispose() {}

    public ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
    }

    public Raster getRaster(int x, int y, int w, int h) {
        WritableRaster raster =
            getColorModel().createCompatibleWritableRaster(w, h);

        // Four samples per pixel, row after row, in the red, green, blue, alpha band order of the
        // default RGB model's raster.
        int[] data = new int[w * h * 4];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                Point2D.Double pt = new Point2D.Double(x + i, y + j);
                inverse.transform(pt, pt);

                double xx = pt.x;
                double yy = pt.y;
                double sq = xx * xx + yy * yy;
                // clamp to the edge of the unit disc
                if (sq > 1)
                    sq = 1;
                // height is the z of the sphere's surface over the point, zero at and past the
                // rim; side multiplies it, so -1 takes the back face.
                double height = Math.sqrt(1 - sq);
                // Adding 1 and halving maps a dot product in -1..1 to 0..1: with source (0,0,1),
                // side 1 and the disc centre, diff=1 and alt=0, so the pixel is c1; at the rim
                // diff=0.5 and alt≈0.87.
                double diff = (source[0] * xx + source[1] * yy + side * source[2] * height + 1) / 2.0;

                // A channel is diff of c1 plus alt of c2; a sum past 255 is held at 255.
                double alt = Math.sqrt(1 - (diff * diff));


                data[(j * w + i) * 4 + 0] = Math.min(255, (int) ((diff * c1.getRed() + (alt * c2.getRed()))));
                data[(j * w + i) * 4 + 1] = Math.min(255, (int) ((diff * c1.getGreen() + (alt * c2.getGreen()))));
                data[(j * w + i) * 4 + 2] = Math.min(255, (int) ((diff * c1.getBlue() + (alt * c2.getBlue()))));
                data[(j * w + i) * 4 + 3] = Math.min(255, (int) ((diff * c1.getAlpha() + (alt * c2.getAlpha()))));
            }
        }
        raster.setPixels(0, 0, w, h, data);
        return raster;
    }

}
