/*
 * Holds one drawing's objects in two lists, the points and every other plotable, and paints them
 * on the unit sphere through a shared Coordinates: back sides, then a translucent disc, then front
 * sides. Mouse presses, drags and releases are dispatched on the current mode to rotate the view,
 * move a hit object, add points, draw a line, segment or circle between two points, or feed a
 * SelectionTool. press sets the fields that drag and release then read. A release that changed the
 * drawing pushes a state onto the StateManager. The same lists are also printed through a
 * Graphics2Wrapper and written out as PostScript.
 */
package ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import filetools.Graphics2Wrapper;
import filetools.PSDialog;
import managers.ModeManager;
import plotable.AbstractLine;
import plotable.Circle;
import plotable.Label;
import plotable.Labelable;
import plotable.Line;
import plotable.LineSegment;
import plotable.Moveable;
import plotable.Node;
import plotable.ParallelTransport;
import plotable.Plotable;
import plotable.Selectable;
import plotable.SpherePoint;
import tools.SelectionTool;
import tools.StateManager;

/**
 * The drawing surface of a SphereFrame: it holds the objects of the drawing, paints them on the
 * sphere, and turns the mouse into the work of the current mode.
 * @see SphereFrame
 */
public class SphereCanvas extends JPanel {

  /**
   * Half-transparent white laid over the back sides before the front is painted; being static, a
   * colour set through setMask reaches every canvas at its next paint.
   */
  static Color mask = new Color(1f, 1f, 1f, 0.5f);

  SphereFrame frame;
  Coordinates coordinates = new Coordinates();
  StateManager stateManager;
  /**
   * Only SpherePoints go here; the order of both lists is the order of painting, and hits walks
   * them from the end.
   */
  Vector points = new Vector();
  /**
   * Lines, segments, circles, measurements and labels; labels are sorted out of this list only
   * when painting and printing.
   */
  Vector plotables = new Vector();
  /**
   * The table each new label is registered in through initLabel; it is emptied only by
   * purgeLabels, not by purgePlotables.
   */
  Hashtable labels = new Hashtable();
  int mode = ModeManager.POINT;

  SelectionTool selectionTool;
  SelectionThread selectionThread = new SelectionThread(this);
  /**
   * The objects the selection tool has accepted; paintComponent leaves them out whenever
   * showCurrentSelections is false.
   */
  Vector currentSelections = new Vector();
  boolean showCurrentSelections = true;

  Node isometryNode;
  Color isometryColor;

  /**
   * The pressed position in world coordinates, with z negated when Ctrl is held, so that a new
   * point lands on the far side of the sphere.
   */
  double[] downLocation;
  double[] vdown; // the world point grabbed by a rotation
  Moveable target; // what a drag moves
  SpherePoint p1, p2; // the ends of a line, segment or circle being drawn
  Node drawn; // that line, segment or circle
  /**
   * Set by press, drag or release when the drawing really changes; release pushes a state only if
   * it is true and then clears it.
   */
  boolean changed;

  public SphereCanvas(SphereFrame frame) {
    this.frame = frame;
    setBackground(Color.white);
    setOpaque(true);
    setPreferredSize(new Dimension(400, 400));
    MouseAdapter mouse = new MouseAdapter() {
      public void mousePressed(MouseEvent e) { press(e); }
      public void mouseDragged(MouseEvent e) { drag(e); }
      public void mouseReleased(MouseEvent e) { release(e); }
    };
    addMouseListener(mouse);
    addMouseMotionListener(mouse);
  }

  public SphereFrame getSphereFrame() { return frame; }
  public Coordinates getCoordinates() { return coordinates; }
  public StateManager getStateManager() { return stateManager; }
  public void setStateManager(StateManager s) { stateManager = s; }
  public Vector getPoints() { return points; }
  public Vector getPlotables() { return plotables; }
  public double[] getDownLocation() { return downLocation; }
  public SelectionTool getSelectionTool() { return selectionTool; }
  public Node getIsometryNode() { return isometryNode; }
  public void setIsometryNode(Node n) { isometryNode = n; }
  public static Color getMask() { return mask; }
  public static void setMask(Color c) { mask = c; }

  /**
   * Marks the object an isometry is built on; the one marked before gets its colour back.
   */
  public void setIsometryObject(Node n) {
    // Marking the same node twice keeps the colour saved the first time; marking B after A gives A
    // back its saved colour and saves B's.
    if (isometryNode != null && isometryNode != n) isometryNode.setColor(isometryColor);
    if (isometryNode != n) isometryColor = n.getColor();
    isometryNode = n;
  }

  /**
   * Points go to the points, everything else to the plotables; a Labelable's label is named
   * and joins the plotables too.
   */
  public void addPlotable(Plotable p) {
    // The contains check keeps a second addPlotable of the same object from adding a duplicate.
    Vector list = p instanceof SpherePoint ? points : plotables;
    if (!list.contains(p)) list.addElement(p);
    if (p instanceof Labelable) {
      Label label = ((Labelable) p).getLabel();
      // A label joins once, and is registered in the labels table only on that first time.
      if (label != null && !plotables.contains(label)) {
        label.initLabel(labels);
        plotables.addElement(label);
      }
    }
  }

  /**
   * Takes the object off the canvas together with its label and everything built on it.
   */
  public void removePlotable(Plotable p) {
    // Tries points first and plotables only if p was not a point; an object on neither list ends
    // the call, which also stops the recursion at kids already taken off.
    if (!points.removeElement(p) && !plotables.removeElement(p)) return;
    currentSelections.removeElement(p);
    if (p instanceof Label) ((Label) p).releaseLabel();
    // a label is one of its owner's kids, so it goes with them
    Vector kids = (Vector) ((Node) p).getKids().clone();
    for (int i = 0; i < kids.size(); i++)
      if (kids.elementAt(i) instanceof Plotable) removePlotable((Plotable) kids.elementAt(i));
  }

  public void purgePlotables() {
    // Stopping the thread first also empties currentSelections, so no removed object stays
    // selected.
    stopSelectionThread();
    points.removeAllElements();
    plotables.removeAllElements();
    isometryNode = null;
    selectionTool = null;
    target = null;
    drawn = null;
  }

  public void purgeLabels() {
    labels.clear();
  }

  public void setSelectionTool(SelectionTool tool) {
    stopSelectionThread();
    selectionTool = tool;
  }

  /**
   * Any mode but selection drops the selection tool; any mode but disabled ends the deleting
   * of measurements.
   */
  public void setMode(int m) {
    mode = m;
    // A drag begun in the old mode cannot go on moving or drawing after the switch.
    target = null;
    drawn = null;
    if (m != ModeManager.SELECTIONMODE) setSelectionTool(null);
    if (m != ModeManager.DISABLED && stateManager != null)
      stateManager.getMeasurementFrame().setMode(tools.MeasurementFrame.DISABLE);
  }

  public void stopSelectionThread() {
    // Unlike pauseSelectionThread, this also empties currentSelections, so resumeSelectionThread
    // has nothing left to restart.
    selectionThread.stop();
    currentSelections.removeAllElements();
    showCurrentSelections = true;
    repaint();
  }

  public void pauseSelectionThread() {
    selectionThread.stop();
    showCurrentSelections = true;
    repaint();
  }

  public void resumeSelectionThread() {
    // Restarts only while something is selected and the tool still wants more.
    if (!currentSelections.isEmpty() && selectionTool != null && selectionTool.stillRunning())
      selectionThread.start();
  }

  public void toggleShowCurrentSelections() {
    showCurrentSelections = !showCurrentSelections;
  }

  /**
   * The objects under the mouse, points first, the last added first, hidden ones left out.
   */
  Vector hits(MouseEvent e) {
    // With a point and a line both under the mouse, the point comes first; among points, the one
    // added last comes first.
    Vector hits = new Vector();
    Vector[] lists = {points, plotables};
    for (int l = 0; l < 2; l++)
      for (int i = lists[l].size() - 1; i >= 0; i--) {
        Object o = lists[l].elementAt(i);
        // An object whose hit test throws counts as not hit, so one faulty object does not stop
        // the search.
        try {
          if (((Node) o).getDisplay() && o instanceof Selectable
              && ((Selectable) o).hit(e.getX(), e.getY(), coordinates, e))
            hits.addElement(o);
        } catch (RuntimeException ex) {}
      }
    return hits;
  }

  /**
   * other is left out so that, on release, the moving end p2 is not found under its own mouse
   * position.
   */
  SpherePoint hitPoint(MouseEvent e, SpherePoint other) {
    Vector hits = hits(e);
    for (int i = 0; i < hits.size(); i++)
      if (hits.elementAt(i) instanceof SpherePoint && hits.elementAt(i) != other)
        return (SpherePoint) hits.elementAt(i);
    return null;
  }

  SpherePoint newPoint() {
    SpherePoint p = new SpherePoint(downLocation);
    addPlotable(p);
    return p;
  }

  void press(MouseEvent e) {
    // The same pixel gives the front point, or with Ctrl its mirror on the back, before it is
    // turned back into world coordinates.
    double[] v = coordinates.fromPix(e.getX(), e.getY());
    if (e.isControlDown()) v[2] = -v[2];
    downLocation = coordinates.untransform(v);
    changed = false;
    target = null;
    drawn = null;
    switch (mode) {
    case ModeManager.ROTATE:
      // Rotation ignores Ctrl and grabs the front point under the mouse.
      vdown = coordinates.untransform(coordinates.fromPix(e.getX(), e.getY()));
      break;
    case ModeManager.MOVE:
      Vector hits = hits(e);
      for (int i = 0; i < hits.size() && target == null; i++) // a transport's marker covers its vertex
        if (hits.elementAt(i) instanceof ParallelTransport) target = (Moveable) hits.elementAt(i);
      // Then the first movable object in hit order, skipping points whose isMoveable is false.
      for (int i = 0; i < hits.size() && target == null; i++) {
        Object o = hits.elementAt(i);
        if (o instanceof Moveable && !(o instanceof SpherePoint && !((SpherePoint) o).isMoveable()))
          target = (Moveable) o;
      }
      break;
    case ModeManager.POINT:
      // Pressing on an existing point adds nothing, and target stays null, so the following drag
      // moves nothing.
      if (hitPoint(e, null) == null) {
        target = newPoint();
        changed = true;
      }
      break;
    case ModeManager.LINE:
    case ModeManager.SEGMENT:
    case ModeManager.CIRCLE:
      // An existing point under the mouse becomes the start and is reused; only a new start point
      // counts as a change here.
      p1 = hitPoint(e, null);
      changed = p1 == null;
      if (p1 == null) p1 = newPoint();
      // The end starts on the start point but on its own copy of the vector, so dragging it leaves
      // p1 in place.
      p2 = new SpherePoint(p1.getVector().clone());
      if (mode == ModeManager.LINE) drawn = new Line(p1, p2);
      else if (mode == ModeManager.SEGMENT) drawn = new LineSegment(p1, p2, this);
      else drawn = new Circle(p1, p2);
      addPlotable(p2);
      addPlotable((Plotable) drawn);
      break;
    case ModeManager.SELECTIONMODE:
      select(hits(e));
      break;
    }
    repaint();
  }

  /**
   * Offers the hit objects to the selection tool, the next one only while it asks for more.
   */
  void select(Vector hits) {
    // Stops at the first object the tool refuses; a tool set to null during the loop ends it too.
    for (int i = 0; i < hits.size() && selectionTool != null; i++) {
      Selectable s = (Selectable) hits.elementAt(i);
      if (!selectionTool.addSelectable(s)) break;
      currentSelections.addElement(s);
    }
    // Selections are shown with the thread while the tool is still collecting; otherwise they are
    // cleared.
    if (selectionTool != null && selectionTool.stillRunning() && !currentSelections.isEmpty())
      selectionThread.start();
    else
      stopSelectionThread();
  }

  void drag(MouseEvent e) {
    try {
      // While dragging, rotateLast follows the mouse from vdown, and release settles the turn with
      // rotate.
      if (mode == ModeManager.ROTATE && vdown != null) {
        coordinates.rotateLast(vdown, coordinates.untransformLast(coordinates.fromPix(e.getX(), e.getY())));
        changed = true;
      } else if (drawn != null) {
        // Only the free end follows; whether drawing changed anything is left to release.
        p2.moveTo(e.getX(), e.getY(), coordinates, e);
      } else if (target != null) {
        target.moveTo(e.getX(), e.getY(), coordinates, e);
        changed = true;
      }
    } catch (RuntimeException ex) {}
    repaint();
  }

  void release(MouseEvent e) {
    if (mode == ModeManager.ROTATE && vdown != null) {
      coordinates.rotate(vdown, coordinates.untransformLast(coordinates.fromPix(e.getX(), e.getY())));
      vdown = null;
    } else if (drawn != null) {
      // A point under the release other than p2 becomes the real end: for a line even p1 itself,
      // but a segment or circle released onto its own start is taken off, since its ends would be
      // one point.
      SpherePoint q = hitPoint(e, p2);
      if (q != null) {
        if (q != p1 || mode == ModeManager.LINE) {
          if (drawn instanceof Circle) ((Circle) drawn).setTo(q);
          else ((AbstractLine) drawn).setTo(q);
        } else {
          removePlotable((Plotable) drawn);
          drawn.remove();
        }
        // Whenever a point was hit, the temporary end is removed; if none was hit, p2 stays as a
        // new point.
        removePlotable(p2);
        p2.remove();
      }
      // Example: a segment dragged from one existing point onto another keeps drawn, so changed is
      // true; a circle released onto its own start loses both drawn and p2, so changed keeps its
      // value from press.
      changed |= points.contains(p2) || plotables.contains(drawn);
      drawn = null;
    }
    target = null;
    repaint();
    if (changed && stateManager != null) stateManager.pushState();
    changed = false;
  }

  /**
   * Draws the back of the drawing, the mask that dims it, then the front, each over the plotables,
   * the points and the labels in turn.
   */
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    // The coordinates are resized at each paint, so the sphere follows the panel's size.
    coordinates.setSize(getWidth(), getHeight());
    coordinates.setGraphics(g2);
    Vector all = drawingOrder();
    for (int i = 0; i < all.size(); i++)
      if (showCurrentSelections || !currentSelections.contains(all.elementAt(i)))
        ((Plotable) all.elementAt(i)).plotBack(coordinates);
    g2.setPaint(mask);
    // The unit disc mapped through the view transform; the back sides lie under it and the front
    // sides above it.
    g2.fill(coordinates.getTransform().createTransformedShape(new Ellipse2D.Double(-1, -1, 2, 2)));
    for (int i = 0; i < all.size(); i++)
      if (showCurrentSelections || !currentSelections.contains(all.elementAt(i)))
        ((Plotable) all.elementAt(i)).plotFront(coordinates);
    g2.setPaint(Color.black);
    g2.setStroke(new java.awt.BasicStroke(1));
    g2.draw(coordinates.getTransform().createTransformedShape(new Ellipse2D.Double(-1, -1, 2, 2)));
    g2.dispose();
  }

  /**
   * Non-label plotables first, then points, then labels, so labels lie over points and points over
   * lines.
   */
  Vector drawingOrder() {
    Vector all = new Vector();
    Vector labelList = new Vector();
    for (int i = 0; i < plotables.size(); i++)
      (plotables.elementAt(i) instanceof Label ? labelList : all).addElement(plotables.elementAt(i));
    all.addAll(points);
    all.addAll(labelList);
    return all;
  }

  /**
   * Prints the drawing with t as the unit sphere's place on the page, y up as on the screen.
   */
  public void print(Graphics2D g2, AffineTransform t) {
    AffineTransform page = new AffineTransform(t);
    // Negating y makes positive y point up on the page, as it does on the screen.
    page.scale(1, -1);
    Graphics2Wrapper wrapper = new Graphics2Wrapper(g2, page);
    wrapper.grestore();
    wrapper.setColor(Color.black);
    wrapper.drawArc(1, 0, 360);
    AffineTransform screen = coordinates.getTransform();
    // The screen transform is saved and put back, so printing leaves the view unchanged.
    coordinates.setTransform(page);
    Vector all = drawingOrder();
    for (int i = 0; i < all.size(); i++)
      ((Plotable) all.elementAt(i)).print(wrapper, coordinates);
    coordinates.setTransform(screen);
  }

  /**
   * The drawing as a PostScript page, or as Encapsulated PostScript, with a sphere of the given
   * radius in points.
   */
  public StringBuffer toPS(double radius, int format) {
    StringBuffer sb = new StringBuffer();
    // A 40-point margin around the sphere: radius 150 gives size 190 and a bounding box of 380 by
    // 380.
    int size = (int) Math.ceil(radius) + 40;
    if (format == PSDialog.EPS) {
      sb.append("%!PS-Adobe-3.0 EPSF-3.0\n%%BoundingBox: 0 0 " + 2 * size + " " + 2 * size + "\n");
      sb.append(size + " " + size + " translate\n");
    } else {
      // The centre of a US letter page, 612 by 792 points.
      sb.append("%!PS-Adobe-3.0\n306 396 translate\n");
    }
    // std keeps the unscaled matrix; each procedure below goes back to it before stroking or
    // showing, so widths and font sizes stay in points rather than sphere units.
    sb.append("/std matrix currentmatrix def\n" + radius + " " + radius + " scale\n");
    sb.append("/ca { gsave concat newpath 0 0 5 2 roll arc setrgbcolor std setmatrix stroke grestore } def\n");
    sb.append("/point { gsave transform std setmatrix itransform newpath 3 0 360 arc setrgbcolor\n"
              + " gsave fill grestore 0 setgray stroke grestore } def\n");
    sb.append("/label { gsave transform std setmatrix itransform 3 -1 roll add exch 3 -1 roll add exch\n"
              + " moveto setrgbcolor /Helvetica-Bold findfont 12 scalefont setfont show grestore } def\n");
    sb.append("/arrow { gsave concat rotate newpath 0 -0.01 moveto 0.475 -0.01 lineto 0.47 -0.025 lineto\n"
              + " 0.5 0 lineto 0.47 0.025 lineto 0.475 0.01 lineto 0 0.01 lineto closepath setrgbcolor\n"
              + " gsave fill grestore 0.2 setgray std setmatrix 0.8 setlinewidth stroke grestore } def\n");
    sb.append("gsave newpath 0 0 1 0 360 arc std setmatrix 1 setlinewidth 0 setgray stroke grestore\n");
    // Plotables, labels among them, are written before points, so points are painted over lines.
    for (int i = 0; i < plotables.size(); i++)
      ((Plotable) plotables.elementAt(i)).toPS(coordinates, sb);
    for (int i = 0; i < points.size(); i++)
      ((Plotable) points.elementAt(i)).toPS(coordinates, sb);
    // Encapsulated PostScript ends without showpage.
    if (format != PSDialog.EPS) sb.append("showpage\n");
    return sb;
  }
}
