package ui;

import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

import managers.MeasurementManager;
import managers.ModeManager;
import plotable.SpherePoint;
import tools.Measurement;

/**
 * Builds a real application desktop and drives its active canvas with mouse events, as a user
 * does.
 */
public abstract class DesktopTestBase {

  protected static final int CTRL = InputEvent.CTRL_DOWN_MASK;

  /**
   * JUnit builds a new instance per test, so each test gets its own desktop.
   */
  protected Desktop desk = newDesktop();

  protected static Desktop newDesktop() {
    ImageIcon[][] icons = Desktop.modeIcons();
    Desktop desk = new Desktop(icons[0], icons[1], 0);
    desk.pack();
    return desk;
  }

  protected static boolean onTaskbar(SphereFrame f) {
    return f.getSphereFrameButton().getParent() != null;
  }

  protected SphereFrame frame() {
    return canvas().getSphereFrame();
  }

  /** The active frame's canvas, as the managers have it. */
  protected SphereCanvas canvas() {
    // Taken through the manager so it follows whichever frame is active.
    return desk.getModeManager().getMeasurementManager().getSphereCanvas();
  }

  protected void mode(int mode) {
    desk.getModeManager().setMode(mode);
  }

  /** Paints the canvas, as the screen has before a user clicks. */
  protected BufferedImage paint() {
    SphereCanvas c = canvas();
    BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    c.paint(g);
    g.dispose();
    return image;
  }

  protected void mouse(int id, int x, int y, int modifiers) {
    SphereCanvas c = canvas();
    // Painting before each event means hit tests see the state drawn after the previous one, as on
    // screen.
    paint();
    // Button 1 is reported as held on every event, the release included.
    c.dispatchEvent(new MouseEvent(c, id, 0, modifiers | InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
                                   false, MouseEvent.BUTTON1));
  }

  protected void click(int x, int y, int modifiers) {
    mouse(MouseEvent.MOUSE_PRESSED, x, y, modifiers);
    mouse(MouseEvent.MOUSE_RELEASED, x, y, modifiers);
  }

  protected void click(int x, int y) {
    click(x, y, 0);
  }

  protected void drag(int x1, int y1, int x2, int y2) {
    mouse(MouseEvent.MOUSE_PRESSED, x1, y1, 0);
    // One drag event at the integer midpoint, e.g. (150 + 250) / 2 = 200, before the end.
    mouse(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, 0);
    mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, 0);
    mouse(MouseEvent.MOUSE_RELEASED, x2, y2, 0);
  }

  /** A new point at the pixel, made in Point mode. */
  protected SpherePoint point(int x, int y) {
    mode(ModeManager.POINT);
    click(x, y);
    // If the click adds no point, the previously last point comes back.
    return (SpherePoint) canvas().getPoints().lastElement();
  }

  /** Two new points and the distance measured between them. */
  protected Measurement distance() {
    point(150, 150);
    point(260, 170);
    desk.getModeManager().getMeasurementManager().takeAction(MeasurementManager.DISTANCE);
    click(150, 150);
    click(260, 170);
    return last(Measurement.class);
  }

  protected float[] pixel(double[] world) {
    Coordinates c = canvas().getCoordinates();
    return c.toPix(c.transform(world));
  }

  /** The last object of the class among the plotables. */
  protected <T> T last(Class<T> type) {
    for (int i = canvas().getPlotables().size() - 1; i >= 0; i--)
      if (type.isInstance(canvas().getPlotables().elementAt(i)))
        return type.cast(canvas().getPlotables().elementAt(i));
    // Null when no plotable has the class.
    return null;
  }

  protected static double distance(double[] a, double[] b) {
    // Normalizing lets vectors of any length be compared.
    return Coordinates.angle(Coordinates.normalize(a), Coordinates.normalize(b));
  }

  protected static boolean on(double[] normal, double[] point) {
    // Absolute tolerance; meaningful only for a unit normal and a unit point.
    return Math.abs(Coordinates.dot(normal, point)) < 1e-9;
  }
}
