package edu.zenvodor.jyperneat.core.activation;

import edu.zenvodor.jyperneat.core.ActivationFunction;

/**
 * Sigmoid-like curve x / (1 + |x|) shifted into the range (0, 1).
 * @see ActivationFunction
 */
public class InverseAbsoluteSigmoidFunction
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
        // 0 gives 0.5, 1 gives 0.75 and -1 gives 0.25. Finite inputs approach but do not pass the
        // bounds 0 and 1.
        return 0.5 + ((value / (1 + Math.abs(value))) * 0.5);
    }
}
