/*
 * Measures the holonomy of a closed path of line segments on the sphere. It adds up the turning
 * angle at each vertex, wraps the total toward [-pi, pi], and shows the result as two tangent
 * vectors at the first point: the start tangent, and that tangent turned by the angle. The
 * constructor registers itself on the segments and points, creates a HolonomyMeasurement that
 * reads getAngle, and then calls update. Copying runs clone before rebuild, and saving pairs write
 * with read, whose attribute keys must match.
 */
package tools;

import filetools.Graphics2Wrapper;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.StringTokenizer;

import plotable.LineSegment;
import plotable.Node;
import plotable.Plotable;
import plotable.Selectable;
import plotable.SpherePoint;
import plotable.TangentVector;

import ui.Coordinates;
import ui.Environment;
import ui.SphereCanvas;

public class Holonomy extends Node
implements Plotable, Selectable
{
  SphereCanvas canvas;
  MeasurementFrame frame;
  LineSegment[] segments;
  HolonomyMeasurement measure;
  SpherePoint[] points;
  /**
   * Direction flags matched by index to segments; each flag is passed to that segment's
   * getTangent0 and getTangent1 calls.
   */
  boolean[] oriented;
  /**
   * Number of segments; read expects the points line to hold size+1 entries.
   */
  int size;
  double angle;
  // The tangent vector at the starting point.
  TangentVector v1;
  // The starting tangent vector rotated by the holonomy angle.
  TangentVector v2;

  public Holonomy() { }

    public Holonomy(SphereCanvas canvas, MeasurementFrame mFrame,
		    SpherePoint[] sp, LineSegment[] ls, boolean[] or)
      {
	this.canvas = canvas;
	frame = mFrame;

	points = sp;
	segments = ls;
	oriented = or;
	size = this.segments.length;

	// Registers on points.length-1 points, every point but the last, whereas read registers all
	// size+1 points.
	for (int i = 0; i < points.length-1; i++)
	  {
	    points[i].register(this);
	  }
	for (int i = 0; i < segments.length; i++)
	  {
	    segments[i].register(this);
	  }

	// The measurement registers on this holonomy and adds itself to the frame; it is also added to
	// the canvas so it gets drawn.
	measure = new HolonomyMeasurement(this, frame);

	canvas.addPlotable(measure);

	v1 = new TangentVector();
	v2 = new TangentVector();

	v1.setColor(new Color(102, 102, 102));
	v2.setColor(new Color(204, 51, 51));
	update();
      }

  public void remove()
    {
      canvas.removePlotable(this);
      canvas.removePlotable(measure);
      frame.remove(measure);
      super.remove();
    }

  public void update()
    {
      // When updateNow is false nothing is recomputed, and angle and both vectors keep their
      // previous values.
      if (!updateNow())
	{
	  return;
	}

      setOutOfDate(false);
      angle = 0.0;

      // Angles at every point except the start point.
      for (int i = 1; i < segments.length; i++)
	{
	  // At vertex i the angle is taken at points[i] between the start tangent of segment i and the
	  // end tangent of segment i-1, so segments must be in path order.
	  angle += PathTool.angle(points[i].getVector(),
				  segments[i].getTangent0(oriented[i]),
				  segments[i-1].getTangent1(oriented[i-1]));
	}
      // Add in angle at starting point.
      angle += PathTool.angle(points[0].getVector(),
			      segments[0].getTangent0(oriented[0]),
			      segments[segments.length-1].getTangent1(oriented[segments.length-1]));
      // Bring the angle into the range [-pi, pi].
      if (angle < -Math.PI)
	{
	  // Only one shift of 2*pi is applied in each direction; for example a sum of 4.0 becomes 4.0
	  // - 6.283 = -2.283, while a sum below -3*pi would still stay below -pi.
	  angle += 2*Math.PI;
	}
      if (angle > Math.PI)
	{
	  angle -= 2*Math.PI;
	}

      // Update the rotating vector.
      v1.setP(points[0].getVector());
      v2.setP(points[0].getVector());
      v1.setV(segments[0].getTangent0(oriented[0]));
      // Both vectors sit at the first point along the first segment's start tangent, and only v2
      // also receives angle.
      v2.setV(segments[0].getTangent0(oriented[0]), angle);
      updateKids();
    }

  public void setProperties(Hashtable h) { }
  public Hashtable getProperties() { return null; }

  public void setDisplay(boolean d)
    {
      showing=d;
      v1.setDisplay(showing);
      v2.setDisplay(showing);
    }

  public double getAngle()
    {
      return angle;
    }

  public boolean hit(int x, int y, Coordinates c, MouseEvent e)
    {
      return (v1.hit(x, y, c, e) || v2.hit(x, y, c, e));
    }
  public void plotFront(Coordinates c)
    {
      v1.plotFront(c);
      v2.plotFront(c);
    }
  public void plotBack(Coordinates c)
    {
      v1.plotBack(c);
      v2.plotBack(c);
    }
  public void print(Graphics2Wrapper g2, Coordinates c)
    {
      v1.print(g2, c);
      v2.print(g2, c);
    }

  /**
   * Puts a blank copy into the table, keyed by this object; rebuild fills it in later, once every
   * related object has its own copy in the same table.
   */
  public void clone(Hashtable h)
    {
      h.put(this, new Holonomy());
    }

  /**
   * Looks up the copies of the measurement, segments and points, so their clone calls must already
   * have run, and registers the copy on each of them. canvas and frame are left unset here;
   * setSphereCanvas and setMFrame are the members that assign them.
   */
  public void rebuild(Hashtable copies)
    {
      Holonomy h = (Holonomy) copies.get(this);
      h.measure = (HolonomyMeasurement) copies.get(measure);
      h.size = size;
      h.points = new SpherePoint[points.length];
      h.segments = new LineSegment[segments.length];
      h.oriented = new boolean[oriented.length];

      for (int i = 0; i < oriented.length; i++)
	{
	  h.oriented[i] = oriented[i];
	}
      for (int i = 0; i < segments.length; i++)
	{
	  h.segments[i] = (LineSegment) copies.get(segments[i]);
	  h.segments[i].register(h);
	}
      for (int i = 0; i < points.length; i++)
	{
	  h.points[i] = (SpherePoint) copies.get(points[i]);
	  h.points[i].register(h);
	}

      // The fresh vectors take over only the colors; their position and direction are set by the
      // copy's next update.
      h.v1 = new TangentVector();
      h.v2 = new TangentVector();

      Color c;
      c = v1.getColor();
      h.v1.setColor(c);
      c = v2.getColor();
      h.v2.setColor(c);

      h.setDisplay(showing);
    }

  public void toPS(Coordinates coordinates, StringBuffer buffer)
    {
      toPS(v1.getColor(), buffer);
      v1.toPS(coordinates, buffer);
      toPS(v2.getColor(), buffer);
      v2.toPS(coordinates, buffer);
    }

  /**
   * Writes one line per attribute: the oriented flags, the point and segment addresses in order,
   * size, and each vector's color as red, green and blue integers.
   */
  public void write(PrintStream s)
    {
      write(s, (Node) this);
      write(s, "measure", measure);

      s.print("oriented");
      for (int i = 0; i < oriented.length; i++)
	{
	  s.print(" " + oriented[i]);
	}
      s.print("\n");

      s.print("points");
      for (int i = 0; i < points.length; i++)
	{
	  s.print(" ");
	  points[i].writeAddress(s);
	}
      s.print("\n");

      s.print("segments");
      for (int i = 0; i < segments.length; i++)
	{
	  s.print(" ");
	  segments[i].writeAddress(s);
	}
      s.print("\n");

      s.println("size "+size);
      Color c;
      c = v1.getColor();
      s.println("v1color "+c.getRed()+" "+c.getGreen()+" "+c.getBlue());
      c = v2.getColor();
      s.println("v2color "+c.getRed()+" "+c.getGreen()+" "+c.getBlue());
      write(s, "showing", showing);
    }

  /**
   * Parses three whitespace-separated integers, e.g. "204 51 51" gives Color(204, 51, 51); with
   * fewer tokens nextToken throws NoSuchElementException.
   */
  public Color readColor(String s)
    {
      StringTokenizer t = new StringTokenizer(s);
      return new Color(intValue(t.nextToken()),
		       intValue(t.nextToken()),
		       intValue(t.nextToken()));
    }

  /**
   * The array sizes come from size, so the oriented, points and segments lines need at least size,
   * size+1 and size tokens. Every address must already map to an object in objects, and the
   * vectors get no position until update runs.
   */
  public void read(Hashtable objects, Hashtable attributes)
    {
      size = readInt((String) attributes.get("size"));
      segments = new LineSegment[size];
      points = new SpherePoint[size+1];
      oriented = new boolean[size];

      String s = (String) attributes.get("oriented");
      StringTokenizer t = new StringTokenizer(s);
      for (int i = 0; i < size; i++)
	{
	  oriented[i] = (new Boolean(t.nextToken())).booleanValue();
	}
      s = (String) attributes.get("points");
      t = new StringTokenizer(s);
      for (int i = 0; i <= size; i++)
	{
	  points[i] = (SpherePoint) objects.get(t.nextToken());
	  points[i].register(this);
	}
      s = (String) attributes.get("segments");
      t = new StringTokenizer(s);
      for (int i = 0; i < size; i++)
	{
	  segments[i] = (LineSegment) objects.get(t.nextToken());
	  segments[i].register(this);
	}

      measure = (HolonomyMeasurement) objects.get(attributes.get("measure"));

      v1 = new TangentVector();
      v2 = new TangentVector();
      v1.setColor(readColor((String) attributes.get("v1color")));
      v2.setColor(readColor((String) attributes.get("v2color")));

      // Display is turned on whenever the showing key exists, whatever its value.
      setDisplay(attributes.containsKey("showing"));
    }

  public void setSphereCanvas(SphereCanvas sc)
    {
      canvas = sc;
    }

  public void setMFrame(MeasurementFrame p)
    {
      frame = p;
    }

  /**
   * Segment labels are joined with no separator, so segments labelled a, b and c give the
   * localized holonomy word followed by (abc).
   */
  public String getLabel()
    {
      StringBuffer s = new StringBuffer(Environment.messages.getString("holonomy")+"(");
      for (int i = 0; i < segments.length; i++)
	{
	  s.append(segments[i].getLabel().getText());
	}
      s.append(")");
      return s.toString();
    }

  /**
   * Color reads and writes go to v2 only; v1 keeps its gray.
   */
  public Color getColor()
    {
      return v2.getColor();
    }

  public void setColor(Color c)
    {
      v2.setColor(c);
    }
}
