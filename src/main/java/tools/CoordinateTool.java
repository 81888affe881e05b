/*
 * A selection tool that, for one picked SpherePoint, adds a heading line naming the point and
 * three indented x, y and z coordinate rows to the canvas and the measurement frame. The rows are
 * registered with the heading. The frame is then shown, the canvas state is pushed and the
 * selection thread is stopped.
 */
package tools;

import plotable.Selectable;
import plotable.SpherePoint;

import ui.Environment;
import ui.ModeMessage;
import ui.SphereCanvas;

public class CoordinateTool
	implements SelectionTool {

	SphereCanvas canvas;
	SpherePoint p;
	int itemsNeeded = 1;
	int items = 0;
	MeasurementFrame frame;

	public CoordinateTool(SphereCanvas sc, MeasurementFrame f, ModeMessage m) {
		this.canvas = sc;
		this.frame = f;

		String s[] = {Environment.messages.getString("coordinates"),
			Environment.messages.getString("coordinatesString1")};

		m.setStrings(s);
	}

	public boolean addSelectable(Selectable s) {
		boolean b = false;
		// Selections that are not points are ignored. Both paths return false, and stillRunning
		// always returns false, because one point finishes the job.
		if (s instanceof SpherePoint) {
			p = (SpherePoint) s;

			TextMeasurement tm = new TextMeasurement(
					Environment.messages.getString("coordinatesOf") + " " +
					p.getLabel().getText() + ":",
					frame);
			canvas.addPlotable(tm);

			XCoordinateMeasurement xcm =
				new XCoordinateMeasurement(p, frame);
			xcm.setIndented(true);
			canvas.addPlotable(xcm);
			tm.register(xcm);

			YCoordinateMeasurement ycm =
				new YCoordinateMeasurement(p, frame);
			ycm.setIndented(true);
			canvas.addPlotable(ycm);
			tm.register(ycm);

			ZCoordinateMeasurement zcm =
				new ZCoordinateMeasurement(p, frame);
			zcm.setIndented(true);
			canvas.addPlotable(zcm);
			tm.register(zcm);

			frame.pack();
			frame.setShowing(true);
			canvas.repaint();

			canvas.getStateManager().pushState();

			p = null;

			// stop the selection thread
			canvas.stopSelectionThread();

			b = false;
		}
		return b;
	}

	public boolean stillRunning() {
		return false;
	}

}
