package edu.zenvodor.jyperneat.util.param;

import org.apache.commons.lang3.Validate;

/**
 * A parameter that may contain a boolean value.
 */
public class BooleanParameter extends AbstractParameter {

    private Boolean _value = null;
    
    
    /**
     * Constructs an instance with the specified key and value.
     * 
     * @param key The parameter's id (may not be null).
     * @param value The parameter's boolean value (may not be null).
     */
    public BooleanParameter(ParameterKey key, Boolean value) {
        // The type is fixed to BOOLEAN here, so callers supply only the key and value.
        super(ParameterType.BOOLEAN, key);
        
        // Runs after super, so a null key is reported before a null value.
        Validate.notNull(value, "Parameter boolean value may not be null");
        
        _value = value;
    }


    /**
     * Gets the boolean value of this parameter.
     * 
     * @return The value.
     */
    public Boolean getValue() {
        return _value;
    }
}
