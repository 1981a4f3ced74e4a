package edu.zenvodor.jyperneat.core.activation;

import edu.zenvodor.jyperneat.core.ActivationFunction;

/**
 * Gaussian curve scaled to the range (-1, 1].
 * @see ActivationFunction
 */
public class GaussianFunction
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
        // 0 gives 1, and 0.4 gives 2 * exp(-1) - 1, about -0.26. Large inputs approach -1.
        return 2.0 * Math.exp(-Math.pow(value * 2.5, 2)) - 1.0;
    }
}
