/*
 * Keeps a great-circle line equal to the image of another line under an isometry and registers
 * with both sources. update() maps the normal and the two end vectors through the isometry.
 * clone() and rebuild() copy the object in two steps through shared maps, and read() and write()
 * save and restore the sources, color, label, label angle, visibility and stroke.
 */
package plotable;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.PrintStream;
import java.util.Hashtable;

import tools.Isometry;
import tools.StrokeEditCanvas;
import ui.Coordinates;

public class IsometryLine extends Line{
	Isometry isometry;
	Line line;
	public IsometryLine()
	{
		//no implementation needed for empty constructor
	}
	public IsometryLine(Line l, Isometry o)
	{
		isometry=o;
		line=l;
		
		isometry.register(this);
		line.register(this);
		
		update();
		label= new Label(this);
	}
	public void update()
	{
		if(!updateNow()) return;
		setOutOfDate(false);
		
		// exists follows only the source line; the mapped vectors are computed even when it does
		// not exist.
		exists=line.exists();
		// The normal and the end vectors are each mapped by the same isometry, so the image keeps
		// the source's shape.
		normal=isometry.transform(line.getNormal());
		from=isometry.transform(line.getFrom());
		to=isometry.transform(line.getTo());
		
		updateKids();
	}
	/**
	 * The image cannot be moved directly; it follows its original line.
	 */
	public void moveTo(int x, int y, Coordinates c, MouseEvent e) {
	}
	public void clone(Hashtable clones) {
		clones.put( this, new IsometryLine() );

	}
	public void rebuild(Hashtable rebuilt) {
		IsometryLine mrebuilt=(IsometryLine)rebuilt.get(this);
		// The isometry, source line and label must already have copies in rebuilt before register
		// is called.
		mrebuilt.isometry=(Isometry)rebuilt.get(isometry);
		mrebuilt.line=(Line)rebuilt.get(line);
		mrebuilt.isometry.register(mrebuilt);
		mrebuilt.line.register(mrebuilt);
		mrebuilt.setColor(new Color(color.getRed(),color.getGreen(),color.getBlue()));
		mrebuilt.labelAngle=labelAngle;
		mrebuilt.label=(Label)rebuilt.get(label);
		mrebuilt.setDisplay(showing);
		// The stroke is remade only from its width and whether it has a dash pattern.
		mrebuilt.stroke=StrokeEditCanvas.getStroke( stroke.getLineWidth(), stroke.getDashArray()!=null );


	}
    public void read(Hashtable objects, Hashtable attributes) {
    	isometry=(Isometry)objects.get(  (String)attributes.get("isometry") );
    	line=(Line)objects.get( (String)attributes.get("line") );
    	isometry.register(this);
    	line.register(this);
    	setColor( readColor( (String)attributes.get("color")) );
    	label= (Label) objects.get( attributes.get("label") );
    	labelAngle=readDouble((String)attributes.get("labelAngle"));
		setDisplay(attributes.containsKey("showing"));
		// The line width is read as a float, and dashing is on only when the "dashed" key is
		// present.
		stroke=StrokeEditCanvas.getStroke( readFloat((String)attributes.get("linewidth")), attributes.containsKey("dashed"));
    }
    public void write(PrintStream out)
    {
    	write(out, this);
    	write(out, "isometry", isometry);
    	write(out, "line", line);
		write(out, color);
    	write(out, "label", label);
    	write(out,"labelAngle", labelAngle);
		write(out,"showing", showing);
		write(out,"linewidth",stroke.getLineWidth());
		// Dashing is saved as a bare "dashed" line, which read() detects by key presence.
		if(stroke.getDashArray()!=null) out.println("dashed");

    }

}
