/*
 * Two-click tool that builds an Angle from two lines picked in turn, keeping the first pick and
 * its mouse-down location until a valid second one arrives. When both are set it creates the
 * Angle, shows the measurement frame, records the state and resets for the next angle.
 */
package tools;

import plotable.AbstractLine;
import plotable.Line;
import plotable.LineSegment;
import plotable.Selectable;

import ui.Environment;
import ui.ModeMessage;
import ui.SphereCanvas;

public class AngleTool implements SelectionTool {
  SphereCanvas canvas;
  AbstractLine l1, l2;
  double[] downLocation1, downLocation2;
  int itemsNeeded = 2;
  int items = 0;
  MeasurementFrame frame;

  public AngleTool(SphereCanvas canvas, MeasurementFrame frame,
                   ModeMessage message) {
    this.canvas = canvas;
    this.frame = frame;
    String[] strings = new String[3];
    strings[0] = Environment.messages.getString("angle");
    strings[1] = Environment.messages.getString("angleString1");
    strings[2] = Environment.messages.getString("angleString2");
    message.setStrings(strings);
  }
  public boolean addSelectable(Selectable plot) {
    boolean run = false;
    if ((plot instanceof AbstractLine)) {
      if (l1 == null) {
        l1 = (AbstractLine) plot;
        downLocation1 = canvas.getDownLocation();
        run = true;
        items++;
      }
      else if (l2 == null && l1 != (AbstractLine) plot) {
        if((plot instanceof LineSegment) && (l1 instanceof LineSegment)){
          // segments must share an endpoint
          boolean shared =
              ((((LineSegment)l1).getP1() == ((LineSegment)plot).getP1())|
               (((LineSegment)l1).getP1() == ((LineSegment)plot).getP2())|
               (((LineSegment)l1).getP2() == ((LineSegment)plot).getP1())|
               (((LineSegment)l1).getP2() == ((LineSegment)plot).getP2()));
          // Endpoints are compared by reference, so segments meeting at separate but coincident
          // points do not count as sharing one.
          if(shared){
            l2 = (LineSegment) plot;
            downLocation2 = canvas.getDownLocation();
            run = true;
            items++;
          }
        }
        else if((plot instanceof Line) && (l1 instanceof Line)){
          l2 = (Line) plot;
          downLocation2 = canvas.getDownLocation();
          run = true;
          items++;
        }
      }
      if (items == itemsNeeded) {
        // The second line and its click location are passed to the Angle first.
        Angle angle = new Angle(canvas, frame, l2, downLocation2, l1, downLocation1);
        frame.pack();
        frame.setShowing(true);
        canvas.addPlotable(angle);
        canvas.repaint();
        canvas.getStateManager().pushState();
        l1 = null;
        l2 = null;
        items = 0;
        canvas.stopSelectionThread();
        run = false;
      }
    }
    return run;
  }
  public boolean stillRunning() {
    // True only while exactly one line has been picked.
    if (items > 0 && items < itemsNeeded) {
      return true;
    }
    else {
      return false;
    }
  }
}
