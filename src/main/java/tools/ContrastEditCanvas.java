/*
 * A slider that chooses an alpha between 0 and 1, starting from the alpha of the SphereCanvas
 * mask. The preview paints the panel black and lays white at that alpha over its top half, so the
 * two halves show the resulting contrast. A press within sw pixels of the knob grabs it, and drags
 * and the release then move it, clamped to x0..x1. The chosen value is read out only through
 * getValue.
 */
package tools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JPanel;

import ui.SphereCanvas;

public class ContrastEditCanvas
	extends JPanel {

	int h = 25;
	int sw = 3;
	int width = 220;
	int x0 = sw;
	int x1 = width - sw - 1;
	int w = x1 - x0;
	float val;

	int xpos;

	boolean moving;

	public ContrastEditCanvas() {
		setBackground(Color.white);

		// The mask alpha runs 0..255, so an alpha of 51 starts the slider at 0.2.
		val = SphereCanvas.getMask().getAlpha() / 255f;
		xpos = toPix(val);

		setPreferredSize(new Dimension(width, h));

		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (Math.abs(e.getX() - xpos) <= sw)
					moving = true;
			}
			public void mouseReleased(MouseEvent e) {
				int x = e.getX();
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

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);

		// Painting replaces h and w with the real panel size for the fill; toPix and toValue keep
		// to the handle's range x0..x1.
		h = getHeight();
		w = getWidth();
		g2.setPaint(Color.black);
		g2.fill(new Rectangle(0, 0, w, h));
		g2.setPaint(new Color(1f, 1f, 1f, val));
		g2.fill(new Rectangle(0, 0, w, h/2));

		g2.setColor(Color.white);
		g2.fill(new Rectangle(xpos - sw, 0, 2 * sw, h - 1));
		g2.setColor(Color.gray);
		g2.drawLine(xpos, 0, xpos, h);

		g2.setColor(Color.black);
		g2.draw3DRect(xpos - sw, 0, 2 * sw, h, true);
	}

	public int toPix(float val) {
		return (int) (x0 + ((x1 - x0) * val + .5));
	}

	public float toValue(int pix) {
		float v = (float) (pix - x0) / (x1 - x0);
		// The leftmost position is raised to .005 rather than 0, so the value is never exactly
		// zero; for example, pix 3 gives 0 and is raised.
		if (v == 0)
			v = .005f;
		return v;
	}
	
	public void moveTo(int pix) {
		xpos = pix;
		val = toValue(xpos);
		repaint();
	}

	public float getValue() {
		return val;
	}

}
