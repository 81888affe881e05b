/*
 * Carries a tangent vector along a path of great-circle segments on the sphere and reports how far
 * it has turned. A fixed vector v1 sits at the first point along the first segment's starting
 * tangent. A draggable point slides along the current segment, and v2 at that point shows the
 * transported vector. Dragging through moveTo snaps the point to the current segment and, near a
 * vertex, may switch to a neighbouring segment while counting signed steps in totalPath; update
 * then sums the vertex turning angles over those steps. The object registers with its points and
 * segments so that their changes reach update.
 */
package plotable;

import filetools.Graphics2Wrapper;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.StringTokenizer;

import tools.PathTool;

import ui.Coordinates;
import ui.SphereCanvas;

public class ParallelTransport extends Node implements Plotable, Moveable, Selectable {
	SphereCanvas canvas;
	LineSegment[] segments;
	SpherePoint[] points;
	/**
	 * One flag per segment, passed to that segment's tangent queries to choose which way it is
	 * traversed.
	 */
	boolean[] oriented;
	int size;
	double angle = 0;
	TangentVector v1, v2;
	SpherePoint point;
	/**
	 * currentPath indexes the segment that holds the point. totalPath is the signed number of
	 * vertices crossed and can go past size after full laps. insidePoint, changePoint and
	 * deltaPath describe a pending vertex crossing while inside is true.
	 */
	int currentPath, deltaPath, totalPath, insidePoint, changePoint;
	boolean inside = false;
	Color v1color = new Color(102, 102, 102);

	public ParallelTransport() {
		super();
	}

	public ParallelTransport(SphereCanvas canvas, SpherePoint points[], LineSegment segments[], boolean oriented[]) {
		this.canvas = canvas;
		this.points = points;
		this.segments = segments;
		this.oriented = oriented;
		size = this.segments.length;

		for (int i = 0; i < (this.points.length - 1); i++) {
			this.points[i].register(this);
		}

		for (int i = 0; i < this.segments.length; i++) {
			this.segments[i].register(this);
		}

		// The two vectors and the point must exist before setColor, which writes colours to all
		// three.
		v1 = new TangentVector();
		v2 = new TangentVector();
		point = new SpherePoint(this.points[0].getVector());
		v1.setColor(v1color);
		this.setColor(new Color(204, 51, 51));
		angle = 0;
		currentPath = 0;
		totalPath = 0;
		update();
	}

	public void update() {
		if (!updateNow())
			return;
		setOutOfDate(false);
		// Snapping the point back onto the current segment keeps it on the path after a parent
		// point or segment moves.
		double[] newp = segments[currentPath].getClosestPoint(point.getVector());

		point.setVector(newp);
		double[] vec = segments[currentPath].getTangentVector(newp, oriented[currentPath]);

		// v1 and v2 are re-anchored on every update, so moving points[0] or the current segment
		// carries them along.
		v1.setP(points[0].getVector());
		v2.setP(newp);
		v1.setV(segments[0].getTangent0(oriented[0]));
		angle = 0;

		int dir = 1;

		if (totalPath < 0)
			dir = -1;

		// accumulate the turning angles at every vertex passed so far
		for (int i = 0; i != totalPath; i += dir) {
			int st, end;

			// Going backward, each step crosses the vertex at the start of segment mod(i, size).
			// For example, with size 3 and totalPath -1, st = 2 and end = 0, so the angle at
			// points[0] is subtracted.
			if (dir < 0) {
				st = mod(i + dir, size);
				end = mod(i, size);
			} else {
				st = mod(i, size);
				end = mod(i + dir, size);
			}

			// Turning angle at points[end], between where segment st ends and segment end begins.
			// With size 3 and totalPath 2, the steps cross points[1] and then points[2].
			double a = PathTool.angle(points[end].getVector(), segments[end].getTangent0(oriented[end]), segments[st].getTangent1(oriented[st]));

			if (totalPath < 0)
				angle -= a;
			else
				angle += a;
		}

		// v2 takes the current tangent turned by the summed angle.
		v2.setV(vec, angle);
		this.updateKids();
	}

	public void setProperties(Hashtable attr) {
	}

	public Hashtable getProperties() {
		return null;
	}

	public void setDisplay(boolean b) {
		showing = b;
	}

	public double getAngle() {
		return angle;
	}

	public boolean hit(int x, int y, Coordinates c, MouseEvent e) {
		return point.hit(x, y, c, e);
	}

	public void plotBack(Coordinates c) {
		if (!showing)
			return;
		v1.plotBack(c);
		v2.plotBack(c);
		point.plotBack(c);
	}

	public void plotFront(Coordinates c) {
		if (!showing)
			return;
		v1.plotFront(c);
		v2.plotFront(c);
		point.plotFront(c);
	}

	public void print(Graphics2Wrapper g, Coordinates c) {
		v1.print(g, c);
		v2.print(g, c);
		point.print(g, c);
	}

	public void clone(Hashtable newObs) {
		ParallelTransport p = new ParallelTransport();

		newObs.put(this, p);
	}

	/**
	 * Wraps i into 0..size-1 by whole multiples of size, so -1 becomes size-1 and size+2 becomes
	 * 2. It expects a positive size.
	 */
	public int mod(int i, int size) {
		while (i < 0)
			i += size;

		while (i >= size)
			i -= size;
		return i;
	}

	/**
	 * Crossing a vertex takes two calls. In the first, the snapped point lands on an endpoint and
	 * sets inside; a later call uses the cursor to decide which segment to follow.
	 */
	public void moveTo(int x, int y, Coordinates c, MouseEvent e) {
		point.moveTo(x, y, c, e);

		double[] newp = segments[currentPath].getClosestPoint(point.getVector());
		// Screen pixel of the snapped position, used below to test whether it sits on a vertex.
		float[] tmp = c.toPix(c.transform(newp));

		int[] pix = new int[2];
		pix[0] = (int) tmp[0];
		pix[1] = (int) tmp[1];

		if (inside) {
			double[] p = c.fromPix(x, y);

			if (e.isControlDown())
				p[2] *= -1;
			p = c.untransform(p);

			// The switch happens only if the cursor is angularly nearer the neighbouring segment
			// than the current one. Either way, inside is cleared afterwards.
			if (Coordinates.angle(p, segments[insidePoint].getClosestPoint(p)) < Coordinates.angle(p, segments[currentPath].getClosestPoint(p))) {
				// This local angle hides the field, so the accumulated total is reached through
				// this.angle.
				double angle = PathTool.angle(points[changePoint].getVector(), segments[changePoint].getTangent0(oriented[changePoint]), segments[mod(changePoint - 1, size)].getTangent1(oriented[mod(changePoint - 1, size)]));

				if (insidePoint == mod(currentPath + 1, size))
					this.angle += angle;
				else
					this.angle -= angle;

				currentPath = insidePoint;
				totalPath += deltaPath;
			}

			inside = false;
		}

		// Landing on the start vertex sets up a step back to the previous segment, and landing on
		// the end vertex sets up a step forward; mod wraps past the last index.
		if (points[currentPath].hit(pix[0], pix[1], c, e)) {
			inside = true;
			insidePoint = mod(currentPath - 1, size);
			changePoint = currentPath;
			deltaPath = -1;
		} else if (points[mod(currentPath + 1, size)].hit(pix[0], pix[1], c, e)) {
			inside = true;
			insidePoint = mod(currentPath + 1, size);
			changePoint = mod(currentPath + 1, size);
			deltaPath = +1;
		}

		markKidsOutOfDate();
		update();
	}

	public void rebuild(Hashtable newObs) {
		ParallelTransport newP;

		newP = (ParallelTransport) newObs.get(this);
		newP.currentPath = currentPath;
		newP.size = size;
		newP.angle = angle;
		newP.points = new SpherePoint[points.length];
		newP.segments = new LineSegment[segments.length];
		newP.oriented = new boolean[oriented.length];
		newP.totalPath = totalPath;

		for (int i = 0; i < oriented.length; i++)
			newP.oriented[i] = oriented[i];

		for (int i = 0; i < segments.length; i++) {
			newP.segments[i] = (LineSegment) newObs.get(segments[i]);
			newP.segments[i].register(newP);
		}

		for (int i = 0; i < points.length; i++) {
			newP.points[i] = (SpherePoint) newObs.get(points[i]);
			newP.points[i].register(newP);
		}

		newP.v1 = new TangentVector();
		newP.v2 = new TangentVector();

		// The copy takes v2's colour, which setColor keeps equal to the point's colour.
		Color col = v2.getColor();

		newP.point = new SpherePoint(point.getVector());
		newP.setColor(col);
		newP.setDisplay(showing);
	}

	public void toPS(Coordinates c, StringBuffer sb) {
		toPS(v1.getColor(), sb);
		v1.toPS(c, sb);
		toPS(v2.getColor(), sb);
		v2.toPS(c, sb);
		point.toPS(c, sb);
	}

	/**
	 * Arrays are written as space-separated tokens on lines keyed oriented, points and segments,
	 * the form that read splits back apart.
	 */
	public void write(PrintStream out) {
		write(out, this);
		out.print("oriented");

		for (int i = 0; i < oriented.length; i++)
			out.print(" " + oriented[i]);

		out.print("\n");
		out.print("points");

		for (int i = 0; i < points.length; i++) {
			out.print(" ");
			points[i].writeAddress(out);
		}

		out.print("\n");
		out.print("segments");

		for (int i = 0; i < segments.length; i++) {
			out.print(" ");
			segments[i].writeAddress(out);
		}

		out.print("\n");
		out.println("size " + size);
		write(out, point.getColor());
		write(out, "vec", point.getVector());
		write(out, "total", totalPath);
		write(out, "currentPath", currentPath);
		write(out, "showing", showing);
		write(out, "angle", angle);
	}

	public void read(Hashtable objects, Hashtable attributes) {
		point = new SpherePoint();
		// size is read first because it fixes the array lengths: size segments and flags, and size
		// + 1 points.
		size = readInt((String) attributes.get("size"));
		angle = readDouble((String) attributes.get("angle"));
		currentPath = readInt((String) attributes.get("currentPath"));
		totalPath = readInt((String) attributes.get("total"));
		segments = new LineSegment[size];
		points = new SpherePoint[size + 1];
		oriented = new boolean[size];

		StringTokenizer st = new StringTokenizer((String) attributes.get("oriented"));

		for (int i = 0; i < size; i++)
			oriented[i] = new Boolean(st.nextToken()).booleanValue();

		st = new StringTokenizer((String) attributes.get("points"));

		for (int i = 0; i <= size; i++) {
			points[i] = (SpherePoint) objects.get(st.nextToken());
			points[i].register(this);
		}

		st = new StringTokenizer((String) attributes.get("segments"));

		for (int i = 0; i < size; i++) {
			segments[i] = (LineSegment) objects.get(st.nextToken());
			segments[i].register(this);
		}

		v1 = new TangentVector();
		v2 = new TangentVector();
		setColor(readColor((String) attributes.get("color")));
		point.setVector(readVector((String) attributes.get("vec")));
		// Visibility is encoded by whether the showing key is present, not by its value.
		setDisplay(attributes.containsKey("showing"));
	}

	public void setSphereCanvas(SphereCanvas sc) {
		canvas = sc;
	}

	public Color getColor() {
		return point.getColor();
	}

	/**
	 * v1 always keeps its fixed grey; only the point and v2 take the new colour.
	 */
	public void setColor(Color color) {
		point.setColor(color);
		v1.setColor(v1color);
		v2.setColor(color);
	}
}
