/*
 * An internal frame holding one sphere canvas, with a message strip below it and links to a
 * measurement window, a state manager and a taskbar button. Its close, iconify, select and
 * visibility overrides keep those companions in step. It also remembers the last open, save and PS
 * files and folders.
 */
package ui;

import java.awt.Color;
import java.beans.PropertyVetoException;
import java.io.File;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import managers.ModeManager;

import tools.MeasurementFrame;
import tools.StateManager;

/**
 * This class describes the internal frame containing the 
 * sphere drawing which can have an intern state and
 * mode.
 * @see SphereCanvas
 */
public class SphereFrame extends JInternalFrame {

  SphereCanvas canvas;
  SphereFrameButton button;
  StateManager stateManager;
  int mode = ModeManager.POINT;
  /**
   * While this is false, setMode does nothing, so neither this frame's mode nor the canvas mode
   * changes.
   */
  boolean accept = true;
  ModeManager modeManager;
  ModeMessage message;

  Desktop desk;
  MeasurementFrame mframe;
	
  File openDir = null, openFile = null;
  File saveFile = null, saveDir = null;
  File PSFile = null, PSDir = null;
	
  public SphereFrame(String title, Desktop desk,
		     ModeManager modeManager) {
		
    super(title, true, true, true, true);
    setBackground(Color.white);
    setOpaque(false);
    this.modeManager = modeManager;
    this.desk = desk;
    // The close button does nothing by itself. The listener below asks the file tool and tears the
    // frame down only if it agrees.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    // If reading user.dir fails, any folders not yet set stay null.
    try {
      openDir = new File(System.getProperty("user.dir"));
      saveDir = new File(System.getProperty("user.dir"));
      PSDir = new File(System.getProperty("user.dir"));
    } catch (Exception e) {}

    button = new SphereFrameButton(title, this);

    addInternalFrameListener
      (new InternalFrameAdapter() {
	public void internalFrameClosing(InternalFrameEvent e) {
	  SphereFrame frame = (SphereFrame) e.getSource();
	  // If close returns false, the frame stays open. Otherwise the selection thread, measurement
	  // window, frame and taskbar button are all removed.
	  if (SphereFrame.this.modeManager.getFileTool().close(frame)) {
	    canvas.stopSelectionThread();
	    mframe.setVisible(false);
	    mframe.dispose();
	    setVisible(false);
	    dispose();
	    button.remove();
	  }
	}
      });

    // The canvas must exist before the measurement frame, which takes it. Both must exist before
    // the state manager, which takes both.
    canvas = new SphereCanvas(this);
    getContentPane().add(canvas,"Center");
    mframe = new MeasurementFrame(desk, this.modeManager.getMeasurementManager(), canvas);
    mframe.setTitle(getTitle());
    stateManager = new StateManager(canvas,mframe,this.modeManager.getEditTool());
    canvas.setStateManager(stateManager);
    message = new ModeMessage();
    getContentPane().add(message,"South");  
  }

  SphereFrameButton getSphereFrameButton() {
    return button;
  }

  public StateManager getStateManager() {
    return stateManager;
  }

  public void setModeManager(ModeManager modeManager) {
    this.modeManager = modeManager;
  }

  public ModeManager getModeManager() {
    return modeManager;
  }

  public ModeMessage getMessage() {
    return message;
  }

  public SphereCanvas getCanvas() {
    return canvas;
  }

  public MeasurementFrame getMeasurementFrame() {
    return mframe;
  }

  public void setMode(int mode) {
    if (!accept) return;
    this.mode = mode;
    canvas.setMode(mode);
  }

  public int getMode() {
    return mode;
  }
	
  public void setAcceptMode(boolean b) {
    accept = b;
  }
	
	
  /**
   * Only a true argument that the file tool accepts closes the frame. A false argument is ignored.
   */
  public void setClosed(boolean b) throws PropertyVetoException {
    if (b && modeManager.getFileTool().close(this)) {
      canvas.pauseSelectionThread();
      mframe.setVisible(false);
      mframe.dispose();
      setVisible(false);
      dispose();
      button.remove();
    }
  }

  public void setIcon(boolean b) throws PropertyVetoException {
    super.setIcon(b);
    // Iconifying greys the taskbar label, pauses flashing and hides the frame. Restoring shows and
    // selects it, and setSelected then resumes flashing.
    if (b) {
      button.setForeground(Color.gray);
      canvas.pauseSelectionThread();
      setVisible(false);
    }
    else {
      button.setForeground(Color.black);
      setVisible(true);
      setSelected(true);
    }
  }

  public void setSelected(boolean b) throws PropertyVetoException {
    super.setSelected(b);
    // Selecting makes this the mode manager's active frame and lightens its taskbar button.
    // Deselecting restores the grey button and pauses flashing.
    if (b) {
      setVisible(true);
      modeManager.setActiveFrame(this);
      button.setBackground(new Color(0.9f,0.9f,0.9f));
      canvas.resumeSelectionThread();
    }
    else {
      button.setBackground(Color.lightGray);
      canvas.pauseSelectionThread();
    }
  }
	

  public String toString() { return getTitle(); }

  public void setVisible(boolean b) {
    super.setVisible(b);
    // mframe is null until the constructor creates it. Hiding the frame also hides the measurement
    // window.
    if (mframe != null) {
      if (!b) mframe.setVisible(false);
      else if (mframe.isShowing()) mframe.setShowing(true);
    }
  }
	
  public void setSave() {
    // openFile must be set, because setTitle(File) reads its name.
    setTitle(openFile);
  }

  public void setTitle(File file) {
    setTitle(file.getName());
    button.setText(file.getName());
    mframe.setTitle(file.getName());
  }
	
  /**
   * Opening a file or folder also makes it the default save target.
   */
  public void setOpenFile(File f) { openFile = f; saveFile = f; }
  public void setOpenDir(File f) { openDir = f; saveDir = f; }
  public void setSaveFile(File f) { saveFile = f; }
  public void setSaveDir(File f) { saveDir = f; }
  public void setPSFile(File f) { PSFile = f; }
  public void setPSDir(File f) { PSDir = f; }
  
  public File getOpenFile() { return openFile; }
  public File getOpenDir() { return openDir; }
  public File getSaveFile() { return saveFile; }
  public File getSaveDir() { return saveDir; }
  public File getPSFile() { return PSFile; }
  public File getPSDir() { return PSDir; }
}
