package managers;

import expression.Expression;
import expression.SyntaxException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import tools.AngleTool;
import tools.CalculatorMeasurement;
import tools.CoordinateTool;
import tools.DistanceTool;
import tools.MeasurementFrame;
import tools.PathTool;
import tools.SegmentDistanceTool;
import tools.TriangleTool;

import ui.Desktop;
import ui.Environment;
import ui.ModeMessage;
import ui.SphereCanvas;
import ui.SphereFrame;

/**
 * Builds the measurement menu and switches the canvas to the selection tool for each kind of
 * measurement.
 */
public class MeasurementManager implements ActionListener {
	public final static int options = 9;
	public final static int DISTANCE = 0;
	public final static int SEGDIST = 1;
	public final static int ANGLE = 2;
	public final static int TRIANGLE = 3;
	public final static int HOLONOMY = 4;
	public final static int CALC = 5;
	public final static int DELETE = 6;
	public final static int SHOW = 7;
	public final static int COORDINATES = 8;
	/**
	 * One label for each item, in the order of the constants; the show/hide text of the SHOW item is
	 * set by the measurement window.
	 */
	final static String[] labels = {Environment.messages.getString("distance"),
		Environment.messages.getString("arclength"),Environment.messages.getString("angleMeasure"),Environment.messages.getString("triangle"),
		Environment.messages.getString("holonomy"),Environment.messages.getString("calculator"),Environment.messages.getString("deleteMeasurement"),
		Environment.messages.getString("showMeasurements"),
		Environment.messages.getString("coordinates")};
	

	JMenuItem[] items;
	SphereCanvas canvas;
	SphereFrame frame;
	ModeMessage message;
	MeasurementFrame mframe = null;
	Desktop desk;
	int mode;

	public MeasurementManager(Desktop desk){
		this.desk = desk;
	}
	
	public void setSphereFrame(SphereFrame f){
		frame = f;
		canvas = frame.getCanvas();
		message = frame.getMessage();
		mframe = frame.getMeasurementFrame();
		// Re-applies the current showing state to the new frame; without a frame the show item is
		// turned off.
		if (mframe != null) mframe.setShowing(mframe.isShowing());
		if (mframe==null) setMenu(SHOW, false, labels[SHOW]);
	}
	
	public void addMenuItems(JMenu menu){
		items = new JMenuItem[options];
		for (int i = 0; i < options; i++){
			items[i] = new JMenuItem(labels[i]);
			items[i].addActionListener(this);
		}
		menu.add(items[DISTANCE]);
		menu.add(items[SEGDIST]);
		menu.add(new JSeparator());
		menu.add(items[ANGLE]);
		menu.add(new JSeparator());
		menu.add(items[TRIANGLE]);
		menu.add(items[HOLONOMY]);
		menu.add(new JSeparator());
		if (Environment.isProfessional()){
			// The coordinates item only appears in the professional edition.
			menu.add(items[COORDINATES]);
			menu.add(new JSeparator());
		}
		menu.add(items[CALC]);
		menu.add(new JSeparator());
		menu.add(items[DELETE]);
		menu.add(items[SHOW]);
		// Starts disabled and is enabled later through setMenu.
		items[SHOW].setEnabled(false);
	}
	
	//general action listener for the manager
	public void actionPerformed(ActionEvent e){
		Object source = e.getSource();
		int mode = -1;
		for (int i = 0; i < items.length; i++){
			if (source==items[i]) mode = i;
		}
		if (mode==-1) return;
		takeAction(mode);
	}
		
	public void setMenu(int item, boolean enabled, String text){
		if (enabled)
		 	items[item].setEnabled(true);
		else
			items[item].setEnabled(false);
	
		items[item].setText(text);
	}

	
	//main takeAction subroutine, which calls routines according to which tool
	//was selected
	public void takeAction(int mode){
		
		switch(mode){
			case DISTANCE: //switches mode to SELECTION and resets the selectionTool
						// to distance tool.
						desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
						DistanceTool dt = new DistanceTool(canvas, mframe, message);
						canvas.setSelectionTool(dt);
						canvas.setMode(ModeManager.SELECTIONMODE);
						break;
			case SEGDIST: //switches mode to SELECTION and resets the selectionTool
						// to segment distance tool.
						desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
						SegmentDistanceTool sdt = new SegmentDistanceTool(canvas, mframe, message);
						canvas.setSelectionTool(sdt);
						canvas.setMode(ModeManager.SELECTIONMODE);
						break;
			case ANGLE: //switches mode to SELECTION and resets the selectionTool
						// to angle tool.
						desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
						AngleTool at = new AngleTool(canvas, mframe, message);
						canvas.setSelectionTool(at);
						canvas.setMode(ModeManager.SELECTIONMODE);
						break;
			case TRIANGLE: //switches mode to SELECTION and resets the selectionTool
						// to triangle tool.
						desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
						TriangleTool tt = new TriangleTool(canvas, mframe, message);
						canvas.setSelectionTool(tt);
						canvas.setMode(ModeManager.SELECTIONMODE);
						break;
			case HOLONOMY: //switches mode to SELECTION and resets the selectionTool
						// to path tool.
						desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
						PathTool pt = new PathTool(canvas, mframe, message, 0);
						canvas.setSelectionTool(pt);
						canvas.setMode(ModeManager.SELECTIONMODE);
						break;
			case COORDINATES:// switches mode to SELECTION and resets the selectionTool
				// to coordinate tool.
				desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
				CoordinateTool ct = new CoordinateTool(canvas, mframe, message);
				canvas.setSelectionTool(ct);
				canvas.setMode(ModeManager.SELECTIONMODE);
				break;
			case CALC: 
						// asks for an expression and adds it as a calculator measurement
						desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
						// Uses mframe without a null check; CALC, DELETE and SHOW need a
						// measurement frame.
						mframe.resetCalcParents();
						JTextField entry = new JTextField(30);
						Object[] obs = new Object[2];
						obs[0] = Environment.messages.getString("enterExpression");
						obs[1] = entry;
						int returnVal = JOptionPane.showConfirmDialog(
							this.desk,
							obs,
							Environment.messages.getString("input"),
							JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.QUESTION_MESSAGE);
						
						// A cancel or a closed dialog leaves no measurement.
						if (returnVal != JOptionPane.OK_OPTION) return;
						String exString = entry.getText();
						Expression ex;
						try {
							ex = Expression.parse(exString, null, mframe);
						} catch (SyntaxException err){
							JOptionPane.showMessageDialog(
								this.desk,
								err.getMessage(),
								Environment.messages.getString("parsingError"),
								JOptionPane.ERROR_MESSAGE);
							// After a parse error the dialog opens again, so the user can retry
							// until they cancel or the expression parses.
							takeAction(CALC);
							return;
						}
						CalculatorMeasurement cal = new CalculatorMeasurement(mframe, ex, exString);
						// The frame is packed and shown so the new measurement can be seen at
						// once.
						mframe.pack();
						mframe.setShowing(true);
						canvas.addPlotable(cal);
						canvas.repaint();
						canvas.getStateManager().pushState();
						
						break;
			case DELETE: //disables the canvas and puts the measurement frame
					//into delete mode.
						desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
						String[] strings = new String[2];
						strings[0] = Environment.messages.getString("delete");
						strings[1] = Environment.messages.getString("deleteMeasurementString1");
						message.setStrings(strings);
						// The canvas is disabled so that clicks go to the measurement frame, which
						// picks what to delete.
						canvas.setMode(ModeManager.DISABLED);
						mframe.setMode(MeasurementFrame.DELETE);
						break;
			case SHOW: //toggles showing of the measurement frame.
						mframe.setShowing(!mframe.isShowing());
						break;
		}
	}
	
	public MeasurementFrame getMeasurementFrame(){
		return mframe;
	}
	
	public SphereCanvas getSphereCanvas(){
		return canvas;
	}
}
