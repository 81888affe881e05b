/*
 * Runs the edit menu. Some choices act on the whole canvas at once; others make this object the
 * canvas's selection tool, so that each object the user then picks is hidden, deleted, given a
 * visible label or edited. addMenuItems builds the items, actionPerformed finds the clicked index,
 * and takeAction either finishes the job at once or stores the index in mode and waits.
 * addSelectable then reads mode to decide what to do with each picked object. Changes to the
 * drawing end with a repaint and a pushState on the canvas's state manager, and UNDO calls
 * restoreState on that manager.
 */
package managers;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import plotable.Label;
import plotable.Labelable;
import plotable.Node;
import plotable.ParallelTransport;
import plotable.Plotable;
import plotable.Rotation;
import plotable.Selectable;

import tools.ContrastEditCanvas;
import tools.Holonomy;
import tools.Measurement;
import tools.PropertyEditor;
import tools.SelectionTool;

import ui.Desktop;
import ui.Environment;
import ui.ModeMessage;
import ui.SphereCanvas;
import ui.SphereFrame;

public class EditTool implements SelectionTool, ActionListener
{
   /**
    * Item count. It sizes items and must match the length of labels.
    */
   static final int options = 9;
   
   /**
    * Public indices into items and labels, also used as action codes for takeAction and setMenu.
    * The label order must follow these values.
    */
   public static final int UNDO = 0;
   public static final int DELETE = 1;
   public static final int DELETEALL = 2;
   public static final int HIDE = 3;
   public static final int SHOWHIDDEN = 4;
   public static final int SHOWLABEL = 5;
   public static final int SHOWALLLABELS = 6;
   public static final int PROPERTY = 7;
   public static final int CONTRAST = 8;
   
   
   static final String[] labels = {
      Environment.messages.getString("undo"),
      Environment.messages.getString("delete"),
      Environment.messages.getString("deleteAll"),
      Environment.messages.getString("hide"),
      Environment.messages.getString("showHidden"),
      Environment.messages.getString("showLabel"),
      Environment.messages.getString("showAllLabels"),
      Environment.messages.getString("properties"),
      Environment.messages.getString("frontBackContrast")
   };
   /**
    * The action that addSelectable applies. It is set only at the end of takeAction, which the
    * immediate actions never reach because they return early.
    */
   int mode;
   
   JMenuItem[] items;
   SphereCanvas canvas;
   SphereFrame frame;
   ModeMessage message;
   Desktop desk;
   
   public EditTool(Desktop desk)
   {
      this.desk = desk;
   }
   
   /**
    * Must be called after addMenuItems, because it enables or disables items[UNDO] and items is
    * created there.
    */
   public void setSphereFrame(SphereFrame frame)
   {
      this.frame = frame;
      this.canvas = this.frame.getCanvas();
      this.message = this.frame.getMessage();
      
      // Undo is only available when the frame has a saved state.
      items[UNDO].setEnabled(this.frame.getStateManager().hasState());
   }
   
   public void addMenuItems(JMenu menu)
   {
      items = new JMenuItem[options];
      for (int i = 0; i < options; i++)
      {
         items[i] = new JMenuItem(labels[i]);
         items[i].addActionListener(this);
      }
      
      menu.add(items[UNDO]);
      // Ctrl+Z, Ctrl+D and Ctrl+H trigger Undo, Delete and Hide through the same listener as a
      // click.
      items[UNDO].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK, false));
      menu.add(new JSeparator());
      menu.add(items[DELETE]);
      items[DELETE].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK, false));
      menu.add(items[DELETEALL]);
      menu.add(new JSeparator());
      menu.add(items[HIDE]);
      items[HIDE].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_MASK, false));
      menu.add(items[SHOWHIDDEN]);
      menu.add(new JSeparator());
      menu.add(items[SHOWLABEL]);
      menu.add(items[SHOWALLLABELS]);
      menu.add(new JSeparator());
      menu.add(items[PROPERTY]);
      menu.add(items[CONTRAST]);
      
   }
   
   public void actionPerformed(ActionEvent e)
   {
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
    * Lets other code enable or disable one item by its index constant, for example setMenu(UNDO,
    * true).
    */
   public void setMenu(int i, boolean b)
   {
      items[i].setEnabled(b);
   }
   
   /**
    * Undo, delete all, show hidden, show all labels and contrast act immediately and return from
    * inside the switch. The other actions set a prompt in the message area, install this object as
    * the selection tool and leave the switch, so mode and the canvas mode are set below.
    */
   public void takeAction(int action)
   {
      switch (action)
      {
         case UNDO:
            canvas.getStateManager().restoreState();
            return;
         case DELETEALL:
         {
            // Each pass removes element 0, so the next element slides into its place and the loop
            // stops when the list is empty. A Measurement is not passed to removePlotable, so only
            // its own remove call takes it out of the list.
            Vector stuff = canvas.getPlotables();
            while (stuff.size() > 0)
            {
               Node p = (Node)stuff.elementAt(0);
               p.remove();
               if (!(p instanceof Measurement))
                  canvas.removePlotable((Plotable)p);
            }
            // Points are kept in a separate list from the other plotables and are cleared the same
            // way.
            Vector points = canvas.getPoints();
            while (points.size() > 0)
            {
               Node p = (Node)points.elementAt(0);
               p.remove();
               canvas.removePlotable((Plotable)points.elementAt(0));
            }
            canvas.repaint();
            // The cleared canvas is recorded with pushState, like the other changes made here.
            canvas.getStateManager().pushState();
            return;
         }
         case SHOWHIDDEN:
         {
            Vector stuff = canvas.getPlotables();
            for (int i = 0; i < stuff.size(); i++)
            {
               // Labels are skipped here; only Show Label and Show All Labels make them visible.
               if (!(((Node)stuff.elementAt(i))instanceof Label))
                  ((Node)stuff.elementAt(i)).setDisplay(true);
            }
            Vector points = canvas.getPoints();
            for (int i = 0; i < points.size(); i++)
            {
               ((Node)points.elementAt(i)).setDisplay(true);
            }
            canvas.repaint();
            canvas.getStateManager().pushState();
            return;
         }
         case SHOWALLLABELS:
         {
            Vector stuff = canvas.getPlotables();
            for (int i = 0; i < stuff.size(); i++)
            {
               Node p = (Node)stuff.elementAt(i);
               if (p instanceof Label)
                  p.setDisplay(true);
            }
            canvas.repaint();
            canvas.getStateManager().pushState();
            return;
         }
         case CONTRAST:
         {
            ContrastEditCanvas cec = new ContrastEditCanvas();
            // The dialog shows a ContrastEditCanvas as its message. Only the Cancel button stops
            // the change: OK, or closing the window, which returns CLOSED_OPTION, applies the
            // chosen value.
            int result = JOptionPane.showConfirmDialog(desk, cec, Environment.messages.getString("editFrontBackConfirm"), 
            JOptionPane.OK_CANCEL_OPTION);
            if (result == JOptionPane.CANCEL_OPTION)
               return;
            float contrast = cec.getValue();
            // The value becomes the alpha of a white mask and is also passed to Node and the
            // desktop. The float Color constructor accepts only values from 0.0 to 1.0. Unlike the
            // other changes, this one is not pushed onto the state manager.
            SphereCanvas.setMask(new Color(1.0f, 1.0f, 1.0f, contrast));
            Node.setContrast(contrast);
            desk.resetContrast();
            return;
         }
         case PROPERTY:
            // Each selection-based case first switches the desktop's mode manager to selection
            // mode, then shows its prompt lines, then installs this object as the selection tool.
            desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
            String[] propertiesLines = new String[2];
            propertiesLines[0] = Environment.messages.getString("propertiesString0");
            propertiesLines[1] = Environment.messages.getString("propertiesString1");
            message.setStrings(propertiesLines);
            canvas.setSelectionTool(this);
            break;
         case HIDE:
            desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
            String[] lines = new String[2];
            lines[0] = Environment.messages.getString("hideString0");
            lines[1] = Environment.messages.getString("hideString1");
            message.setStrings(lines);
            canvas.setSelectionTool(this);
            break;
         case DELETE:
            desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
            String[] deleteLines = new String[3];
            deleteLines[0] = Environment.messages.getString("deleteString0");
            deleteLines[1] = Environment.messages.getString("deleteString1");
            deleteLines[2] = Environment.messages.getString("deleteString2");
            message.setStrings(deleteLines);
            canvas.setSelectionTool(this);
            break;
         case SHOWLABEL:
            desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
            String[] showLabelLines = new String[2];
            showLabelLines[0] = Environment.messages.getString("showLabelString0");
            showLabelLines[1] = Environment.messages.getString("showLabelString1");
            message.setStrings(showLabelLines);
            canvas.setSelectionTool(this);
            break;
      } 
      
      mode = action;
      canvas.setMode(ModeManager.SELECTIONMODE);
   }
   
   /**
    * Called with each object the user picks while this object is the selection tool. HIDE, DELETE
    * and SHOWLABEL on a Labelable object change the drawing and return false. SHOWLABEL on any
    * other object returns false with no change. PROPERTY returns true when the object is of an
    * excluded type or the dialog is cancelled, and false after the properties are applied.
    */
   public boolean addSelectable(Selectable s)
   {
      switch (mode)
      {
         // UNDO and DELETEALL never become the mode, because takeAction returns before setting it,
         // so these cases do nothing.
         case UNDO:
            break;
         case DELETEALL:
            break;
         case HIDE:
            ((Node)s).setDisplay(false);
            canvas.repaint();
            canvas.getStateManager().pushState();
            break;
         case DELETE:
            // A label belongs to its object, which keeps it; deleting it only hides it.
            if (s instanceof Label)
               ((Node)s).setDisplay(false);
            else {
               canvas.removePlotable((Plotable)s);
               ((Node)s).remove();
            }
            canvas.repaint();
            canvas.getStateManager().pushState();
            break;
         case SHOWLABEL:
         {
            // Only a Labelable object has a label to turn on; any other object leaves the drawing
            // and the saved state untouched.
            if (s instanceof Labelable)
            {
               Labelable l = (Labelable)s;
               l.getLabel().setDisplay(true);
               canvas.repaint();
               canvas.getStateManager().pushState();
            }
            else
               return false;
            break;
         }
         case PROPERTY:
         {
            // Labels, parallel transports, rotations and holonomy objects get no property editor
            // and return true straight away.
            if (!(s instanceof Label) && !(s instanceof ParallelTransport) && !(s instanceof Rotation) && !(s instanceof Holonomy))
            {
               PropertyEditor pe = new PropertyEditor(s);
               
               int result = JOptionPane.showConfirmDialog(desk, pe, Environment.messages.getString("editPropertiesConfirm"), 
               JOptionPane.OK_CANCEL_OPTION);
               // As with the contrast dialog, only Cancel skips setProperties; OK, or closing the
               // window, applies the edits.
               if (result == JOptionPane.CANCEL_OPTION)
                  return true;
               pe.setProperties();
               canvas.repaint();
               canvas.getStateManager().pushState();
            }
            else
               return true;
            break;
         }
         default:
            break;
      }
      return false;
   }
   
   /**
    * Returns false in every mode.
    */
   public boolean stillRunning()
   {
      return false;
   }
}
