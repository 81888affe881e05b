/*
 * Creates inversion points. The first accepted pick must be a circle, which is recolored and
 * becomes the fixed inversion circle; every later point pick adds an InversionPoint built from
 * that point and the circle. The circle is never cleared, so all later picks use it.
 */
package tools;

import java.awt.Color;

import plotable.Circle;
import plotable.InversionPoint;
import plotable.Selectable;
import plotable.SpherePoint;

import ui.Environment;
import ui.ModeMessage;
import ui.SphereCanvas;
import ui.SphereFrame;

/**
  * The InversionTool allows the user to create inversion points.
  */
public class InversionTool
implements SelectionTool
{
  SphereCanvas canvas;
  // How many selected items are needed.
  int itemsNeeded = 1;
  // Number selected so far.
  int items = 0;
  SphereFrame frame;
  ModeMessage message;
  Color INVERSIONCIRCLECOLOR = new Color(204, 51, 102);
  Circle c;
  int n;

  public InversionTool(SphereCanvas c, SphereFrame f, ModeMessage m)
    {
      canvas = c;
      frame = f;
      message = m;
      String s[] = new String[2];
      s[0] = Environment.messages.getString("inversion");
      s[1] = Environment.messages.getString("inversionString1");
      m.setStrings(s);
    }

  public boolean addSelectable(Selectable s)
    {
      // Before a circle is chosen, anything else is rejected; after that, anything but a point is
      // ignored.
      if (c == null)
	{
	  if (s instanceof Circle)
	    {
	      c = (Circle) s;
	      c.setColor(INVERSIONCIRCLECOLOR);
	      String s2[] = new String[2];
	      s2[0] = Environment.messages.getString("inversion");
	      s2[1] = Environment.messages.getString("inversionAddString1")+" "+c.getLabel().getText()+".";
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
	      SpherePoint p = (SpherePoint) s;
	      InversionPoint r = new InversionPoint(p, c);
	      canvas.addPlotable(r);
	      // The image is labelled with the source label plus two apostrophes, so P gives P''.
	      r.setText(p.getLabel().getText()+"''");
	      canvas.repaint();
	      canvas.getStateManager().pushState();
	    }
	}
      // Always returns false, and stillRunning is always false, whatever was picked.
      return false;
    }

  public boolean stillRunning()
    {
      return false;
    }
}
