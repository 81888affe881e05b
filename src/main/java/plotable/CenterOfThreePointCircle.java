/*
 * Computes the spherical centre of the circle through three points and keeps it current, because
 * each point's update calls update here. update marks the centre missing when any point is missing
 * or two points coincide. Otherwise it takes the direction equidistant from all three, normalizes
 * it into vec, and updates dependants in either case. clone and rebuild copy the links, write
 * saves them, and read restores them.
 */
package plotable;

import java.awt.Color;
import java.io.PrintStream;
import java.util.Hashtable;

import ui.Coordinates;

public class CenterOfThreePointCircle extends SpherePoint {

    SpherePoint p1, p2, p3;
    double[] centerVec;

    public CenterOfThreePointCircle() {
        moveable = false;
    }

    public CenterOfThreePointCircle(SpherePoint p1, SpherePoint p2, SpherePoint p3) {
        this();
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        p1.register(this);
        p2.register(this);
        p3.register(this);
        update();
        label = new Label(this);
    }

    public double[] add(double[] v1, double[] v2) {
        double[] v = new double[3];
        v[0] = v1[0] + v2[0];
        v[1] = v1[1] + v2[1];
        v[2] = v1[2] + v2[2];
        return v;
    }

    public void update() {
        if (!updateNow())
            return;
        setOutOfDate(false);

        exists = p1.exists() && p2.exists() && p3.exists();

        double[] v1 = p1.getVector();
        double[] v2 = p2.getVector();
        double[] v3 = p3.getVector();
        double[] n1 = Coordinates.scalar(-1, p1.getVector());
        double[] n2 = Coordinates.scalar(-1, p2.getVector());
        double[] n3 = Coordinates.scalar(-1, p3.getVector());

        // coinciding points give no unique circle
        if (isZero(add(v1, n2)) ||
            isZero(add(v1, n3)) ||
            isZero(add(v2, n3))) {
            exists = false;
        }

        if (exists) {
            // When two points are antipodal, every plane through them contains the origin. The
            // circle is then a great circle, and its centre is the normal to the plane holding the
            // points, found with one cross product.
            if (isZero(add(v1, v2)))
                centerVec = Coordinates.cross(v1, v3);
            else if (isZero(add(v1, v3)))
                centerVec = Coordinates.cross(v1, v2);
            else if (isZero(add(v2, v3)))
                centerVec = Coordinates.cross(v1, v3);
            else {
                // cross(cross(v1,v2), v1+v2) is the normal of the plane of points equidistant from
                // v1 and v2, and the second product does the same for v2 and v3. Crossing the two
                // normals gives their common line. For (1,0,0), (0,1,0) and (0,0,1) this yields
                // (-1,1,0), then (0,-1,1), then (1,1,1), which normalizes to about (0.577, 0.577,
                // 0.577).
                double[] v1v2 = Coordinates.cross(v1, v2);
                double[] v2v3 = Coordinates.cross(v2, v3);
                double[] pt1 = add(v1, v2);
                double[] pt2 = add(v2, v3);
                v1v2 = Coordinates.cross(v1v2, pt1);
                v2v3 = Coordinates.cross(v2v3, pt2);
                centerVec = Coordinates.cross(v1v2, v2v3);
            }

            vec = Coordinates.normalize(centerVec);
        }

        // resets stuff in subsequent constructions
        updateKids();
    }

    @SuppressWarnings("unchecked")
	public void clone(Hashtable map) {
        map.put(this, new CenterOfThreePointCircle());
    }

    public void rebuild(Hashtable copies) {
        CenterOfThreePointCircle node = (CenterOfThreePointCircle) copies.get(this);
        node.setColor(new Color(this.fillColor.getRed(),
                this.fillColor.getGreen(), this.fillColor.getBlue()));
        node.vec = new double[3];
        // vec is copied element by element into the new array, so the copy and the original hold
        // separate arrays.
        for (int i = 0; i < 3; i++)
            node.vec[i] = vec[i];
        node.label = (Label) copies.get(this.label);
        node.setDisplay(this.showing);
        node.p1 = (SpherePoint) copies.get(this.p1);
        node.p2 = (SpherePoint) copies.get(this.p2);
        node.p3 = (SpherePoint) copies.get(this.p3);
        node.p1.register(node);
        node.p2.register(node);
        node.p3.register(node);
    }

    public void write(PrintStream out) {
        write(out, this);
        write(out, this.fillColor);
        write(out, "label", this.label);
        write(out, "vec", this.vec);
        write(out, "p1", this.p1);
        write(out, "p2", this.p2);
        write(out, "p3", this.p3);
        write(out, "showing", this.showing);
    }

    public void read(Hashtable objects, Hashtable attributes) {
        setColor(readColor((String) attributes.get("color")));
        label = (Label) objects.get(attributes.get("label"));
        vec = readVector((String) attributes.get("vec"));
        p1 = (SpherePoint) objects.get(attributes.get("p1"));
        p2 = (SpherePoint) objects.get(attributes.get("p2"));
        p3 = (SpherePoint) objects.get(attributes.get("p3"));
        p1.register(this);
        p2.register(this);
        p3.register(this);
        setDisplay(attributes.containsKey("showing"));
    }

}
