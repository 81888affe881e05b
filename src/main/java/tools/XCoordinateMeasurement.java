package tools;

import java.io.PrintStream;
import java.util.Hashtable;

import plotable.SpherePoint;

import ui.Coordinates;
import ui.Environment;
import ui.SphereCanvas;

/**
 * Shows the first component of a point's vector, or a "does not exist" message.
 */
public class XCoordinateMeasurement extends Measurement {
	
	SpherePoint p;
	SphereCanvas scanvas;
	double xcoordinate;
	boolean removing=false;

	public XCoordinateMeasurement() { }
	
	public XCoordinateMeasurement (SpherePoint p, MeasurementFrame mf) {
		this.p=p;
		this.frame=mf;
		p.register(this);
		canvas=new MeasurementCanvas();
		this.frame.add(this);
		update();
	}

	public void remove() {
		if (removing) return;
		// removing is never set true, so the guard never stops removal.
		removing=false;
		super.remove();
	}

	public void update() {
		// When the point does not exist, the last known coordinate is kept and written out.
		exists=p.exists();
		if (exists) 
			xcoordinate=p.getVector()[0];
		updateKids();
	}

	public void plotBack(Coordinates coord) { }

	public void plotFront(Coordinates coord) {
		if (exists)	
			canvas.print(number, Environment.messages.getString("xCoordinate")+" = "+format(xcoordinate, digits));
		else 
			canvas.print(number,Environment.messages.getString("doesNotExist"));
	}	

	/**
	 * Stores an empty copy; rebuild later fills in the point, canvas and frame.
	 */
	public void clone(Hashtable ht) {
		ht.put(this, new XCoordinateMeasurement());
	}

	public void write(PrintStream ps) {
		write(ps,this);
		write(ps,"xcoordinate",xcoordinate);
		write(ps,"indented",indented);
		write(ps,"p",p);
	}	

	public void read(Hashtable objects, Hashtable attributes) {
		xcoordinate=readDouble((String )attributes.get("xcoordinate"));
		canvas=new MeasurementCanvas();
		if (attributes.containsKey("indented")) setIndented(true);
		// The stored "p" key is looked up in objects to find the already read point; a missing entry
		// leaves p null and register fails.
		this.p=(SpherePoint )objects.get(attributes.get("p"));
		p.register(this);		
	}

	public void rebuild(Hashtable copies) {
		XCoordinateMeasurement m=(XCoordinateMeasurement )copies.get(this);
		// copies maps each original object to its copy, so the copy is bound to the copied point.
		m.p=(SpherePoint )copies.get(p);
		m.p.register(m);
		m.canvas=new MeasurementCanvas();
		m.frame=frame;
		if (indented) m.setIndented(true);
	}
	 
	public double getValue() { return xcoordinate; }


}
