/*
 * Selection tool that builds a triangle from three line segments joined end to end. It then adds a
 * header text with three indented side lengths, three angles and an area to the measurement frame.
 * Endpoints are matched by identity, so the segments must share the same point objects. A second
 * segment touching no endpoint of l1, or a third that does not close the triangle, is ignored.
 */
package tools;

import plotable.LineSegment;
import plotable.Selectable;

import ui.Environment;
import ui.ModeMessage;
import ui.SphereCanvas;

public class TriangleTool implements SelectionTool {
    SphereCanvas scanvas;
	LineSegment l1,l2,l3;
    int itemsNeeded=3, items=0,  type1, type2=0;
	double[] dummy={0,1};
	MeasurementFrame mf;
	
    public TriangleTool(SphereCanvas c, MeasurementFrame mf, ModeMessage mm) {
        scanvas=c;
		this.mf=mf;
		mm.setStrings(new String[] {
				Environment.messages.getString("triangle"), 
				Environment.messages.getString("triangleString1")
			});
    }
	
    public boolean addSelectable (Selectable s) {
        boolean ok=false;
        if (s instanceof LineSegment) {
            if (l1==null) {
                l1=(LineSegment ) s;
                items++;
                ok=true;
            }  
			if (l2==null && l1!=(LineSegment )s) {
				// type1 records which endpoints of l1 and the second segment coincide: 2 P1-P1, 3
				// P1-P2, 5 P2-P1, 7 P2-P2; if several match, the first wins.
				if (l1.getP1()==((LineSegment ) s).getP1()) {
					type1=2;
					l2=(LineSegment )s;
					items++;
					ok=true;
				} 
				else if (l1.getP1()==((LineSegment ) s).getP2()) {
					type1=3;
					l2=(LineSegment )s;
					items++;
					ok=true;
				} 
				else if (l1.getP2()==((LineSegment ) s).getP1()) {
					type1=5;
					l2=(LineSegment )s;
					items++;
					ok=true;
				} 
				else if (l1.getP2()==((LineSegment ) s).getP2()) {
					type1=7;
					l2=(LineSegment )s;
					items++;
					ok=true;
				} 
            }  
			// The third segment must run between the endpoints that l1 and l2 do not share, in
			// either direction; type2 records which orientation matched. Example: with type1 2
			// (shared P1), s.P1=l1.P2 and s.P2=l2.P2 gives 11.
			if (l3==null && l1!=(LineSegment )s && l2!=(LineSegment )s) {
				switch (type1) {
				case 2 : {
					if ((l1.getP2()==((LineSegment ) s).getP1() && l2.getP2()==((LineSegment ) s).getP2())) {
						type2=11;
						l3=(LineSegment )s;
						items++;
						ok=false;
					} 
					if ((l1.getP2()==((LineSegment ) s).getP2() && l2.getP2()==((LineSegment ) s).getP1())) {
						type2=13;
						l3=(LineSegment )s;
						items++;
						ok=false;
					} 
					break; }
				case 3 : { 
					if ((l1.getP2()==((LineSegment ) s).getP1() && l2.getP1()==((LineSegment ) s).getP2())) {
						type2=17;
						l3=(LineSegment )s;
						items++;
						ok=false;
					} 
					if ((l1.getP2()==((LineSegment ) s).getP2() && l2.getP1()==((LineSegment ) s).getP1())) {
						type2=19;
						l3=(LineSegment )s;
						items++;
						ok=false;
					} 
					break; }
				case 5 : {
					if ((l1.getP1()==((LineSegment ) s).getP1() && l2.getP2()==((LineSegment ) s).getP2())) {
						type2=23;
						l3=(LineSegment )s;
						items++;
						ok=false;
					} 
					if ((l1.getP1()==((LineSegment ) s).getP2() && l2.getP2()==((LineSegment ) s).getP1())) {
						type2=29;
						l3=(LineSegment )s;
						items++;
						ok=false;
					} 
					break; }
				case 7 : {
					if ((l1.getP1()==((LineSegment ) s).getP1() && l2.getP1()==((LineSegment ) s).getP2())) {
						type2=31;
						l3=(LineSegment )s;
						items++;
						ok=false;
					} 
					if ((l1.getP1()==((LineSegment ) s).getP2() && l2.getP1()==((LineSegment ) s).getP1())) {
						type2=37;
						l3=(LineSegment )s;
						items++;
						ok=false;
					} 
					break; }
				}
            }  
            if (items==itemsNeeded) {
				// The label is the triangle message followed by the three segment labels and a
				// colon.
				String lab=Environment.messages.getString("triangle")+" "+l1.getLabel().getText()+l2.getLabel().getText()+l3.getLabel().getText()+":";
				TextMeasurement text=new TextMeasurement(lab,mf);
				scanvas.addPlotable(text);
				// Each side measurement is indented and registered with the header text.
				SegmentDistanceMeasurement dm=new SegmentDistanceMeasurement(l1,mf);
				dm.setIndented(true);
				scanvas.addPlotable(dm);
				text.register(dm);
				dm=new SegmentDistanceMeasurement(l2,mf);
				dm.setIndented(true);
				scanvas.addPlotable(dm);
				text.register(dm);
				dm=new SegmentDistanceMeasurement(l3,mf);
				dm.setIndented(true);
				scanvas.addPlotable(dm);
				text.register(dm);
				// Angles are taken at the consecutive pairs l1-l2, l2-l3 and l3-l1, each passing
				// the same dummy array for both segments.
				Angle a1=new Angle(scanvas,mf,l1,dummy,l2,dummy);
				a1.setIndented(true);
				text.register(a1);
				scanvas.addPlotable(a1);
				Angle a2=new Angle(scanvas,mf,l2,dummy,l3,dummy);
				a2.setIndented(true);
				text.register(a2);
				scanvas.addPlotable(a2);
				Angle a3=new Angle(scanvas,mf,l3,dummy,l1,dummy);
				a3.setIndented(true);
				text.register(a3);
				scanvas.addPlotable(a3);
				// The area is built from the three angles and, unlike them, is not registered with
				// the header.
				AreaMeasurement am=new AreaMeasurement(a1,a2,a3,mf);
				am.setIndented(true);
				scanvas.addPlotable(am);
				// The frame is packed and shown only once every row has been added.
				mf.pack();
				mf.setShowing(true);
                scanvas.repaint();
				// The state is pushed after all plotables exist, and then the segments and count
				// are cleared for the next triangle.
				scanvas.getStateManager().pushState();
                l1=null; l2=null; l3=null; 
                items=0;
                scanvas.stopSelectionThread();
                ok=false;
            }
        }
        return ok;
    }
	
	public boolean stillRunning() { return (items>0 && items<itemsNeeded); }

}
