/*
 * Inverts a point on the unit sphere in a circle. The image lies on the great circle through the
 * circle's center and the point, and tan(alpha/2)·tan(pth/2) = tan²(th/2) links the angular
 * distances of the image and the point from the center. The point registers with both parents and
 * is recomputed in update(). clone(), rebuild(), read() and write() carry the parents and the
 * display state.
 */
package plotable;

import java.awt.Color;
import java.io.PrintStream;
import java.util.Hashtable;

import ui.Coordinates;

public class InversionPoint extends SpherePoint{
	SpherePoint parentpoint;
	Circle parentcircle;
	public InversionPoint()
	{
		moveable=false;
	}
	public InversionPoint( SpherePoint p, Circle c)
	{
		this();
		this.parentpoint = p;
		this.parentpoint.register(this);

		this.parentcircle = c;
		this.parentcircle.register(this);

		vec=new double[3];
		update();
		label=new Label(this);

	}
	public void update()
	{
		if(!updateNow()) return;
		setOutOfDate(false);
		
		exists= ( parentpoint.exists() && 
				     parentcircle.exists() );
		if (exists)
		{
		    double[] u,v,x;
            u= parentcircle.getCenter();
            double th= parentcircle.getAngle();
            double pth;
            v= parentpoint.getVector();
    
            pth= Coordinates.angle(v,u);
            // Near the center or its antipode sin(pth) is about zero, and the formulas below
            // divide by its square, so these cases map straight to the antipode of the center or
            // to the center itself.
            if (pth < 1e-10)
               for (int i=0; i<3; i++) vec[i]= -1*u[i];
            else
            { 
               if (pth > 3.141)
                  for (int i=0; i<3; i++) vec[i] = u[i];
               else
               { 
                  double alpha,beta;
                  // alpha is the image's angular distance from the center. Example: a great circle
                  // (th = pi/2) and pth = pi/4 give tan(alpha/2) = 2.414 and alpha = 3pi/4, a
                  // reflection across the circle.
                  alpha = 2*Math.atan(Math.sin(pth) * (- 1 + Math.cos(th) ) /
                          ( ( -1 + Math.cos(pth))* (Math.cos(th)+1)));
                  // beta and epsilon solve x·u = cos(alpha) and x·v = cos(alpha - pth) for x =
                  // beta*v + epsilon*u, which puts x in the plane of u and v on v's side of the
                  // center.
                  beta = (Math.cos(alpha - pth) - Math.cos(pth) * Math.cos(alpha) ) / 
                         (Math.sin(pth)*Math.sin(pth));
                  double epsilon = (Math.cos(alpha) - Math.cos(pth) * Math.cos( alpha - pth))/
                                   (Math.sin(pth)*Math.sin(pth));
                  x=add(Coordinates.scalar(beta, v), Coordinates.scalar(epsilon, u));
                  // Normalizing removes rounding drift from unit length.
                  x=Coordinates.normalize(x);
                  for (int i=0; i<3; i++)
                     vec[i] = x[i];
            
               }
            }
		}
		updateKids();
	}
	public double[] add(double[] t, double[] s)
	{
		double[] r= new double[3];
		for(int i=0; i<3; i++)
		{
			r[i]=t[i]+s[i];
		}
		return r;
	}
	public void clone(Hashtable clones) {
		clones.put(this, new InversionPoint());
	}
	public void rebuild(Hashtable rebuilt) {
		// The label and both parents must already have copies in rebuilt before register is called
		// on them.
		InversionPoint mrebuilt=(InversionPoint)rebuilt.get(this);
		mrebuilt.fillColor=new Color(fillColor.getRed(),fillColor.getGreen(),fillColor.getBlue());
		mrebuilt.vec=new double[3];
		mrebuilt.label=(Label)rebuilt.get( label );
		mrebuilt.setDisplay(showing);
		mrebuilt.parentpoint=(SpherePoint)rebuilt.get( parentpoint );
		mrebuilt.parentpoint.register(mrebuilt);
		mrebuilt.parentcircle=(Circle)rebuilt.get( parentcircle );
		mrebuilt.parentcircle.register(mrebuilt);
	}
	public void write(PrintStream out)
	{
		write(out, this);
		write(out, fillColor);
		write(out, "vec", vec);
		write(out,"label",label);
		write(out,"parentpoint",parentpoint);
		write(out, "parentcircle", parentcircle);
		write(out,"showing",showing);
	}
	public void read(Hashtable objects, Hashtable attributes) {
		setColor(readColor((String)attributes.get("color")));
		vec=readVector((String)attributes.get("vec"));
		label =(Label)objects.get(attributes.get("label"));
		// The stored vec is loaded without calling update(), and both parents must already be in
		// objects.
		parentpoint = (SpherePoint)objects.get( (String)attributes.get( "parentpoint" ) );
		parentpoint.register(this);
		parentcircle = (Circle)objects.get( (String)attributes.get( "parentcircle" ) );
		parentcircle.register(this);
		setDisplay(attributes.containsKey("showing"));
		
	}
	
}
