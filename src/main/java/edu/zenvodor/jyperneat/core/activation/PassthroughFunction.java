package edu.zenvodor.jyperneat.core.activation;

import edu.zenvodor.jyperneat.core.ActivationFunction;

/**
 * Returns the input value unchanged.
 * @see ActivationFunction
 */
public class PassthroughFunction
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
        // There is no clamping; NaN and infinities are passed on unchanged.
        return value;
    }
}
