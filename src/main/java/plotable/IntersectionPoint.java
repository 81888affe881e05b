/*
 * Computes one crossing point of two curves on the unit sphere, taken from two parent nodes that
 * can be great-circle lines, line segments or circles. The constructor registers the point with
 * both parents and computes it at once. update() then recomputes vec and exists with the formula
 * for the pair named by the type code, and finishes with updateKids(). The flag picks which of the
 * two candidate crossings is kept. clone() and rebuild() copy the point in two steps through
 * shared maps, and read() and write() restore and save the same fields by key.
 */
package plotable;

import java.awt.Color;
import java.io.PrintStream;
import java.util.Hashtable;

import ui.Coordinates;

public class IntersectionPoint extends SpherePoint{
	/**
	 * The parent curves; cases 2, 4 and 5 may swap them for good, so a fixed kind sits in each
	 * slot.
	 */
	Node p1,p2;
	/**
	 * Picks one of the two mirror-image crossings: false negates the direction found, or the
	 * out-of-plane part c.
	 */
	boolean flag;
	/**
	 * Type code 1 to 6 naming the pair of curve kinds; any other value leaves vec as it was.
	 */
	int type;
	public IntersectionPoint()
	{
		moveable=false;
	}
	public IntersectionPoint( Node a, Node b, int t, boolean f)
	{
		this();
		p1=a;
		p2=b;
		p1.register(this);
		p2.register(this);
		type=t;
		flag=f;
		// Allocated before update() so vec is not null even when the curves do not meet and no
		// case assigns it.
		vec= new double[3];
		update();
		label = new Label(this);
	}
	public double[] add(double[] v, double[] w)
	{
		double[] x= new double[3];
		x[0]=v[0]+w[0];
		x[1]=v[1]+w[1];
		x[2]=v[2]+w[2];
		return x;
	}
	public void update()
	{
		// Returns at once when updateNow() reports nothing to do; otherwise the point is marked
		// current before it is recomputed.
		if(!updateNow()) return;
		setOutOfDate(false);
		
	    // The point exists only when both parents exist; the cases below may then clear it again.
	    exists=p1.exists() && p2.exists();
	    if (exists)
		{   
	    	switch (type)
		    {
        	case 1: //LineSegment and LineSegment
            {
        	    // Each segment lies on a great circle with the given normal, and the cross of the
        	    // two normals points along the line where both planes meet.
        	    vec=Coordinates.cross( ((LineSegment)p1).getNormal() , ((LineSegment)p2).getNormal() );
        	    vec=Coordinates.normalize(vec);
        	    if(!flag) vec=Coordinates.scalar(-1, vec);
        	    // The point lies on both full great circles, so it counts only if it also falls
        	    // inside each segment.
        	    exists=((LineSegment)p1).isOn(vec) && ((LineSegment) p2).isOn(vec);
	    	break;
            }
            case 2: //LineSegment and Line
            {
        	    // Swaps the parents for good, so p1 is the line and p2 the segment on this and
        	    // every later update.
        	    if (p1 instanceof LineSegment) 
        	    	{ LineSegment tmp=(LineSegment)p1; p1=p2; p2=tmp; }
        	    	vec=Coordinates.cross(((Line)p1).getNormal(),((LineSegment)p2).getNormal() );
        	    	vec=Coordinates.normalize(vec);
        	    	if (!flag) vec=Coordinates.scalar(-1, vec);
                exists=  ((LineSegment) p2).isOn(vec);
                break;
            }
            case 3: //Line and Line
            {
                double[] v=Coordinates.cross(((Line)p1).getNormal(), ((Line)p2).getNormal());  
                // A zero cross product means the normals are parallel, so both lines are one great
                // circle and no single point is defined.
                if(isZero(v)) exists=false;
                else
                {
            	    vec=Coordinates.normalize(v);
            	    if(!flag) vec=Coordinates.scalar(-1, vec);
                }
                break;
            }
            case 4: //Circle and LineSegment
            {
        	    //p1 is the circle, p2 the line segment

	            Circle c1;
	            LineSegment c2;
	            if (p1 instanceof LineSegment)
            	{ LineSegment tmp=(LineSegment)p1; p1=p2; p2=tmp; }
	            c1=(Circle)p1;
	            c2=(LineSegment)p2;
	            double[] c1cnt=c1.getCenter();
	            double[] c2cnt=c2.getNormal();
	            double c1a = c1.getAngle();
	            //a great circle has a quarter-turn radius around its normal
	            double c2a = Math.PI/2;
	            // th is the angular distance between the circle's center and the line's normal.
	            double th= Coordinates.angle(c1cnt, c2cnt);
	            // Triangle inequality on the angular radii and center distance.
	            if(c1a+c2a<th || c1a+th<c2a || c2a+th < c1a ||
	               c1a+c2a+th   > 2*Math.PI )
	               exists=false; else exists=true;
	            // Exactly equal centers mean concentric circles with no isolated crossing.
	            if(  (c1cnt[0] ==c2cnt[0]) &&
	    	         (c1cnt[1] ==c2cnt[1]) &&
	    	         (c1cnt[2] ==c2cnt[2]) ) exists=false;
	            // Exactly opposite centers likewise give no isolated crossing.
	            if( (c1cnt[0] == -1*c2cnt[0]) &&
	               (c1cnt[1] == -1*c2cnt[1]) &&
	               (c1cnt[2] == -1*c2cnt[2]) ) exists=false;
        	    if(exists)
        	    {
        	    	  // With c1cnt, b1 and b2 form an orthonormal frame; b2 lies in the plane of
        	    	  // both centers, so c2cnt has no b1 part.
        	    	  double[] b1 = Coordinates.normalize( Coordinates.cross( c2cnt, c1cnt) );
        	    	  double[] b2 = Coordinates.normalize( Coordinates.cross(c1cnt,b1) );
        	    	  double a,b,c;
        	    	  // For x = a*c1cnt + b*b2 + c*b1, x·c1cnt = cos(c1a) gives a, x·c2cnt =
        	    	  // cos(c2a) gives b because c2cnt·b1 = 0, and unit length gives c.
        	    	  a= Math.cos(c1a);
        	    	  b= (Math.cos(c2a) - a*Coordinates.dot( c2cnt, c1cnt ))/ Coordinates.dot( c2cnt, b2);
        	    	  
        	    	  // Example: center (0,0,1) with radius pi/3 and line normal (1,0,0) give a =
        	    	  // 0.5, b1 = (0,-1,0), b2 = (1,0,0), b = 0 and c = 0.866, so vec =
        	    	  // (0,-0.866,0.5), which is 60 degrees from the center and on the plane x =
        	    	  // 0.
        	    	  c= Math.sqrt(1-a*a-b*b);
        	    	  // The two crossings mirror each other across the plane of the centers and
        	    	  // differ only in the sign of c.
        	    	  if (!flag) c= -1*c;

        	    	  vec= add(add(Coordinates.scalar(a,c1cnt), 
        	    			   Coordinates.scalar(c, b1)), 
        	    			   Coordinates.scalar(b, b2));
        	    	  
        	    	  // The circle equations already hold, so only the segment's range is left to
        	    	  // check.
        	    	  exists= ((LineSegment)p2).isOn(vec);
        	    }
	            break;
            }
            case 5: //Circle and Line
            {
        	    //p1 is the circle, p2 the line

	            Circle c1;
	            Line c2;
	            // Same swap as case 4, leaving the circle in p1 and the line in p2.
	            if (p1 instanceof Line)
            	{ Line tmp=(Line)p1; p1=p2; p2=tmp; }
	            c1=(Circle)p1;
	            c2=(Line)p2;
	            double[] c1cnt=c1.getCenter();
	            double[] c2cnt=c2.getNormal();
	            double c1a = c1.getAngle();
	            //a great circle has a quarter-turn radius around its normal
	            double c2a = Math.PI/2;
	            // Same existence tests and frame as case 4 follow.
	            double th= Coordinates.angle(c1cnt, c2cnt);
	            if(c1a+c2a<th || c1a+th<c2a || c2a+th < c1a ||
	               c1a+c2a+th   > 2*Math.PI )
	               exists=false; else exists=true;
	            if(  (c1cnt[0] ==c2cnt[0]) &&
	    	         (c1cnt[1] ==c2cnt[1]) &&
	    	         (c1cnt[2] ==c2cnt[2]) ) exists=false;
	            if( (c1cnt[0] == -1*c2cnt[0]) &&
	               (c1cnt[1] == -1*c2cnt[1]) &&
	               (c1cnt[2] == -1*c2cnt[2]) ) exists=false;
        	    if(exists)
        	    {
        	    	  double[] b1 = Coordinates.normalize( Coordinates.cross( c2cnt, c1cnt) );
        	    	  double[] b2 = Coordinates.normalize( Coordinates.cross(c1cnt,b1) );
        	    	  double a,b,c;
        	    	  a= Math.cos(c1a);
        	    	  b= (Math.cos(c2a) - a*Coordinates.dot( c2cnt, c1cnt ))/ Coordinates.dot( c2cnt, b2);
        	    	  
        	    	  c= Math.sqrt(1-a*a-b*b);
        	    	  if (!flag) c= -1*c;

        	    	  vec= add(add(Coordinates.scalar(a,c1cnt), 
        	    			   Coordinates.scalar(c, b1)), 
        	    			   Coordinates.scalar(b, b2));
        	    	  
        	    	  //does not check whether the point lies in the range of an arc
        	    }
	            break;
            } //end case 5
            case 6: //Circle and Circle
            {
	            double th;
	            double c1a,c2a;
	            Circle c1,c2;
	            c1=(Circle)p1;
	            c2=(Circle)p2;
	            double[] c1cnt=c1.getCenter();
	            double[] c2cnt=c2.getCenter();
	            c1a = c1.getAngle();
	            c2a = c2.getAngle();
	            th= Coordinates.angle(c1cnt, c2cnt);
	            // The first test fails when the circles lie too far apart, the next two when one
	            // lies inside the other, and the last when they lie too far apart around the back
	            // of the sphere.
	            if(c1a+c2a<th || c1a+th<c2a || c2a+th < c1a ||
	               c1a+c2a+th   > 2*Math.PI )
	               exists=false; else exists=true;
	            if(  (c1cnt[0] ==c2cnt[0]) &&
	    	         (c1cnt[1] ==c2cnt[1]) &&
	    	         (c1cnt[2] ==c2cnt[2]) ) exists=false;
	            if( (c1cnt[0] == -1*c2cnt[0]) &&
	               (c1cnt[1] == -1*c2cnt[1]) &&
	               (c1cnt[2] == -1*c2cnt[2]) ) exists=false;
        	    if(exists)
        	    {
        	    	  // Same frame and solution as case 4, with c2a now the second circle's
        	    	  // radius.
        	    	  double[] b1 = Coordinates.normalize( Coordinates.cross( c2cnt, c1cnt) );
        	    	  double[] b2 = Coordinates.normalize( Coordinates.cross(c1cnt,b1) );
        	    	  double a,b,c;
        	    	  a= Math.cos(c1a);
        	    	  b= (Math.cos(c2a) - a*Coordinates.dot( c2cnt, c1cnt ))/ Coordinates.dot( c2cnt, b2);
        	    	  
        	    	  c= Math.sqrt(1-a*a-b*b);
        	    	  if (!flag) c= -1*c;

        	    	  vec= add(add(Coordinates.scalar(a,c1cnt), 
        	    			   Coordinates.scalar(c, b1)), 
        	    			   Coordinates.scalar(b, b2));
        	    }
	            break;
            }
		    default:
                break;
            }
		    }
		// updateKids() runs whether or not the point exists.
		updateKids();
	}
	public boolean liesOnLine(AbstractLine l)
	{
	    // Compares by identity, so only the exact parent objects match.
	    return ( (p1==l) ||
	    	 (p2==l) );
	}
    public void clone(Hashtable clones) {
		// First copy step: maps this point to a blank copy, and rebuild() fills it once every
		// object has its copy.
		clones.put(this, new IntersectionPoint());
	}
	/**
	 * Restores the stored vec without calling update(); flag and showing count as true only when
	 * their keys are present.
	 */
	public void read(Hashtable objects, Hashtable attributes) {
		setColor(readColor((String)attributes.get("color")));
		vec= readVector((String)attributes.get("vec"));
		label=(Label)objects.get(attributes.get("label"));
		// The parents must already be in objects, since register is called on them next.
		p1=(Node)objects.get( attributes.get("p1") );
		p2=(Node)objects.get( attributes.get("p2") );
		p1.register(this);
		p2.register(this);
		setDisplay(attributes.containsKey("showing"));
		type= readInt((String)attributes.get("type"));
		flag= attributes.containsKey("flag");
		
	}
	public void write(PrintStream out)
	{
		write(out, this);
		write(out, fillColor);
		write(out,"vec",vec);
		write(out,"label",label);
		write(out,"p1", p1);
		write(out,"p2", p2);
		write(out,"showing", showing);
		write(out,"type",type);
		write(out,"flag",flag);
	}

	public void rebuild(Hashtable rebuilt) {
		// label, p1 and p2 must already have copies in rebuilt; a missing parent makes register
		// throw a NullPointerException.
		IntersectionPoint mrebuilt=(IntersectionPoint)rebuilt.get(this);
		mrebuilt.setColor(new Color(fillColor.getRed(),fillColor.getGreen(),fillColor.getBlue()));
		// vec is copied element by element, so the copy owns its own array.
		mrebuilt.vec=new double[3];
		for(int i=0; i<3; i++)
		{
			mrebuilt.vec[i]=vec[i];
		}
		mrebuilt.label=(Label)rebuilt.get( label );
		mrebuilt.setDisplay(showing);
		mrebuilt.type=type;
		mrebuilt.flag=flag;
		mrebuilt.p1=(Node)rebuilt.get( p1 );
		mrebuilt.p2=(Node)rebuilt.get( p2 );
		mrebuilt.p1.register(mrebuilt);
		mrebuilt.p2.register(mrebuilt);
	}
	
}
