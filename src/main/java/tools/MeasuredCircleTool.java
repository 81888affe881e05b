/*
 * Builds a MeasuredCircle from a chosen measurement and each point picked afterwards. Point picks
 * are ignored until addMeasurement supplies a measurement. Each later point pick recolors the
 * point, adds one circle and saves a state.
 */
package tools;

import java.awt.Color;

import plotable.MeasuredCircle;
import plotable.Selectable;
import plotable.SpherePoint;

import ui.Environment;
import ui.ModeMessage;
import ui.SphereCanvas;
import ui.SphereFrame;

public class MeasuredCircleTool
implements SelectionTool
{
  SphereCanvas canvas;
  SphereFrame frame;
  Measurement measurement = null;
  ModeMessage message;
  SpherePoint c;
  Color CIRCLECOLOR = new Color(204, 51, 102);

  public MeasuredCircleTool(SphereCanvas c, SphereFrame f, ModeMessage m)
    {
      canvas = c;
      frame = f;
      String s[] = new String[2];
      s[0] = Environment.messages.getString("measuredCircle");
      s[1] = Environment.messages.getString("measuredCircleString1");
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
      String s[] = {Environment.messages.getString("measuredCircle"),
		    Environment.messages.getString("measuredCircleAddString1")};
      message.setStrings(s);
    }

  public boolean addSelectable(Selectable s)
    {
      if (measurement == null)
	return false;

      if (s instanceof SpherePoint)
	{
	  SpherePoint p = (SpherePoint) s;
	  p.setColor(CIRCLECOLOR);
	  MeasuredCircle c2 = new MeasuredCircle(p, measurement);
	  canvas.addPlotable(c2);
	  c2.setColor(CIRCLECOLOR);
	  canvas.repaint();
	  canvas.getStateManager().pushState();
	}
      // Returns false in every case, so picks never end the mode.
      return false;
    }

  public boolean stillRunning()
    {
      return false;
    }
}
