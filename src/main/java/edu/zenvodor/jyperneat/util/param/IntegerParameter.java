package edu.zenvodor.jyperneat.util.param;

import org.apache.commons.lang3.Validate;

/**
 * A parameter that may contain an integer value.
 */
public class IntegerParameter extends AbstractParameter {

    private Integer _value = null;
    
    
    /**
     * Constructs an instance with the specified key and value.
     * 
     * @param key The parameter's id (may not be null).
     * @param value The parameter's integer value (may not be null).
     */
    public IntegerParameter(ParameterKey key, Integer value) {
        // The type is fixed to INTEGER here, so callers supply only the key and value.
        super(ParameterType.INTEGER, key);
        
        // Runs after super, so a null key is reported before a null value.
        Validate.notNull(value, "Parameter integer value may not be null");
        
        _value = value;
    }


    /**
     * Gets the integer value of this parameter.
     * 
     * @return The value.
     */
    public Integer getValue() {
        return _value;
    }
}
