package ui;

import javax.swing.DefaultButtonModel;

/**
 * A button model that switches the border of a
 * ModeButton according to its selection state.
 * @see ModeControls
 */
class ModeButtonModel extends DefaultButtonModel {

  private final ModeButton button;

  ModeButtonModel(ModeButton button) { this.button = button; }

  /**
   * A call that does not change the selection is ignored.
   */
  public void setSelected(boolean b) {
    if (b == isSelected()) {
      return;
    }
    super.setSelected(b);

    if (b) {
        button.setBorder(button.selected);
    } else {
        button.setBorder(button.unselected);
    }
  }
}
