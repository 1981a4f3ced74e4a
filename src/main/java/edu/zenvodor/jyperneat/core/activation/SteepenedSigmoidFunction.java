package edu.zenvodor.jyperneat.core.activation;

import edu.zenvodor.jyperneat.core.ActivationFunction;

/**
 * Applies the input value multiplied by 4.9 to a sigmoid function.
 * @see ActivationFunction
 */
public class SteepenedSigmoidFunction
implements ActivationFunction {

    /**
     * Default serial version UID for sigmoid function.
     */
    private static final long serialVersionUID = 1L;

    /* (non-Javadoc)
     * @see ActivationFunction#evaluate(double)
     */
    @Override
    public double evaluate(double value) {
        // 0 gives 0.5 and 1 gives 1 / (1 + e^-4.9), about 0.9926.
        return 1.0 / (1.0 + Math.exp(-4.9 * value));
    }
}
