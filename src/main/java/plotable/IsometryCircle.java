/*
 * Keeps a circle equal to the image of another circle under an isometry and registers with both
 * sources. update() maps the center, the radius and the arc end vectors through the isometry and
 * copies the angle unchanged. clone() and rebuild() copy the object in two steps through shared
 * maps, and read() and write() save and restore the sources, color, label, label angle, visibility
 * and stroke.
 */
package plotable;

import java.awt.Color;
import java.io.PrintStream;
import java.util.Hashtable;

import tools.Isometry;
import tools.StrokeEditCanvas;

public class IsometryCircle extends Circle{
	Isometry isometry;
	Circle circle;
	public IsometryCircle()
	{
		//no implementation needed for empty constructor
	}
	public IsometryCircle(Circle c, Isometry o)
	{
		isometry=o;
		circle=c;
		
		isometry.register(this);
		circle.register(this);
		
		update();
		label= new Label(this);
	}
	public void update()
	{
		if(!updateNow()) return;
		setOutOfDate(false);
		
		// exists follows only the source circle; the mapped vectors are computed even when it does
		// not exist.
		exists=circle.exists();
		centerVec=isometry.transform(circle.getCenter());
		radiusVec=isometry.transform(circle.getRadius());
		from=isometry.transform(circle.getFrom());
		to=isometry.transform(circle.getTo());
		// The angular radius is copied unchanged because an isometry keeps angles.
		angle=circle.getAngle();
		
		updateKids();
	}
	public void clone(Hashtable clones) {
		clones.put( this, new IsometryCircle() );

	}
	public void rebuild(Hashtable rebuilt) {
		// The isometry, source circle and label must already have copies in rebuilt before
		// register is called.
		IsometryCircle mrebuilt=(IsometryCircle)rebuilt.get(this);
		mrebuilt.isometry=(Isometry)rebuilt.get(isometry);
		mrebuilt.circle=(Circle)rebuilt.get(circle);
		mrebuilt.isometry.register(mrebuilt);
		mrebuilt.circle.register(mrebuilt);
		mrebuilt.setColor(new Color(color.getRed(),color.getGreen(),color.getBlue()));
		mrebuilt.labelAngle=labelAngle;
		mrebuilt.label=(Label)rebuilt.get(label);
		mrebuilt.setDisplay(showing);
		// The stroke is remade only from its width and whether it has a dash pattern, so other
		// stroke traits are not carried over.
		mrebuilt.stroke=StrokeEditCanvas.getStroke( stroke.getLineWidth(), stroke.getDashArray()!=null );

	}
    public void read(Hashtable objects, Hashtable attributes) {
    	isometry=(Isometry)objects.get(  (String)attributes.get("isometry") );
    	circle=(Circle)objects.get( (String)attributes.get("circle") );
    	isometry.register(this);
    	circle.register(this);
    	setColor( readColor( (String)attributes.get("color")) );
    	label= (Label) objects.get( attributes.get("label") );
    	labelAngle=readDouble((String)attributes.get("labelAngle"));
		setDisplay(attributes.containsKey("showing"));
		stroke=StrokeEditCanvas.getStroke( readFloat((String)attributes.get("linewidth")), attributes.containsKey("dashed"));
    }
    public void write(PrintStream out)
    {
    	write(out, this);
    	write(out, "isometry", isometry);
    	write(out, "circle", circle);
		write(out, color);
    	write(out, "label", label);
    	write(out,"labelAngle", labelAngle);
		write(out,"showing", showing);
		write(out,"linewidth",stroke.getLineWidth());
		// Dashing is saved as a bare "dashed" line, and read() checks only that this key is
		// present.
		if(stroke.getDashArray()!=null) out.println("dashed");

    }
}
