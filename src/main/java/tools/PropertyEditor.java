/*
 * Builds a Swing panel that edits the label, colour and stroke of one selection, showing only the
 * sections whose keys appear in its property table. The constructor loads the current values into
 * widgets. setProperties writes the edited values back into that same table and passes it to the
 * selection. The colour preview canvas is shared: the three colour edit canvases feed it, and the
 * stroke editor is given it and linked back to it.
 */
package tools;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import plotable.Label;
import plotable.Labelable;
import plotable.Node;
import plotable.Selectable;

import ui.Environment;

public class PropertyEditor extends JPanel{
	/**
	 * Indices into the array from Color.getComponents, also passed to each ColorEditCanvas as the
	 * channel it edits.
	 */
	static final int RED=0;
	static final int GREEN=1;
	static final int BLUE=2;
	Selectable selection;
	JTextField field;
	ColorDisplayCanvas display;
	StrokeEditCanvas strokeCanvas;
	Hashtable properties;
	Label label;
	Color color;
	BasicStroke stroke;
	JCheckBox hidden;
	JCheckBox dashed;

	public PropertyEditor(Selectable selection){
		this.selection = selection;
		properties = selection.getProperties();
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// Each section present is added in the order label, colour, stroke, and gridy is
		// incremented after each, so sections stack one per row.
		c.anchor = c.WEST;
		
		if(properties.containsKey("label")){
			label = (Label)properties.get("label");
			JPanel labelP = new JPanel();
			labelP.add(new JLabel(Environment.messages.getString("text") + ":"));
			// Assumes any selection with a "label" key is also Labelable; the hidden box starts
			// ticked when the label is not displayed.
			labelP.add(field = new JTextField(((Labelable)selection).getLabel().getText(), 10));
			labelP.add(hidden = new JCheckBox(Environment.messages.getString("hidden")));
			labelP.setBorder(new TitledBorder(Environment.messages.getString("label")));
			hidden.setSelected(!label.getDisplay());
			c.gridx = 0;
			c.gridy = 0;
			add(labelP, c);
			c.gridy++;
		}
		if(properties.containsKey("color")){
			color = (Color)properties.get("color");
			JPanel colorP = new JPanel();
			colorP.setLayout(new BorderLayout(10, 0));
			// The preview canvas is built with GREEN when a stroke section will follow and RED
			// otherwise.
			if(properties.containsKey("stroke")){
				display = new ColorDisplayCanvas(GREEN);
			}else{
				display = new ColorDisplayCanvas(RED);
			}
			// Starting components come from the Node's own getColor, so the selection must be a
			// Node; indices 0 to 2 are red, green and blue.
			float[] comps = ((Node)selection).getColor().getComponents(null);
			JPanel c2 = new JPanel();
			c2.setBorder(new TitledBorder(Environment.messages.getString("color")));
			c2.setLayout(new GridLayout(3, 1, 0, 0));
			c2.add(new ColorEditCanvas(comps[RED], RED, display));
			c2.add(new ColorEditCanvas(comps[GREEN], GREEN, display));
			c2.add(new ColorEditCanvas(comps[BLUE], BLUE, display));
			colorP.add(c2, "Center");
			colorP.add(display, "East");
			add(colorP, c);
			c.gridy++;
		}
		if(properties.containsKey("stroke")){
			stroke = (BasicStroke)properties.get("stroke");
			dashed = new JCheckBox("Dashed");
			// The dashed toggle redraws the stroke canvas so its preview follows the checkbox;
			// strokeCanvas is assigned below, before any click can arrive.
			dashed.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					strokeCanvas.redraw();
				}
			});
			strokeCanvas = new StrokeEditCanvas(stroke, dashed, display);
			JPanel strokeP = new JPanel();
			strokeP.setBorder(new TitledBorder(Environment.messages.getString("stroke")));
			strokeP.add(strokeCanvas);
			strokeP.add(dashed);
			
			// The box starts ticked exactly when the current stroke has a dash array.
			if(stroke.getDashArray() == null){
				dashed.setSelected(false);
			}else{
				dashed.setSelected(true);
			}
			add(strokeP, c);	
			display.setStrokeEditCanvas(strokeCanvas);
		}
	}
	
	/**
	 * The label is changed directly on its Label object, while colour and stroke are replaced in
	 * the table. Only keys present when the panel was built are touched.
	 */
	public void setProperties(){
		if(properties.containsKey("label")){
			label.setDisplay(!hidden.isSelected());
			label.setLabel(field.getText());
		}
		if(properties.containsKey("color")){
			properties.put("color", display.getColor());
		}
		if(properties.containsKey("stroke")){
			properties.put("stroke", strokeCanvas.getStroke());
		}
		selection.setProperties(properties);
	}
	
	public String getText(){
		if(field != null){
			return field.getText();
		}
		// Null when the panel has no label section.
		return null;
	}
	
	public Color getColor(){
		// display exists only when a colour section was built.
		return display.getColor();
	}
}
