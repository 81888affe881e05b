package expression;

/**
 * An exception thrown by the expression parser.
 */
public class SyntaxException extends Exception {
    /**
     * Thrown when the expression text cannot be parsed.
     */
    public SyntaxException() {}
    public SyntaxException(String mess) {
        super(mess);
    }
}
