/*
 * Draws a small arc of fixed angular radius on the unit sphere around the vertex where two
 * great-circle lines meet, or where two segments share an endpoint. init fixes the vertex and
 * which way the arc opens. update re-derives the vertex vector centerVec, the in-plane basis
 * from/to and the sweep displayAngle, unless updateNow reports the previous result still valid.
 * The front, back, print and PostScript renderers all project that same circle through the
 * Coordinates transform. The label rides the arc through labelAngle, and write/read and rebuild
 * carry the state field by field.
 */
package plotable;

import filetools.Graphics2Wrapper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.io.PrintStream;
import java.util.Hashtable;

import tools.AngleMeasurement;
import tools.Measurement;
import tools.StrokeEditCanvas;

import ui.Coordinates;

public class AngleMarker extends Node
{

	/**
	 * from and to span the plane of the arc circle: a point at sweep t is (cos t·from + sin
	 * t·to)·sin(angle) + cos(angle)·centerVec, as built by getPoint.
	 */
	double []from;
	double []to;
	double []centerVec;
	double []radiusVec;
	boolean removing = false;
	/**
	 * The view axis: crossing it with a transformed centre gives the zero vector exactly when the
	 * vertex sits on the line of sight.
	 */
	static double []northPole={0,0,1};
	AbstractLine l1,l2;
	SpherePoint p1,p2,p3;
	AngleMeasurement ameasure;
	BasicStroke stroke = new BasicStroke(1.01f,BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
	/**
	 * angle is the arc's angular radius on the sphere (0.06 rad), so its circle has Euclidean
	 * radius sin(angle) and lies cos(angle) out along centerVec. displayAngle is the sweep, and
	 * labelAngle is the label's position within that sweep.
	 */
	double angle=.06,displayAngle,labelAngle;
	boolean labelMoved=false;

	double []vec1, vec2, l1perp, l2perp;

	Color color=lineColor,backColor= getBackColor(color);
	/**
	 * hit splits the sweep into this many chords and accepts clicks within tolerance pixels of any
	 * of them.
	 */
	int gridsize=40;
	static char firstPossibleChar='1';
	int tolerance=2;
	double Switch;


	public AngleMarker(){
	}


	public AngleMarker(AbstractLine l1, double []point1,
		AbstractLine l2, double []point2)
	{
		// init has to run before update: the segment branch of update needs p2, and the line
		// branch needs centerVec, l1perp and l2perp from init.
		init(l1,point1,l2,point2);
		update();
	}

	/** set initial attributes of an angle drawn at the intersection of two
	given lines. */

	public void init(AbstractLine l1, double []point1,
		AbstractLine l2, double []point2)
	{
		// l1perp = component of position vector to k that is
		// perpendicular to l1
		if (l1 instanceof Line)  // avoid numerical unpleasantness
			vec1 = ((Line)l1).getClosestPoint(point1);
		// vec1 and vec2 are the points on each line nearest the picked points, and they decide
		// which side of each line the arc opens toward.
		if (l2 instanceof Line)
			vec2 = ((Line)l2).getClosestPoint(point2);
		this.l1=l1;
		this.l2=l2;
		// For segments, the endpoint the two segments share (compared by identity) becomes the
		// vertex p2, and the far ends become p1 and p3. For example, l1=(A,B) and l2=(A,C) give
		// p1=B, p2=A, p3=C. The casts assume l2 is a segment whenever l1 is.
		if(l1 instanceof LineSegment)
		{
			if (((LineSegment)l1).getP1()== ((LineSegment)l2).getP1())
			{
				p1=((LineSegment)l1).getP2();
				p2=((LineSegment)l1).getP1();
				p3=((LineSegment)l2).getP2();
			}
			else if (((LineSegment)l1).getP1()== ((LineSegment)l2).getP2())
			{
				p1=((LineSegment)l1).getP2();
				p2=((LineSegment)l1).getP1();
				p3=((LineSegment)l2).getP1();
			}
			else if (((LineSegment)l1).getP2()== ((LineSegment)l2).getP1())
			{
				p1=((LineSegment)l1).getP1();
				p2=((LineSegment)l1).getP2();
				p3=((LineSegment)l2).getP2();
			}
			else if (((LineSegment)l1).getP2()== ((LineSegment)l2).getP2())
			{
				p1=((LineSegment)l1).getP1();
				p2=((LineSegment)l1).getP2();
				p3=((LineSegment)l2).getP1();
			}
		}
		else
		{
			double []norm1 = ((Line)l1).getNormal();
			double []norm2 = ((Line)l2).getNormal();
			// n1×n2 points along the line where the two great-circle planes cross. It is the zero
			// vector when the circles coincide, and then exists is cleared.
			double []k = Coordinates.cross(norm1,norm2);

			// calculate axis of great circle from which great circles
			// l1 and l2 intersect at greatest angle
			if (!isZero(k))
			{
				// Of the two antipodal crossings, the one kept lies within 90° of vec1, so the
				// marker sits at the crossing nearer the pick on l1.
				if (Coordinates.angle(k,vec1)<Math.PI/2)
					k = Coordinates.normalize(k);
				else k = Coordinates.scalar(-1,Coordinates.normalize(k));
			}
			else
				exists = false;

			// k×n1 is perpendicular to l1's normal and to k, so it is the point on l1 a quarter
			// turn from the vertex. It is flipped so that it points toward vec1.
			l1perp=Coordinates.normalize(Coordinates.cross(
				k,norm1));
			if (Coordinates.angle(l1perp,vec1)>Math.PI/2)
				l1perp = Coordinates.scalar(-1,l1perp);
			l2perp=Coordinates.normalize(Coordinates.cross(
				k,norm2));
			if (Coordinates.angle(l2perp,vec2)>Math.PI/2)
				l2perp = Coordinates.scalar(-1,l2perp);
			displayAngle = Coordinates.angle(l1perp,l2perp);

			// When l1perp, l2perp, k is not right-handed, the supplement is shown instead; for
			// example, 60° with a negative triple product becomes 120°.
			if (det(l1perp,l2perp,k)<=0)
				displayAngle = Math.PI-displayAngle;
			centerVec=k;
		}
	}

	/**
	 * Takes the same "stroke" and "color" keys that getProperties produces. setColor also
	 * refreshes backColor.
	 */
	public void setProperties(Hashtable values)
	{
		stroke = (BasicStroke)values.get("stroke");
		setColor((Color)values.get("color"));
	}

	public Hashtable getProperties()
	{
		Hashtable values = new Hashtable();
		values.put("color",color);
		values.put("stroke",stroke);
		return values;
	}

	/**
	 * The scalar triple product v1·(v2×v3); its sign gives orientation. The unit axes x, y, z give
	 * 1, and swapping any two of them gives −1.
	 */
	public double det(double []v1, double []v2, double []v3)
	{
			return v1[0]*(v2[1]*v3[2]-v2[2]*v3[1])-
				v1[1]*(v2[0]*v3[2]-v2[2]*v3[0])+
				v1[2]*(v2[0]*v3[1]-v2[1]*v3[0]);
	}

	public double []add(double []vec1, double [] vec2)
	{
		double [] sum = new double[3];
		sum[0]=vec1[0]+vec2[0];
		sum[1]=vec1[1]+vec2[1];
		sum[2]=vec1[2]+vec2[2];
		return sum;
	}

	public boolean exists()
	{
		return exists;
	}

	/** calculate all values associated with the angle drawn at the
	intersection of two great circles or segments of great circles. */

	public void update()
	{
		double[] k,l;
		// The early return leaves every derived field and the children exactly as they were.
		if (!updateNow())
			return; // no update, since old update still valid

		setOutOfDate(false);
		// When either line no longer exists, nothing below is recomputed, but the children are
		// still updated.
		exists = l1.exists() && l2.exists();
		if (exists)
		{
			if(l1 instanceof LineSegment)
			{
				// A reference comparison: if the vertex's vector is the segment's from array, the
				// segment leaves the vertex, and getTo is used as the start direction unchanged.
				if (p2.getVector()==((LineSegment)l1).getFrom())
				{
					l1perp = ((LineSegment)l1).getTo();
					// segments longer than pi are drawn toward the other side
					if (((LineSegment)l1).getLongerThanPi())
					{
						l1perp = Coordinates.scalar(-1,l1perp);
					}
				}
				else
				{
					// The vertex is the segment's far end, reached at angle a. sin a·from − cos
					// a·to is the direction there pointing back along the segment; for a=90° it is
					// simply from. A segment longer than pi negates both a and to.
					double angle = ((LineSegment)l1).getAngle();
					l = ((LineSegment)l1).getTo();
					if (((LineSegment)l1).getLongerThanPi())
					{
						angle =  -1* angle;
						l= Coordinates.scalar(-1,l);
					}
					double a = Math.cos(angle);
					double b = Math.sin(angle);
					l1perp =  add(Coordinates.scalar(-1*a,l),Coordinates.scalar(b,((LineSegment)l1).getFrom()));
				}

				if (p2.getVector()==((LineSegment)l2).getFrom())
				{
					l2perp = ((LineSegment)l2).getTo();
					if (((LineSegment)l2).getLongerThanPi())
						 l2perp = Coordinates.scalar(-1,l2perp);
				}
				else
				{
					double angle = ((LineSegment)l2).getAngle();
					l = ((LineSegment)l2).getTo();
					if (((LineSegment)l2).getLongerThanPi())
					{
						angle =  -1* angle;
						l= Coordinates.scalar(-1,l);
					}
					double a = Math.cos(angle);
					double b = Math.sin(angle);
					l2perp =  add(Coordinates.scalar(-1*a,l),Coordinates.scalar(b,((LineSegment)l2).getFrom()));
				}


				// For segments the sweep runs counterclockwise about the vertex from l1perp to
				// l2perp, so a negative orientation takes the reflex angle: 90° becomes 270°.
				displayAngle = Coordinates.angle(l1perp,l2perp);


				if (det(l1perp,l2perp,p2.getVector())<=0)
						displayAngle = 2 * Math.PI-displayAngle;


				// An unmoved label sits mid-sweep. A moved label outside the sweep snaps to the
				// nearer end: with displayAngle=π/2, labelAngle 2 becomes π/2, while 5 (beyond
				// π/4+π≈3.93) becomes 0.
				if (!labelMoved)
					labelAngle = displayAngle/2;
				else if (labelAngle > displayAngle)
					if (labelAngle > (displayAngle/2 +Math.PI))
						labelAngle=0;
					else
						labelAngle=displayAngle;

				// line segments can be on different great circles
				centerVec=p2.getVector();
				// Here angle is the field, because the locals named angle are scoped to the inner
				// blocks. radiusVec is the start of the arc, which getClosestPoint falls back on.
				radiusVec = add(Coordinates.scalar(Math.sin(angle),l1perp),Coordinates.scalar(Math.cos(angle),centerVec));

				from = l1perp;
				// centerVec×from is the direction a quarter turn further round the vertex and
				// completes the basis of the arc plane.
				to =  Coordinates.normalize(Coordinates.cross(centerVec,from));
			}
			else
			{
				// The previous l1perp and l2perp are projected back onto the lines, so the side
				// the arc opens toward carries over from the last update (the first time, from
				// init).
				vec1 = ((Line)l1).getClosestPoint(l1perp);
				vec2 = ((Line)l2).getClosestPoint(l2perp);

				k = ((Line)l1).getNormal();
				l = ((Line)l2).getNormal();

				double [] kl = Coordinates.cross(k,l);

				// This early return skips updateKids, unlike every other path through update.
				if (isZero(kl))
				{
					exists = false;
					return; // lines are the same or parallel
				}
				kl = Coordinates.normalize(kl);

				// After normalising, det(kl,k,l) equals |k×l|>0, so this flips kl exactly when the
				// old centerVec lies on the far side. That keeps the marker from jumping to the
				// antipodal crossing as the lines move.
				if (det(centerVec,k,l)*det(kl,k,l)<0)
										kl=Coordinates.scalar(-1,kl);


				l1perp=Coordinates.normalize(Coordinates.cross(
					kl,k));
				if (Coordinates.angle(l1perp,vec1)>Math.PI/2)
					l1perp = Coordinates.scalar(-1,l1perp);
				l2perp=Coordinates.normalize(Coordinates.cross(
					kl,l));
				if (Coordinates.angle(l2perp,vec2)>Math.PI/2)
					l2perp = Coordinates.scalar(-1,l2perp);
				displayAngle = Coordinates.angle(l1perp,l2perp);


				if (det(l1perp,l2perp,kl)<=0)
						displayAngle = Math.PI-displayAngle;

				if (!labelMoved)
					labelAngle = displayAngle/2;
				else if (labelAngle > displayAngle)
					if (labelAngle > (displayAngle/2 +Math.PI))
						labelAngle=0;
					else
						labelAngle=displayAngle;

				// centerVec is replaced only after the flip test above has used its old value.
				centerVec=kl;

				// drawable angle
				from = l1perp;
				radiusVec = add(Coordinates.scalar(Math.sin(angle),from),Coordinates.scalar(Math.cos(angle),centerVec));
				to =  Coordinates.normalize(Coordinates.cross(centerVec,from));
			}
		}
		// Reached whenever update gets past updateNow, whether or not the marker exists, except
		// through the parallel-lines return.
		updateKids();
	}


	/** plot the angle on the front hemisphere. */

	public void plotFront(Coordinates trans) {
		if (!showing || !exists)
			return;
		double []toPlot,center;
		Graphics2D g;
		// plotFront draws only arcs whose vertex faces the viewer (z ≥ 0); plotBack draws the
		// rest.
		center = trans.transform(centerVec);
		if(center[2] < 0)
			return;

		toPlot = Coordinates.cross(northPole, center);

		g=trans.getGraphics();

		// The centre projects onto the view axis, so the arc is a true circle in the screen plane
		// and the transformed from/to serve as its basis.
		if (isZero(toPlot))
		{

			// The unit circle is mapped with the transformed from and to as its x and y axes.
			// Arc2D angles are in degrees, and a start of −a with extent a covers the sweep.
			AffineTransform at = new AffineTransform(trans.getTransform());
			// Have to reverse these parameters so that we are in the right order for arc
			double []tfrom = trans.transform(from), tto = trans.transform(to);
			at.concatenate(new AffineTransform(tfrom[0],tfrom[1],tto[0],tto[1],0,0));

			double sina = Math.sin(angle);
			double a = Math.toDegrees(displayAngle);
			Arc2D.Double arc = new Arc2D.Double(-sina,-sina,2*sina,2*sina,-a,a,Arc2D.OPEN);
			g.setPaint(color);
			g.setStroke(stroke);
			g.draw(at.createTransformedShape(arc));
			return;
		}


		// The transform sends the unit x axis to the projected from, and the y axis to newFrom
		// (perpendicular to it within the arc plane). It then translates to the projected circle
		// centre, centre·cos(angle), so the arc comes out as the orthographic projection of the 3D
		// circle.
		double []newTo = trans.transform(from);
		double []newFrom = Coordinates.cross(newTo, center);

		// transform to 2D line segment relative to
		// center

		double a = Math.toDegrees(displayAngle);

		AffineTransform at = new AffineTransform(trans.getTransform());
		// Have to reverse these parameters so that we are in the right order
		at.concatenate(new AffineTransform(newTo[0],newTo[1],newFrom[0],newFrom[1],
			center[0]*Math.cos(angle),center[1]*Math.cos(angle)));

		double sina = Math.sin(angle);
		Arc2D.Double arc = new Arc2D.Double(-sina,-sina,2*sina,2*sina,
			0,a,Arc2D.OPEN);


		g.setPaint(color);
		g.setStroke(stroke);
		g.draw(at.createTransformedShape(arc));

	}

	/**
	 * Mirrors plotFront for vertices with z < 0, so each arc is drawn by exactly one of the two
	 * methods.
	 */
	public void plotBack(Coordinates trans) {
		if (!showing || !exists)
			return;
		double []toPlot,center;
		Graphics2D g;
		center = trans.transform(centerVec);
		if (center[2] >= 0)
			return;

		toPlot = Coordinates.cross(northPole, center);

		g=trans.getGraphics();

		if (isZero(toPlot))
		{

			AffineTransform at = new AffineTransform(trans.getTransform());
			// Have to reverse these parameters so that we are in the right order for arc
			double []tfrom = trans.transform(from), tto = trans.transform(to);
			at.concatenate(new AffineTransform(tfrom[0],tfrom[1],tto[0],tto[1],0,0));

			double sina = Math.sin(angle);
			double a = Math.toDegrees(displayAngle);
			Arc2D.Double arc = new Arc2D.Double(-sina,-sina,2*sina,2*sina,-a,a,Arc2D.OPEN);
			g.setPaint(color);
			g.setStroke(stroke);
			g.draw(at.createTransformedShape(arc));
			return;
		}


		double []newTo = trans.transform(from);
		double []newFrom = Coordinates.cross(newTo, center);

		// transform to 2D line segment relative to
		// center

		double a = Math.toDegrees(displayAngle);

		AffineTransform at = new AffineTransform(trans.getTransform());
		// Have to reverse these parameters so that we are in the right order
		at.concatenate(new AffineTransform(newTo[0],newTo[1],newFrom[0],newFrom[1],
			center[0]*Math.cos(angle),center[1]*Math.cos(angle)));

		double sina = Math.sin(angle);
		Arc2D.Double arc = new Arc2D.Double(-sina,-sina,2*sina,2*sina,0,a,Arc2D.OPEN);


		g.setPaint(color);
		g.setStroke(stroke);
		g.draw(at.createTransformedShape(arc));

	}

	public void print(Graphics2Wrapper g, Coordinates trans)
	{
		if (!showing || !exists)
			return;
		double []toPlot,center;
		center = trans.transform(centerVec);
		toPlot = Coordinates.cross(northPole, center);
		String width=Measurement.format(Math.sin(angle),3);


		if (isZero(toPlot))
		{

			 // The front or back colour follows the arc's start point here, but its midpoint in
			 // the general case below.
			 if (trans.transform(getPoint(0,Math.sin(angle),Math.cos(angle)))[2] < 0)
				g.setColor(backColor);
			 else
				g.setColor(color);

			g.grestore();
			double []tfrom = trans.transform(from), tto = trans.transform(to);
			g.concatenate(tfrom[0],tfrom[1],tto[0],tto[1],0,0);
			g.drawArc(Math.sin(angle),-displayAngle*180/Math.PI,0);
	   }
		else
		{
			double []x,y;
			// y and x form a screen frame for the circle: y lies across the view axis and x =
			// centre×y.
			y = Coordinates.normalize(toPlot);
			x = Coordinates.cross(center, y);

			String matrix = Measurement.format(center[0]*Math.cos(angle),3)+", "+Measurement.format(center[1]*Math.cos(angle),3)
			+", "+Measurement.format(x[0],3)+", "+Measurement.format(x[1],3)+", "+Measurement.format(y[0],3)+", "+Measurement.format(y[1],3);

			double tx= Coordinates.dot(trans.transform(from), y);

			// Each angle is measured from y toward x, in degrees, for the arc's start (angto) and
			// end (angfrom). If the end comes out smaller, 360 is added so the sweep is positive:
			// 170 and −160 become 170 and 200, a 30° sweep.
			double angto = Math.atan2(Coordinates.dot(trans.transform(from), x),tx)
								*180/Math.PI;

			double [] transformy = trans.transform(getPoint(displayAngle,1,0));

			double ty= Coordinates.dot(transformy, y);

			double angfrom = Math.atan2(Coordinates.dot(transformy, x),ty)
								*180/Math.PI;


			if (angfrom < angto)
				angfrom = angfrom + 360;

			 if (trans.transform(getPoint(displayAngle/2,Math.sin(angle),Math.cos(angle)))[2] < 0)
				g.setColor(backColor);
			 else
				g.setColor(color);
			g.grestore();
			g.concatenate(y[0],y[1],x[0],x[1],center[0]*Math.cos(angle),center[1]*Math.cos(angle));
			g.drawArc(Math.sin(angle),-angfrom,-angto);
		}

	}

	/** write the angle arc as PostScript. */

	public void toPS(Coordinates trans, StringBuffer ps)
	{
		// Each path emits gsave, the line width, the dash pattern if the stroke is dashed, the
		// colour, then the radius, start, extent and matrix for ca, closed by grestore.
		if (!showing || !exists)
			return;
		double []toPlot,center;
		center = trans.transform(centerVec);
		toPlot = Coordinates.cross(northPole, center);
		String radius=Measurement.format(Math.sin(angle),3);
		ps.append("gsave\n");
		ps.append(stroke.getLineWidth()+" setlinewidth\n");
		float []dash = stroke.getDashArray();
		if (dash != null)
			ps.append("[ "+dash[0]+" "+dash[1]+" ] 0 setdash\n");

		if (isZero(toPlot))
		{
			if (trans.transform(getPoint(displayAngle/2,Math.sin(angle),Math.cos(angle)))[2] < 0)
				toPS(backColor,ps);
			else
				toPS(color,ps);
			double []tfrom = trans.transform(from), tto = trans.transform(to);
			String fromx = Measurement.format(tfrom[0],3);
			String fromy = Measurement.format(tfrom[1],3);
			String tox = Measurement.format(tto[0],3);
			String toy = Measurement.format(tto[1],3);
			String a = Measurement.format(displayAngle*180/Math.PI,3);
			ps.append(radius);
			ps.append(" 0 "+a+"[ "+fromx+" "+fromy+" "+tox+" "+toy+" 0 0 ] ca\n");
			ps.append("grestore\n");
			return;
		}

		double []newTo = trans.transform(from);
		double []newFrom = Coordinates.cross(newTo, center);
		double a = Math.toDegrees(displayAngle);
		if (trans.transform(getPoint(displayAngle/2,Math.sin(angle),Math.cos(angle)))[2] < 0)
			toPS(backColor,ps);
		else
			toPS(color,ps);
		ps.append(radius+" ");
		String start = Measurement.format(-a,3);
		String m0 = Measurement.format(newTo[0],3);
		String m1 = Measurement.format(newTo[1],3);
		String m2 = Measurement.format(newFrom[0],3);
		String m3 = Measurement.format(newFrom[1],3);
		String m4 = Measurement.format(center[0]*Math.cos(angle),3);
		String m5 = Measurement.format(center[1]*Math.cos(angle),3);
		ps.append(start+" 0 [ "+m0+" "+m1+" "+m2+" "+m3+" "+m4+" "+m5+" ] ca %angle\n");
		ps.append("grestore\n");
	}

	/** get a point on the line */

	public double []getPoint(double angleto, double multr, double multz)
	{
		double cosa = Math.cos(angleto);
		double sina = Math.sin(angleto);
		double []toPlot = new double[3];
		for (int i=0;i<3;i++)
			toPlot[i] = (cosa*from[i]+sina*to[i])*multr+multz*centerVec[i];

		return toPlot;
	}

	/** override remove to remove sub elements */

	public void remove(){
		// The flag makes any repeated call return at once, so the marker and its measurement are
		// removed a single time.
		if (removing)
			return;
		removing=true;
		super.remove();
		ameasure.remove();
	}

	public void setDisplay(boolean t){
		showing = t;
	}

	public double []getLabelLocation()
	{
		return getPoint(labelAngle,Math.sin(angle),Math.cos(angle));
	}

	public double []moveLabelLocation(double [] loc)
	{
		double []pos;
		labelMoved=true;
		// The local from shadows the field. Subtracting the cos(angle)·centerVec offset leaves the
		// in-plane vector, whose atan2 against this.from and to gives the sweep position; a point
		// toward to yields π/2.
		pos=getClosestPoint(loc);
		double []from = new double [3];
		for (int i=0;i<3;i++)
			from[i]=pos[i]-Math.cos(angle)*centerVec[i];

		double x = Coordinates.dot(from,this.from);
		double y = Coordinates.dot(from,to);
		labelAngle=Math.atan2(y,x);

		// position in range of 0 to 2pi
		if (labelAngle<0)
			labelAngle = labelAngle + 2*Math.PI;

		// keep the label on the drawn arc
		if (labelAngle > displayAngle)
		{
			if (labelAngle > (displayAngle/2 +Math.PI))
				labelAngle=0;
			else
				labelAngle=displayAngle;
		}

		return getLabelLocation();
	}

	/** color for label */

	public Color getLabelColor(Coordinates trans){
		return color;
	}

	/** default first label */

	public char getFirstPossibleChar()
	{
		return firstPossibleChar;
	}

	/** if mouse clicked on arc */

	public boolean hit(int x, int y, Coordinates trans, MouseEvent e)
	{
		if (!showing || !exists)
			return false;

		// The chord endpoint's z sign picks the side: without Ctrl only front chords count, and
		// with Ctrl only back chords.
		double onehit=displayAngle/gridsize;
		double pos=0;
		double sina = Math.sin(angle);
		double cosa = Math.cos(angle);
		double []cpos;
		float []posf = trans.toPix(trans.transform(getPoint(pos,sina,cosa)));
		float []posf2;

		for (int i=1;i<=gridsize;i++)
		{
			pos+=onehit;
			posf2 = trans.toPix(cpos=trans.transform(getPoint(pos,sina,cosa)));
			if (AbstractLine.closeToSegment(posf[0],posf[1],posf2[0],posf2[1],x,y,tolerance))
			{
				if (cpos[2]>=0 && !e.isControlDown())
					return true;
				else if(cpos[2]<0 && e.isControlDown())
					return true;
			}
			posf=posf2;
		}
		return false;
	}

	public double[] getClosestPoint(double [] vec)
	{
		// normalized vector, perpendicular to centerVec and vec
		double[] v =Coordinates.cross(centerVec,vec);
		if(v[0]==0 && v[1]==0 && v[2]==0)
			return radiusVec;
		else
			v=Coordinates.normalize(v);

		// direction perpendicular to v and centerVec
		double []vec2 = Coordinates.cross(v,centerVec);

		double []k = new double [3];
		double sina = Math.sin(angle);
		double cosa = Math.cos(angle);

		for (int i=0;i<3;i++)
			k[i]= centerVec[i]*cosa + sina*vec2[i];
		return k;
	}

	public void setColor(Color color)
	{
		this.color=color;
		// backColor is derived from color, so it is recalculated on every change.
		backColor = getBackColor(this.color);
	}

	public Color getColor()
	{
		return color;
	}

	/** clone object. */

	public void clone(Hashtable map)
	{
		// Only a blank marker is registered in the map, keyed by this; no fields are copied here.
		map.put(this,new AngleMarker());
	}

	public void write(PrintStream out){
		write(out,color);

		// Segment markers save their three points and line markers their perpendiculars, matching
		// the branches that read and rebuild restore.
		write(out,"l1",l1);
		write(out,"l2",l2);

		if(l1 instanceof LineSegment)
		{
			write(out,"p1",p1);
			write(out,"p2",p2);
			write(out,"p3",p3);
		}
		else
		{
			write(out,"switch",Switch);
			write(out,"l1perp",l1perp);
			write(out,"l2perp",l2perp);
		}
		write(out,"labelAngle",labelAngle);
		write(out,"labelMoved",labelMoved);
		write(out,"displayAngle",displayAngle);
		write(out,"showing",showing);
		write(out,"linewidth",stroke.getLineWidth());
		write(out,"centervec",centerVec);
		if (stroke.getDashArray()!=null)
			out.println("dashed");
	}

	/**
	 * objects maps saved names to live objects, so l1, l2 and the points have to be registered
	 * before this runs. from, to and radiusVec are not restored and wait for update to derive
	 * them. labelMoved, showing and dashed count as true whenever their key is present.
	 */
	public void read(Hashtable objects, Hashtable attributes)
	{
		setColor(readColor((String)attributes.get("color")));

		l1 = (AbstractLine)objects.get(attributes.get("l1"));
		l2 = (AbstractLine)objects.get(attributes.get("l2"));
		if (l1 instanceof LineSegment)
		{
			p1 = (SpherePoint)objects.get(attributes.get("p1"));
			p2 = (SpherePoint)objects.get(attributes.get("p2"));
			p3 = (SpherePoint)objects.get(attributes.get("p3"));
		}
		else
		{
			Switch = readDouble((String)attributes.get("switch"));
			l1perp = readVector((String)attributes.get("l1perp"));
			l2perp = readVector((String)attributes.get("l2perp"));
		}
		centerVec = readVector((String)attributes.get("centervec"));
		labelAngle = readDouble((String)attributes.get("labelAngle"));
		labelMoved = attributes.containsKey("labelMoved");
		displayAngle =readDouble((String)attributes.get("displayAngle"));
		setDisplay(attributes.containsKey("showing"));
		stroke = StrokeEditCanvas.getStroke(
			readFloat((String)attributes.get("linewidth")),
			attributes.containsKey("dashed"));

	}

	/**
	 * table maps original objects to their copies. Colour and vectors are copied into new objects,
	 * and the perpendiculars are copied only for markers built on lines.
	 */
	public AngleMarker rebuild(Hashtable table)
	{
		AngleMarker marker =  new AngleMarker();
		marker.l1 = (AbstractLine)table.get(l1);
		marker.l2 = (AbstractLine)table.get(l2);
		marker.setColor(new Color(color.getRed(),color.getGreen(),
			color.getBlue()));
		marker.setDisplay(showing);
		if (l1 instanceof LineSegment)
		{
			marker.p1 = (SpherePoint)table.get(p1);
			marker.p2 = (SpherePoint)table.get(p2);
			marker.p3 = (SpherePoint)table.get(p3);
		}
		else
		{
			marker.Switch = Switch;
			marker.l1perp = new double[3];
			marker.l2perp = new double[3];
			for (int i=0;i<3;i++)
			{
				marker.l1perp[i] = l1perp[i];
				marker.l2perp[i] = l2perp[i];
			}
		}
		marker.displayAngle = displayAngle;
		marker.labelAngle = labelAngle;
		marker.labelMoved = labelMoved;
		marker.stroke = StrokeEditCanvas.getStroke(
			stroke.getLineWidth(),stroke.getDashArray()!=null);
		marker.centerVec = new double [] {
			centerVec[0],centerVec[1],centerVec[2]};

		return marker;
	}

	/**
	 * The sweep in radians: up to 2π for segments, and up to π for lines.
	 */
	public double getAngle(){
		return displayAngle;
	}

}
