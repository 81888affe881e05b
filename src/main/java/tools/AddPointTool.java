/*
 * Places a new point on a one-dimensional plot at the spot where the mouse was pressed, as a
 * single-click tool. Each qualifying click adds the point, repaints and records the state with the
 * canvas's state manager.
 */
package tools;

import plotable.OneDimensional;
import plotable.PointOnObject;
import plotable.Selectable;

import ui.Environment;
import ui.ModeMessage;
import ui.SphereCanvas;
import ui.SphereFrame;

public class AddPointTool implements SelectionTool {
  SphereCanvas canvas;

  public AddPointTool(SphereCanvas canvas, SphereFrame frame,
                      ModeMessage message) {
    this.canvas = canvas;
    String[] strings = new String[2];
    strings[0] = Environment.messages.getString("addPoint");
    strings[1] = Environment.messages.getString( "addPointString1");
    message.setStrings(strings);
  }

  public boolean addSelectable(Selectable plot) {
    if ((plot instanceof OneDimensional)){
      double[] downLocation = canvas.getDownLocation();
      PointOnObject point = new PointOnObject(((OneDimensional)plot), downLocation);
      canvas.addPlotable(point);
      canvas.repaint();
      canvas.getStateManager().pushState();
    }
    // Always false, so every click completes on its own and no selection is carried over.
    return false;
  }

  public boolean stillRunning(){
    return false;
  }
}
