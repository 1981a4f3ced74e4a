package edu.zenvodor.jyperneat.core.activation;

import edu.zenvodor.jyperneat.core.ActivationFunction;

/**
 * Returns 0.0 if input value is < 0, 1 otherwise.
 * @see ActivationFunction
 */
public class StepFunction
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
        // Both 0.0 and -0.0 give 1, and so does NaN, since NaN < 0.0 is false.
        return value < 0.0 ? 0.0 : 1.0;
    }
}
