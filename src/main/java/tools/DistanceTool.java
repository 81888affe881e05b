/*
 * A two-pick selection tool: the first SpherePoint fills p1 and the second fills p2. On the second
 * pick it builds a DistanceMeasurement, shows it and adds it to the canvas, then resets and stops
 * the selection thread.
 */
package tools;

import plotable.Selectable;
import plotable.SpherePoint;

import ui.Environment;
import ui.ModeMessage;
import ui.SphereCanvas;

public class DistanceTool
	implements SelectionTool {

	SphereCanvas canvas;
	SpherePoint p1;
	SpherePoint p2;
	int itemsNeeded = 2;
	int items = 0;
	MeasurementFrame frame;

	public DistanceTool(SphereCanvas sc, MeasurementFrame f, ModeMessage m) {
		this.canvas = sc;
		this.frame = f;

		String s[] = {Environment.messages.getString("distance"),
			Environment.messages.getString("distanceString1")};
		m.setStrings(s);
	}

	public boolean addSelectable(Selectable s) {
		boolean b = false;
		if (s instanceof SpherePoint) {
			if (p1 == null) {
				p1 = (SpherePoint) s;
				// Only the first pick returns true; picking the same point twice fills both slots
				// with it.
				b = true;
			} else if (p2 == null)
				p2 = (SpherePoint) s;

			items++;

			if (items == itemsNeeded) {
				DistanceMeasurement dm =
					new DistanceMeasurement(p1, p2, frame);
				frame.pack();
				frame.setShowing(true);
				canvas.addPlotable(dm);
				canvas.repaint();

				canvas.getStateManager().pushState();
				p1 = null;
				p2 = null;
				items = 0;

				// stop the selection thread
				canvas.stopSelectionThread();
			}
		}
		return b;
	}

	public boolean stillRunning() {
		// True while exactly one point is held.
		return items > 0 && items < itemsNeeded;
	}

}
