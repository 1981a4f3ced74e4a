package edu.zenvodor.jyperneat.core.activation;

import edu.zenvodor.jyperneat.core.ActivationFunction;

/**
 * This function halves the input value then evaluates it under a
 * sigmoid function.
 * @see ActivationFunction
 */
public class ReducedSigmoidFunction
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
        // 0 gives 0.5 and 2 gives 1 / (1 + e^-1), about 0.731. The output stays within [0, 1].
        return 1.0 / (1.0 + Math.exp(-0.5 * value));
    }
}
