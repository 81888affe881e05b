/*
 * AWT panel whose preferred size is fixed by its constructor arguments.
 */
package tools;

import java.awt.Dimension;
import java.awt.Panel;

public class SizedPanel extends Panel{
	int width, height;
	public SizedPanel(int width, int height){
		this.width = width;
		this.height = height;
	}
	public Dimension preferredSize(){
		return new Dimension(width, height);
	}
}
