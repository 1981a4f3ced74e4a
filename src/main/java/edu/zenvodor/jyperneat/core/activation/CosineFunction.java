package edu.zenvodor.jyperneat.core.activation;

import edu.zenvodor.jyperneat.core.ActivationFunction;

/**
 * Returns the cosine of the input value times two.
 * @see ActivationFunction
 */
public class CosineFunction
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
        // The doubling gives a period of pi; 0 gives 1 and results stay within [-1, 1].
        return Math.cos(2.0 * value);
    }
}
