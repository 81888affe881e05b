/*
 * A modal dialog that lets the user pick the front/back contrast with a ContrastEditCanvas. Apply
 * hands the slider value to Node.setContrast and calls Desktop.resetContrast before closing.
 * Cancel and closing the window leave the contrast untouched. It uses the AWT 1.0 event model of
 * handleEvent and action rather than listeners.
 */
package tools;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;

import managers.ModeManager;
import plotable.Node;

import ui.Desktop;
import ui.SphereCanvas;
import ui.SphereFrame;

public class ContrastEditor
	extends Dialog {

	Button apply;
	Button cancel;

	SphereCanvas canvas;
	ContrastEditCanvas display;

	public ContrastEditor(SphereFrame frame, SphereCanvas c) {
		super((Frame) frame.getParent(), "Edit Front/Back Contrast", true);

		this.canvas = c;

		setFont(new Font("Helvetica", Font.BOLD, 12));
		setLayout(new BorderLayout(10, 5));
		
		// An empty panel pads the top of the dialog.
		add("North", new Panel());

		display = new ContrastEditCanvas();
		add("Center", display);

		Panel buttonPanel = new Panel();
		buttonPanel.add(apply = new Button("Apply"));
		buttonPanel.add(cancel = new Button("Cancel"));
		add("South", buttonPanel);

	}
	
	public boolean handleEvent(Event e) {
		if (e.id == Event.WINDOW_DESTROY)
			closeWindow();
		return super.handleEvent(e);
	}

	/**
	 * Every exit path goes through here and puts the canvas into SELECTIONMODE after the dialog is
	 * disposed.
	 */
	public void closeWindow() {
		hide();
		dispose();
		canvas.setMode(ModeManager.SELECTIONMODE);
	}

	public boolean action(Event e, Object arg) {
		if (e.target == apply) {
			Node.setContrast(display.getValue());
			Desktop.resetContrast();
			closeWindow();
		} else if (e.target == cancel)
			closeWindow();

		// Returning true marks every action event as handled, so none propagates further.
		return true;
	}

}
