/*
 * Snapshot of the drawing: four 3x3 view transforms, the plotable and point lists, the active
 * isometry and its node, and whether the measurement frame shows. StateManager fills it through
 * setters for undo. write saves it as text. The stream constructor reads that text back, making
 * each object by class name and then letting it read its own properties.
 */
package tools;

import java.io.DataInputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import plotable.Node;
import plotable.Plotable;
import plotable.SpherePoint;

public class State{
  double[][] ctm, ctminv, lastCtm, lastCtminv;
  Vector plotables, points;
  Isometry isometry = null;
  Node isometryNode;
  boolean mframeShowing;
  
  public State(){
  }
  
  /**
   * Lines starting "!" open an object block "!type reference"; lines up to the next "!" are "key
   * value" pairs for that object. Other lines are top-level properties, so they must precede the
   * first block.
   */
  public State(DataInputStream in) throws Exception{
    Hashtable properties = new Hashtable();
    Hashtable register = new Hashtable();
    Hashtable objects = new Hashtable();
    String line;
    line = in.readLine();
    while(line!=null){
      if(line.startsWith("!")){
	line = line.substring(1);
	StringTokenizer tokens = new StringTokenizer(line);
	String type = tokens.nextToken();
	String reference = tokens.nextToken();
	// type must name a class with a public no-argument constructor; every object is created before
	// any reads, so references between objects resolve.
	objects.put(reference,Class.forName(type).newInstance());
	Hashtable h = new Hashtable();
	register.put(reference,h);
	line = in.readLine();
	while(line!=null && ! line.startsWith("!")){
	  int index = line.indexOf(" ");
	  if(index<0){
	    // A bare key such as "mframeShowing" maps to an empty string, so containsKey tests still
	    // work.
	    h.put(line,"");
	  }else
	    h.put(line.substring(0,index),line.substring(index+1));
	  line = in.readLine();
	}
      }else{
	int index = line.indexOf(" ");
	if(index<0){
	  properties.put(line,"");
	}else
	  properties.put(line.substring(0,index),line.substring(index+1));
	line = in.readLine();
      }
    }
    
    // Each of the four transform lines must be present with nine numbers, or readTransform throws.
    ctm = new double[3][3];
    readTransform(ctm,(String)properties.get("ctm"));
    ctminv = new double[3][3];
    readTransform(ctminv,(String)properties.get("ctminv"));
    lastCtm = new double[3][3];
    readTransform(lastCtm,(String)properties.get("lastctm"));
    lastCtminv = new double[3][3];
    readTransform(lastCtminv,(String)properties.get("lastctminv"));
    mframeShowing = properties.containsKey("mframeShowing");
    plotables = new Vector();
    points = new Vector();
    // With a "plotables" line, the saved order is kept and a "points" line is also required.
    // Without one, objects are sorted by type in Hashtable order: SpherePoints go to points, all
    // else to plotables.
    if(properties.containsKey("plotables")){
      String vectorString = (String)properties.get("plotables");
      StringTokenizer tokens = new StringTokenizer(vectorString);
      while(tokens.hasMoreTokens()){
	String key = tokens.nextToken();
	Plotable plot = (Plotable)objects.get(key);
	plotables.addElement(plot);
	plot.read(objects,(Hashtable)register.get(key));
      }
      StringTokenizer pointTokens = new StringTokenizer((String)properties.get("points"));
      while(pointTokens.hasMoreTokens()){
	String key = pointTokens.nextToken();
	Plotable plot = (Plotable)objects.get(key);
	points.addElement(plot);
	plot.read(objects,(Hashtable)register.get(key));
      }
      
    }else{
      Enumeration keys = objects.keys();
      while(keys.hasMoreElements()){
	String key = (String)keys.nextElement();
	Plotable plot = (Plotable)objects.get(key);
	if(plot instanceof SpherePoint)
	  points.addElement(plot);
	else
	  plotables.addElement(plot);
	plot.read(objects,(Hashtable)register.get(key));
      }
    }
  }
  
  public void setCTM(double[][]ctm){
    this.ctm = ctm;
  }
  
  public void setCTMinv(double[][]ctminv){
    this.ctminv = ctminv;
  }
  
  public void setLastCTM(double[][]ctm){
    this.lastCtm = ctm;
  }
  
  public void setLastCTMinv(double[][]ctminv){
    this.lastCtminv = ctminv;
  }
  
  public double[][] getCTM(){
    return ctm;
  }
  
  public double[][] getCTMinv(){
    return ctminv;
  }
  
  public double[][] getLastCTM(){
    return lastCtm;
  }
  
  public double[][] getLastCTMinv(){
    return lastCtminv;
  }
    
  /**
   * Setters store the given references as they are.
   */
  public void setPlotables(Vector plots){
    plotables = plots;
  }
  
  public Vector getPlotables(){
    return plotables;
  }
  
  public void setPoints(Vector points){
    this.points = points; 
  }
  
  public Vector getPoints(){
    return points;
  }
  
  public void setIsometry(Isometry isometry){
  	this.isometry = isometry;
  }
  
  public Isometry getIsometry(){
  	return isometry;
  }
  
  public void setIsometryNode(Node isometryNode){
  	this.isometryNode = isometryNode;
  }
  
  public Node getIsometryNode(){
  	return isometryNode;
  }
  
  public void setMFrameShowing(boolean b){
  	mframeShowing = b;
  }

	public boolean getMFrameShowing(){
		return mframeShowing;
	}
  
  /**
   * Writes the transforms, the flag, the two reference lists, then each point's block before each
   * plotable's block.
   */
  public void write(PrintStream out){
    out.print("ctm");
    writeTransform(ctm,out);
    out.print("ctminv");
    writeTransform(ctminv,out);
    out.print("lastctm");
    writeTransform(lastCtm,out);
    out.print("lastctminv");
    writeTransform(lastCtminv,out);
    if(mframeShowing){
    	out.println("mframeShowing");
    }
    out.print("plotables");
    for(int i=0;i<plotables.size();i++){
      String temp = plotables.elementAt(i).toString();
      // The reference is the toString text after the first "@"; if there is no "@", indexOf gives
      // -1 and the whole string is used.
      temp = temp.substring(temp.indexOf("@")+1);
      out.print(" "+temp);
    }
    out.print("\n");
    out.print("points");
    for(int i=0;i<points.size();i++){
      String temp = points.elementAt(i).toString();
      temp = temp.substring(temp.indexOf("@")+1);
      out.print(" "+temp);
    }
    out.print("\n");
    for(int i=0;i<points.size();i++){
      Plotable p = (Plotable)points.elementAt(i);
      p.write(out);
    }
    for(int i=0;i<plotables.size();i++){
      Plotable p = (Plotable)plotables.elementAt(i);
      p.write(out);
    }
  }
  
  /**
   * Nine values in row-major order on the caller's key line, e.g. " 1.0 0.0 0.0 0.0 1.0 0.0 0.0
   * 0.0 1.0".
   */
  public static void writeTransform(double[][] t, PrintStream out){
    for(int i=0;i<3;i++)
      for(int j=0;j<3;j++)
	out.print(" "+t[i][j]);
    out.print("\n");
  }
  
  /**
   * Reads nine tokens back in row-major order; fewer tokens or a non-number throws.
   */
  public static void readTransform(double[][] t, String matrix){
    StringTokenizer tokens = new StringTokenizer(matrix);
    for(int i=0;i<3;i++)
      for(int j=0;j<3;j++)
	t[i][j] =(new Double(tokens.nextToken())).doubleValue();
  }
}
