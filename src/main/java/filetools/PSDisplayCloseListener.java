/*
 * Turns a windowClosing event on a PSDisplay into a call to its close(), so the close box acts
 * like the Close button.
 */
package filetools;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PSDisplayCloseListener extends WindowAdapter {
	/**
	 * Creates a new PSDisplayCloseListener object.
	 */
	PSDisplayCloseListener(PSDisplay aPSDisplay) {
		psdisplay = aPSDisplay;
	}
	private final PSDisplay psdisplay;
	public void windowClosing(WindowEvent evt) {
		psdisplay.close();
	}
}
