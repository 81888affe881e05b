/*
 * Keeps a fixed point equal to the image of another point under an isometry. The point registers
 * with both sources, and update() maps the source's vector through the isometry. clone() and
 * rebuild() copy it through shared maps, and read() and write() save and restore its sources,
 * color, vector, label and visibility.
 */
package plotable;

import java.awt.Color;
import java.io.PrintStream;
import java.util.Hashtable;

import tools.Isometry;

public class IsometryPoint extends SpherePoint{
	
	Isometry isometry;
	SpherePoint point;
	public IsometryPoint()
	{
		moveable=false;
	}
	public IsometryPoint( SpherePoint p, Isometry r)
	{
		this();
		this.isometry = r;
		this.point = p;
		this.isometry.register(this);
		this.point.register(this);
		label = new Label(this);
		update();
	}
	public void update()
	{
		if(!updateNow()) return;
		setOutOfDate(false);
		
		exists=point.exists();
		// exists follows only the source point, and vec is replaced with the mapped vector on
		// every update.
		vec=isometry.transform(point.getVector());
		updateKids();
	}
	public void clone(Hashtable clones) {
		clones.put(this, new IsometryPoint());
	}
	public void rebuild(Hashtable rebuilt) {
		IsometryPoint mrebuilt=(IsometryPoint)rebuilt.get(this);
		// The isometry, source point and label must already have copies in rebuilt before register
		// is called.
		mrebuilt.isometry=(Isometry)rebuilt.get(isometry);
		mrebuilt.point=(SpherePoint)rebuilt.get(point);
		mrebuilt.isometry.register(mrebuilt);
		mrebuilt.point.register(mrebuilt);

		mrebuilt.setColor(new Color(fillColor.getRed(),fillColor.getGreen(),fillColor.getBlue()));
		mrebuilt.vec=new double[3];
		// vec is copied element by element, so the copy owns its own array.
		for(int i=0; i<3; i++)
		{
			mrebuilt.vec[i]=vec[i];
		}
		mrebuilt.label=(Label)rebuilt.get( label );
		mrebuilt.setDisplay(showing);
	}
	public void read(Hashtable objects, Hashtable attributes) {
		isometry= (Isometry) objects.get( (String)attributes.get( "isometry" ) );
		point= (SpherePoint) objects.get( (String)attributes.get( "point" ) );
		isometry.register(this);
		point.register(this);
		setColor(readColor((String)attributes.get("color")));
		// The stored vec is restored without calling update().
		vec= readVector((String)attributes.get("vec"));
		label=(Label)objects.get(attributes.get("label"));
		setDisplay(attributes.containsKey("showing"));

	}
	public void write(PrintStream out)
	{
		write(out, this);
		write(out, "isometry", isometry);
		write(out, "point", point);
		write(out, fillColor);
		write(out,"vec",vec);
		write(out,"label",label);
		write(out,"showing",showing);

	}

	
}
