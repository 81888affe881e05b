package expression;

/**
 * An evaluable value, a number or function.
 */
public interface Value {
    /**
     * Returns the current numeric value; may change between calls.
     */
    public double getValue();
}
