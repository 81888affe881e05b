package plotable;

import java.awt.Color;
import java.io.PrintStream;
import java.util.Hashtable;

import tools.Measurement;

import ui.Coordinates;

/** 
 * A point that moves when the rotation point or the measurement move or the measurement is changed.
 * MeasuredRotationPoints are not moveable with the mouse or the arrow keys.
 */
 
public class MeasuredRotationPoint extends SpherePoint {
	
	  /** The point acted upon by rotations */
	  SpherePoint parentpoint;
	  
	  /** The point about which the parent point is rotated */
	  SpherePoint rotationpoint;
	  
	  /** The measurement determining the rotation */
	  Measurement measurement;

	  /** A measuredRotationPoint is constructed out of a parent point, a rotation point,
	   *	and a measurement, specifying the angle of rotation. The parent point is 
	   *	rotated by the amount specified by the measurement value. 
	   */
	  public MeasuredRotationPoint(SpherePoint parentpoint, SpherePoint rotationpoint,
	      Measurement measurement) {
	    	this();
	    	this.measurement = measurement;
	    	measurement.register(this);
	    	this.parentpoint = parentpoint;
	    	parentpoint.register(this);
	    	this.rotationpoint = rotationpoint;
	    	rotationpoint.register(this);
	    	// update copies into vec element by element, so the array must exist first.
	    	vec = new double[3];
	    	update();
	    	label = new Label(this);
	  }
  
	  public MeasuredRotationPoint() {
	  	moveable = false;
	  }
	  
		public void update() {
			// This flag is cleared before the kids update, so kids checking updateNow see this
			// point as current.
			setOutOfDate(false);
	    exists =
				parentpoint.exists()
				&& rotationpoint.exists()
				&& measurement.exists();
			if (!exists) {
				updateKids();
				return;
			}
			double angle = measurement.getValue();
			double[] axis = rotationpoint.getVector();
			double[] oldPos = parentpoint.getVector();
			// These build a frame around the axis. pi3 is the unit perpendicular part of oldPos
			// with its sign flipped, so dot(oldPos, pi3) is minus that part's length. At angle 0,
			// coeff1 * pi3 gives the perpendicular part back unchanged.
			double[] pi2oldPos = Coordinates.normalize(Coordinates.cross(axis, oldPos));		
			double[] pi3oldPos = Coordinates.normalize(Coordinates.cross(axis, pi2oldPos));
			double coeff1 = Math.cos(angle) * Coordinates.dot(oldPos,pi3oldPos); 
			double coeff2 = Math.sin(angle) * Coordinates.dot(oldPos,pi3oldPos); 
			double coeff3 = Coordinates.dot(oldPos, axis);
			// The axis component is kept while the perpendicular part turns in the pi2-pi3 plane.
			// For a unit axis, with the sine term signed this way, this is Rodrigues' formula for
			// a turn by minus the angle.
			double[] newPos = add( add( Coordinates.scalar(coeff2, pi2oldPos), Coordinates.scalar(coeff1, pi3oldPos) ), 
					Coordinates.scalar(coeff3, axis) );
			// This fills the existing array instead of replacing it.
			for (int i = 0; i < 3; i++)
				vec[i] = newPos[i];
			updateKids();
		}  
		
		/**
		 * Utility method to add two vectors.
		 */
		public double[] add(double[] x, double[] y) {
				double[] sum = new double[3];
				for (int i = 0; i < 3; i++)
					sum[i] = x[i] + y[i];
				return sum;
		}
		
		public void clone(Hashtable copies) {
			MeasuredRotationPoint clone = new MeasuredRotationPoint();
			copies.put(this, clone);
		}
        
		/**
		 * rebuild expects every node's copy to be in the map already. vec stays zeroed until the
		 * next update.
		 */
		public void rebuild(Hashtable copies) {
			MeasuredRotationPoint m = (MeasuredRotationPoint) copies.get(this);
			m.fillColor = new Color( fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue());
			m.vec = new double[3];		
			m.label = (Label) copies.get(label);
			m.setDisplay(showing);
			m.parentpoint = (SpherePoint) copies.get(parentpoint);
			m.parentpoint.register(m);
			m.rotationpoint = (SpherePoint) copies.get(rotationpoint);
			m.rotationpoint.register(m);
			m.measurement = (Measurement) copies.get(measurement);
			m.measurement.register(m);
		}

		public void write(PrintStream out) {
			write(out, this);
			write(out, fillColor);
			write(out, "vec", vec);
			write(out, "label", label);
			write(out, "parentpoint", parentpoint);
			write(out, "rotationpoint", rotationpoint);
			write(out, "measurement", measurement);
			write(out, "showing", showing);
		}
		
		public void read(Hashtable objects, Hashtable properties) {
			setColor(readColor((String) properties.get("color")));	
			// The position is taken from the saved vec rather than recomputed.
			vec = readVector((String) properties.get("vec"));
			label = (Label) objects.get(properties.get("label"));
			parentpoint = (SpherePoint) objects.get(properties.get("parentpoint"));
			parentpoint.register(this);
			rotationpoint = (SpherePoint) objects.get(properties.get("rotationpoint"));
			rotationpoint.register(this);
			measurement = (Measurement) objects.get(properties.get("measurement"));
			measurement.register(this);
			setDisplay(properties.containsKey("showing"));			
		}
}
