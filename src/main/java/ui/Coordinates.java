package ui;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

public class Coordinates  {

    // transformation matrix, a rotation matrix (hopefully)

    double[][] lastCtm = identity();
    double[][] ctm = identity();

    double[][] lastCtminv = identity();
    double[][] ctminv = identity();

    double radius; // the size of the sphere

    int ox; // the windows x coords of the sphere

    int oy; // ditto, for y

    // maps the view's unit disc to pixels, view y up on the screen
    AffineTransform transform;

    Graphics2D graphics; // where the plotables draw during a paint

    public Coordinates() {
        setSize(400, 400);
    }

    /**
     * Centres the sphere in a w by h area, with a tenth of a radius left around it.
     */
    public void setSize(int w, int h) {
        radius = Math.min(w, h) / 2.2;
        ox = w / 2;
        oy = h / 2;
        transform = new AffineTransform(radius, 0, 0, -radius, ox, oy);
    }

    public AffineTransform getTransform() {
        return transform;
    }

    public void setTransform(AffineTransform t) {
        transform = t;
    }

    public Graphics2D getGraphics() {
        return graphics;
    }

    public void setGraphics(Graphics2D g) {
        graphics = g;
    }

    /**
     * The pixel of a view vector; only its x and y count.
     */
    public float[] toPix(double[] v) {
        Point2D p = transform.transform(new Point2D.Double(v[0], v[1]), null);
        return new float[] {(float) p.getX(), (float) p.getY()};
    }

    /**
     * The unit view vector on the front under a pixel; outside the disc, the nearest point of
     * the rim.
     */
    public double[] fromPix(int x, int y) {
        Point2D p;
        try {
            p = transform.inverseTransform(new Point2D.Double(x, y), null);
        } catch (NoninvertibleTransformException e) {
            return new double[] {0, 0, 1};
        }
        double r2 = p.getX() * p.getX() + p.getY() * p.getY();
        if (r2 > 1) {
            double r = Math.sqrt(r2);
            return new double[] {p.getX() / r, p.getY() / r, 0};
        }
        return new double[] {p.getX(), p.getY(), Math.sqrt(1 - r2)};
    }

    public double[][] getCTM() { return ctm; }
    public double[][] getCTMinv() { return ctminv; }
    public double[][] getLastCTM() { return lastCtm; }
    public double[][] getLastCTMinv() { return lastCtminv; }

    public void setCTM(double[][] m) { ctm = m; }
    public void setCTMinv(double[][] m) { ctminv = m; }
    public void setLastCTM(double[][] m) { lastCtm = m; }
    public void setLastCTMinv(double[][] m) { lastCtminv = m; }


    /**
     * A new matrix on each call, so callers may change it without touching others.
     */
    public double[][] identity() {
        double[][] res = new double[3][3];

        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                if (i == j)
                    res[i][j] = 1.0;
                else res[i][j] = 0.0;

        return res;
    }


    /**
     * Uses m's columns, pt times m with pt as a row vector; rows of a matrix are images of basis
     * vectors.
     */
    public double[] transform(double[] pt, double[][] m) {
        double[] res = new double[3];
        for (int i = 0; i < 3; i++)
            res[i] = m[0][i] * pt[0] + m[1][i] * pt[1] + m[2][i] * pt[2];
        return res;
    }

    public double[] transform(double[] pt) {
        return transform(pt, ctm);
    }

    public double[] untransform(double[] pt) {
        return transform(pt, ctminv);
    }

    public double[] transformLast(double[] pt) {
        return transform(pt, lastCtm);
    }

    public double[] untransformLast(double[] pt) {
        return transform(pt, lastCtminv);
    }

    public double[][] compose(double[][] x, double[][] y) {
        double[][] res = new double[3][3];
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++) {
                res[i][j] = 0;
                for (int k = 0; k < 3; k++)
                    res[i][j] += x[i][k] * y[k][j];
            }
        return res;
    }

    public static double[] cross(double[] x, double[] y) {
        double[] res = new double[3];
        res[0] = x[1] * y[2] - x[2] * y[1];
        res[1] = x[2] * y[0] - x[0] * y[2];
        res[2] = x[0] * y[1] - x[1] * y[0];

        return res;
    }

    public static double[] normalize(double[] x) {
        double[] res = new double[3];
        double sum = Math.sqrt(x[0] * x[0] + x[1] * x[1] + x[2] * x[2]);
        for (int i = 0; i < 3; i++)
            res[i] = x[i] / sum;
        return res;
    }



    public static double dot(double[] x, double[] y) {
        return x[0] * y[0] + x[1] * y[1] + x[2] * y[2];
    }

    public static double angle(double[] x, double[] y) {
        // return the angle between x and y, assuming they are
        // normalized
        double d = dot(x, y);
        // Rounding can push the dot a little past plus or minus 1, where acos would give NaN.
        if (d > 1.0)
            return 0.0;
        if (d < -1.0)
            return Math.PI;
        return Math.acos(dot(x, y));
    }

    public static double[] scalar(double sc, double[] x) {
        double[] res = new double[3];
        for (int i = 0; i < 3; i++)
            res[i] = sc * x[i];
        return res;
    }


    /**
     * Rotates from the last settled matrices, then makes the result the new base; rotateLast
     * leaves the base as it is, so repeated drag steps do not build up.
     */
    public void rotate(double[] from, double[] to) {
        rotate(from, to, lastCtm, lastCtminv);
        lastCtm = ctm;
        lastCtminv = ctminv;
    }

    public void rotateLast(double[] from, double[] to) {
        rotate(from, to, lastCtm, lastCtminv);
    }



    public double[] add(double[] x, double[] y, double[] z) {
        double[] res = new double[3];
        for (int i = 0; i < 3; i++)
            res[i] = x[i] + y[i] + z[i];
        return res;
    }


    public void rotate(double[] from, double[] to, double[][] last,
                       double[][] lastinv) {

        // compute the rotation around a perpindicular axis
        // that takes the unit vector from to the unit vector to

        // compute the axis of rotation, the cross product of
        // from and to, normalized

        double[] axis = cross(from, to);

        boolean iszero = true;
        for (int i = 0; i < 3; i++) {
            if (axis[i] != 0.0) iszero = false;
        }
        // Parallel or opposite vectors give no axis; ctm stays as it was, so a turn by pi is
        // skipped.
        if (iszero) return;

        axis = normalize(axis);

        // compute the perpindicular to from
        // in the right direction

        double[] ll = cross(axis, from);

        // from : "from"
        // ll : "cross(axis, from)"

        // create the two new matrices

        double[][] x = new double[3][3];
        double[][] xinv = new double[3][3];

        // xinv will be the inverse of x


        // compute the angle between from and the "to" vector


        double angle = angle(from, to);

        double cos = Math.cos(angle);
        double sin = Math.sin(angle);

        // Row i of x is e_i turned about axis by angle in the (from, ll) plane; xinv turns by
        // minus angle, which is its inverse when from and to are unit vectors.
        for (int i = 0; i < 3; i++) {
            x[i] = add(scalar(axis[i], axis), scalar(from[i] * cos - ll[i] * sin,
                       from), scalar(ll[i] * cos + from[i] * sin, ll));
            // x[i][] IS A VECTOR!!!

            xinv[i] = add(scalar(axis[i], axis), scalar(from[i] * cos + ll[i] * sin,
                          from), scalar(ll[i] * cos - from[i] * sin, ll));




        }

        // New turn first, then the earlier matrix; the inverse composes in reverse order.
        ctm = compose(x, last);
        ctminv = compose(lastinv, xinv);

    }
}
