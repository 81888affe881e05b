/*
 * Builds the isometry menu and, for reflection, translation and rotation, acts as the canvas
 * selection tool that turns clicks into transformed copies. A menu click goes through
 * actionPerformed to takeAction, which clears the current isometry, records the mode and installs
 * either this object or a separate inversion or measured-rotation tool as the canvas selection
 * tool. Later clicks reach addSelectable: while no isometry is chosen, a click picks an existing
 * one or defines a new one from a line, segment or point; once one is chosen, each further click
 * adds the image of the clicked object to the canvas.
 */
package managers;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import plotable.AbstractLine;
import plotable.Circle;
import plotable.IsometryCircle;
import plotable.IsometryLine;
import plotable.IsometryPoint;
import plotable.Labelable;
import plotable.Line;
import plotable.LineSegment;
import plotable.Node;
import plotable.Reflection;
import plotable.Rotation;
import plotable.Selectable;
import plotable.SpherePoint;
import plotable.Translation;

import tools.InversionTool;
import tools.Isometry;
import tools.MeasuredRotationTool;
import tools.SelectionTool;

import ui.Desktop;
import ui.Environment;
import ui.ModeMessage;
import ui.SphereCanvas;
import ui.SphereFrame;

public class IsometryManager implements SelectionTool, ActionListener {
	/**
	 * Number of menu items; the mode constants below run from 0 to options-1 and also index labels
	 * and items.
	 */
	final static int options = 5;
	final static int REFLECT = 0;
	final static int TRANSLATE = 1;
	final static int ROTATE = 2;
	final static int INVERSION = 3;
	final static int MEASUREDROTATION = 4;
	/**
	 * Localized menu texts, in the same order as the mode constants.
	 */
	final static String[] labels = {Environment.messages.getString("reflection"),
		Environment.messages.getString("translation"),Environment.messages.getString("rotation"),
		Environment.messages.getString("inversion"),Environment.messages.getString("measuredRotation")};
	/**
	 * Mode set by the last takeAction; addSelectable uses it to decide which kind of isometry a
	 * click may pick or create.
	 */
	int mode;
	/**
	 * Color given to the line, segment or point that defines the current isometry, so it stands
	 * out on the canvas.
	 */
	Color ISOMETRYOBJECTCOLOR = new Color(204,51,102);
	
	SphereCanvas canvas;
	SphereFrame frame;
	ModeMessage message;
	/**
	 * Isometry applied to later clicks; null until the first suitable click of a mode picks or
	 * creates one.
	 */
	Isometry isometry;
	JMenuItem[] items;
	Desktop desk;
	Node node;
	Color originalColor;

	public IsometryManager(Desktop desk){
		this.desk = desk;
	}

	
	/**
	 * Must run before any menu action, since takeAction and addSelectable use the canvas, frame
	 * and message taken from here.
	 */
	public void setSphereFrame(SphereFrame f){
		frame = f;
		canvas = frame.getCanvas();
		message = frame.getMessage();
	}
	
	public void addMenuItems(JMenu menu){
		items = new JMenuItem[options];
		for (int i = 0; i < options; i++){
			items[i] = new JMenuItem(labels[i]);
			items[i].addActionListener(this);
		}
		for (int i = 0; i < 3; i++){ //Three items always available.
			menu.add(items[i]);
		}
		// Inversion and measured rotation are added to the menu only in the professional
		// environment, though their items are still built and listened to above.
		if (Environment.isProfessional()){
			menu.add(new JSeparator());
			menu.add(items[INVERSION]);
			menu.add(items[MEASUREDROTATION]);
		}
	}
	
	public void actionPerformed(ActionEvent e){
		int mode = -1;
		for (int i = 0; i < items.length; i++){
			// The items are distinct objects, so at most one index matches; events from other
			// sources leave mode at -1 and are ignored.
			if (e.getSource()==items[i]) mode = i;
		}
		if (mode==-1) return;
		takeAction(mode);

	}
	
	public void takeAction(int mode){
		// Clearing the isometry makes the next click in the new mode pick or define a fresh one.
		isometry = null;
		this.mode = mode;
		
		switch(mode){
			case REFLECT:
				desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
				canvas.setSelectionTool(this);
				canvas.setMode(ModeManager.SELECTIONMODE);
				String[] reflectionStrings = new String[3];
				reflectionStrings[0] = Environment.messages.getString("reflection");
				reflectionStrings[1] = Environment.messages.getString("reflectionString1");
				reflectionStrings[2] = Environment.messages.getString("reflectionString2");
				message.setStrings(reflectionStrings);
				
				break;
			case TRANSLATE:
				desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
				canvas.setSelectionTool(this);
				canvas.setMode(ModeManager.SELECTIONMODE);
				String[] translationStrings = new String[3];
				translationStrings[0] = Environment.messages.getString("translation");
				translationStrings[1] = Environment.messages.getString("translationString1");
				translationStrings[2] = Environment.messages.getString("translationString2");
				message.setStrings(translationStrings);
				break;
			case ROTATE:
				desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
				canvas.setSelectionTool(this);
				canvas.setMode(ModeManager.SELECTIONMODE);
				String[] rotationStrings = new String[2];
				rotationStrings[0] = Environment.messages.getString("rotation");
				rotationStrings[1] = Environment.messages.getString("rotationString1");
				message.setStrings(rotationStrings);
				
				break;
			case INVERSION:
				desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
				// Inversion and measured rotation hand clicks to their own tools, so addSelectable
				// is not called in these modes.
				InversionTool tool = new InversionTool(canvas, frame, message);
				canvas.setSelectionTool(tool);
				canvas.setMode(ModeManager.SELECTIONMODE);
				break;
			case MEASUREDROTATION:
				desk.getModeManager().setMode(ModeManager.SELECTIONMODE);
				MeasuredRotationTool measuredRotationTool = new MeasuredRotationTool(canvas, frame, message);
				canvas.setSelectionTool(measuredRotationTool);
				canvas.setMode(ModeManager.SELECTIONMODE);
				
			
		}
	}
	
	public boolean addSelectable(Selectable p){
		// First step: the scan for an existing isometry runs only until one is chosen.
		if (isometry == null) {
			Vector po = canvas.getPlotables();
			for (int j = 0; j < po.size(); j++){
				if (po.elementAt(j) instanceof Isometry) {
					Isometry i = (Isometry)po.elementAt(j);
					// There is no break, so if several isometries are hit by the click, the last
					// one in plotable order wins.
					if (i.hit(p)) isometry = i; 
				}
			}
			if (isometry != null) {//for any kind of isometry, first click determines which kind.
				// An isometry of the wrong kind for the current mode is dropped, and the click
				// falls through to the creation step below.
				if (isometry instanceof Reflection) {if (mode != REFLECT) isometry = null;}
				else if (isometry instanceof Translation){ if (mode != TRANSLATE) isometry = null;}
				else if (isometry instanceof Rotation){ if (mode != ROTATE) isometry = null; }
				if (isometry != null){
					String[] strs = new String[2];
					// A matching isometry is reused: its defining object is highlighted and the
					// clicked object itself is not transformed.
					switch (mode){
						case REFLECT:
							AbstractLine al = ((Reflection)isometry).getLine();
							canvas.setIsometryObject(al);
							al.setColor(ISOMETRYOBJECTCOLOR);
							canvas.repaint();
							strs[0] = Environment.messages.getString("reflection");
							strs[1] = Environment.messages.getString("addReflectionString1") + " " + isometry.getText() + ".";
							message.setStrings(strs);
							return false;
						case TRANSLATE:
							// For a translation the clicked segment p is the one highlighted, not
							// one read from the isometry.
							LineSegment seg = (LineSegment)p;
							canvas.setIsometryObject(seg);
							seg.setColor(ISOMETRYOBJECTCOLOR);
							canvas.repaint();
							strs[0] = Environment.messages.getString("translation");
							strs[1] = Environment.messages.getString("addTranslationString1") + " " + isometry.getText() + ".";
							message.setStrings(strs);
							return false;
						case ROTATE:
							// This return leaves isometry set, so the next click skips the scan
							// and creation and goes straight to the mapping step.
							if (!(p instanceof SpherePoint)) return false;
							SpherePoint r = (SpherePoint)p;
							canvas.setIsometryObject(r);
							r.setColor(ISOMETRYOBJECTCOLOR);
							canvas.repaint();
							strs[0] = Environment.messages.getString("rotation");
							strs[1] = Environment.messages.getString("addRotationString1") + " " + isometry.getText() + ".";
							message.setStrings(strs);
							return false;
					}
				}
			}
		}
		// Second step: with no isometry yet, a click on the right kind of object defines a new
		// one, which is added to the canvas and recorded with pushState; a click on any other kind
		// leaves isometry null.
		switch(mode){
			case REFLECT: {
				if (isometry == null && p instanceof AbstractLine){
					AbstractLine l = (AbstractLine) p;
					isometry=new Reflection(l);
					canvas.addPlotable(isometry);
					String[] strs = new String[2];
					strs[0] = Environment.messages.getString("reflection");
					strs[1] = Environment.messages.getString("addReflectionString1") + " " + ((Labelable)l).getLabel().getText() + ".";
					message.setStrings(strs);
					canvas.setIsometryObject(l);
					l.setColor(ISOMETRYOBJECTCOLOR);
					canvas.repaint();
					canvas.getStateManager().pushState();
					return false;
				}
				break;
			}
			case TRANSLATE: {
				if (isometry == null && p instanceof LineSegment){
					LineSegment l = (LineSegment) p;
					isometry=new Translation(l);
					canvas.addPlotable(isometry);
					String[] strs = new String[2];
					strs[0] = Environment.messages.getString("translation");
					strs[1] = Environment.messages.getString("addTranslationString1") + " " + l.getLabel().getText() + ".";
					message.setStrings(strs);
					canvas.setIsometryObject(l);
					l.setColor(ISOMETRYOBJECTCOLOR);
					canvas.repaint();
					canvas.getStateManager().pushState();
					return false;
				}
				break;
			}
			case ROTATE: {
				if (isometry == null && p instanceof SpherePoint){
					SpherePoint r = (SpherePoint) p;
					// The rotation gets the canvas and the state manager's measurement frame;
					// finishAdding is then called on the frame's measurement frame.
					isometry=new Rotation(r, canvas, canvas.getStateManager().getMeasurementFrame());
					canvas.addPlotable(isometry);
					frame.getMeasurementFrame().finishAdding();
					String[] strs = new String[2];
					strs[0] = Environment.messages.getString("rotation");
					strs[1] = Environment.messages.getString("addRotationString1") + " " + r.getLabel().getText() + ".";
					message.setStrings(strs);
					canvas.setIsometryObject(r);
					r.setColor(ISOMETRYOBJECTCOLOR);
					canvas.repaint();
					canvas.getStateManager().pushState();
					return false;
				}
				break;
			}
		}
		
		// Third step: once the isometry is chosen, each click adds the image of the clicked
		// object, and each addition is recorded with pushState.
		if (isometry == null) return false;
		if (p instanceof SpherePoint){
			SpherePoint q = (SpherePoint) p;
			// A point lying on the reflection's line gets no image object.
			if (isometry instanceof Reflection && q.liesOnLine(((Reflection)isometry).getLine())) return false;
			IsometryPoint ip=new IsometryPoint(q, isometry);
			canvas.addPlotable(ip);
			// Images take the original label plus a prime, so a point labelled A yields an image
			// labelled A'.
			ip.setText(q.getLabel().getText()+"'");
			canvas.repaint();
			canvas.getStateManager().pushState();
		} else if (p instanceof Line){
				Line line = (Line) p;
				IsometryLine il=new IsometryLine(line, isometry);
				canvas.addPlotable(il);
				il.setText(line.getLabel().getText()+"'");
				canvas.repaint();
				canvas.getStateManager().pushState();
		} else if (p instanceof LineSegment) {
			LineSegment seg = (LineSegment) p;
			// A segment is mapped through its endpoints: both endpoint images are added first,
			// then joined by a new segment that is also given the original segment.
			IsometryPoint ip1=new IsometryPoint(seg.getP1(), isometry);
			canvas.addPlotable(ip1);
			ip1.setText(seg.getP1().getLabel().getText()+"'");
			IsometryPoint ip2=new IsometryPoint(seg.getP2(), isometry);
			canvas.addPlotable(ip2);
			ip2.setText(seg.getP2().getLabel().getText()+"'");
			LineSegment newSeg = new LineSegment(ip1, ip2, canvas, seg);
			canvas.addPlotable(newSeg);
			newSeg.setText(seg.getLabel().getText()+"'");
			canvas.repaint();
			canvas.getStateManager().pushState();

		} else if (p instanceof Circle){
			Circle circ = (Circle) p;
			IsometryCircle ic=new IsometryCircle(circ, isometry);
			canvas.addPlotable(ic);
			ic.setText(circ.getLabel().getText()+"'");
			canvas.repaint();
			canvas.getStateManager().pushState();
		}
		// Every path of this method returns false, whether or not anything was added.
		return false;
	}
	
	public boolean stillRunning(){
		return false;
	}
	
	public Isometry getIsometry(){
		return isometry;	
	}
	
	/**
	 * Setting a non-null isometry skips the pick-or-create step, so the next click is mapped
	 * directly.
	 */
	public void setIsometry(Isometry i){
		isometry = i;
	}
}
