/*
 * Drives the isometry and measurement managers in professional mode and checks images and measured
 * values against closed-form spherical geometry. The helpers locate objects on screen: `clickOn`
 * picks a segment at a point along it, `hitNear` searches outward for a pixel that hits an object,
 * and `turn` measures rotation about an axis. Tests create points and lines with gestures, pick a
 * menu item, click operands or press a measurement row, and compare the newest objects with
 * formulas. Some tests also check the measurement window, the menu text, or pixel changes between
 * two paints.
 */
package managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ui.Answers.button;
import static ui.Answers.text;

import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.JMenu;

import org.junit.Test;

import plotable.Circle;
import plotable.InversionPoint;
import plotable.IsometryPoint;
import plotable.Line;
import plotable.LineSegment;
import plotable.MeasuredRotationPoint;
import plotable.Rotation;
import plotable.Selectable;
import plotable.SpherePoint;
import tools.AngleMeasurement;
import tools.AreaMeasurement;
import tools.CalculatorMeasurement;
import tools.DistanceMeasurement;
import tools.HolonomyMeasurement;
import tools.Measurement;
import tools.MeasurementFrame;
import tools.RotationMeasurement;
import tools.SegmentDistanceMeasurement;
import tools.XCoordinateMeasurement;
import tools.YCoordinateMeasurement;
import tools.ZCoordinateMeasurement;
import ui.Answers;
import ui.Coordinates;
import ui.DesktopTestBase;
import ui.Environment;

public class IsometryMeasurementTest extends DesktopTestBase {

  static {
    // Runs once when the class loads, before any test.
    Environment.setProfessional();
  }

  void isometry(int item) {
    desk.getModeManager().getIsometryManager().takeAction(item);
  }

  void measure(int item) {
    desk.getModeManager().getMeasurementManager().takeAction(item);
  }

  MeasurementFrame window() {
    return frame().getMeasurementFrame();
  }

  /** Presses the measurement's row in the measurement window. */
  static void pressRow(Measurement m) {
    // A press at (5, 5) inside the row's canvas selects that measurement.
    m.getCanvas().dispatchEvent(new MouseEvent(m.getCanvas(), MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
  }

  void clickOn(LineSegment s) {
    // The normalised 2·P1 + P2 lies on the shorter arc between the endpoints, nearer P1, so the
    // click lands on the segment and away from either end.
    double[] v = Coordinates.normalize(new double[] {
      2 * s.getP1().getVector()[0] + s.getP2().getVector()[0],
      2 * s.getP1().getVector()[1] + s.getP2().getVector()[1],
      2 * s.getP1().getVector()[2] + s.getP2().getVector()[2]});
    click(Math.round(pixel(v)[0]), Math.round(pixel(v)[1]));
  }

  void clickOn(SpherePoint p) {
    click(Math.round(pixel(p.getVector())[0]), Math.round(pixel(p.getVector())[1]));
  }

  LineSegment segment(SpherePoint a, SpherePoint b) {
    mode(ModeManager.SEGMENT);
    drag(Math.round(pixel(a.getVector())[0]), Math.round(pixel(a.getVector())[1]),
         Math.round(pixel(b.getVector())[0]), Math.round(pixel(b.getVector())[1]));
    return last(LineSegment.class);
  }

  /** The angle that turns p to q about the axis c, from 0 to pi. */
  static double turn(double[] c, double[] p, double[] q) {
    // c×p and c×q are both perpendicular to c, so the angle between them is the turn about c. For
    // example, with c = (0, 0, 1), p = (1, 0, 0) and q = (0, 1, 0), u = (0, 1, 0), w = (−1, 0, 0),
    // and the turn is π/2.
    double[] u = Coordinates.cross(c, p), w = Coordinates.cross(c, q);
    return Coordinates.angle(Coordinates.normalize(u), Coordinates.normalize(w));
  }

  /** A pixel where the object is hit, near (x, y). */
  int[] hitNear(Selectable s, int x, int y) {
    MouseEvent e = new MouseEvent(canvas(), MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 1, false);
    // Tests squares of radius 0 to 119 around (x, y) and returns the first pixel that hits; if
    // none does, it throws.
    for (int r = 0; r < 120; r++)
      for (int dx = -r; dx <= r; dx++)
        for (int dy = -r; dy <= r; dy++)
          if (s.hit(x + dx, y + dy, canvas().getCoordinates(), e)) return new int[] {x + dx, y + dy};
    throw new AssertionError("not hit");
  }

  void clickNear(Selectable s, int x, int y) {
    int[] p = hitNear(s, x, y);
    click(p[0], p[1]);
  }

  // Isometry menu

  @Test
  public void reflectionGivesTheMirrorImage() {
    mode(ModeManager.LINE);
    drag(120, 120, 280, 300);
    Line l = last(Line.class);
    SpherePoint p = point(300, 150);
    isometry(IsometryManager.REFLECT);
    clickNear(l, 200, 210);
    click(300, 150);
    double[] n = l.getNormal(), v = p.getVector();
    double[] image = ((IsometryPoint) canvas().getPoints().lastElement()).getVector();
    double d = Coordinates.dot(v, n);
    // Mirror image of v in the plane with normal n: v − 2(v·n)n.
    for (int i = 0; i < 3; i++) assertEquals(v[i] - 2 * d * n[i], image[i], 1e-9);
  }

  @Test
  public void translationAlongASegmentTakesItsStartToItsEnd() {
    SpherePoint a = point(150, 200), b = point(260, 160);
    LineSegment s = segment(a, b);
    isometry(IsometryManager.TRANSLATE);
    clickOn(s);
    clickOn(a);
    IsometryPoint image = (IsometryPoint) canvas().getPoints().lastElement();
    // Translating along the segment takes its start a onto its end b.
    assertEquals(0, Coordinates.angle(image.getVector(), b.getVector()), 1e-6);
  }

  @Test
  public void rotationTurnsImagesByTheDraggedAngleAndShowsIt() {
    SpherePoint c = point(200, 200), p = point(280, 160);
    isometry(IsometryManager.ROTATE);
    click(200, 200);
    // Clicking the centre must already show the measurement window with a real width.
    assertTrue(window().isVisible() && window().getWidth() > 0);
    click(280, 160);
    SpherePoint image = (SpherePoint) canvas().getPoints().lastElement();
    Rotation rotation = last(Rotation.class);
    mode(ModeManager.MOVE);
    // Finds the rotation's handle near the centre before dragging it.
    int[] mover = hitNear(rotation, 200, 200);
    drag(mover[0], mover[1], 140, 150);
    double angle = rotation.getAngle();
    assertTrue(angle > 0.3);
    // `turn` returns values in [0, π], so the dragged angle is folded into that range before
    // comparing.
    assertEquals(Math.min(angle, 2 * Math.PI - angle), turn(c.getVector(), p.getVector(), image.getVector()), 1e-6);
    // the window measures the turn the other way round
    assertEquals(2 * Math.PI - angle, last(RotationMeasurement.class).getValue(), 1e-9);
  }

  @Test
  public void inversionInACircle() {
    mode(ModeManager.CIRCLE);
    // The circle is centred at (200, 200), with its rim through (260, 200).
    drag(200, 200, 260, 200);
    Circle circle = last(Circle.class);
    SpherePoint p = point(230, 170);
    isometry(IsometryManager.INVERSION);
    clickNear(circle, 200, 140);
    click(230, 170);
    InversionPoint image = (InversionPoint) canvas().getPoints().lastElement();
    double d = Coordinates.angle(circle.getCenter(), p.getVector());
    double e = Coordinates.angle(circle.getCenter(), image.getVector());
    // Inversion in a circle of radius R: tan(d/2) · tan(e/2) = tan²(R/2).
    assertEquals(Math.pow(Math.tan(circle.getAngle() / 2), 2), Math.tan(d / 2) * Math.tan(e / 2), 1e-9);
    assertEquals("D''", image.getLabel().getText());
  }

  @Test
  public void measuredRotationTurnsByTheMeasurement() {
    Measurement distance = distance();
    SpherePoint c = point(200, 200), p = point(230, 290);
    isometry(IsometryManager.MEASUREDROTATION);
    pressRow(distance);
    click(200, 200);
    click(230, 290);
    MeasuredRotationPoint image = (MeasuredRotationPoint) canvas().getPoints().lastElement();
    // The image is turned about c by the measured distance.
    assertEquals(distance.getValue(), turn(c.getVector(), p.getVector(), image.getVector()), 1e-6);
  }

  // Measurement menu

  @Test
  public void distanceOfPointsAQuarterTurnApart() {
    point(200, 200);
    point(0, 200);
    measure(MeasurementManager.DISTANCE);
    click(200, 200);
    // The quarter turn holds only if the click at (19, 200) picks the point placed from (0, 200).
    click(19, 200);
    assertEquals(Math.PI / 2, last(DistanceMeasurement.class).getValue(), 1e-9);
    assertTrue(window().isShowing());
  }

  @Test
  public void arcLengthOfASegment() {
    LineSegment s = segment(point(150, 200), point(260, 160));
    measure(MeasurementManager.SEGDIST);
    clickOn(s);
    // A segment's length is its angle.
    assertEquals(s.getAngle(), last(SegmentDistanceMeasurement.class).getValue(), 1e-12);
  }

  @Test
  public void angleBetweenTwoLines() {
    mode(ModeManager.LINE);
    drag(120, 120, 280, 300);
    Line l = last(Line.class);
    drag(120, 280, 300, 150);
    Line m = last(Line.class);
    measure(MeasurementManager.ANGLE);
    clickNear(l, 150, 150);
    clickNear(m, 150, 260);
    double angle = last(AngleMeasurement.class).getValue();
    double between = Coordinates.angle(l.getNormal(), m.getNormal());
    // Either the angle between the normals or its supplement is accepted.
    assertTrue(Math.abs(angle - between) < 1e-9 || Math.abs(angle - (Math.PI - between)) < 1e-9);
  }

  @Test
  public void anAngleFacingTheViewerHeadOnIsDrawnBetweenItsSidesAfterATurn() {
    mode(ModeManager.ROTATE);
    drag(200, 200, 60, 100);
    int x = canvas().getWidth() / 2, y = canvas().getHeight() / 2;
    SpherePoint v = point(x, y);
    LineSegment right = segment(v, point(x + 100, y)), down = segment(v, point(x + 70, y + 80));
    // A paint before measuring; the pixels that change between the two paints are the drawn angle
    // arc.
    BufferedImage sides = paint();
    measure(MeasurementManager.ANGLE);
    clickOn(right);
    clickOn(down);
    BufferedImage arc = paint();
    // on the screen the sides leave the vertex at 0 degrees and at side degrees, below 0
    double side = Math.toDegrees(Math.atan2(-80, 70));
    // The pixel distance from the centre to the view point at sin 0.06 gives the radius of the
    // circle that is scanned.
    double r = canvas().getCoordinates().toPix(new double[] {Math.sin(0.06), 0})[0] - x;
    boolean between = false;
    for (int deg = -180; deg < 180; deg++) {
      int px = (int) Math.round(x + r * Math.cos(Math.toRadians(deg)));
      int py = (int) Math.round(y - r * Math.sin(Math.toRadians(deg)));
      boolean drawn = arc.getRGB(px, py) != sides.getRGB(px, py);
      between |= drawn && deg > side && deg < 0;
      // A changed pixel more than 20 degrees outside the two sides fails, and the degree is given
      // in the message.
      assertFalse(deg + " degrees", drawn && (deg > 20 || deg < side - 20));
    }
    // At least one changed pixel must lie strictly between the sides.
    assertTrue(between);
  }

  LineSegment[] triangle() {
    SpherePoint a = point(150, 150), b = point(280, 170), c = point(200, 300);
    return new LineSegment[] {segment(a, b), segment(b, c), segment(c, a)};
  }

  @Test
  public void triangleSkipsTwinSegmentsAndItsAnglesExceedPiByTheArea() {
    SpherePoint q = point(300, 250), r = point(250, 320);
    segment(q, r);
    // Two segments with the same endpoints; a triangle click on the twin must not start a
    // measurement.
    LineSegment twin = segment(q, r);
    measure(MeasurementManager.TRIANGLE);
    clickOn(twin);
    LineSegment[] t = triangle();
    measure(MeasurementManager.TRIANGLE);
    for (LineSegment s : t) clickOn(s);
    double sum = 0;
    int angles = 0;
    for (Object o : canvas().getPlotables())
      if (o instanceof AngleMeasurement) {
        sum += ((AngleMeasurement) o).getValue();
        angles++;
      }
    // Only the real triangle adds angles, exactly three of them.
    assertEquals(3, angles);
    assertTrue(sum > Math.PI);
    // The area is the angle sum minus π.
    assertEquals(sum - Math.PI, last(AreaMeasurement.class).getValue(), 1e-9);
  }

  @Test
  public void holonomyOfATriangleIsItsArea() {
    LineSegment[] t = triangle();
    measure(MeasurementManager.TRIANGLE);
    for (LineSegment s : t) clickOn(s);
    double area = last(AreaMeasurement.class).getValue();
    measure(MeasurementManager.HOLONOMY);
    for (LineSegment s : t) clickOn(s);
    // The holonomy is reduced modulo 2π and folded into [0, π] to compare with the area.
    double holonomy = Math.abs(last(HolonomyMeasurement.class).getValue()) % (2 * Math.PI);
    assertEquals(area, Math.min(holonomy, 2 * Math.PI - holonomy), 1e-6);
  }

  @Test
  public void calculatorAsksAgainAfterAnErrorAndComputesOverMeasurements() throws Exception {
    distance();
    // "2+" raises an error dialog, OK dismisses it, and "m0*2" is expected to double the distance
    // measurement.
    Answers user = new Answers(text("2+"), button("OK"), text("m0*2"));
    measure(MeasurementManager.CALC);
    assertEquals("Expression Error", user.done().get(1));
    assertEquals(2 * last(DistanceMeasurement.class).getValue(), last(CalculatorMeasurement.class).getValue(), 1e-12);
    // seven digits before the point and three after
    user = new Answers(text("1000000"));
    measure(MeasurementManager.CALC);
    user.done();
    paint();
  }

  @Test
  public void coordinatesOfAPoint() {
    SpherePoint p = point(250, 150);
    measure(MeasurementManager.COORDINATES);
    click(250, 150);
    assertEquals(p.getVector()[0], last(XCoordinateMeasurement.class).getValue(), 1e-12);
    assertEquals(p.getVector()[1], last(YCoordinateMeasurement.class).getValue(), 1e-12);
    assertEquals(p.getVector()[2], last(ZCoordinateMeasurement.class).getValue(), 1e-12);
  }

  @Test
  public void theMeasurementMenuNamesEachItemOnce() {
    // Menu index 4; null entries are skipped, and each name is followed by '|'.
    JMenu menu = desk.getJMenuBar().getMenu(4);
    StringBuilder names = new StringBuilder();
    for (int i = 0; i < menu.getItemCount(); i++)
      if (menu.getItem(i) != null) names.append(menu.getItem(i).getText()).append('|');
    assertEquals("Distance|Segment Length|Angle|Triangle|Holonomy|Coordinates|Calculator...|"
                 + "Delete Measurement|Show Measurements|", names.toString());
  }

  @Test
  public void deleteMeasurementRemovesTheClickedRowUntilAnotherModeIsChosen() {
    Measurement d = distance();
    measure(MeasurementManager.DELETE);
    pressRow(d);
    // In delete mode a row press removes its measurement.
    assertFalse(canvas().getPlotables().contains(d));
    Measurement e = distance();
    measure(MeasurementManager.DELETE);
    mode(ModeManager.POINT);
    // Choosing another mode ends delete mode, so the press keeps the measurement.
    pressRow(e);
    assertTrue(canvas().getPlotables().contains(e));
  }

  @Test
  public void deletingARowOfAnotherFramesWindowTakesItFromThatFrame() {
    Measurement d = distance();
    ui.SphereCanvas first = canvas();
    measure(MeasurementManager.DELETE);
    ((filetools.AppFileTool) desk.getModeManager().getFileTool()).takeAction(0);
    pressRow(d);
    // A measurement is still removed from the canvas it belongs to after file item 0 runs.
    assertFalse(first.getPlotables().contains(d));
  }

  @Test
  public void showAndHideMeasurementsAlsoAfterTheCloseBox() {
    distance();
    assertTrue(window().isVisible());
    // SHOW switches the window's visibility each time it is chosen.
    measure(MeasurementManager.SHOW);
    assertFalse(window().isVisible());
    measure(MeasurementManager.SHOW);
    assertTrue(window().isVisible());
    // The close box hides the window, and SHOW brings it back.
    window().dispatchEvent(new WindowEvent(window(), WindowEvent.WINDOW_CLOSING));
    assertFalse(window().isVisible());
    measure(MeasurementManager.SHOW);
    assertTrue(window().isVisible());
  }
}
