package plotable;

import filetools.Graphics2Wrapper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.io.PrintStream;
import java.util.Hashtable;

import tools.Measurement;
import tools.StrokeEditCanvas;

import ui.Coordinates;
import ui.SphereCanvas;

  public class LineSegment extends AbstractLine implements Labelable, Selectable, OneDimensional, Moveable
/*
A LineSegment is an AbstractLine constructed from two SpherePoints, p1 and p2.
A normal line (not a diameter) determines two great circle LineSegments.
The wrinkle here is that the default LineSegment is shorter than pi, so that
we need some way of keeping track of LineSegments longer than pi. To that
end:
  1. There is an instance variable 'angle' that keeps track of the angle between
     p1 and p2 (negative when the segment is longer than pi)
  2. a boolean 'longerThanPi' so we know if it has been flipped
  */
  {
    // the angle between p1 and p2 in radians.
    double angle; // set in update

    // How close (in pixels) we have to be to select this object
    int tolerance = 2;

    // location of the label in 3-space
    double[] labelLocation;

    // is this segment longer than pi? It will initially be
    // drawn the other way around the sphere.
    boolean longerThanPi = false;

    // is the point between p1 and p2 inside the depiction
    // of the circle 
    boolean inside = false;

    // the sphere canvas where we're paintin' ...
    SphereCanvas canvas;

    // the angle on the circle of the label location.
    // Starts a third of the way along (unless it's moved) and is
    // clamped to the segment if the line is flopped.
    double labelAngle;

    // has the user moved the label? If so, then don't reset
    // it to the default angle.
    boolean labelMoved = false;

    // this usually doesn't happen, but what if you are trying
    // to reflect a line which is the image of another one? Then
    // if you reflect by the line and the original
    // line moves, you want its image to move too.
    LineSegment originalSegment = null;

    // mapping from the plane of the arc to the sphere's x-y plane
    AffineTransform transform;

    // shapes that we use for drawing
    // when the line is in front
    Shape[] frontArcs;
    
    /** unit vector in the z-direction: use for computing a transform
     *  that takes us into the x-y plane. Used in plotting */
    static double[] northPole = {0.0,0.0,1.0};

    // **************************************************************
    // constructor(s)
    // **************************************************************
    public LineSegment()
    { /**
       * Constructor with no parameters gives an empty LineSegment
       * for use in read.
       */
      frontArcs = new Shape[2];
    }

    public LineSegment(SpherePoint p1, SpherePoint p2, SphereCanvas canvas)
    /**
     * Constructor taking two SpherePoints and
     * building the other attributes inside.
     */
    {
      super(p1, p2);
      this.canvas = canvas;
      update();
      label = new Label(this);
      frontArcs = new Shape[2];
    }

    public LineSegment(SpherePoint p1, SpherePoint p2, SphereCanvas canvas, 
        LineSegment ls)
    /**
     * Make a LineSegment from two SpherePoints which is the reflection of
     * a given line segment.
     */
    {
      this(p1, p2, canvas);
      originalSegment = ls;
      originalSegment.register(this);
    }

    // **************************************************************
    // overriding operations from parent class
    // **************************************************************
    public void update()
      /**
       * Compute the angle between two points specified in three coordinates.
       */
    {
      // Skip the recomputation unless updateNow allows it; the flag is cleared before any work, so
      // a segment reached again through its kids is not updated twice in one pass.
      if ( !updateNow() ) return;
      setOutOfDate(false);
      exists = p1.exists() && p2.exists();
      if ( exists )
      {
        // get the starting point
        from = p1.getVector();

        // get the normal vector
        double[] cross = Coordinates.cross(from, p2.getVector());

        // start fixing it if there's something wrong
        // will happen if the points are exactly opposite
        if ( isZero(cross) )
        {
          // The endpoints are exactly opposite, so any great circle through them will do; if a
          // normal already exists, keep that plane so the segment does not jump to a new circle.
          if (normal == null )
          {
            // find one not parallel to it.
            cross = 
              Coordinates.cross(from,(new double[] {1.0, 0.0, 0.0}));
            // hmmmm ...
            if (isZero(cross) )
              cross = 
                Coordinates.cross(from,(new double[] {0.0, 1.0, 0.0}));
          }
          else
            // compute an arbitrary vector perpendicular to normal
            cross =
              Coordinates.cross(Coordinates.cross(from, normal), from);
        }
        // The normal is a unit vector from here on; from, normal and to make a right-handed
        // orthonormal frame, and the arc runs from p1 toward the to direction.
        normal = Coordinates.normalize(cross);

        //get the orthogonal vector in the plane
        to = Coordinates.cross(normal, from);

        // when the endpoints are nearly opposite, watch whether the
        // antipode of p2 passes close to p1 on screen; leaving that
        // neighbourhood flips which way round the segment goes
        if ( (angle = Coordinates.angle(from, p2.getVector()) ) >2.0)
        {
          // The check works in screen pixels: p2 is negated to its antipode and compared with p1
          // on the canvas.
          Coordinates coordinates = canvas.getCoordinates();
          float[] low = coordinates.toPix(coordinates.transform(from));
          double[] middleTransformed = 
            coordinates.transform( p2.getVector());
          for (int i = 0; i < 3; i++)
            middleTransformed[i] *= -1.0;
          float[] middle = coordinates.toPix(middleTransformed);
          float dx, dy; // differences between high/low and middle
          dx = low[0] - middle[0];
          dy = low[1] - middle[1];
          // This compares squared pixel distance, so 9.0 means within 3 pixels of the antipode of
          // p2.
          if (dx * dx + dy * dy < 9.0f)
          {
            inside = true; 
          }
          else
          {
            // The segment flips only on leaving the 3-pixel zone after having been inside it, so
            // it flips once each time an endpoint is dragged through the antipode of the other.
            if (inside)
              // if you arrive and depart from the interior,
              // then reset flop
              longerThanPi = !longerThanPi;
            inside= false;
          }
        }
        // check to see if we came as an image of another line
        // if so, then the long is the same as for that one
        if (originalSegment != null)
          longerThanPi = originalSegment.getLongerThanPi();
        // A long segment takes a negative angle in (-2pi, 0]; for example a short angle of 2.0
        // becomes 2.0 - 2pi, about -4.28.
        if (longerThanPi)
          angle = angle - 2*Math.PI;
        // if the label hasn't been moved, spread it out
        if ( !labelMoved )
          labelAngle = angle / 3.0;
        else
        {
          // A moved label keeps its angle but is mirrored to the sign of the current direction and
          // clamped to the segment, so after a flip it stays between the endpoints.
          if ( longerThanPi ) 
          {
            if (labelAngle > 0.0) labelAngle = -1.0 * labelAngle;
            if (labelAngle < angle) labelAngle = angle;
          }
            else // not longer than pi
            {
              if (labelAngle < 0.0) labelAngle = -1.0 * labelAngle;
              if (labelAngle > angle) labelAngle = angle;
            }
        }
        p2.getVector();
      }
      // This runs even when the segment does not exist, so dependants always get the chance to
      // update.
      updateKids();
    }

    /**
     * This must run before plotFront on every frame, because it fills frontArcs, which plotFront
     * draws.
     */
    public void plotBack(Coordinates coords)
    // Draw the part of the arc in the back; keep the front parts for plotFront.
    {
      // Draw only if supposed to.
      if ( !showing || !exists ) return;

      Graphics2D graphics = coords.getGraphics();

      // let's make a transform matrix first off
      double[] newVec = coords.transform(normal);
      double newAngle =this.angle;
      // For a long segment, both the normal and the angle are negated; the arc is then drawn with
      // a positive sweep around the reversed normal.
      if (longerThanPi)
      {
        newAngle = -1.0 * newAngle;
        newVec = new double[] {-newVec[0], -newVec[1], -newVec[2]};
      }
      double[] projectedArcStart = Coordinates.cross (northPole, newVec);
      frontArcs[0] = null;
      frontArcs[1] = null;

      // The normal points straight along the z axis, so the great circle is the outline of the
      // sphere, and one unit-circle arc is enough; a later frame then sees transform as null.
      if (isZero(projectedArcStart))
      {
        double endAngle;
        // Here from is used untransformed, so this start angle holds only while the view does not
        // rotate points about the z axis.
        double startAngle = Math.atan2(from[1],from[0]);
        if ( newVec[2]  > 0.0 )
        {
          endAngle = startAngle+newAngle;
        }
        else
        {
          endAngle = startAngle;
          startAngle = startAngle - newAngle;
        }
        endAngle = endAngle * 180 / Math.PI;
        startAngle = startAngle * 180 / Math.PI;
        transform = null; 
        // Arc2D measures angles counter-clockwise with y pointing up, so the angles are negated to
        // match the y-down convention used here.
        frontArcs[0] = new Arc2D.Double(
            -1.0, -1.0, 2.0, 2.0, 
            -endAngle, endAngle-startAngle,
            Arc2D.OPEN);
        return;
      }
      projectedArcStart = Coordinates.normalize(projectedArcStart);
      //need to ensure this order so it stays with from going in increasing-angle dir
      double[] projectedArcEnd = Coordinates.cross(newVec, projectedArcStart);

      // This maps the unit circle onto the arc's plane as seen in the x-y plane: circle x goes
      // along projectedArcStart and circle y along projectedArcEnd.
      transform = new AffineTransform(
          projectedArcStart[0], projectedArcStart[1],
          projectedArcEnd[0], projectedArcEnd[1],
          0.0,0.0 ); // no translation.

      double[] startPointTransformed = coords.transform(from);
      double x, y;
      x = Coordinates.dot(projectedArcStart, startPointTransformed);
      y = Coordinates.dot(projectedArcEnd, startPointTransformed);
      double currentAngle = Math.atan2(y,x); 
      double stopAngle =  currentAngle+newAngle;
      // in radians; we want it in degrees before we're done

      // let's arc it
      double temp;
      double[] vec = new double[3];
      // The sweep is cut at each multiple of 180 degrees, for example 100 to 400 becomes 100-180,
      // 180-360 and 360-400; each piece then lies fully in front of or fully behind the x-y plane.
      for (currentAngle = Math.toDegrees(currentAngle),
          stopAngle     = Math.toDegrees(stopAngle);
          currentAngle < stopAngle;
          currentAngle = temp)
      {
        // If currentAngle falls exactly on a multiple of 180, the next boundary is still 180
        // higher, so the loop always moves forward.
        temp = Math.min( (Math.floor(currentAngle/180.)+1.)*180.,
            stopAngle);
        // they might be close together; skip
        if (temp - currentAngle < 0.000001) continue;

        // in new coordinates; expect 2 of these
        Shape arc = new Arc2D.Double(
            -1.0, -1.0, 2.0, 2.0, -temp, temp-currentAngle,
            Arc2D.OPEN);

        Shape newArc = transform.createTransformedShape(
            arc);

        // have to initialize the vector z coordinate, so take avg
        // of starting and finishing angle
        double midAngle = 0.5 * Math.toRadians( currentAngle+temp);
        double sin = Math.sin( midAngle );
        double cos = Math.cos( midAngle );
        for (int i = 0; i < 3; i++)
          vec[i] = cos * projectedArcStart[i] + sin * projectedArcEnd[i];
        // Only the midpoint's depth is tested, which is enough because each piece lies wholly on
        // one side of z = 0.
        if (vec[2] < 0.0)
        { // draw it

          // Back pieces are drawn at once in the normal color, while front pieces are only stored
          // here.
          graphics.setPaint(color);
          graphics.setStroke(stroke);
          graphics.draw(
              coords.getTransform().createTransformedShape(newArc));
        }
        else // put it in our shape array
          // skip the extra check for the array overflowing
          if (frontArcs[0] == null)
            frontArcs[0] = newArc;
          else
            frontArcs[1] = newArc;
      }
    } // plotBack


  // **************************************************************

    public void plotFront(Coordinates coordinates)
    /**
     * Redraw the arc that is in the front
     * This is to preserve the fact that the foreground
     * lines must be drawn last.
     */
    {
      // Draw only if supposed to.
      if ( !showing || !exists ) return;
      Graphics2D graphics = coordinates.getGraphics();

      // frontArcs holds the shapes left by the last plotBack call for these same coordinates.
      graphics.setStroke(stroke);
      graphics.setPaint(color);
      if ( frontArcs[0] != null)
        graphics.draw(
            coordinates.getTransform().createTransformedShape(
              frontArcs[0]));
      if ( frontArcs[1] != null)
        graphics.draw(
            coordinates.getTransform().createTransformedShape(
              frontArcs[1]));
    } // plotFront
    

  // **************************************************************

    public void toPS(Coordinates coordinates, StringBuffer sb)
    /*
     * Draw the arc.
     * Case exact identity, draw front and back.
     * Front and back are color color and backColor.
     */
    {
      // Draw only if supposed to.
      if ( !showing || !exists ) return;
      // Every path out of this method writes a matching grestore for this gsave.
      sb.append("gsave\n"); // so we can undo the change in line thickness
      sb.append(stroke.getLineWidth()+" setlinewidth\n");
      // limited to one dash pattern for now ...
      float[] dash = stroke.getDashArray();
      // Only the first two entries of the dash array are written, so the array must hold at least
      // two values.
      if ( dash != null ) 
        sb.append("[ "+dash[0]+" "+dash[1]+" ] 0 setdash\n");


      // let's make a transform matrix first off
      double[] newVec = coordinates.transform(normal);
      // Here the sweep is always positive; for a long segment, the direction comes from the
      // swapped cross product below rather than from negating the normal.
      double newAngle =Math.abs(this.angle);
      double[] projectedArcStart = Coordinates.cross (northPole, newVec);
      if (longerThanPi)
      {
        for (int i = 0; i < 0; i++)
          newVec[i] = -1.0 * newVec[i];
      }

      if (isZero(projectedArcStart))
      {
        // we're in the identity case; draw front
        // and back separately
        toPS(color, sb);
        double endAngle;
        double startAngle = Math.atan2(from[1],from[0]);
        if ( newVec[2]  > 0.0)
        {
          endAngle = startAngle+newAngle;
        }
        else
        {
          endAngle = startAngle;
          startAngle = startAngle + newAngle;
        }
        endAngle = endAngle * 180 / Math.PI;
        startAngle = startAngle * 180 / Math.PI;
        String start = Measurement.format(startAngle, 3);
        String end   = Measurement.format(endAngle, 3);
        // this is the arc at the back
        sb.append("gsave setrgbcolor 0 0 1 "+start+ " "+ end+" arc closepath\n");
        sb.append("std setmatrix stroke grestore\n");
        sb.append("grestore\n");// to undo setting of line width
        return;
      }
      projectedArcStart = Coordinates.normalize(projectedArcStart);
      //need to ensure this order so it stays with from going in increasing-angle dir
      double[] projectedArcEnd;
      // For a long segment, swapping the cross product reverses the circle's second axis, so a
      // positive sweep runs the long way round.
      if (longerThanPi)
        projectedArcEnd = Coordinates.cross(projectedArcStart, newVec );
      else
        projectedArcEnd = Coordinates.cross(newVec, projectedArcStart);

      // The names follow the PostScript matrix order written below: the start axis comes first,
      // then the end axis.
      String m00 = Measurement.format(projectedArcEnd[0], 3);
      String m01 = Measurement.format(projectedArcEnd[1], 3);
      String m10 = Measurement.format(projectedArcStart[0], 3);
      String m11 = Measurement.format(projectedArcStart[1], 3);
      // set up the marching arcs and go ...
      double temp;
      double[] startPointTransformed = coordinates.transform(from);
      double x, y;
      x = Coordinates.dot(projectedArcStart, startPointTransformed);
      y = Coordinates.dot(projectedArcEnd, startPointTransformed);
      double currentAngle = Math.atan2(y,x); 
      double maxangle =  (currentAngle+newAngle) * 180 / Math.PI; 
      currentAngle = currentAngle * 180 / Math.PI;


      // let's arc it
      double[] vec = new double[3];
      while (currentAngle < maxangle)
      {
        // The arc is split at multiples of 180 degrees, in the same way as in plotBack, so each
        // piece is wholly in front or wholly behind.
        temp = Math.min( (Math.floor(currentAngle/180.)+1.)*180.,
            maxangle);
        double midAngle = (currentAngle+temp) / 2.0 * Math.PI / 180.0;
        double sin = Math.sin( midAngle );
        double cos = Math.cos( midAngle );
        String s, t; // s <= t
        s = Measurement.format(currentAngle, 3);
        t = Measurement.format(temp, 3);

        for (int i = 0; i < 3; i++)
          vec[i] = cos * projectedArcStart[i] + sin * projectedArcEnd[i];

        if (vec[2] < 0.0)
        {
          // draw it
          toPS(backColor, sb);
        }
        else
        {
          toPS(color, sb);
        }

        sb.append("1 "); // scale
        // Each line writes, in order, the radius, the start and end angles in degrees, and a
        // six-entry matrix, as operands for the ca procedure.
        sb.append(s+" "+t+" [ "+ m10+ " "+m11+" "+m00+" "+m01+" 0 0 ] ca\n");

        currentAngle = temp;
      }
      sb.append("grestore\n"); // to undo setting of line width
    } // toPS

    // **************************************************************
    public void print(
        Graphics2Wrapper graphics,
        Coordinates coordinates)
    /**
     * Print the arc (front and back)
     * Case exact identity, draw front and back.
     * Front and back are color color and backColor.
     */
    {
      // Draw only if supposed to.
      if ( !showing || !exists ) return;

      // let's make a transform matrix first off
      double[] newVec = coordinates.transform(normal);
      // This uses the same positive sweep and axis swap as in toPS, so printed output follows the
      // PostScript path and not the screen path.
      double newAngle =Math.abs(this.angle);
      double[] projectedArcStart = Coordinates.cross (northPole, newVec);
      if (longerThanPi)
      {
        for (int i = 0; i < 0; i++)
          newVec[i] = -1.0 * newVec[i];
      }

      if (isZero(projectedArcStart))
      {
        // we're in the identity case; draw front
        // and back separately
        graphics.setColor(color);
        double endAngle;
        double startAngle = Math.atan2(from[1],from[0]);
        if ( newVec[2]  > 0.0)
        {
          endAngle = startAngle+newAngle;
        }
        else
        {
          endAngle = startAngle;
          startAngle = startAngle + newAngle;
        }
        endAngle = endAngle * 180 / Math.PI;
        startAngle = startAngle * 180 / Math.PI;
        graphics.grestore();
        graphics.drawArc(1.0,-endAngle,-startAngle);
        return;
      }
      projectedArcStart = Coordinates.normalize(projectedArcStart);
      //need to ensure this order so it stays with from going in increasing-angle dir
      double[] projectedArcEnd;
      if (longerThanPi)
        projectedArcEnd = Coordinates.cross(projectedArcStart, newVec );
      else
        projectedArcEnd = Coordinates.cross(newVec, projectedArcStart);

      // set up the marching arcs and go ...
      double temp;
      double[] startPointTransformed = coordinates.transform(from);
      double x, y;
      x = Coordinates.dot(projectedArcStart, startPointTransformed);
      y = Coordinates.dot(projectedArcEnd, startPointTransformed);
      double currentAngle = Math.atan2(y,x); 
      double maxangle =  (currentAngle+newAngle) * 180 / Math.PI; 
      currentAngle = currentAngle * 180 / Math.PI;

      // let's arc it
      double[] vec = new double[3];
      while (currentAngle < maxangle)
      {
        temp = Math.min( (Math.floor(currentAngle/180.)+1.)*180.,
            maxangle);
        double midAngle = (currentAngle+temp) / 2.0 * Math.PI / 180.0;
        double sin = Math.sin( midAngle );
        double cos = Math.cos( midAngle );

        for (int i = 0; i < 3; i++)
          vec[i] = cos * projectedArcStart[i] + sin * projectedArcEnd[i];

        if (vec[2] < 0.0)
        {
          // draw it
          graphics.setColor(backColor);
        }
        else
        {
          graphics.setColor(color);
        }
        // Here grestore comes before concatenate, so each piece starts from the restored state and
        // only one arc transform is in force at a time.
        graphics.grestore();

        graphics.concatenate(projectedArcStart[0],projectedArcStart[1],
            projectedArcEnd[0],projectedArcEnd[1],
            0.0,0.0);

        // The angles are negated and passed end first, matching the y-down orientation used by
        // plotBack.
        graphics.drawArc(1.0,-temp,-currentAngle);

        currentAngle = temp;
      }
    } // print

    public void setSphereCanvas(SphereCanvas canvas)
    {
      this.canvas = canvas;
      return;
    }


    // *************************************************************
    public double[] getLabelLocation()
    /**
     * Get the point on the line segment at the label angle.
     * Require update to have been called appropriately before.
     */
    {
      // Since from and to are orthonormal, cos·from + sin·to is a unit vector on the great circle
      // at angle labelAngle from p1.
      double c, s;
      c = Math.cos(labelAngle);
      s = Math.sin(labelAngle);
      double[] ll = new double[3];
      for (int i = 0; i < 3; i++)
        ll[i] = c * from[i] + s * to[i];
      labelLocation = ll;
      return ll;
    } // getLabelLocation

    // *************************************************************
    //
    public double[] moveLabelLocation(double[] rawPoint)
    /**
     * Move the label to the given location, but snap it to the
     * little line between the two points.
     */
    {
      // Once set, this stops update from putting the label back at a third of the segment.
      labelMoved = true;
      // normalize and get the location
      double[] loc = getClosestPoint(rawPoint);
      // parameterize it angularly along the path
      double a, b;
      a = Coordinates.dot(loc, from);
      b = Coordinates.dot(loc, to);
      // The angle is measured in the from/to frame, in the range (-pi, pi].
      labelAngle = Math.atan2(b,a);
      if (longerThanPi)
      {
        // For a long segment, the angle is moved into (-2pi, 0]; a point past either end snaps to
        // the nearer endpoint, with the midpoint of the gap, angle/2 - pi, as the cut-off.
        if (labelAngle > 0.0)
          labelAngle = labelAngle - 2 * Math.PI;
        // check whether we went beyond the endpoints
        if (labelAngle < angle)
          labelAngle = labelAngle < (angle/2.0)- Math.PI ?
            0.0 : angle;
      }
      else // not longer than pi
      {
        // For a short segment, the angle is moved into [0, 2pi); anything beyond angle snaps to p2
        // if it is nearer than angle/2 + pi, and to p1 otherwise.
        if (labelAngle < 0.0) 
          labelAngle = labelAngle + 2 * Math.PI;
        // from 0 to angle
        if (labelAngle > angle)
          labelAngle = labelAngle > (angle/2.0) + Math.PI ?
            0.0 : angle;
      }
      return loc;
    } // moveLabelLocation

    public Color getLabelColor(Coordinates coord)
    /** Get the color of the label, based on 
     *  whether it is in the front or back. */
    {
      double z;
      // With no coordinates there is no depth to test, so the front color is used.
      if (coord == null) return color;
      z = coord.transform(getLabelLocation())[2];
      return z < 0? backColor : color;
    } // getLabelColor

    public Label getLabel()
      // my label object
    {
      return label;
    } // getLabel

    public SpherePoint getP1()
    {
      return p1;
    } // getP1

    public SpherePoint getP2()
    {
      return p2;
    } // getP2

    public double getAngle()
    {
      return angle;
    } // getAngle
    
    public boolean getLongerThanPi()
    {
      return longerThanPi;
    } // getLongerThanPi
    
    public void setLongerThanPi(boolean b)
    {
      // A reflected image takes its direction from its original during update, so setting it here
      // would be overwritten anyway.
      if (originalSegment != null) return;
      longerThanPi = b;
      update();
    } // setLongerThanPi
    
    public void toggleLongerThanPi()
    /**
     * Switch which of the possible LineSegments connecting
     * these two objects is being referred to, then update.
     */
    {
      longerThanPi = !longerThanPi;
      update();
    } // toggleLongerThanPi

    public boolean isOn(double[] point)
      // Contained within the angle?
      // assume already on the sphere
    {
      // 0.001 is the largest allowed distance from the circle's plane, measured along the unit
      // normal.
      double error = 0.001;
      
      if (
          Math.abs(Coordinates.dot(point, normal)) 
          > error) return false;
          double transformedAngle = 
          Math.atan2(Coordinates.dot(point, to), Coordinates.dot(point, from));

          if (!longerThanPi)
          {
            // normalize to positive
            if (transformedAngle < 0.0)
              transformedAngle = transformedAngle + 2 * Math.PI;
            // The endpoints themselves are excluded: the test is strictly inside (0, angle) for a
            // short segment, and inside (angle, 0) for a long one.
            return  transformedAngle < angle;
          }
          else
          {
            transformedAngle = 
              transformedAngle > 0.0 ?
              transformedAngle - 2.0 * Math.PI :
              transformedAngle;
            return transformedAngle > angle;
          }
    } // isOn

    // A hit counts on the front-facing part of the line, or on the
    // back part when control is held down.
    public boolean hit(int x, int y, Coordinates coord, MouseEvent e)
    /*
     * Find distance to all the short pieces the arc is split into.
     */
    {
      // not drawn, not there.
      if (!showing || !exists) return false;

      // The arc is sampled at gridsize equal steps; a negative angle walks the long way round.
      double step = angle / gridsize;
      double theta = step;
      // get the start and transform into pixels
      float[] last = coord.toPix(coord.transform(from));

      double[] vec = new double[3];
      for (int i = 1; i<= gridsize; i++)
      {
        double sin = Math.sin(theta);
        double cos = Math.cos(theta);
        for (int j = 0; j < 3; j++)
          vec[j] = cos * from[j] + sin * to[j];
        theta = theta + step;
        double[] pnew = coord.transform(vec);
        float[] pix = coord.toPix(pnew);
        // Control decides which side counts: without it only front pieces, z >= 0, can be hit, and
        // with it only back pieces.
        if ( 
            closeToSegment(last[0], last[1], pix[0],pix[1], x, y, 
              tolerance)
          )
          // is it in front?
          if ((pnew[2] >= 0.0) && !e.isControlDown())
            return true;
          else if ((pnew[2] < 0.0) && e.isControlDown())
            return true;

        last = pix;
      }
      return false;

    } //  hit

    /**
     * Swing a segment between opposite points so that it passes
     * through the point under the mouse.
     */
    public void moveTo(int x, int y,
        Coordinates coord, MouseEvent e)
    {
      // only segments between opposite points can be swung around
      if (!isZero(Coordinates.cross(p1.getVector(), p2.getVector())))
        return;

      // get the vector of the new point
      double[] newPoint = coord.fromPix(x,y);
      // Control reflects the point to the back hemisphere, so a swing can be aimed through the
      // hidden side.
      if (e.isControlDown())
      {
        newPoint[2] = -1.0 * newPoint[2];
      }
      newPoint = coord.untransform(newPoint);

      // vector normal to the plane of the line and the new point
      double[] newNormal;
      // For a long segment, the cross product is reversed so that the long way round passes
      // through the mouse point.
      if (longerThanPi)
      {
        newNormal = Coordinates.cross(newPoint, from );
      }
      else
        newNormal = Coordinates.cross(from, newPoint );
      // A mouse point exactly on p1 or its antipode gives no plane, so the segment is left
      // unchanged.
      if (isZero(newNormal))
        return; // a zero mouse coordinate

      // it's legal to proceed
      // now I redraw with the new values
      normal = Coordinates.normalize(newNormal);
      to = Coordinates.cross(normal, from);

      // update needs to be called explicitly for
      // all linesegments in the picture
      markKidsOutOfDate();
      updateKids();
    } // moveTo

    public double[] getConstrainedPoint(double[] point)
    /*
     * Given a point presumed to be on the sphere, find
     * the closest point on the great circle of this line.
     */
    {
      // A point on the normal axis is the same distance from the whole circle; p1 is returned for
      // it.
      double[] cross = Coordinates.cross(normal, point);
      // get the point on the line
      if ( cross[0] == 0.0 &&
          cross[1] == 0.0 &&
          cross[2] == 0.0)
        return from; // far obscure special case
      // This projects the point onto the circle's plane and renormalizes; the angle is then read
      // in the from/to frame.
      cross = Coordinates.cross(Coordinates.normalize(cross), normal);
      double c, s;
      c = Coordinates.dot(cross, from);
      s = Coordinates.dot(cross, to);
      double angle = Math.atan2(s,c);
      // now just find the point at that angle
      double[] closest;
      double sin = Math.sin(angle);
      double cos = Math.cos(angle);
      closest = new double[3];
      for (int i = 0; i < 3; i++)
        closest[i] = cos * from[i] + sin * to[i]; 
      return closest;


    }// getConstrainedPoint

    public double[] getClosestPoint(double[] point)
    /*
     * Given a point presumed to be on the sphere, find
     * the closest point that would still be on this line.
     * If the perpendicular is outside the bounds, then
     * return an endpoint.
     */
    {
      double[] cross = Coordinates.cross(normal, point);
      // get the point on the line
      if ( cross[0] == 0.0 &&
          cross[1] == 0.0 &&
          cross[2] == 0.0)
        return from; // far obscure special case
      // The nearest point on the full circle comes first; it is kept only if it falls within the
      // segment's angular range.
      cross = Coordinates.cross(Coordinates.normalize(cross), normal);
      double c, s;
      c = Coordinates.dot(cross, from);
      s = Coordinates.dot(cross, to);
      double angle = Math.atan2(s,c);
      // now just find the point at that angle, 
      // but if it's outside use an endpoint
      if (longerThanPi)
      {
        // For a long segment, angles lie in (-2pi, 0], and outside points go to whichever endpoint
        // is nearer, split at angle/2 - pi.
        if (angle > 0.0) angle = angle - 2*Math.PI;
        if (angle >= this.angle)
          return cross;
        if (angle > this.angle/2.0 - Math.PI)
          return p2.getVector();
        else
          return from;
      }
      // from 0 to angle
      if (angle >= 0 && angle <= this.angle)
        return cross;
      // normalize to positive
      if ( angle < 0.0) angle = angle + 2*Math.PI;
      // The uncovered arc runs from angle to 2pi; its midpoint angle/2 + pi decides which endpoint
      // is nearer.
      if (angle < Math.PI + this.angle/2.0)
        return p2.getVector();
      else
        return from;

    } // getClosestPoint


    // **************************************************************
    // essentials - Clonable
    // **************************************************************


    public void clone(Hashtable shape)
    /*
     * Only good as a placeholder.
     */
    {
      // overwriting is okay
      shape.put(this, (new LineSegment()));
    }

    public void write( PrintStream writer)
    /**
     * Writing a quick depiction of the line segment.
     */
    {
      // This records the identity and fields; read expects the same keys, and boolean fields count
      // as true when their key is present.
      write(writer, this);
      write(writer, color);
      write(writer, "normal", normal);
      write(writer, "label", label);
      write(writer, "p1", p1);
      write(writer, "p2", p2);
      write(writer, "long", longerThanPi);
      write(writer, "labelMoved", labelMoved);
      write(writer, "labelAngle", labelAngle);
      write(writer, "showing", showing);
      if (originalSegment != null)
        write(writer, "original", originalSegment);
      write(writer, "linewidth", stroke.getLineWidth());
      if ( stroke.getDashArray() != null )
        writer.println("dashed");
    }

    public void read(Hashtable objects, Hashtable attributes)
      // require label, p1 and p2 to have been already made
    {
      this.setColor(readColor((String)attributes.get("color")));
      this.normal = readVector((String)attributes.get("normal"));
      // Labels, points and the original segment are looked up by the written key, so they must be
      // read in before this segment.
      this.label = (Label)objects.get(attributes.get("label"));
      p1 = (SpherePoint)objects.get(attributes.get("p1"));
      p2 = (SpherePoint)objects.get(attributes.get("p2"));
      p1.register(this);
      p2.register(this);
      this.labelAngle = readDouble((String)attributes.get("labelAngle"));
      this.labelMoved = attributes.containsKey("labelMoved");
      // From the key alone, the flip state is restored; the angle stays as it was until update
      // recomputes it.
      this.longerThanPi = attributes.containsKey("long");
      this.setDisplay(attributes.containsKey("showing"));
      if (attributes.containsKey("original"))
      {
        this.originalSegment = (LineSegment)objects.get(attributes.get("original"));
        originalSegment.register(this);
      }
      this.stroke = StrokeEditCanvas.getStroke(
          readFloat( (String)attributes.get("linewidth")), 
          attributes.containsKey("dashed"));
    } // read

    public void rebuild(Hashtable newObs)
      // require label, p1 and p2 to have been already made
    {
      // The copy must already be in the table, for example put there by clone; every reference is
      // mapped through the same table.
      LineSegment ls = (LineSegment)newObs.get(this);
      ls.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue()));
      ls.longerThanPi = longerThanPi;
      // The normal is copied element by element, so the copy does not share its array with this
      // segment.
      ls.normal = new double[3];
      for (int i = 0; i < 3; i++)
        ls.normal[i] = normal[i];
      ls.label = (Label)newObs.get(label);
      ls.setDisplay(showing);
      ls.p1 = (SpherePoint)newObs.get(p1);
      ls.p2 = (SpherePoint)newObs.get(p2);
      ls.canvas = canvas;
      ls.labelMoved = labelMoved;
      ls.labelAngle = labelAngle;
      ls.p1.register(ls);
      ls.p2.register(ls);
      if (originalSegment != null)
      {
        ls.originalSegment = (LineSegment)newObs.get(originalSegment);
        ls.originalSegment.register(ls);
      }
      ls.stroke = 
        StrokeEditCanvas.getStroke(stroke.getLineWidth(), stroke.getDashArray() != null);
    } // rebuild

    public double[] getTangent0(boolean forward)
    {   
      if ( forward ) 
        return getTangentVector(from,true);
      else
        return getTangentVector(p2.getVector(),false);
    }




    public double[] getTangent1(boolean outbound)
    {
      if ( !outbound )
      {
        return getTangentVector(from,false);
      }
      else
        return getTangentVector(p2.getVector(),true);
    }

    /**
     * This is the tangent at p1 in the direction of travel; for a long segment the travel runs
     * along -to.
     */
    public double[] getTangent0()
    /**
     * Returns the tangent at p1
     */
    {
      if (! longerThanPi)
        return to;
      else
        // go in the opposite direction
        return Coordinates.scalar(-1.0, to);
    } // getTangent0

    public double[] getTangent1()
    /**
     * Returns the tangent at p2
     */
    {
      // p2 lies at the angle from p1 in the from/to frame; a long segment's negative angle has
      // the same cosine and sine as its short one.
      double c = Math.cos(Math.abs(angle));
      double s = Math.sin(angle);
      double[] v = new double[3];
      p2.getVector();
      for (int i = 0; i < 3; i++)
        v[i] = -s * from[i] + c * to[i];
      if (! longerThanPi)
        return v;
      else
        // go in the opposite direction
        return Coordinates.scalar(-1.0, v);
    } // getTangent1

    public double[] getTangentVector(double[] point, boolean forward)
    /**
     * Tangent to the line at the point of the segment closest to
     * the given point, reversed if not forward.
     */
    {
      // A point on the normal axis counts as angle 0, which gives the tangent at p1.
      double[] cross = Coordinates.cross(normal, point);
      double angle;
      if (isZero(cross))
        angle  = 0.0;
      else
      {
        // get the point on the line
        cross = Coordinates.cross(Coordinates.normalize(cross), normal);
        double c, s;
        c = Coordinates.dot(cross, from);
        s = Coordinates.dot(cross, to);
        angle = Math.atan2(s,c);

        // As in getClosestPoint, an angle outside the segment snaps to the nearer endpoint before
        // the tangent is taken.
        if (longerThanPi)
          // [0,angle] --> [0, 2pi] --> [-2pi,0] by subtracting 2pi
        {
          if (angle > 0.0) angle = angle - 2*Math.PI;
          if (angle < this.angle)
          {
            if (angle > this.angle/2.0 - Math.PI)
              angle = this.angle;
            else
              angle = 0.0;
          }
        }
        else
        {
          if (angle < 0.0) angle = angle + 2*Math.PI;
          if (angle > this.angle)
          {
            if (angle > this.angle/2.0 + Math.PI)
              angle = 0.0;
            else
              angle = this.angle;
          }
        }
      }
      // okay, now we have an angle that is within the bounds
      double[] tangentV = new double[3];
      double sin = Math.sin(angle);
      double cos = Math.cos(angle);
      double sign = 1.0;
      if (!forward) sign = -1.0;
      for (int i = 0; i < 3; i++)
        tangentV[i] = sign * (-sin * from[i] + cos * to[i]);
      // A long segment runs against the to direction, so its tangent is negated once more, on top
      // of the forward sign.
      if (longerThanPi)
        tangentV = Coordinates.scalar(-1.0, tangentV);
      return tangentV;
    }
  } //LineSegment
