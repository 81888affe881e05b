package plotable;

import java.awt.event.MouseEvent;
import java.util.Hashtable;

import ui.Coordinates;

/**
 * Objects the user can pick by clicking and whose properties can be edited.
 */
public interface Selectable {

  /**
   * Returns true if the pixel (x, y) picks this object under the given coordinates.
   */
  boolean hit(int x, int y, Coordinates coords, MouseEvent e);

  /**
   * Returns the editable properties of this object.
   */
  public Hashtable getProperties();

  /**
   * Modifies this object's properties according to the given hashtable.
   */
  public void setProperties(Hashtable ht);

}
