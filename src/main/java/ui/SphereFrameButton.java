/*
 * A taskbar button bound to one SphereFrame whose click moves that frame on a step: an iconified
 * frame is restored, the selected frame is iconified, and any other frame is selected. Property
 * vetoes are ignored.
 */
package ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JButton;

/**
 * This class contains the buttons in the
 * 'taskbar' at the bottom of the desktop.
 * Each of them corresponds to a SphereFrame.
 */
public class SphereFrameButton extends JButton {

  SphereFrame frame;
  boolean visible = true;
  Taskbar taskbar;
  
  public SphereFrameButton(String label, SphereFrame frame) {
    super(label);
    this.frame = frame;
    setForeground(Color.black);
    setFont(new Font("Sans-Serif",Font.BOLD,10));
    addActionListener
      (new ActionListener() {
  	public void actionPerformed(ActionEvent e) {
  	  if (SphereFrameButton.this.frame.isIcon()) {
	    try {
	    	SphereFrameButton.this.frame.setIcon(false);
	    }
            catch (PropertyVetoException ex) {}
	  }
  	  else if (SphereFrameButton.this.frame.isSelected()) {
	    try {
	    	SphereFrameButton.this.frame.setIcon(true);
	    }
            catch (PropertyVetoException ex) {}
	  }
	  else {
	    try {
	    	SphereFrameButton.this.frame.setSelected(true);
	    }
            catch (PropertyVetoException ex) {}
	  }
       	}
      });
  }
  
  public void setTaskbar(Taskbar taskbar) {
    this.taskbar = taskbar; 
  }
  
  /**
   * Removes this button from the taskbar that registered itself in Taskbar.add, then lays out and
   * repaints the taskbar. Taskbar.add must have run first.
   */
  public void remove() {
    taskbar.remove(this);
    taskbar.revalidate();
    taskbar.repaint();
  }
}
