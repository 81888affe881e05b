/*
 * A horizontal strip of frame buttons that registers itself with each button it adds.
 */
package ui;

import java.awt.Color;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.SoftBevelBorder;

public class Taskbar extends JPanel {

  public Taskbar() {
    setBackground(Color.lightGray);
    setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
    setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
  }
  
  /**
   * Anything that is not a SphereFrameButton fails the cast after it has already been added.
   */
  public void add(JComponent b) {
    super.add(b);
    ((SphereFrameButton) b).setTaskbar(this);
  }
}
