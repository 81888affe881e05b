/*
 * Tool that divides a selected line segment into n equal parts by adding NSectPoints at fractions
 * i/n; it keeps no state between selections.
 */
package tools;

import plotable.LineSegment;
import plotable.NSectPoint;
import plotable.Selectable;

import ui.Environment;
import ui.ModeMessage;
import ui.SphereCanvas;
import ui.SphereFrame;

public class NSectTool implements SelectionTool 
{ SphereCanvas canvas;
  int itemsNeeded = 1;
  int items = 0;
  SphereFrame frame;
  int n;

  public NSectTool(SphereCanvas c, SphereFrame f, ModeMessage m, int n)
  { canvas = c;
    frame = f;
    this.n = n;
    m.setStrings(new String[] {Environment.messages.getString("nsect"),
                 Environment.messages.getString("nsectString1")+" "+n+"-"+Environment.messages.getString("sect")});
  }

  public boolean addSelectable(Selectable s)
  { if (s instanceof LineSegment)
    { if (n>1)
      { for (int i = 1; i<n; i++)
        { NSectPoint m = new NSectPoint((LineSegment)s, (double)i/n);
          canvas.addPlotable(m);
	  canvas.repaint();
          canvas.getStateManager().pushState();
        }
      }
    }
    return false;
  }

  public boolean stillRunning() { return false; }

}
