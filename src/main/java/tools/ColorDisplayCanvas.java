/*
 * Shows a preview for an editor: in RECT mode it fills the panel with the current colour, and in
 * LINE mode it draws a horizontal line across the middle with the current colour and stroke.
 * Colour channels arrive one at a time through setColor. Each call rebuilds the Color from the
 * three stored floats and repaints. A linked stroke editor, if one is set, is repainted on every
 * paint.
 */
package tools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import javax.swing.JPanel;
import javax.swing.border.SoftBevelBorder;

public class ColorDisplayCanvas
	extends JPanel {

	Color color;
	int width; 
	int height;

	float r;
	float g;
	float b;
	int s = 39;
	int smargin = 10;
	int tmargin = 3;

	/**
	 * Values for mode; any other mode value paints only the background.
	 */
	static final int RECT = 0;
	static final int LINE = 1;

	int mode;
	Stroke stroke;
	StrokeEditCanvas strokeCanvas = null;

	public ColorDisplayCanvas(int mode) { 
		this.mode = mode;

		setPreferredSize(new Dimension(60, 60));
		setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
	}

	public ColorDisplayCanvas(int mode, Stroke s) {
		this(mode);
		stroke = s;
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);

		Stroke orig = g2.getStroke();

		if (mode == RECT) {
			g2.setPaint(color);
			g2.fillRect(0, 0, getWidth(), getHeight());
			g2.setPaint(Color.black);
			g2.drawRect(0, 0, getWidth(), getHeight());
		}	
		else if (mode == LINE) {
			g2.setPaint(color);
			g2.setStroke(stroke);
			/* draw sample line */
			g2.draw(new Line2D.Float(0, getHeight()/2,
									 getWidth(), getHeight()/2));
		}

		if (strokeCanvas != null)
			strokeCanvas.repaint();

		g2.setStroke(orig);
	}

	public void setStrokeEditCanvas(StrokeEditCanvas s) {
		strokeCanvas = s;
	}

	public void setStroke(Stroke s) {
		stroke = s;	
		repaint();
	}

	public void setColor(int i, float val) {
		switch (i) {
			case 0: r = val; break;
			case 1: g = val; break;
			case 2: b = val; break;
		}
		// Channels not yet set stay at 0, so setColor(0, 1f) alone gives pure red.
		color = new Color(r, g, b);
		repaint();
	}

	public Color getColor() {
		return color;
	}

}
