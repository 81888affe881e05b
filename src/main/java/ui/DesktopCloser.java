package ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JInternalFrame;

/**
 * What the desktop's close box does: the applet's desktop is hidden and kept for the next click
 * on its button, the application asks its file tool to exit.
 */
class DesktopCloser extends WindowAdapter {

  /**
   * Two shared closers, one for each style.
   */
  static final DesktopCloser Applet = new DesktopCloser(false);
  static final DesktopCloser Application = new DesktopCloser(true);

  boolean application;

  DesktopCloser(boolean application) {
    this.application = application;
  }

  public void windowClosing(WindowEvent e) {
    Desktop desk = (Desktop) e.getWindow();
    if (application) {
      // The file tool decides whether the program ends; the window is not hidden here.
      desk.getModeManager().getFileTool().exit();
      return;
    }
    JInternalFrame[] frames = desk.getInternalFrames();
    for (int i = 0; i < frames.length; i++)
      ((SphereFrame) frames[i]).getCanvas().stopSelectionThread();
    desk.setVisible(false);
  }
}
