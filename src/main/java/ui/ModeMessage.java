package ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;
import javax.swing.border.SoftBevelBorder;

/**
 * This class describes the message panel at the
 * bottom of this application. If a mode or edit
 * tool is selected, the according tool description
 * is shown in this panel.
 */
public class ModeMessage extends JPanel {

  Image drawing;
  String[] strings;
  int width;
  int height;
  
	public ModeMessage () {
	  setBackground(Color.lightGray);
	  setOpaque(true);
	  setPreferredSize(new Dimension(400,40));
	  setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
	}

/**
    * @see JComponent#paintComponent
    */
	public void paintComponent (Graphics g) {
	  super.paintComponent(g);
		  	  
	  Dimension size = getSize();
	  // The back buffer is rebuilt only when the panel size changes or none exists yet.
	  if (drawing==null || size.width != width || size.height != height) {
	    width = size.width;
	    height = size.height;
	    drawing = createImage(width,height);
	  }

	  if (strings == null) return;

	  Graphics gd = drawing.getGraphics();
	  gd.clearRect(0,0,width,height);

	  gd.setFont(new Font("Sans-Serif",Font.BOLD,12));
	  int length = gd.getFontMetrics().stringWidth(strings[0]);
  
	  int yoff = 15;
	  // With a single message line the text is moved down to be centered vertically; a second line
	  // goes at y 35.
	  if ( strings.length == 2 ) { yoff = 20; }
		
	  gd.drawString(strings[0]+":",10,yoff);
	  gd.setFont(new Font("Sans-Serif",Font.PLAIN,12));
	  // The message starts 15 pixels past the label's end, measured without the colon.
	  gd.drawString(strings[1],25+length,yoff);
	  if ( strings.length > 2 ) {
	    gd.drawString(strings[2],25+length,35);
	  }
	  gd.dispose();

	  g.clearRect(0,0,width,height);
	  g.drawImage(drawing,0,0,this);
	  	}
	
    public void setStrings(String[] array) {
  	this.strings = array;
  	repaint();
    }
}
