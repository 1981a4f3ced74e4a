package edu.zenvodor.jyperneat.util.param;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Typed lookups over a loaded parameter map; each getter checks the entry's class, not its getType
 * value.
 */
public class ParameterUtils {

    private static final Logger _LOG = LogManager.getLogger(ParameterUtils.class.getName());


    /**
     * Gets a float value parameter from a collection of parameters.
     * 
     * @param params The collection.
     * @param key The parameter key.
     * @param required A boolean flag indicating if the parameter value is required or not.
     * @return The parameter value if found (will be null if not required, otherwise it will not).
     * 
     * @throws IllegalArgumentException If the parameter is found but is not a float parameter.
     */
    public static Float getFloatParameterValue(Map<ParameterKey, Parameter> params, 
                                               ParameterKey key,
                                               boolean required) {
        
        Float value = null;
        // A missing key gives null here; params itself must not be null.
        Parameter param = params.get(key);
        
        // When required, a missing entry throws Validate's NullPointerException naming the key;
        // when not required, a missing entry just yields null.
        if (required) {
            Validate.notNull(param, "Parameter [" + key + "] is required");
        }
        
        if (param != null) {
            // A present entry of another class throws even when the value is optional, so a wrong
            // type is never treated as absent.
            if (param instanceof FloatParameter) {
                value = ((FloatParameter)param).getValue();
            }
            else {
                throw new IllegalArgumentException("The parameter value [" + key + "] is NOT a float: " +
                                                   param.getClass().getCanonicalName());
            }
        }
        
        return value;
    }
    
    
    /**
     * Gets an integer value parameter from a collection of parameters.
     * 
     * @param params The collection.
     * @param key The parameter key.
     * @param required A boolean flag indicating if the parameter value is required or not.
     * @return The parameter value if found (will be null if not required, otherwise it will not).
     * 
     * @throws IllegalArgumentException If the parameter is found but is not an integer parameter.
     */
    public static Integer getIntegerParameterValue(Map<ParameterKey, Parameter> params, 
                                                   ParameterKey key,
                                                   boolean required) {
    
        Integer value = null;
        Parameter param = params.get(key);
        
        if (required) {
            Validate.notNull(param, "Parameter [" + key + "] is required");
        }
        
        if (param != null) {
            // A present entry of another class throws even when the value is optional, so a wrong
            // type is never treated as absent.
            if (param instanceof IntegerParameter) {
                value = ((IntegerParameter)param).getValue();
            }
            else {
                throw new IllegalArgumentException("The parameter value [" + key + "] is NOT an integer: " +
                                                   param.getClass().getCanonicalName());
            }
        }
        
        return value;
    }
    
    
    /**
     * Gets a string value parameter from a collection of parameters.
     * 
     * @param params The collection.
     * @param key The parameter key.
     * @param required A boolean flag indicating if the parameter value is required or not.
     * @return The parameter value if found (will be null if not required, otherwise it will not).
     * 
     * @throws IllegalArgumentException If the parameter is found but is not a string parameter.
     */
    public static String getStringParameterValue(Map<ParameterKey, Parameter> params, 
                                                 ParameterKey key,
                                                 boolean required) {
    
        String value = null;
        Parameter param = params.get(key);
        
        if (required) {
            Validate.notNull(param, "Parameter [" + key + "] is required");
        }
        
        if (param != null) {
            // DEFINITION_ID entries are loaded as StringParameter, so they are read through this
            // getter too.
            if (param instanceof StringParameter) {
                value = ((StringParameter)param).getValue();
            }
            else {
                throw new IllegalArgumentException("The parameter value [" + key + "] is NOT a string: " +
                                                   param.getClass().getCanonicalName());
            }
        }
        
        return value;
    }
    
    
    /**
     * Gets a string collection from a collection of parameters.
     * 
     * @param params The parameters.
     * @param key The parameter key.
     * @param required A boolean flag indicating if the parameter value is required or not.
     * @return The parameter value if found (will be null if not required, otherwise it will not).
     * 
     * @throws IllegalArgumentException If the parameter is found but is not a string collection parameter.
     */
    public static Collection<String> getStringCollectionParameterValue(Map<ParameterKey, Parameter> params, 
                                                                       ParameterKey key,
                                                                       boolean required) {
    
        Collection<String> value = null;
        Parameter param = params.get(key);
        
        if (required) {
            Validate.notNull(param, "Parameter [" + key + "] is required");
        }
        
        if (param != null) {
            if (param instanceof StringCollectionParameter) {
                // The caller gets the parameter's own collection, not a copy, so changes to it are
                // seen by every later reader.
                value = ((StringCollectionParameter)param).getValue();
            }
            else {
                throw new IllegalArgumentException("The parameter value [" + key + "] is NOT a string collection: " +
                                                   param.getClass().getCanonicalName());
            }
        }
        
        return value;
    }
}
