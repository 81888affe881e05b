/*
 * Shows PostScript text in a 40 by 80 Courier text area with a close button below it. The button
 * and the window's close box, through PSDisplayCloseListener, both end in close(). The constructor
 * neither sizes nor shows the frame, so the caller has to do that.
 */
package filetools;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ui.Environment;

public class PSDisplay extends Frame {
	Button close;

	public PSDisplay(StringBuffer postscript) {
		super(Environment.messages.getString("postscriptOutput")); //$NON-NLS-1$

		setBackground(Color.white);

		TextArea text = new TextArea(40, 80);
		text.setFont(new Font("Courier", Font.PLAIN, 10)); //$NON-NLS-1$
		// The buffer's text is copied once here, so later changes to the buffer do not reach the
		// window.
		text.setText(postscript.toString());
		add("Center", text); //$NON-NLS-1$

		Panel p = new Panel();
		p.add(close = new Button(Environment.messages.getString("close"))); //$NON-NLS-1$
		close.setFont(new Font("Helvetica", Font.BOLD, 10)); //$NON-NLS-1$

		close.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					close();
				}
			});
		add("South", p); //$NON-NLS-1$
		this.addWindowListener(new PSDisplayCloseListener(this));
	}

	public void close() {
		hide();
		dispose();
	}
}
