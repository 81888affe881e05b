/*
 * Mirror isometry across the plane of a line, held as a 3×3 matrix ctm that update rebuilds from
 * the line's normal whenever the line changes.
 */
package plotable;

import java.io.PrintStream;
import java.util.Hashtable;

import tools.Isometry;

import ui.Coordinates;

public class Reflection extends Isometry{
	AbstractLine line;
	
	public Reflection(){
		super();
	}
	
	public Reflection(AbstractLine line){
		super();
		this.line = line;
		this.line.register(this);
		// The matrix must exist before update, which writes into it in place.
		ctm = new double[3][3];
		update();
	}
	
	public void update(){
		if(!updateNow())
			return;
		setOutOfDate(false);
		// v must have unit length for the rows to form the reflection I − 2vvᵀ. For example,
		// normal (0,0,1) gives rows (1,0,0), (0,1,0) and (0,0,−1).
		double [] v = line.getNormal();
		//reflect each basis vector ei in the plane of the line
		for(int e=0; e<3; e++){
			double vv[] = new double[3];
			for(int i=0; i<3; i++) vv[i] = 0;
			vv[e]=1;
			double vvn = Coordinates.dot(vv,v);
			//row e is ei minus twice its component along the normal v
			for(int i=0; i<3; i++)
				ctm[e][i] = vv[i] - 2*vvn*v[i];
		}
		updateKids();
	}
	
    public void clone(Hashtable newObs){
    	Reflection r = new Reflection();
   		newObs.put(this,r);
    }

  	public void rebuild(Hashtable newObs){
  		Reflection nobj = (Reflection)newObs.get(this);
  		nobj.line = (AbstractLine)newObs.get(line);
		nobj.line.register(nobj);
	    // The copy gets a zeroed matrix, which its next update fills in.
	    nobj.ctm = new double [3][3];
  	}

	public void read(Hashtable objects, Hashtable attributes){
	    line = (AbstractLine)objects.get((String)attributes.get("line"));
		line.register(this);
		ctm = new double[3][3];
	}

  	public void write(PrintStream out) {
  		write(out,this);
		write(out, "line", line);
	}
  	
  	/**
  	 * Selecting the defining line counts as selecting this reflection.
  	 */
  	public boolean hit(Selectable p){
  		if(p==line)
  			return true;
  		return false;
  	}
  	
  	public String getText(){
  		return ((Labelable)line).getLabel().getText();
  	}
    public double[] getNormal(){
        return line.getNormal();
    }
    public AbstractLine getLine(){
        return line;
    }
}
