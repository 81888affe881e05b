/*
 * A modal dialog that asks for a sphere radius in points and a PostScript or EPS format, has the
 * canvas render itself with toPS, and passes the result to the FileTool's setPS, so each menu tool
 * decides whether to save or show it. A radius that is not a positive number turns the field red
 * and keeps the dialog open, and typing in the field turns it white again.
 */
package filetools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ui.Environment;
import ui.SphereCanvas;

public class PSDialog
    extends JDialog {

  SphereCanvas canvas;

  FileTool filetool;

  JButton apply;

  JButton cancel;

  JTextField field;

  ButtonGroup cbg;

  JCheckBox[] cb;

  /**
   * PS and EPS index cb and are also the format code passed to toPS.
   */
  public static final int PS = 0;

  public static final int EPS = 1;

  public PSDialog(Frame frame, SphereCanvas canvas, FileTool filetool) {
    // true makes the dialog modal over the given owner frame.
    super(frame, Environment.messages.getString("postscriptOutput"), true);
    this.canvas = canvas;
    this.filetool = filetool;
    setBackground(Color.white);

    cbg = new ButtonGroup();

    cb = new JCheckBox[2];

    cb[PS] = new JCheckBox("PostScript (.ps)");
    cb[EPS] = new JCheckBox("Encapsulated PostScript (.eps)");

    cb[PS].setActionCommand("ps");
    cb[EPS].setActionCommand("eps");
    // The ButtonGroup makes the two boxes exclusive, and PS starts selected, so OK finds a
    // selection even if neither box is touched.
    cbg.add(cb[EPS]);
    cbg.add(cb[PS]);
    cbg.setSelected(cb[PS].getModel(), true);

    JPanel top = new JPanel();
    top.setLayout(new GridBagLayout());
    GridBagConstraints cnst = new GridBagConstraints();
    cnst.anchor = GridBagConstraints.WEST;
    cnst.insets = new Insets(2, 4, 2, 4);
    cnst.gridx = 0;
    cnst.gridy = 0;
    top.add(new JLabel(Environment.messages.getString("radiusInPoints") + ":"), cnst);

    cnst.gridx = 1;
    cnst.gridy = 0;
    field = new JTextField("150", 10);
    top.add(field, cnst);

    cnst.gridx = 0;
    cnst.gridy = 1;
    cnst.anchor = GridBagConstraints.EAST;
    top.add(new JLabel(Environment.messages.getString("format") + ":"), cnst);

    cnst.gridx = 1;
    cnst.gridy = 1;
    cnst.anchor = GridBagConstraints.WEST;
    top.add(cb[PS], cnst);

    cnst.gridx = 1;
    cnst.gridy = 2;
    top.add(cb[EPS], cnst);

    getContentPane().add(top, BorderLayout.CENTER);
    field.addKeyListener(
        new KeyAdapter() {
          public void keyPressed(KeyEvent e) {
            field.setBackground(Color.white);
          }
        });

    JPanel bottom = new JPanel();
    apply = new JButton(Environment.messages.getString("ok"));
    bottom.add(apply);
    cancel = new JButton(Environment.messages.getString("cancel"));
    bottom.add(cancel);
    getContentPane().add(bottom, BorderLayout.SOUTH);

    apply.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            double radius;
            try {
              // Double.valueOf accepts forms such as 150, 72.5 or 1e2; any other text marks the
              // field red and refocuses it.
              radius = Double.valueOf(field.getText()).doubleValue();
            } catch (NumberFormatException ex) {
              field.setBackground(Color.red);
              field.requestFocus();
              return;
            }
            // Zero and negative radii are rejected the same way.
            if (radius <= 0) {
              field.setBackground(Color.red);
              field.requestFocus();
              return;
            }
            String actionCommand = cbg.getSelection().getActionCommand();
            // The action commands set above map back to the constants; any command other than eps
            // gives PS.
            int f = PS;
            if (actionCommand.equals("eps")) {
              f = EPS;
            }
            StringBuffer postscript = PSDialog.this.canvas.toPS(radius, f);
            // setPS runs while this dialog is still showing, so a file chooser or message it opens
            // appears over it.
            filetool.setPS(postscript);
            PSDialog.this.setVisible(false);
            PSDialog.this.dispose();
          }
        });

    cancel.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            PSDialog.this.setVisible(false);
            PSDialog.this.dispose();
          }
        });

    // pack fixes the size first so the dialog can be centred on the owner; an 800 by 600 owner at
    // (0, 0) with a 300 by 150 dialog puts it at (250, 225).
    pack();
    Rectangle bounds = frame.getBounds();
    setBounds(
        bounds.x + ( (bounds.width - this.getWidth()) / 2),
        bounds.y + ( (bounds.height - this.getHeight()) / 2),
        this.getWidth(), this.getHeight());
  }

}
