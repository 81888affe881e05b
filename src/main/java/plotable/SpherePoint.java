package plotable;

import filetools.Graphics2Wrapper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.io.PrintStream;
import java.util.Hashtable;

import tools.Measurement;

import ui.Coordinates;

/**
 *  A spherical representation of a point in Euclidean space.
 */

public class SpherePoint extends Node implements Plotable, Moveable, Labelable,
                                          Selectable {
  /** Vector representing this point in real space */ 
  double[] vec;

  /** Size of the marker showing this point on the display window */
  float size = 3f;    

  /** Pixel offset of the drawn marker */
  float offset = 0.0f;

  /**
   * The fill color drives the front drawing; backColor is the dimmer shade for points behind the
   * sphere.
   */
  Color fillColor = pointColor;
  Color backColor = Node.getBackColor(fillColor);
  Color labelColor; // Label color
  Label label;

  /**
   * Static, so every point shares the same first label character.
   */
  static char firstPossibleChar = 'A';// 'A' is the first possible label character
  BasicStroke stroke = new BasicStroke(1.01f);

  // Moveable Fields:
  boolean moveable = true;

  /**
   * Leaves vec and label null; rebuild() or read() must set them before the point is drawn or
   * labeled.
   */
  public SpherePoint(){
      super();
  }

  public SpherePoint(double x, double y, double z){
    vec = new double[3];
    vec[0] = x; vec[1] = y; vec[2] = z;
    label = new Label(this);
    // Runs updateKids() right away, although a new point has no kids yet.
    update();
  }

  public SpherePoint(double[] vec){
    this(vec[0], vec[1], vec[2]);
  }
  
  // Selectable Methods:

  public Hashtable getProperties(){
    Hashtable ht = new Hashtable();
    ht.put("label", label);
    ht.put("color", this.fillColor);
    return ht;
  }
  public void setProperties(Hashtable ht){
    // Only the color is applied; the label entry given by getProperties() is ignored here.
    setColor((Color )ht.get("color"));
  }

  // Moveable Interface Methods:

  public void moveTo(int px, int py, Coordinates c, MouseEvent e){
    double[] click = c.fromPix(px, py);

    // Control selects the back of the sphere
    if (e.isControlDown()){
      // Flipping z targets the hidden hemisphere under the same screen position.
      click[2] = -click[2];
    }
    LineSegment line = null;

    // Allow for constrained points
    if (e.isShiftDown()){
      int i = 0;
      // Shift locks the point onto the first LineSegment among its kids; any later segments are
      // ignored.
      for (i=0; i<kids.size(); i++){
        if ((kids.elementAt(i) instanceof LineSegment)){
          line = (LineSegment )kids.elementAt(i);
          // Pushes i past the end to leave the loop after the first match.
          i = kids.size() + 10; // break
        }
      }
    }

    // this points the vector toward the correct point on the sphere:
    vec = c.untransform(click);

    // Now, react to a line segment (arc, ray, line) the point may lie on to lock its location
    // on this object:
    if (line != null){
      // Projects the free drag position onto the line, keeping the point attached to it.
      vec = line.getConstrainedPoint(vec);
    }

    markKidsOutOfDate();
    update();
  }

  public double[] moveLabelLocation(double[] labelLocation){
    return getLabelLocation();
  }

  public boolean isMoveable(){
    return moveable;
  }

  // Plotable/Selectable Interface Methods:

  public boolean hit(int px, int py, Coordinates c, MouseEvent e){
    if (!showing || ! exists)
      return false;

      // Filter so that we don't find a point that's on the back of the sphere if they're only looking at
      // the front of the sphere:
      double[] test = c.transform(vec);
    // With control down, only points on the back (z < 0) can be hit, and without it only points on
    // the front.
    if ((test[2] >= 0) && e.isControlDown())
	    return false;
    // control can be down only on a point with a -z value

    if ((test[2] < 0) && !e.isControlDown())
      return false;

    // Now, see if the mouse press was within the radius of the point:
    float[] pix = c.toPix(test);
    float u = pix[0] - px;
    float v = pix[1] - py;
    // A hit needs a squared pixel distance within size squared, so a 3 px marker gives a 3 px
    // click radius.
    if ((u*u + v*v) > size*size)
      return false;

    return true;
  }

  public void plotBack(Coordinates c){
    if (!showing || !exists)
      return;

    double[] test = c.transform(vec);
    // Points at z = 0 count as front, matching plotFront's test z < 0.
    if (test[2] >= 0)
      return; // Only show the back

    float[] pix = c.toPix (test);

    Graphics2D g = c.getGraphics();

    // The ellipse is centered on the pixel position, and offset shifts it diagonally.
    Ellipse2D.Float p = new Ellipse2D.Float(pix[0] - size + offset, 
                                            pix[1] - size + offset, 2f*size, 2f*size);
    g.setPaint(fillColor);
    g.fill(p);
    g.setPaint(Color.black);
    g.setStroke(stroke);
    g.draw(p);
  }

  public void plotFront(Coordinates c){
    if (!showing || !exists)
      return;

    double[] test = c.transform(vec);

    if (test[2] < 0)
      return; // Show only the front

    float[] pix = c.toPix(test);

    Graphics2D g = c.getGraphics();

    Ellipse2D.Float p = new Ellipse2D.Float(pix[0] - size + offset,
                                            pix[1] - size + offset, 2f*size, 2f*size);
    g.setPaint(fillColor);
    
    g.fill(p);
    g.setPaint(Color.black);
    g.setStroke(stroke);
    g.draw(p);
  }
  

 public void toPS(Coordinates c, StringBuffer out){
   if (!showing || !exists)
     return;
   
   double[] test = c.transform(vec);

   out.append(stroke.getLineWidth() + " setlinewidth" + "\n");

   // PostScript output has no separate passes, so the back/front color is chosen per point.
   if (test[2] < 0) toPS(backColor, out);
   else toPS(fillColor, out);

   out.append(Measurement.format(test[0], 3) + " " + Measurement.format(test[1], 3) + " point\n");
 }
 
 public void print(Graphics2Wrapper g, Coordinates c){
   if (!showing || !exists)
     return;

   double[] test = c.transform(vec);

   if (test[2] < 0) g.setColor(backColor);
   else g.setColor(fillColor);
   g.drawPoint(test[0], test[1], size);
 }

  /**
   * Returns true if this SpherePoint lies on the given line, false
   * otherwise.
   */
  public boolean liesOnLine(AbstractLine l){
    for (int i=0; i<kids.size(); i++)
      if ((kids.elementAt(i) == l)) return true;
    return false;
  }

  public void update(){
    if (!updateNow()) return;
    setOutOfDate(false);
    updateKids();
  }


  // Getters/Setters:

  public double[] getVector(){
    return vec;
  }
  public void setVector(double[] vector){
    // The array is stored, not copied, so the caller's later changes move this point.
    this.vec = vector;
  }
  public void setDisplay(boolean showing){
    this.showing = showing;
    // Hiding also hides the label, but showing again does not show it; it must be shown by itself.
    if (!this.showing) label.setDisplay(showing);
  }

  // Labelable Interface Methods:

  public double[] getLabelLocation(){
    return vec;
  }

  public Color getLabelColor(Coordinates c){
    return fillColor;
  }

  public Label getLabel(){
    return label;
  }

  public char getFirstPossibleChar(){
    return firstPossibleChar;
  }

  public void setText(String s){
    label.setLabel(s);
  }
  public void setColor(Color c){
    this.fillColor = c;
    backColor = Node.getBackColor(c);
  }
  public Color getColor(){
    return fillColor;
  }

  public void clone(Hashtable clones){
    clones.put(this, new SpherePoint ());
  }
  
  public void rebuild(Hashtable clones){
    SpherePoint sp = (SpherePoint )clones.get(this);
    // A fresh Color and a copied vector keep the clone independent of this point.
    sp.setColor(new Color (fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue()));
    sp.vec = new double[3];
    for (int i=0; i<3; i++) sp.vec[i] = vec[i];
    sp.label = (Label )clones.get(label);
    sp.setDisplay(showing);
  }

  public void read(Hashtable built, Hashtable atts){
    Color c = readColor((String )atts.get("color"));
    setColor(c);
    vec = readVector((String )atts.get("vec"));

    label = (Label )built.get(atts.get("label"));
    // The presence of the "showing" key means shown, which matches how write() emits it.
    setDisplay(atts.containsKey("showing"));
  }

  public void write(PrintStream out){
    write(out, this);
    write(out, this.fillColor);

    write(out, "vec", vec);
    write(out, "label", label);

    write(out, "showing", showing);
  }

}
