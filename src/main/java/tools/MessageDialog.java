/*
 * Modal message box with a label and an OK button, shown from the constructor, so construction
 * returns only after the dialog is hidden. It closes through the AWT 1.0 event methods handleEvent
 * and action.
 */
package tools;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

public class MessageDialog extends JDialog
{ Button done;
  public MessageDialog(JInternalFrame a, String s)
  { super((Frame)SwingUtilities.getAncestorOfClass(Frame.class, a), "Message", true);
    setBackground(new Color(204, 204, 204));
    setForeground(Color.black);
    setLayout(new BorderLayout());
    setFont(new Font("Helvetica", Font.BOLD, 12));
    Panel msg = new Panel();
    msg.add(new Label("    "+s));
    this.add("Center", msg);
    Panel controls = new Panel();
    controls.add(done = new Button("OK"));
    done.setForeground(new Color(51, 51, 255));
    this.add("South", controls);
    this.pack();
    show();
  }

  public boolean handleEvent(Event e)
  { if (e.id == Event.WINDOW_DESTROY)
    { hide();
      dispose();
      return true;
    }
    return super.handleEvent(e);
  }

  public boolean action(Event e, Object arg)
  { if (e.target == done)
    { hide();
      dispose();
      return true;
    }
    // Every other action is also reported as handled.
    return true;
  }

}
