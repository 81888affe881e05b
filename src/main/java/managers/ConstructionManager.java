/*
 * Builds the construction menu and turns each menu choice into an active selection tool on the
 * current sphere canvas. addMenuItems creates one item per index constant and registers this
 * object as their listener. actionPerformed maps the clicked item back to its index and hands it
 * to takeAction. takeAction switches the desktop's mode manager and the canvas into selection mode
 * and installs a new tool built from the canvas, frame and message area that setSphereFrame
 * stored, so setSphereFrame must run before any action is taken.
 */
package managers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;

import tools.AddPointTool;
import tools.AntipodeTool;
import tools.BisectorTool;
import tools.IntersectionTool;
import tools.MeasuredCircleTool;
import tools.MidpointTool;
import tools.NSectTool;
import tools.PathTool;
import tools.PerpendicularLineTool;
import tools.ThreePointCircleTool;
import tools.ToggleLineSegmentTool;

import ui.Desktop;
import ui.Environment;
import ui.ModeMessage;
import ui.SphereCanvas;
import ui.SphereFrame;

public class ConstructionManager implements ActionListener
{
   
   /**
    * Number of menu entries. It sizes the items array and must equal the length of labels, since
    * addMenuItems reads labels[i] for each index below it.
    */
   static final int options = 11;
   
   /**
    * Each constant is an index into both labels and items, and is also the value passed to
    * takeAction. The label at position i must describe the action whose constant is i.
    */
   static final int ADDPOINT = 0;
   static final int PERPENDICULAR = 1;
   static final int ANTIPODE = 2;
   static final int MIDPOINT = 3;
   static final int BISECTOR = 4;
   static final int INTERSECTION = 5;
   static final int THREEPOINTCIRCLE = 6;
   static final int TOGGLE = 7;
   static final int TRANSPORT = 8;
   static final int NSECT = 9;
   static final int MEASUREDCIRCLE = 10;
   
   /**
    * Localized item texts, read from Environment.messages when the class is loaded, in the same
    * order as the index constants.
    */
   static final String[] labels = {
      Environment.messages.getString("addPointToObject"),
      Environment.messages.getString("perpendicularLine"),
      Environment.messages.getString("antipode"),
      Environment.messages.getString("midpoint"),
      Environment.messages.getString("angleBisector"),
      Environment.messages.getString("intersectionPoint"),
      Environment.messages.getString("threePointCircle"),
      Environment.messages.getString("toggleLineSegment"),
      Environment.messages.getString("parallelTransport"),
      Environment.messages.getString("nSectSegment"),
      Environment.messages.getString("measuredCircle")
   };
   
   int mode;
   /**
    * Canvas, frame and message area of the sphere frame being served. setSphereFrame replaces all
    * three together, and every tool that takeAction builds receives them.
    */
   SphereCanvas canvas;
   SphereFrame frame;
   ModeMessage message;
   JMenuItem[] items;
   Desktop desk;
   
   public ConstructionManager(Desktop desk)
   {
      this.desk = desk;
   }
   
   /**
    * Called when the active sphere frame changes, so that tools built afterwards draw on that
    * frame's canvas.
    */
   public void setSphereFrame(SphereFrame frame)
   {
      this.frame = frame;
      this.canvas = frame.getCanvas();
      this.message = frame.getMessage();
   }
   
   public void addMenuItems(JMenu menu)
   {
      // All items are created, even those the menu leaves out, so the array indices always match
      // the constants and actionPerformed can scan every slot.
      items = new JMenuItem[options];
      for (int i = 0; i < options; i++)
      {
         items[i] = new JMenuItem(labels[i]);
         items[i].addActionListener(this);
      }
      // The menu groups the items in a different order from the index order; the constants decide
      // which action runs, not the position in the menu.
      menu.add(items[ADDPOINT]);
      menu.add(items[ANTIPODE]);
      menu.add(items[MIDPOINT]);
      menu.add(items[INTERSECTION]);
      menu.add(new JSeparator());
      menu.add(items[PERPENDICULAR]);
      menu.add(items[BISECTOR]);
      menu.add(items[TOGGLE]);
      menu.add(new JSeparator());
      menu.add(items[THREEPOINTCIRCLE]);
      // The measured-circle and n-sect items are added only when Environment.isProfessional() is
      // true; otherwise they exist in items but cannot be clicked from this menu.
      if (Environment.isProfessional())
         menu.add(items[MEASUREDCIRCLE]);
      menu.add(new JSeparator());
      menu.add(items[TRANSPORT]);
      if (Environment.isProfessional())
      {
         menu.add(new JSeparator());
         menu.add(items[NSECT]);
      }
         
   }
   
   public void actionPerformed(ActionEvent e)
   {
      // Finds the clicked item by identity in the items array. An event whose source is none of
      // them leaves which at -1 and is ignored.
      int which = -1;
      for (int i = 0; i < items.length; i++)
      {
         if (e.getSource() == items[i])
            which = i;
      }
      if (which == -1)
         return;
      takeAction(which);
   }
   
   /**
    * Every tool case sets SELECTIONMODE on the mode manager before installing the tool, and on the
    * canvas after it. A new case should keep the same three steps in the same order.
    */
   public void takeAction(int action)
   {
      switch (action)
      {
         case ADDPOINT:
         {
            desk.getModeManager().setMode(ModeManager.SELECTIONMODE); 
            AddPointTool addPointTool = new AddPointTool(canvas, frame, message);
            canvas.setSelectionTool(addPointTool);
            canvas.setMode(ModeManager.SELECTIONMODE); 
         
            break;
         }
         case PERPENDICULAR:
         {
            desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
            PerpendicularLineTool perpLineTool = new PerpendicularLineTool(canvas, frame, message);
            canvas.setSelectionTool(perpLineTool);
            canvas.setMode(ModeManager.SELECTIONMODE);
         
            break;
         }
         case ANTIPODE:
         {
            desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
            AntipodeTool antipodeTool = new AntipodeTool(canvas, frame, message);
            canvas.setSelectionTool(antipodeTool);
            canvas.setMode(ModeManager.SELECTIONMODE);
            break;
         }
         case MIDPOINT:
         {
            desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
            MidpointTool midpointTool = new MidpointTool(canvas, frame, message);
            canvas.setSelectionTool(midpointTool);
            canvas.setMode(ModeManager.SELECTIONMODE);
            break;
         }
         case BISECTOR:
         {
            desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
            BisectorTool bisectorTool = new BisectorTool(canvas, frame, message);
            canvas.setSelectionTool(bisectorTool);
            canvas.setMode(ModeManager.SELECTIONMODE);
            break;
         }
         case INTERSECTION:
         {
            desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
            IntersectionTool intersectionTool = new IntersectionTool(canvas, frame, message);
            canvas.setSelectionTool(intersectionTool);
            canvas.setMode(ModeManager.SELECTIONMODE);
            break;
         }
         case THREEPOINTCIRCLE:
         {
            desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
            ThreePointCircleTool threePointCircleTool = new ThreePointCircleTool(canvas, frame, message);
            canvas.setSelectionTool(threePointCircleTool);
            canvas.setMode(ModeManager.SELECTIONMODE);
            break;
         }
         case MEASUREDCIRCLE:
         {
            desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
            MeasuredCircleTool measuredCircleTool = new MeasuredCircleTool(canvas, frame, message);
            canvas.setSelectionTool(measuredCircleTool);
            canvas.setMode(ModeManager.SELECTIONMODE);
            break;
         }
         case TOGGLE:
         {
            desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
            ToggleLineSegmentTool toggleTool = new ToggleLineSegmentTool(canvas, frame, message);
            canvas.setSelectionTool(toggleTool);
            canvas.setMode(ModeManager.SELECTIONMODE);
            
            break;
         }
         case TRANSPORT:
         {
            desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
            PathTool transportTool = new PathTool(canvas, null, message, 1);
            canvas.setSelectionTool(transportTool);
            canvas.setMode(ModeManager.SELECTIONMODE);
            break;
         }
         case NSECT:
         {
            // Asks for the number of parts before installing the tool, because NSectTool needs n
            // when it is constructed.
            String result = JOptionPane.showInputDialog(frame, Environment.messages.getString("enterN"), 
               Environment.messages.getString("enterN"), JOptionPane.QUESTION_MESSAGE);
            // The user cancelled the dialog.
            if (result == null)
               return;
            try
            {
               // Text that is not an integer, including blank input, makes parseInt throw. The
               // empty catch sends it to the same error path as a value below 2.
               int n = Integer.parseInt(result);
               // Only integers of 2 or more start the tool; anything else falls through to the
               // error message.
               if (n > 1)
               {
                  desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
                  NSectTool nsectTool = new NSectTool(canvas, frame, message, n);
                  canvas.setSelectionTool(nsectTool);
                  canvas.setMode(ModeManager.SELECTIONMODE);
                  return;
               }
            }
            catch (NumberFormatException e)
            {
            }
            
            // After the error message, takeAction calls itself with the same action, so the prompt
            // reappears until the user enters a valid number or cancels. For example, entering 1
            // shows the error and asks again, while entering 3 installs an NSectTool with n = 3.
            JOptionPane.showMessageDialog(frame, Environment.messages.getString("inputInteger"), Environment.messages.getString("errorInput"), JOptionPane.ERROR_MESSAGE);
            takeAction(action);
            break;
         }
         // Unknown action values do nothing.
         default:
            break;
      
      }
   }
   
}
