/*
 * Maintains a great circle through a chosen point that meets a one-dimensional object at right
 * angles, recomputed when either parent changes. update takes the parent's pole from
 * getPointOnPerpendicular and sets the normal to the cross product of that pole and the point, so
 * the circle passes through both. When the point lies on the pole's axis, every circle through it
 * qualifies, and moveTo then lets the user drag to pick one.
 */
package plotable;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.PrintStream;
import java.util.Hashtable;

import tools.StrokeEditCanvas;

import ui.Coordinates;

public class PerpendicularLine extends Line {
	OneDimensional line;
	SpherePoint    point;
	int gridsize = 40;
	
	public PerpendicularLine(){
	    super();
	}
	
	public PerpendicularLine(OneDimensional line, SpherePoint point){
		this.line = line;
		this.point = point;
		((Node)this.line).register(this);
		point.register(this);
		update();
		label = new Label(this);
	}
	
	public void update(){
		if(!updateNow())
			return;
		setOutOfDate(false);
		exists = ((Node)line).exists() && point.exists();
		if(exists){
			from = point.getVector();
			line.getPointOnPerpendicular(); 
			double[] np = Coordinates.cross(line.getPointOnPerpendicular(), from);
			// A zero cross product means the point lies on the axis through the pole.
			if(isZero(np)){
				// The first update has no earlier normal, so the parent's own from point is used
				// instead.
				if(normal==null){
					from = line.getFrom();
					np = Coordinates.cross(line.getPointOnPerpendicular(), from);
				}else{
					// Otherwise the previous normal is kept, minus its part along from: for unit
					// from, (from × n) × from = n − (from·n)from.
					np = Coordinates.cross(Coordinates.cross(from, normal), from);
				}
			}
			normal = Coordinates.normalize(np);
			// to lies on the circle a quarter turn away from from.
			to = Coordinates.cross(normal, from);
		}
		updateKids();
	}
	/**
	 * For a moveable object, this moves the object to mouse position
	 * x,y.
	 */
	public void moveTo(int x, int y, Coordinates c, MouseEvent e){
		// Dragging is ignored unless the point is on the pole axis, the only case where the
		// direction is not already fixed.
		if(!isZero(Coordinates.cross(point.getVector(), line.getPointOnPerpendicular())))
			return;
		from = line.getPointOnPerpendicular();
		double[] p = c.fromPix(x, y);
		if(e.isControlDown())
	    	p[2] *= -1;
		p = Coordinates.cross(from, c.untransform(p));
		// A cursor on the pole axis gives no direction, so the previous line is kept.
		if(isZero(p)) 
			return;
		normal = Coordinates.normalize(p);
		to = Coordinates.cross(normal, from);
		markKidsOutOfDate();
		updateKids();
	}
	public void clone(Hashtable newObs){
		PerpendicularLine er = new PerpendicularLine();
		newObs.put(this,er);
	}
	public void read(Hashtable objects, Hashtable attributes){
		setColor(readColor((String)attributes.get("color")));
		normal = readVector((String)attributes.get("normal"));
		label = ((Label)objects.get(attributes.get("label")));
		line = (OneDimensional)objects.get(attributes.get("line"));
		point = (SpherePoint)objects.get(attributes.get("point"));
		((Node)this.line).register(this);
		point.register(this);
		labelAngle = readDouble((String)attributes.get("labelAngle"));
		setDisplay(attributes.containsKey("showing"));
		stroke = StrokeEditCanvas.getStroke(readFloat((String)attributes.get("linewidth")), attributes.containsKey("dashed"));
	}

	public void write(PrintStream out){
		write(out, this);
		write(out, color);
		write(out,"normal",normal);
		write(out,"label",label);
		write(out, "line", line);
		write(out, "point", point);
		write(out, "labelAngle", labelAngle);
		write(out, "showing", showing);
		write(out, "linewidth", stroke.getLineWidth());
		// The dash setting is stored as a bare dashed line, which read detects by the key being
		// present.
		if(stroke.getDashArray()!=null)
			out.println("dashed");
	}

	public void rebuild(Hashtable newObs){
		PerpendicularLine nobj = (PerpendicularLine)newObs.get(this);
		nobj.setColor(new Color(color.getRed(),color.getGreen(),color.getBlue())); 
		nobj.normal = new double[3];
		for(int i=0;i<3;i++) nobj.normal[i] = normal[i];
		nobj.label = (Label)newObs.get(label);
		nobj.setDisplay(showing);
		nobj.line = (OneDimensional)newObs.get(line);
		nobj.point = (SpherePoint)newObs.get(point);
		nobj.labelAngle = labelAngle;
		((Node)nobj.line).register(nobj);
		nobj.point.register(nobj);
		nobj.stroke = StrokeEditCanvas.getStroke(stroke.getLineWidth(), stroke.getDashArray()!=null);
	}
}
