/*
 * Area of a spherical triangle, computed from three Angle objects it registers with, as the sum of
 * the angles minus pi. Each update recomputes the area when all three angles exist. The frame line
 * prints the area as a multiple of pi, or a does-not-exist message.
 */
package tools;

import java.io.PrintStream;
import java.util.Hashtable;

import ui.Coordinates;
import ui.Environment;
import ui.SphereCanvas;

public class AreaMeasurement
    extends Measurement {
  Angle am1, am2, am3;
  double area;
  SphereCanvas scanvas;
  boolean removing = false;

  public AreaMeasurement() {
  }

  public AreaMeasurement(Angle am1, Angle am2, Angle am3, MeasurementFrame frame) {
    this.am1 = am1;
    this.am2 = am2;
    this.am3 = am3;
    this.frame = frame;
    am1.register(this);
    am2.register(this);
    am3.register(this);
    canvas = new MeasurementCanvas();
    this.frame.add(this);
    update();
  }

  public void remove(){
    if(removing){
      return;
    }
    removing = false;
    super.remove();
  }
  public void update() {
    exists = am1.exists() && am2.exists() && am3.exists();
    if(exists){
      // Spherical excess: three right angles give 3*(pi/2) - pi = pi/2, shown as 0.5 Pi since
      // plotFront divides by pi.
      area = am1.getValue() + am2.getValue() + am3.getValue() - Math.PI;
    }
    updateKids();
  }

  public void plotBack(Coordinates coord) {
  }

  public void plotFront(Coordinates coord) {
    if (exists) {
      canvas.print(number, Environment.messages.getString("area") +
                   " " + format(area / Math.PI, digits) +
                   " Pi");
    }
    else {
      canvas.print(number, Environment.messages.getString("doesNotExist"));
    }
  }

  public void clone(Hashtable cloneHash) {
    cloneHash.put(this, new AreaMeasurement());
  }

  public void write(PrintStream pStream) {
    write(pStream, this);
    // The area is written as a raw number with println and read back by readDouble from the "area"
    // attribute.
    pStream.println("area " + area);
    write(pStream, "indented", indented);
    write(pStream, "am1", am1);
    write(pStream, "am2", am2);
    write(pStream, "am3", am3);
  }
  public void read(Hashtable objects, Hashtable attributes) {
    area = readDouble((String) attributes.get("area"));
    canvas = new MeasurementCanvas();
    if(attributes.containsKey("indented")){
      this.setIndented(true);
    }
    // The angles are registered with again so that later angle updates reach this measurement.
    am1 = (Angle) objects.get(attributes.get("am1"));
    am2 = (Angle) objects.get(attributes.get("am2"));
    am3 = (Angle) objects.get(attributes.get("am3"));
    am1.register(this);
    am2.register(this);
    am3.register(this);
  }
  public void rebuild(Hashtable rebuildHash) {
    AreaMeasurement m = (AreaMeasurement) rebuildHash.get(this);
    m.am1 = (Angle) rebuildHash.get(this.am1);
    m.am2 = (Angle) rebuildHash.get(this.am2);
    m.am3 = (Angle) rebuildHash.get(this.am3);
    m.am1.register(m);
    m.am2.register(m);
    m.am3.register(m);
    // The copy gets its own new canvas and shares this object's frame.
    m.canvas = new MeasurementCanvas();
    m.frame = this.frame;
    if(indented){
      m.setIndented(true);
    }
  }

  public double getValue(){
    return area;
  }
}
