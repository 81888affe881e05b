package plotable;

import java.awt.Color;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import tools.Measurement;
import tools.MeasurementFrame;

import ui.SphereCanvas;

/**
 * The abstract parent class of geometric elements
 * comprising a figure.
 * All instances must respond to update by changing their representation
 * on the screen.
 * Parents and kids refer to the fact that if A is related to B then
 * (sometimes through an arbitrary chain of related objects) B depends on A.
 * E. g. A midpoint of a line segment is a kid of the line segment, and
 * conversely the line segment is a parent of the midpoint.
 */
 
abstract public class Node {
	public Vector parents; // if A is related to B, A is a parent of B
	public Vector kids; // if A is related to B, B is a kid of A
	
	/** 
	 * Whether or not the figure is showing on the drawing canvas.
	 */
	public boolean showing = true;
	
	/** 
	 * Whether the indicated node exists or not. 
	 */
	public boolean exists = true;
	
	/** 
	 * Is this object up to date or should it be re-calculated 
	 * before it is drawn.  
	 */
	public boolean outOfDate = false;
	
	/**
	 * Largest absolute coordinate value that <code>isZero</code> still
	 * treats as zero.
	 */
	double tolerance = 0.0000001;
	
	/**
	 * Number indicating how "contrasty" we want the colors.
	 */
	static double contrast = 0.5;
	
	/**
	 * Color used to draw plotables.
	 */
	 public static Color pointColor = new Color(1.0f, 0.5f, 0.5f);
     public static Color lineColor = new Color(0.3f, 0.3f, 0.8f);

	public Node() {				
		parents = new Vector();
		kids = new Vector();
	}
	
	/**
	 * Saves pointer to kid and tells kid it is related to this node.
	 */
	public void register(Node kid) {
		// Links are kept in both directions, and unregister undoes both.
		kids.addElement(kid);
		kid.addParent(this);
	}
	
	/**
	 * Saves pointer to a parent, used for recalculating figure.
	 */
	public void addParent(Node dad) {
		parents.addElement(dad);
	}
	
	public void unregister(Node kid) {
		kids.removeElement(kid);
		kid.removeParent(this);
	}
	
	/**
	 * Removes any pointer to parent when parent is deleted.
	 */
	public void removeParent(Node dad) {
		parents.removeElement(dad);
	}
	
	/**
	 * Outputs RGB values of a color, scale 0 to 1.0 to
	 * the Post Script file.
	 */
	public void toPS(Color c, StringBuffer sb) {
		// These scale each 0-255 component to 0-1.
		double r = c.getRed()/255.0;
		double g = c.getGreen()/255.0;
		double b = c.getBlue()/255.0;
		sb.append(Measurement.format(r, 3)+ " "); 
		sb.append(Measurement.format(g, 3) + " "); 
		sb.append(Measurement.format(b, 3)+ " ");
	}
	
	/** Set's this object's canvas if needed. Otherwise no-op.
	 * Allows measurementFrames to tell their dependents which canvas, 
	 * if any, to draw on.
	 */
	public void setSphereCanvas(SphereCanvas c) {
		// no operation
	}
	
	/** Views this object to a particular Measurementframe. Does nothing here
	 */
	public void setMFrame(MeasurementFrame frame) {
		// no operation
	}
	
	/**
	 * Predicate which, if true, triggers re-calculation.
	 */
	
	public boolean getOutOfDate() {
		return outOfDate;
	}

	/**
	 * Set value of flag triggering re-calculation.
	 */
	public void setOutOfDate(boolean b) {
		outOfDate = b;
	}

	/**
	 * Returns true iff <code>this</code> object's parents have updated.
	 */
	public boolean updateNow() {
		// A node is ready only when no parent is still out of date. Otherwise its update returns
		// early and runs again when the last such parent calls updateKids.
		for (int i = 0; i <  parents.size(); i++) {
			if ((( Node) parents.elementAt(i)).getOutOfDate())
				return false;
		}
		return true;
	}
	
	/**
	 * Marks every kid as out of date (recursively).
	 */
	public void markKidsOutOfDate() {
		// The recursion relies on the parent/kid graph having no cycles. A node reachable along
		// several paths is marked once per path.
		for (int i = 0; i < kids.size(); i++) {
			((Node) kids.elementAt(i)).setOutOfDate(true);
			((Node) kids.elementAt(i)).markKidsOutOfDate();
		}
	}
			
	/**
	 * Recalculates the geometric location of a figure. Each 
	 * plotable needs an instance of this method to determine the math.
	 */
	abstract public void update();
	
	/** 
	 * Deletes the figure.
	*/
	public void remove() {
		// unregister shrinks parents, so always take the first one
		while (parents.size() > 0)
			((Node) parents.elementAt(0)).unregister(this);
		// Each kid's remove unregisters it from this node, so the kids vector shrinks and the
		// first element is always the next one.
		while (kids.size() > 0) 
			((Node) kids.elementAt(0)).remove();	
	}
		
	/** 
	 * Returns the value of the self's "exists" flag.
	 */
	public boolean exists() {
		return exists;
	}
	
	/**
	 * Tells each kid to update
	 */
	public void updateKids() {
		// Kids update in registration order. A kid with another parent still out of date returns
		// early and is updated again by that parent.
		for (int i = 0; i < kids.size(); i++) {
			 ((Node ) kids.elementAt(i)).update();
		}
	}

	/**
	 * Return this plotable's kids.
	 */
	public Vector getKids() {
		return kids;
	}

	
	/** 
	 * Set whether this Plotable displays its visible representation when draw is called.
	 * Does not recurse through kids.
	 */	 
	public void setDisplay(boolean display) {
		showing = display;
	}
	
	/**
	 * Returns whether or not this element is visible
	 * when it is drawn to a canvas. 
	 * Note that an element that is not showing can still have
	 * kids or parents which do get drawn, so we just pay
	 * attention to visibility at the time we draw.
	 */
	public boolean getDisplay() {
		return showing;
	}
	
	/**
	 * Utility method that moves a color component toward white,
	 * scaled by the contrast coefficient.
	 */
	 public static int scaleRGB(int in) {
		// With contrast 0.5, an input of 0 becomes 127 (127.5 truncated) and 255 stays 255.
		// Contrast 1 returns the input unchanged, and contrast 0 returns white.
		int out = (int) (255 - ((255 - in) * contrast));
		return out;
	}
	 
		/**
		 * Gets the scaling coefficient for all the colors.
		 * @see #setContrast
		 */
	 public static double getContrast() {
	 	return contrast;
	 }
	 
	/** Sets the scaling coefficient for all the colors.
	 * @param contrast a number bewteen 0 and 1 specifying how pale to make everything
	 * @see #getContrast
	 */
	 public static void setContrast(double contrast) {
	 	// This value is static, so it changes the tint for every node.
	 	Node.contrast=contrast;
	 }
	
	/**
	 * Returns the tint corresponding to input color.
	 */
	public static Color getBackColor(Color c) {
		return new Color(scaleRGB(c.getRed()), scaleRGB(c.getGreen()), scaleRGB(c.getBlue()));
	}
	
	/**
	 * Returns color of <code>this</code>.
	 */
	abstract public Color getColor();
	
	/**
	 * Sets color of <code>this</code>
	 */
	abstract public void setColor(Color c);
	
	/**
	 * Returns true 
	 * iff each coordinate of <code>oneDCoords</code> is within class 
	 * attribute <code>tolerance</code> of 0.
	 */
	public boolean isZero(double[] oneDCoords) {
		// An empty array counts as zero.
		for (int i = 0; i < oneDCoords.length; i++) {
			if (Math.abs(oneDCoords[i]) > tolerance) {
				return false;
			}
		}
		return true;
	}

	public void write(PrintStream out) {}
	
	public void read(Hashtable objects, Hashtable properties) {} 

	/** 
	 * Writes in a line "<code>color</code> <code>r</code> <code>g</code> <code>b</code>".
	 */
	public void writeColor(Color c, PrintStream out) {
		writeColor(out, "color", c);
	}
	
	/** 
	 * Writes in a line "<code>key</code> <code>r</code> <code>g</code> <code>b</code>".
	 */
	public void writeColor(PrintStream out, String key, Color c) {
		out.println(key+" "+c.getRed()+" "+c.getGreen()+" "+c.getBlue());
	}
	
	/**
	 * Returns a <code>Color</code> based on the integer red, green, blue values
	 * in the the specified <code>String</code>.
	 */
	public Color readColor(String s) {
		StringTokenizer st = new StringTokenizer(s);
		// Exactly three tokens are read. Extra tokens are ignored, and fewer throw
		// NoSuchElementException.
		return new Color(intValue(st.nextToken()), intValue(st.nextToken()), intValue(st.nextToken()));
	}

	public double readDouble(String s) {
		// This throws NullPointerException for a missing key and NumberFormatException for text
		// that is not a number.
		return new Double(s).doubleValue();
	}
	
	public float readFloat(String s) {
		// A missing value, such as an absent linewidth key, yields width 1.01.
		if (s == null)
			return 1.01f;
		else
			return new Float(s).floatValue();
	}

	public int readInt(String s) {
		return new Integer(s).intValue();
	}
	
	/**
	 * Writes in a line " <code>v[0]</code> <code>v[1]</code> ...".
	 */
	public void writeVector(double[] v, PrintStream out) {
		for (int i = 0; i < v.length; i++) 
			out.print(" "+v[i]);
		out.print("\n");
	}
	
	/**
	 * Takes a <code>String</code> of three numbers, returns <code>double[]</code> filled
	 * with the numbers in the order they come in.
	 */
	public double[] readVector(String s) {
		  StringTokenizer st = new StringTokenizer(s);
		  double[] vector = new double[3];
		  // This follows the same three-token rule as readColor.
		  for (int i = 0; i < 3; i++)		
	  		vector[i] = doubleValue(st.nextToken());
	  	return vector;
	}
	
	/** 
	 * Writes in a line "<code>key</code> <code>r</code> <code>g</code> <code>b</code>".
	 */
	public void write(PrintStream out, String key, Color c) {
		out.println(key+" "+c.getRed()+" "+c.getGreen()+" "+c.getBlue());
	}
	
	/** 
	 * Writes in a line "<code>color</code> <code>r</code> <code>g</code> <code>b</code>".
	 */
	public void write(PrintStream out, Color c) {
		write(out, "color", c);
	}
	
	/**
	 * Writes in a line "<code>key</code> <code>v[0]</code> <code>v[1]</code> ...".
	 */
	public void write(PrintStream out, String key, double[] v) {
		out.print(key);
		for (int i = 0; i < v.length; i++) 
			out.print(" "+v[i]);
		out.print("\n");
	}
	
	/**
	 * Writes in a line "!<code>cLASSnAME</code> <code>aDDRESS</code>".
	 */
	public void write(PrintStream out, Object obj) {
		// This relies on the Object.toString form name@hexHash, where the part after @ is the id
		// other records refer to. A toString without @ makes substring throw.
		String s = obj.toString();
		int place = s.indexOf("@");
		out.println("!"+s.substring(0, place)+" "+s.substring(place+1));
	}
	
	/**
	 * Writes in a line "<code>key</code> <code>aDDREess</code>".
	 */
	public void write(PrintStream out, String key, Object obj) {
		if (obj instanceof Color) {
				write(out, key, (Color) obj);
		} else {
			// If there is no @, indexOf returns -1 and the whole string is written.
			String s = obj.toString();
			int place = s.indexOf("@");
			out.println(key+" "+s.substring(place+1));
		}
	}
	
	/**
	 * Writes in a line "<code>key</code>".
	 */
	public void write(PrintStream out, String key, boolean b) {
		// False writes nothing, and readers only test whether the key is present.
		if (b) 
			out.println(key);
	}
	
	/**
	 * Writes in a line "<code>key</code> <code>d</code>".
	 */
	public void write(PrintStream out, String key, double d) {
		out.println(key+" "+d);
	}
	
	/**
	 * Writes in a line "<code>key</code> <code>i</code>".
	 */
	public void write(PrintStream out, String key, int i) {
		out.println(key+" "+i);
	}
	
	/**
	 * Writes <code>cLASSnAME</code> (without quotes).
	 */
	public void writeClassName(PrintStream out) {
		String s = this.toString();
		out.print(s.substring(0, s.indexOf("@")));
	}
	
	/**
	 * Writes <code>aDDRESS</code> (without quotes).
	 */
	public void writeAddress(PrintStream out) {
		String s = this.toString();
		out.print(s.substring(s.indexOf("@")+1));
	}
	
	public int intValue(String s) {
		return new Integer(s).intValue();
	}
	
	public double doubleValue(String s) {
		return new Double(s).doubleValue();
	}
}
