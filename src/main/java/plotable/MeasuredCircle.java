package plotable;

import java.awt.Color;
import java.io.PrintStream;
import java.util.Hashtable;

import tools.Measurement;
import tools.StrokeEditCanvas;

import ui.Coordinates;

/**
 * A circle whose radius is determined by a measurement.
 */

public class MeasuredCircle extends Circle {
	
	/**
	 * The measurement whose value determines the radius.
	 */
	Measurement measurement;							
	
	/**
	 * Plots a circle around a center with radius specified by a measurement.
	 * @param center A SpherePoint which is the center of the circle.
	 * @param measurement determines the radius of the circle.
	 */
	public MeasuredCircle(SpherePoint center, Measurement measurement) {
		this.center = center;
		this.measurement = measurement;
		center.register(this);
		measurement.register(this);
		// update writes the computed vector into radius, so radius must exist before update runs.
		double[] xVec = {1.0, 0.0, 0.0};
		radius = new SpherePoint(xVec);
		update();
		label = new Label(this);
	}
	
	public MeasuredCircle() {}

	public void update() {
		// This flag is cleared before the kids update, so a kid that checks updateNow sees this
		// circle as current.
		setOutOfDate(false);
		exists = center.exists() && measurement.exists();
		if (!exists) {
			updateKids();
			return;
		}
		centerVec = center.getVector();
		angle = measurement.getValue();
		double[] xVec = {1.0, 0.0, 0.0};
		double[] yVec = {0.0, 1.0, 0.0};
		double xDot = Coordinates.dot(xVec, centerVec);
		double yDot = Coordinates.dot(yVec, centerVec);
		// Builds a unit vector perpendicular to the center from the x axis. The y axis is used
		// when the center lies within about 37 degrees of x, so the part removed is never close to
		// the whole vector.
		if (Math.abs(xDot) < 0.8) {
			double[] diff = add(xVec, Coordinates.scalar(-1.0 * xDot, centerVec));
			double[] smallVec = Coordinates.normalize(diff);
			double sinAngle = Math.sin(angle);
			// This is the point at angular distance angle from the center. For example, center
			// (0,0,1) and angle pi/2 give smallVec (1,0,0) and radiusVec (-1,0,0).
			radiusVec =
				Coordinates.normalize( add(Coordinates.scalar(Math.cos(angle), centerVec), Coordinates.scalar(-1.0 * sinAngle, smallVec)));
		} else {
			double[] diff = add(yVec, Coordinates.scalar(-1.0 * yDot, centerVec));
			double[] smallVec = Coordinates.normalize(diff);
			double sinAngle = Math.sin(angle);
			radiusVec =
				Coordinates.normalize( add(Coordinates.scalar(Math.cos(angle), centerVec), Coordinates.scalar(-1.0 * sinAngle, smallVec)));
		}
		radius.setVector(radiusVec);
		double[] zVec = Coordinates.cross(centerVec, radiusVec);
		// The circle exists only if center × radius is not zero, as isZero judges it.
		exists = !isZero(zVec);
		// circles whose angle is a multiple of pi do not exist
		if (exists) {
			// to is the unit normal of the plane through center and radius, and from = to × center
			// completes the frame.
			to = Coordinates.normalize(zVec);
			from = Coordinates.cross(to, centerVec);
		}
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
	
	/**
	 * This only allocates an empty copy. rebuild fills it in, and it needs every node's copy
	 * already in the map.
	 */
	public void clone(Hashtable copies) {
		MeasuredCircle clone = new MeasuredCircle(); 
		copies.put(this, clone);	
	}
	
	public void read(Hashtable objects, Hashtable properties) {
		setColor(readColor((String) properties.get("color")));
		label = (Label) objects.get(properties.get("label"));
		center = (SpherePoint) objects.get(properties.get("center"));
		measurement = (Measurement) objects.get(properties.get("measurement"));
		// radius keeps no saved value; the next update recomputes it.
		radius = new SpherePoint(new double[]{1.0, 0.0, 0.0});
		center.register(this);
		measurement.register(this);
		labelAngle = readDouble((String) properties.get("labelAngle"));
		setDisplay(properties.containsKey("showing"));
		stroke = StrokeEditCanvas.getStroke(readFloat((String) properties.get("linewidth")), (properties.containsKey("dashed")));
	}
	
	public void write(PrintStream out) {
		write(out, this);
		write(out, color);
		write(out, "measurement", measurement);
		write(out, "label", label);
		write(out, "center", center);
		write(out, "labelAngle", labelAngle);
		write(out, "showing", showing);
		write(out, "linewidth", stroke.getLineWidth());
		// Dashing is stored as a bare key line, and read only tests whether it is present.
		if (stroke.getDashArray() != null)
			out.println("dashed");
	}
	
	public void rebuild(Hashtable copies) {
		MeasuredCircle m = (MeasuredCircle) copies.get(this);
		m.setColor(new Color( color.getRed(), color.getGreen(), color.getBlue()));
		m.label = (Label) copies.get(label);
		m.setDisplay(showing);
		m.center = (SpherePoint) copies.get(center);
		m.radius = new SpherePoint(new double[]{1.0, 0.0, 0.0});
		m.measurement = (Measurement) copies.get(measurement);		
		m.measurement.register(m);
		m.labelAngle = labelAngle;
		m.center.register(m);
		m.stroke = StrokeEditCanvas.getStroke( stroke.getLineWidth(), (stroke.getDashArray() != null));
	}		
}
