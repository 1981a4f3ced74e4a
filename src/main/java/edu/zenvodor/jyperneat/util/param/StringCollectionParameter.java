package edu.zenvodor.jyperneat.util.param;

import java.util.Collection;

import org.apache.commons.lang3.Validate;

/**
 * A parameter that may contain a string collection value.
 */
public class StringCollectionParameter extends AbstractParameter {

    private Collection<String> _value = null;
    
    
    /**
     * Constructs an instance with the specified key and value.
     * 
     * @param key The parameter's id (may not be null).
     * @param value The parameter's string collection value (may not be null).
     */
    public StringCollectionParameter(ParameterKey key, Collection<String> value) {
        super(ParameterType.STRING_COLLECTION, key);
        
        // Runs after super, so a null key is reported before a null value. An empty collection is
        // accepted.
        Validate.notNull(value, "Parameter string collection value may not be null");
        
        // The collection is kept as given, so later changes by whoever built it show through
        // getValue.
        _value = value;
    }


    /**
     * Gets the string collection value of this parameter.
     * 
     * @return The value.
     */
    public Collection<String> getValue() {
        return _value;
    }
}
