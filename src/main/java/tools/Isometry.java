/*
 * Abstract base for isometries held as the 3x3 matrix ctm, with no drawing of its own: plotting,
 * printing and PostScript output are empty. Subclasses supply cloning, saving, hit testing and
 * text.
 */
package tools;

import filetools.Graphics2Wrapper;

import java.awt.Color;
import java.io.PrintStream;
import java.util.Hashtable;

import plotable.Node;
import plotable.Plotable;
import plotable.Selectable;

import ui.Coordinates;
import ui.SphereCanvas;

public abstract class Isometry extends Node
implements Plotable
{
  // The current transform matrix.
  public double[][] ctm;

  public void setColor(Color c) { }
  public Color getColor()
    {
      return Color.black;
    }

  public void plotBack(Coordinates c) { }
  public void plotFront(Coordinates c) { }

  public void print(Graphics2Wrapper g2, Coordinates c) { }

  public abstract void clone(Hashtable h);
  public abstract void rebuild(Hashtable f);

  public void toPS(Coordinates c, StringBuffer s) { }

  public abstract void write(PrintStream s);
  public abstract void read(Hashtable f, Hashtable h);

  public void setSphereCanvas(SphereCanvas sc) { }
  public void setMFrame(MeasurementFrame p) { }

  /**
   * Multiplies ctm by v as a column vector, reading only v[0..2] and returning a new array; with
   * the identity matrix, (1, 2, 3) comes back as (1, 2, 3). ctm must be set before this is called.
   */
  public double[] transform(double[] v)
    {
      double[] ret = new double[3];
      for (int i = 0; i < 3; i++)
	{
	  ret[i] = 0.0;
	  for (int j = 0; j < 3; j++)
	    {
	      ret[i] += ctm[i][j] * v[j];
	    }
	}
      return ret;
    }

  /**
   * Builds a new matrix on each call, so a caller can change it without affecting any other.
   */
  public double[][] identity()
    {
      double[][] m = new double[3][3];
      for (int i = 0; i < 3; i++)
	{
	  for (int j = 0; j < 3; j++)
	    {
	      if (i == j)
		m[i][j] = 1.0;
	      else
		m[i][j] = 0.0;
	    }
	}
      return m;
    }

  public abstract boolean hit(Selectable s);
  public abstract String getText();
}
