/*
 * A point constrained to a one-dimensional object. Creation, dragging and every update replace its
 * position with the parent's closest point, so it slides along the parent and follows the parent
 * when the parent moves.
 */
package plotable;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.PrintStream;
import java.util.Hashtable;

import ui.Coordinates;

public class PointOnObject extends SpherePoint {
	OneDimensional parent;
	public PointOnObject(){
	    super();
	}

	public PointOnObject(OneDimensional parent, double[] info) {
		super();
		this.parent = parent;
		((Node)this.parent).register(this);
		// The given coordinates serve only as a hint; the stored position is their projection onto
		// the parent.
		vec = this.parent.getClosestPoint(info);
		label = new Label(this);
	}

	public void moveTo(int x, int y, Coordinates c, MouseEvent e){
		double[] p;
		p = c.fromPix(x,y);
	    // Holding control negates the third screen coordinate before conversion to sphere
	    // coordinates.
	    if(e.isControlDown())
	    	p[2] *= -1;
		p = c.untransform(p);
		
		p = parent.getClosestPoint(p);
		vec = p;
		
		markKidsOutOfDate();
		update();
	}
	
	public void update(){
		if(!updateNow())
			return;
		setOutOfDate(false);
		exists = ((Node)parent).exists();
		if(exists){
			// The old position is the hint, so after the parent moves the point lands at the
			// nearest spot instead of jumping elsewhere on it.
			vec = parent.getClosestPoint(vec);
		}
		updateKids();
	}
	
    public void clone(Hashtable newObs){
    	PointOnObject p = new PointOnObject();
    	newObs.put(this,p);
    }

    public boolean liesOnLine(AbstractLine al){
    	// Compares by identity, so the result is true only when this exact object is the parent.
    	return ( parent == al );
    }
	
	public void read(Hashtable objects, Hashtable attributes){
		setColor(readColor((String)attributes.get("color")));
		vec = readVector((String)attributes.get("vec"));
		label = (Label)objects.get(attributes.get("label"));
		parent = (OneDimensional)objects.get(attributes.get("parent"));
		((Node)this.parent).register(this);
		setDisplay(attributes.containsKey("showing"));
	}

	public void write(PrintStream out){
		write(out,this);
		write(out,fillColor);
		write(out,"vec",vec);
		write(out,"label",label);
		write(out,"parent",parent);
		write(out,"showing",showing);
	}
	
	public void rebuild(Hashtable newObs){
		PointOnObject nobj = (PointOnObject)newObs.get(this);
		// Colour and position are copied into new objects, so the copy shares no array with this
		// point.
		nobj.fillColor = new Color(fillColor.getRed(),fillColor.getGreen(),fillColor.getBlue()); 
		nobj.vec = new double[3];
		for(int i=0;i<3;i++) nobj.vec[i] = vec[i];
		nobj.label = (Label)newObs.get(label);
		nobj.setDisplay(showing);
		nobj.parent = (OneDimensional)newObs.get(parent);
		((Node)nobj.parent).register(nobj);
	}
}
