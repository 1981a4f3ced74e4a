package edu.zenvodor.jyperneat.util.param.xml;

import edu.ou.air.xml.XMLLoadException;
import edu.zenvodor.jyperneat.util.param.Parameter;
import edu.zenvodor.jyperneat.util.param.ParameterType;

import org.jdom.Element;

/**
 * Interface for parameter loaders.
 */
public interface ParameterLoader {

    /**
     * Gets the type of parameter this loader may load.
     * 
     * @return The ParameterType.
     */
    public ParameterType getType();

    
    /**
     * Gets the parameter data from an XML element.
     * 
     * @param element The element, which should contain all relevant data (may not be null).
     * @return The parameter contained within the element.
     * 
     * @throws XMLLoadException If any error occurs loading the parameter data.
     */
    public Parameter load(Element element) throws XMLLoadException;
}
