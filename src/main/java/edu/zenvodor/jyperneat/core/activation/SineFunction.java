package edu.zenvodor.jyperneat.core.activation;

import edu.zenvodor.jyperneat.core.ActivationFunction;

/**
 * Returns the sine of the input value multiplied by two.
 * @see ActivationFunction
 */
public class SineFunction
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
        // The doubling gives a period of pi; 0 gives 0 and pi/4 gives 1.
        return Math.sin(2 * value);
    }
}
