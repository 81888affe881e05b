/*
 * Places a point on the sphere, held in the inherited vec, as the image of a parent SpherePoint
 * under the turn set by a parent LineSegment. The constructor registers with both parents, sizes
 * vec and runs update before the label exists, and update recomputes only when updateNow allows.
 * clone and rebuild copy through a map from originals to copies, and write and read save and
 * restore the same fields by name.
 */
package plotable;

import java.awt.Color;
import java.io.PrintStream;
import java.util.Hashtable;

import ui.Coordinates;

public class TranslationPoint extends SpherePoint {

    SpherePoint pointParent;
    LineSegment lineSegmentParent;

    public TranslationPoint() { }

    public TranslationPoint(SpherePoint pp, LineSegment lsp) {
        pointParent = pp;
        lineSegmentParent = lsp;
        pointParent.register(this);
        lineSegmentParent.register(this);
        vec = new double[3];
        update();
        label = new Label(this);
    }




    public void update() {
        if (!updateNow())
            return;

        setOutOfDate(false);

        // When either parent does not exist, vec keeps its old value and only the flag changes.
        exists = pointParent.exists() && lineSegmentParent.exists();

        if (exists) {
            double[] normal = lineSegmentParent.getNormal();
            double[] to = lineSegmentParent.getTo();
            double[] pfrom = lineSegmentParent.getFrom();
            double[] from = pfrom;

            // Negating from reverses the sense in which the to-from plane is turned, because the
            // angle is used only as its absolute value below.
            if (lineSegmentParent.getLongerThanPi()) {
                from = Coordinates.scalar(-1.0, from);
            }

            double angle = lineSegmentParent.getAngle();
            angle = Math.abs(angle);
            double[] x = pointParent.getVector();
            double a = Coordinates.dot(x, to);
            double b = Coordinates.dot(x, from);
            double c = Coordinates.dot(x, normal);

            // The to and from parts a and b are turned by the angle while the normal part c is
            // kept; with orthonormal to, from and normal, x equal to to and angle π/2, a=1 and b=0
            // give newa=0 and newb=-1, so vec is the negated from used here.
            double newa = a * Math.cos(angle) + b * Math.sin(angle);

            double newb = -1.0 * a * Math.sin(angle) + b * Math.cos(angle);

            double[] comp0 = Coordinates.scalar(c, normal);
            double[] comp1 = Coordinates.scalar(newa, to);
            double[] comp2 = Coordinates.scalar(newb, from);


            for (int i = 0; i < 3; i++)
                vec[i] = comp0[i] + comp1[i] + comp2[i];
        }

        updateKids();
    }


//
// Read and Write methods
//

    public void clone(Hashtable h) {
        h.put(this, new TranslationPoint());
    }

    public void rebuild(Hashtable copies) {
        TranslationPoint res = (TranslationPoint) copies.get(this);
        res.fillColor = new Color(fillColor.getRed(),
                                  fillColor.getGreen(),
                                  fillColor.getBlue());
        res.vec = new double[3];
        res.label = (Label) copies.get(label);
        res.setDisplay(showing);
        // Both parents and the label must already have copies in copies, or the casts and register
        // calls get null.
        res.pointParent = (SpherePoint) copies.get(pointParent);
        res.lineSegmentParent = (LineSegment) copies.get(lineSegmentParent);
        res.pointParent.register(res);
        res.lineSegmentParent.register(res);
    }

    public void write(PrintStream s) {
        write(s, this);
        write(s, fillColor);
        write(s, "vec", vec);
        write(s, "label", label);
        write(s, "pointParent", pointParent);
        write(s, "lineSegmentParent", lineSegmentParent);
        write(s, "showing", showing);
    }

    public void read(Hashtable objects,
                     Hashtable attributes) {
        setColor(readColor((String) attributes.get("color")));
        vec = readVector((String) attributes.get("vec"));
        label = (Label) objects.get(attributes.get("label"));
        pointParent = (SpherePoint) objects.get(attributes.get("pointParent"));
        lineSegmentParent = (LineSegment) objects.get(attributes.get("lineSegmentParent"));
        pointParent.register(this);
        lineSegmentParent.register(this);
        // showing is on whenever the key is present, whatever its value.
        setDisplay(attributes.containsKey("showing"));
    }



}
