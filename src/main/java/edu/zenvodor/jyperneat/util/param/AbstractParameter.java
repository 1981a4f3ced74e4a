package edu.zenvodor.jyperneat.util.param;

import org.apache.commons.lang3.Validate;

/**
 * An abstract base class for common parameter functionality.
 */
public abstract class AbstractParameter implements Parameter {

    private ParameterType _type = null;
    private ParameterKey _key = null;
    
    
    /**
     * Constructs an instance of this class with the identifying key assigned to it.
     * 
     * @param type The type of parameter (may not be null).
     * @param key The key identifying this parameter (may not be null).
     */
    public AbstractParameter(ParameterType type, ParameterKey key) {
        super();
        
        // Both checks run before either field is set, so a null type or key fails construction
        // with Validate's NullPointerException and no half-built parameter exists.
        Validate.notNull(type, "Parameter type may not be null");
        Validate.notNull(key, "Parameter key may not be null");

        _type = type;
        _key = key;
    }
    
    
    /**
     * Fixed at construction; each subclass passes its own constant, so this never changes.
     */
    public ParameterType getType() {
        return _type;
    }


    /**
     * Gets the key that identifies this parameter.
     * 
     * @return The parameter's key.
     */
    public ParameterKey getKey() {
        return _key;
    }
}
