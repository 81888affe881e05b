/*
 * Draws the faces of a dodecahedron, pushed out onto the unit sphere, as a 100×100 translucent
 * image seen through a TileCoordinates rotation. spin turns the view by dangle degrees about y and
 * calls configure, which rotates every vertex and has processFace split each face at the z = 0 rim
 * into a front (z > 0) and back outline made of great-circle arcs from getArc. getImage paints
 * back outlines first and front ones over them, with two chosen faces in their own colours.
 */
package images.tiles;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

public class TileDisplay {

  /**
   * phibar is 1 - phi, that is -1/phi ≈ -0.618; the m variants are the negatives, used as vertex
   * coordinates below.
   */
  static double phi = (1 + Math.sqrt(5)) / 2, 
      phim = -phi,
      phibar = (1 - Math.sqrt(5)) / 2,
      phibarm = -phibar;

  static final int OCTAHEDRON = 0;
  static final int CUBE = 1;
  static final int ICOSAHEDRON = 2;
  static final int TETRAHEDRON = 3;
  static final int DODECAHEDRON = 4;

  static double cube[][] = 
  {
    {1,1,1},
    {1,1,-1},
    {1,-1,1},
    {1,-1,-1},
    {-1,1,1},
    {-1,1,-1},
    {-1,-1,1},
    {-1,-1,-1}
  };

  /**
   * Each row lists one face's vertex indices in order around it; consecutive entries, the last
   * wrapping to the first, share an edge.
   */
  static int cubefaces[][] = 
  {
    {1, 0, 2, 3},
    {4, 5, 7, 6},
    {0, 1, 5, 4},
    {3, 2, 6, 7},
    {2, 0, 4, 6},
    {1, 3, 7, 5}
  };

  static double dodecahedron[][] = {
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
    {phim, 0, phibarm},
    {phim, 0, phibar},
    {0, phibarm, phi},
    {0, phibar, phi},
    {0, phibarm, phim},
    {0, phibar, phim}
  };

  static int dodecfaces[][] = 
  {
    {1, 8, 0, 12, 13 },
    {4, 9, 5, 15, 14 },
    {2, 10, 3, 13, 12},
    {7, 11, 6, 14, 15},
    {2, 12, 0, 16, 17},
    {1, 13, 3, 19, 18},
    {4, 14, 6, 17, 16},
    {7, 15, 5, 18, 19},
    {4, 16, 0, 8, 9  },
    {2, 17, 6, 11, 10},
    {1, 18, 5, 9, 8  },
    {7, 19, 3, 10, 11}
  };    

  static double octahedron[][] = 
  {
    {1,0,0},
    {-1,0,0},
    {0,1,0},
    {0,-1,0},
    {0,0,1},
    {0,0,-1}
  };

  static int octfaces[][] =
  {
    {0, 2, 4},
    {2, 0, 5},
    {3, 0, 4},
    {0, 3, 5},
    {2, 1, 4},
    {1, 2, 5},
    {1, 3, 4},
    {3, 1, 5}
  };

  static double tetrahedron[][] = {
    {1,1,1},
    {1,-1,-1},
    {-1,1,-1},
    {-1,-1,1}
  };

  static int tetfaces[][] = {
    {3, 2, 1},
    {2, 3, 0},
    {1, 0, 3},
    {0, 1, 2}
  };

  static double icosahedron[][] = {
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
    {0, phim, -1}
  };

  static int icosfaces[][] = {
    {0, 8, 4},
    {0, 5, 10},
    {2, 4, 9},
    {2, 11, 5},
    {1, 6, 8},
    {1, 10, 7},
    {3, 9, 6},
    {3, 7, 11},
    {0, 10, 8},
    {1, 8, 10},
    {2, 9, 11},
    {3, 11, 9},
    {4, 2, 0},
    {5, 0, 2},
    {6, 1, 3},
    {7, 3, 1},
    {8, 6, 4},
    {9, 4, 6},
    {10, 5, 7},
    {11, 7, 5}
  };    

  Vector frontPoints;
  Vector backPoints;

  Vector frontFaces;
  Vector backFaces;

  Vector frontMarkedFace;
  Vector backMarkedFace;

  Vector frontBlueFace;
  Vector backBlueFace;

  double[][] stdPoints;

  double[][] points;
  int[][] faces;

  TileCoordinates coordinates;

  int width = 100, height = 100;
  double r = 2, r2 = 2*r;
  /**
   * Static, so all instances share one screen mapping, set by the most recent constructor.
   */
  static AffineTransform transform, inverse;
  Ellipse2D.Double border;

  double vdown[];

  float backAlpha = 0.2f, frontAlpha = 0.5f;
  Color backFillColor = new Color(0.4f,0.4f,1.0f,backAlpha);
  Color backFillColor0 = backFillColor;
  Color backFillColor1 = new Color(0f,0f,0f,backAlpha);

  Color frontFillColor = new Color(0.4f,0.4f,1.0f,frontAlpha);
  Color frontFillColor0 = frontFillColor;
  Color frontFillColor1 = new Color(0f,0f,0f,frontAlpha);

  Color backMarkedFillColor = new Color(1.0f,0.2f,0.2f,backAlpha);
  Color backMarkedFillColor0 = backMarkedFillColor;
  Color backMarkedFillColor1 = new Color(0f,0f,0f,backAlpha);

  Color frontMarkedFillColor = new Color(1.0f,0.2f,0.2f,frontAlpha);
  Color frontMarkedFillColor0 = frontMarkedFillColor;
  Color frontMarkedFillColor1 = new Color(0f,0f,0f,frontAlpha);

  Color backStrokeColor = new Color(0f,0f,0f,backAlpha);
  Color frontStrokeColor = new Color(0f,0f,0f,frontAlpha);

  Color frontWhiteColor = new Color(1f,1f,1f,frontAlpha);
  Color backWhiteColor = new Color(1f,1f,1f,backAlpha);

  /**
   * Indices into faces; configure keeps these two out of the shared face lists so getImage can
   * colour them apart.
   */
  int markedFace = 4;
  int blueFace = 7;

  double source[];

  double dangle = 2;

  public TileDisplay() {

    border = new Ellipse2D.Double(-1,-1,2,2);

    points = dodecahedron;
    faces = dodecfaces;

    int i;
    // Puts every vertex on the unit sphere, which the arc and split code depends on; points is the
    // static dodecahedron table itself, so the table is overwritten.
    for (i=0;i<points.length;i++) points[i] = normalize(points[i]);

    stdPoints = new double[points.length][];

    // spin's y turn is composed ahead of this -30 degree x tilt, so vertices turn about the
    // model's y axis and are then tilted.
    coordinates = new TileCoordinates();    
    coordinates.rotateX(-30);

    spin();
    width = 100;
    height = 100;

    transform = new AffineTransform();
    // Maps the square from -1.1 to 1.1 onto the image with y flipped.
    float scale = (float)(Math.min(width,height)/2.2);
    transform.scale(scale,-scale);
    // translate acts in model units before the scale, so (x, y) goes to ((x+1.1)s, (1.1-y)s) with
    // s ≈ 45.45: (-1.1, 1.1) lands on pixel (0, 0) and (1.1, -1.1) on (100, 100).
    transform.translate(2.2/2,-2.2/2);

    inverse = new AffineTransform();
    try {
      inverse = transform.createInverse();
    } catch (NoninvertibleTransformException e) {
    }

  }

  public void spin() {
    coordinates.rotateY(dangle);
    configure();
  }

  /**
   * The inverse mapping gives model x and y, and z = sqrt(1 - x² - y²) puts the point on the front
   * half of the sphere, so pixel (50, 50) gives about {0, 0, 1}; pixels outside the disc are
   * pulled radially onto the rim with z = 0.
   */
  public double[] fromPix(int x, int y) {
    Point2D.Double p = new Point2D.Double(x,y);
    inverse.transform(p,p);
    double r[] = new double[3];
    r[0] = p.x;
    r[1] = p.y;
    double q = r[0]*r[0]+r[1]*r[1];
    if (q>1) {
      q = Math.sqrt(q);
      r[0] /= q;
      r[1] /= q;
      r[2] = 0;
    } else {
      r[2] = Math.sqrt(1-q);
    }
    return r;

  }

  public double[] normalize(double r[]) {
    int i;
    double p[] = new double[3];
    double q = Math.sqrt(r[0]*r[0]+r[1]*r[1]+r[2]*r[2]);
    for (i=0;i<3;i++) {
      p[i] = r[i]/q;
    }
    return p;
  }

  public BufferedImage getImage() {

    BufferedImage image = new BufferedImage(width,height,BufferedImage.TYPE_4BYTE_ABGR);
    Graphics2D graphics = (Graphics2D)image.getGraphics();

    graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

    graphics.setStroke(new BasicStroke(0.7f));

    GeneralPath p;
    int i;

    // Back outlines are painted first and front ones over them, since the translucent fills blend
    // in drawing order rather than by depth.
    for (i=0;i<backFaces.size();i++) {
      p = (GeneralPath)(backFaces.elementAt(i));
      graphics.setPaint(backWhiteColor);
      graphics.fill(transform.createTransformedShape(p));
      graphics.setPaint(backStrokeColor);
      graphics.draw(transform.createTransformedShape(p));
    }

    // processFace adds at most one path to each list per call, so element 0 is the whole marked or
    // blue part on that side.
    if (backMarkedFace.size() > 0) {
      p = (GeneralPath)(backMarkedFace.elementAt(0));
      graphics.setPaint(backMarkedFillColor);
      graphics.fill(transform.createTransformedShape(p));
      graphics.setPaint(backStrokeColor);
      graphics.draw(transform.createTransformedShape(p));
    }

    if (backBlueFace.size() > 0) {
      p = (GeneralPath)(backBlueFace.elementAt(0));
      graphics.setPaint(backFillColor);
      graphics.fill(transform.createTransformedShape(p));
      graphics.setPaint(backStrokeColor);
      graphics.draw(transform.createTransformedShape(p));
    }

    for (i=0;i<frontFaces.size();i++) {
      p = (GeneralPath)(frontFaces.elementAt(i));
      graphics.setPaint(frontWhiteColor);
      graphics.fill(transform.createTransformedShape(p));
      graphics.setPaint(frontStrokeColor);
      graphics.draw(transform.createTransformedShape(p));
    }

    if (frontMarkedFace.size() > 0) {
      p = (GeneralPath)(frontMarkedFace.elementAt(0));
      graphics.setPaint(frontMarkedFillColor);
      graphics.fill(transform.createTransformedShape(p));
      graphics.setPaint(frontStrokeColor);
      graphics.draw(transform.createTransformedShape(p));
    }

    for (i=0;i<frontBlueFace.size();i++) {
      p = (GeneralPath)(frontBlueFace.elementAt(i));
      graphics.setPaint(frontFillColor);
      graphics.fill(transform.createTransformedShape(p));
      graphics.setPaint(frontStrokeColor);
      graphics.draw(transform.createTransformedShape(p));
    }

    graphics.draw(transform.createTransformedShape(border));

    return image;
  }

  public void configure() {

    frontPoints = new Vector();
    backPoints = new Vector();

    frontFaces = new Vector();
    backFaces = new Vector();

    frontMarkedFace = new Vector();
    backMarkedFace = new Vector();

    frontBlueFace = new Vector();
    backBlueFace = new Vector();

    int i;
    // stdPoints keeps the rotated vertices in the order of points, which processFace indexes by
    // face entry.
    for (i=0;i<stdPoints.length;i++) {
      stdPoints[i] = coordinates.transform(points[i]);
      if (stdPoints[i][2] < 0) {
        backPoints.addElement(new Point2D.Double(stdPoints[i][0],stdPoints[i][1]));
      } else {
        frontPoints.addElement(new Point2D.Double(stdPoints[i][0],stdPoints[i][1]));
      }
    }

    for (i=0;i<faces.length;i++) {
      if (i != markedFace && i != blueFace) {
        processFace(frontFaces,backFaces,i);
      } 
    }
    processFace(frontMarkedFace,backMarkedFace,markedFace);
    processFace(frontBlueFace,backBlueFace,blueFace);
  }

  public void processFace(Vector front, Vector back, int fn) {
    int face[] = faces[fn];
    int i;
    double point0[], point1[];

    Vector frontPre = new Vector();
    Vector backPre = new Vector();

    // Each step looks at the edge to the next vertex, wrapping at the end; a vertex joins the list
    // its z picks, and where an edge changes side the rim crossing is added to both lists.
    for (i=0;i<face.length;i++) {
      point0 = stdPoints[face[i]];
      point1 = stdPoints[face[mod(i+1,face.length)]];
      if (point0[2] > 0) {
        frontPre.addElement(point0);
        if (point1[2] < 0) {
          addSplitPoint(frontPre,backPre,point0,point1);
        }
      } else if (point0[2] < 0) {
        backPre.addElement(point0);
        if (point1[2] > 0) {
          addSplitPoint(frontPre,backPre,point0,point1);
        }
      } else {
        // A vertex exactly on the rim takes its side from its neighbours: both on one side
        // (product ≥ 0) sends it there, with both on the rim counting as back, and neighbours that
        // straddle put it in both outlines.
        double v0 = stdPoints[face[mod(i-1,face.length)]][2];
        double v1 = point1[2];
        if (v0*v1 >= 0) {
          if (v0+v1 > 0) {
            frontPre.add(point0);
          } else {
            backPre.add(point0);
          }
        } else {
          frontPre.add(point0);
          backPre.add(point0);
        }
      }
    }

    if (frontPre.size() > 0) {
      GeneralPath p = new GeneralPath();
      double q[] = (double[])frontPre.elementAt(0);
      p.moveTo((float)q[0],(float)q[1]);
      for (i=0;i<frontPre.size();i++) {
        q = (double[])frontPre.elementAt(i);
        // Consecutive points, the last wrapping to the first, are joined by projected arcs
        // appended with connect true; between two rim crossings both ends have z = 0, so the arc
        // runs along the border circle.
        Shape s = getArc(q,(double[])(frontPre.elementAt(mod(i+1,frontPre.size()))));
        p.append(s,true);
      }
      p.closePath();
      front.addElement(p);
    }

    if (backPre.size() > 0) {
      GeneralPath p = new GeneralPath();
      double q[] = (double[])backPre.elementAt(0);
      p.moveTo((float)q[0],(float)q[1]);
      for (i=0;i<backPre.size();i++) {
        q = (double[])backPre.elementAt(i);
        Shape s = getArc(q,(double[])(backPre.elementAt(mod(i+1,backPre.size()))));
        p.append(s,true);
      }
      p.closePath();
      back.addElement(p);
    }
  } 

  /**
   * Brings a into [0, b) by repeated adding or subtracting, so mod(-1, 5) is 4, which gives the
   * previous vertex; b of 0 returns a unchanged.
   */
  public int mod(int a, int b) {
    if (b == 0) return a;
    while (a < 0) {
      a += b;
    }
    while (a >= b) {
      a -= b;
    }
    return a;
  }

  /**
   * p0 × p1 is the normal of the great circle through both points, and (p[1], -p[0], 0) is
   * perpendicular to it and to the view axis, so it lies on that circle and on the rim. Of the two
   * opposite such points it is flipped when either end has a negative dot product with it. The
   * same array goes into both lists.
   */
  public void addSplitPoint(Vector front, Vector back, double p0[], double p1[]) {
    double p[] = TileCoordinates.cross(p0,p1);
    double cpoint[] = new double[3];
    cpoint[0] = p[1];
    cpoint[1] = -p[0];
    cpoint[2] = 0;    
    cpoint = normalize(cpoint);
    if (TileCoordinates.dot(cpoint,p0) < 0 || TileCoordinates.dot(cpoint,p1) < 0) {
      int i;
      for (i=0;i<3;i++) cpoint[i] *= -1;
    }
    front.addElement(cpoint);
    back.addElement(cpoint);
  } 

  /**
   * p is the unit vector in the plane of p0 and p1, perpendicular to p0 toward p1, so the arc is
   * cos t·p0 + sin t·p for t from 0 to the angle atan2(p1·p, p1·p0). Arc2D measures angles with y
   * pointing down, hence the minus sign, and the matrix sends (1,0) to p0 and (0,1) to p. With p0
   * {1,0,0} and p1 {0,1,0}, p is {0,1,0}, the extent is -90 and the arc ends at p1.
   */
  public Shape getArc(double p0[], double p1[]) {

    double p[] = normalize(TileCoordinates.cross(TileCoordinates.cross(p0,p1),p0));
    double d = TileCoordinates.dot(p1,p0);
    double a = -Math.toDegrees(Math.atan2(TileCoordinates.dot(p1,p),d));
    Arc2D.Double r = new Arc2D.Double(-1,-1,2,2,0,a,Arc2D.OPEN);
    AffineTransform g = new AffineTransform(p0[0],p0[1],p[0],p[1],0,0);

    return g.createTransformedShape(r);
  }
}
