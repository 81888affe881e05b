/*
 * Turns a windowClosing event on a SaveDialog into a call to its close(), so the close box acts
 * like Cancel: nothing is saved and the tool window stays open.
 */
package filetools;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SaveDialogCloseListener extends WindowAdapter {
	/**
	 * Creates a new SaveDialogCloseListener object.
	 */
	SaveDialogCloseListener(SaveDialog aSaveDialog) {
		savedialog = aSaveDialog;
	}
	private final SaveDialog savedialog;
	public void windowClosing(WindowEvent evt) {
		savedialog.close();
	}
}
