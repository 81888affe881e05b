package filetools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class Graphics2Wrapper {

  Graphics2D gfx;
  AffineTransform scaled;
  AffineTransform current;

  public Graphics2Wrapper(Graphics2D gfx, AffineTransform scaled) {
    this.gfx = gfx;
    this.gfx.setFont(new Font("SansSerif", Font.PLAIN, 10));
    this.gfx.setRenderingHint(
        RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    this.gfx.setRenderingHint(
        RenderingHints.KEY_FRACTIONALMETRICS,
        RenderingHints.VALUE_FRACTIONALMETRICS_ON );
    this.scaled = scaled;
    this.current = (AffineTransform)scaled.clone();
  }

  /**
   * Concatenate a transform matrix by multiplying
   * a matrix transform on the right by the given matrix.
   *
   * @param a double
   * @param b double
   * @param c double
   * @param d double
   * @param e double
   * @param f double
   */
  public void concatenate(double a, double b, double c, double d, double e,
                          double f) {
    AffineTransform t = new AffineTransform (a, b, c, d, e, f);
    // The new matrix goes on the right, so it is applied to coordinates before the existing
    // transform.
    current.concatenate(t);
  }

  /**
   * rotate
   *
   * @param theta double
   */
  public void rotate(double theta) {
    current.rotate(theta);
  }

  /**
   * Resets the current transform to a copy of the scaled transform.
   */
  public void grestore() {
    // A clone is taken, as in the constructor, so transforms added to current never change
    // scaled.
    current = (AffineTransform)scaled.clone();
  }

  /**
   * setColor
   *
   * @param color Color
   */
  public void setColor(Color color) {
    gfx.setPaint(color);
  }

  /**
   * drawArc
   *
   * @param radius double
   * @param min double
   * @param max double
   */
  public void drawArc(double radius, double min, double max) {
    gfx.draw (
        current.createTransformedShape(
            new Arc2D.Double(-radius, -radius, radius * 2, radius * 2,
                             min, max - min, Arc2D.OPEN)));
  }

  /**
   * drawLine
   *
   * @param a double
   * @param b double
   * @param c double
   * @param d double
   */
  public void drawLine(double a, double b, double c, double d) {
    System.out.println("in drawline");
    gfx.draw (
        current.createTransformedShape(
            new Line2D.Double(a, b, c, d)));
  }

  /**
   * Fills the triangle with corners (a, b), (c, d) and (e, f).
   */
  public void fillTriangle(double a, double b, double c,
                           double d, double e, double f) {
    GeneralPath triangle = new GeneralPath();
    triangle.moveTo ((float)a, (float)b);
    triangle.lineTo ((float)c, (float)d);
    triangle.lineTo ((float)e, (float)f);
    triangle.closePath();
    gfx.fill (current.createTransformedShape(triangle));
  }
  
  public void drawPoint(double x, double y, double r) {
    Point2D.Double ptIn = new Point2D.Double (x, y);
    Point2D.Double ptOut = new Point2D.Double ();
    // Only the scaled transform is used, and the radius r is added after the transform, so the dot
    // size does not change with rotate or concatenate.
    scaled.transform (ptIn, ptOut);
    Arc2D.Double pt = new Arc2D.Double(
        ptOut.getX() - r, ptOut.getY() - r, 2 * r, 2 * r,
        0, 360, 0);
    gfx.fill(pt);
    gfx.setPaint(Color.black);
    gfx.draw(pt);
  }
  
  public void drawString(
      double x, double y, double dx, double dy, String text) {
    Point2D.Double ptIn = new Point2D.Double (x, y);
    Point2D.Double ptOut = new Point2D.Double ();
    // dx and dy are offsets in device units, added after the point is transformed.
    scaled.transform (ptIn, ptOut);
    gfx.drawString(
        text, (float)(ptOut.getX() + dx), (float)(ptOut.getY() + dy));
  }
  
  public Graphics2D getGraphics () {
    return gfx;
  }

}
