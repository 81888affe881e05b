/*
 * Shows a holonomy's angle as a measurement line of the form label = value Pi, and recomputes
 * whenever the holonomy it registers on updates. It keeps the negated holonomy angle, which
 * getValue hands to code that consumes measurements.
 */
package tools;

import java.io.PrintStream;
import java.util.Hashtable;

import plotable.Node;

import ui.Coordinates;

public class HolonomyMeasurement extends Measurement
{
  Holonomy holonomy;
  double angle;

  public HolonomyMeasurement() { }

  public HolonomyMeasurement(Holonomy h, MeasurementFrame p)
    {
      holonomy = h;
      holonomy.register(this);
      this.canvas = new MeasurementCanvas();
      this.frame = p;
      frame.add(this);
      update();
    }

  /**
   * Holonomy.remove also takes this measurement off the canvas and out of the frame; the dependent
   * children are removed after that.
   */
  public void remove()
    {
      holonomy.unregister(this);
      holonomy.remove();
      for (int i = 0; i < kids.size(); i++)
	{
	  ((Node) kids.elementAt(i)).remove();
	}
    }

  public void update()
    {
      // The sign is flipped: a holonomy angle of -pi/2 gives 0.5 here, which is printed as 0.5 Pi.
      angle = -holonomy.getAngle();
      updateKids();
    }

  public void plotBack(Coordinates c) { }

  public void plotFront(Coordinates c)
    {
      canvas.print(number, holonomy.getLabel() + " = " +
		       format(angle/Math.PI, digits)+" Pi");
    }


  public void clone(Hashtable h)
    {
      h.put(this, new HolonomyMeasurement());
    }

  public void write(PrintStream s)
    {
      write(s, (Node) this);
      write(s, "holonomy", holonomy);
      write(s, "indented", indented);
    }

  public void read(Hashtable objects, Hashtable attributes)
    {
      holonomy = (Holonomy) objects.get(attributes.get("holonomy"));
      // Register with the holonomy so this measurement follows its updates.
      holonomy.register(this);
      this.canvas = new MeasurementCanvas();
      if (attributes.containsKey("indented"))
	{
	  setIndented(true);
	}
    }

  /**
   * The copy shares this measurement's frame and gets a fresh canvas, and it registers on the
   * copied holonomy.
   */
  public void rebuild(Hashtable copies)
    {
      HolonomyMeasurement h = (HolonomyMeasurement) copies.get(this);

      h.holonomy = (Holonomy) copies.get(holonomy);
      h.holonomy.register(h);
      h.canvas = new MeasurementCanvas();
      h.frame = frame;
      if (indented)
	{
	  h.setIndented(true);
	}
    }

  public double getValue() { return angle; }
}
