/*
 * Models a great circle on the sphere through two points, stored as the plane normal plus two
 * perpendicular vectors from and to that span it, so circle points are cos(t)*from + sin(t)*to.
 * update recomputes this basis from the points, and the drawing, printing, PostScript and hit code
 * all project the circle by transforming the normal into view space. plotBack builds the shared
 * screen transform and plotFront reuses it, so plotBack has to run first in each frame. The label
 * position is kept as an angle along the circle, and dragging re-aims the line only when its two
 * points leave the plane undetermined.
 */
package plotable;

import filetools.Graphics2Wrapper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.io.PrintStream;
import java.util.Hashtable;

import tools.Measurement;
import tools.StrokeEditCanvas;

import ui.Coordinates;

/**
 * Class for lines that are produced from intersections of planes with the sphere.
 */
public class Line extends AbstractLine implements Labelable, Selectable, OneDimensional, Moveable {

	/**
	 * Largest pixel distance from a sampled chord that still counts as a hit.
	 */
	int tolerance = 2;

	double[] labelLocation;
	/**
	 * Swaps the cross product order in moveTo, which flips the normal and so the circle's
	 * direction.
	 */
	boolean longerThanPi = false;

	/**
	 * Angle from from towards to where the label sits; pi/4 puts it an eighth of the way round.
	 */
	double labelAngle = Math.PI / 4;

	/**
	 * Maps the unit circle onto the circle's screen projection; set in plotBack, read in
	 * plotFront, and null when the circle is seen face on.
	 */
	AffineTransform trans;

	/**
	 * Unit circle and its two halves, before the projection transform is applied.
	 */
	static Ellipse2D.Double circle = new Ellipse2D.Double( -1, -1, 2, 2 );
	static Arc2D.Double backArc = new Arc2D.Double(-1, -1, 2, 2, 0, 180, Arc2D.OPEN);
	static Arc2D.Double frontArc = new Arc2D.Double(-1, -1, 2, 2, 180, 180, Arc2D.OPEN);

	public Line() {}

	public Line(SpherePoint p1, SpherePoint p2) {
		super(p1, p2);
		update();
		label = new Label(this);
	}

	public void update() {
		if ( !updateNow() ) return;
		setOutOfDate(false);

		// When the points are equal or opposite their cross product is zero and any plane through
		// them fits, so a fallback normal is chosen.
		exists = p1.exists() && p2.exists();
		if (exists) {
			from = p1.getVector();
			double[] testone = Coordinates.cross(from, p2.getVector());
			if (isZero(testone)) {
				// Without an earlier normal any perpendicular works: crossing with the x axis, or
				// the y axis if from lies along x; from = (1,0,0) gives normal (0,0,1).
				if (normal == null) {
					double[] test = new double[] {1, 0, 0};
					testone = Coordinates.cross(from, test);
					if (isZero(testone)) {
						test[0] = 0; test[1] = 1;
						testone = Coordinates.cross(from, test);
					}
				} else {
					// With an earlier normal, cross(cross(from, normal), from) keeps the part of
					// that normal perpendicular to from, so the circle stays near its last
					// position.
					testone = Coordinates.cross(from, normal);
					testone = Coordinates.cross(testone, from);
				}
			}

			normal = Coordinates.normalize(testone);
			// to is perpendicular to both normal and from, completing the basis every sampling
			// method uses.
			to = Coordinates.cross(normal, from);
		}
		// Dependants are updated even when the line does not exist, so they can notice it.
		updateKids();
	}

	public void plotBack(Coordinates coord) {
		if (!showing || !exists) return;

		double[] norm = coord.transform(normal);

		double[] zeta = new double[] {0, 0, 1};
		// alpha lies in both the screen plane and the circle's plane, and beta completes the
		// basis, so the circle projects to cos(t)*alpha + sin(t)*beta in x and y. A zero alpha
		// means the normal points at the viewer and the circle is seen face on.
		double[] alpha = Coordinates.cross(zeta, norm);

		if (isZero(alpha)) {
			trans = null;
			return;
		}

		alpha = Coordinates.normalize(alpha);
		double[] beta = Coordinates.cross(norm, alpha);

		trans = new AffineTransform(alpha[0], alpha[1],
									beta[0], beta[1], 0, 0);

		Graphics2D g2 = coord.getGraphics();
		g2.setPaint(color);
		g2.setStroke(stroke);

		Shape p = trans.createTransformedShape(backArc);
		g2.draw(coord.getTransform().createTransformedShape(p));
	}

	public void plotFront(Coordinates cd) {
		if (!showing || !exists) return;

		Shape s;
		// Face on, the whole circle is drawn in the front pass.
		if (trans == null) s = circle;
		else s = trans.createTransformedShape(frontArc);

		Graphics2D g2 = cd.getGraphics();
		g2.setPaint(color);
		g2.setStroke(stroke);
		g2.draw(cd.getTransform().createTransformedShape(s));
	}

	public void toPS(Coordinates coord, StringBuffer buffer) {
		if (!showing || !exists) return;

		// The line width is set before gsave, so it stays in force after the final grestore, while
		// the dash pattern set inside is undone by it.
		buffer.append( stroke.getLineWidth() + " setlinewidth\n" );

		float[] dashArray = stroke.getDashArray();
		buffer.append("gsave\n");

		if (dashArray != null) {
			buffer.append( "[ " + dashArray[0] + " " + dashArray[1] + " ] 0 setdash\n" );
		}

		double[] norm = coord.transform(normal);

		double[] zeta = new double[] {0, 0, 1};
		double[] alpha = Coordinates.cross(zeta, norm);

		// Face on, a full 0 to 360 arc is stroked in the line colour.
		if (isZero(alpha)) {
			toPS(color, buffer);
			buffer.append("gsave setrgbcolor 0 0 1 0 360 arc closepath\n");
			buffer.append("std setmatrix stroke grestore\n");

			buffer.append("grestore\n");
			return;
		}

		alpha = Coordinates.normalize(alpha);
		double[] beta = Coordinates.cross(norm, alpha);

		String bx = Measurement.format(beta[0], 3);
		String by = Measurement.format(beta[1], 3);
		String ax = Measurement.format(alpha[0], 3);
		String ay = Measurement.format(alpha[1], 3);

		// The depth of beta tells which half faces the viewer: the 0 to 180 half takes backColor
		// when beta[2] is negative and the line colour otherwise, and the 180 to 360 half the
		// other one.
		if (beta[2] < 0) toPS(backColor, buffer);
		else toPS(color, buffer);
		buffer.append("1 ");

		// Each half is emitted as colour, the constant 1, start and end angle and the alpha/beta
		// matrix, then the ca operator.
		buffer.append("0 180 [ " + ax + " " + ay + " " + bx + " " + by
					  + " 0 0 ] ca\n");

		if (beta[2] < 0) toPS(color, buffer);
		else toPS(backColor, buffer);
		buffer.append("1 ");

		buffer.append("180 360 [ " + ax + " " + ay + " " + bx + " " + by
					  + " 0 0 ] ca\n");

		buffer.append("grestore\n");
	}

	public void print(Graphics2Wrapper g2, Coordinates coord) {
		if (!showing || !exists) return;

		double[] norm = coord.transform(normal);

		double[] zeta = new double[] {0, 0, 1};
		double[] alpha = Coordinates.cross(zeta, norm);

		if (isZero(alpha)) {
			g2.grestore();
			g2.setColor(color);
			g2.drawArc(1, 0, 360);
			return;
		}

		alpha = Coordinates.normalize(alpha);
		double[] beta = Coordinates.cross(norm, alpha);

		// Here the first half takes backColor when beta[2] >= 0 and the second half the opposite
		// colour, both drawn within the alpha/beta transform concatenated below.
		if (beta[2] >= 0) g2.setColor(backColor);
		else g2.setColor(color);

		g2.grestore();
		g2.concatenate(alpha[0], alpha[1], beta[0], beta[1], 0, 0);
		g2.drawArc(1, 0, 180);
		if (beta[2] >= 0) g2.setColor(color);
		else g2.setColor(backColor);
		g2.drawArc(1, 180, 360);
	}

	/**
	 * Also caches the result in labelLocation; at labelAngle 0 the label sits at from, which is
	 * p1's vector.
	 */
	public double[] getLabelLocation() {
		double sin = Math.sin(labelAngle);
		double cos = Math.cos(labelAngle);

		double[] location = new double[3];

		for (int i = 0; i < 3; i++) {
			location[i] = cos * from[i] + sin * to[i];
		}

		labelLocation = location;
		return location;
	}

	public double[] moveLabelLocation(double[] newloc) {
		// Snaps to the circle, then recovers the angle from the components along from and to; a
		// point equal to to gives pi/2.
		newloc = getClosestPoint(newloc);
		double cos = Coordinates.dot(newloc, from);
		labelAngle = Math.atan2(Coordinates.dot(newloc, to), cos);

		return newloc;
	}

	public Color getLabelColor(Coordinates cd) {
		if (cd == null) return color;
		// The label takes backColor when its point lies behind the view plane; without coordinates
		// the line colour is used.
		return (cd.transform(getLabelLocation())[2] < 0) ? backColor : color;
	}

	public Label getLabel() {return label;}

	/**
	 * Walks gridsize chords around the circle, starting and ending at from, and tests the mouse
	 * against each one in pixels. A close chord counts only on the front half (depth >= 0) without
	 * Ctrl, or on the back half with Ctrl held, so the two halves can be picked separately.
	 */
	public boolean hit(int x, int y, Coordinates coord, MouseEvent e) {
		if (!showing || !exists) return false;

		double delta = 2 * Math.PI / gridsize;
		double angle = delta;

		float[] lastPix = coord.toPix( coord.transform(from) );
		double[] thispoint = new double[3];

		for (int i = 1; i <= gridsize; i++) {
			double sin = Math.sin(angle);
			double cos = Math.cos(angle);

			for (int j = 0; j < 3; j++) {
				thispoint[j] = cos * from[j] + sin * to[j];
			}
			angle += delta;

			double[] trans = coord.transform(thispoint);

			float[] thisPix = coord.toPix(trans);
			boolean test = AbstractLine.closeToSegment(lastPix[0], lastPix[1],
													   thisPix[0], thisPix[1],
													   x, y, tolerance);

			if (test) {
				if (trans[2] >= 0 && !e.isControlDown()) return true;
				if (trans[2] < 0 && e.isControlDown()) return true;
			}

			lastPix = thisPix;
		}

		return false;
	}

	public void moveTo(int x, int y, Coordinates coord, MouseEvent e) {
		// Dragging is allowed only when p1 and p2 are equal or opposite, since otherwise they fix
		// the plane.
		if (!isZero( Coordinates.cross( p1.getVector(), p2.getVector() ) )) return;

		double[] pix = coord.fromPix(x, y);

		// Ctrl selects the point on the far hemisphere by negating the depth before converting
		// back to world coordinates.
		if (e.isControlDown()) pix[2] *= -1;
		pix = coord.untransform(pix);

		double[] newNorm;
		// The new normal makes the circle pass through from and the mouse point; a mouse point
		// along from gives no plane and is ignored.
		if (longerThanPi) newNorm = Coordinates.cross(pix, from);
		else newNorm = Coordinates.cross(from, pix);

		if (isZero(newNorm)) return;

		normal = Coordinates.normalize(newNorm);
		to = Coordinates.cross(normal, from);
		// Dependants are forced to recompute from the new normal and basis.
		markKidsOutOfDate();
		updateKids();
	}

	/**
	 * cross(normal, v) is perpendicular to both; crossing its unit vector with normal turns it
	 * onto the circle towards v. With normal (0,0,1) and v (2,0,5): (0,2,0), normalised (0,1,0),
	 * then (1,0,0). A v along the normal has no closest point, so from is returned.
	 */
	public double[] getClosestPoint(double[] vec) {
		vec = Coordinates.cross(normal, vec);
		if (vec[0] == 0 && vec[1] == 0 && vec[2] == 0) return from;

		return Coordinates.cross( Coordinates.normalize(vec), normal);
	}

	public void clone(Hashtable cloner) { cloner.put(this, new Line()); }

	/**
	 * Copies colour and normal into new objects, maps points and label through copies, and
	 * registers the copy with its new points; the stroke is recreated from its width and whether
	 * it was dashed.
	 */
	public void rebuild(Hashtable copies) {
		Line l = (Line) copies.get(this);

		l.setColor( new Color(color.getRed(), color.getGreen(), color.getBlue()) );
		l.normal = new double[3];
		for (int i = 0; i < 3; i++)
			l.normal[i] = normal[i];
		l.label = (Label) copies.get(label);
		l.setDisplay(showing);

		l.p1 = (SpherePoint) copies.get(p1);
		l.p2 = (SpherePoint) copies.get(p2);
		l.labelAngle = labelAngle;

		l.p1.register(l); l.p2.register(l);
		l.stroke = StrokeEditCanvas.getStroke(stroke.getLineWidth(),
											  stroke.getDashArray() != null);
	}

	/**
	 * The points and label must already be in objects; "showing" and "dashed" count by presence
	 * alone.
	 */
	public void read(Hashtable objects, Hashtable attributes) {
		setColor(readColor((String) attributes.get("color")));
		normal = readVector((String) attributes.get("normal"));

		label = (Label) objects.get(attributes.get("label"));

		p1 = (SpherePoint) objects.get(attributes.get("p1"));
		p2 = (SpherePoint) objects.get(attributes.get("p2"));
		p1.register(this); p2.register(this);

		labelAngle = readDouble((String) attributes.get("labelAngle"));
		setDisplay( attributes.containsKey("showing") );

		stroke = StrokeEditCanvas.getStroke(readFloat( (String) attributes.get("linewidth") ),
											attributes.containsKey("dashed") );
	}

	public void write(PrintStream stream) {
		write(stream, this);
		write(stream, color);
		write(stream, "normal", normal);
		write(stream, "label", label);

		write(stream, "p1", p1);
		write(stream, "p2", p2);
		write(stream, "labelAngle", labelAngle);
		write(stream, "showing", showing);
		write(stream, "linewidth", stroke.getLineWidth());

		// Written only for dashed strokes, matching read's presence test.
		if (stroke.getDashArray() != null) stream.println("dashed");
	}
}
