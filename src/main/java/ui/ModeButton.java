/*
 * A fixed 60x70 button for one drawing mode: selected, it shows a lowered border and its active
 * icon; otherwise it shows a raised border and its starting icon. A click sends its mode number
 * and message strings to the mode manager.
 */
package ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.BevelBorder;

import managers.ModeManager;

/**
 * This class describes the buttons in
 * the bottom-left control panel of this software.
 * @see ModeControls
 */
public
class ModeButton extends JButton {

  BevelBorder selected;
  BevelBorder unselected;
  int mode;
  ModeManager manager;
  Icon activeIcon;
  Icon inactiveIcon;
  String[] strings;

  /**
   * The given icon becomes the inactive icon. The active icon comes only from setActiveIcon.
   */
  public ModeButton(String label, Icon icon, int mode) {
    super(label,icon);
    this.inactiveIcon = icon;
    this.mode = mode;
    selected = new BevelBorder(BevelBorder.LOWERED);
    unselected = new BevelBorder(BevelBorder.RAISED);
    setBorder(unselected);
    setBackground(Color.lightGray);
    addActionListener
      (new ActionListener() {
        public void actionPerformed(ActionEvent e) { 
          // manager is read at click time, so setModeManager must be called before any click or
          // this line throws a NullPointerException.
          manager.setMode(mode);
          manager.setMessage(strings); 
        }
      });
    // Equal minimum, preferred and maximum sizes keep a BoxLayout from stretching or shrinking the
    // button.
    Dimension d = new Dimension(60,70);
    setMinimumSize(d);
    setPreferredSize(d);
    setMaximumSize(d);
    setVerticalTextPosition(BOTTOM);
    setHorizontalTextPosition(CENTER);
    // The look and feel's fill is switched off, but the component stays opaque, so the light grey
    // background set above is what gets painted.
    setContentAreaFilled(false);
    setFocusPainted(false);
    setOpaque(true);
  }

  public void setMessage(String[] strings) { this.strings = strings; }
  public void setModeManager(ModeManager manager) { this.manager = manager; }
  public void setActiveIcon(Icon icon) {this.activeIcon = icon; }

  public void setActive(boolean active) {
    if ( active ) {
      setBorder(selected);
      setIcon(activeIcon);
    } 
    else {
      setBorder(unselected);
      setIcon(inactiveIcon);
    }
  }
}
