/*
 * Collects a closed path of connected line segments one selection at a time, recording the
 * vertices in travel order and whether each segment is traversed from P1 to P2. When the path
 * returns to its start, finish builds a Holonomy measurement or a ParallelTransport from the
 * arrays, records the state and resets. addSelectable returns true while the path is open and
 * extends, and false once it closes or a selection does not fit. Endpoints are matched by object
 * identity, so segments must share the same SpherePoint objects.
 */
package tools;

import java.util.Vector;

import plotable.LineSegment;
import plotable.ParallelTransport;
import plotable.Selectable;
import plotable.SpherePoint;

import ui.Coordinates;
import ui.Environment;
import ui.ModeMessage;
import ui.SphereCanvas;

public class PathTool implements SelectionTool 
{ SphereCanvas canvas;
  Vector segments;
  Vector oriented, points;
  MeasurementFrame frame;
  SpherePoint currentEnd, initial;
  public final static int HOLONOMY = 0;
  public final static int TRANSPORT = 1;
  int mode;
  boolean running = false;

  public PathTool(SphereCanvas c, MeasurementFrame f, ModeMessage m, int mode)
  { canvas = c;
    frame = f;
    this.mode = mode;
    m.setStrings(new String[] {Environment.messages.getString("path"),
                 Environment.messages.getString("pathString1")});
  }

  public boolean addSelectable(Selectable s)
  { if (!(s instanceof LineSegment)) return false;
    SpherePoint p1 = ((LineSegment)s).getP1();
    SpherePoint p2 = ((LineSegment)s).getP2();
    // The first segment's direction is unknown until the second shows which endpoint the two
    // share.
    if (segments == null)
    { segments = new Vector();
      segments.addElement(s);
      running = true;
      return true;
    }
    else if (segments.size() == 1)
    { SpherePoint sp1 = ((LineSegment)segments.elementAt(0)).getP1();
      SpherePoint sp2 = ((LineSegment)segments.elementAt(0)).getP2();
      // Two segments on the same two points close a two-sided path at once. The second runs
      // opposite to the first, hence false here and true when its endpoints are reversed.
      if ((sp1 == p1)&&(sp2 == p2))
      { points = new Vector();
        oriented = new Vector();
        points.addElement(sp1);
	points.addElement(sp2);
	points.addElement(sp1);
	oriented.addElement(new Boolean(true));
	oriented.addElement(new Boolean(false));
        segments.addElement(s);
	finish();
	return false;
      }
      if ((sp1 == p2)&&(p1 == sp2))
      { points = new Vector();
        oriented = new Vector();
        points.addElement(sp1);
	points.addElement(sp2);
	points.addElement(sp1);
	oriented.addElement(new Boolean(true));
	oriented.addElement(new Boolean(true));
        segments.addElement(s);
	finish();
	return false;
      }
      else if (sp2 == p2)
      { currentEnd = p1;
        points = new Vector();
	oriented = new Vector();
        points.addElement(sp1);
	points.addElement(sp2);
	points.addElement(p1);
	oriented.addElement(new Boolean(true));
	oriented.addElement(new Boolean(false));
        segments.addElement(s);
        initial = sp1;
        return true;
      }
      else if (sp2 == p1)
      { currentEnd = p2;
        points = new Vector();
	oriented = new Vector();
        points.addElement(sp1);
	points.addElement(sp2);
	points.addElement(p2);
	oriented.addElement(new Boolean(true));
	oriented.addElement(new Boolean(true));
        segments.addElement(s);
        initial = sp1;
	return true;
      }
      else if (sp1 == p2)
      { currentEnd = p1;
        points = new Vector();
	oriented = new Vector();
        points.addElement(sp2);
	points.addElement(sp1);
	points.addElement(p1);
	oriented.addElement(new Boolean(false));
	oriented.addElement(new Boolean(false));
        segments.addElement(s);
        initial = sp2;
        return true;
      }
      else if (sp1 == p1)
      { currentEnd = p2;
        points = new Vector();
	oriented = new Vector();
        points.addElement(sp2);
	points.addElement(sp1);
	points.addElement(p2);
	oriented.addElement(new Boolean(false));
	oriented.addElement(new Boolean(true));
        segments.addElement(s);
        initial = sp2;
	return true;
      }
      else return false;
    }
    else
    { if (p1 == currentEnd)
      { points.addElement(p2);
        segments.addElement(s);
	oriented.addElement(new Boolean(true));
        if (p2 == initial)
	{ finish();
	  return false;
	}
        currentEnd = p2;
        return true;
      }
      else if (p2 == currentEnd)
      { points.addElement(p1);
        segments.addElement(s);
	oriented.addElement(new Boolean(false));
        if (p1 == initial)
	{ finish();
	  return false;
	}
        currentEnd = p1;
        return true;
      }
    }
    // A segment that doesn't connect is refused, but the path collected so far is kept.
    return false;
  }

  public void finish()
  { boolean[] orientedArray = new boolean[oriented.size()];
    for (int i = 0; i<oriented.size(); i++)
      orientedArray[i] = ((Boolean)oriented.elementAt(i)).booleanValue();

    SpherePoint[] pointArray = new SpherePoint[points.size()];
    for (int i = 0; i<points.size(); i++)
      pointArray[i] = (SpherePoint)points.elementAt(i);

    LineSegment[] segmentArray = new LineSegment[segments.size()];
    for (int i = 0; i<segments.size(); i++)
      segmentArray[i] = (LineSegment)segments.elementAt(i);

    // For holonomy the measurement frame is also shown so that the new row is visible.
    if (mode == HOLONOMY)
    { Holonomy h = new Holonomy(canvas, frame, pointArray, segmentArray, orientedArray);
      frame.pack();
      frame.setShowing(true);
      canvas.addPlotable(h);
    }
    else if (mode == TRANSPORT)
    { ParallelTransport p = new ParallelTransport(canvas, pointArray, segmentArray, orientedArray);
      canvas.addPlotable(p);
    }
    canvas.getStateManager().pushState();
    // Clearing segments makes the next selection start a new path.
    oriented = null;
    points = null;
    segments = null;
    canvas.stopSelectionThread();
    running = false;   
  }
  
  public boolean stillRunning() { return running; }

  // Signed angle from v1 to v2 about the axis north.
  public static double angle(double[] north, double[] v1, double[] v2)
  { double dot = Coordinates.dot(v1, v2);
    double alpha = Math.atan2(Coordinates.dot(north, Coordinates.cross(v1, v2)), dot);
    return alpha;
  }

}
