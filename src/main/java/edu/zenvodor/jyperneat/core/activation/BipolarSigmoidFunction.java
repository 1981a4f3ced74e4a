package edu.zenvodor.jyperneat.core.activation;

import edu.zenvodor.jyperneat.core.ActivationFunction;

/**
 * Steepened sigmoid (slope 4.9) scaled to the range (-1, 1).
 * @see ActivationFunction
 */
public class BipolarSigmoidFunction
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
        // This equals twice the steepened sigmoid minus one, so 0 gives 0 and large inputs
        // approach 1 or -1.
        return 2.0 / (1.0 + Math.exp(-4.9 * value)) - 1.0;
    }
}
