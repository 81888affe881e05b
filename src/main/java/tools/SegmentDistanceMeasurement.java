/*
 * Shows a line segment's arc length, the absolute value of getAngle, as a multiple of pi, or a
 * "does not exist" message. It registers with the segment so update refreshes the value. It copies
 * and saves itself through the same clone, rebuild, write and read pattern as other measurements.
 */
package tools;

import java.io.PrintStream;
import java.util.Hashtable;

import plotable.LineSegment;

import ui.Coordinates;
import ui.Environment;

public class SegmentDistanceMeasurement extends Measurement{
  LineSegment l;
  double angle;
  
  public SegmentDistanceMeasurement(){
  }
  
  public SegmentDistanceMeasurement(LineSegment l, MeasurementFrame mframe){
    this.l = l;
    this.frame = mframe;
    l.register(this);
    canvas = new MeasurementCanvas();
    this.frame.add(this);
    update();
  }
  
  public void update(){
    exists = l.exists();
    // While the segment does not exist, angle keeps its last value, which getValue still returns.
    if(exists)
    	angle = Math.abs(l.getAngle());
    updateKids();
  }
  
  public void plotBack(Coordinates coordinates){}
  /**
   * A quarter-circle arc prints as the segment's label, " = ", format(0.25, digits) and "Pi" with
   * no space.
   */
  public void plotFront(Coordinates coordinates){
    if(exists)
      canvas.print(number, 
        l.getLabel().getText()+" = "+ 
        	format(angle/Math.PI, digits)+"Pi");
    else
      canvas.print(number, Environment.messages.getString("doesNotExist"));
  }
  
  public void clone(Hashtable cloneRegister){
    cloneRegister.put(this, new SegmentDistanceMeasurement());
  }
  
  public void write(PrintStream out){
    write(out,this);
    write(out,"l", l);
    write(out, "indented", indented);
  }
  
  public void read(Hashtable objects, Hashtable properties){
    // The segment must already exist in objects under the saved reference.
    l = (LineSegment)objects.get(properties.get("l"));
    l.register(this);
    canvas = new MeasurementCanvas();
    if(properties.containsKey("indented")) setIndented(true);
  }
  
  public void rebuild(Hashtable buildRegister){
    // Requires every object's clone to have run first, so the copied segment is in the register.
    SegmentDistanceMeasurement clone = (SegmentDistanceMeasurement)buildRegister.get(this);
    clone.l = (LineSegment)buildRegister.get(l);
    clone.l.register(clone);
    clone.canvas = new MeasurementCanvas();
    clone.frame = frame;
    if(indented) clone.setIndented(true);
  }
  
  public double getValue(){
    return angle;
  }
  
}
