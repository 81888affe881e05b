/*
 * Turns one chosen LineSegment into a SegmentDistanceMeasurement. It shows that in the measurement
 * frame, adds it to the canvas and pushes an undo state. Any other item is refused.
 */
package tools;

import plotable.LineSegment;
import plotable.Selectable;

import ui.Environment;
import ui.ModeMessage;
import ui.SphereCanvas;

public class SegmentDistanceTool implements SelectionTool{
  SphereCanvas canvas;
  LineSegment l;
  MeasurementFrame frame;
  
  public SegmentDistanceTool(SphereCanvas canvas, MeasurementFrame mframe, ModeMessage msg){
   	this.canvas = canvas;
    this.frame = mframe;
  	msg.setStrings(new String[]{	
				  Environment.messages.getString("arclength"),
    			Environment.messages.getString("arclengthString1"),
  	});
  }
  
  /**
   * Always returns false, so the managers never ask for a second item; stillRunning is likewise
   * always false.
   */
  public boolean addSelectable(Selectable item){    
    if(item instanceof LineSegment){
    	l = (LineSegment)item;
    }else{
			return false;
  	}
    SegmentDistanceMeasurement angleMeasurement = new SegmentDistanceMeasurement(l, frame);
    frame.pack();
    frame.setShowing(true);
    canvas.addPlotable(angleMeasurement);
    canvas.repaint();
    canvas.getStateManager().pushState();
    l = null;
    canvas.stopSelectionThread();
		return false;
  }
  
  public boolean stillRunning(){
  	return false;
  }
}
