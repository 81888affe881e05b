/*
 * A horizontal slider for one colour channel whose track is filled with that channel alone at the
 * current value. Dragging the knob pushes the new value into a ColorDisplayCanvas. The knob
 * position xpos is the real state, and val is derived from it through toValue both in moveTo and
 * on every paint. The constructor seeds the display with the starting value, so the preview
 * matches before any drag.
 */
package tools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JPanel;

public class ColorEditCanvas
	extends JPanel {

	int sw = 3;
	int width = 220;
	int x0 = sw;
	/**
	 * The knob centre runs from x0 to x1, so w pixels span the range.
	 */
	int x1 = width - sw - 1;
	int h = 15;
	int w = x1 - x0;
	int hdraw = h - 1;
	float val;

	int xpos;

	boolean moving;
	int color;
	ColorDisplayCanvas display;

	public ColorEditCanvas(float val, int color, ColorDisplayCanvas d) {
		this.val = val;
		this.color = color;
		this.display = d;
		display.setColor(color, val);

		xpos = toPix(this.val);

		setPreferredSize(new Dimension(width, h));

		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// A drag starts only when the press lands within sw pixels of the knob centre;
				// presses elsewhere on the track do nothing.
				if (Math.abs(e.getX() - xpos) <= sw)
					moving = true;
			}
			public void mouseReleased(MouseEvent e) {
				int x = e.getX();
				// Clamping to x0..x1 keeps the derived value within 0..1.
				if (x < x0)
					x = x0;
				else if (x > x1)
					x = x1;
				if (moving)
					moveTo(x);
				moving = false;
			}
		});

		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				int x = e.getX();
				if (x < x0)
					x = x0;
				else if (x > x1)
					x = x1;
				if (moving)
					moveTo(x);
			}
		});

	}

	public ColorEditCanvas(int color, ColorDisplayCanvas d) {
		this(0f, color, d);
	}
	
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);

		val = toValue(xpos);

		Color c;
		// Channel index 0 is red, 1 is green, and any other index is treated as blue.
		switch (color) {
			case 0:
				c = new Color(val, 0f, 0f); break;
			case 1:
				c = new Color(0f, val, 0f); break;
			default:
				c = new Color(0f, 0f, val);
		}
		g2.setColor(c);
		g2.fillRect(0, 0, width, h);

		g2.setColor(Color.black);
		
		g2.setColor(Color.white);
		g2.fillRect(xpos - sw, 0, 2 * sw, hdraw);
		g2.setColor(Color.gray);
		g2.drawLine(xpos, 0, xpos, hdraw);

		g2.setColor(Color.black);
		g2.draw3DRect(xpos - sw, 0, 2 * sw, hdraw, true);
	}

	/**
	 * Rounds to the nearest pixel.
	 */
	public int toPix(float val) {
		// With the default sizes x0 is 3 and w is 213, so 0.5 maps to 3 + (int)(106.5 + .5) = 110.
		return x0 + (int) (val * w + .5);
	}

	public float toValue(int pix) {
		return (float) (pix - x0) / w;
	}
	
	public void moveTo(int pix) {
		xpos = pix;
		val = toValue(xpos);
		repaint();
		display.setColor(color, val);
	}

	public float getValue() {
		return val;
	}

}
