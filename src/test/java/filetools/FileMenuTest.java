/*
 * Drives the application's file menu on a desktop from DesktopTestBase, with Answers scripting
 * each dialog an action opens and returning what it recorded of them. The tests save a figure and
 * open it again, comparing view, points, colours, labels and measurement values. They render
 * PostScript, EPS and printed pages into images and check pixel colours where known points
 * project. They also check that close and exit ask only about changed drawings. System.exit is
 * caught through a SecurityManager that throws Exit, and it is removed after every test.
 */
package filetools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static ui.Answers.button;
import static ui.Answers.file;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

import managers.EditTool;
import managers.MeasurementManager;
import managers.ModeManager;
import plotable.Circle;
import plotable.Label;
import plotable.LineSegment;
import plotable.Node;
import plotable.SpherePoint;
import tools.Measurement;
import ui.Answers;
import ui.Coordinates;
import ui.DesktopTestBase;
import ui.SphereCanvas;
import ui.SphereFrame;

public class FileMenuTest extends DesktopTestBase {

  /**
   * JUnit makes a new instance for each test, so each test writes into its own temporary
   * directory.
   */
  File dir = Files.createTempDirectory("sphere").toFile();
  SpherePoint a, b, c;

  public FileMenuTest() throws Exception {}

  AppFileTool files() {
    return (AppFileTool) desk.getModeManager().getFileTool();
  }

  MeasurementManager measures() {
    return desk.getModeManager().getMeasurementManager();
  }

  /**
   * The answers are set up before takeAction, since the dialogs come up during that call.
   */
  List<String> job(int item, Consumer<Window>... answers) throws InterruptedException {
    Answers user = new Answers(answers);
    files().takeAction(item);
    return user.done();
  }

  void clickOn(LineSegment s) {
    Coordinates co = canvas().getCoordinates();
    // The normalised sum of the end vectors is the middle of the shorter arc between them; it is
    // turned into view coordinates, then pixels, and rounded for the click.
    double[] middle = Coordinates.normalize(new double[] {
      s.getP1().getVector()[0] + s.getP2().getVector()[0],
      s.getP1().getVector()[1] + s.getP2().getVector()[1],
      s.getP1().getVector()[2] + s.getP2().getVector()[2]});
    float[] p = co.toPix(co.transform(middle));
    click(Math.round(p[0]), Math.round(p[1]));
  }

  /**
   * Points on the front and the back, a line, two segments, a circle facing the viewer, a shown
   * label, a distance, an angle and a calculator measurement, and a turned view.
   */
  void figure() throws Exception {
    a = point(250, 150);
    b = point(150, 250);
    // Ctrl puts c on the far side of the sphere, where it is painted through the mask.
    click(300, 300, CTRL);
    c = (SpherePoint) canvas().getPoints().lastElement();
    mode(ModeManager.LINE);
    drag(250, 150, 150, 250);
    mode(ModeManager.SEGMENT);
    drag(150, 250, 300, 200);
    // bd and be both start at b, so they make the angle measured below.
    LineSegment bd = last(LineSegment.class);
    drag(150, 250, 130, 130);
    LineSegment be = last(LineSegment.class);
    mode(ModeManager.CIRCLE);
    // A circle around the centre with its rim 15 pixels away.
    drag(200, 200, 215, 200);
    desk.getModeManager().getEditTool().takeAction(EditTool.SHOWLABEL);
    click(250, 150);
    measures().takeAction(MeasurementManager.DISTANCE);
    click(250, 150);
    click(150, 250);
    measures().takeAction(MeasurementManager.ANGLE);
    clickOn(bd);
    clickOn(be);
    // A calculator measurement of twice the first measurement.
    Answers user = new Answers(Answers.text("m0*2"));
    measures().takeAction(MeasurementManager.CALC);
    user.done();
    mode(ModeManager.ROTATE);
    drag(200, 200, 230, 190);
  }

  static Vector<Object> drawn(SphereCanvas canvas) {
    Vector<Object> v = new Vector<>();
    // Labels are left out; the other plotables are compared by position, class and colour.
    for (Object o : canvas.getPlotables()) if (!(o instanceof Label)) v.add(o);
    return v;
  }

  @Test
  public void saveThenOpenGivesBackTheSameFigure() throws Exception {
    figure();
    SphereCanvas before = canvas();
    File f = new File(dir, "figure.ssp");
    job(AppFileTool.SAVE, file(f));
    // Saving names the frame after its file.
    assertEquals("figure.ssp", frame().getTitle());
    job(AppFileTool.OPEN, file(f));
    SphereCanvas after = canvas();
    assertNotSame(before, after);
    // The drawing opens into a second frame beside the first.
    assertEquals(2, desk.getInternalFrames().length);
    // The three rows of the view matrix, so the turn made at the end of figure must come back too.
    for (int i = 0; i < 3; i++)
      assertArrayEquals(before.getCoordinates().getCTM()[i], after.getCoordinates().getCTM()[i], 1e-12);
    assertEquals(before.getPoints().size(), after.getPoints().size());
    for (int i = 0; i < before.getPoints().size(); i++) {
      SpherePoint p = (SpherePoint) before.getPoints().get(i), q = (SpherePoint) after.getPoints().get(i);
      assertArrayEquals(p.getVector(), q.getVector(), 1e-12);
      assertEquals(p.getColor(), q.getColor());
      assertEquals(p.getLabel().getText(), q.getLabel().getText());
      assertEquals(p.getLabel().getDisplay(), q.getLabel().getDisplay());
    }
    assertTrue(((SpherePoint) after.getPoints().get(0)).getLabel().getDisplay());
    Vector<Object> p = drawn(before), q = drawn(after);
    assertEquals(p.size(), q.size());
    int measurements = 0;
    for (int i = 0; i < p.size(); i++) {
      assertSame(p.get(i).getClass(), q.get(i).getClass());
      assertEquals(((Node) p.get(i)).getColor(), ((Node) q.get(i)).getColor());
      if (p.get(i) instanceof Measurement) {
        measurements++;
        assertEquals(((Measurement) p.get(i)).getValue(), ((Measurement) q.get(i)).getValue(), 1e-12);
      }
    }
    // The distance, the angle and the calculator measurement.
    assertEquals(3, measurements);
  }

  @Test
  public void openOfAMissingFileOrOfOtherTextGivesTheReadErrorAndChangesNothing() throws Exception {
    point(250, 150);
    File text = new File(dir, "notes.ssp");
    try (FileWriter w = new FileWriter(text)) {
      w.write("not a drawing\n");
    }
    for (File f : new File[] {new File(dir, "missing.ssp"), text}) {
      // The second dialog is the error message, after the file chooser.
      assertEquals("Read Error", job(AppFileTool.OPEN, file(f), button("OK")).get(1));
      assertEquals(1, desk.getInternalFrames().length);
      assertEquals(1, canvas().getPoints().size());
    }
  }

  @Test
  public void aFailedOpenIntoTheUnusedFrameLeavesItWithoutAFileSoSaveAsks() throws Exception {
    File text = new File(dir, "notes.ssp");
    Files.writeString(text.toPath(), "not a drawing\n");
    job(AppFileTool.OPEN, file(text), button("OK"));
    point(250, 150);
    // Save still asks for a file, and Cancel leaves the unreadable file as it was, so the failed
    // open did not bind the frame to it.
    job(AppFileTool.SAVE, button("Cancel"));
    assertEquals("not a drawing\n", Files.readString(text.toPath()));
  }

  @Test
  public void aHolonomyOfTwoSegmentsIsSavedSoThatItOpens() throws Exception {
    point(250, 150);
    point(150, 250);
    mode(ModeManager.SEGMENT);
    // Two segments between the same two points, drawn in opposite directions.
    drag(250, 150, 150, 250);
    drag(150, 250, 250, 150);
    measures().takeAction(MeasurementManager.HOLONOMY);
    click(200, 200);
    assertTrue(last(tools.Holonomy.class) != null);
    File f = new File(dir, "twogon.ssp");
    job(AppFileTool.SAVE, file(f));
    job(AppFileTool.OPEN, file(f));
    assertEquals(2, desk.getInternalFrames().length);
    assertTrue(last(tools.Holonomy.class) != null);
  }

  /** Renders a PostScript file with Ghostscript at 72 dpi. */
  static BufferedImage render(File ps, String... options) throws Exception {
    File png = new File(ps.getPath() + ".png");
    String[] command = {"gs", "-q", "-dSAFER", "-dBATCH", "-dNOPAUSE", "-sDEVICE=png16m", "-r72",
                        "-sOutputFile=" + png};
    Vector<String> all = new Vector<>(Arrays.asList(command));
    all.addAll(Arrays.asList(options));
    all.add(ps.getPath());
    // Errors go to the same stream, so the assertions below show Ghostscript's whole output when
    // it fails.
    Process gs = new ProcessBuilder(all).redirectErrorStream(true).start();
    String out = new String(gs.getInputStream().readAllBytes());
    assertEquals(out, 0, gs.waitFor());
    assertFalse(out, out.contains("Error"));
    return ImageIO.read(png);
  }

  Color colourAt(BufferedImage image, SpherePoint p, double radius, double cx, double cy) {
    double[] v = canvas().getCoordinates().transform(p.getVector());
    // View x and y are scaled by the radius about the centre; y is subtracted because image rows
    // run downwards.
    return new Color(image.getRGB((int) Math.round(cx + radius * v[0]),
                                  (int) Math.round(cy - radius * v[1])));
  }

  @Test
  public void postScriptAndEncapsulatedPostScriptRenderTheFigure() throws Exception {
    figure();
    File ps = new File(dir, "figure.ps");
    job(AppFileTool.PRINTPS, button("OK"), file(ps));
    BufferedImage page = render(ps);
    // the page's centre, Ghostscript's paper being A4 or letter
    int cy = page.getHeight() - 396;
    Color front = colourAt(page, a, 150, 306, cy), back = colourAt(page, c, 150, 306, cy);
    assertEquals(Node.pointColor, front);
    // The point on the back is seen through the mask, so its green must be more than 40 above the
    // front point's.
    assertTrue(back.getGreen() > front.getGreen() + 40);

    File eps = new File(dir, "figure.eps");
    job(AppFileTool.PRINTPS, w -> {
      button("Encapsulated PostScript (.eps)").accept(w);
      button("OK").accept(w);
    }, file(eps));
    String text = new String(Files.readAllBytes(eps.toPath()));
    // A radius of 150 plus the 40-point margin on each side gives 380.
    assertTrue(text.startsWith("%!PS-Adobe-3.0 EPSF-3.0\n%%BoundingBox: 0 0 380 380"));
    // -dEPSCrop crops the page to the bounding box, so the sphere's centre is at 190, 190.
    BufferedImage picture = render(eps, "-dEPSCrop");
    assertEquals(380, picture.getWidth());
    assertEquals(Node.pointColor, colourAt(picture, a, 150, 190, 190));
  }

  @Test
  public void aCircleFacingTheViewerWritesValidPostScript() throws Exception {
    mode(ModeManager.CIRCLE);
    drag(200, 200, 250, 200);
    StringBuffer ps = canvas().toPS(150, PSDialog.PS);
    File f = new File(dir, "circle.ps");
    Files.write(f.toPath(), ps.toString().getBytes());
    BufferedImage page = render(f);
    // the circle passes opposite its rim point on the page
    double r = 150 * Math.sin(last(Circle.class).getAngle());
    assertEquals(last(Circle.class).getColor(), new Color(page.getRGB((int) Math.round(306 - r), page.getHeight() - 396)));
  }

  // the default page, and the sphere's centre and radius on it
  PageFormat format = new PageFormat();
  double cx = format.getImageableX() + format.getImageableWidth() / 2;
  double cy = format.getImageableY() + format.getImageableHeight() / 2;
  /**
   * A 25-point margin inside the smaller side of the printable area.
   */
  double s = Math.min(format.getImageableWidth(), format.getImageableHeight()) / 2 - 25;

  /** The canvas printed onto an image of the default page. */
  BufferedImage printed() throws Exception {
    PrintTool[] tool = new PrintTool[1];
    // the machine has no printer, or the user cancels the print dialog
    Answers user = new Answers(button("Cancel", "OK"));
    tool[0] = new PrintTool(canvas());
    user.done();
    // The page starts white, so any pixel not white afterwards was drawn by print.
    BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(),
                                           BufferedImage.TYPE_INT_RGB);
    Graphics2D g = page.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, page.getWidth(), page.getHeight());
    // Page index 0 is the only page the drawing is printed on.
    tool[0].print(g, format, 0);
    return page;
  }

  @Test
  public void printDrawsTheFigureOnThePage() throws Exception {
    figure();
    BufferedImage page = printed();
    Color front = colourAt(page, a, s, cx, cy), back = colourAt(page, c, s, cx, cy);
    assertEquals(Node.pointColor, front);
    // A printed point on the back takes its back colour instead of being covered by a mask.
    assertEquals(Node.getBackColor(Node.pointColor), back);
  }

  /** The unit tangent at v of the great circle from v towards p. */
  static double[] towards(double[] v, double[] p) {
    // v × p is the normal of the great circle through v and p; crossing it again with v gives the
    // tangent at v pointing along that circle towards p.
    return Coordinates.normalize(Coordinates.cross(Coordinates.cross(v, p), v));
  }

  @Test
  public void aPrintedAngleArcEndsOnItsTwoSidesAfterATurn() throws Exception {
    a = point(200, 200);
    mode(ModeManager.SEGMENT);
    drag(200, 200, 300, 180);
    LineSegment ab = last(LineSegment.class);
    drag(200, 200, 230, 300);
    LineSegment ac = last(LineSegment.class);
    measures().takeAction(MeasurementManager.ANGLE);
    clickOn(ab);
    clickOn(ac);
    mode(ModeManager.ROTATE);
    drag(200, 200, 60, 100);
    BufferedImage page = printed();
    // at A, towards B is 0 degrees and towards C is side, below 0
    double[] v = a.getVector(), e1 = towards(v, ab.getP2().getVector()), e2 = Coordinates.cross(v, e1);
    double[] u = towards(v, ac.getP2().getVector());
    // C's side measured from e1 towards e2; the setup makes it negative.
    double side = Math.toDegrees(Math.atan2(Coordinates.dot(u, e2), Coordinates.dot(u, e1)));
    // the arc, 0.06 from A, is drawn between the sides and not past either
    boolean between = false;
    // Directions from 40 degrees below the side to 39 degrees, each sampled 0.06 radians from A.
    for (int deg = (int) side - 40; deg < 40; deg++) {
      double f = Math.toRadians(deg);
      double[] w = new double[3];
      for (int i = 0; i < 3; i++)
        w[i] = Math.cos(0.06) * v[i] + Math.sin(0.06) * (Math.cos(f) * e1[i] + Math.sin(f) * e2[i]);
      boolean drawn = !colourAt(page, new SpherePoint(w), s, cx, cy).equals(Color.white);
      // Ink strictly between the two sides shows the arc is there.
      between |= drawn && deg > side && deg < 0;
      // Ink more than 20 degrees outside either side means the arc runs past it.
      assertFalse(deg + " degrees", drawn && (deg > 20 || deg < side - 20));
    }
    assertTrue(between);
  }

  @Test
  public void closeAsksOnlyAboutAChangedDrawingAndCancelKeepsIt() throws Exception {
    SphereFrame first = frame();
    // An unchanged drawing closes with no dialog at all.
    assertEquals(0, job(AppFileTool.CLOSE).size());
    assertTrue(first.isClosed());

    files().takeAction(AppFileTool.NEW);
    point(250, 150);
    SphereFrame changed = frame();
    assertEquals(1, job(AppFileTool.CLOSE, button("Cancel")).size());
    assertFalse(changed.isClosed());
    // Cancel keeps both the frame and its taskbar button.
    assertTrue(onTaskbar(changed));

    job(AppFileTool.CLOSE, button("No"));
    assertTrue(changed.isClosed());
    assertFalse(onTaskbar(changed));

    files().takeAction(AppFileTool.NEW);
    point(250, 150);
    SphereFrame full = frame();
    // a write that fails, as on a full disk, is reported and keeps the drawing
    job(AppFileTool.CLOSE, button("Yes"), file(new File("/dev/full")), button("OK"));
    assertFalse(full.isClosed());
    job(AppFileTool.CLOSE, button("No"));

    files().takeAction(AppFileTool.NEW);
    point(250, 150);
    File f = new File(dir, "kept.ssp");
    job(AppFileTool.CLOSE, button("Yes"), file(f));
    // Yes saves to the chosen file before the frame closes.
    assertTrue(f.length() > 0);
  }

  /**
   * A SecurityException, so throwing it from checkExit carries it out of System.exit and up
   * through job.
   */
  static class Exit extends SecurityException {}

  @After
  public void allowExit() {
    // Without this, later tests and JUnit itself could not exit.
    System.setSecurityManager(null);
  }

  void exitFails(Consumer<Window>... answers) throws Exception {
    System.setSecurityManager(new SecurityManager() {
      // Every other permission is allowed, so only exiting is blocked.
      public void checkPermission(Permission p) {}
      public void checkExit(int status) { throw new Exit(); }
    });
    try {
      job(AppFileTool.EXIT, answers);
      fail("the program went on");
    } catch (Exit e) {
    }
  }

  @Test
  public void exitEndsAtOnceWhenAllIsSavedAndAsksOtherwise() throws Exception {
    // A fresh desktop has nothing unsaved, so exit is reached with no dialog.
    exitFails();
    desk = newDesktop();
    point(250, 150);
    // Cancel keeps the program running and the window displayable.
    job(AppFileTool.EXIT, button("Cancel"));
    assertTrue(desk.isDisplayable());
    // Yes, then Save As cancelled: the drawing is not lost
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission p) {}
      public void checkExit(int status) { throw new Exit(); }
    });
    Answers user = new Answers(button("Yes"), button("Yes"), button("Cancel"));
    // exit returns false here; had it called System.exit, Exit would have been thrown instead.
    assertFalse(files().exit());
    user.done();
    // No drops the changes, and the program goes on to exit.
    exitFails(button("No"));
  }
}
