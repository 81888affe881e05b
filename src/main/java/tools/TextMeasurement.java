/*
 * A measurement row that only prints a fixed label: it holds no value, since getValue returns 0,
 * and draws nothing on the sphere. Its update just passes changes on to registered kids.
 */
package tools;

import java.io.PrintStream;
import java.util.Hashtable;

import ui.Coordinates;

public class TextMeasurement extends Measurement {
	
	String text="";
	boolean removing=false;

	public TextMeasurement() { }
	
	public TextMeasurement(String text, MeasurementFrame mf) {
		this.text=text;
		this.frame=mf;
		canvas=new MeasurementCanvas();
		this.frame.add(this);
		update();
	}

	public void remove() {
		if (removing) return;
		removing=false;
		super.remove();
	}

	public void update() {
		updateKids();
	}

	public void plotBack(Coordinates coord) { }

	public void plotFront(Coordinates coord) {
		canvas.print(number, text); 
	}	

	public void clone(Hashtable ht) {
		ht.put(this, new TextMeasurement());
	}

	public void write(PrintStream ps) {
		write(ps,this);
		ps.println("text "+text);
		write(ps,"indented",indented);
	}	

	/**
	 * Restores the text and indentation with a new canvas; the frame is not set here.
	 */
	public void read(Hashtable objects, Hashtable attributes) {
		text=(String )attributes.get("text");
		canvas=new MeasurementCanvas();
		if (attributes.containsKey("indented")) setIndented(true);
	}

	/**
	 * clone only registers a blank copy, so this call must follow it to give the copy the text, a
	 * fresh canvas, the same frame and the indentation.
	 */
	public void rebuild(Hashtable copies) {
		TextMeasurement m=(TextMeasurement )copies.get(this);
		m.text=text;
		m.canvas=new MeasurementCanvas();
		m.frame=frame;
		if (indented) m.setIndented(true);
	}
	
	public double getValue() { return 0; }

}
