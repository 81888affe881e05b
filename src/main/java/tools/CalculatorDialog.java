/*
 * Modal dialog that reads an expression over existing measurements and, when it parses, adds a
 * CalculatorMeasurement for it to the measurement frame and sphere canvas. The Apply button or
 * Enter in the text field submits the text. A parse failure shows an error box and leaves the
 * dialog open so the text can be corrected. Cancel or closing the window disposes the dialog.
 */
package tools;

import expression.Expression;
import expression.SyntaxException;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

import javax.swing.JOptionPane;

import ui.Desktop;
import ui.Environment;
import ui.SphereCanvas;
import ui.SphereFrame;

public class CalculatorDialog extends Dialog{
  Button done;
  Button cancel;
  Frame parent;
  TextField tf;
  MeasurementFrame mframe;
  SphereCanvas canvas;
  SphereFrame frame;
  Desktop desk;

  public CalculatorDialog(Desktop desk, MeasurementFrame mframe, SphereCanvas canvas){
    // The true argument makes the dialog modal, so the show call at the end of this constructor
    // blocks until the dialog is hidden.
    super(desk, Environment.messages.getString("calculator"), true);
    this.desk = desk;
    setBackground(new Color(204,204,204));
    setForeground(Color.black);
    setLayout(new BorderLayout());
    setFont(new Font("Helvetica",Font.BOLD,12));

    this.mframe = mframe;
    this.canvas = canvas;

    Panel p2 = new Panel();
    p2.add(new Label(Environment.messages.getString("enterExpression")));
    tf = new TextField(30);
    p2.add(tf);
    add("Center", p2);
    Panel p1 = new Panel();
    p1.add(done = new Button(Environment.messages.getString("apply")));
    p1.add(cancel = new Button(Environment.messages.getString("cancel")));
    add("South", p1);
    pack();
    show();
  }
  public boolean handleEvent(Event evt){
    if(evt.id == Event.WINDOW_DESTROY){
      hide();
      dispose();
      return true;
    }
    return super.handleEvent(evt);
  }

  public boolean action(Event evt, Object what){
    String text;
    Expression expression;
    // The text field counts as a target too, because pressing Enter in an AWT TextField fires an
    // action event.
    if(evt.target == done || evt.target == tf){
      text = tf.getText();
      try {
        // Parsing records the referenced measurements in the frame as parents, which the new
        // measurement then registers with; those of an earlier parse are cleared first.
        mframe.resetCalcParents();
        expression = Expression.parse(text, null, mframe);
      }
      catch(SyntaxException se){
        JOptionPane.showMessageDialog(desk, se.toString(),
                                      Environment.messages.getString("parsingError"),
                                      JOptionPane.ERROR_MESSAGE);
        // Returning here keeps the dialog open, and no measurement is created.
        return true;
      }

      CalculatorMeasurement cm = new CalculatorMeasurement(mframe, expression, text);
      mframe.pack();
      mframe.setShowing(true);
      canvas.addPlotable(cm);
      canvas.repaint();
      // The state is pushed only after the measurement is on the canvas.
      canvas.getStateManager().pushState();
      hide();
      dispose();
    }
    else if(evt.target == cancel){
      hide();
      dispose();
    }
    return true;
  }
}
