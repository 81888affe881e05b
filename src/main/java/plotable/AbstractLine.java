package plotable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.Hashtable;

/**
 * Base for lines on the sphere. Subclasses fill from, to and normal in update(); the getters
 * return these arrays directly, not copies.
 */
public abstract class AbstractLine extends Node implements Plotable {

    SpherePoint p1, p2;

	// current plane containing the circle, and vector
	// perpendicular to the plane
	double[] from, to, normal;

	// gridsize, default is 40
	int gridsize = 40;

	// line color and stroke
	Color color = lineColor, backColor = getBackColor(color);
	/**
	 * Width 1.01 with butt caps and miter joins is the default stroke until setProperties or a
	 * subclass replaces it.
	 */
	BasicStroke stroke =
		new BasicStroke(1.01f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);

	/**
	 * Subclass constructors create this label, so setDisplay(false) and setText need it to be
	 * non-null.
	 */
	Label label;

	/**
	 * Static, so every line shares the same starting character for generated labels.
	 */
	static char firstPossibleChar = 'l';

	public AbstractLine() {}

    /**
     * Registering with both endpoints lets moving either point trigger an update of this line.
     */
    public AbstractLine(SpherePoint p1, SpherePoint p2) {
        this.p1 = p1;
        this.p2 = p2;
        p1.register(this);
        p2.register(this);
    }

	/**
	 * stuff in a props hash table into "this" object.
	 * @param props hash table with stuff to be extracted
	 */
	public void setProperties(Hashtable props) {
		// Both keys must be present. A missing "color" passes null into setColor, and backColor is
		// then derived from null.
		stroke = (BasicStroke) props.get("stroke");
		setColor((Color) props.get("color"));
	}

	public Hashtable getProperties() {
		Hashtable props = new Hashtable();
		props.put("label", label);
		props.put("color", color);
		props.put("stroke", stroke);
		return props;
	}

	// gridsize for great circle
	public int getGridSize() {
		return gridsize;
	}

	// set gridsize for great circle
	public void setGridSize(int gridsize) {
		this.gridsize = gridsize;
	}

	/**
	 * change p2 of this line and update it.
	 * @param p2 replacement p2.
	 */
	public void setTo(SpherePoint p2) {
		// Unregister from the old endpoint first, or that point would go on notifying this line
		// after it is replaced.
		this.p2.unregister(this);
		this.p2 = p2;
		this.p2.register(this);
		// Recomputes the plane right away, so callers see geometry that uses the new endpoint.
		update();
	}

	// first possible char for generating labels
	public char getFirstPossibleChar() {
		return firstPossibleChar;
	}

	/**
	 * turn on and off line display; hiding the line also hides its label.
	 */
	public void setDisplay(boolean showing) {
		this.showing = showing;
		// Only hiding spreads to the label. Showing the line leaves the label's own display state
		// unchanged.
		if (!this.showing)
			label.setDisplay(showing);
	}

	// getter for normal, which is the perpendicular to
	// the current plane
	public double[] getNormal() {
		return normal;
	}

	// getter for from point, which is a point along
	// the current plane
	public double[] getFrom() {
		return from;
	}

	public double[] getTo() {
		return to;
	}

	/**
	 * decides whether screen position (x3,y3) is within tolerance of
	 * the segment from (x1,y1) to (x2,y2).
	 */
	public static boolean closeToSegment(
		float x1,
		float y1,
		float x2,
		float y2,
		float x3,
		float y3,
		float tolerance) {
		// Shifts to segment-local coordinates, then rotates the point into the segment's
		// direction. newx4 is the distance along the segment and newy4 the distance from it.
		float x4 = x3 - x1;
		float y4 = y3 - y1;
		float x = x2 - x1;
		float y = y2 - y1;
		double angle_xy = Math.atan2(y, x);
		double angle_x4y4 = Math.atan2(y4, x4);
		double length = Math.sqrt(x * x + y * y);
		double length2 = Math.sqrt(x4 * x4 + y4 * y4);
		double newx4 = length2 * Math.cos(angle_x4y4 - angle_xy);
		// Points projecting before the start or past the end are rejected, even if they are near
		// the extended line.
		if ((newx4 < 0) || (newx4 > length))
			return false;
		double newy4 = length2 * Math.sin(angle_x4y4 - angle_xy);
		if (Math.abs(newy4) > tolerance)
			return false;
		return true;
	}

	/**
	 * sets the text of text label for the line.
	 */
	public void setText(String text) {
		label.setLabel(text);
	}


	/**
	 * sets the line color and the matching back color.
	 */
	public void setColor(Color color) {
		this.color = color;
		backColor = getBackColor(this.color);
	}

	/**
	 * getter for the line color.
	 */
	public Color getColor() {
		return color;
	}

    @SuppressWarnings("unchecked")
	public void clone(Hashtable map) {
	}

	public void rebuild(Hashtable copies) {
	}

    public SpherePoint getP1() {
        return p1;
    }

    public SpherePoint getP2() {
        return p2;
    }

	public double[] getPointOnPerpendicular() {
		return normal;
	}
}
