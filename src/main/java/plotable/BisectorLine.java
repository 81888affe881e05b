/*
 * Keeps a great circle bisecting the angle where two lines meet, rebuilt whenever either line
 * updates. update finds a unit direction along each line away from the vertex and sums them into
 * the halfway direction. It then stores the vertex, that direction and their cross product as
 * from, to and normal. Segments sharing an endpoint use that endpoint as the vertex. Other lines
 * use one intersection of their great circles, and Switch plus the two perpendiculars fix which
 * angle is bisected.
 */
package plotable;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.PrintStream;
import java.util.Hashtable;

import tools.StrokeEditCanvas;

import ui.Coordinates;

public class BisectorLine extends Line {

    SpherePoint p2;
	AbstractLine l1, l2;
	double[] vec1, vec2;
	// l1perp, l2perp: each perpendicular to one of the lines
	double[] l1perp, l2perp;
	// orientation of bisector from l1 to l2
	double Switch;


	public BisectorLine() {
	}

	// constructor
	public BisectorLine(AbstractLine l1, double[] vec1, AbstractLine l2, double[] vec2) {
	    // The clicked positions are snapped onto each line, so the later angle tests measure from
	    // points that lie on the lines.
	    if (l1 instanceof Line) {
	        this.vec1 = ((Line)l1).getClosestPoint(vec1);
	    }
        if (l2 instanceof Line) {
            this.vec2 = ((Line)l2).getClosestPoint(vec2);
        }
	    this.l1 = l1;
	    this.l2 = l2;
	    l1.register(this);
	    l2.register(this);
		// Both lines are cast to LineSegment here, so l2 must be a segment when l1 is. The first
		// pair of endpoints that are the same object becomes the vertex.
		if (l1 instanceof LineSegment) {
		    if (((LineSegment)l1).getP1() == ((LineSegment)l2).getP1())
		        p2 = ((LineSegment)l1).getP1();
		    else if (((LineSegment)l1).getP1() == ((LineSegment)l2).getP2())
		        p2 = ((LineSegment)l1).getP1();
		    else if (((LineSegment)l1).getP2() == ((LineSegment)l2).getP1())
		        p2 = ((LineSegment)l1).getP2();
		    else if (((LineSegment)l1).getP2() == ((LineSegment)l2).getP2())
		        p2 = ((LineSegment)l1).getP2();
		} else {
			// finding unit vector through l1 and l2 perpendicular
			// to both normals
			double[] normal1 = ((Line)l1).getNormal();
			double[] normal2 = ((Line)l2).getNormal();
			// The cross product of the two normals points at one of the two antipodal points where
			// the great circles meet. A zero vector means the planes coincide.
			double[] cross = Coordinates.cross(normal1, normal2);
			if (!isZero(cross)) {
				// Of the two intersections, the one within 90 degrees of the first clicked point
				// is kept. Switch records whether the cross product had to be negated, so update
				// can repeat the same choice.
				if (Coordinates.angle(cross, this.vec1) < Math.PI / 2.0) {
					Switch = 1.0d;
					cross = Coordinates.normalize(cross);
				} else {
					cross = Coordinates.scalar(-1.0d, Coordinates.normalize(cross));
					Switch = -1.0d;
				}
			} else {
			    exists = false;
			}

			// unit vector perpendicular to normal1, and
			// passing through both vectors of l1 and l2
			l1perp = Coordinates.normalize(Coordinates.cross(cross, normal1));

			// Crossing the vertex with l1's normal gives the direction 90 degrees along l1 from
			// the vertex. Flipping it toward the clicked point selects the side the user picked.
			if (Coordinates.angle(l1perp, this.vec1) > Math.PI / 2.0)
				l1perp = Coordinates.scalar(-1.0d, l1perp);

			l2perp = Coordinates.normalize(Coordinates.cross(cross, normal2));

			if (Coordinates.angle(l2perp, this.vec2) > Math.PI / 2.0)
				l2perp = Coordinates.scalar(-1.0d, l2perp);
		}

		update();
		label = new Label(this);
	}

	/**
	 * Componentwise sum of two 3-vectors, returned as a new array so neither input is changed.
	 */
	public double[] add(double[] v1, double[] v2) {
	    double[] v = new double[3];
		v[0] = v1[0] + v2[0];
		v[1] = v1[1] + v2[1];
		v[2] = v1[2] + v2[2];
		return v;
	}

	/**
	 * the bisector cannot be moved directly; it follows l1 and l2.
	 */
	public void moveTo(
		int x,
		int y,
		Coordinates coords,
		MouseEvent evt) {
	}

	public void update() {
		if (!updateNow())
			return;
		setOutOfDate(false);

		exists = l1.exists() && l2.exists();

		if (exists) {
		    if (l1 instanceof LineSegment) {

		        // The == test compares array identity, so this branch runs only when the vertex's
		        // vector is the very array the segment starts from. In that case to is the
		        // direction away from the vertex, reversed for segments longer than pi.
		        if (p2.getVector() == ((LineSegment)l1).getFrom()) {
    		        l1perp = ((LineSegment)l1).getTo();
                    if (((LineSegment)l1).getLongerThanPi())
                        l1perp = Coordinates.scalar(-1, l1perp);
    		    } else {
    		        double angle = ((LineSegment)l1).getAngle();
    		        double[] vec = ((LineSegment)l1).getTo();

                    if (((LineSegment)l1).getLongerThanPi()) {
                        angle = -1.0 * angle;
                        vec = Coordinates.scalar(-1, vec);
                    }
    		        // For the far end the direction is -cos(angle)·to + sin(angle)·from. If that
    		        // endpoint lies at cos(angle)·from + sin(angle)·to, this is the tangent there
    		        // pointing back along the segment; for example, angle pi/2 gives from itself.
    		        double cosAngle = Math.cos(angle);
    		        double sinAngle = Math.sin(angle);
    		        l1perp = add(Coordinates.scalar(-1 * cosAngle, vec),
                            Coordinates.scalar(sinAngle, ((LineSegment)l1).getFrom()));
    		    }

                if (p2.getVector() == ((LineSegment)l2).getFrom()) {
                    l2perp = ((LineSegment)l2).getTo();
                    if (((LineSegment)l2).getLongerThanPi())
                        l2perp = Coordinates.scalar(-1, l2perp);
                } else {
                    double angle = ((LineSegment)l2).getAngle();
                    double[] vec = ((LineSegment)l2).getTo();

                    if (((LineSegment)l2).getLongerThanPi()) {
                        angle = -1.0 * angle;
                        vec = Coordinates.scalar(-1, vec);
                    }

                    double cosAngle = Math.cos(angle);
                    double sinAngle = Math.sin(angle);
                    l2perp = add(Coordinates.scalar(-1 * cosAngle, vec),
                            Coordinates.scalar(sinAngle, ((LineSegment)l2).getFrom()));
                }

		        // With vertex (0,0,1) and directions (1,0,0) and (0,1,0), to becomes (0.707,
		        // 0.707, 0) and normal becomes (-0.707, 0.707, 0).
		        from = p2.getVector();
		        to = Coordinates.normalize(add(l1perp, l2perp));
                normal = Coordinates.normalize(Coordinates.cross(p2.getVector(), to));
		    } else {
		        // The stored perpendiculars are snapped back onto the moved lines, which gives
		        // reference points on the same sides as before, so the bisected angle does not
		        // flip to its supplement.
		        vec1 = ((Line)l1).getClosestPoint(l1perp);
		        vec2 = ((Line)l2).getClosestPoint(l2perp);

    			// finding unit vector through l1 and l2 perpendicular
    			// to both normals
    			double[] normal1 = ((Line)l1).getNormal();
    			double[] normal2 = ((Line)l2).getNormal();
    			// Scaling normal1 by Switch reproduces the sign chosen in the constructor, which
    			// keeps the vertex at the same one of the two intersections.
    			double[] cross = Coordinates.cross(Coordinates.scalar(Switch, normal1), normal2);

    			// Parallel normals mean the lines coincide, so there is no bisector, and the kids are
    			// told so.
    			if (isZero(cross)) {
    			    exists = false;
    			    updateKids();
    			    return;
    			}

    			// unit vector perpendicular to normal1, and
    			// passing through both vectors of l1 and l2
    			cross = Coordinates.normalize(cross);
    			l1perp = Coordinates.normalize(Coordinates.cross(cross, normal1));
    			if (Coordinates.angle(l1perp, vec1) > Math.PI / 2.0)
    				l1perp = Coordinates.scalar(-1.0d, l1perp);

    			l2perp = Coordinates.normalize(Coordinates.cross(cross, normal2));
    			if (Coordinates.angle(l2perp, vec2) > Math.PI / 2.0)
    				l2perp = Coordinates.scalar(-1.0d, l2perp);

    			from = cross;
    			to = Coordinates.normalize(add(l1perp, l2perp));
    	        normal = Coordinates.normalize(Coordinates.cross(cross, to));
		    }
		}
		// update dependent constructions, also when the bisector no longer exists
		updateKids();
	}

    @SuppressWarnings("unchecked")
	public void clone(Hashtable map) {
		map.put(this, new BisectorLine());
	}

	public void write(PrintStream out) {
		write(out, this);
		write(out, this.color);
		write(out, "label", this.label);
		write(out, "showing", this.showing);
		write(out, "labelAngle", this.labelAngle);
		write(out, "l1", this.l1);
		write(out, "l2", this.l2);
		// Segment bisectors save the shared vertex. Other bisectors save Switch and both
		// perpendiculars, which update needs to keep the chosen angle.
		if (this.l1 instanceof LineSegment) {
	        write(out, "p2", this.p2);
	    } else {
	        write(out, "switch", this.Switch);
			write(out, "l1perp", this.l1perp);
			write(out, "l2perp", this.l2perp);
	    }
		write(out, "linewidth", (float)this.stroke.getLineWidth());
		// A bare "dashed" line is written only for dashed strokes, and read treats the presence of
		// that key as the flag.
		if (this.stroke.getDashArray() != null)
			out.println("dashed");
	}

	public void read(Hashtable objects, Hashtable attributes) {
		setColor(readColor((String) attributes.get("color")));
		label = (Label) objects.get(attributes.get("label"));
		setDisplay(attributes.containsKey("showing"));
		labelAngle = readDouble((String) attributes.get("labelAngle"));
		l1 = (AbstractLine) objects.get(attributes.get("l1"));
		l2 = (AbstractLine) objects.get(attributes.get("l2"));
		l1.register(this);
		l2.register(this);
        if (l1 instanceof LineSegment) {
            p2 = (SpherePoint) objects.get(attributes.get("p2"));
        } else {
            Switch = readDouble((String) attributes.get("switch"));
            l1perp = readVector((String) attributes.get("l1perp"));
            l2perp = readVector((String) attributes.get("l2perp"));
        }
		stroke = StrokeEditCanvas.getStroke(readFloat((String) attributes.get("linewidth")), attributes.containsKey("dashed"));
	}

	public void rebuild(Hashtable copies) {
		BisectorLine node = (BisectorLine) copies.get(this);
		node.setColor(new Color(this.color.getRed(), this.color.getGreen(), this.color.getBlue()));
		node.label = (Label) copies.get(this.label);
		node.labelAngle = this.labelAngle;
		node.setDisplay(this.showing);
		node.l1 = (AbstractLine) copies.get(this.l1);
		node.l2 = (AbstractLine) copies.get(this.l2);
        if (!(this.l1 instanceof LineSegment)) {
    		node.Switch = this.Switch;
    		node.l1perp = new double[3];
    		node.l2perp = new double[3];
    		for (int i = 0; i < 3; i++) {
    			node.l1perp[i] = this.l1perp[i];
    			node.l2perp[i] = this.l2perp[i];
    		}
        } else {
            node.p2 = (SpherePoint) copies.get(this.p2);
        }
		node.l1.register(node);
		node.l2.register(node);
		node.stroke = StrokeEditCanvas.getStroke((float)this.stroke.getLineWidth(), this.stroke.getDashArray() != null);
	}

}
