/*
 * Builds a 3-by-3 matrix in the inherited ctm from a LineSegment's normal, from, to and angle, and
 * rebuilds it whenever update runs while out of date. It registers with its segment on
 * construction, rebuild and read. Copying takes two steps: clone maps this to a blank instance,
 * then rebuild wires that instance to the copied segment.
 */
package plotable;

import java.io.PrintStream;
import java.util.Hashtable;

import tools.Isometry;

import ui.Coordinates;

public class Translation extends Isometry {

    LineSegment segment;

    public Translation() { }

    public Translation(LineSegment ls) {
        super();
        segment = ls;
        segment.register(this);
        ctm = new double[3][3];
        update();
    }


    public void update() {
        if (!updateNow())
            return;

        setOutOfDate(false);

        double[] normal = segment.getNormal();
        double[] from = segment.getFrom();
        double[] to = segment.getTo();
        double angle = segment.getAngle();
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        // Row i is the image of the i-th basis vector: its normal, from and to components a, b and
        // c are taken, b and c are turned by the angle, and the parts are added back; with from
        // (1,0,0), to (0,1,0), normal (0,0,1) and angle π/2, row 0 has b=1 and c=0, so newb=0,
        // newc=-1 and the row is (0,-1,0).
        for (int i = 0; i < 3; i++) {
            double[] base = new double[3];
            for (int j = 0; j < 3; j++)
                base[j] = 0;
            base[i] = 1;
            double a = Coordinates.dot(normal, base);
            double b = Coordinates.dot(from, base);
            double c = Coordinates.dot(to, base);

            double newb = b * cos + c * sin;
            double newc = -b * sin + c * cos;

            for (int j = 0; j < 3; j++)
                ctm[i][j] = a * normal[j] + newb * from[j] + newc * to[j];
        }

        updateKids();

    }

    public void clone(Hashtable h) {
        Translation res = new Translation();
        h.put(this, res);
    }

    /**
     * The segment's copy must already be in copies; the new ctm stays all zero until update fills
     * it.
     */
    public void rebuild(Hashtable copies) {
        Translation res = (Translation) copies.get(this);
        res.segment = (LineSegment) copies.get(segment);
        res.segment.register(res);
        res.ctm = new double[3][3];
    }


    public void read(Hashtable objects, Hashtable attributes) {
        // The segment must already be parsed and held in objects under the name stored at
        // "segment".
        segment = (LineSegment)
                  objects.get(attributes.get("segment"));
        segment.register(this);
        ctm = new double[3][3];
    }

    public void write(PrintStream s) {
        write(s, this);
        write(s, "segment", segment);
    }


    public boolean hit(Selectable sel) {
        // Matches only the very segment object, not an equal one.
        return sel == segment;
    }

    public String getText() {
        return segment.getLabel().getText();
    }


}
