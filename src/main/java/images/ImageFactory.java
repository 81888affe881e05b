/*
 * Paints small icons of figures on a unit sphere. getImage picks the figure by type (0 rotation
 * arrow, 1 line, 2 point, 3 plane, 4 arc, 5 circle), and any other value gives an empty
 * transparent image. The selected flag picks stroke width and colours. Figures are built in
 * unit-disc coordinates, where a sphere point is shown by dropping its z, and main_transform maps
 * that disc into pixels. drawShape, placePoint and drawBorder each set their own paint and stroke
 * before drawing, so the cases can call them in any order.
 */
package images;

import static ui.Coordinates.cross;
import static ui.Coordinates.dot;
import static ui.Coordinates.normalize;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import plotable.Node;

import ui.Coordinates;

public class ImageFactory {
	/**
	 * Image size in pixels, which also sets the centre and scale of main_transform.
	 */
	static int width = 46;
	static int height = 46;

	// Sample points on the sphere used by the icons; the circle icon uses points of its own
	static double[] pointA = { -0.6214953271028039, -0.11682242990654201,
			0.7746586850091529 };
	static double[] pointB = { 0.26635514018691575, 0.3411214953271029,
			0.9014937962747219 };

	/**
	 * The icon wraps the BufferedImage before anything is drawn, and later drawing goes into that
	 * same image, so the returned icon shows it.
	 */
	public static ImageIcon getImage(int type, boolean selected) {
		BufferedImage picture =
			new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
		ImageIcon icon = new ImageIcon(picture);

		Graphics2D g = (Graphics2D) picture.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);

		AffineTransform main_transform = new AffineTransform();
		// Maps the unit disc onto the image, leaving a 2 pixel margin.
		main_transform.translate(width / 2.0f, height / 2.0f);
		// With 46 pixels the disc centre lands at (23, 23) and the unit radius becomes 21 pixels,
		// so the border circle runs from pixel 2 to 44.
		main_transform.scale((width / 2.0f) - 2.0f, (height / 2.0f) - 2.0f);

		float alpha = selected ? 0.4f : 0.4f;
		Color background = new Color(1.0f, 1.0f, 1.0f, alpha);
		Stroke main_stroke;

		// Selected icons use a 1.01 stroke and the colours from Node, while unselected ones use a
		// 0.8 stroke and greys.
		if (selected) {
			main_stroke = new BasicStroke(1.01f);
		} else {
			main_stroke = new BasicStroke(.8f);
		}

		Color point_color = selected ? Node.pointColor
									 : new Color(0.6f, 0.6f, 0.6f);
		Color line_color = selected ? Node.lineColor
									: new Color(0.4f, 0.4f, 0.4f);
		Color main_color = selected ? Color.black : new Color(0.2f, 0.2f, 0.2f);
		// These statics are normalised on every call; case 5 declares points of its own, so the
		// other icons do not depend on the order they are built in.
		pointA = Coordinates.normalize(pointA);
		pointB = Coordinates.normalize(pointB);

		Shape s;

		switch (type) {
		case 2: // point
			placePoint(pointA, main_transform, point_color, main_color,
				main_stroke, g);
			drawBorder(main_transform, main_color, main_stroke, g);

			break;

		case 1: // line
			double[] lineStart = new double[] { -0.652, -0.092 };
			double[] lineEnd = new double[] { 0.5, 0.192 };
			// The segment is built along the x axis from 0 to 1, and local_transform maps it onto
			// lineStart to lineEnd. Here dx = 1.152 and dy = 0.284, so it turns by about 0.242
			// radians and scales by about 1.186.
			double dx = lineEnd[0] - lineStart[0];
			double dy = lineEnd[1] - lineStart[1];
			double angle = Math.atan2(dy, dx);
			double length = Math.sqrt((dx * dx) + (dy * dy));
			AffineTransform local_transform = new AffineTransform();
			local_transform.translate(lineStart[0], lineStart[1]);
			local_transform.rotate(angle);
			local_transform.scale(length, length);

			//Draw the line
			s = local_transform.createTransformedShape(new Line2D.Double(
						0.2, 0, 0.8, 0));
			// Only the stretch from 0.2 to 0.8 of the segment is drawn, which leaves gaps around
			// the end markers. The paint set here also fills the arrow.
			g.setPaint(selected ? new Color(0.8f, 0.4f, 0.4f)
								: new Color(0.4f, 0.4f, 0.4f));
			g.draw(main_transform.createTransformedShape(s));

			//Draw the arrow
			GeneralPath arrow = new GeneralPath();
			// In segment units the head runs (0.6, 0), (0.56, 0.08), (0.84, 0), (0.56, -0.08): a
			// notched triangle whose tip at 0.84 points toward lineEnd. The uniform scale keeps
			// its shape.
			Point2D.Float cursor = new Point2D.Float(0.6f, 0);
			arrow.moveTo(cursor.x, cursor.y);
			float zoominzoomout = .04f;
			cursor.x += -1f * zoominzoomout;
			cursor.y += 2f * zoominzoomout;
			arrow.lineTo(cursor.x, cursor.y);
			cursor.x += 7f * zoominzoomout;
			cursor.y += -2f * zoominzoomout;
			arrow.lineTo(cursor.x, cursor.y);
			cursor.x += -7f * zoominzoomout;
			cursor.y += -2f * zoominzoomout;
			arrow.lineTo(cursor.x, cursor.y);
			arrow.closePath();
			s = local_transform.createTransformedShape(arrow);
			g.fill(main_transform.createTransformedShape(s));

			drawBorder(main_transform, main_color, main_stroke, g);
			placePoint(lineStart, main_transform, point_color, main_color,
				main_stroke, g);
			placePoint(lineEnd, main_transform, point_color, main_color,
				main_stroke, g);

			break;

		case 3: // plane
			// location is the unit normal of the great circle through pointA and pointB.
			// other_vector, at right angles to pointA within that circle, is also of unit length,
			// because its two factors are unit vectors at right angles.
			double[] location = cross(pointA, pointB);
			location = normalize(location);

			double[] other_vector = cross(location, pointA);
			double[] third_vector = new double[] { 0, 0, 1 };
			third_vector = cross(location, third_vector);
			third_vector = normalize(third_vector);
			// third_vector lies in the circle and has zero z, so it marks where the circle meets
			// the rim, and the atan2 gives its Arc2D angle. The sine term is negated because an
			// Arc2D point at angle t is (cos t, -sin t). theta2 is pointB's angle found the same
			// way, while pointA sits at 0.
			angle = Math.atan2(-dot(third_vector, other_vector),
					dot(third_vector, pointA));
			angle = Math.toDegrees(angle);
			// plane_transform sends the unit circle to cos t times pointA plus sin t times
			// other_vector, keeping only x and y, which gives the projected great circle.
			AffineTransform plane_transform = new AffineTransform(pointA[0],
					pointA[1], other_vector[0], other_vector[1], 0, 0);

			double theta2 = Math.atan2(-dot(pointB, other_vector),
					dot(pointB, pointA));
			theta2 = Math.toDegrees(theta2);

			// The half-circle from angle - 180 to angle is stroked in line colour and then
			// overdrawn with translucent white, which fades it. The pieces split at 0, theta2 and
			// the rim angle are then stroked in full line colour.
			s = plane_transform.createTransformedShape(new Arc2D.Double(-1, -1,
						2, 2, angle - 180, 180, 0));
			drawShape(s, main_transform, line_color, main_stroke, g);
			drawShape(s, main_transform, background, main_stroke, g);
			drawShape(plane_transform.createTransformedShape(
					new Arc2D.Double(-1, -1, 2, 2, theta2, angle - theta2, 0)),
				main_transform, line_color, main_stroke, g);
			drawShape(plane_transform.createTransformedShape(
					new Arc2D.Double(-1, -1, 2, 2, 0, theta2, 0)),
				main_transform, line_color, main_stroke, g);
			drawShape(plane_transform.createTransformedShape(
					new Arc2D.Double(-1, -1, 2, 2, angle - 180, -180 - angle, 0)),
				main_transform, line_color, main_stroke, g);

			drawBorder(main_transform, main_color, main_stroke, g);
			placePoint(pointA, main_transform, point_color, main_color,
				main_stroke, g);
			placePoint(pointB, main_transform, point_color, main_color,
				main_stroke, g);

			break;

		case 4: // arc
			// Uses the same frame as the plane case: the arc starts at pointA (angle 0) and its
			// extent is pointB's Arc2D angle, so only the stretch between the two points is drawn.
			angle = Math.atan2(-dot(pointB,
						cross(normalize(cross(pointA, pointB)),
							pointA)),
					dot(pointB, pointA));
			angle = Math.toDegrees(angle);
			s = new AffineTransform(pointA[0], pointA[1],
					cross(normalize(cross(pointA, pointB)), pointA)[0],
					cross(normalize(cross(pointA, pointB)), pointA)[1], 0, 0)
					.createTransformedShape(new Arc2D.Double(-1, -1, 2, 2, 0,
						angle, 0));
			drawShape(s, main_transform, line_color, main_stroke, g);
			drawBorder(main_transform, main_color, main_stroke, g);
			placePoint(pointA, main_transform, point_color, main_color,
				main_stroke, g);
			placePoint(pointB, main_transform, point_color, main_color,
				main_stroke, g);

			break;

		case 5: // circle
			// These locals hide the static points, so this case neither reads nor changes them.
			double[] pointA = new double[] { -.5140186915887852, .0981308411214954,
					.8521473597436896 };
			double[] pointB = new double[] { .10280373831775691, -.21028037383177567,
					.9722209397914976 };
			pointA[0] *= .9;
			pointA[1] *= .9;
			// Shrinking x and y by 0.9 and recomputing z as the non-negative root keeps pointA on
			// the unit sphere.
			pointA[2] = Math.sqrt(1 - (pointA[0] * pointA[0]) -
					(pointA[1] * pointA[1]));

			double angleA = Coordinates.angle(pointA, pointB);

			// plane and other_vector are both perpendicular to pointA. plane_transform therefore
			// draws a circle of radius sin(angleA), centred at cos(angleA) times pointA, in a
			// plane at right angles to pointA. The result is a circle on the sphere around pointA
			// with angular radius angleA, projected by dropping z.
			double[] plane = normalize(cross(pointA, pointB));
			other_vector = cross(plane, pointA);

			plane_transform = new AffineTransform(other_vector[0],
					other_vector[1], plane[0], plane[1],
					Math.cos(angleA) * pointA[0], Math.cos(angleA) * pointA[1]);

			double r = Math.sin(angleA);

			s = plane_transform.createTransformedShape(new Ellipse2D.Double(-r,
						-r, 2 * r, 2 * r));
			drawShape(s, main_transform, line_color, main_stroke, g);

			drawBorder(main_transform, main_color, main_stroke, g);
			placePoint(pointA, main_transform, point_color, main_color,
				main_stroke, g);
			placePoint(pointB, main_transform, point_color, main_color,
				main_stroke, g);

			break;

		case 0: // rotation arrow
			// The arc is tilted 30 degrees and squashed to 0.3 of its height, so the track is a
			// flat ellipse running from Arc2D angle -60 to -140.
			AffineTransform at = new AffineTransform();
			at.rotate(Math.PI / 6);
			at.scale(1, .3);

			s = new Arc2D.Double(-1, -1, 2, 2, -60, -80, 0);
			g.setPaint(selected ? new Color(0.8f, 0.4f, 0.4f)
								: new Color(0.4f, 0.4f, 0.4f));
			g.draw(main_transform.createTransformedShape(at
					.createTransformedShape(s)));

			// The point (cos 60°, sin 60°) is the arc's start at Arc2D angle -60, carried into
			// pixel coordinates. The head is built there in pixels and filled without
			// main_transform.
			Point2D.Double point = (Point2D.Double) at.transform(new Point2D.Double(Math
						.cos(2 * Math.PI / 6), Math.sin(2 * Math.PI / 6)), null);
			point = (Point2D.Double) main_transform.transform(point, null);
			arrow = new GeneralPath();
			arrow.moveTo((float) point.x, (float) point.y);

			AffineTransform transform = new AffineTransform();
			double theta = 20;
			transform.rotate(Math.toRadians(theta));

			// Rotating by -20 degrees, adding the pixel offsets, then rotating back by 20 degrees
			// keeps the tip in place and turns each offset by 20 degrees. This gives a head about
			// 7 pixels long.
			AffineTransform transformb = new AffineTransform();
			transformb.rotate(Math.toRadians(-theta));
			point = (Point2D.Double) transformb.transform(point, null);
			point.x += -1;
			point.y += 2;
			Point2D.Double rotated = (Point2D.Double) transform.transform(point, null);
			arrow.lineTo((float) rotated.x, (float) rotated.y);
			point.x += 7;
			point.y += -2;
			rotated = (Point2D.Double) transform.transform(point, null);
			arrow.lineTo((float) rotated.x, (float) rotated.y);
			point.x += -7;
			point.y += -2;
			rotated = (Point2D.Double) transform.transform(point, null);
			arrow.lineTo((float) rotated.x, (float) rotated.y);
			arrow.closePath();
			g.fill(arrow);
			drawBorder(main_transform, main_color, main_stroke, g);

			break;

		default:
			break;
		}

		return icon;
	}

	/**
	 * Sets stroke and paint first, so no state from an earlier call carries over to this shape.
	 */
	public static void drawShape(Shape s, AffineTransform transform, Color c,
		Stroke stroke, Graphics2D g) {
		g.setStroke(stroke);
		g.setPaint(c);
		g.draw(transform.createTransformedShape(s));
	}

	/**
	 * Only x and y of the sphere point are used. The marker is 4.02 pixels across in image pixels,
	 * so its size does not follow the transform's scale. It is filled and then outlined.
	 */
	public static void placePoint(double[] point, AffineTransform transform,
		Color point_color, Color main_color, Stroke stroke, Graphics2D g) {
		Point2D.Double point_location = new Point2D.Double(point[0], point[1]);
		point_location = (Point2D.Double) transform.transform(point_location, null);

		Ellipse2D.Double ellipse = new Ellipse2D.Double(point_location.getX() -
				2.01, point_location.getY() - 2.01, 4.02, 4.02);
		g.setPaint(point_color);
		g.fill(ellipse);
		g.setPaint(main_color);
		g.setStroke(stroke);
		g.draw(ellipse);
	}

	/**
	 * The unit circle drawn through transform is the rim of the sphere.
	 */
	public static void drawBorder(AffineTransform transform,
		Color main_color, Stroke main_stroke, Graphics2D g) {
		g.setPaint(main_color);
		g.setStroke(main_stroke);
		g.draw(transform.createTransformedShape(new Ellipse2D.Double(-1, -1, 2, 2)));
	}
}
