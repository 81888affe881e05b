package plotable;

import java.awt.event.MouseEvent;

import ui.Coordinates;

/** A Moveable is an object which can be selected and moved with the mouse.
 * Both methods take the mouse position, the coordinates in use and the
 * <code>MouseEvent</code>.
 */
public interface Moveable {
		/** Returns whether this object is hit at the given position. */
		public boolean hit(int x, int y, Coordinates coords, MouseEvent e);
	
		/** Moves this object to the given position. */
		public void moveTo(int x, int y, Coordinates coords, MouseEvent e);
}
