/*
 * A point that is the mirror image of a parent point across a line's plane, recomputed when either
 * parent changes. It exists only while both parents exist, and it cannot be dragged.
 */
package plotable;

import java.awt.Color;
import java.io.PrintStream;
import java.util.Hashtable;

import ui.Coordinates;

public class ReflectionPoint extends SpherePoint{
	SpherePoint pointParent;
	Line lineParent;
	
	public ReflectionPoint(){
	    super();
	    // Setting this here makes both the blank copies made by clone and the two-argument
	    // constructor, which calls this(), immovable.
	    moveable = false;
	}
	
	public ReflectionPoint(SpherePoint p, Line l){
		this();
		pointParent = p;
		lineParent = l;
		pointParent.register(this);
		lineParent.register(this);
		// update writes into vec in place, so the array must be allocated first.
		vec = new double[3];
		update();
		label = new Label(this);
	}

	public void update(){
		if(!updateNow())
			return;
		setOutOfDate(false);
		exists = pointParent.exists() && lineParent.exists();
		if(exists){	
			double [] v = lineParent.getNormal();
			double[] pp = pointParent.getVector();
			// For example, with normal (0,0,1) and point (x,y,z), ppn is z and the result is
			// (x,y,−z).
			double ppn = Coordinates.dot(pp,v);
			// Reflects pp across the line's plane, p - 2(p.n)n.
			double[] np = Coordinates.scalar(-2*ppn,v);
			for(int i=0; i<3; i++)
				vec[i] = pp[i] + np[i];
		}
		updateKids();
	}
	
	public void clone(Hashtable newObs){
    	ReflectionPoint r = new ReflectionPoint();
   		newObs.put(this,r);
    }

  	public void rebuild(Hashtable newObs){
  		ReflectionPoint nobj = (ReflectionPoint)newObs.get(this);
  		nobj.fillColor = new Color(fillColor.getRed(),fillColor.getGreen(),fillColor.getBlue()); 
		// This is left zero here; the next update recomputes it from the remapped parents.
		nobj.vec = new double[3];
		nobj.label = (Label)newObs.get(label);
		nobj.setDisplay(showing);
	    nobj.pointParent = (SpherePoint)newObs.get(pointParent);
	    nobj.lineParent = (Line)newObs.get(lineParent);
	    nobj.pointParent.register(nobj);
	    nobj.lineParent.register(nobj);
  	}

  	public void write(PrintStream out){
  		write(out,this);
		write(out,fillColor);
		write(out,"vec",vec);
		write(out,"label",label);
		write(out,"pointParent",pointParent);
		write(out, "lineParent", lineParent);
		write(out, "showing", showing);
  	}

	public void read(Hashtable objects, Hashtable attributes){
		setColor(readColor((String)attributes.get("color")));
		vec = readVector((String)attributes.get("vec"));
		label = (Label)objects.get(attributes.get("label"));
		pointParent = (SpherePoint)objects.get(attributes.get("pointParent"));
		lineParent = (Line)objects.get(attributes.get("lineParent"));
		pointParent.register(this);
		lineParent.register(this);
		setDisplay(attributes.containsKey("showing"));
	}

}
