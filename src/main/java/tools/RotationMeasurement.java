/*
 * Shows a rotation's angle in the measurement frame as a multiple of pi. It registers with its
 * Rotation so update recomputes the angle. plotFront prints the line on its MeasurementCanvas.
 * clone with rebuild, and write with read, let StateManager copy it for undo and State save and
 * load it.
 */
package tools;

import java.io.PrintStream;
import java.util.Hashtable;

import plotable.Node;
import plotable.Rotation;

import ui.Coordinates;
import ui.Environment;

public class RotationMeasurement extends Measurement{
  Rotation rotation;
  double angle;
  
  /**
   * Used by clone and by reflective loading; fields are filled afterwards by rebuild or read.
   */
  public RotationMeasurement(){
  }
  
  public RotationMeasurement(Rotation rotation, MeasurementFrame mframe){
    this.rotation = rotation;
    this.rotation.register(this);
    canvas = new MeasurementCanvas();
    this.frame = mframe;
    this.frame.add(this);
    update();
  }
  
  /**
   * Removing the measurement also removes its rotation and every child node.
   */
  public void remove(){
    rotation.unregister(this);
    rotation.remove();
    for(int x=0;x<kids.size();x++){
    	((Node)kids.elementAt(x)).remove();
    }
  }
  
  public void update(){
    // Negated, then shifted by 2π if negative: getAngle 0.5π gives -0.5π, then 1.5π. Any getAngle
    // in (-2π, 2π] ends in [0, 2π).
    angle = -rotation.getAngle();
    if(angle<0) 
      angle = angle+2*Math.PI;
    updateKids();
  }
  
  public void plotBack(Coordinates coordinates){}
  public void plotFront(Coordinates coordinates){
    // An angle of 1.5π prints as format(1.5, digits) followed by " Pi".
    canvas.print(number, Environment.messages.getString("rotationAboue") + " " 
      	+ rotation.getText() + " = "+ format(angle/Math.PI, digits) + " Pi");
  }
  
  public void clone(Hashtable cloneRegister){
    cloneRegister.put(this, new RotationMeasurement());
  }
  
  public void write(PrintStream out){
    write(out,this);
    write(out,"rotation", rotation);
    write(out, "indented", indented);
  }
  
  public void read(Hashtable objects, Hashtable properties){
    // The rotation must already exist in objects under the saved reference; frame is not set here.
    rotation = (Rotation)objects.get(properties.get("rotation"));
    rotation.register(this);
    canvas = new MeasurementCanvas();
    if(properties.containsKey("indented")) setIndented(true);
  }
  
  public void rebuild(Hashtable buildRegister){
    // Fills the empty copy made by clone, pointing it at the copied rotation; every object's clone
    // must run before any rebuild. The frame is shared, not copied.
    RotationMeasurement clone = (RotationMeasurement)buildRegister.get(this);
    clone.rotation = (Rotation)buildRegister.get(rotation);
    clone.rotation.register(clone);
    clone.canvas = new MeasurementCanvas();
    clone.frame = frame;
    if(indented) clone.setIndented(true);
  }
  
  public double getValue(){
    return angle;
  }
  
}
