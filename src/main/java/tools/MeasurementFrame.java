/*
 * Window listing measurement rows in a vertically scrolling column, with each row labelled by its
 * index, and keeping the manager's show/hide menu item in step with visibility and emptiness.
 * Clicks on rows arrive through removeCanvas, which either feeds the measurement to an active
 * measured rotation or circle tool or, in DELETE mode, deletes it and records the state. As a
 * CustomFunction it resolves "m<n>" tokens in expressions; resetCalcParents must run before parse
 * so that referenced measurements are collected in a fresh list.
 */
package tools;

import expression.CustomFunction;
import expression.Expression;
import expression.SyntaxException;
import expression.Value;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import managers.MeasurementManager;

import ui.Desktop;
import ui.Environment;
import ui.SphereCanvas;

public class MeasurementFrame extends JFrame implements CustomFunction
{ Vector measurements = new Vector();
  Vector calcParents;
  MeasurementManager manager;
  StateManager stateManager;
  SphereCanvas canvas;

  public final static int DELETE = 0;
  public final static int DISABLE = 1;
  int mode = DISABLE;

  int keyLength;
  
  boolean showing = false;
  
  Desktop desktop;
  Container content;
  boolean first = true;

  JScrollPane scroll;
  JPanel container;

  public MeasurementFrame(Desktop d, MeasurementManager m, SphereCanvas c)
  { this.setBackground(Color.white);
    desktop = d;
    manager = m;
    canvas = c;
    content = getContentPane();
    container = new JPanel();
    container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
    scroll = new JScrollPane(container, 
			     JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			     JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    addWindowListener(new WindowAdapter()
    { public void windowClosing(WindowEvent e)
      { // Closing the window is hiding it: menu item 7 then reads "show".
	setShowing(false);
      }
    }
    );
    content.add(scroll);
  }

  public void setSize(Dimension d)
  { d.height = Math.min(d.height, 500);
    super.setSize(d);
  }

  /**
   * Does not pack or show; a batch of additions ends with finishAdding. The new row's number
   * equals its position, so the first is M0.
   */
  public void add(Measurement m)
  { measurements.addElement(m);
    container.add(m.getCanvas());
    m.setNumber(measurements.size()-1);
  }

  public void addSilently(Measurement m)
  { measurements.addElement(m);
    container.add(m.getCanvas());
    m.setNumber(measurements.size()-1);
    pack();
  }

  public void pack()
  { super.pack();
    // Only the first pack places the window, at the desktop's bottom-right corner: a 1000x800
    // desktop at the origin and a 250x100 frame give (750, 700).
    if (!first) return;
    Rectangle r = getBounds();
    Rectangle d = desktop.getBounds();
    setBounds(d.x+d.width-r.width, d.y+d.height-r.height, r.width, r.height);
    first = false;
  }

  public void finishAdding()
  { pack();
    setShowing(true);
  }

  public void setShowing(boolean s)
  { showing = s;
    if (s)
    { setVisible(true);
      manager.setMenu(MeasurementManager.SHOW, true, Environment.messages.getString("hideMeasurements"));
    }
    else
    { setVisible(false);
      manager.setMenu(MeasurementManager.SHOW, true, Environment.messages.getString("showMeasurements"));
    }
    // With no measurements the menu item is disabled, and showing is false even when s was true.
    if (measurements.size() == 0)
    { manager.setMenu(MeasurementManager.SHOW, false, Environment.messages.getString("showMeasurements"));
      showing = false;
    }
  }

  /**
   * Reports the flag set by setShowing, not the component's on-screen state.
   */
  public boolean isShowing()
  { return showing;
  }
  
  public void remove(Measurement m)
  { int num = measurements.size();
    for (int i = 0; i<measurements.size(); i++)
    { if (m == measurements.elementAt(i)) num = i;
    }
    measurements.removeElement(m);
    container.remove(m.getCanvas());
    canvas.removePlotable(m);
    for (int i = 0; i<measurements.size(); i++)
    { Object o = measurements.elementAt(i);
      if (o instanceof CalculatorMeasurement)
      { ((CalculatorMeasurement)o).updateString(num);
      }
      ((Measurement)o).setNumber(i);
      ((Measurement)o).getCanvas().repaint();
    }
    pack();
    if (isShowing() && measurements.size() == 0)
    { setVisible(false);
      manager.setMenu(MeasurementManager.SHOW, false, Environment.messages.getString("showMeasurements"));
      showing = false;
    }
  }

  public void purgeMeasurements()
  { for (int i = measurements.size()-1; i>=0; i--)
    { container.remove(((Measurement)measurements.elementAt(i)).getCanvas());
      measurements.removeElementAt(i);
    }
    setVisible(false);
    manager.setMenu(MeasurementManager.SHOW, false, Environment.messages.getString("showMeasurements"));
    showing = false;
  }
  
  public void setStateManager(StateManager s)
  { stateManager = s;
  }

  public void setMode(int m)
  { mode = m;
  }

  public void removeCanvas(MeasurementCanvas c)
  { SelectionTool st = canvas.getSelectionTool();
    // An active rotation or circle tool takes the clicked measurement as input, and nothing is
    // deleted, whatever the mode.
    if ((st != null)&&(st instanceof MeasuredRotationTool))
    { for (int i = 0; i<measurements.size(); i++)
      { Measurement m = (Measurement)measurements.elementAt(i);
        if (m.getCanvas() == c)
          ((MeasuredRotationTool)st).addMeasurement(m);
      }
      return;
    }
    else if ((st != null)&&(st instanceof MeasuredCircleTool))
    { for (int i = 0; i<measurements.size(); i++)
      { Measurement m = (Measurement)measurements.elementAt(i);
        if (m.getCanvas() == c)
          ((MeasuredCircleTool)st).addMeasurement(m);
      }
      return;
    }
    if (mode != DELETE) return;
    for (int i = 0; i<measurements.size(); i++)
    { Measurement m = (Measurement)measurements.elementAt(i);
      if (m.getCanvas() == c)
      { remove(m);
        m.remove();
        // Needs setStateManager to have been called.
        stateManager.pushState();
        canvas.repaint();
      }
    }
  }

  // Resolves references of the form "m<index>" to the measurement with that index.
  public Value parse(String s) throws SyntaxException
  { if (!s.startsWith("m")) return null;
    s = s.substring(1);
    // n is used as the length of the index text after the "m", with zero meaning there is none, so
    // keyLength, n+1, covers the whole token.
    int n = Expression.getInt(s);
    if (n == 0) return null;
    String k = s.substring(0, n);
    int num = (new Integer(k)).intValue();
    if ((num<0)||(num>=measurements.size()))
      throw new SyntaxException(Environment.messages.getString("measurementOutOfRange"));
    keyLength = n+1;
    // Each reference is appended, so a measurement used twice appears twice.
    calcParents.addElement(measurements.elementAt(num));
    return (Measurement)measurements.elementAt(num);
  }

  public int getKeyLength()
  { return keyLength;
  }

  public void resetCalcParents()
  { calcParents = new Vector();
  }

  public Vector getCalcParents()
  { return calcParents;
  }


}
