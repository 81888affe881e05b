package expression;

/**
 * Interface allows custom parsing of functions.
 */
public interface CustomFunction {
	/**
	 * Parses a new custom function.
	 * 
	 * @param startToCurrent the remaining text, from the current position on, to be parsed
	 * @return	the parsed value, or null if the text does not start with this function
	 */
	public Value parse(String startToCurrent) throws SyntaxException;
	
	/**
	 * Length of a string key that identifies this
	 * custom function type.
	 * 
	 * @return	length of key
	 */
	public int getKeyLength();
}
