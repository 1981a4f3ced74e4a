package edu.zenvodor.jyperneat.core.activation;

import edu.zenvodor.jyperneat.core.ActivationFunction;

/**
 * Maps [-1, 1] linearly onto [0, 1]; values outside are clamped to 0 or 1.
 * @see ActivationFunction
 */
public class LinearFunction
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
        // Stays 0 for inputs below -1, and for NaN, which fails both tests.
        double result = 0;
        if(1 < value) {
            result = 1;
        } else if(-1 <= value) {
            // -1 gives 0, 0 gives 0.5 and 1 gives 1.
            result = (value + 1) * 0.5;
        }
        return result;
    }
}
