package edu.zenvodor.jyperneat.util.param.xml;

import edu.ou.air.xml.XMLLoadException;
import edu.zenvodor.jyperneat.util.param.ParameterKey;
import edu.zenvodor.jyperneat.util.param.ParameterType;
import edu.zenvodor.jyperneat.util.xml.AttributeUtil;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdom.Element;

/**
 * An abstract base class for common parameter loading functionality.
 */
public abstract class AbstractParameterLoader implements ParameterLoader {

    private static final Logger _LOG = LogManager.getLogger(AbstractParameterLoader.class.getName());

    /**
     * Set once from each subclass constructor; ParameterLoaderLibrary registers each loader under
     * a matching type.
     */
    private ParameterType _type = null;
    
    
    /**
     * Constructs an instance of this class with the specified values assigned to it.
     * 
     * @param type The parameter type this loader is reponsible for.
     */
    public AbstractParameterLoader(ParameterType type) {
        super();
        
        Validate.notNull(type, "ParameterType may not be null");
        
        _type = type;
    }
    
    
    /**
     * Gets the type of parameter this loader may load.
     * 
     * @return The ParameterType.
     */
    public ParameterType getType() {
        return _type;
    }
    
    
    /**
     * Loads the parameter key attribute.
     * 
     * @param element The XML element to load from (may not be null).
     * @return The parameter key.
     * 
     * @throws XMLLoadException If the key attribute could not be loaded.
     */
    protected ParameterKey loadKey(Element element) throws XMLLoadException {

        String keyStr = AttributeUtil.getKeyAttribute(element, true);
        ParameterKey key = null;
        try {
            // The attribute text must match a ParameterKey constant after upper-casing and mapping
            // '-' to '_', so "a-b" selects A_B.
            key = ParameterKey.valueOf(keyStr.toUpperCase().replace('-', '_'));
        } catch (IllegalArgumentException iae) {
            // An unknown key becomes a checked XMLLoadException naming the raw text, so callers
            // handle one error type.
            throw new XMLLoadException("Invalid parameter key [" + keyStr + "]");
        }
        
        return key;
    }
}
