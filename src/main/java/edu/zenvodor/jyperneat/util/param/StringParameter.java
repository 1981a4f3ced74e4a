package edu.zenvodor.jyperneat.util.param;

import org.apache.commons.lang3.Validate;

/**
 * A parameter that may contain a string value.
 */
public class StringParameter extends AbstractParameter {

    private String _value = null;
    
    
    /**
     * Constructs an instance with the specified key and value.
     * 
     * @param key The parameter's id (may not be null).
     * @param value The parameter's string value (may not be null).
     */
    public StringParameter(ParameterKey key, String value) {
        super(ParameterType.STRING, key);
        
        // Validate.notNull throws NullPointerException on null, so getValue never returns null; an
        // empty string is accepted.
        Validate.notNull(value, "Parameter string value may not be null");
        
        _value = value;
    }


    /**
     * Gets the string value of this parameter.
     * 
     * @return The value.
     */
    public String getValue() {
        return _value;
    }
}
