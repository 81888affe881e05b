/*
 * Draws a short text tag beside a Labelable parent on the sphere and lets the user select and drag
 * it. The parent supplies the anchor point and colour and snaps dragged positions onto itself,
 * while the label keeps only pixel offsets from the projected anchor. Names come from a table
 * shared with other labels, and initLabel has to run before setLabel or releaseLabel, which use
 * that table. Each label is drawn by plotBack or plotFront, chosen by the sign of its depth, and
 * can also be printed, written as PostScript, and saved to or read from a text stream.
 */
package plotable;

import filetools.Graphics2Wrapper;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.StringTokenizer;

import tools.Measurement;

import ui.Coordinates;

public class Label extends Node implements Plotable, Selectable, Moveable {
	/**
	 * Shared by every label, so all labels are drawn and measured with one bold 12-point font.
	 */
	static Font font = new Font("Sans-Serif", Font.BOLD, 12);

	/**
	 * Pixel offsets of the text baseline from the projected anchor; x grows rightwards and y
	 * upwards, because drawing subtracts yOffset from the screen y.
	 */
	int xOffset = 5, yOffset = 5;
	/**
	 * A textwidth of 0 marks the size as unmeasured; the next plot measures it with the font
	 * metrics, and setLabel resets it when the text changes.
	 */
	int textheight, textwidth;
	Color textColor = new Color(204, 51, 255);

	public String text = "";
	Labelable parent;
	/**
	 * Name table shared with other labels; only its keys matter, each one a name already in use.
	 */
	Hashtable labels;
	/**
	 * Anchor point in untransformed coordinates, supplied by the parent.
	 */
	double[] vec;

	boolean upperCase;
	char firstPossibleChar, charDiff;
	static String numTriangles = "0", numCircles = "0";

	/**
	 * Starts hidden; a label is drawn only after setDisplay(true) and while it exists.
	 */
	public Label() {
		setDisplay(false);
	}

	public void setDisplay(boolean showing) {
		this.showing = showing;
	}

	/**
	 * Registers with the parent and takes its position at once, so the label can be plotted before
	 * any later update.
	 */
	public Label(Labelable parent) {
		this();
		this.parent = parent;
		this.parent.register(this);
		update();
	}

	public void setProperties(Hashtable properties) {}

	public Hashtable getProperties() {
		return null;
	}

	/**
	 * Reserves this label's name in the table; when the text is empty it first picks the
	 * lowest-indexed free name from getCharText. A parent starting at '1' gets charDiff set to the
	 * largest char, so its names never gain a numeric suffix.
	 */
	public void initLabel(Hashtable labels) {
		this.labels = labels;
		if (text.equals("")) {
			firstPossibleChar = parent.getFirstPossibleChar();
			upperCase = (firstPossibleChar <= 'Z' && firstPossibleChar >= 'A');

			// charDiff counts the letters after the first one up to 'Z' or 'z'; starting at 'A' it
			// is 25.
			charDiff = (char) (upperCase ?
							   'Z' - firstPossibleChar :
							   'z' - firstPossibleChar);

			if (firstPossibleChar == '1') {
				charDiff = Character.MAX_VALUE;
			}

			for (char i = 0; true; i++) {
				text = getCharText(i);
				if (!this.labels.containsKey(text)) {
					break;
				}
			}
		}
		this.labels.put(text, "");
	}

	/**
	 * Maps an index to a name: the character at position i modulo charDiff + 1, plus the wrap
	 * count as a suffix when it is above zero. Starting at 'A', 0 gives "A", 25 gives "Z", 26
	 * gives "A1" and 53 gives "B2".
	 */
	public String getCharText(char i) {
		int numRests = 0;
		while (i > charDiff) { numRests++; i -= (charDiff + 1); }
		String numString = String.valueOf(new char[] {
			(char) (i + firstPossibleChar) });
		return (numRests == 0) ? numString : (numString + numRests);
	}

	public Labelable getParent() {return parent;}

	/**
	 * Fails without change if the name is taken, even when it equals the current text; otherwise
	 * frees the old name, reserves the new one and forces a re-measure.
	 */
	public boolean setLabel(String label) {
		if (labels.containsKey(label)) { return false; }
		labels.remove(text);
		text = label;
		labels.put(text, "");
		textwidth = 0;
		return true;
	}

	/**
	 * Tests the text's bounding box, which spans textwidth to the right of the anchor pixel plus
	 * xOffset and textheight upwards from the baseline. Before the first plot both sizes are 0, so
	 * only the single baseline pixel hits.
	 */
	public boolean hit(int x, int y, Coordinates coord, MouseEvent e) {
		if (!(showing && exists)) return false;

		float[] labpt = coord.toPix(coord.transform(vec));
		float differencex = (float) x - (labpt[0] + xOffset);
		float differencey = (float) labpt[1] - yOffset - y;

		return !(differencex < 0 || differencey < 0 || differencey > textheight
				 || differencex > textwidth);
	}

	/**
	 * Ctrl-drag picks the point on the far hemisphere by negating its depth; the parent snaps the
	 * point onto itself, and the offsets are then set so the text sits beside the anchor in the
	 * direction of the mouse.
	 */
	public void moveTo(int x, int y, Coordinates coord, MouseEvent e) {
		if (!((Node)parent).exists) return;

		double[] newloc = coord.fromPix(x, y);
		if (e.isControlDown()) newloc[2] *= -1;
		newloc = coord.untransform(newloc);
		vec = parent.moveLabelLocation(newloc);

		float[] labpt = coord.toPix(coord.transform(vec));
		// Screen y grows downwards, so labpt[1] - y makes the angle count upwards.
		double angle = Math.atan2(labpt[1] - y, x - labpt[0]);
		xOffset = (int) ( 13 * Math.cos(angle) ) -3;
		yOffset = (int) ( 13 * Math.sin(angle) ) -5;
		// Centres the text horizontally on a point 10 + textwidth/2 pixels away: at angle 0 with
		// textwidth 20, xOffset = 20 - 10 = 10, and straight up (pi/2) it is -10, with yOffset 13
		// - 5 = 8, placing the text centred above the anchor.
		xOffset = (int) ( (10 + textwidth / 2) * Math.cos(angle) ) - textwidth / 2;
	}

	/**
	 * Does nothing unless updateNow() allows it; when the parent no longer exists the old anchor
	 * stays but the label is neither drawn nor hit.
	 */
	public void update() {
		if (!updateNow()) return;
		setOutOfDate(false);
		exists = ((Node)parent).exists();
		if (!exists) {
			return;
		}
		vec = parent.getLabelLocation();
	}

	public void plotBack(Coordinates coord) {
		if (!(showing && exists)) return;

		final Graphics2D g2 = coord.getGraphics();

		double[] pos = coord.transform(vec);
		// The back pass draws only points with negative depth and plotFront draws the rest, so
		// each label appears in exactly one pass.
		if (pos[2] >= 0) return;
		final float[] pix = coord.toPix(pos);

		g2.setPaint( ((Node)parent).getColor() );

		g2.setFont(font);
		// Measured once with the bold font set just above, since the size depends on it.
		if (textwidth == 0) {
			final FontMetrics metrics = g2.getFontMetrics();
			textwidth = metrics.stringWidth(text);
			textheight = metrics.getHeight();
		}

		g2.drawString(text, pix[0] + xOffset, pix[1] - yOffset);
	}

	public void plotFront(Coordinates coord) {
		if (!(showing && exists)) return;

		final Graphics2D g2 = coord.getGraphics();

		final double[] pos = coord.transform(vec);
		if (pos[2] < 0) return;
		final float[] pix = coord.toPix(pos);

		g2.setPaint( ((Node)parent).getColor() );

		g2.setFont(font);
		if (textwidth == 0) {
			final FontMetrics metrics = g2.getFontMetrics();
			textwidth = metrics.stringWidth(text);
			textheight = metrics.getHeight();
		}

		g2.drawString(text, pix[0] + xOffset, pix[1] - yOffset);
	}

	public Color getColor() {return textColor;}

	public void setColor(Color newColor) {
	}

	/**
	 * The colour comes from the parent, so it can differ between the front and back side.
	 */
	public void print(Graphics2Wrapper g2, Coordinates coord) {
		if (!(showing && exists)) return;

		double[] pos = coord.transform(vec);

		g2.setColor( parent.getLabelColor(coord) );
		g2.drawString(pos[0], pos[1],
					  xOffset, -yOffset, text);
	}

	/**
	 * Print Label in PostScript format.
	 */
	public void toPS(Coordinates coord, StringBuffer buffer) {
		if (!(showing && exists)) return;

		double[] pos = coord.transform(vec);

		// The PostScript operand order, text then colour, offsets and position, must match the
		// "label" procedure that consumes it.
		// Backslashes and parentheses are escaped, so they stay inside the PostScript string.
		buffer.append("(" + text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") ");
		toPS( parent.getLabelColor(coord), buffer );

		// Coordinates are written with two decimals.
		String pos0 = Measurement.format(pos[0], 2);
		String pos1 = Measurement.format(pos[1], 2);

		buffer.append( xOffset + " " + yOffset + " " +
					   pos0 + " " + pos1 +
					   " label\n" );
	}

	/**
	 * Frees the name so initLabel or setLabel can reuse it.
	 */
	public void releaseLabel() {
		labels.remove(text);
	}

	public String getText() {return text;}

	/**
	 * Cloning is two-step: clone maps this label to an empty copy, and rebuild fills it in once
	 * every copy exists so the parent's copy can be looked up.
	 */
	public void clone(Hashtable cloner) { cloner.put(this, new Label()); }

	public void rebuild(Hashtable copies) {
		Label ls = (Label) copies.get(this);

		ls.parent = (Labelable) copies.get(parent);
		ls.text = text;
		ls.setDisplay(showing);
		ls.xOffset = xOffset;
		ls.yOffset = yOffset;

		((Node) ls.parent).register(ls);
	}

	/**
	 * Expects a "parent" id known to the objects table, a "text" entry, an optional "showing" flag
	 * whose presence alone means visible, and "offsets" holding two integers as written by write.
	 */
	public void read(Hashtable objects, Hashtable attributes) {
		parent = (Labelable) objects.get(attributes.get("parent"));
		((Node) parent).register(this);
		text = (String) attributes.get("text");
		setDisplay( attributes.containsKey("showing"));

		StringTokenizer tokens = new StringTokenizer( (String) attributes.get("offsets"));
		xOffset = intValue(tokens.nextToken());
		yOffset = intValue(tokens.nextToken());
	}

	public void write(PrintStream stream) {
		write(stream, this);
		write(stream, "text", text);
		write(stream, "parent", parent);
		write(stream, "showing", showing);
		stream.println("offsets " + xOffset + " " + yOffset);
	}
}
