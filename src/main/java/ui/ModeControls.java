package ui;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JPanel;

import managers.ModeManager;

/** 
 * This class describes the left-bottom panel
 * of this software. It contains buttons that 
 * allow the user to select a function for his
 * or her mouse.
 */
public 
class ModeControls extends JPanel {

  ModeButton [] buttons;
  String [] labels;

  ModeManager manager;

/**
    * Constructs ModeControls.
    * @param activeIcons is an array that contains all icons
           when a button is active in the order of the button list.
    * @param inactiveIcons is an array that contains all icons
           when a button is inactive, also in the order of the
           button list.
    * @param manager holds the mode manager of this frame.
    * @see ModeManager
    */
  public ModeControls (Icon[] activeIcons, Icon[] inactiveIcons,
		       ModeManager manager) {
      
    this.manager = manager;
    manager.setModeControls(this);
    ResourceBundle messages = Environment.messages;
    labels = new String[] { messages.getString("rotate"),
		    messages.getString("move"),
		    messages.getString("point"),
		    messages.getString("line"),
		    messages.getString("segment"),
		    messages.getString("circle"),
    };
    // Each entry is the label followed by one or two message lines, in the same order as labels,
    // since button i takes element i.
    Vector inMessages = new Vector();
    inMessages.addElement(new String[]{labels[0],
				       messages.getString("rotateMessage0"),
				       messages.getString("rotateMessage1")
    });
    inMessages.addElement(new String[]{labels[1],
				       messages.getString("move0"),
    });
    inMessages.addElement(new String[]{labels[2],
				       messages.getString("point0")
    });
    inMessages.addElement(new String[]{labels[3],
				       messages.getString("line0"),
				       messages.getString("line1")
    });
    inMessages.addElement(new String[]{labels[4],
				       messages.getString("segment0"),
				       messages.getString("segment1")
    });
    inMessages.addElement(new String[]{labels[5],
				       messages.getString("circle0"),
				       messages.getString("circle1")
    });
	
    setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
    setBackground(Color.gray);
		
    buttons = new ModeButton[labels.length];		
    for ( int i = 0; i < labels.length; i++ ) {
      // The icon arrays must hold at least one entry per label (six), or this throws an index
      // exception.
      buttons[i] = new ModeButton(labels[i],inactiveIcons[i],i);
      buttons[i].setActiveIcon( activeIcons[i] );
      buttons[i].setMessage((String[]) inMessages.elementAt(i));
      add( buttons[i] );
      // The manager is set after the button is added, but before any click can reach the listener.
      buttons[i].setModeManager(manager);
    }
		
    add(Box.createVerticalGlue());
  }

/** 
    * This method sets a button active internally
    * such that its border is lowered and its
    * active icon is shown.
    */
  public void setMode(int mode) { 
    // All buttons are reset first so that at most one is ever shown active.
    for ( int i = 0; i < labels.length; i++ ) {		
      buttons[i].setActive(false);
    }
    // A mode at or past the button count leaves every button inactive; a negative mode is not
    // guarded and throws.
    if ( mode >= labels.length ) { 
      return;
    }
    buttons[mode].setActive(true);
  }
	
  public void initializeMode(int mode) {
    for ( int i = 0; i < labels.length; i++ ) {
      buttons[i].setActive(false);
    }
    if ( mode >= labels.length ) { 
      return;
    }
    // Unlike setMode, this clicks the button, so the manager also receives the mode and its
    // message.
    buttons[mode].doClick();
  }

/**
    * @see JComponent#paintComponent
    */
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    
  }
	
}
