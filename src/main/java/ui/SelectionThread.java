package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * This timer listener implements the flashing 
 * feature of the intersection points on the
 * sphere.
 */
public class SelectionThread implements ActionListener {

  SphereCanvas canvas;
  boolean stop;
  int medianWait = 500;
  int sign = -1;
  int diff = 150;
  int onTime = 650;
  int offTime = 350;
  int interval = 50;
	
  Timer timer;
  int time;
  int waitingTime;

	public SelectionThread (SphereCanvas c) {
		canvas = c;
		// The delay alternates between 350 and 650 ms, so points show and hide unevenly within
		// each one-second cycle.
		timer = new Timer(medianWait+sign*diff,this);
		timer.setInitialDelay(0);
	}
	
  public void actionPerformed(ActionEvent e) {
  	canvas.toggleShowCurrentSelections();	
  	canvas.repaint();
  	// Flipping the sign after each tick swaps the next delay between the short and the long one.
  	sign *= -1;
  	timer.setDelay(medianWait+sign*diff);
  }
  
/**
    * This starts the flashing of the intersection
    * points of the current selection.
    */
  public void start() {
  	// Resetting the sign makes every start begin with the same short first delay.
  	sign = -1;
  	if (!timer.isRunning()) timer.start();
  	else timer.restart();
  }
  
/**
    * This stops the flashing of the intersection
    * points of the current selection.
    */
  public void stop() {
  	if (timer.isRunning()) timer.stop();
  	sign = -1;
  }
	
}
