/*
 * Undo history for the sphere canvas. currentState holds a deep copy of what is on screen.
 * pushState moves that copy onto a stack of at most MAX entries and takes a fresh copy.
 * restoreState pops the newest entry and rebuilds the canvas, measurement frame and isometry from
 * it. changed marks edits since reset, and newFrame stays true until the first push or setState.
 */
package tools;

import java.util.Hashtable;
import java.util.Vector;

import managers.EditTool;

import plotable.Label;
import plotable.Node;
import plotable.Plotable;

import ui.Coordinates;
import ui.SphereCanvas;

public class StateManager{
  Vector states;
  SphereCanvas canvas;
  MeasurementFrame mframe;
  EditTool editTool;
  State currentState;
  int MAX = 5;
  boolean changed = false;
  boolean newFrame = true;
  
  public StateManager(SphereCanvas canvas, MeasurementFrame mframe, EditTool eTool){
    this.canvas = canvas;
    this.mframe = mframe;
    this.canvas.setStateManager(this);
    this.mframe.setStateManager(this);
    this.editTool = eTool;
    states = new Vector();
    // The initial snapshot gives the first pushState something to save.
    getCurrentState();
  }
  
  public State getCurrentState(){
    currentState = new State();
    
    Coordinates coordinates = canvas.getCoordinates();
   
    currentState.setCTM(coordinates.getCTM());
    currentState.setCTMinv(coordinates.getCTMinv());
    currentState.setLastCTM(coordinates.getLastCTM());
    currentState.setLastCTMinv(coordinates.getLastCTMinv());
    
    Vector plots = canvas.getPlotables();
    Vector points = canvas.getPoints();
    
    // Every object clones before any rebuilds, because rebuild looks up the copies of the objects
    // each one refers to; references in the copy then point only to copies.
    Hashtable cloneRegister = new Hashtable();
    for(int i=0;i<points.size();i++) 
      ((Plotable)points.elementAt(i)).clone(cloneRegister);
    for(int i=0;i<plots.size();i++)
      ((Plotable)plots.elementAt(i)).clone(cloneRegister);
    for(int i=0;i<points.size();i++) 
      ((Plotable)points.elementAt(i)).rebuild(cloneRegister);
    for(int i=0;i<plots.size();i++)
      ((Plotable)plots.elementAt(i)).rebuild(cloneRegister);
    
    Vector newPlots = new Vector();
    for(int i=0;i<plots.size();i++)
      newPlots.addElement(cloneRegister.get(plots.elementAt(i)));
    
    currentState.setPlotables(newPlots);
    
    Vector newPoints = new Vector();
    for(int i=0;i<points.size();i++) 
      newPoints.addElement(cloneRegister.get(points.elementAt(i)));
      
    currentState.setPoints(newPoints);
    
    currentState.setMFrameShowing(mframe.isShowing());
    
    Isometry isometry = canvas.getSphereFrame()
    	.getModeManager().getIsometryManager().getIsometry();
    // Isometry and node are mapped to their copies; if either is not a cloned object, the lookup
    // yields null.
    if(isometry != null){
    	currentState.setIsometry((Isometry)cloneRegister.get(isometry));
    }
    Node isometryNode = canvas.getIsometryNode();
    if(isometryNode != null){
    	currentState.setIsometryNode((Node)cloneRegister.get(isometryNode));
    }
    return currentState;
  }
  
  public void pushState(){
  	newFrame = false;
  	changed = true;
    // Pushes the pre-edit snapshot, then records the post-edit one; with MAX 5, a sixth push drops
    // the oldest entry.
    states.addElement(currentState);
    currentState = getCurrentState();
    
    while(states.size()>MAX){
      states.removeElementAt(0);
    }
    editTool.setMenu(EditTool.UNDO, true);
  }
  
  public void reset(){
  	changed = false;
  }
  
  public boolean isChanged(){
  	return changed;
  }
  
  public boolean isNew(){
  	return newFrame;
  }
  
  public State currentState(){
  	return currentState;
  }
  
  /**
   * Pushes the current snapshot and the given state, trims to MAX+1, then restoreState pops the
   * given one. From 5 entries: 7, trimmed to 6, popped to 5, with the prior drawing still
   * undoable.
   */
  public void setState(State state){
  	newFrame = false;
    states.addElement(currentState);
    states.addElement(state);
    while(states.size()>MAX+1){
      states.removeElementAt(0);
    }
    editTool.setMenu(EditTool.UNDO, true);
    restoreState();
  }
  
  public void restoreState(){
    // An empty stack leaves everything unchanged.
    if(states.size()==0)return;
    currentState = (State)states.elementAt(states.size()-1);
    states.removeElementAt(states.size()-1);
    
    Coordinates coordinates = canvas.getCoordinates();
    coordinates.setCTM(currentState.getCTM());
    coordinates.setCTMinv(currentState.getCTMinv());
    coordinates.setLastCTM(currentState.getLastCTM());
    coordinates.setLastCTMinv(currentState.getLastCTMinv());
    
    // The canvas and frame are cleared, then points are added and updated before plotables, so
    // dependent objects update after their points. Update failures are swallowed so one node
    // cannot stop the restore.
    canvas.purgePlotables();
    canvas.purgeLabels();
    mframe.purgeMeasurements();
    Vector plots = currentState.getPlotables();
    Vector points = currentState.getPoints();
    for(int i=0;i<plots.size();i++)
      ((Plotable)plots.elementAt(i)).setSphereCanvas(canvas);
    for(int i=0;i<points.size();i++){
      canvas.addPlotable((Plotable)points.elementAt(i));
      ((Plotable)points.elementAt(i)).setSphereCanvas(canvas);
      ((Plotable)points.elementAt(i)).setMFrame(mframe);
      try{
      	((Node)points.elementAt(i)).update();
      }catch(Exception e){}
    }
    for(int i=0;i<plots.size();i++){
    	Plotable plot = (Plotable)plots.elementAt(i);
      ((Plotable)plots.elementAt(i)).setMFrame(mframe);
      // Labels are not added to the canvas as plotables; measurements also go into the frame
      // without being shown.
      if(!(plot instanceof Label)){
      	canvas.addPlotable(plot);
      }
      if(plot instanceof Measurement){
      	mframe.addSilently((Measurement)plot);
      }
      try{
      	((Node)plots.elementAt(i)).update();
      }catch(Exception e){}
    }
    canvas.repaint();
    if(states.size()==0)
      editTool.setMenu(EditTool.UNDO, false);
    mframe.setShowing(currentState.getMFrameShowing());
    Isometry isometry = currentState.getIsometry();
    if(isometry != null){
    	canvas.getSphereFrame().getModeManager().getIsometryManager().setIsometry(isometry);
    }
    Node isometryNode = currentState.getIsometryNode();
    if(isometryNode != null){
    	canvas.setIsometryNode(isometryNode);
    }
    // A fresh copy is taken because the restored objects are now live on screen, and later edits
    // would otherwise alter the saved snapshot.
    currentState = getCurrentState();
  }
  
  public boolean hasState(){
    return states.size()>0;
  }
  
  public MeasurementFrame getMeasurementFrame(){
  	return mframe;
  }
}
