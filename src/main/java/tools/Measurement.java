/*
 * Base for a measurement that is both a plotable node and an expression Value. Each measurement
 * owns a MeasurementCanvas row in a MeasurementFrame and carries an "M<i>:" label that the frame
 * renumbers. The static format method turns a computed value into the fixed-precision text that
 * the rows show, switching to scientific notation at the extremes.
 */
package tools;

import expression.Value;

import filetools.Graphics2Wrapper;

import java.awt.Color;
import java.util.Hashtable;

import plotable.Node;
import plotable.Plotable;

import ui.Coordinates;

public abstract class Measurement extends Node implements Plotable, Value
{ int digits = 3;
  MeasurementCanvas canvas;
  MeasurementFrame frame;
  String number;
  boolean indented = false;

  
  public MeasurementCanvas getCanvas() { return canvas; }
  public void setMFrame(MeasurementFrame m) { frame = m; }

  public void setIndented(boolean i)
  { indented = i;
    canvas.setIndented(i);
  }

  public void setNumber(int i)
  { number = "M"+String.valueOf(i)+":";
  }

  public abstract double getValue();

  public void remove()
  { super.remove();
    frame.remove(this);
  }

  public void print(Graphics2Wrapper g, Coordinates c)
  { 
  }

  public void toPS(Coordinates c, StringBuffer buffer) {	  
  }
  public void clone(Hashtable allPoints) {}
  public void rebuild(Hashtable copies) {}
  
public Color getColor() {
	return Color.black;
}

public void setColor(Color color) {
}

/**
 * Holds 10^0 to 10^14, for the at most 14 digits that format rounds to.
 */
static double[] powersOfTen = new double[15];
static
{ powersOfTen[0] = 1;
  for (int i = 1; i<powersOfTen.length; i++)
    powersOfTen[i] = 10*powersOfTen[i-1];
}

// Formats d with the given number of digits after the decimal point,
// switching to scientific notation for very large or very small values.
public static String format(double d, int precision)
{ if (d>Double.MAX_VALUE)
  { return "Inf";
  }
  if (d < - Double.MAX_VALUE)
  { return "-Inf";
  }
  // Precision is clamped to 0..9 decimal places.
  if (precision<0) precision = 0;
  if (precision>9) precision = 9;
  boolean negative = false;
  if (d<0)
  { d *= -1;
    negative = true;
  }
  if (d == 0)
  { if (precision == 0) return "0";
    String s = "0.";
    for (int i = 0; i<precision; i++) s = s+"0";
    return s;
  }
  // Scales d into [0.1, 1) and counts the shift in e, so d equals mantissa times 10^e; for
  // 1234.5678, four divisions give 0.12345678 with e = 4.
  int e = 0;
  while (d>=1)
  { d /= 10;
    e++;
  }
  while (d<.1)
  { d *= 10;
    e--;
  }
  boolean sci = false;
  int prec;
  // Scientific notation is used for e above 14 or below -12, that is, values from 10^14 up or
  // under 10^-13.
  if (Math.abs(e-1)>13)
  { sci = true;
    prec = precision+1;
    if (prec>14) prec = 14;
    e--;
  }
  else 
  { prec = e+precision;
    if (prec>14) prec = 14;
  }
  // Values too small to reach the last shown place print as zero, e.g. 0.00001 at precision 3,
  // where prec is -1.
  if (prec<0)
  { if (precision == 0) return "0";
    String s = "0.";
    for (int i = 0; i<precision; i++) s = s+"0";
    return s;
  }
  long l = (long)Math.floor(d*powersOfTen[prec]+.5);
  String s = String.valueOf(l);
  if (sci)
  { if (s.length()>prec)
    { e++;
      s = s.substring(0, prec);
    }
    while (s.length()<precision+1) s = s+"0";
    String exp = "";
    String neg = "";
    if (negative) neg = "-";
    if (e>=0) exp = "+"+String.valueOf(e);
    else exp = String.valueOf(e);
    return neg+s.charAt(0)+"."+s.substring(1)+"e"+exp;
  }
  else if (e<=0)
  { if (s.length()>prec)
    { if (e == 0)
      { if (precision == 0) 
	{ if (negative) return "-1";
	  else return "1";
	}
	String m = s.substring(1);
	while (m.length()<precision) m = m+"0";
	m = s.substring(0, 1)+"."+m;
	if (negative) m = "-"+m;
	return m;
      }
      e++;
    }
    // Leading zeros restore the places skipped while normalising: 0.00123 at precision 3 rounds to
    // "1" with e = -2 and becomes 0.001.
    while (e<0)
    { s = "0"+s;
      e++;
    }
    while (s.length()<precision)
      s = s+"0";
    s = "0."+s;
  }
  else
  { if (s.length()>prec)
      e++;
    String frac = s.substring(e);
    while (frac.length()<precision) frac = frac+"0";
    s = s.substring(0, e)+"."+frac;
  }
  if (precision == 0)
  { if (negative) s = "-"+s;
    return s;
  }
  else
  { if (negative) s = "-"+s;
    return s;
  }
}

}
