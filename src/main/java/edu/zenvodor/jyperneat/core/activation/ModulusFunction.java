package edu.zenvodor.jyperneat.core.activation;

import edu.zenvodor.jyperneat.core.ActivationFunction;

/**
 * Wraps the shifted input value modulo {@link #_DELTA}, scales it by
 * {@link #_FACTOR} and subtracts one.
 * @see ActivationFunction
 */
public class ModulusFunction
implements ActivationFunction {

    /**
     * Default serial version UID for Serializable class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Scaling factor applied to the wrapped value.
     */
    private static final int _FACTOR = 5;

    /**
     * Offset added to the input value before the modulus is taken.
     */
    private static final double _MAX_VALUE = 51.0;

    /**
     * Constant to convert the the input value and maximum value to an integer
     * quantity - necessary because I don't know a better way to divide
     * modulus operations.
     */
    private static final double _CONSTANT = 10E6;

    /**
     * Period of the modulus in input units.
     */
    private static final double _DELTA = 0.4;

    /* (non-Javadoc)
     * @see ActivationFunction#evaluate(double)
     */
    @Override
    public double evaluate(double value) {
        // 10E6 is 1e7. Scaling to whole units lets Math.round give an exact integer period of
        // 4,000,000.
        double result
            = (value + _MAX_VALUE) * _CONSTANT;

        // For input 0: 510,000,000 % 4,000,000 is 2,000,000, times 5 over 1e7 gives 1.0, so the
        // result is 0. For inputs of at least -51 the result lies in [-1, 1).
        result = _FACTOR
            * (result % Math.round(_DELTA * _CONSTANT))
                / _CONSTANT;

        return result - 1.0;
    }
}
