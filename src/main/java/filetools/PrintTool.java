package filetools;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import ui.SphereCanvas;

/**
 * Prints a SphereCanvas as one page, with the sphere centred and scaled to fit the imageable area.
 */
public class PrintTool implements Printable {
	SphereCanvas canvas;

	/**
	 * Creates a new PrintTool object and prints the canvas if the user
	 * confirms the print dialog.
	 */
	public PrintTool(SphereCanvas canvas) {
		this.canvas = canvas;

		// Printing starts from the constructor, so building a PrintTool opens the dialog at once;
		// a printer failure is only written to standard output.
		PrinterJob job = PrinterJob.getPrinterJob();

		job.setPrintable(this);

		if (job.printDialog()) {
			try {
				job.print();
			} catch (PrinterException e) {
				System.out.println(e);
			}
		}
	}

	public int print(Graphics g, PageFormat pf, int pageIndex) {
		// Everything fits on one page, so any index above zero ends the job.
		if (pageIndex != 0) {
			return Printable.NO_SUCH_PAGE;
		}

		Graphics2D g2 = (Graphics2D) g;
		double x = pf.getImageableX();
		double xsize = pf.getImageableWidth();
		double y = pf.getImageableY();
		double ysize = pf.getImageableHeight();
		AffineTransform transform = g2.getTransform();
		// Moves the origin to the centre of the imageable area, where the canvas draws its unit
		// sphere.
		transform.translate(x + (xsize / 2), y + (ysize / 2));
		g2.setTransform(transform);

		AffineTransform localTransform = new AffineTransform();
		// Radius of the unit sphere in page units, kept 25 units inside the shorter side.
		double s = (Math.min(xsize, ysize) / 2) - 25;

		localTransform.scale(s, s);

		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
			RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		canvas.print(g2, localTransform);

		return Printable.PAGE_EXISTS;
	}
}
