/*
 * Measurement defined by a typed expression over other measurements. It registers with the
 * measurements the frame collected while parsing, re-evaluates the expression on each update and
 * prints the text with its value. Only the text is saved. read and rebuild restore the text, and
 * setMFrame parses it again against the frame and re-registers with the parents it finds.
 */
package tools;

import expression.Expression;
import expression.SyntaxException;

import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

import ui.Coordinates;
import ui.Environment;

public class CalculatorMeasurement extends Measurement {
  Expression expression;
  double value;
  String text;

  public CalculatorMeasurement() {}

  public CalculatorMeasurement(MeasurementFrame frame,
                               Expression expression, String text) {
    this.text = text;
    this.expression = expression;
    this.frame = frame;
    // The parent list is the one the frame filled during the parse just before this constructor,
    // so it must not be reset in between.
    Vector vector= this.frame.getCalcParents();
    for(int i = 0; i < vector.size(); i++){
      ((Measurement)vector.elementAt(i)).register(this);
    }
    canvas = new MeasurementCanvas();
    this.frame.add(this);
    update();
  }

  public void update() {
    value = expression.getValue();
    updateKids();
  }

  public void plotBack(Coordinates coord) {}

  public void plotFront(Coordinates coord) {
    // Existence is decided here at draw time, from whether the last value is NaN, not in update.
    if (Double.isNaN(value)) {
      exists = false;
      canvas.print(number, text + Environment.messages.getString("doesNotExistLower"));
    }
    else {
      exists = true;
      canvas.print(number, text + " = " + format(value, digits));
    }
  }

  // renumbers references "m<n>" after measurement i has been removed
  public void updateString(int i){
    StringBuffer str = new StringBuffer();
    String newText = this.text.toLowerCase();
    int j;
    int digits;
    int num;
    while((j = newText.indexOf("m")) >= 0){
      str.append(this.text.substring(0, j+1));
      this.text = this.text.substring(j+1);
      newText = newText.substring(j+1);
      // The result of getInt is used as the length of the number after the m. When it gives the
      // digit count, i = 2 turns "m1+M3" into "m1+M2", keeping the case each m had.
      digits = Expression.getInt(newText);
      // When no number follows, the m is kept as it is and the search moves on.
      if(digits > 0){
        num = new Integer(this.text.substring(0, digits));
        this.text = this.text.substring(digits);
        newText = newText.substring(digits);
        if(num > i){
          str.append(String.valueOf(num - 1));
        }
        else{
          str.append(String.valueOf(num));
        }
      }

    }
    str.append(this.text);
    this.text = str.toString();
    return;
  }

  public void setMFrame(MeasurementFrame frame){
    super.setMFrame(frame);
    // The parent list is cleared so that only the measurements found in this parse are registered
    // with.
    this.frame.resetCalcParents();
    try{
      expression = Expression.parse(text, null, this.frame);
    }
    catch(SyntaxException e){
    }
    Vector vector = this.frame.getCalcParents();
    for(int i = 0; i < vector.size(); i++){
      ((Measurement)vector.elementAt(i)).register(this);
    }
  }

  public void clone(Hashtable cloneHash) {
    cloneHash.put(this, new CalculatorMeasurement());
  }

  public void write(PrintStream pStream) {
    write(pStream, this);
    pStream.println("text " + text);
    write(pStream, "indented", indented);
  }

  public void read(Hashtable objects, Hashtable attributes) {
    this.text = (String)attributes.get("text");
    canvas = new MeasurementCanvas();

    if(attributes.containsKey("indented")){
      this.setIndented(true);
    }
  }

  public void rebuild(Hashtable rebuildHash) {
    CalculatorMeasurement m = (CalculatorMeasurement) rebuildHash.get(this);
    m.text = this.text;
    m.canvas = new MeasurementCanvas();
    m.frame = this.frame;
    if(this.indented){
      m.setIndented(true);
    }
  }

  public double getValue(){
    return value;
  }
}
