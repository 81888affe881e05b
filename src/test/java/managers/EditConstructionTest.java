/*
 * Drives the desktop through its edit tool and construction manager with mouse gestures, then
 * checks the results by geometry or by object state. The helpers `on`, `front` and `clickOn` turn
 * a parameter along a line into a pixel so a test can click a line where it is drawn, and `count`
 * tallies objects across both canvas lists. Each test builds objects, picks a menu item through
 * `takeAction`, clicks its operands, and asserts dot products, angles, flags or labels. Tests that
 * change the static mask or contrast put them back in a `finally` block, because later tests share
 * them.
 */
package managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ui.Answers.button;
import static ui.Answers.text;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.Test;

import filetools.AppFileTool;
import plotable.AbstractLine;
import plotable.AntipodalPoint;
import plotable.BisectorLine;
import plotable.Circle;
import plotable.IntersectionPoint;
import plotable.Label;
import plotable.Line;
import plotable.LineSegment;
import plotable.MeasuredCircle;
import plotable.MidPoint;
import plotable.NSectPoint;
import plotable.Node;
import plotable.ParallelTransport;
import plotable.PerpendicularLine;
import plotable.PointOnObject;
import plotable.SpherePoint;
import tools.ContrastEditCanvas;
import tools.Measurement;
import tools.State;
import tools.StrokeEditCanvas;
import ui.Answers;
import ui.Coordinates;
import ui.DesktopTestBase;
import ui.SphereCanvas;

public class EditConstructionTest extends DesktopTestBase {

  /**
   * The edit tool is fetched from the mode manager on each call, so tests never hold a stale
   * reference.
   */
  EditTool edit() {
    return desk.getModeManager().getEditTool();
  }

  /**
   * Picks a construction menu item by its constant; the clicks that follow pick its operands.
   */
  void construct(int item) {
    desk.getModeManager().getConstructionManager().takeAction(item);
  }

  /** The pixel of the point at parameter t along a line or segment. */
  int[] on(AbstractLine l, double t) {
    // The point is cos t · from + sin t · to, so t = 0 gives `from` and t = π/2 gives `to`.
    double[] v = new double[3];
    for (int i = 0; i < 3; i++) v[i] = Math.cos(t) * l.getFrom()[i] + Math.sin(t) * l.getTo()[i];
    float[] p = pixel(v);
    // The float pixel is rounded to the nearest whole pixel so it can be clicked.
    return new int[] {Math.round(p[0]), Math.round(p[1])};
  }

  /** A parameter past 0.5 where the line is well on the front. */
  double front(AbstractLine l) {
    // Steps t up by 0.1 from 0.5 until the transformed depth exceeds 0.3. For example, if t = 0.5
    // gives depth 0.2 and t = 0.6 gives 0.4, the result is 0.6.
    double t = 0.5;
    while (true) {
      double[] v = new double[3];
      for (int i = 0; i < 3; i++) v[i] = Math.cos(t) * l.getFrom()[i] + Math.sin(t) * l.getTo()[i];
      if (canvas().getCoordinates().transform(v)[2] > 0.3) return t;
      t += 0.1;
    }
  }

  void clickOn(AbstractLine l, double t) {
    int[] p = on(l, t);
    click(p[0], p[1]);
  }

  /**
   * A drag in segment mode creates the segment, and the newest `LineSegment` is returned.
   */
  LineSegment segment(int x1, int y1, int x2, int y2) {
    mode(ModeManager.SEGMENT);
    drag(x1, y1, x2, y2);
    return last(LineSegment.class);
  }

  Line line(int x1, int y1, int x2, int y2) {
    mode(ModeManager.LINE);
    drag(x1, y1, x2, y2);
    return last(Line.class);
  }

  /**
   * Both the plotables list and the points list are scanned, so a type held in either is counted;
   * `isInstance` also counts subclasses.
   */
  int count(Class<?> type) {
    int n = 0;
    for (Object o : canvas().getPlotables()) if (type.isInstance(o)) n++;
    for (Object o : canvas().getPoints()) if (type.isInstance(o)) n++;
    return n;
  }

  static double angle(double[] a, double[] b) {
    return Coordinates.angle(a, b);
  }

  /** Drags a slider's handle from pixel x to pixel to, as a user does. */
  static void slide(Component slider, int x, int to) {
    // Sends press at x, then drag and release at `to`, all at height 5 with a click count of 1,
    // which is the event sequence a handle drag needs.
    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED})
      slider.dispatchEvent(new MouseEvent(slider, id, 0, 0, id == MouseEvent.MOUSE_PRESSED ? x : to, 5, 1, false));
  }

  // Edit menu

  @Test
  public void deleteTakesTheObjectAndWhatIsBuiltOnIt() {
    // The drag creates two endpoints plus the segment.
    LineSegment s = segment(150, 200, 260, 160);
    construct(ConstructionManager.MIDPOINT);
    clickOn(s, 0.2);
    assertEquals(1, count(MidPoint.class));
    edit().takeAction(EditTool.DELETE);
    // In delete mode the segment is clicked at a parameter away from the one used to pick it for
    // the midpoint.
    clickOn(s, 0.1);
    // Deleting the segment also takes the midpoint built on it.
    assertEquals(0, count(LineSegment.class) + count(MidPoint.class));
    // The two endpoints and two labels survive the delete.
    assertEquals(2, canvas().getPoints().size());
    assertEquals(2, count(Label.class));
  }

  @Test
  public void deleteAllEmptiesTheDrawingAndUndoBringsItBack() {
    // The segment and the line each add two points, which is why four points come back after undo.
    segment(150, 200, 260, 160);
    line(120, 120, 280, 300);
    edit().takeAction(EditTool.DELETEALL);
    assertTrue(canvas().getPoints().isEmpty() && canvas().getPlotables().isEmpty());
    edit().takeAction(EditTool.UNDO);
    assertEquals(4, canvas().getPoints().size());
    assertEquals(1, count(Line.class));
  }

  @Test
  public void hideThenShowHidden() {
    Line l = line(120, 120, 280, 300);
    // Taken as the point at (120, 120), which the hide click below targets.
    SpherePoint a = (SpherePoint) canvas().getPoints().firstElement();
    edit().takeAction(EditTool.HIDE);
    click(120, 120);
    // A click at parameter 0.5 picks the line itself for hiding.
    clickOn(l, 0.5);
    assertFalse(a.getDisplay());
    assertFalse(l.getDisplay());
    edit().takeAction(EditTool.SHOWHIDDEN);
    assertTrue(a.getDisplay() && l.getDisplay());
    // Showing hidden objects restores the point but leaves its label hidden.
    assertFalse(a.getLabel().getDisplay());
  }

  @Test
  public void showLabelThenShowAllLabels() {
    Line l = line(120, 120, 280, 300);
    SpherePoint a = (SpherePoint) canvas().getPoints().firstElement();
    edit().takeAction(EditTool.SHOWLABEL);
    click(120, 120);
    assertTrue(a.getLabel().getDisplay());
    // Showing one point's label does not show the line's label.
    assertFalse(l.getLabel().getDisplay());
    edit().takeAction(EditTool.SHOWALLLABELS);
    for (Object o : canvas().getPlotables())
      if (o instanceof Label) assertTrue(((Label) o).getDisplay());
  }

  @Test
  public void propertiesRenameAndShowTheLabel() throws Exception {
    SpherePoint a = point(250, 150);
    edit().takeAction(EditTool.PROPERTY);
    // Scripts the dialog that the click opens: it names the point "P", clears "Hidden", and
    // presses OK.
    Answers user = new Answers(w -> {
      Answers.find(w, JTextField.class, null).setText("P");
      Answers.find(w, JCheckBox.class, "Hidden").setSelected(false);
      button("OK").accept(w);
    });
    click(250, 150);
    user.done();
    assertEquals("P", a.getLabel().getText());
    assertTrue(a.getLabel().getDisplay());

    Line l = line(120, 120, 280, 300);
    edit().takeAction(EditTool.PROPERTY);
    user = new Answers(w -> {
      StrokeEditCanvas width = Answers.find(w, StrokeEditCanvas.class, null);
      // Moves the stroke slider from the pixel of its current value to the pixel of width 5.
      slide(width, width.toPix(width.getValue()), width.toPix(5));
      button("OK").accept(w);
    });
    clickOn(l, front(l));
    user.done();
    // The line's stroke width must be 5, within 0.1.
    assertEquals(5, ((BasicStroke) l.getProperties().get("stroke")).getLineWidth(), 0.1);
  }

  @Test
  public void contrastChangesTheBackOfEveryFrame() throws Exception {
    mode(ModeManager.POINT);
    click(250, 150, CTRL);
    SphereCanvas first = canvas();
    ((AppFileTool) desk.getModeManager().getFileTool()).takeAction(0);
    // The first canvas's PostScript carries one fixed colour triple before the contrast change and
    // a different one after it.
    assertTrue(first.toPS(100, 0).toString().contains("1.000 0.749 0.749"));
    Answers user = new Answers(w -> {
      ContrastEditCanvas slider = Answers.find(w, ContrastEditCanvas.class, null);
      // Pixel 1000 drags the handle to the far end of the contrast slider.
      slide(slider, slider.toPix(slider.getValue()), 1000);
      button("OK").accept(w);
    });
    edit().takeAction(EditTool.CONTRAST);
    user.done();
    try {
      // The full contrast setting leaves the mask opaque.
      assertEquals(255, SphereCanvas.getMask().getAlpha());
      assertTrue(first.toPS(100, 0).toString().contains("1.000 0.502 0.502"));
    } finally {
      // The mask and the contrast are static, so they are reset here even when an assertion fails;
      // otherwise later tests would start with a changed state.
      SphereCanvas.setMask(new java.awt.Color(1f, 1f, 1f, 0.5f));
      Node.setContrast(0.5);
    }
  }

  @Test
  public void deletingALabelLeavesTheDrawingUsable() throws Exception {
    SpherePoint a = point(250, 150);
    edit().takeAction(EditTool.SHOWLABEL);
    click(250, 150);
    edit().takeAction(EditTool.DELETE);
    // The click up and to the right of the point picks its shown label.
    click(258, 140);
    assertFalse(a.getLabel().getDisplay());
    edit().takeAction(EditTool.UNDO);
    edit().takeAction(EditTool.HIDE);
    click(250, 150);
    // The point is read again from the list after undo instead of reusing `a`.
    SpherePoint restored = (SpherePoint) canvas().getPoints().firstElement();
    assertFalse(restored.getDisplay());
    // A save and reload through `State` must still give the point its label text "A".
    File f = File.createTempFile("label", ".ssp");
    ((AppFileTool) desk.getModeManager().getFileTool()).save(f);
    State state = new State(new DataInputStream(new FileInputStream(f)));
    assertEquals("A", ((SpherePoint) state.getPoints().firstElement()).getLabel().getText());
  }

  // Construction menu

  @Test
  public void pointOnObjectLandsOnTheLine() {
    Line l = line(120, 120, 280, 300);
    construct(ConstructionManager.ADDPOINT);
    clickOn(l, 0.6);
    PointOnObject p = (PointOnObject) canvas().getPoints().lastElement();
    // A zero dot product with the line's normal means the new point lies on the line.
    assertEquals(0, Coordinates.dot(l.getNormal(), p.getVector()), 1e-9);
  }

  @Test
  public void antipodeIsOppositeAndNamedAfterItsPoint() {
    SpherePoint a = point(250, 150);
    construct(ConstructionManager.ANTIPODE);
    click(250, 150);
    AntipodalPoint b = (AntipodalPoint) canvas().getPoints().lastElement();
    // A dot product of −1 means the two vectors point in opposite directions.
    assertEquals(-1, Coordinates.dot(a.getVector(), b.getVector()), 1e-12);
    assertEquals("-A", b.getLabel().getText());
  }

  @Test
  public void midpointSitsHalfway() {
    LineSegment s = segment(150, 200, 260, 160);
    construct(ConstructionManager.MIDPOINT);
    clickOn(s, 0.3);
    MidPoint m = (MidPoint) canvas().getPoints().lastElement();
    // The midpoint must be half the segment's angle away from each endpoint.
    assertEquals(s.getAngle() / 2, angle(s.getP1().getVector(), m.getVector()), 1e-9);
    assertEquals(s.getAngle() / 2, angle(s.getP2().getVector(), m.getVector()), 1e-9);
  }

  /** Two crossing lines, picked in turn for the construction. */
  Line[] twoLinesPicked(int item) {
    Line[] lines = {line(120, 120, 280, 300), line(120, 280, 300, 150)};
    construct(item);
    // Each line is picked at parameter 0.3 so that the click lands on that line rather than at the
    // crossing.
    clickOn(lines[0], 0.3);
    clickOn(lines[1], 0.3);
    return lines;
  }

  @Test
  public void intersectionOfTwoLinesGivesTwoAntipodalPoints() {
    Line[] lines = twoLinesPicked(ConstructionManager.INTERSECTION);
    Line l = lines[0], m = lines[1];
    // The two crossings are the last two entries in the points list; they must be opposite each
    // other and lie on both lines.
    assertEquals(2, count(IntersectionPoint.class));
    int n = canvas().getPoints().size();
    double[] p = ((SpherePoint) canvas().getPoints().get(n - 1)).getVector();
    double[] q = ((SpherePoint) canvas().getPoints().get(n - 2)).getVector();
    assertEquals(-1, Coordinates.dot(p, q), 1e-12);
    assertEquals(0, Coordinates.dot(l.getNormal(), p), 1e-9);
    assertEquals(0, Coordinates.dot(m.getNormal(), p), 1e-9);
  }

  @Test
  public void perpendicularLineIsPerpendicularThroughThePoint() {
    Line l = line(120, 120, 280, 300);
    SpherePoint p = point(300, 150);
    construct(ConstructionManager.PERPENDICULAR);
    clickOn(l, 0.3);
    click(300, 150);
    PerpendicularLine q = last(PerpendicularLine.class);
    // Orthogonal normals make the lines perpendicular, and the zero dot product with p puts p on
    // the new line.
    assertEquals(0, Coordinates.dot(l.getNormal(), q.getNormal()), 1e-9);
    assertEquals(0, Coordinates.dot(q.getNormal(), p.getVector()), 1e-9);
  }

  @Test
  public void bisectorMakesEqualAnglesWithBothLines() {
    Line[] lines = twoLinesPicked(ConstructionManager.BISECTOR);
    Line l = lines[0], m = lines[1];
    BisectorLine b = last(BisectorLine.class);
    assertNotNull(b);
    // Absolute values are compared because the two line normals can point either way.
    assertEquals(Math.abs(Coordinates.dot(b.getNormal(), l.getNormal())),
                 Math.abs(Coordinates.dot(b.getNormal(), m.getNormal())), 1e-9);
  }

  @Test
  public void aBisectorThatVanishesTellsWhatIsBuiltOnIt() {
    // A horizontal and a vertical segment that cross near (200, 170).
    LineSegment s1 = segment(140, 170, 260, 170), s2 = segment(200, 110, 200, 230);
    construct(ConstructionManager.INTERSECTION);
    clickOn(s1, s1.getAngle() / 4);
    clickOn(s2, s2.getAngle() / 4);
    SpherePoint x = null;
    // Of the two intersection points, only the one that exists is kept as the crossing.
    for (Object o : canvas().getPoints())
      if (o instanceof IntersectionPoint && ((SpherePoint) o).exists()) x = (SpherePoint) o;
    // s3 and s4 both start at the crossing's pixel, so their bisector depends on it.
    int[] at = {Math.round(pixel(x.getVector())[0]), Math.round(pixel(x.getVector())[1])};
    LineSegment s3 = segment(at[0], at[1], 320, 230), s4 = segment(at[0], at[1], 130, 300);
    construct(ConstructionManager.BISECTOR);
    clickOn(s3, s3.getAngle() / 2);
    clickOn(s4, s4.getAngle() / 2);
    BisectorLine b = last(BisectorLine.class);
    construct(ConstructionManager.ADDPOINT);
    clickOn(b, front(b));
    PointOnObject p = (PointOnObject) canvas().getPoints().lastElement();
    assertTrue(p.exists());
    // the crossing goes once s1 no longer reaches s2, and with it the bisector
    mode(ModeManager.MOVE);
    // Moving s1's end down breaks the chain of dependencies: the crossing, then the bisector, then
    // the point on the bisector.
    drag(260, 170, 260, 330);
    assertFalse(x.exists());
    assertFalse(b.exists());
    assertFalse(p.exists());
  }

  @Test
  public void toggleSwitchesToTheLongArc() {
    LineSegment s = segment(150, 200, 260, 160);
    construct(ConstructionManager.TOGGLE);
    clickOn(s, 0.3);
    // Toggling makes the segment take the arc longer than π.
    assertTrue(s.getLongerThanPi());
  }

  @Test
  public void threePointCirclePassesThroughTheThreePoints() {
    SpherePoint[] p = {point(150, 150), point(260, 170), point(210, 290)};
    construct(ConstructionManager.THREEPOINTCIRCLE);
    click(150, 150);
    click(260, 170);
    click(210, 290);
    Circle c = last(Circle.class);
    // Each of the three points must sit at the circle's angular radius from its centre.
    for (SpherePoint q : p) assertEquals(c.getAngle(), angle(c.getCenter(), q.getVector()), 1e-9);
  }

  @Test
  public void parallelTransportMarkerDraggedRoundATriangleComesBackTurnedByItsArea() {
    LineSegment ab = segment(150, 150, 260, 170);
    LineSegment bc = segment(260, 170, 210, 290);
    LineSegment ca = segment(210, 290, 150, 150);
    construct(ConstructionManager.TRANSPORT);
    clickOn(ab, 0.3);
    clickOn(bc, 0.3);
    clickOn(ca, 0.3);
    ParallelTransport transport = last(ParallelTransport.class);
    int[][] corner = {{150, 150}, {260, 170}, {210, 290}};
    int start = 0;
    // Finds the first corner where the transport marker is hit; that corner is where the drag
    // starts.
    while (!transport.hit(corner[start][0], corner[start][1], canvas().getCoordinates(),
                          new MouseEvent(canvas(), MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 1, false))) start++;
    // The corners are cloned so the test can check later that dragging the marker did not move
    // them.
    double[] a = ab.getP1().getVector().clone(), b = bc.getP1().getVector().clone(),
             c = ca.getP1().getVector().clone();
    mode(ModeManager.MOVE);
    mouse(MouseEvent.MOUSE_PRESSED, corner[start][0], corner[start][1], 0);
    // Drags in 20 integer steps along each side in turn, going round the triangle back to the
    // starting corner.
    for (int k = 0; k < 3; k++) {
      int[] from = corner[(start + k) % 3], to = corner[(start + k + 1) % 3];
      for (int step = 1; step <= 20; step++)
        mouse(MouseEvent.MOUSE_DRAGGED, from[0] + (to[0] - from[0]) * step / 20,
              from[1] + (to[1] - from[1]) * step / 20, 0);
    }
    int[] next = corner[(start + 1) % 3];
    // A point a quarter of the way toward the next corner; with start (150, 150) and next (260,
    // 170) it is (177, 155).
    int[] past = {(corner[start][0] * 3 + next[0]) / 4, (corner[start][1] * 3 + next[1]) / 4};
    mouse(MouseEvent.MOUSE_DRAGGED, past[0], past[1], 0);
    mouse(MouseEvent.MOUSE_RELEASED, past[0], past[1], 0);
    // Every corner must be unchanged, so the drag moved only the marker.
    assertTrue(Arrays.equals(a, ab.getP1().getVector()) && Arrays.equals(b, bc.getP1().getVector())
               && Arrays.equals(c, ca.getP1().getVector()));
    // The spherical excess E comes from tan(E/2) = |a·(b×c)| / (1 + a·b + b·c + c·a).
    double area = 2 * Math.atan(Math.abs(Coordinates.dot(a, Coordinates.cross(b, c)))
                                / (1 + Coordinates.dot(a, b) + Coordinates.dot(b, c) + Coordinates.dot(c, a)));
    // `IEEEremainder` brings the angle into [−π, π], and its absolute value is compared with the
    // area.
    assertEquals(area, Math.abs(Math.IEEEremainder(transport.getAngle(), 2 * Math.PI)), 1e-9);
    // Once the marker is released, a drag at a corner moves the points again.
    drag(next[0], next[1], next[0] + 10, next[1] + 10);
    assertFalse(Arrays.equals(a, ab.getP1().getVector()) && Arrays.equals(b, bc.getP1().getVector()));
  }

  @Test
  public void measuredCircleTakesItsRadiusFromAMeasurementRow() {
    Measurement d = distance();
    construct(ConstructionManager.MEASUREDCIRCLE);
    // This first row press comes before any centre point exists; the test then makes the point and
    // repeats the selection.
    d.getCanvas().dispatchEvent(new MouseEvent(d.getCanvas(), MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
    SpherePoint c = point(210, 290);
    construct(ConstructionManager.MEASUREDCIRCLE);
    d.getCanvas().dispatchEvent(new MouseEvent(d.getCanvas(), MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
    click(210, 290);
    MeasuredCircle circle = last(MeasuredCircle.class);
    assertEquals(d.getValue(), circle.getAngle(), 1e-12);
    // `assertEquals` on two arrays compares references, so this holds only if both calls return
    // the same array object.
    assertEquals(c.getVector(), circle.getCenter());
    assertTrue(circle.exists());
  }

  @Test
  public void nSectAsksAgainForAWholeNumberOfTwoOrMoreThenDivides() throws Exception {
    LineSegment s = segment(150, 200, 260, 160);
    // Answers "1" and "three" are each followed by OK on an error dialog, and "3" is finally
    // accepted.
    Answers user = new Answers(text("1"), button("OK"), text("three"), button("OK"), text("3"));
    construct(ConstructionManager.NSECT);
    // The second entry returned by `done` is compared with the title of the error dialog.
    assertEquals("Input Error", user.done().get(1));
    clickOn(s, 0.3);
    // Dividing into three adds two points.
    assertEquals(2, count(NSectPoint.class));
    SpherePoint p = (SpherePoint) canvas().getPoints().lastElement();
    // The new point is a third of the segment's angle from the nearer endpoint.
    assertEquals(s.getAngle() / 3, Math.min(angle(s.getP1().getVector(), p.getVector()),
                                             angle(s.getP2().getVector(), p.getVector())), 1e-9);
  }

  // Move mode on constructed lines, with the view turned

  void turn() {
    // Turns the view with a rotate drag, then goes back to move mode.
    mode(ModeManager.ROTATE);
    drag(200, 200, 250, 160);
    mode(ModeManager.MOVE);
  }

  @Test
  public void aPerpendicularThroughThePoleSwingsToThePointer() {
    Line l = line(120, 300, 280, 300);
    // A pole at the line's normal, so the perpendicular is built through that pole.
    SpherePoint pole = new SpherePoint(l.getNormal());
    canvas().addPlotable(pole);
    PerpendicularLine q = new PerpendicularLine(l, pole);
    canvas().addPlotable(q);
    turn();
    int[] p = on(q, front(q));
    drag(p[0], p[1], 320, 230);
    // The sphere point under pixel (320, 230), mapped back from view coordinates to model
    // coordinates.
    double[] target = canvas().getCoordinates().untransform(canvas().getCoordinates().fromPix(320, 230));
    assertEquals(0, Coordinates.dot(q.getNormal(), target), 1e-6);
  }

  /** Drags the line by a point on the front to (140, 260), on the back with Ctrl. */
  void swingsThroughThePointer(AbstractLine moved, int modifiers) {
    mode(ModeManager.MOVE);
    int[] p = on(moved, front(moved));
    mouse(MouseEvent.MOUSE_PRESSED, p[0], p[1], 0);
    mouse(MouseEvent.MOUSE_DRAGGED, 140, 260, modifiers);
    mouse(MouseEvent.MOUSE_RELEASED, 140, 260, modifiers);
    double[] target = canvas().getCoordinates().fromPix(140, 260);
    // With Ctrl held, the depth is flipped so the target is on the back of the sphere.
    if (modifiers == CTRL) target[2] = -target[2];
    target = canvas().getCoordinates().untransform(target);
    assertEquals(0, Coordinates.dot(moved.getNormal(), target), 1e-6);
  }

  @Test
  public void linesAndSegmentsBetweenOppositePointsSwingThroughThePointerAfterATurn() {
    SpherePoint a = point(250, 150);
    mode(ModeManager.LINE);
    // A line drag that starts and ends on the point a.
    drag(250, 150, 250, 150);
    turn();
    swingsThroughThePointer(last(Line.class), 0);
    construct(ConstructionManager.ANTIPODE);
    // Clicks where a is drawn after the turn, because the turn moved it away from (250, 150).
    click(Math.round(pixel(a.getVector())[0]), Math.round(pixel(a.getVector())[1]));
    // The segment between a and its antipode is built directly and added to the canvas.
    LineSegment s = new LineSegment(a, (SpherePoint) canvas().getPoints().lastElement(), canvas());
    canvas().addPlotable(s);
    swingsThroughThePointer(s, CTRL);
  }
}
