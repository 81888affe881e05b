/*
 * Contract for nodes that carry a Label: anchor point, snapping of dragged positions,
 * view-dependent colour, registration and first character for automatic names.
 */
package plotable;

import java.awt.Color;

import ui.Coordinates;

public interface Labelable {
	double[] getLabelLocation();
	double[] moveLabelLocation(double[] labelLocation);

	Color getLabelColor(Coordinates cd);

	void register(Node labelLine);
	void unregister(Node labelLine);
	Label getLabel();
	char getFirstPossibleChar();

	void setText(String text);
	void setColor(Color newColor);
}
