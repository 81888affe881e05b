/*
 * State shared by both File menu tools: the current frame and its canvas, the desktop and the menu
 * items, plus static options and labels that a subclass's static block fills and addMenuItems
 * reads.
 */
package filetools;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import ui.Desktop;
import ui.SphereCanvas;
import ui.SphereFrame;

public abstract class FileTool implements ActionListener {
	
  SphereCanvas canvas;
	
  SphereFrame frame;
	
  static int options;
	
  static String[] labels;
	
  JMenuItem[] items;
	
  Desktop desk;

  public void setSphereFrame(SphereFrame frame) {
    this.frame = frame;
    canvas = frame.getCanvas();
  }

  public abstract void addMenuItems(JMenu menu);

  public abstract boolean exit();

  public abstract boolean close(SphereFrame frame);

  public abstract void setPS(StringBuffer ps);

}
