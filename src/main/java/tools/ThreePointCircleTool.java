/*
 * Selection tool that gathers three distinct sphere points. It then adds a
 * CenterOfThreePointCircle plotable and a Circle about that center through p1, repaints, pushes a
 * state and resets for the next circle.
 */
package tools;

import plotable.CenterOfThreePointCircle;
import plotable.Circle;
import plotable.Selectable;
import plotable.SpherePoint;

import ui.Environment;
import ui.ModeMessage;
import ui.SphereCanvas;
import ui.SphereFrame;

public class ThreePointCircleTool implements SelectionTool {
    SphereCanvas scanvas;
	SpherePoint p1,p2,p3;
    int itemsNeeded=3, items=0;

    public ThreePointCircleTool(SphereCanvas c, SphereFrame f, ModeMessage mm) {
        scanvas=c;
		mm.setStrings(new String[] {
				Environment.messages.getString("threePointCircle"), 
				Environment.messages.getString("threePointCircleString1")
			});
    }
	
    public boolean addSelectable (Selectable s) {
        boolean ok=false;
        if (s instanceof SpherePoint) {
            if (p1==null) {
                p1=(SpherePoint ) s;
                items++;
                ok=true;
            }  
			// The slot checks run in sequence, so one pick fills only the first empty slot: a new
			// point A sets p1, then the p1!=A test fails for both p2 and p3.
			if (p2==null && p1!=(SpherePoint )s) {
				p2=(SpherePoint ) s;
                items++;
                ok=true;
            }  
			if (p3==null && p1!=(SpherePoint )s && p2!=(SpherePoint )s) {
				p3=(SpherePoint ) s;
                items++;
                ok=true;
            }  
            if (items==itemsNeeded) {
                CenterOfThreePointCircle c=new CenterOfThreePointCircle(p1,p2,p3);
                scanvas.addPlotable(c);
                Circle m=new Circle(c,p1);
                scanvas.addPlotable(m);
                scanvas.repaint();
				scanvas.getStateManager().pushState();
                p1=null; p2=null; p3=null;
                items=0;
                scanvas.stopSelectionThread();
                // After stopping the selection thread, it returns false on completion, the same as
                // for a rejected pick.
                ok=false;
            }
        }
        return ok;
    }
	
	public boolean stillRunning() { return (items>0 && items<itemsNeeded); }

}
