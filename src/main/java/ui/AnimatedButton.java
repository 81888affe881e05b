package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import images.tiles.TileDisplay;

/**
 * The applet's button: a turning tiled sphere that opens the applet's desktop when clicked.
 * @see SphereApplet
 */
class AnimatedButton extends JButton implements ActionListener {

  TileDisplay display = new TileDisplay();
  /**
   * Ticks every 50 ms, so the sphere turns 20 times a second.
   */
  Timer timer = new Timer(50, this);

  AnimatedButton() {
    super(Environment.messages.getString("programName"));
    setIcon(new ImageIcon(display.getImage()));
    setVerticalTextPosition(BOTTOM);
    setHorizontalTextPosition(CENTER);
    addActionListener(this);
    timer.start();
  }

  /**
   * A tick of the timer turns the sphere; a click makes the applet's mode icons once and opens
   * its desktop.
   */
  public void actionPerformed(ActionEvent e) {
    // The timer and clicks share this listener; the event source tells them apart.
    if (e.getSource() == timer) {
      display.spin();
      setIcon(new ImageIcon(display.getImage()));
      return;
    }
    // The button must sit inside a SphereApplet, or applet is null here.
    SphereApplet applet = (SphereApplet) SwingUtilities.getAncestorOfClass(SphereApplet.class, this);
    // The icons are made on the first click only; later clicks reuse them.
    if (applet.active == null) {
      ImageIcon[][] icons = Desktop.modeIcons();
      applet.active = icons[0];
      applet.inactive = icons[1];
    }
    new OpenDesktopListener(applet).actionPerformed(e);
  }

  void stop() {
    timer.stop();
  }
}
