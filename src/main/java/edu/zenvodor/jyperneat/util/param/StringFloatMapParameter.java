package edu.zenvodor.jyperneat.util.param;

import java.util.Map;

import org.apache.commons.lang3.Validate;

/**
 * A parameter that may contain a string->float map value.
 */
public class StringFloatMapParameter extends AbstractParameter {

    private Map<String, Float> _value = null;
    
    
    /**
     * Constructs an instance with the specified key and value.
     * 
     * @param key The parameter's id (may not be null).
     * @param value The parameter's string->float map value (may not be null).
     */
    public StringFloatMapParameter(ParameterKey key, Map<String, Float> value) {
        super(ParameterType.STRING_FLOAT_MAP, key);
        
        // Runs after super, so a null key is reported before a null value. An empty map is
        // accepted.
        Validate.notNull(value, "Parameter string->float map value may not be null");
        
        // The map is kept as given, so later changes by whoever built it show through getValue.
        _value = value;
    }


    /**
     * Gets the string->float map value of this parameter.
     * 
     * @return The value.
     */
    public Map<String, Float> getValue() {
        return _value;
    }
}
