/*
 * Collects one OneDimensional item and one SpherePoint, in either order, across successive
 * addSelectable calls. The two are held in fields until both are present. It then adds a
 * PerpendicularLine built from them to the canvas, records an undo state and stops the selection
 * thread.
 */
package tools;

import plotable.OneDimensional;
import plotable.PerpendicularLine;
import plotable.Selectable;
import plotable.SpherePoint;

import ui.Environment;
import ui.ModeMessage;
import ui.SphereCanvas;
import ui.SphereFrame;

public class PerpendicularLineTool implements SelectionTool{
  SphereCanvas canvas;
  OneDimensional line;
  SpherePoint point;
  int neededItems = 2, items = 0;
  
  public PerpendicularLineTool(SphereCanvas canvas, SphereFrame sframe, ModeMessage msg){
  	this.canvas = canvas;
  	msg.setStrings(new String[]{	
						  Environment.messages.getString("perpendicularLine"),
    						Environment.messages.getString("perpendicularLineString1"),
  					});
  }
  
  public boolean addSelectable(Selectable item){    
    boolean b = false;
    // An item whose slot is already filled is ignored and b stays false; for example, two points
    // in a row leave items at 1.
    if(item instanceof OneDimensional&&line==null){
      line = (OneDimensional)item;
      items++;
      b = true;
    }else if(item instanceof SpherePoint&&point==null){
      point = (SpherePoint)item;
      items++;
      b = true;
    }
    
		// Both slots are filled, so the fields are cleared for the next use and false is returned
		// to stop further input.
		if(items==neededItems){
      canvas.addPlotable(new PerpendicularLine(line,point));
      canvas.repaint();
      canvas.getStateManager().pushState();
      line=null;
      point=null;
      items = 0;
      canvas.stopSelectionThread();
      return false;
		}
		return b;
  }
      
  public boolean stillRunning(){
    // True only while exactly one of the two items has been picked.
    return items>0&&items<neededItems;
  }
}
