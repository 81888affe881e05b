/*
 * Keeps a current 3×3 rotation matrix (ctm) with an inverse and a saved pair (lastCtm,
 * lastCtminv), and maps 3-vectors through them as row vectors times the matrix. Each rotation puts
 * its new matrix on the left of a base, so the new turn acts before the earlier ones. rotateLast
 * rebuilds ctm from the saved pair on every call, and rotate does the same and then keeps the
 * result as the new saved pair, so rotateLast calls followed by rotate give one combined turn.
 */
package images.tiles;

public class TileCoordinates {

	double lastCtm[][] = identity(),
		   ctm[][] = identity(),
		   lastCtminv[][] = identity(),
		   ctminv[][] = identity();
	double radius;
	int ox, oy;

	public double[][] identity() {
		double r[][] = new double[3][3];
		int i, j;
		for (i=0;i<3;i++) {
			for (j=0;j<3;j++) {
				if (i==j) {
					r[i][j] = 1;
				} else {
					r[i][j] = 0;
				}
			}
		}
		return r;
	}

	/**
	 * Row vector times matrix: r[i] sums ctm[k][i]*vector[k], reading columns, so after
	 * rotateZ(90) the matrix is about {{0,1,0},{-1,0,0},{0,0,1}} and {1,0,0} maps to about
	 * {0,1,0}.
	 */
	public double[] transform(double vector[], double ctm[][]) {
		double r[] = new double[3];
		int i;
		for (i=0;i<3;i++) {
			r[i] = ctm[0][i]*vector[0] + ctm[1][i]*vector[1] + ctm[2][i]*vector[2];
		}
		return r;
	}

	public double[] transform(double vector[]) {
		return transform(vector,ctm);
	}

	public double[] untransform(double vector[]) {
		return transform(vector,ctminv);
	}

	public double[] transformLast(double vector[]) {
		return transform(vector,lastCtm);
	}

	public double[] untransformLast(double vector[]) {
		return transform(vector,lastCtminv);
	}

	public double[][] compose(double a[][], double b[][]) {
		double r[][] = new double[3][3];
		int i, j, k;
		for (i=0;i<3;i++) {
			for (j=0;j<3;j++) {
				r[i][j] = 0;
				for (k=0;k<3;k++) r[i][j] += a[i][k] * b[k][j];
			}
		}	     
		return r;
	}

	public static double[] cross(double a[], double b[]) {
		double output[] = new double[3];
		output[0] = a[1]*b[2] - a[2]*b[1];
		output[1] = a[2]*b[0] - a[0]*b[2];
		output[2] = a[0]*b[1] - a[1]*b[0];
		return output;
	}

	public static double[] normalize(double x[]) {
		double input[] = new double[3];
		double d = Math.sqrt(x[0]*x[0]+x[1]*x[1]+x[2]*x[2]);
		int i;
		for (i=0;i<3;i++) input[i] = x[i]/d;
		return input;
	}

	public static double dot(double a[], double b[]) {
		return a[0]*b[0] + a[1]*b[1] + a[2]*b[2];
	}

	/**
	 * Expects unit vectors; a dot product rounded past 1 or -1 gives 0 or pi instead of NaN from
	 * acos.
	 */
	public static double angle(double a[], double b[]) {
		double r = dot(a,b);
		if (r>1) {
			return 0;
		} else if (r<-1) {
			return Math.PI;
		} else {
			return Math.acos(r);
		}
	}

	public static double[] scalar(double a, double Y[]) {
		int i;
		double r[] = new double[3];
		for (i=0;i<3;i++) r[i] = a*Y[i];
		return r;
	}

	public void rotateX(double d) {
		d = Math.toRadians(d);
		double s = Math.sin(d), c = Math.cos(d);
		double b[][] = {{1,0,0},{0,c,s},{0,-s,c}};
		ctm = compose(b,ctm);
	}

	public void rotateY(double d) {
		d = Math.toRadians(d);
		double s = Math.sin(d), c = Math.cos(d);
		double b[][] = {{c,0,s},{0,1,0},{-s,0,c}};
		ctm = compose(b,ctm);
	}

	public void rotateZ(double d) {
		d = Math.toRadians(d);
		double s = Math.sin(d), c = Math.cos(d);
		double b[][] = {{c,s,0},{-s,c,0},{0,0,1}};
		ctm = compose(b,ctm);
	}

	public void rotate(double from[], double to[]) {
		rotate(from,to,lastCtm,lastCtminv);
		lastCtm = ctm;
		lastCtminv = ctminv;
	}

	public void rotateLast(double from[], double to[]) {
		rotate(from,to,lastCtm,lastCtminv);
	}

	public double[] add(double a[], double b[], double c[]) {
		int i;
		double r[] = new double[3];
		for (i=0;i<3;i++) r[i] = a[i]+b[i]+c[i];
		return r;
	}

	public void rotate(double from[], double to[], double baseCtm[][], double baseCtminv[][]) {

		// The pole is perpendicular to both vectors; if it is exactly zero (parallel vectors or a
		// zero vector) the matrices stay as they are.
		double pole[] = cross(from,to);
		boolean boring = true;
		int i;
		for (i=0;i<3;i++) if (pole[i]!=0) boring = false;
		if (boring) return;

		pole = normalize(pole);

		double d[] = cross(pole,from);

		double m[][] = new double[3][3];
		double q[][] = new double[3][3];

		double theta = angle(from,to);
		double c = Math.cos(theta), s = Math.sin(theta);

		// m is the rotation about the pole, q its inverse
		for (i=0;i<3;i++) {
			// Row i keeps the pole component and turns the from-d plane by theta; q differs only
			// in the sign of s, making it the transpose of m.
			m[i] = add(scalar(pole[i],pole),scalar(c*from[i]-s*d[i],from),scalar(s*from[i]+c*d[i],d));
			q[i] = add(scalar(pole[i],pole),scalar(c*from[i]+s*d[i],from),scalar(-s*from[i]+c*d[i],d));
		}

		// The turn goes left of the base and its inverse right of the base inverse, so ctminv
		// inverts ctm whenever baseCtminv inverts baseCtm.
		ctm = compose(m,baseCtm);
		ctminv = compose(baseCtminv,q);
	}

	
}
