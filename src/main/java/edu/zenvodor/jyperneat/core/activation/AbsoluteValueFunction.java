package edu.zenvodor.jyperneat.core.activation;

import edu.zenvodor.jyperneat.core.ActivationFunction;

/**
 * Returns the absolute value of the input value.
 * @see ActivationFunction
 */
public class AbsoluteValueFunction
implements ActivationFunction {

    /**
     * Default serial version UID for Serializable class.
     */
    private static final long serialVersionUID = 1L;

    /* (non-Javadoc)
     * @see ActivationFunction#evaluate(double)
     */
    @Override
    public double evaluate(double value) {
        // The result is never negative; for example -2.5 gives 2.5.
        return Math.abs(value);
    }
}
