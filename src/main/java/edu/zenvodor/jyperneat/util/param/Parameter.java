package edu.zenvodor.jyperneat.util.param;

/**
 * Models a parameter for use by a variety of objects in the experiment.
 */
public interface Parameter {
    
    /**
     * Gets the parameter's data type.
     * 
     * @return The type.
     */
    public ParameterType getType();
    
    
    /**
     * Gets the key that identifies this parameter.
     * 
     * @return The parameter's key.
     */
    public ParameterKey getKey();


    /**
     * Gets the parameter's data value.
     * 
     * @return The value.
     */
    public Object getValue();
}
