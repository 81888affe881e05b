package ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyVetoException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import images.ImageFactory;
import managers.HelpManager;
import managers.ModeManager;
import plotable.Node;

/**
 * The program's window: the mode buttons, the menus, the drawing frames and their taskbar.
 * Style 0 is the application, any other style the applet.
 * @see SphereFrame
 */
public class Desktop extends JFrame {

  /**
   * Every Desktop, application or applet, adds itself here when built; resetContrast walks them
   * all.
   */
  static Vector desktops = new Vector();

  ModeManager modeManager;
  ModeControls controls;
  JDesktopPane desktopPane = new JDesktopPane();
  Taskbar taskbar = new Taskbar();
  int frameCount = 0;

  public Desktop(ImageIcon[] active, ImageIcon[] inactive, int style) {
    super(Environment.messages.getString("programName"));
    // The mode manager comes first, because the menus below take their items from its tools.
    modeManager = new ModeManager(style, this);
    controls = new ModeControls(active, inactive, modeManager);
    JMenuBar bar = new JMenuBar();
    modeManager.getFileTool().addMenuItems(menu(bar, "fileMenu"));
    modeManager.getEditTool().addMenuItems(menu(bar, "editMenu"));
    modeManager.getConstructionManager().addMenuItems(menu(bar, "constructionMenu"));
    modeManager.getIsometryManager().addMenuItems(menu(bar, "isometryMenu"));
    modeManager.getMeasurementManager().addMenuItems(menu(bar, "measurementMenu"));
    new HelpManager(this).addMenuItems(menu(bar, "helpMenu"));
    setJMenuBar(bar);
    desktopPane.setPreferredSize(new Dimension(640, 560));
    getContentPane().add(controls, BorderLayout.WEST);
    getContentPane().add(desktopPane, BorderLayout.CENTER);
    getContentPane().add(taskbar, BorderLayout.SOUTH);
    // the closer decides, and may keep the window open
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    desktops.addElement(this);
    // The first drawing opens only once the pane, controls and taskbar are in place.
    addNewFrame();
  }

  static JMenu menu(JMenuBar bar, String key) {
    return bar.add(new JMenu(Environment.messages.getString(key)));
  }

  /**
   * Opens a new drawing, with its taskbar button, as the active frame in its starting mode.
   */
  public void addNewFrame() {
    // frameCount counts up on every new frame, so the first title ends in 1.
    SphereFrame frame = new SphereFrame(Environment.messages.getString("untitled") + " "
                                        + (++frameCount), this, modeManager);
    frame.pack();
    // Frames 1 to 4 sit 20 to 80 pixels in; the fifth goes back to 0, so the cascade repeats every
    // five.
    frame.setLocation(20 * (frameCount % 5), 20 * (frameCount % 5));
    desktopPane.add(frame);
    taskbar.add(frame.getSphereFrameButton());
    taskbar.revalidate();
    frame.setVisible(true);
    try {
      // The frame must be added and visible before it can be selected. A veto is ignored, leaving
      // another frame active.
      frame.setSelected(true);
    } catch (PropertyVetoException e) {}
    // The mode is set up for the frame only after it is selected.
    modeManager.initializeMode(frame.getMode());
  }

  public JInternalFrame[] getInternalFrames() {
    return desktopPane.getAllFrames();
  }

  public ModeManager getModeManager() {
    return modeManager;
  }

  /**
   * Every drawing of every desktop takes the back colours of the new contrast.
   */
  public static void resetContrast() {
    for (int d = 0; d < desktops.size(); d++) {
      JInternalFrame[] frames = ((Desktop) desktops.elementAt(d)).getInternalFrames();
      for (int f = 0; f < frames.length; f++) {
        SphereCanvas canvas = ((SphereFrame) frames[f]).getCanvas();
        // A copy, so adding the points does not grow the canvas's own plotables list.
        Vector nodes = new Vector(canvas.getPlotables());
        nodes.addAll(canvas.getPoints());
        for (int i = 0; i < nodes.size(); i++) {
          Node n = (Node) nodes.elementAt(i);
          // Setting each node's own colour again is what makes it take the back colours of the new
          // contrast.
          n.setColor(n.getColor());
        }
        canvas.repaint();
      }
    }
  }

  /**
   * The icons of the six mode buttons, active ones first; both of a type are made together,
   * since the circle's changes the sample points of the icons after it.
   */
  static ImageIcon[][] modeIcons() {
    ImageIcon[][] icons = new ImageIcon[2][6];
    for (int i = 0; i < 6; i++) {
      icons[0][i] = ImageFactory.getImage(i, true);
      icons[1][i] = ImageFactory.getImage(i, false);
    }
    return icons;
  }

  /**
   * Starts the application; the arguments are the applet's settings, a language code and
   * professional.
   */
  public static void main(String[] args) {
    for (int i = 0; i < args.length; i++) {
      // Every other argument is taken as a language code, and the last one wins. This runs before
      // the first Desktop reads any texts.
      if (args[i].equals("professional")) Environment.setProfessional();
      else Environment.setLanguage(args[i]);
    }
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ImageIcon[][] icons = modeIcons();
        // Style 0 is the application.
        Desktop desk = new Desktop(icons[0], icons[1], 0);
        desk.addWindowListener(DesktopCloser.Application);
        desk.pack();
        desk.setLocationRelativeTo(null);
        desk.setVisible(true);
      }
    });
  }
}
