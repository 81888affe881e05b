/*
 * Two-click tool that builds the bisector of the angle between two lines picked in turn, holding
 * the first pick and its mouse-down location until a matching second one arrives. Once both are
 * set it adds a BisectorLine to the canvas, records the state, clears the picks and stops the
 * selection thread.
 */
package tools;

import plotable.AbstractLine;
import plotable.BisectorLine;
import plotable.Line;
import plotable.LineSegment;
import plotable.Selectable;

import ui.Environment;
import ui.ModeMessage;
import ui.SphereCanvas;
import ui.SphereFrame;

public class BisectorTool implements SelectionTool{
  SphereCanvas canvas;
  AbstractLine l1, l2;
  double[] downLocation1, downLocation2;
  int itemsNeeded = 2;
  int items = 0;
  MeasurementFrame frame;

  public BisectorTool(SphereCanvas canvas, SphereFrame frame, ModeMessage message) {
    this.canvas = canvas;
    String[] strings = new String[3];
    strings[0] = Environment.messages.getString("angleBisector");
    strings[1] = Environment.messages.getString("angleBisectorString1");
    strings[2] = Environment.messages.getString("angleBisectorString2");
    message.setStrings(strings);
  }

  public boolean addSelectable(Selectable plot){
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
        // The lines go in the order they were picked, unlike AngleTool, which passes the second
        // line first.
        BisectorLine bisector = new BisectorLine(l1, downLocation1, l2, downLocation2);
        canvas.addPlotable(bisector);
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
    // True only while one line is held and the second is still awaited.
    if (items > 0 && items < itemsNeeded) {
      return true;
    }
    else {
      return false;
    }
  }
}
