package plotable;

import java.awt.Color;
import java.io.PrintStream;
import java.util.Hashtable;

import ui.Coordinates;

/** An NSectPoint is a point on an arc which cuts it up along constant increments on its angle.
 * NSectPoints are not moveable with the mouse or the arrow keys.
 */

public class NSectPoint extends SpherePoint {

	/** tells the fraction of the angle indicated by the to vector, along the arc */
	double frac;		

	/** The line that contains the NSectPoint */
	LineSegment parent;	

	
	  public NSectPoint(LineSegment parent, double frac) {
	  	this();
			// frac is used as given; 0.5 puts the point where a MidPoint on the same parent would
			// be.
			this.frac = frac;
			this.parent = parent;
			parent.register(this);
			vec = new double[3];
			update();
			label = new Label(this);
	  }
	
	/** 
	 * Default constructer which makes a "fangpoint" -- a point with 
	 * undetermined
	 * values without connections to other objects.
	 */
	public NSectPoint() {
		moveable = false;
	}
	
	public double[] add(double[] v1, double[] v2) {
		double[] sum = new double[3];
		sum[0] = v1[0] + v2[0];
		sum[1] = v1[1] + v2[1];
		sum[2] = v1[2] + v2[2];
	  return sum;
	}

	public void update() {
		if (!updateNow()) // wait until any parent points are updated
			return;
		setOutOfDate(false);
		exists = parent.exists();
		if (!exists) {
			updateKids();
			return;
		}
		double angle = parent.getAngle();
		double[] to = parent.getTo();
		if (parent.getLongerThanPi()) {
			angle = -1.0 * angle;
			to = Coordinates.scalar(-1.0, to);
		}
		// These are the weights for the point at frac of the angle. Angle pi/2 with frac 1/3 gives
		// cos(pi/6) ≈ 0.866 on from and sin(pi/6) = 0.5 on to. frac 0 gives from itself.
		double fromVal = Math.cos((angle * frac));
		double toVal = Math.sin((angle * frac));
		vec = add( Coordinates.scalar(fromVal, parent.getFrom()), 
			Coordinates.scalar(toVal, to ) );
		updateKids();
	}
	

	/**
	 * Returns true if <code>line</code> contains this nsectpoint.
	 */
	public boolean liesOnLine(AbstractLine line) {
		return(parent == line);
	}
	
	/**
	 * Returns the fraction along the arc at which this point is located
	 */
	public double getFrac() {
		return(frac);
	}
	
	public void clone(Hashtable copies) {
		NSectPoint clone = new NSectPoint();
		copies.put(this, clone);
	}	
	
	public void rebuild(Hashtable copies) {
		NSectPoint point = (NSectPoint) copies.get(this);
		point.setColor(new Color(fillColor.getRed(), fillColor.getGreen(), fillColor
				.getBlue()));
		point.vec = new double[3];
		// frac is the only value copied; the position waits for the next update.
		point.frac = frac;
		point.label = (Label) copies.get(label);
		point.setDisplay(showing);
		point.parent = (LineSegment) copies.get(parent);
		point.parent.register(point);
	}		
		
	public void write(PrintStream out) {
		write(out, this);
		write(out, fillColor);
		write(out, "vec", vec);
		write(out, "frac", frac);
		write(out, "label", label);
		write(out, "parent", parent);
		write(out, "showing", showing);
	}
	
	public void read(Hashtable objects, Hashtable properties) {
		setColor(readColor((String) properties.get("color")));
		vec = readVector((String) properties.get("vec"));
		label = (Label) objects.get(properties.get("label"));
		// A missing frac key makes readDouble fail, unlike the optional showing key.
		frac = readDouble((String) properties.get("frac"));
		parent = (LineSegment) objects.get(properties.get("parent"));
		parent.register(this);
		setDisplay(properties.containsKey("showing"));
	}
}
