/*
 * A reduced File menu with New, PostScript output, Close and Exit, and no way to open or save
 * files. PostScript from PSDialog is shown in a read-only text area instead of being written to
 * disk. close always lets a frame go without asking, and the Exit item stops the selection thread
 * and hides the desktop rather than ending the JVM.
 */
package filetools;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import ui.Desktop;
import ui.Environment;
import ui.SphereFrame;

public class NetFileTool
    extends FileTool {

  /**
   * Indexes into labels and items as well as switch cases; they must stay 0 to 3 to fit options =
   * 4.
   */
  static final int NEW = 0;
  static final int PRINTPS = 1;
  static final int CLOSE = 2;
  static final int EXIT = 3;

  static {
    options = 4;
    labels = new String[ options];
    labels[NEW] = Environment.messages.getString("new");
    labels[PRINTPS] = Environment.messages.getString("printPS");
    labels[CLOSE] = Environment.messages.getString("close");
    labels[EXIT] = Environment.messages.getString("exit");
  }

  public NetFileTool(Desktop desk) {
    this.desk = desk;
  }

  public void addMenuItems(JMenu menu) {
    items = new JMenuItem[ options];
    for (int i = 0; i < options; ++i) {
      // Here menu order is index order; only New, Close and Exit get Ctrl shortcuts.
      menu.add(items[i] = new JMenuItem(labels[i]));
      items[i].addActionListener(this);
    }

    items[NEW].setAccelerator(
        KeyStroke.getKeyStroke(
            KeyEvent.VK_N, ActionEvent.CTRL_MASK, false));
    items[CLOSE].setAccelerator(
        KeyStroke.getKeyStroke(
            KeyEvent.VK_W, ActionEvent.CTRL_MASK, false));
    items[EXIT].setAccelerator(
        KeyStroke.getKeyStroke(
            KeyEvent.VK_X, ActionEvent.CTRL_MASK, false));

  }

  public void actionPerformed(ActionEvent event) {
    int index = -1;
    for (int i = 0; i < options; ++i) {
      if (event.getSource() == items[i]) {
        index = i;
      }
    }
    if (index == -1) {
      return;
    }

    switch (index) {
      case NEW:
        desk.addNewFrame();
        break;
      case PRINTPS: {
        // The dialog is modal, so setVisible(true) blocks until OK or Cancel disposes it.
        JDialog box = new PSDialog(desk, canvas, this);
        box.setVisible(true);
      }
        break;
      case CLOSE:
        try {
          // A vetoed or failed close is swallowed and the frame stays open.
          frame.setClosed(true);
        } catch (Exception e) {}
        break;
      case EXIT:
        //Shut down the animation thread.
        canvas.stopSelectionThread();
        // The menu's Exit only hides the desktop; it does not call exit(), which hides and
        // disposes the current frame instead.
        desk.setVisible(false);
        break;
    }

  }

  public boolean close(SphereFrame frame) {
    return true;
  }

  @SuppressWarnings("deprecation")
  public boolean exit() {
    //Shut down the animation thread.
    canvas.stopSelectionThread();
    frame.hide();
    frame.dispose();
    return true;
  }

  /**
   * Shows the PostScript output in a read-only text area.
   *
   * @param ps StringBuffer
   */
  public void setPS(StringBuffer ps) {
    // Monospaced text in a 40 by 80 scrolling area keeps the PostScript layout readable; the
    // message dialog blocks until it is dismissed.
    JTextArea text = new JTextArea(40, 80);
    text.setEditable(false);
    text.setFont(new Font("Monospaced", Font.PLAIN, 10));
    text.setText(ps.toString());
    JScrollPane pane = new JScrollPane(text);
    JOptionPane.showMessageDialog(desk, pane,
                                  Environment.messages.getString(
        "postscriptOutput"),
                                  JOptionPane.PLAIN_MESSAGE);
  }
}
