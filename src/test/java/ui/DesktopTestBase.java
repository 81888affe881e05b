package ui;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

import managers.ModeManager;
import plotable.SpherePoint;

/**
 * Builds a real application desktop and drives its active canvas with mouse events, as a user
 * does.
 */
public abstract class DesktopTestBase {

  static final int CTRL = InputEvent.CTRL_DOWN_MASK;

  Desktop desk = newDesktop();

  static Desktop newDesktop() {
    ImageIcon[][] icons = Desktop.modeIcons();
    Desktop desk = new Desktop(icons[0], icons[1], 0);
    desk.pack();
    return desk;
  }

  SphereFrame frame() {
    return canvas().getSphereFrame();
  }

  /** The active frame's canvas, as the managers have it. */
  SphereCanvas canvas() {
    return desk.getModeManager().getMeasurementManager().getSphereCanvas();
  }

  void mode(int mode) {
    desk.getModeManager().setMode(mode);
  }

  void mouse(int id, int x, int y, int modifiers) {
    SphereCanvas c = canvas();
    c.dispatchEvent(new MouseEvent(c, id, 0, modifiers | InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
                                   false, MouseEvent.BUTTON1));
  }

  void click(int x, int y, int modifiers) {
    mouse(MouseEvent.MOUSE_PRESSED, x, y, modifiers);
    mouse(MouseEvent.MOUSE_RELEASED, x, y, modifiers);
  }

  void click(int x, int y) {
    click(x, y, 0);
  }

  void drag(int x1, int y1, int x2, int y2) {
    mouse(MouseEvent.MOUSE_PRESSED, x1, y1, 0);
    mouse(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, 0);
    mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, 0);
    mouse(MouseEvent.MOUSE_RELEASED, x2, y2, 0);
  }

  /** A new point at the pixel, made in Point mode. */
  SpherePoint point(int x, int y) {
    mode(ModeManager.POINT);
    click(x, y);
    return (SpherePoint) canvas().getPoints().lastElement();
  }

  float[] pixel(double[] world) {
    Coordinates c = canvas().getCoordinates();
    return c.toPix(c.transform(world));
  }

  /** The last object of the class among the plotables. */
  <T> T last(Class<T> type) {
    for (int i = canvas().getPlotables().size() - 1; i >= 0; i--)
      if (type.isInstance(canvas().getPlotables().elementAt(i)))
        return type.cast(canvas().getPlotables().elementAt(i));
    return null;
  }

  static double distance(double[] a, double[] b) {
    return Coordinates.angle(Coordinates.normalize(a), Coordinates.normalize(b));
  }

  static boolean on(double[] normal, double[] point) {
    return Math.abs(Coordinates.dot(normal, point)) < 1e-9;
  }
}
