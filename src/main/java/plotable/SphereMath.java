package plotable;

/**
 * Contains math functions useful for dealing with items located on the
 * surface of a sphere.
 */
public class SphereMath {

  // Find the squared straight-line distance between two sphere-location
  // vectors
  public static double DistSquare(double[] v1, double[] v2){
    // Squared distance skips the square root; it is enough for comparing which point is nearer.
    return (v1[0] - v2[0])*(v1[0] - v2[0]) +
	   (v1[1] - v2[1])*(v1[1] - v2[1]) +
	   (v1[2] - v2[2])*(v1[2] - v2[2]);
  }

  // Find the cross product of v1, v2
  public static double[] CrossProd(double[] v1, double[] v2){
    double[] cross = new double[3];
    // Standard right-handed cross product; the argument order sets the sign.
    cross[0] = v1[1]*v2[2] - v2[1]*v1[2];
    cross[1] = v2[0]*v1[2] - v2[2]*v1[0];
    cross[2] = v1[0]*v2[1] - v2[0]*v1[1];
    
    return cross;
  }
  public static double DotProd(double[] v1, double[] v2){
    return (v1[0]*v2[0] + v1[1]*v2[1] + v2[2]*v1[2]);
  }
}
