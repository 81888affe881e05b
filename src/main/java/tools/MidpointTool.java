/*
 * One-click tool: selecting a line segment adds its MidPoint to the canvas, repaints and pushes
 * the new state. Other selections are ignored, and addSelectable and stillRunning both always
 * return false.
 */
package tools;

import plotable.LineSegment;
import plotable.MidPoint;
import plotable.Selectable;

import ui.Environment;
import ui.ModeMessage;
import ui.SphereCanvas;
import ui.SphereFrame;

public class MidpointTool implements SelectionTool 
{ SphereCanvas canvas;

  public MidpointTool(SphereCanvas c, SphereFrame f, ModeMessage m)
  { canvas = c;
    m.setStrings(new String[] {Environment.messages.getString("midpoint"),
				   Environment.messages.getString("midpointString1")});
  }
  
  public boolean addSelectable(Selectable s)
  { if (s instanceof LineSegment)
    { MidPoint m = new MidPoint((LineSegment)s);
      canvas.addPlotable(m);
      canvas.repaint();
      canvas.getStateManager().pushState();
    }
    return false;
  }

  public boolean stillRunning() { return false; }

}
