/*
 * Measures the angle between two lines on the sphere. It registers as a dependent of both lines,
 * draws through an AngleMarker built from the two click locations, and owns an AngleMeasurement
 * that shows the value in the measurement frame, plus a Label. Most drawing, hit-testing, label,
 * colour and property calls are passed straight to the marker. Updates flow from the lines into
 * update, which refreshes the marker and measurement and then its own dependents. Copies are made
 * in two passes, clone then rebuild, while read rewires the lines, measurement and label by the
 * names stored in the attributes.
 */
package tools;

import filetools.Graphics2Wrapper;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.StringTokenizer;

import plotable.AbstractLine;
import plotable.AngleMarker;
import plotable.Label;
import plotable.Labelable;
import plotable.Node;
import plotable.Plotable;
import plotable.Selectable;

import ui.Coordinates;
import ui.SphereCanvas;

public class Angle
    extends Node
    implements Plotable, Labelable, Selectable {
  SphereCanvas canvas;
  MeasurementFrame frame;
  AngleMeasurement measure;
  AngleMarker marker;
  Label label;
  double angle;
  double labelAngle;
  boolean labelMoved = false;
  AbstractLine l1, l2;

  public Angle() { }

  public Angle(SphereCanvas canvas, MeasurementFrame frame,
               AbstractLine l1, double[] physLocation1,
               AbstractLine l2, double[] physLocation2) {
    this.canvas = canvas;
    this.frame = frame;
    this.l1 = l1;
    this.l2 = l2;
    l1.register(this);
    l2.register(this);
    // The marker must exist before the measurement is built, since the AngleMeasurement
    // constructor runs update, which reads the angle from this object's marker.
    marker = new AngleMarker(l1, physLocation1, l2, physLocation2);
    measure = new AngleMeasurement(this, this.frame);
    this.canvas.addPlotable(measure);
    update();
    label = new Label(this);
  }

  public void update() {
    if(!updateNow()){
      return;
    }
    // The out-of-date flag is cleared before recomputing. Existence needs both lines to exist and
    // then also the marker, which can fail to exist even when both lines do.
    setOutOfDate(false);
    exists = l1.exists() && l2.exists();
    if(exists){
      marker.update();
      exists = marker.exists();
      measure.update();
    }
    updateKids();
  }

  public void remove() {
    canvas.removePlotable(this);
    canvas.removePlotable(measure);
    // Takes the measurement out of both the sphere canvas and the frame's list before the node
    // itself is removed.
    frame.remove(measure);
    super.remove();
  }

  public void setProperties(Hashtable hashtable){
    marker.setProperties(hashtable);
  }

  public Hashtable getProperties(){
    Hashtable hashtable = marker.getProperties();
    // The label is added on top of the marker's properties under the key "label".
    hashtable.put("label", label);
    return hashtable;
  }

  public void setDisplay(boolean showing){
    this.showing = showing;
    marker.setDisplay(showing);
    measure.setDisplay(showing);
    // Hiding also hides the label, but showing leaves the label's display as it was.
    if(!this.showing){
      label.setDisplay(showing);
    }
  }

  public void setIndented(boolean indent){
    measure.setIndented(indent);
  }


  /////////////////////////////////Labelable methods////////////////////////

  public double[] getLabelLocation(){
    return marker.getLabelLocation();
  }

  public double[] moveLabelLocation(double[] loc){
    return marker.moveLabelLocation(loc);
  }

  public Color getLabelColor(Coordinates coord){
    return marker.getLabelColor(coord);
  }

  public Label getLabel(){
    return label;
  }

  public char getFirstPossibleChar(){
    return marker.getFirstPossibleChar();
  }

  public void setText(String string){
    label.setLabel(string);
  }


  ////////////////////////////Other methods////////////////////////////////

  public double getAngle() {
    return marker.getAngle();
  }

  public double getValue(){
    return marker.getAngle();
  }



  //////////////////////Selectable methods/////////////////////////////////

  public boolean hit(int x, int y, Coordinates coord, MouseEvent evt){
    return marker.hit(x, y, coord, evt);
  }



  //////////////////////////Plotable Methods////////////////////////////

  public void plotBack(Coordinates coord) {
    if(showing && exists){
      marker.plotBack(coord);
    }
  }

  public void plotFront(Coordinates coord) {
    if(showing && exists){
      marker.plotFront(coord);
    }
  }

  public void print(Graphics2Wrapper jg, Coordinates coord) {
    marker.print(jg, coord);
  }



  //////////////////////////Savable methods////////////////////////////////

  public void clone(Hashtable cloneHash) {
    // First copy pass: maps this object to a blank Angle, which rebuild fills in once every object
    // has a copy in the table.
    cloneHash.put(this, new Angle());
  }

  public void rebuild(Hashtable rebuildHash) {
    Angle copy = (Angle) rebuildHash.get(this);
    copy.l1 = (AbstractLine) rebuildHash.get(this.l1);
    copy.l2 = (AbstractLine) rebuildHash.get(this.l2);
    copy.l1.register(copy);
    copy.l2.register(copy);
    copy.measure = (AngleMeasurement) rebuildHash.get(this.measure);
    // The marker is rebuilt by the marker itself rather than looked up in the table, since clone
    // here adds no marker copy.
    copy.marker = marker.rebuild(rebuildHash);
    copy.label = (Label) rebuildHash.get(label);
    copy.setDisplay(showing);
  }

  public void toPS(Coordinates coord, StringBuffer str){
    marker.toPS(coord, str);
  }

  public void write(PrintStream pStream) {
    write(pStream, this);
    write(pStream, "measure", measure);
    write(pStream, "label", label);
    marker.write(pStream);
    write(pStream, "showing", showing);
  }

  public Color readColor(String string){
    // Expects three whitespace-separated integers as red, green and blue; with fewer tokens,
    // nextToken throws NoSuchElementException.
    StringTokenizer st = new StringTokenizer(string);
    Color color = new Color(intValue(st.nextToken()),
                              intValue(st.nextToken()),
                              intValue(st.nextToken()));
    return color;
}


  public void read(Hashtable objects, Hashtable attributes) {
    l1 = (AbstractLine) objects.get((String)attributes.get("l1"));
    l2 = (AbstractLine) objects.get((String)attributes.get("l2"));
    l1.register(this);
    l2.register(this);
    measure = (AngleMeasurement) objects.get((String)attributes.get("measure"));
    label = (Label) objects.get((String)attributes.get("label"));
    // The marker is read from the same attribute table as this object, matching write, which emits
    // the marker's entries right after this object's own.
    marker = new AngleMarker();
    marker.read(objects, attributes);
    // Only the presence of the "showing" key counts, whatever value is stored with it.
    setDisplay(attributes.containsKey("showing"));
  }


  public void setSphereCanvas(SphereCanvas canvas){
    this.canvas = canvas;
  }

  public void setMFrame(MeasurementFrame frame){
    this.frame = frame;
  }

  public Color getColor(){
    return marker.getColor();
  }

  public void setColor(Color color){
    marker.setColor(color);
  }

}
