package plotable;

/**
 * Defines methods common to 1-D objects.
 */
  
public interface OneDimensional {

	/** 
	 * Returns the closest point to location on the line.
	 * @param location where we are trying to draw pointer
	 * @return a location in 1-D coordinates, on the line 
	 */	
	public double[] getClosestPoint(double[] location);

	/** 
	 * Returns a point on a line perpendicular to this one.
	 * @return point on another perpendicular line in 1D coords
	 */
	public double[] getPointOnPerpendicular();
	
	public double[] getFrom();
	
	/**	 	  
  	 * Return the number of points in a grid to which to round coordinates
  	 */
  	public int getGridSize();
  	
  	/**	 	  
  	 * Set the number of points in a grid to which to round coordinates
  	 */
  	public void setGridSize(int gridSize);
}
