/*
 * Single-click tool that adds the antipodal point of a selected sphere point and labels it with a
 * minus sign before the original label, so a point labelled A yields -A. Other selections are
 * ignored.
 */
package tools;

import plotable.AntipodalPoint;
import plotable.Selectable;
import plotable.SpherePoint;

import ui.Environment;
import ui.ModeMessage;
import ui.SphereCanvas;
import ui.SphereFrame;

public class AntipodeTool implements SelectionTool {
  SphereCanvas canvas;

  public AntipodeTool(SphereCanvas canvas, SphereFrame frame,
                   ModeMessage message) {
    this.canvas = canvas;
    String[] strings = new String[2];
    strings[0] = Environment.messages.getString("antipode");
    strings[1] = Environment.messages.getString("antipodeString1");
    message.setStrings(strings);
  }
  public boolean addSelectable(Selectable plot) {
    if ((plot instanceof SpherePoint)) {
      AntipodalPoint point = new AntipodalPoint((SpherePoint)plot);
    String labelText = ((SpherePoint)plot).getLabel().getText();
    canvas.addPlotable(point);
    point.getLabel().setLabel("-"+labelText);
    canvas.repaint();
    canvas.getStateManager().pushState();
    }
    // Always false, so each click stands alone.
    return false;
  }
    public boolean stillRunning(){
      return false;
  }
}
