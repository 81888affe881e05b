/*
 * Collects two distinct one-dimensional objects, classifies the pair, and adds their two
 * intersection points to the canvas, one flagged PLUS and one MINUS. After the second pick it
 * saves a state, clears the selection and stops the selection thread, so each addSelectable call
 * either starts a pair or completes it.
 */
package tools;

import plotable.Circle;
import plotable.IntersectionPoint;
import plotable.Line;
import plotable.LineSegment;
import plotable.Node;
import plotable.OneDimensional;
import plotable.Selectable;

import ui.Environment;
import ui.ModeMessage;
import ui.SphereCanvas;
import ui.SphereFrame;

public class IntersectionTool
implements SelectionTool
{
  SphereCanvas canvas;
  // The first selected object.
  Node n1;
  // The second selected object.
  Node n2;
  // How many selected items are needed.
  int itemsNeeded = 2;
  // Number selected so far.
  int items = 0;
  /**
   * Flags passed to IntersectionPoint that tell apart the two intersection points of one pair.
   */
  static final boolean PLUS = true;
  static final boolean MINUS = false;
  /**
   * Pair code: 1 segment-segment, 2 segment-line, 3 line-line, 4 segment-circle, 5 line-circle, 6
   * circle-circle, with either order accepted.
   */
  int type;
  MeasurementFrame frame;

  public IntersectionTool(SphereCanvas c, SphereFrame f, ModeMessage m)
    {
      canvas = c;
      String s[] = new String[2];
      s[0] = Environment.messages.getString("intersections");
      s[1] = Environment.messages.getString("intersectionsString1");
      m.setStrings(s);
    }

  public boolean addSelectable(Selectable s)
    {
      boolean ret = false;
      if (!(s instanceof OneDimensional))
	return ret;

      if (n1 == null)
	{
	  n1 = (Node) s;
	  items++;
	  ret = true;
	}
      else
	{
	  // Picking the first object again is ignored and returns false.
	  if ((n2 == null) && ((n1 != ((Node) s))))
	    {
	      n2 = (Node) s;
	      items++;
	      ret = true;
	    }
	}
      if (items == itemsNeeded)
	{
	  // If no branch matches, type keeps its value from the previous pair, which is 0 for the
	  // first pair.
	  if ((n1 instanceof LineSegment) && (n2 instanceof LineSegment))
	    {
	      type = 1;
	    }
	  else if (((n1 instanceof LineSegment) && (n2 instanceof Line)) ||
	      ((n1 instanceof Line) && (n2 instanceof LineSegment)))
	    {
	      type = 2;
	    }
	  else if ((n1 instanceof Line) && (n2 instanceof Line))
	    {
	      type = 3;
	    }
	  else if (((n1 instanceof LineSegment) && (n2 instanceof Circle)) ||
	      ((n1 instanceof Circle) && (n2 instanceof LineSegment)))
	    {
	      type = 4;
	    }
	  else if (((n1 instanceof Line) && (n2 instanceof Circle)) ||
	      ((n1 instanceof Circle) && (n2 instanceof Line)))
	    {
	      type = 5;
	    }
	  else if ((n1 instanceof Circle) && (n2 instanceof Circle))
	    {
	      type = 6;
	    }

	  IntersectionPoint p = new IntersectionPoint(n1, n2, type, PLUS);
	  IntersectionPoint r = new IntersectionPoint(n1, n2, type, MINUS);
	  canvas.addPlotable(p);
	  canvas.addPlotable(r);
	  canvas.repaint();
	  canvas.getStateManager().pushState();
	  n1 = null;
	  n2 = null;
	  items = 0;
	  canvas.stopSelectionThread();
	  // Returns false once the pair is complete, even though the second object was accepted.
	  ret = false;
	}
      return ret;
    }

  public boolean stillRunning()
    {
      // True only between picks, while exactly one of the two objects is held.
      return (items > 0) && (items < itemsNeeded);
    }
}
