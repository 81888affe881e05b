/*
 * Measures the angle between two sphere points, recomputing it in update and printing it as a
 * multiple of Pi. It registers with both points. Besides direct construction, it can be restored
 * by read from saved attributes or copied in two steps: clone puts an empty instance, keyed by the
 * original, into the table, and rebuild later fills it with the copied points, frame and indent.
 */
package tools;

import java.io.PrintStream;
import java.util.Hashtable;

import plotable.SpherePoint;

import ui.Coordinates;

public class DistanceMeasurement
	extends Measurement {

	SpherePoint p1;
	SpherePoint p2;

	double angle;

	public DistanceMeasurement() {
	}

	public DistanceMeasurement(SpherePoint p1, SpherePoint p2, MeasurementFrame f) {
		this.p1 = p1;
		this.p2 = p2;
		this.frame = f;

		p1.register(this);
		p2.register(this);

		canvas = new MeasurementCanvas();
		frame.add(this);

		update();
	}

	public void update() {
		angle = Coordinates.angle(p1.getVector(), p2.getVector());
		updateKids();
	}

	public void plotBack(Coordinates c) {
	}

	public void plotFront(Coordinates c) {
		// An angle of Math.PI / 2 formats the number 0.5 before Pi.
		canvas.print(number,
				p1.getLabel().getText() + p2.getLabel().getText() +
				 " = " +
				format(angle/Math.PI, digits) + " Pi");
	}

	public void clone(Hashtable ht) {
		ht.put(this, new DistanceMeasurement());
	}

	public void write(PrintStream p) {
		write(p, this);
		write(p, "p1", p1);
		write(p, "p2", p2);
		write(p, "indented", indented);
	}

	public void read(Hashtable objects, Hashtable attributes) {
		p1 = (SpherePoint) objects.get(attributes.get("p1"));
		p2 = (SpherePoint) objects.get(attributes.get("p2"));
		p1.register(this);
		p2.register(this);

		canvas = new MeasurementCanvas();

		if (attributes.containsKey("indented"))
			setIndented(true);
	}

	public void rebuild(Hashtable objectTable) {

		DistanceMeasurement copy = (DistanceMeasurement)
				objectTable.get(this);

		// The points must already have copies in the table, so rebuild has to run after every
		// object has been cloned.
		copy.p1 = (SpherePoint) objectTable.get(p1);
		copy.p2 = (SpherePoint) objectTable.get(p2);

		copy.p1.register(copy);
		copy.p2.register(copy);

		copy.canvas = new MeasurementCanvas();

		copy.frame = frame;

		if (indented)
			copy.setIndented(true);

	}

	public double getValue() { return angle; }

}
