package filetools;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ui.Environment;

/**
 * Modal yes/no/cancel prompt for unsaved changes; the constructor blocks in show() until one of
 * the three choices or the close box disposes it.
 */
public class SaveDialog extends Dialog {
	Button save;
	Button quit;
	Button cancel;
	AppFileTool filetool;
	/**
	 * Creates a new SaveDialog object.
	 */
	public SaveDialog(Frame parent, AppFileTool filetool) {
		super(parent, Environment.messages.getString("saveChanges"), true); //$NON-NLS-1$

		this.filetool = filetool;
		setBackground(new Color(204, 204, 204));
		setForeground(Color.black);
		setLayout(new BorderLayout());
		setFont(new Font("Helvetica", Font.BOLD, 12)); //$NON-NLS-1$

		Panel p = new Panel();
		p.add(new Label(Environment.messages.getString("saveChanges"))); //$NON-NLS-1$
		add("Center", p); //$NON-NLS-1$

		p = new Panel();
		p.add(save = new Button(Environment.messages.getString("yes"))); //$NON-NLS-1$
		p.add(quit = new Button(Environment.messages.getString("no"))); //$NON-NLS-1$
		p.add(cancel = new Button(Environment.messages.getString("cancel"))); //$NON-NLS-1$
		add("South", p); //$NON-NLS-1$

		// Yes saves with takeAction(SAVE), then closes the tool window and this dialog.
		save.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					//Save!
					filetool.takeAction(AppFileTool.SAVE);

					//Close!
					filetool.closeWindow();
					close();
				}
			});
		// No closes the tool window without saving.
		quit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					//Close!
					filetool.closeWindow();
					close();
				}
			});
		// Cancel only closes the dialog and leaves the tool window open.
		cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					close();
				}
			});
		// The dialog is modal, so the listener has to be in place before show() blocks
		this.addWindowListener(new SaveDialogCloseListener(this));
		pack();
		show();
	}

	public void close() {
		hide();
		dispose();
	}
}
