package edu.zenvodor.jyperneat.util.param.xml;

import edu.zenvodor.jyperneat.util.param.ParameterType;

import java.util.EnumMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A library class that associates parameter loaders to value types.
 */
public class ParameterLoaderLibrary {

    private static final Logger _LOG = LogManager.getLogger(ParameterLoaderLibrary.class.getName());

    /**
     * Built eagerly at class load; each loader is created once and shared by every load call.
     */
    private static final ParameterLoaderLibrary _INSTANCE = new ParameterLoaderLibrary();

    /**
     * One loader per type; putting a second loader under the same type replaces the first.
     */
    private Map<ParameterType, ParameterLoader> _loaders = new EnumMap<>(ParameterType.class);
    
    
    /**
     * Constructs an instance of the ParameterLoaderLibrary.
     */
    private ParameterLoaderLibrary() {
        
        // Fill in the known loaders
        _loaders.put(ParameterType.DEFINITION_ID, new DefinitionIDParameterLoader());
        _loaders.put(ParameterType.FLOAT, new FloatParameterLoader());
        _loaders.put(ParameterType.INTEGER, new IntegerParameterLoader());
        _loaders.put(ParameterType.BOOLEAN, new BooleanParameterLoader());
        _loaders.put(ParameterType.STRING, new StringParameterLoader());
        _loaders.put(ParameterType.STRING_COLLECTION, new StringCollectionParameterLoader());
        // Every ParameterType constant needs an entry here, or loadParameter rejects parameters of
        // that type.
        _loaders.put(ParameterType.STRING_FLOAT_MAP, new StringFloatMapParameterLoader());
    }
    
    
    /**
     * Gets a loader given its associated value type.
     * 
     * @param type The type the loader loads.
     * @return The loader.
     */
    public ParameterLoader getLoader(ParameterType type) {
        
        // Returns null for an unregistered type; ParameterLoadUtils turns that into an
        // XMLLoadException.
        return _loaders.get(type);
    }
    
    
    /**
     * Gets the only instance of this class.
     * 
     * @return The ParameterLoaderLibrary.
     */
    public static ParameterLoaderLibrary getInstance() {
        return _INSTANCE;
    }
}
