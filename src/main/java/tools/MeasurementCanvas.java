/*
 * One row of the measurement list: a gray label and black text on a white panel. A mouse press
 * hands the row to the enclosing MeasurementFrame, which deletes it or passes it to an active
 * tool.
 */
package tools;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

public class MeasurementCanvas extends JPanel
{ Dimension size;
  String text = "";
  String number = "";
  static Font font = new Font("Helvetica", Font.BOLD, 12);
  String identation = "";

  public MeasurementCanvas()
  { setBackground(Color.white);
    size = new Dimension(250, 30);
    setPreferredSize(size);
    addMouseListener(new MouseAdapter()
    { public void mousePressed(MouseEvent e)
      { removeThis();
      }
    }
    );
  }

  public void removeThis()
  { Container p = getParent();
    // Climbs the container chain, because the row sits inside the frame's inner panel and scroll
    // pane rather than directly in the frame.
    while (!(p instanceof MeasurementFrame))
      p = p.getParent();
    ((MeasurementFrame)p).removeCanvas(this);
  }

  public void paintComponent(Graphics g)
  { super.paintComponent(g);
    Graphics2D g2 = (Graphics2D)g;
    g2.setColor(Color.white);
    g2.fill(getBounds());
    g2.setFont(font);
    g2.setColor(Color.gray);
    g2.drawString(number, 10, 20);
    g2.setColor(Color.black);
    g2.drawString(text, 45, 20);
    Rectangle2D r = g2.getFontMetrics().getStringBounds(text, g2);
    // The width is the text's start at 45 plus its measured width plus a 10-pixel margin.
    size.width = 55+(int)r.getWidth();
  }

  public void setIndented(boolean i)
  { if (i) identation = "    ";
    else identation = "";
  }


  public void print(String num, String s)
  { number = num;
    // A change of indentation shows only from the next print call.
    text = identation+s;
    repaint();
  }
}
