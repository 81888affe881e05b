package plotable;

import filetools.Graphics2Wrapper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.io.PrintStream;
import java.util.Hashtable;

import tools.Measurement;
import tools.StrokeEditCanvas;

import ui.Coordinates;

/**
* A circle on the unit sphere.
*/
public class Circle extends Node
implements Plotable, Labelable, Selectable, OneDimensional {

  /**
  * The center of the circle.
  */

  SpherePoint center;

  /**
  * The point on the circle where the parameter is 0.
  */

  SpherePoint radius;

  /**
  * A unit vector orthogonal to centerVec, pointing toward radius.
  */
  double[] from;

  /**
  * A unit vector orthogonal to both centerVec and from.
  */
  double[] to;

  /**
  * The coordinates of center.
  */

  double[] centerVec;

  /**
  * The coordinates of radius.
  */

  double[] radiusVec;

  /**
  * The angle between the center and the radius point.
  */

  double angle;

  /**
  * The color of this circle.
  */
  Color color = lineColor;

  /**
  * The color on the back of the sphere.
  */
  Color backColor = getBackColor(color);

  /**
  * The label of this Circle.
  */
  Label label;

  /**
  * The number of queries to determine if a mouse press is close to a
  * circle.
  */

  int gridsize = 40;

  /**
  * The first character to try when naming a Circle.
  */

  static char firstPossibleChar = 'C';

  /**
  * The tolerance to determine whether a hit has occurred is this many
  * screen pixels.
  */

  int tolerance = 2;

  /**
  * The parameter of the point where the label is drawn.
  */

  double labelAngle = Math.PI/2;

  /**
  * The shape to draw if viewed from the front.
  */
  Shape frontShape;
  
  /**
  * The north pole of the sphere.
  */
  static double[] northPole = new double[]{0, 0, 1};

  /**
  * The transform used to plot this Circle.
  */
  
  AffineTransform transform;

  /**
  * Whether this Circle has already been drawn in plotBack.
  */
  
  boolean drawn;

  /**
  * An empty constructor for use when rebuilding.
  */
  
  public Circle() {}

  /**
  * Create a circle with given center and radius.
  * @param center The point at the center of the circle.
  * @param radius A point on the circle.
  */

  public Circle(SpherePoint center, SpherePoint radius) {
    this.center = center;
    this.radius = radius;
    // Registering with both points lets their changes trigger update() on this circle.
    this.center.register(this);
    this.radius.register(this);
    update();
    label = new Label(this);
  }
  
  /**
  * The stroke for the line.
  */
  BasicStroke stroke = new BasicStroke((float) 1.01, BasicStroke.CAP_BUTT,
    BasicStroke.JOIN_MITER);

  /**
  * Set this Node's Properties.
  */
  
  public void setProperties(Hashtable ht) {
    stroke = (BasicStroke) ht.get("stroke");
    setColor((Color) ht.get("color"));
  }
  
  /**
  * Get this Node's Properties.
  */
  
  public Hashtable getProperties() {
    Hashtable ht = new Hashtable();
    ht.put("label", label);
    ht.put("color", color);
    ht.put("stroke", stroke);
    return ht;
  }
  
  /**
  * Get the number of queries to determine if a mouse press is close to a
  * circle.
  */
  
  public int getGridSize() { return gridsize; }
  
  /**
  * Set the number of queries to determine if a mouse press is close to a
  * circle.
  */
  
  public void setGridSize(int gridsize) { this.gridsize = gridsize; }

  /**
  * Recompute the vectors of this circle and update its children.
  */

  public void update() {
    if (!updateNow())
      return;
    setOutOfDate(false);
    exists = center.exists() && radius.exists();
    if (exists) {
      centerVec = center.getVector();
      radiusVec = radius.getVector();
      angle = Coordinates.angle(centerVec, radiusVec);
      // from and to must exist if there is a cross product of center
      // and radius
      double[] temp = Coordinates.cross(centerVec, radiusVec);
      // A zero cross product means center and radius are parallel, at the same or the antipodal
      // point. No plane basis exists then, and the circle is marked as not existing so that from
      // and to are never used stale.
      exists = false;
      for (int i=0; i<3; i++) {
        if (temp[i] != 0) {
          exists = true;
          break;
        }
      }
      if (exists) {
        to = Coordinates.normalize(temp);
        // to is a unit vector and orthogonal to centerVec, so from = to x center is a unit vector
        // too when centerVec has unit length. Together they form the basis that getPoint uses.
        from = Coordinates.cross(to, centerVec);
      }
    }
    updateKids();
  }


  /**
  * Plot the back half of this circle.
  * @param cc The Coordinates for this plot.
  */

  public void plotBack(Coordinates cc) {
    if (!showing) return;
    if (!exists) return;

    // Reset on each pass; plotFront skips drawing only when this pass already drew frontShape onto
    // the back layer.
    drawn = false;
    Graphics2D g = cc.getGraphics();
    
    // Project everything to the sphere's perspective

    double[] viewCenter = cc.transform(centerVec);
    
    // a plane orthogonal to centerVec is given by the cross product of centerVec
    // and any other vector.  We will choose the north pole, but this could 
    // legitimately be generalized
    double[] lineOfContact = Coordinates.cross(northPole, viewCenter);

    double sinAngle = Math.sin(angle); double cosAngle = Math.cos(angle);

    // A zero cross product means the circle's axis lies along the view z axis, so the circle
    // projects to a true circle and its front or back state does not vary along it.
    if (isZero(lineOfContact)) {
      // the view is straight down the center of the circle.  
      // This can generate its own rendering
      Shape toDraw = new Ellipse2D.Double(-sinAngle, -sinAngle, 
        2*sinAngle, 2*sinAngle);
      // keep this around until plotFront
      frontShape = cc.getTransform().createTransformedShape(toDraw);
      // Every point of such a circle has the same depth, so the point at parameter 0 decides its
      // side for the whole circle.
      double[] frontMost = cc.transform(getPoint(0.0, 
        Math.sin(angle), Math.cos(angle)));
      if (frontMost[2] < 0) {
        g.setPaint(color);
        g.setStroke(stroke);
        g.draw(frontShape);
        drawn = true;
      }
      return;
    }
    
    // we base our calculation of a perspectiveArc2D on a unit arc circle
    double[] orientation = Coordinates.normalize(lineOfContact);
    double[] normal = Coordinates.cross(viewCenter, orientation);

    // The circle lies in the plane dot(p, centerVec) = cos(angle); solving that plane against the
    // sphere's silhouette (view z = 0) along the normal direction gives edge = sin of the arc
    // angle where the circle crosses the limb. Example: angle = PI/2 and viewCenter[2] = 0 give
    // zEnd = 0, so the circle meets the limb at edge 0 and splits into two half arcs.
    double zEnd = -cosAngle/sinAngle*viewCenter[2];
    double edge = zEnd/normal[2];
    // |edge| > 1 means the circle never reaches the limb, so it is wholly in front or wholly
    // behind, and one sample point decides its color. sinAngle = 0 (angle 0 or PI) leaves edge
    // infinite or NaN; an infinite edge takes this whole-ellipse branch.
    if (Math.abs(edge) > 1) {
      transform = new AffineTransform(
        orientation[0], orientation[1], 
        normal[0], normal[1], 
        cosAngle*viewCenter[0], cosAngle*viewCenter[1]);
      Shape viewed = new Ellipse2D.Double(-sinAngle, -sinAngle, 
        2*sinAngle, 2*sinAngle);
      frontShape = transform.createTransformedShape(viewed);
      frontShape = cc.getTransform().createTransformedShape(frontShape);
      double[] backMost = cc.transform(getPoint(Math.PI/2.0, 
        Math.sin(angle), Math.cos(angle)));
      if (backMost[2] < 0) {
        g.setPaint(backColor);
        g.setStroke(stroke);
        g.draw(frontShape);
        drawn = true;
      }
      return;
    }
    // asin is only taken after the |edge| <= 1 check, so it stays finite here; the result is in
    // degrees because Arc2D takes degrees.
    edge = 180/Math.PI*Math.asin(edge);

    transform = new AffineTransform(
      orientation[0], orientation[1], normal[0], normal[1], 
      cosAngle*viewCenter[0], cosAngle*viewCenter[1]);
    // this tells us whether we have to plot little arcs or not
    double toBack = cosAngle*viewCenter[2] + sinAngle*normal[2]; 
    // create an arc for the front of the Circle
    Shape shape = new Arc2D.Double(-sinAngle, -sinAngle, 
      2*sinAngle, 2*sinAngle, edge-180, 180-2*edge, Arc2D.OPEN);
    // transform it to the appropriate orientation
    frontShape = transform.createTransformedShape(shape); 
    // transform that for the perspective in the Coordinates
    frontShape = cc.getTransform().createTransformedShape(frontShape);
    
    g.setPaint(color);
    g.setStroke(stroke);
    // create two little arcs to finish the ellipse
    shape = new Arc2D.Double(-sinAngle, -sinAngle, 
      2*sinAngle, 2*sinAngle, -edge, 180+2*edge, Arc2D.OPEN);
    // transform it to the appropriate orientation
    shape = transform.createTransformedShape(shape); 
    // transform that for the perspective in the Coordinates
    shape = cc.getTransform().createTransformedShape(shape);
    // With toBack negative the first arc is the back one, so the little arcs are the front.
    if (toBack < 0) {
      g.draw(frontShape);
      frontShape = shape;
      return;
    }
    g.draw(shape);
  }
  
  /**
  * Plot the front half of this circle.
  * @param cc The Coordinates for this plot.
  */

  public void plotFront(Coordinates cc) {
    if (!showing) return;
    if (!exists) return;
    // plotFront depends on plotBack having run first in the same pass, since frontShape and drawn
    // are both set there.
    if (drawn) return;

    Graphics2D g = cc.getGraphics();
    g.setPaint(color);
    g.setStroke(stroke);
    g.draw(frontShape);
  }

  /**
  * Get a point on this circle
  * @param t The parameter between 0 and 2Pi to locate a point on this.
  * @return The point at parameter t.
  */

  public double[] getPoint(double t) {
    return getPoint(t, Math.sin(angle), Math.cos(angle));
  }

  /**
  * Get a point on this circle
  * @param t The parameter between 0 and 2Pi to locate a point on this.
  * @param sinAngle The sine of this.angle (the radius of the circle.)
  * @param cosAngle The cosine of this.angle (the offset of the circle 
  *   center.)
  * @return The point at parameter t.
  */

  public double[] getPoint(double t, double sinAngle, double cosAngle) {
    double[] temp = new double[3];
    double st = Math.sin(t); double ct = Math.cos(t);
    for (int i=0; i<3; i++) {
      // Point = cos(angle)*center + sin(angle)*(cos t*from + sin t*to). Example: t = 0 gives the
      // radius point when centerVec, from and to are orthonormal.
      temp[i] = sinAngle*(ct*from[i]+st*to[i]) + cosAngle*centerVec[i];
    }
    return temp;
  }

  /**
  * Set the radius point to the SpherePoint spt.
  */

  public void setTo(SpherePoint spt) {
    radius.unregister(this);
    radius = spt;
    radius.register(this);
    update();
  }

  /**
  * Set whether this appears on the screen.
  */

  public void setDisplay(boolean s) {
    showing = s;
    if (!showing) label.setDisplay(s);
  }
  
  /**
  * Get the radius.
  */
  
  public double[] getRadius() { return radiusVec; }
  
  /**
  * Get the angle between the center and the radius point of this circle.
  */
  
  public double getAngle() { return angle; }
  
  /**
  * Get the vector of the center of this circle.
  */
  
  public double[] getCenter() { return centerVec; }

  /**
  * Get the location of the label on this circle.
  * @return The point at the label's parameter.
  */
  
  public double[] getLabelLocation() {
    return getPoint(labelAngle, Math.sin(angle), Math.cos(angle));
  }

  /**
  * Move the label as close to the point aPt as possible.
  * @param aPt A point near the location where the label should be placed.
  * @return The point on this that is closest to aPt.
  */
  
  public double[] moveLabelLocation(double[] aPt) {
    double[] t = getClosestPoint(aPt);
    double[] sincos = new double[3];
    // get aPt on projective plane of circle
    for (int i=0; i<3; i++)
      sincos[i] = t[i]-Math.cos(angle)*centerVec[i];
    double cosine = Coordinates.dot(sincos, from);
    double sine = Coordinates.dot(sincos, to);
    // atan2 puts labelAngle in [-PI, PI], and a zero offset gives 0.
    labelAngle = Math.atan2(sine, cosine); 
    return t;
  }

  /**
  * Get the color of the label of this Node.
  */
  
  public Color getLabelColor(Coordinates cc) {
    if (cc == null) return color;
    double[] temp = cc.transform(getLabelLocation());
    if (temp[2] < 0)
      return backColor;
    else
      return color;
  }
  
  /**
  * Get the Label for this Circle.
  * @return The Label for this Circle.
  */
  
  public Label getLabel() { return label; }
  
  /**
  * Get the first possible char to try when labeling this Circle.
  */
  
  public char getFirstPossibleChar() { return firstPossibleChar; }
  
  /**
  * Return true if point is within tolerance of this circle.
  * @param mouseX screen pixel position of the mouse.
  * @param mouseY screen pixel position of the mouse.
  * @param cc The Coordinates of the canvas.
	* @param me The MouseEvent being tested.
  */

  public boolean hit(int mouseX, int mouseY, Coordinates cc, MouseEvent me) {
    if (!showing) return false;
    if (!exists) return false;

    // The circle is sampled as gridsize chords, so a hit near the curve can be missed by up to the
    // chord sag. Larger grids give finer tests at more cost, and gridsize 0 divides by zero.
    double dangle = 2*Math.PI/gridsize;
    double par = 0;

    double sinAngle = Math.sin(angle); double cosAngle = Math.cos(angle);
    float[] oldPoint = cc.toPix(cc.transform(getPoint(par, sinAngle, 
      cosAngle)));
    float[] newPoint;

    // test the line points/segments
    for (int i=1; i<=gridsize; i++) {
      par += dangle;
      double[] p = cc.transform(getPoint(par, sinAngle, cosAngle));
      newPoint = cc.toPix(p);
      if (AbstractLine.closeToSegment(
        oldPoint[0], oldPoint[1], newPoint[0], newPoint[1], 
        mouseX, mouseY, tolerance)) 
      {
        // points on the back are hit only with control held down
        if (p[2] >= 0 && !me.isControlDown()) return true;
        if (p[2] < 0 && me.isControlDown()) return true;
      }
      oldPoint = newPoint;
    }
    return false;
  }

  /**
  * Find the point on this that is closest to aPt.
  * @param aPt A point near the location where the label should be placed.
  * @return The point on this that is closest to aPt.
  */
  
  public double[] getClosestPoint(double[] aPt) {
    // first find the great circle which contains aPt and the center of this.
    double[] normalToPt = Coordinates.cross(centerVec, aPt);
    // When aPt is parallel to the center, every point on the circle is equally close, so the
    // radius point is returned.
    if (normalToPt[0] == 0 && normalToPt[1] == 0 && normalToPt[2] == 0)
      return radiusVec;
    // along is the unit direction from the center toward aPt in the great circle plane, so d lies
    // on the circle at the angular distance angle.
    double[] along = Coordinates.cross(Coordinates.normalize(normalToPt), centerVec);
    double[] d = new double[3];
    double sinAngle = Math.sin(angle);
    double cosAngle = Math.cos(angle);
    for (int i=0; i<3; i++) 
      d[i] = (centerVec[i]*cosAngle + along[i]*sinAngle);
    return d;
  }
  
  /**
  * Find the angle that locates aPt on this.
  * @param aPt A point on this.
  * @return A double value between -Pi and Pi that represents the location
  * of aPt on this.
  */
  
  public double getAngleOfPoint(double[] aPt) {
    double cosine = Coordinates.dot(aPt, from);
    double sine = Coordinates.dot(aPt, to);
    return Math.atan2(sine, cosine);
  }

  /**
  * Set the text for this Labelable.
  */

  public void setText(String s) {
    label.setLabel(s);
  }

  /**
  * Set the color of this Circle
  * @param c The color.
  */

  public void setColor(Color c) {
    color = c;
    backColor = getBackColor(color);
  }

  /**
  * Get the color of this Circle.
  * @return The color of this.
  */

  public Color getColor() {
    return color;
  }

  /**
  * Make an appropriate copy entry for this Circle.
  */
  
  public void clone(Hashtable ht) {
    ht.put(this, new Circle());
  }
  
  /**
  * Set the fields of this Circle using the Hashtable created by reading.
  */
  
  public void read(Hashtable objects, Hashtable attributes) {
		setColor(readColor((String) attributes.get("color")));
    label = (Label) objects.get(attributes.get("label"));
    center = (SpherePoint) objects.get(attributes.get("center"));
    radius = (SpherePoint) objects.get(attributes.get("radius"));
    // Reading sets fields directly and does not call update(), so the vectors stay unset until
    // update() is called.
    center.register(this);
    radius.register(this);
    labelAngle = readDouble((String) attributes.get("labelAngle"));
    // Showing is written only when true, so a missing key reads as hidden.
    setDisplay(attributes.containsKey("showing"));
		// get the stroke
		stroke = StrokeEditCanvas.getStroke(
			readFloat((String) attributes.get("linewidth")),
			attributes.containsKey("dashed"));
  }
  
  /**
  * Write this Circle to p.
  */
  
  public void write(PrintStream p) {
    write(p, this);
    write(p, color);
    write(p, "label", label);
    write(p, "center", center);
    write(p, "radius", radius);
    write(p, "labelAngle", labelAngle);
    write(p, "showing", showing);
		write(p, "linewidth", stroke.getLineWidth());
		// Only the presence of a dash array is stored; getStroke rebuilds the dash pattern from
		// the flag.
		if (stroke.getDashArray() != null)
			p.println("dashed");
  }
  
  /**
  * Rebuild the fields of this Circle if necessary.
  */
  
  public void rebuild(Hashtable copies) {
    // Rebuild my fields
    Circle circ = (Circle) copies.get(this);
        // don't share Color fields, build a new one
    circ.setColor(new Color(color.getRed(), color.getGreen(), 
      color.getBlue()));
    circ.label = (Label) copies.get(label);
    circ.setDisplay(showing);
    circ.center = (SpherePoint) copies.get(center);
    circ.radius = (SpherePoint) copies.get(radius);
    circ.labelAngle = labelAngle;
    // The copy registers with the copied points, not with the source points.
    circ.center.register(circ);
    circ.radius.register(circ);
		circ.stroke = StrokeEditCanvas.getStroke(stroke.getLineWidth(),
			stroke.getDashArray() != null);
  }
  
  /**
  * Get the center vector, which is perpendicular to the plane of this
  * Circle.
  */
  
  public double[] getPointOnPerpendicular() { return centerVec; }

  /**
  * Get the from vector.
  */

  public double[] getFrom() { return from; }

  /**
  * Get the to vector.
  */

  public double[] getTo() { return to; }
  
  /**
  * Print this Circle in the canonical view.
  * @param printer A Graphics2Wrapper to use for printing.
  * @param cc The Coordinates for the current canvas.
  */
  
  public void print(Graphics2Wrapper printer, Coordinates cc) {
    if (!showing) return;
    if (!exists) return;

    // Project everything to the canonical view
    double[] y = cc.transform(centerVec);
    // a plane orthogonal to centerVec is given by the cross product of 
    // centerVec and any other vector
    double[] vec3 = new double[]{0, 0, 1};
    double[] x = Coordinates.cross(vec3, y);

    if (isZero(x)) {
      if (cc.transform(getPoint(0.0, 
        Math.sin(angle), Math.cos(angle)))[2] < 0) 
        printer.setColor(backColor);
      else
        printer.setColor(color);
      printer.grestore();
      // In the isZero case drawArc is called without concatenate, so this full circle is drawn in
      // the frame reset by grestore.
      printer.drawArc(Math.sin(angle), 0.0, 360.0);
      return;
    }
    
    x = Coordinates.normalize(x);
    double[] z = Coordinates.cross(y, x);
    double yx = y[0]*Math.cos(angle);
    Measurement.format(yx, 3);
    double yy = y[1]*Math.cos(angle);
    Measurement.format(yy, 3);
    double zx = z[0];
    Measurement.format(zx, 3);
    double zy = z[1];
    Measurement.format(zy, 3);
    double xx = x[0];
    Measurement.format(xx, 3);
    double xy = x[1];
    Measurement.format(xy, 3);

    double edge = -Math.cos(angle)/Math.sin(angle)*y[2]/z[2];
    if (Math.abs(edge) > 1) {
      if (cc.transform(getPoint(Math.PI/2.0, 
        Math.sin(angle), Math.cos(angle)))[2] < 0) 
        printer.setColor(backColor);
      else
        printer.setColor(color);
      printer.grestore();
      // The matrix columns are the projected x, z and cos(angle)*y, the same frame plotBack builds
      // from orientation, normal and center.
      printer.concatenate(xx, xy, zx, zy, yx, yy);
      printer.drawArc(Math.sin(angle), 0.0, 360.0);
      return;
    }
    edge = 180/Math.PI*Math.asin(edge);
    Measurement.format(edge, 3);
  
    double toBack = Math.cos(angle)*y[2] + Math.sin(angle)*z[2]; 
    // this says whether we have to plot little arcs or not
    if (toBack < 0) 
      printer.setColor(backColor);
    else
      printer.setColor(color);
    printer.grestore();
    printer.concatenate(xx, xy, zx, zy, yx, yy);
    // The first and second arcs use the opposite colors from the toBack test, one for the front
    // part and one for the back part.
    printer.drawArc(Math.sin(angle), edge-180, -edge);
    if (toBack < 0) 
      printer.setColor(color);
    else
      printer.setColor(backColor);
    printer.drawArc(Math.sin(angle), -edge, 180+edge);
  }
  
  /**
  * Write this Circle onto a PostScript file in the canonical view 
  * using PS commands relative to the canonical view.
  * @param cc The Coordinates for the current canvas.
  * @param buffer A StringBuffer for printing.
  */
  
  public void toPS(Coordinates cc, StringBuffer buffer) {
    if (!showing) return;
    if (!exists) return;

    // Project everything to the canonical view
    buffer.append("gsave\n");
    buffer.append(stroke.getLineWidth() + " setlinewidth\n");
		float[] afloat = stroke.getDashArray();
		if (afloat != null) {
			// Only the first two dash entries are written.
			buffer.append("[ " + afloat[0] + 
				" " + afloat[1] + " ] 0 setdash\n");
		}
    double[] y = cc.transform(centerVec);
    // a plane orthogonal to centerVec is given by the cross product of 
    // centerVec and any other vector
    double[] vec3 = new double[]{0, 0, 1};
    double[] x = Coordinates.cross(vec3, y);
    String sin_s = Measurement.format(Math.sin(angle), 3);

    if (isZero(x)) {
      if (cc.transform(getPoint(0.0, 
        Math.sin(angle), Math.cos(angle)))[2] < 0) 
        toPS(backColor, buffer); 
      else
        toPS(color, buffer);
      buffer.append("gsave setrgbcolor 0 0 " + sin_s + " 0 360 arc closepath\n");
      buffer.append("std setmatrix stroke grestore\n");
      buffer.append("grestore\n");
      return;
    }
    
    x = Coordinates.normalize(x);
    double[] z = Coordinates.cross(y, x);
    double yx = y[0]*Math.cos(angle);
    String yx_s = Measurement.format(yx, 3);
    double yy = y[1]*Math.cos(angle);
    String yy_s = Measurement.format(yy, 3);
    double zx = z[0];
    String zx_s = Measurement.format(zx, 3);
    double zy = z[1];
    String zy_s = Measurement.format(zy, 3);
    double xx = x[0];
    String xx_s = Measurement.format(xx, 3);
    double xy = x[1];
    String xy_s = Measurement.format(xy, 3);

    double edge = -Math.cos(angle)/Math.sin(angle)*y[2]/z[2];
    if (Math.abs(edge) > 1) {
      if (cc.transform(getPoint(Math.PI/2.0, 
        Math.sin(angle), Math.cos(angle)))[2] < 0) 
        toPS(backColor, buffer); 
      else
        toPS(color, buffer);
      buffer.append(sin_s + " ");
      buffer.append("0 360 [ ");
      buffer.append(xx_s + " " + xy_s + " " + 
        zx_s + " " + zy_s + " " + yx_s + " " + yy_s);
      buffer.append(" ] ca\n");
      buffer.append("grestore\n");
      return;
    }
    edge = 180/Math.PI*Math.asin(edge);
    String edge_s = Measurement.format(edge, 3);
  
    double toBack = Math.cos(angle)*y[2] + Math.sin(angle)*z[2]; 
    // this says whether we have to plot little arcs or not
    if (toBack < 0) 
      toPS(backColor, buffer);
    else
      toPS(color, buffer);
    buffer.append(sin_s + " ");
    // The PostScript computes 180-edge on the stack, so the string for edge serves both arc calls.
    // The exch in the second call swaps the order of the two angles.
    buffer.append(edge_s + " dup 180 exch sub [ ");
    buffer.append(xx_s + " " + xy_s + " " + 
      zx_s + " " + zy_s + " " + yx_s + " " + yy_s);
    buffer.append(" ] ca\n");
    if (toBack < 0) 
      toPS(color, buffer);  
    else
      toPS(backColor, buffer);
    buffer.append(sin_s + " ");
    buffer.append(edge_s + " dup 180 exch sub exch [ ");
    buffer.append(xx_s + " " + xy_s + " " + 
      zx_s + " " + zy_s + " " + yx_s + " " + yy_s);
    buffer.append(" ] ca\n");
    buffer.append("grestore\n");
  }
}
