package plotable;

import filetools.Graphics2Wrapper;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.PrintStream;
import java.util.Hashtable;

import tools.Isometry;
import tools.MeasurementFrame;
import tools.RotationMeasurement;

import ui.Coordinates;
import ui.SphereCanvas;

/**
 * A Rotation is an Isometry that rotates about the axis given by a
 * center SpherePoint.  It is drawn as a Circle around the center, with
 * a stationary SpherePoint marking the start of the circle and a
 * mover SpherePoint whose position on the circle sets the angle of
 * the rotation.
 */
public class Rotation extends Isometry implements Moveable, Selectable {

  /**
   * Center (axis) of the rotation
   */
  SpherePoint center;

  /**
   * Point the user drags around the circle; its angle from the start of the circle sets the
   * rotation angle.
   */
  SpherePoint mover;

  /**
   * Stationary point marking the start of the circle
   */
  SpherePoint radius;

  Circle circle; // The circle along which the mover moves

  RotationMeasurement measure;

  // Set up the vector used to display rotations
  double displayAngle = 0.15707963267948966;
  /**
   * Cached so the constructor and update() can place the radius point displayAngle (pi/20, about 9
   * degrees) away from the center.
   */
  double sin = Math.sin(displayAngle);
  double cos = Math.cos(displayAngle);
  /**
   * Starting rotation angle of -pi/2; moveTo() replaces it with a value kept in [0, 2*pi).
   */
  double angle = -1.5707963267948966;

  /**
   * Circle and radius point are drawn in this gray to set them apart from the colored mover.
   */
  Color stationary = new Color(153,153,153);

  /**
   * This is used during moves only, if the shift key is held down
   */
  public double[] angleStops =
  {0.0, 0.5235987755982988, 1.0471975511965976, 1.5707963267948966, 2.0943951023931953,
   2.6179938779914944, 3.141592653589793, 3.665191429188092, 4.1887902047863905,
   4.71238898038469, 5.235987755982989, 5.759586531581287, 0.7853981633974483,
   2.356194490192345, 3.9269908169872414, 5.497787143782138};

  /*
   * Here are some links to variables I need maintain to draw things correctly
   */
  MeasurementFrame frame;
  SphereCanvas canvas;

  /**
   * Bare instance for clone(); rebuild() or read() fills in its fields before use.
   */
  public Rotation(){
      super();
  }

  /**
   * Builds a rotation about the given center
   */
  public Rotation(SpherePoint center, SphereCanvas canvas,
                  MeasurementFrame frame){
   
    this.canvas = canvas;
    this.frame = frame;
    this.center= center;
    this.center.register(this);

    // The radius point is tilted from the center toward this perpendicular, so it sits
    // displayAngle away on the sphere.
    double[] perp = getPerp(this.center.getVector());

    double[] vector = this.center.getVector();

    radius = new SpherePoint();
    radius.setColor(stationary);
    double[] beta = new double[3];
    for (int i=0; i<3; i++){
      beta[i] = cos*vector[i] + sin*perp[i];
    }
    radius.setVector(beta);

    // Construct the circle
    circle = new Circle(this.center, radius);
    circle.setColor(stationary);

    // Unplug the circle from its nodes, so that the nodes don't
    // update the circle.
    center.unregister(circle);
    // The circle is updated explicitly from update(), so the nodes must not also drive it.
    radius.unregister(circle);

    // Add the mover node
    mover = new SpherePoint();
    // Place the mover at the initial angle before update() recomputes it from the center.
    mover.setVector(circle.getPoint(angle));

    // Init the ctm for the rotation
    ctm = new double[3][3];

    // Make the rotation-measurement tool
    measure = new RotationMeasurement (this, this.frame);
    // The measurement is added to the canvas here, and remove() takes it off again.
    this.canvas.addPlotable(measure);

    // Update the rotation now that all parts are hooked up
    update();
  }

  /**
   * Returns a unit vector perpendicular to 'vec'.
   */
  public double[] getPerp(double[] vec){
    // Works for any nonzero vec; a zero vec gives a zero cross product with both axes.
    double[] cross = new double[3];

    // Just use the cross product w/ the x axis, unless vec is parallel
    // to the x axis.
    cross[0] = 1.;
    cross[1] = 0.;
    cross[2] = 0.;

    cross = Coordinates.cross(vec, cross);

    if (!isZero(cross)){
      return Coordinates.normalize(cross);
    }

    // If the cross w/ x==0, then vec is parallel to the x axis.  So,
    // cross vec w/ the y axis.

    cross[0] = 0.;
    cross[1] = 1.;
    cross[2] = 0.;

    // Reached only when vec is parallel to the x axis, so crossing with the y axis cannot be zero.
    return Coordinates.normalize(Coordinates.cross(vec, cross));
  }

  /*
   * Deletes the rotation from the canvas
   */
  public void remove(){
    canvas.removePlotable(this);
    // The measurement was added to the canvas separately, so it is removed separately.
    canvas.removePlotable(measure);
    frame.remove(measure);

    super.remove(); // Deletes from the tree
  }

  /**
   * Selectable methods do nothing
   */
  public void setProperties(Hashtable props){}

  /**
   * Selectable methods do nothing
   */
  public Hashtable getProperties(){
    // Rotations have no editable properties, so callers must handle a null table.
    return null;
  }

  /**
   * Updates the parts associated with this rotation.  Does not update the
   * measurement frame associated with the rotation.
   */
  public void update(){
    if (!updateNow()){
      return;
    }
    // Cleared before the work so that updates coming back through the kids do not run this again.
    setOutOfDate(false);

    double[] CP = center.getVector();
    // Crossing twice projects the circle start onto the plane perpendicular to CP, so it follows
    // the center when the center moves.
    double[] perp = Coordinates.cross(CP, circle.getFrom());
    perp = Coordinates.cross(perp, CP);
    // Together with CP and perp, this forms a right-handed frame used to place the mover at the
    // current angle.
    double[] newPerp = Coordinates.cross(CP, perp);

    // Adjust the location of the radius for changes in CP
    double[] beta = new double[3];
    // a new vector used to accomodate the angle
    double[] mover = new double[3]; double sin = Math.sin(angle);
    // These locals shadow the display-angle fields; the fields are reached through this.sin and
    // this.cos.
    double cos = Math.cos(angle);

    for (int i=0; i<3; i++){
      beta[i] = this.cos*CP[i] + this.sin*perp[i];
      // Mover stays displayAngle from CP, turned by angle within the perp/newPerp plane.
      mover[i] = this.cos*CP[i] + this.sin*(cos*perp[i] + sin*newPerp[i]);
    }
    radius.setVector(beta);
    this.mover.setVector(mover);

    // Must follow the radius update, since the ctm below reads the circle's from and to vectors.
    circle.update();

    // Update the CTM for the rotation
    double[] CPthFrom = circle.getFrom();
    double[] CPthTo = circle.getTo();

    // Row i is the image of basis vector e_i: its CP part is kept, and its from/to parts are
    // rotated by angle.
    for (int i=0; i<3; i++){
      double[] T = new double[3];

      for (int j=0; j<3; j++){
        T[j] = 0.;
      }
      T[i] = 1.;

      double dot1 = Coordinates.dot(CP, T); 

      // the component of T along CPthFrom
      double dot2 = Coordinates.dot(CPthFrom, T); 
		    
      // the component of T along CPthTo
      double dot3 = Coordinates.dot(CPthTo, T);

      /*
       * Distribute T into three components:
       */

      double fromPart = cos*dot2 + dot3*sin;  // contribution from CPthFrom
      // With angle 0 this gives fromPart = dot2 and toPart = dot3, so the ctm is the identity.
      double toPart = -sin*dot2 + cos*dot3; // contribution from CPthTo

      for (int j=0; j<3; j++){
        ctm[i][j] = dot1*CP[j] + fromPart*CPthFrom[j] + toPart*CPthTo[j];
      }
    }

    updateKids();
  }
 
  public double getAngle(){
    return angle;
  }

  public boolean hit(int px, int py, Coordinates c, MouseEvent e){
    return mover.hit(px, py, c, e);
  }

  public void moveTo(int px, int py, Coordinates c, MouseEvent e){
    // Drag the mover along the surface of the sphere
    mover.moveTo(px, py, c, e);

    // Force the mover onto the Circle containing the mover, from, and to
    mover.setVector(circle.getClosestPoint(mover.getVector()));

    // Set the new angle
    angle = circle.getAngleOfPoint(mover.getVector());

    // Keep the angle non-negative
    if (angle < 0){
      // Maps (-2*pi, 0) into (0, 2*pi) so it can be compared with angleStops; for example, -pi/2
      // becomes 3*pi/2.
      angle = angle + 6.283185307179586;
    }

    // If the shift key is held down, then we only allow certain pre-defined angles
    if (e.isShiftDown()){
      // Picks the nearest stop, with differences taken round the circle, so angles just below
      // 2*pi snap to 0.
      int closest = 0;
      double diff = Double.POSITIVE_INFINITY;
      for (int i=0; i<angleStops.length; i++){
        double test = Math.abs(angle - angleStops[i]);
        test = Math.min(test, 2*Math.PI - test);
        if (test < diff){
          diff = test;
          closest = i;
        }
      }      
      angle = angleStops[closest];
    }

    // Kids are marked before update() so that updateKids() redraws the children from the new ctm.
    markKidsOutOfDate();
    update();
  }


  // Rotation Plotable Methods:

  public void plotFront(Coordinates c){
    if (!showing){
      return;
    }

    circle.plotFront(c);
    radius.plotFront(c);
    
    mover.plotFront(c);
  }
  public void plotBack(Coordinates c){
    if (!showing){
      return;
    }

    circle.plotBack(c);
    radius.plotBack(c);
    
    mover.plotBack(c);
  }

  /**
   * Only modifies the color of the mover, not all three parts of the
   * rotation
   */
  public void setColor(Color c){
    // The mover's color is the one that gets read and written, and it is what getColor() returns.
    mover.setColor(c);
  }
  public Color getColor(){
    return mover.getColor();
  }

  public void print(Graphics2Wrapper g, Coordinates c){
    circle.print(g, c);
    radius.print(g, c);
    
    mover.print(g, c);
  }
  public void toPS(Coordinates c, StringBuffer b){
    circle.toPS(c, b);
    radius.toPS(c, b);
    
    mover.toPS(c, b);
  }

  public void setSphereCanvas(SphereCanvas canvas){
    this.canvas = canvas;
  }
  public void setMFrame(MeasurementFrame frame){
    this.frame = frame;
  }

  /**
   * Only makes an empty shell; rebuild() wires it once every clone exists.
   */
  public void clone(Hashtable clones){
    clones.put(this, new Rotation ());
  }

  public void rebuild(Hashtable clones){
    Rotation rot = (Rotation )clones.get(this);

    // The clone is bound to the cloned center and measurement, not the originals, so it does not
    // share the source's graph.
    rot.center = (SpherePoint )clones.get(center);
    rot.center.register(rot);

    rot.measure = (RotationMeasurement )clones.get(measure);

    // Init the ctm for the rotation
    rot.ctm = new double[3][3];

    double[] mv = new double[3];
    double[] rv = new double[3];

    double[] mvv = mover.getVector();
    double[] rvv = radius.getVector();
    for (int i=0; i<3; i++){
      mv[i] = mvv[i];
      rv[i] = rvv[i];
    }

    rot.radius = new SpherePoint ();
    // The vectors passed here are the original's arrays; mv and rv are copies that are not used.
    rot.radius.setVector(rvv);
    rot.radius.setColor(radius.getColor());

    rot.mover = new SpherePoint ();
    rot.mover.setVector(mvv);
    rot.mover.setColor(mover.getColor());
    
    rot.circle = new Circle (rot.center, rot.radius);
    rot.circle.setColor(circle.getColor());
		
    // Unplug the circle from its nodes, so that the nodes don't
    // update the circle.
    rot.center.unregister(rot.circle);
    rot.radius.unregister(rot.circle);

    rot.angle = angle;
  }

  public void read(Hashtable built, Hashtable atts){
    center = (SpherePoint )built.get((String )atts.get("center"));
    // The center's vector is overwritten with the saved cvec so the saved parts line up with it.
    center.setVector(readVector((String )atts.get("cvec")));
    center.register(this);
    ctm = new double[3][3];

    radius = new SpherePoint ();
    mover = new SpherePoint ();
    radius.setVector(readVector((String )atts.get("rvec")));
    mover.setVector(readVector((String )atts.get("mvec")));
    radius.setColor(readColor((String )atts.get("rcolor")));
    mover.setColor(readColor((String )atts.get("mcolor")));

    circle = new Circle (center, radius);
    circle.setColor(readColor((String )atts.get("ccolor")));
		
    // Unplug the circle from its nodes, so that the nodes don't
    // update the circle.
    center.unregister(circle);
    radius.unregister(circle);
    // measure may be null if the "measure" attribute is missing or not yet built.
    measure = (RotationMeasurement )built.get(atts.get("measure"));

    angle = readDouble((String )atts.get("angle"));
    // The presence of the "showing" key means shown; its value is not read.
    setDisplay(atts.containsKey("showing"));
  }

  public void write(PrintStream out){
    write(out, this);
    
    write(out, "center", center);
    write(out, "measure", measure);
    write(out, "cvec", center.getVector());
    write(out, "rvec", radius.getVector());
    write(out, "mvec", mover.getVector());
    write(out, "rcolor", radius.getColor());
    write(out, "mcolor", mover.getColor());
    write(out, "ccolor", circle.getColor());

    write(out, "angle", angle);
    write(out, "showing", showing);
  }

  public boolean hit(Selectable sl){
    // Equal only to itself; no other selectable counts as a hit.
    if (sl == this) return true;
    return false;
  }

  /**
   * Returns the label text of the center point
   */
  public String getText(){
    return center.getLabel().getText();
  }

}
