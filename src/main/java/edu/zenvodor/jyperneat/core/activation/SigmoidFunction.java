package edu.zenvodor.jyperneat.core.activation;

import edu.zenvodor.jyperneat.core.ActivationFunction;

/**
 * Evaluates the input value on a sigmoid curve.
 * @see ActivationFunction
 */
public class SigmoidFunction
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
        // 0 gives 0.5. For very negative inputs exp overflows to infinity, so the result becomes
        // 0.0.
        return 1.0 / (1.0 + Math.exp(-value));
    }
}
