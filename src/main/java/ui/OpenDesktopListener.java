package ui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class implements the action
 * when the 'animated button' from the
 * applet is clicked.
 */
class OpenDesktopListener implements ActionListener {

	private final SphereApplet applet;
	OpenDesktopListener(SphereApplet applet) {
		this.applet = applet;
	}
	public void actionPerformed(ActionEvent e) {
		// Only one desktop is made per applet; later clicks just show it again.
		if (applet.desktop!=null) {
			if (!applet.desktop.isVisible()) applet.desktop.setVisible(true);
			return;
		}
		applet.desktop = new Desktop(applet.active,applet.inactive,1);
		applet.desktop.addWindowListener(DesktopCloser.Applet);
		applet.desktop.pack();
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the packed window on the screen.
		int x = (d.width - applet.desktop.getWidth())/2;
		int y = (d.height - applet.desktop.getHeight())/2;
		applet.desktop.setBounds(x,y,applet.desktop.getWidth(),applet.desktop.getHeight());
		applet.desktop.setVisible(true);
	}
}
