/*
 * Adds measured rotation points. addMeasurement fixes the measurement, and the first point picked
 * is recolored and fixed. Each later point pick adds a MeasuredRotationPoint built from that
 * point, the first point and the measurement. Neither the measurement nor the first point is ever
 * cleared, so all later picks reuse them.
 */
package tools;

import java.awt.Color;

import plotable.MeasuredRotationPoint;
import plotable.Selectable;
import plotable.SpherePoint;

import ui.Environment;
import ui.ModeMessage;
import ui.SphereCanvas;
import ui.SphereFrame;

public class MeasuredRotationTool
implements SelectionTool
{
  SphereCanvas canvas;
  // How many selected items are needed.
  int itemsNeeded = 1;
  // Number selected so far.
  int items = 0;
  SphereFrame frame;
  int n;
  Measurement measurement = null;
  ModeMessage message;
  SpherePoint p;
  Color ROTATIONPOINTCOLOR = new Color(204, 51, 102);

  public MeasuredRotationTool(SphereCanvas c, SphereFrame f, ModeMessage m)
    {
      canvas = c;
      frame = f;
      String s[] = new String[2];
      s[0] = Environment.messages.getString("measuredRotation");
      s[1] = Environment.messages.getString("measuredRotationString1");
      m.setStrings(s);
      message = m;
    }

  /**
   * Only the first measurement is kept; later calls change neither it nor the message.
   */
  public void addMeasurement(Measurement m)
    {
      if (measurement != null)
	return;

      measurement = m;
      String s[] = {Environment.messages.getString("measuredRotation"),
		    Environment.messages.getString("measuredRotationString2")};
      message.setStrings(s);
    }

  public boolean addSelectable(Selectable s)
    {
      if (measurement == null)
	return false;

      // Before the first point is chosen, non-points are rejected; afterwards they are ignored.
      if (p == null)
	{
	  if (s instanceof SpherePoint)
	    {
	      p = (SpherePoint) s;
	      p.setColor(ROTATIONPOINTCOLOR);
	      String s2[] = new String[2];
	      s2[0] = Environment.messages.getString("measuredRotation");
	      // The prompt names the chosen point and the measurement's number.
	      s2[1] = Environment.messages.getString("measuredRotationString3")+
		" "+p.getLabel().getText()+" "+Environment.messages.getString("byAngle")+" "+measurement.number+".";
	      message.setStrings(s2);
	      canvas.repaint();
	      canvas.getStateManager().pushState();
	    }
	  else
	    {
	      return false;
	    }
	}
      else
	{
	  if (s instanceof SpherePoint)
	    {
	      SpherePoint q = (SpherePoint) s;
	      MeasuredRotationPoint r = new MeasuredRotationPoint(q, p, measurement);
	      canvas.addPlotable(r);
	      // The new point is labelled with the source label plus two apostrophes, so Q gives Q''.
	      r.setText(q.getLabel().getText()+"''");
	      canvas.repaint();
	      canvas.getStateManager().pushState();
	    }
	}
      return false;
    }

  public boolean stillRunning()
    {
      // Always false: the tool keeps accepting points for as long as it is the active tool.
      return false;
    }
}
