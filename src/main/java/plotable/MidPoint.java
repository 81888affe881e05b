package plotable;

import java.awt.Color;
import java.io.PrintStream;
import java.util.Hashtable;

import ui.Coordinates;

/** A Midpoint of a LineSegment, i. e. the point that divides it in half by angular measure.
 * MidPoints are not moveable with the mouse or the arrow keys.
 */

public class MidPoint extends SpherePoint {
	
	/** The line that contains the midpoint */
	LineSegment parent;		
		
	  public MidPoint(LineSegment parent) {
	  	this();
	  	this.parent = parent;
	  	parent.register(this);
			vec = new double[3];
			update();
		  label = new Label(this);
	  }
	
	/** 
	 * Default constructer which makes a "fangpoint" -- a point with undetermined values
	 * without connections to other objects.
	 */
	public MidPoint() {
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
		// These take half the arc angle. For angle pi/2, both weights are cos(pi/4) ≈ 0.707, so
		// vec lies halfway between from and to.
		double fromVal = Math.cos((angle / 2.0));
		double toVal = Math.sin((angle / 2.0));
		vec = add(Coordinates.scalar(fromVal, parent.getFrom() ), Coordinates.scalar(toVal, to ));
		updateKids();
	}
	
	/**
	 * Returns true if <code>line</code> contains this MidPoint.
	 */
	public boolean liesOnLine(AbstractLine line) {
		// This is an identity test: only the LineSegment this point was built on counts.
		return(parent == line);
	}	
	
	/**
	 * This allocates an empty copy only. rebuild fills it from the copies map once every node has
	 * its copy there.
	 */
	public void clone(Hashtable copies) {
		MidPoint clone = new MidPoint();
		copies.put(this, clone);
	}

  public void rebuild(Hashtable copies) {
    MidPoint m = (MidPoint) copies.get(this);
	  m.setColor(new Color( fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue()));
	  m.vec = new double[3];
		m.label = (Label) copies.get(label);
		m.setDisplay(showing);
		m.parent = (LineSegment) copies.get(parent);
		m.parent.register(m);
  }		
		
	public void write(PrintStream out) {
		write(out, this);
		write(out, fillColor);
		write(out, "vec", vec);
		write(out, "label", label);
		write(out, "parent", parent);
		write(out, "showing", showing);
	}
	
	public void read(Hashtable objects, Hashtable properties) {
		setColor(readColor((String) properties.get("color")));	
		vec = readVector((String) properties.get("vec"));
		label = (Label) objects.get(properties.get("label"));
		parent = (LineSegment) objects.get(properties.get("parent"));
		parent.register(this);
		setDisplay(properties.containsKey("showing"));
	}
}
