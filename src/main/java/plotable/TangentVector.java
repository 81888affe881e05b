/*
 * Draws an arrow lying in the sphere's tangent plane at point p. Each drawing method builds an
 * affine map whose axes are the transformed v and p×v and whose origin is the transformed p, turns
 * it by angle, applies it to a shared arrow outline, and then applies the Coordinates transform.
 * plotBack draws the arrow only when p's transformed z is negative, and plotFront only when it is
 * not. hit reuses the transform field left by the last plot or print, so one of those must run
 * before hit.
 */
package plotable;

import filetools.Graphics2Wrapper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

import tools.Measurement;

import ui.Coordinates;

public class TangentVector {

  double[] p;  // The tangent point on the surface
  double[] v; // A tangent direction at p
  /**
   * Turn in radians from v toward p×v within the tangent plane; zero draws the arrow along v.
   */
  double angle = 0; // The direction the vector's head points on the display sphere

  Color color;
  Color backColor;

  /**
   * These screen values are filled only by toPS.
   */
  double ox, oy; // screen position of the tangent point
  double v1x, v2x, v1y, v2y;

  /**
   * Arrow length in the same units as p, measured along the mapped v axis.
   */
  public static final float length = 0.5f;

  boolean showing = true;

  double s = 0.0;
  double c = 1;

  /**
   * Arrow outline along +x from the origin to length, shared by every instance and mapped per
   * instance.
   */
  static GeneralPath vector;

  AffineTransform transform;

  Stroke borderStroke = new BasicStroke(0.8f);
  Color borderColor = new Color(0.2f, 0.2f, 0.2f);

  static{
    float armWidth = 0.01f;
    float headWidth = 0.025f;

    float innerHeadWidth = headWidth;
    // With length 0.5 and headWidth 0.025, the shaft ends at x 0.475 and the head base at 0.47, so
    // the head's base slants slightly back.
    float endOfShaft = length - headWidth;

    float baseOfHead = endOfShaft - 0.005f;

    vector = new GeneralPath();
    vector.moveTo(0f, -armWidth);
    vector.lineTo(endOfShaft, -armWidth);
    vector.lineTo(baseOfHead, -innerHeadWidth);
    vector.lineTo(length, 0f);
    vector.lineTo(baseOfHead, innerHeadWidth);
    vector.lineTo(endOfShaft, armWidth);
    vector.lineTo(0f, armWidth);
    vector.closePath();
  }
  
  public void setColor(Color color){
    this.color = color;
    backColor = Node.getBackColor(this.color);
  }
  public Color getColor(){
    return color;
  }

  public void setP(double[] p){
    this.p = p;
  }

  public void setV(double[] v){
    this.v = v;
  }
  public void setV(double[] v, double angle){
    this.v = v;
    setAngle(angle);
  }

  public void setAngle(double angle){
    this.angle = angle;
    // Cache the sine and cosine of the angle
    s = Math.sin(angle);
    c = Math.cos(angle);
  }

  public void setDisplay(boolean val){
    showing = val;
  }

  /**
   * Paints the back of this vector
   */
  public void plotBack(Coordinates c){
    if (!showing) return;
    
    double[] cdP = c.transform(p);
    if (cdP[2] >= 0) return;

    Graphics2D g = c.getGraphics();

    double[] cdV = c.transform(v);
    double[] cdP_X_V = c.transform (Coordinates.cross(p, v));

    // The outline's x axis maps to the screen image of v, its y axis to the image of p×v, and its
    // origin to the image of p, so the tip (length, 0) lands at p + 0.5·v.
    transform = new AffineTransform(cdV[0], cdV[1], cdP_X_V[0], cdP_X_V[1], cdP[0], cdP[1]);
    // The rotation is applied before the basis map, so an angle of π/2 points the arrow along p×v
    // instead of v.
    transform.rotate(angle);

    Shape vec = transform.createTransformedShape(vector);
    Shape framed = c.getTransform().createTransformedShape(vec);

    g.setPaint(color);
    g.fill(framed);
    g.setPaint(borderColor);
    g.setStroke(borderStroke);
    g.draw(framed);
  }

  public void plotFront(Coordinates c){
    if (!showing) return;
    
    double[] cdP = c.transform(p);
    if (cdP[2] < 0) return;

    Graphics2D g = c.getGraphics();

    double[] cdV = c.transform(v);
    double[] cdP_X_V = c.transform (Coordinates.cross(p, v));

    transform = new AffineTransform(cdV[0], cdV[1], cdP_X_V[0], cdP_X_V[1], cdP[0], cdP[1]);
    transform.rotate(angle);

    Shape vec = transform.createTransformedShape(vector);
    Shape framed = c.getTransform().createTransformedShape(vec);

    g.setPaint(color);
    g.fill(framed);
    g.setPaint(borderColor);
    g.setStroke(borderStroke);
    g.draw(framed);

  }


  public void print(Graphics2Wrapper g2w, Coordinates c){
        if (!showing) return;

    Graphics2D g = g2w.getGraphics();

    double[] cdP = c.transform(p);
    double[] cdV = c.transform(v);
    double[] cdP_X_V = c.transform (Coordinates.cross(p, v));

    // As in plotting, the arrow is turned by angle within the tangent plane.
    transform = new AffineTransform(cdV[0], cdV[1], cdP_X_V[0], cdP_X_V[1], cdP[0], cdP[1]);
    transform.rotate(angle);

    Shape vec = transform.createTransformedShape(vector);
    Shape framed = c.getTransform().createTransformedShape(vec);

    // Unlike plotting, printing draws both sides and uses backColor for points behind the sphere.
    if (cdP[2] < 0) g.setPaint(backColor);
    else g.setPaint(color);
    
    g.fill(framed);
    g.setPaint(borderColor);
    g.setStroke(borderStroke);
    g.draw(framed);
  }

  /**
   * Returns true if the click was on the drawn arrow, using the transform
   * from the last plot.
   */
  public boolean hit(int px, int py, Coordinates c, MouseEvent e){
    double[] test = c.transform(p);
    // Control must be held exactly when p is on the back, matching how SpherePoint.hit picks
    // sides.
    if ((test[2] < 0) != e.isControlDown()) return false;

    Shape vec = transform.createTransformedShape(vector);
    Shape framed = c.getTransform().createTransformedShape(vec);
    
    // Tests the event's own position, not px and py.
    return framed.contains(e.getX(), e.getY());
  }


  public void toPS(Coordinates c, StringBuffer sb){
    if (!showing) return;
    double[] cdP = c.transform(p);
    double[] cdV = c.transform(v);
    double[] cdP_X_V = c.transform (Coordinates.cross(p, v));

    // Find the position of the origin in screen coordinates
    ox = cdP[0];
    oy = cdP[1];

    // Screen components of v and p x v
    v1x = cdV[0];
    v1y = cdV[1];
    v2x = cdP_X_V[0];
    v2y = cdP_X_V[1];

    // Emits: angle-in-degrees [ v1x v1y v2x v2y ox oy ] arrow

    sb.append(Measurement.format(angle*180.0/Math.PI, 3)); sb.append(" [ ");
    sb.append(Measurement.format(v1x, 3)); sb.append(" "); sb.append(Measurement.format(v1y, 3));
    sb.append(" "); sb.append(Measurement.format(v2x, 3)); sb.append(" "); sb.append(Measurement.format(v2y, 3));
    sb.append(" "); sb.append(Measurement.format(ox, 3)); sb.append(" "); sb.append(Measurement.format(oy, 3));
    sb.append(" ] arrow\n");
  }

}
