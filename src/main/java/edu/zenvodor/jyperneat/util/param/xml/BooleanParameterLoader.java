/*
 * Turns a parameter element into a BooleanParameter, taking the key from the shared loadKey helper
 * and the value from the element's trimmed text.
 */
package edu.zenvodor.jyperneat.util.param.xml;

import edu.ou.air.xml.XMLLoadException;
import edu.zenvodor.jyperneat.util.param.BooleanParameter;
import edu.zenvodor.jyperneat.util.param.Parameter;
import edu.zenvodor.jyperneat.util.param.ParameterKey;
import edu.zenvodor.jyperneat.util.param.ParameterType;

import org.apache.commons.lang3.Validate;
import org.jdom.Element;

/**
 * A parameter loader that loads boolean parameters.
 */
public class BooleanParameterLoader extends AbstractParameterLoader {

    /**
     * Constructs an instance of the BooleanParameterLoader.
     */
    public BooleanParameterLoader() {
        super(ParameterType.BOOLEAN);
    }
    
    
    /**
     * (&nbsp;Overrides ParameterLoader.load&nbsp;)
     * @see edu.zenvodor.jyperneat.util.param.xml.ParameterLoader#load(org.jdom.Element)
     */
    public Parameter load(Element element) throws XMLLoadException {
        
        ParameterKey key = loadKey(element);
        String value = element.getTextTrim();
        // Text that is empty or only whitespace trims to empty and is rejected here by Validate.
        Validate.notEmpty(value, "BooleanParameter's value may not be empty");
        
        // new Boolean(String) yields true only for "true" in any letter case, so other text such
        // as "yes" becomes false.
        return new BooleanParameter(key, new Boolean(value));
    }
}
