/*
 * Draws a unit sphere with the faces of a dodecahedron pushed onto it, seen straight on, and lets
 * the user rotate it with the mouse. Mouse handlers turn pixel positions into points on the sphere
 * and pass them to the Coordinates object, then repaint. Each paint calls configure, which sends
 * every vertex through coordinates.transform, splits each face at the rim with processFace, and
 * builds every piece from great-circle arcs made by getArc. Back pieces are painted first at a
 * lower alpha, then front pieces, so the far side shows through.
 */
package quabevik;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.JPanel;

import ui.Coordinates;

public class SpherePanel extends JPanel {
	/**
	 * The golden ratio, about 1.618; phim is its negative.
	 */
	static double phi = (1+Math.sqrt(5))/2;
	static double phim = -phi;
	/**
	 * About -0.618, which is -1/phi; phibarm is about 0.618.
	 */
	static double phibar = (1-Math.sqrt(5))/2;
	static double phibarm =-phibar;

	static final int	OCTAHEDRON	= 0;
	static final int	CUBE		= 1;
	static final int	ICOSAHEDRON	= 2;
	static final int	TETRAHEDRON	= 3;
	static final int	DODECAHEDRON  = 4;

	static double[][] cube = {
		{1,1,1},
		{1,1,-1},
		{1,-1,1},
		{1,-1,-1},
		{-1,1,1},
		{-1,1,-1},
		{-1,-1,1},
		{-1,-1,-1},
	};
	/**
	 * Each row lists vertex indices in the order they run round one face, and processFace joins
	 * each index to the next, wrapping from the last back to the first. The other face tables
	 * follow the same rule.
	 */
	static int[][] cubefaces = {
		{1,0,2,3},
		{4,5,7,6},
		{0,1,5,4},
		{3,2,6,7},
		{2,0,4,6},
		{1,3,7,5},
	};
	/**
	 * The eight cube corners plus twelve points such as (±0.618, ±1.618, 0), all at distance √3
	 * from the centre (0.382 + 2.618 = 3), so normalizing scales every row by the same factor.
	 */
	static double[][] dodecahedron = {
		{1,1,1},
		{1,1,-1},
		{1,-1,1},
		{1,-1,-1},
		{-1,1,1},
		{-1,1,-1},
		{-1,-1,1},
		{-1,-1,-1},
		{phibarm, phi, 0},
		{phibar, phi, 0},
		{phibarm, phim, 0},
		{phibar, phim, 0},
		{phi, 0, phibarm},
		{phi, 0, phibar},
		{phim, 0,  phibarm},
		{phim, 0,  phibar},
		{0, phibarm, phi},
		{0, phibar, phi},
		{0, phibarm, phim},
		{0, phibar, phim},
	};
	static int[][] dodecfaces = {
		{1,8,0,12,13},
		{4,9,5,15,14},
		{2,10,3,13,12},
		{7,11,6,14,15},
		{2,12,0,16,17},
		{1,13,3,19,18},
		{4,14,6,17,16},
		{7,15,5,18,19},
		{4,16,0,8,9},
		{2,17,6,11,10},
		{1,18,5,9,8},
		{7,19,3,10,11},
	};
	
	static double[][] octahedron =  {
		{1, 0, 0}, 
		{-1, 0, 0}, 
		{0, 1, 0}, 
		{0, -1, 0}, 
		{0, 0, 1}, 
		{0, 0, -1}};
	static int[][] octfaces = {
		{0,2,4}, 
		{2,0,5},
		{3,0,4},
		{0,3,5},
		{2,1,4},
		{1,2,5},
		{1,3,4},
		{3,1,5},
	};
	static double[][] tetrahedron = {
		{ 1,  1,  1},
		{ 1, -1, -1},
		{-1,  1, -1},
		{-1, -1,  1}};
	
	static int[][] tetfaces = {
		{3,2, 1},
		{2, 3, 0},
		{1, 0,  3},
		{0, 1, 2}};

	static double[][] icosahedron = {
		{phi, 1, 0},
		{phim, 1, 0},
		{phi, -1, 0},
		{phim, -1, 0},
		{1, 0, phi},
		{1, 0, phim},
		{-1, 0, phi},
		{-1, 0, phim},
		{0, phi, 1},
		{0, phim, 1},
		{0, phi, -1},
		{0, phim, -1}};

	static int[][] icosfaces = {
		{0,8,4},
		{0,5,10},
		{2,4,9},
		{2,11,5},
		{1,6,8},
		{1,10,7},
		{3,9,6},
		{3,7,11},
		{0,10,8},
		{1,8,10},
		{2,9,11},
		{3,11,9},
		{4,2,0},
		{5,0,2},
		{6,1,3},
		{7,3,1},
		{8,6,4},
		{9,4,6},
		{10,5,7},
		{11,7,5},
	};

	/**
	 * frontPoints and backPoints hold the x,y of each transformed vertex with z >= 0 and z < 0
	 * respectively; configure rebuilds them on every call.
	 */
	Vector		frontPoints;
	Vector		backPoints;
	Vector		frontFaces, backFaces;
	/**
	 * Filled by processFace for markedFace alone, so each holds at most one path, which is why
	 * paintComponent reads only element 0.
	 */
	Vector		frontMarkedFace, backMarkedFace;
	/**
	 * Transformed copies of points, index for index, refilled by configure; processFace and the
	 * face tables read vertices from here.
	 */
	double[][]	stdPoints;
	double[][]	points;
	int[][]		faces;
	Coordinates coordinates;
	
	int width, height;
	double r = 2;
	double r2 = 2*r;

	/**
	 * Static, so every panel shares one mapping and its inverse; fromPix needs inverse, which is
	 * set by the first paint.
	 */
	static AffineTransform transform;
	static AffineTransform inverse;
	Ellipse2D.Double	border;
	/**
	 * Sphere point under the last mouse press, used as the start of each rotation by the drag and
	 * release handlers.
	 */
	double[]	vdown;
	
	/**
	 * Back pieces use the lower alpha so they show faintly through the front ones.
	 */
	float backAlpha = .2f;
	float frontAlpha = .5f;

	Color	backFillColor	= new Color( 0.4f, 0.4f, 1f, backAlpha );
	Color	backFillColor0 = backFillColor;
	Color	backFillColor1 = new Color( 0f, 0f, 0f, backAlpha );
	Color	frontFillColor	 = new Color( 0.4f, 0.4f, 1f, frontAlpha );
	Color	frontFillColor0 = frontFillColor;
	Color	frontFillColor1 = new Color( 0f, 0f, 0f, frontAlpha );
	Color	backMarkedFillColor = new Color(1f, 0.2f, 0.2f, backAlpha);
	Color	backMarkedFillColor0 = backMarkedFillColor;
	Color	backMarkedFillColor1 = new Color(0f, 0, 0, backAlpha);
	Color	frontMarkedFillColor = new Color(1f, 0.2f, 0.2f, frontAlpha);
	Color	frontMarkedFillColor0 = frontMarkedFillColor;
	Color	frontMarkedFillColor1 = new Color(0f, 0, 0, frontAlpha);

	Color	backStrokeColor = new Color(0f, 0, 0, backAlpha);
	Color	frontStrokeColor = new Color(0f, 0, 0, frontAlpha);
	
	// which face is marked, anyway?
	int markedFace = 4;
	
	/**
	 * Passed to each IlluminatedPaint along with -1 for back paints or 1 for front paints and two
	 * colours; used only when illuminated is true.
	 */
	double[] source;
	IlluminatedPaint backFillPaint;
	IlluminatedPaint backMarkedFillPaint;
	IlluminatedPaint frontMarkedFillPaint;
	IlluminatedPaint frontFillPaint;
	boolean	illuminated = false;
	
	public SpherePanel( boolean illuminated ) {
		setBackground(Color.white);
		this.illuminated = illuminated;
		border = new Ellipse2D.Double(-1,-1,2,2);
		this.points = dodecahedron;
		this.faces = dodecfaces;

		
		// This replaces the rows of the shared static dodecahedron table, so every instance sees
		// unit vectors; normalizing a row again leaves it unchanged.
		for( int i=0; i<points.length; i++ ) {
			points[i] = normalize(points[i]);
		}
		
		stdPoints = new double[ points.length ][];
		
		coordinates = new Coordinates();
		configure();
		// Example: (-2, 1, 2) has length 3, so the normalized source is (-2/3, 1/3, 2/3).
		source = new double[] {-2, 1, 2};
		double d = Math.sqrt( source[0]*source[0] + source[1]*source[1] + source[2]*source[2]);
		source[0] /= d;
		source[1] /= d;
		source[2] /= d;
		backFillPaint = new IlluminatedPaint( source, -1, backFillColor0, backFillColor1 );
		frontFillPaint = new IlluminatedPaint( source, 1, frontFillColor0, frontFillColor1 );
		backMarkedFillPaint = new IlluminatedPaint( source, -1, backMarkedFillColor0, backMarkedFillColor1 );
		frontMarkedFillPaint = new IlluminatedPaint( source, 1, frontMarkedFillColor0, frontMarkedFillColor1 );
		// A press records the start point; a release passes it and the end point to
		// coordinates.rotate, while each drag in between uses rotateLast and untransformLast.
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				vdown = coordinates.untransform( fromPix( e.getX(), e.getY()) );
			}
			public void mouseReleased(MouseEvent e) {
				double[] vup = coordinates.untransformLast( fromPix( e.getX(), e.getY()) );
				coordinates.rotate(vdown, vup);
				repaint();
			}
		});
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				double[] vup = coordinates.untransformLast( fromPix( e.getX(), e.getY()) );
				coordinates.rotateLast(vdown, vup);
				repaint();
			}
		});
	}
	
	/**
	 * Maps a pixel to a point on the visible hemisphere. Inside the disc, z is raised to put the
	 * point on the sphere, e.g. (0.3, 0.4) gives z = √0.75 ≈ 0.866; outside it, the point is
	 * pulled onto the rim with z = 0, e.g. (3, 4) becomes (0.6, 0.8, 0).
	 */
	public double[] fromPix( int x, int y ) {
		Point2D.Double p = new Point2D.Double(x, y);
		inverse.transform( p, p );
		double[] v = new double[3];
		v[0] = p.x;
		v[1] = p.y;
		double r2 = v[0]*v[0] + v[1]*v[1];
		if(r2 > 1) {
			double r = Math.sqrt(r2);
			v[0] /= r;
			v[1] /= r;
			v[2] = 0;
		}
		else
			v[2] = Math.sqrt( 1 - r2);
		return v;
	}
	/**
	 * Returns a new unit vector; a zero vector gives NaN entries.
	 */
	public double[] normalize( double[] v ) {
		double[] newv = new double[3];
		double d = Math.sqrt(v[0]*v[0] + v[1]*v[1] + v[2]*v[2]);
		for(int i=0; i<3; i++)
			newv[i] = v[i]/d;
		return newv;
	}

	public void paintComponent( Graphics g ) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Rectangle rect = getBounds();
		// The mapping is rebuilt only on the first paint or after a resize. It leaves a 10% margin
		// around the unit disc, and y is flipped so +y points up.
		if(transform == null || width != rect.width || height != rect.height) {
			width = rect.width;
			height = rect.height;
			int size = Math.min(width, height);
			double r = 2.2;
			float scale = (float)(size/r);
			transform = new AffineTransform();
			// Scale first, then translate, so model point (-1.1, 1.1) lands on pixel (0, 0) and
			// the origin on (size/2, size/2). For 400×400, scale ≈ 181.8 px per unit and the disc
			// leaves about 18 px of margin.
			transform.scale(scale, -scale);
			transform.translate(r/2, -r/2);
			inverse = new AffineTransform();
			try {
				inverse = transform.createInverse();
			}
			catch( NoninvertibleTransformException e ) {
				System.err.println("error");
			}
		}
		// Rebuilt on every paint, so a rotation made by the mouse handlers shows up at the next
		// repaint.
		configure();

		// Order matters: back pieces, the back marked piece, front pieces, the front marked piece,
		// then the rim outline, so nearer pieces blend over farther ones.
		for(int i=0; i<backFaces.size(); i++) {
			GeneralPath item = (GeneralPath) backFaces.elementAt(i);
			if( illuminated )
				g2.setPaint( backFillPaint );
			else
				g2.setPaint(backFillColor);
			g2.fill( transform.createTransformedShape(item));
			g2.setPaint(backStrokeColor);
			g2.draw( transform.createTransformedShape(item));
		}
		if(backMarkedFace.size() > 0 ) {
			GeneralPath item = (GeneralPath) backMarkedFace.elementAt(0);
			if( illuminated )
				g2.setPaint( backMarkedFillPaint );
			else
				g2.setPaint(backMarkedFillColor);
			g2.fill( transform.createTransformedShape(item));
			g2.setPaint(backStrokeColor);
			g2.draw( transform.createTransformedShape(item));
		}

		for(int i=0; i<frontFaces.size(); i++) {
			GeneralPath item = (GeneralPath) frontFaces.elementAt(i);

			if( illuminated )
				g2.setPaint( frontFillPaint );
			else
				g2.setPaint(frontFillColor);
			g2.fill( transform.createTransformedShape(item));
			g2.setPaint(frontStrokeColor);
			g2.draw( transform.createTransformedShape(item));
		}
		if(frontMarkedFace.size() > 0 ) {
			GeneralPath item = (GeneralPath) frontMarkedFace.elementAt(0);
			if( illuminated )
				g2.setPaint( frontMarkedFillPaint );
			else
				g2.setPaint(frontMarkedFillColor);
			g2.fill( transform.createTransformedShape(item));
			g2.setPaint(frontStrokeColor);
			g2.draw( transform.createTransformedShape(item));
		}
		// The rim outline is drawn with whatever paint the last fill or stroke left set.
		g2.draw(transform.createTransformedShape(border));

	}
	
	/**
	 * We need to use all the points to calculate where are all the faces.
	 * So in this method we cycle through all the points and translate
	 * from their standard coordinates into their coordinates in the
	 * coordinate system being used.  If the z coordinate is negative
	 * then the point is on the back side of the sphere, separate it
	 * from the other points.
	 * Once we have determined all of the points on the front, we go
	 * through all the faces and see which part of which are on the front
	 * side.
	 */
	public void configure() {
		frontPoints = new Vector();
		backPoints = new Vector();
		frontFaces = new Vector();
		backFaces = new Vector();

		frontMarkedFace = new Vector();
		backMarkedFace = new Vector();

		for( int i=0; i<stdPoints.length; i++ ) {
			stdPoints[i] = coordinates.transform(points[i]);
			if( stdPoints[i][2] < 0 ) {
				backPoints.addElement( new Point2D.Double( stdPoints[i][0], stdPoints[i][1]));
			}
			else
				frontPoints.addElement( new Point2D.Double( stdPoints[i][0], stdPoints[i][1]));
		}
		// The marked face is skipped here and processed last into its own vectors, so it can get
		// its own colours.
		for( int i=0; i<faces.length; i++ ) {
			if( i != markedFace )
				processFace( frontFaces, backFaces, i );
		}
		processFace(frontMarkedFace, backMarkedFace, markedFace );

	}
	
	/**
	 * Splits one face into its part with z > 0 and its part with z < 0. Walking the polygon, each
	 * vertex joins the list for its side, and at every sign change the same rim point is added to
	 * both lists. Example with signs +,+,-,-,+: front gets p0, p1, s1, s2, p4 and back gets s1,
	 * p2, p3, s2. Each non-empty list becomes a closed path of great-circle arcs projected to x,y.
	 */
	public void processFace( Vector frontFaces, Vector backFaces, int face ) {
		int faceList[] = faces[face];
		Vector frontSubFace = new Vector();
		Vector backSubFace = new Vector();
		for( int i=0; i<faceList.length; i++ ) {
			double[] p = stdPoints[faceList[i]];
			double[] pnext = stdPoints[faceList[mod(i+1,faceList.length)]];
			// if this point is on the front side, add it to the
			// front side subFace.  If the next point is on the
			// back, add an intersection with the great circle.
			if( p[2] > 0 ) {
				frontSubFace.addElement( p );
				if( pnext[2] < 0 )
					addSplitPoint( frontSubFace, backSubFace, p, pnext );
			}
			// if the p is on the back, add it to the back.  If
			// pnext is on the front, add the intersection point
			// to both sides.
			else if( p[2] < 0 ) {
				backSubFace.addElement(p);
				if( pnext[2] > 0 )
					addSplitPoint( frontSubFace, backSubFace, p, pnext );
			}
			// if p is on the equator, place it by its neighbours:
			// if both lie on the same side, p goes to that side,
			// otherwise p must be in both the front and back faces.
			else {
				// points above the equator have positive z.
				double zbefore = stdPoints[faceList[mod(i-1,faceList.length)]][2];
				double zafter = pnext[2];
				// Reached when the neighbours share a side or one lies on the equator; if both lie
				// on it the sum is 0 and p goes to the back.
				if( zbefore * zafter >= 0 ) {
					if( zbefore + zafter > 0 )
						frontSubFace.add(p);
					else
						backSubFace.add(p);
				}
				else {
					frontSubFace.add(p);
					backSubFace.add(p);
				}
			}
		}
		// moveTo sets the start, and each arc is appended with connect true, so the arcs join into
		// one outline ending back at the first point.
		if( frontSubFace.size() > 0 ) {
			GeneralPath frontFace = new GeneralPath();
			double[] p = (double[]) frontSubFace.elementAt(0);
			frontFace.moveTo( (float)p[0], (float)p[1] );
			for( int i=0; i<frontSubFace.size(); i++ ) {
				frontFace.append(
					getArc( (double[]) frontSubFace.elementAt(i),
				    		(double[]) frontSubFace.elementAt(mod(i+1,frontSubFace.size()))), true);
			}
			frontFace.closePath();
			frontFaces.addElement( frontFace );
		}
		if( backSubFace.size() > 0 ) {
			GeneralPath backFace = new GeneralPath();
			double[] p = (double[]) backSubFace.elementAt(0);
			backFace.moveTo( (float)p[0], (float)p[1] );
			for( int i=0; i<backSubFace.size(); i++ ) {
				backFace.append(
					getArc( (double[]) backSubFace.elementAt(i),
				    		(double[]) backSubFace.elementAt(mod(i+1,backSubFace.size()))), true);
			}
			backFace.closePath();
			backFaces.addElement( backFace );
		}
	}
	/**
	 * Wraps i into 0..j-1 for positive j, e.g. mod(-1, 5) = 4 and mod(5, 5) = 0; j = 0 returns i
	 * as it is.
	 */
	public int mod( int i, int j ) {
		if(j==0) return i;
		while(i<0) i+= j;
		while(i>=j) i-=j;
		return i;
	}
	/**
	 * Finds a point with z = 0 on the great circle through p1 and p2. With c from
	 * coordinates.cross, v = (c1, -c0, 0) is perpendicular to both c and the z axis, since c0·c1 -
	 * c1·c0 = 0.
	 */
	public void addSplitPoint( Vector frontFace, Vector backFace,
							   double[] p1, double[] p2 ) {
		double[] outerProd = coordinates.cross( p1, p2 );
		double[] v = new double[3];
		v[0] = outerProd[1];
		v[1] = -outerProd[0];
		v[2] = 0;
		v = normalize(v);
		// The two rim candidates, v and -v, are opposite each other; flipping keeps the one whose
		// coordinates.dot with both endpoints is non-negative.
		if( coordinates.dot( v, p1 ) < 0
			|| coordinates.dot( v, p2 ) < 0 ) {
			for( int i=0; i<3; i++ )
				v[i] *=-1;
		}
		frontFace.addElement(v);
		backFace.addElement(v);
	}
	
	
	/**
	 * Builds v in the plane of p1 and p2, perpendicular to p1, then maps a unit-circle arc through
	 * an affine map taking (1,0) to p1's x,y and (0,1) to v's x,y. The arc's points cos t·p1 + sin
	 * t·v thus trace the projected great circle from p1 towards p2.
	 */
	public Shape getArc( double[] p1, double[] p2 ) {
		// subtract off the p1 component
		double[] v = coordinates.cross(p1,p2);
		v = coordinates.cross(v, p1);
		v = normalize(v);
		double d = coordinates.dot(p2,p1);
		// Arc2D measures angles with y up, so a point at angle θ sits at (cos θ, -sin θ); negating
		// the extent gives (cos t, sin t) for t from 0 to the angle between p1 and p2.
		double angle = -Math.toDegrees( Math.atan2( coordinates.dot(p2, v), d));
		Arc2D.Double arc = new Arc2D.Double(-1, -1, 2, 2, 0, angle, Arc2D.OPEN );
		AffineTransform atrans =
			new AffineTransform( p1[0], p1[1],
								 v[0], v[1],
								 0, 0);
		return atrans.createTransformedShape( arc );
	}
	
	/**
	 * Any first argument other than "illuminated", or no argument at all, leaves illumination off;
	 * the exception from a missing args[0] is caught.
	 */
	public static void main( String args[] ) {
		JPEGDrawFrame frame = new JPEGDrawFrame("SpherePanel");
		boolean illum = false;
		try {
			if( args[0].equals("illuminated")) illum = true;
		}
		catch(Exception e) {}
		SpherePanel panel = new SpherePanel( illum );
		panel.setPreferredSize(new Dimension(400,400));
		frame.getContentPane().add(panel, "Center");
		frame.pack();
		frame.show();
	}
}
