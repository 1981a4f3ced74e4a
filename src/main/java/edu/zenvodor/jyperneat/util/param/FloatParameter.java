package edu.zenvodor.jyperneat.util.param;

import org.apache.commons.lang3.Validate;

/**
 * A parameter that may contain a float value.
 */
public class FloatParameter extends AbstractParameter {

    private Float _value = null;
    
    
    /**
     * Constructs an instance with the specified key and value.
     * 
     * @param key The parameter's id (may not be null).
     * @param value The parameter's float value (may not be null).
     */
    public FloatParameter(ParameterKey key, Float value) {
        super(ParameterType.FLOAT, key);
        
        // Validate.notNull throws NullPointerException on null, so getValue never returns null.
        Validate.notNull(value, "Parameter float value may not be null");
        
        _value = value;
    }


    /**
     * Gets the float value of this parameter.
     * 
     * @return The value.
     */
    public Float getValue() {
        return _value;
    }
}
