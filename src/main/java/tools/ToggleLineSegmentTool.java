/*
 * Selection tool that takes one line segment, flips its longer-than-pi flag, repaints, pushes a
 * state and stops selection at once.
 */
package tools;

import plotable.LineSegment;
import plotable.Selectable;

import ui.Environment;
import ui.ModeMessage;
import ui.SphereCanvas;
import ui.SphereFrame;

public class ToggleLineSegmentTool implements SelectionTool {
    SphereCanvas scanvas;
	LineSegment l1; 
    int itemsNeeded=1, items=0;
	MeasurementFrame mf;

    public ToggleLineSegmentTool(SphereCanvas c, SphereFrame f, ModeMessage mm) {
        scanvas=c;
		mm.setStrings(new String[] {
				Environment.messages.getString("toggleLineSegment"), 
				Environment.messages.getString("toggleLineSegmentString1")
			});
    }
	
    /**
     * Always returns false: a segment is handled on the same call that selects it, and
     * non-segments are ignored.
     */
    public boolean addSelectable (Selectable s) {
        boolean ok=false;
        if (s instanceof LineSegment) {
            if (l1==null) {
                l1=(LineSegment ) s;
                items++;
                ok=false;
            }  
            // With itemsNeeded at 1 this runs on every accepted pick, so l1 is null again on the
            // next call.
            if (items==itemsNeeded) {
				l1.toggleLongerThanPi();
                scanvas.repaint();
				scanvas.getStateManager().pushState();
                l1=null; 
                items=0;
                scanvas.stopSelectionThread();
                ok=false;
            }
        }
        return ok;
    }
	
	public boolean stillRunning() { return (items>0 && items<itemsNeeded); }

}
