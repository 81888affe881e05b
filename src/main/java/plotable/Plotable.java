/*
 * Operations every drawable sphere object supplies: drawing of back and front parts, printing and
 * PostScript output, saving and loading as text, hooking up to the canvas and measurement frame,
 * and copying in two steps, where clone puts a blank copy in a map and rebuild fills it.
 */
package plotable;

import filetools.Graphics2Wrapper;

import java.io.PrintStream;
import java.util.Hashtable;

import tools.MeasurementFrame;

import ui.Coordinates;
import ui.SphereCanvas;

public interface Plotable {
	public void plotBack(Coordinates c);
	public void plotFront(Coordinates c);
	public void print(Graphics2Wrapper g, Coordinates c);
	public void clone(Hashtable newObs);
	public void rebuild(Hashtable newObs);
	public void toPS(Coordinates c, StringBuffer sb);
	public void write(PrintStream out);
	public void read(Hashtable objects, Hashtable attributes);
	public void setSphereCanvas(SphereCanvas sc);
    public void setMFrame(MeasurementFrame mf);
}
