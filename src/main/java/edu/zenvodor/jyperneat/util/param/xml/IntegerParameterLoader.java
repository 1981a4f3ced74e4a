/*
 * Turns a parameter element into an IntegerParameter, taking the key from loadKey and the value
 * from the element's trimmed text.
 */
package edu.zenvodor.jyperneat.util.param.xml;

import edu.ou.air.xml.XMLLoadException;
import edu.zenvodor.jyperneat.util.param.IntegerParameter;
import edu.zenvodor.jyperneat.util.param.Parameter;
import edu.zenvodor.jyperneat.util.param.ParameterKey;
import edu.zenvodor.jyperneat.util.param.ParameterType;

import org.apache.commons.lang3.Validate;
import org.jdom.Element;

/**
 * A parameter loader that loads integer parameters.
 */
public class IntegerParameterLoader extends AbstractParameterLoader {

    /**
     * Constructs an instance of the IntegerParameterLoader.
     */
    public IntegerParameterLoader() {
        super(ParameterType.INTEGER);
    }
    
    
    /**
     * (&nbsp;Overrides ParameterLoader.load&nbsp;)
     * @see edu.zenvodor.jyperneat.util.param.xml.ParameterLoader#load(org.jdom.Element)
     */
    public Parameter load(Element element) throws XMLLoadException {
        
        // Unknown key names fail here with XMLLoadException.
        ParameterKey key = loadKey(element);
        String value = element.getTextTrim();
        Validate.notEmpty(value, "IntegerParameter's value may not be empty");
        
        // new Integer parses base-10 text only: "007" gives 7, while "3.5" or a value beyond the
        // int range throws NumberFormatException, which is not wrapped as XMLLoadException.
        return new IntegerParameter(key, new Integer(value));
    }
}
