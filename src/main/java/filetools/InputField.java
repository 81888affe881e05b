/*
 * A text field that turns its background white on any key press, clearing a colour that flagged
 * bad input.
 */
package filetools;

import java.awt.Color;
import java.awt.TextField;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class InputField
    extends TextField {

  public InputField(String label, int n) {
    super(label, n);
    addKeyListener(
        new KeyAdapter() {
          public void keyPressed(KeyEvent e) {
            setBackground(Color.white);
          }
        });
  }
}
