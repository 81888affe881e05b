package ui;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;

/**
 * This class describes the applet to
 * launch and run this application.
 * @see Desktop
 */
public
class SphereApplet extends JApplet {
	
  JButton open;
  ImageIcon[] active, inactive;
  Desktop desktop;
  AnimatedButton button;

/**
    * Initializes the applet and adds the 'animated button'
    * which starts up the java application (in an own window).
    * @see AnimatedButton
    */
	public void init() {
		setBackground(Color.white);
		if (getParameter("language") != null) {
			Environment.setLanguage(getParameter("language"));
		}
		try {
			// A missing mode parameter throws on equals; the catch treats that as the default
			// mode.
			if (getParameter("mode").equals("professional")) {
				Environment.setProfessional();
			}
		} catch (Exception e) {}
		// The button is kept so stop can reach it.
		getContentPane().add(button = new AnimatedButton());
	}
	
	public void stop() { button.stop(); }
}
