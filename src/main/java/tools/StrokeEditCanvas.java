/*
 * A horizontal slider that edits a stroke width from 0 to max. The knob's pixel position xpos and
 * the value val are converted by toPix and toValue. Every move builds a new BasicStroke, dashed
 * when the checkbox is ticked, and hands it to the shared ColorDisplayCanvas. A press within sw
 * pixels of the knob starts a drag, and drag and release events clamp x to [x0, x1] before calling
 * moveTo.
 */
package tools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class StrokeEditCanvas extends JPanel {

	/**
	 * Initialisers run in order, so x0, x1 and w can use sw and width: x0=3, x1=216, w=213.
	 */
	int sw=3, width=220, x0=sw, x1=width-sw-1, h=15 , w=x1-x0;
	float val, max=10;
	int xpos;
	boolean moving;
	int color;
	ColorDisplayCanvas display;
	JCheckBox dashed;
	BasicStroke stroke;
	static float[]dashes={8f,4f};

	public StrokeEditCanvas(BasicStroke stroke, JCheckBox cb, ColorDisplayCanvas cdc) {
 	    super();
        this.dashed=cb;
		this.stroke=stroke;
		display=cdc;
		display.setStroke(stroke);
		val=stroke.getLineWidth();
		// Example: width 3 gives toPix(3)=3+(int)(63.9+0.5)=67, and toValue(67)=64*10/213≈3.005,
		// so val reads about 3.005 once repainted.
		xpos=toPix(val);
        setPreferredSize(new Dimension(width,h));
		addMouseListener(new MouseAdapter() { 
				public void mousePressed(MouseEvent evt) { 
					if (Math.abs(evt.getX()-xpos)<=sw) 
						moving=true;
				}
				public void mouseReleased(MouseEvent evt) { 
					int x=evt.getX();
					if (x<x0) x=x0; else if (x>x1) x=x1;
					if (moving) moveTo(x);
					moving=false;
				}
			});
		addMouseMotionListener(new MouseMotionAdapter() { 
				 public void mouseDragged(MouseEvent evt) {
					 int x=evt.getX();
					 if (x<x0) x=x0; else if (x>x1) x=x1;
					 if (moving) moveTo(x); 
				 }
			 });
    }

	public void paintComponent(Graphics g) { 
        super.paintComponent(g);
		Graphics2D g2=(Graphics2D )g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		// val follows xpos, as moveTo sets it.
		val=toValue(xpos);
		g2.setColor(display.getColor());
		g2.fillRect(0, 0, width, h);
		g2.setColor(Color.black);
		g2.setColor(Color.white);
		// The knob is 2*sw pixels wide and centred on xpos, with a gray line drawn at its centre.
		g2.fillRect(xpos-sw,0,2*sw,h-1);
		g2.setColor(Color.gray);
		g2.drawLine(xpos,0,xpos,h-1);
		g2.setColor(Color.black);
		g2.draw3DRect(xpos-sw,0,2*sw,h-1,true);
	}

	public int toPix(float val) {
		// Rounds to the nearest pixel.
		return (x0+(int)(val*w/max+.5));
	}
	/**
	 * Inverse of toPix without rounding.
	 */
	public float toValue(int xpos) { return (xpos-x0)*max/w;	
	}

	public void moveTo(int xpos) { this.xpos=xpos; 
		// val is taken from the new position before getStroke reads it.
		val=toValue(xpos);
		display.setStroke(getStroke());
		repaint();
	}

	/**
	 * Both variants use butt caps and miter joins; the dashed one adds miter limit 10, the shared
	 * 8-on 4-off pattern and phase 0.
	 */
	public static BasicStroke getStroke(float x,boolean b) {
		if (!b) return new BasicStroke(x,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
		else return new BasicStroke(x,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,10f,dashes,0f);
	}
	public BasicStroke getStroke() { return getStroke(val,dashed.isSelected()); }

	public float getValue() { return val; }

	/**
	 * Sends a stroke built from the current val and checkbox state to the display, without moving
	 * or repainting the knob.
	 */
	public void redraw (){  display.setStroke(getStroke());  }
}
