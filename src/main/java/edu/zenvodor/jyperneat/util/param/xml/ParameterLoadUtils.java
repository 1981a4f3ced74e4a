package edu.zenvodor.jyperneat.util.param.xml;

import static edu.zenvodor.jyperneat.util.xml.LoaderConstants.PARAMETER_ELEMENT;

import edu.ou.air.xml.XMLLoadException;
import edu.zenvodor.jyperneat.util.param.Parameter;
import edu.zenvodor.jyperneat.util.param.ParameterKey;
import edu.zenvodor.jyperneat.util.param.ParameterType;
import edu.zenvodor.jyperneat.util.xml.AttributeUtil;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdom.Element;

/**
 * A collection of utility methods used for loading parameters.
 */
public final class ParameterLoadUtils {

    private static final Logger _LOG = LogManager.getLogger(ParameterLoadUtils.class.getName());


    /**
     * Loads all parameters found under the current element.
     * 
     * @param element The current element to load from (may not be null).
     * @return The collection of parameters, mapped by their identifiers.
     * 
     * @throws XMLLoadException If any error occurs while loading.
     */
    public static Map<ParameterKey, Parameter> loadAllParameters(Element element)
        throws XMLLoadException {
     
        Parameter current = null;
        // EnumMap iterates in ParameterKey declaration order, not in file order.
        Map<ParameterKey, Parameter> params = new EnumMap<>(ParameterKey.class);
        
        // Only direct children named PARAMETER_ELEMENT are read; others are ignored.
        Iterator paramIter = element.getChildren(PARAMETER_ELEMENT).iterator();
        while (paramIter.hasNext()) {
         
            // The first failing parameter aborts the whole load; no partial map is returned.
            current = loadParameter((Element)paramIter.next());
            // A repeated key replaces the earlier entry, so the last one in the file wins.
            params.put(current.getKey(), current);
            
            _LOG.debug("Loaded parameter:" + current);
        }
        
        return params;
    }
    
    
    /**
     * Loads the parameter found under the current element.
     * 
     * @param element The current element to load from (may not be null).
     * @return The parameter 
     * 
     * @throws XMLLoadException If any error occurs while loading.
     */
    public static Parameter loadParameter(Element element)
        throws XMLLoadException {
        
        String paramTypeStr = AttributeUtil.getTypeAttribute(element, true);
        ParameterType paramType = null;
        try {
            // "string-collection" becomes STRING_COLLECTION; an unknown name leaves paramType null
            // for the check below.
            paramType = ParameterType.valueOf(paramTypeStr.toUpperCase().replace('-', '_'));
        }
        catch (IllegalArgumentException e) {
            // Unknown type names are reported below
            paramType = null;
        }
        
        if (paramType == null) {
            throw new XMLLoadException("Unknown parameter type [" + paramTypeStr + "]");
        }
        
        ParameterLoader loader = 
            ParameterLoaderLibrary.getInstance().getLoader(paramType);
        
        // Reached only when a ParameterType has no entry registered in ParameterLoaderLibrary.
        if (loader == null) {
            throw new XMLLoadException("No loader was found for parameters of type [" +
                                       paramType.name() + "]");
        }
        
        Parameter param = loader.load(element);
        
        return param;
    }
}
