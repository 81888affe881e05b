/*
 * Text line in the measurement frame that shows an Angle's size as a multiple of pi. It registers
 * as a dependent of the angle, copies the angle's value on each update, and prints either the
 * labelled value or a does-not-exist message.
 */
package tools;

import java.io.PrintStream;
import java.util.Hashtable;

import plotable.Node;

import ui.Coordinates;
import ui.Environment;

public class AngleMeasurement extends Measurement {
  boolean removing = false;
  double angle;
  Angle ang;
  MeasurementFrame frame;

  public AngleMeasurement() {}

  public AngleMeasurement(Angle ang, MeasurementFrame frame) {
    this.ang = ang;
    this.frame = frame;
    this.ang.register(this);
    canvas = new MeasurementCanvas();
    this.frame.add(this);
    this.update();
  }
  public void remove() {
    ang.unregister(this);
    // Removing the measurement also removes the angle it reports, and then its own dependents.
    ang.remove();
    for(int i = 0; i < kids.size(); i++) {
      ((Node)kids.elementAt(i)).remove();
    }
  }
  public void update() {
    exists = ang.exists();
    if (exists){
      angle = ang.getAngle();
    }
    updateKids();
  }
  public void plotBack(Coordinates coord) {
  }
  public void plotFront(Coordinates coord) {
    if (exists){
      // The angle is divided by pi before formatting, so a right angle of pi/2 is printed as 0.5
      // PI after the angle's label text.
      canvas.print(number, "m("+ang.getLabel().getText()+") = "+format(angle/Math.PI, digits)+ " PI");
    }
    else {
      canvas.print(number, Environment.messages.getString("doesNotExist"));
    }
  }

  public double getValue(){
    return angle;
  }

  public void clone(Hashtable cloneHash) {
    cloneHash.put(this, new AngleMeasurement());
  }
  public void write(PrintStream pStream) {
    write(pStream, this);
    write(pStream,"ang",ang);
    write(pStream, "indented", indented);
  }
  public void read(Hashtable objects, Hashtable attributes) {
    ang = (Angle) objects.get(attributes.get("ang"));
    ang.register(this);
    // Gets a fresh canvas; the frame field is not restored here.
    canvas = new MeasurementCanvas();
    if(attributes.containsKey("indented")){
      this.setIndented(true);
    }
  }
  public void rebuild(Hashtable rebuildHash) {
    AngleMeasurement am = (AngleMeasurement) rebuildHash.get(this);
    am.ang = (Angle) rebuildHash.get(ang);
    am.ang.register(am);
    am.canvas = new MeasurementCanvas();
    am.frame = this.frame;
    if(indented){
      am.setIndented(true);
    }
  }
}
