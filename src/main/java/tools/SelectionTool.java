package tools;

import plotable.Selectable;

public interface SelectionTool{
	/** Return true if you want the managers to keep giving you
	*	input after they give you one item.
	*/
  public boolean addSelectable(Selectable item);
  /**
   * True while a multi-item selection is partly collected.
   */
  public boolean stillRunning();
}
