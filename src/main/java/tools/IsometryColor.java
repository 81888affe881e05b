/*
 * Holds shared colors for drawing isometries; each before color is brighter, and each after color
 * darker, than its default.
 */
package tools;

import java.awt.Color;

public class IsometryColor
{
  public static Color defaultPointColor = new Color(204, 51, 255);
  public static Color defaultOneDimColor = new Color(153, 102, 255);
  public static final Color OBJECT =  new Color(1.0f, 0.2f, 0.1f);
  public static final Color OBJECTPOINT = OBJECT.brighter();

  /**
   * These finals are computed once when the class initializes, so later assignments to the two
   * non-final defaults leave them unchanged.
   */
  public static final Color AFTERPOINT = defaultPointColor.darker();
  public static final Color BEFOREPOINT = defaultPointColor.brighter();
  public static final Color AFTERLINE = defaultOneDimColor.darker();
  public static final Color BEFORELINE = defaultOneDimColor.brighter();
  public static final Color AFTERCIRCLE = defaultOneDimColor.darker();
  public static final Color BEFORECIRCLE = defaultOneDimColor.brighter();

  public static final Color START = OBJECT.darker();
  public static final Color FINISH = OBJECT.brighter();
}
