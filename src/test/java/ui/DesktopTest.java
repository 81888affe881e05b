/*
 * Drives a real desktop through DesktopTestBase's mouse events and checks each drawing mode:
 * point, rotate, line, segment, circle and move, plus undo and the taskbar button of a new frame.
 * Positions are checked by mapping a point's world vector back to pixels. Lines are checked by a
 * dot product with their normal that stays below 1e-9.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import managers.EditTool;
import managers.ModeManager;
import plotable.Circle;
import plotable.Label;
import plotable.Line;
import plotable.LineSegment;
import plotable.SpherePoint;

public class DesktopTest extends DesktopTestBase {

  @Test
  public void opensWithOneFrameInPointModeAndItsMenus() {
    assertEquals(1, desk.getInternalFrames().length);
    // A fresh desktop's menu bar has six menus, and the frame's message starts with the mode's
    // name.
    assertEquals(6, desk.getJMenuBar().getMenuCount());
    assertEquals(ModeManager.POINT, canvas().mode);
    assertEquals("Point", frame().getMessage().strings[0]);
  }

  @Test
  public void pointClickAddsALabelledPointUnderThePointer() {
    SpherePoint a = point(250, 150);
    assertEquals(1, canvas().getPoints().size());
    assertEquals("A", a.getLabel().getText());
    assertTrue(canvas().getPlotables().contains(a.getLabel()));
    // The new point sits under the click, since its vector maps back to within half a pixel of
    // (250, 150).
    assertEquals(250, pixel(a.getVector())[0], 0.5);
    assertEquals(150, pixel(a.getVector())[1], 0.5);
    // Labels run on in order: the second point added is named B.
    assertEquals("B", point(100, 200).getLabel().getText());
  }

  @Test
  public void ctrlClickPutsThePointOnTheBack() {
    mode(ModeManager.POINT);
    click(250, 150, CTRL);
    SpherePoint p = (SpherePoint) canvas().getPoints().lastElement();
    // With Ctrl held the point goes on the back of the sphere, so its view z is negative.
    assertTrue(canvas().getCoordinates().transform(p.getVector())[2] < 0);
    // a second Ctrl-click there hits it and adds nothing
    click(250, 150, CTRL);
    assertEquals(1, canvas().getPoints().size());
  }

  @Test
  public void rotateDragTurnsTheSphereAndWhatIsOnIt() {
    SpherePoint a = point(200, 200);
    mode(ModeManager.ROTATE);
    drag(200, 200, 280, 230);
    assertEquals(280, pixel(a.getVector())[0], 0.5);
    assertEquals(230, pixel(a.getVector())[1], 0.5);
    // A drag from (200,200) to (280,230) must carry the point under the grab to the release pixel,
    // and the state manager then holds a saved state.
    assertTrue(frame().getStateManager().hasState());
  }

  @Test
  public void lineDragDrawsTheGreatCircleThroughTwoNewPoints() {
    mode(ModeManager.LINE);
    drag(150, 200, 250, 120);
    Line line = last(Line.class);
    assertEquals(2, canvas().getPoints().size());
    for (Object p : canvas().getPoints()) {
      assertTrue(((SpherePoint) p).liesOnLine(line));
      assertTrue(on(line.getNormal(), ((SpherePoint) p).getVector()));
    }
  }

  @Test
  public void segmentDragEndsOnAnExistingPoint() {
    SpherePoint b = point(250, 200);
    mode(ModeManager.SEGMENT);
    drag(150, 200, 250, 200);
    LineSegment s = last(LineSegment.class);
    assertEquals(2, canvas().getPoints().size());
    // The drag ends on B, so no point is made there: there are two points in all, and the
    // segment's second end is B itself.
    assertSame(b, s.getP2());
    // The segment's angle equals the arc between its ends, which is the angle between their
    // normalized vectors.
    assertEquals(distance(s.getP1().getVector(), b.getVector()), s.getAngle(), 1e-9);
    // a drag that ends where it began draws nothing
    drag(150, 200, 150, 200);
    assertEquals(1, count(LineSegment.class));
  }

  @Test
  public void circleDragFromCentreToRadius() {
    mode(ModeManager.CIRCLE);
    drag(200, 200, 260, 200);
    Circle c = last(Circle.class);
    // The centre is the first point, made at the press, and the rim is the last point, made at the
    // release.
    SpherePoint centre = (SpherePoint) canvas().getPoints().firstElement();
    SpherePoint rim = (SpherePoint) canvas().getPoints().lastElement();
    assertEquals(distance(centre.getVector(), rim.getVector()), c.getAngle(), 1e-9);
    assertEquals(260, pixel(rim.getVector())[0], 0.5);
  }

  @Test
  public void moveDragsAPointAndTheLineFollows() {
    mode(ModeManager.LINE);
    drag(150, 200, 250, 200);
    Line line = last(Line.class);
    SpherePoint end = (SpherePoint) canvas().getPoints().lastElement();
    mode(ModeManager.MOVE);
    drag(250, 200, 230, 120);
    assertEquals(230, pixel(end.getVector())[0], 0.5);
    assertEquals(120, pixel(end.getVector())[1], 0.5);
    // After its end is moved to (230,120), the line still passes through that point, so the line
    // follows it.
    assertTrue(on(line.getNormal(), end.getVector()));
  }

  @Test
  public void undoTakesBackTheLastChange() {
    point(250, 150);
    point(150, 250);
    // Undo removes the second point together with its label, which leaves one of each.
    desk.getModeManager().getEditTool().takeAction(EditTool.UNDO);
    assertEquals(1, canvas().getPoints().size());
    assertEquals(1, count(Label.class));
  }

  @Test
  public void newFrameGetsATaskbarButtonThatIconifiesAndRestoresIt() {
    desk.setVisible(true);
    SphereFrame first = frame();
    ((filetools.AppFileTool) desk.getModeManager().getFileTool()).takeAction(0);
    SphereFrame second = frame();
    assertNotSame(first, second);
    // There is one taskbar button per frame; clicking the new frame's button iconifies it, and a
    // second click restores it.
    assertEquals(2, desk.taskbar.getComponentCount());
    second.getSphereFrameButton().doClick();
    assertTrue(second.isIcon());
    second.getSphereFrameButton().doClick();
    assertFalse(second.isIcon());
  }

  int count(Class<?> type) {
    int n = 0;
    for (Object o : canvas().getPlotables()) if (type.isInstance(o)) n++;
    return n;
  }
}
