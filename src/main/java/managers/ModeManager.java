/*
 * Holds the current interaction mode and one manager each for editing, construction, isometries,
 * measurements and files, and points them all at whichever sphere frame is active. setModeControls
 * must be called before setActiveFrame, setMode or initializeMode, since each of them uses the
 * controls; setMode also needs an active frame to have been set.
 */
package managers;

import filetools.AppFileTool;
import filetools.FileTool;
import filetools.NetFileTool;

import ui.Desktop;
import ui.ModeControls;
import ui.ModeMessage;
import ui.SphereCanvas;
import ui.SphereFrame;

public class ModeManager {
	/**
	 * Drawing modes run from 0 to 5; MODES counts them and shares the value 6 with SELECTIONMODE,
	 * while DISABLED, 7, is the mode the measurement manager sets on the canvas while deleting
	 * measurements.
	 */
	public static final int ROTATE = 0;
	public static final int MOVE = 1;
	public static final int POINT = 2;
	public static final int LINE = 3;
	public static final int SEGMENT = 4;
	public static final int CIRCLE = 5;
	public static final int MODES = 6;
	public static final int SELECTIONMODE = 6;
	public static final int DISABLED = 7;
	
	int mode;
	ModeControls controls;
	SphereFrame activeFrame;
	SphereCanvas activeCanvas;
	ModeMessage activeMessage;
	EditTool editTool;
	ConstructionManager constructionManager;
	IsometryManager isometryManager;
	MeasurementManager measurementManager;
	FileTool filetool;
	Desktop desk;
	
	int style;

	/**
	 * Each mode manager builds its own sub-managers, all sharing the same desktop.
	 */
	public ModeManager(int style, Desktop desk){
		this.style = style;
		this.desk = desk;
		editTool = new EditTool(desk);
		constructionManager = new ConstructionManager(desk);
		isometryManager = new IsometryManager(desk);
		measurementManager = new MeasurementManager(desk);
		// style 0 is the standalone application; anything else uses the network file tool
		if (style==0)
			filetool = new AppFileTool(desk);
		else
			filetool = new NetFileTool(desk);
	}
	
	public int getMode(){
		return mode;
	}
	
	public void setActiveFrame(SphereFrame frame){
		activeFrame = frame; 
		activeCanvas = activeFrame.getCanvas();
		activeMessage = activeFrame.getMessage();
		// The mode is read from the frame, so switching frames restores the mode that frame last
		// had; the controls and every sub-manager are then rebound to it.
		mode = activeFrame.getMode();
		
		controls.setMode(mode);
		filetool.setSphereFrame(activeFrame);
		editTool.setSphereFrame(frame);
		constructionManager.setSphereFrame(activeFrame);
		isometryManager.setSphereFrame(activeFrame);
		measurementManager.setSphereFrame(activeFrame);
	}
	
	public void setMessage(String[] strs){
		activeMessage.setStrings(strs);
	}
	
	
	public void setModeControls(ModeControls controls){
		this.controls = controls;
	}
	
	public void initializeMode(int mode){
		controls.initializeMode(mode);
	}
	
	
	public void setMode(int mode) {
		// Keeps this manager, the controls and the active frame in step; the isometry and
		// measurement menus call it to enter SELECTIONMODE.
		this.mode = mode;
		controls.setMode(this.mode);
		activeFrame.setMode(this.mode);
	}
	
	public FileTool getFileTool(){
		return filetool;
	}
	
	public EditTool getEditTool(){
		return editTool;
	}
	
	public ConstructionManager getConstructionManager(){
		return constructionManager;
	}
	
	public IsometryManager getIsometryManager(){
		return isometryManager;
	}
	
	public MeasurementManager getMeasurementManager(){
		return measurementManager;
	}
	

}
