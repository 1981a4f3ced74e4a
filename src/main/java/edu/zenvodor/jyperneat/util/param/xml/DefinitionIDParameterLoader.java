/*
 * Reads a definition identifier from a parameter element and passes it to addDefinitionFile on the
 * shared XMLDefinitionProcessor instance. It then returns the identifier as a StringParameter,
 * which getStringParameterValue in ParameterUtils accepts.
 */
package edu.zenvodor.jyperneat.util.param.xml;

import edu.ou.air.definition.xml.XMLDefinitionProcessor;
import edu.ou.air.xml.XMLLoadException;
import edu.zenvodor.jyperneat.util.param.Parameter;
import edu.zenvodor.jyperneat.util.param.ParameterKey;
import edu.zenvodor.jyperneat.util.param.ParameterType;
import edu.zenvodor.jyperneat.util.param.StringParameter;

import org.apache.commons.lang3.Validate;
import org.jdom.Element;

/**
 * A parameter loader that loads parameters with definition identifiers.
 */
public class DefinitionIDParameterLoader extends AbstractParameterLoader {

    /**
     * Constructs an instance of the DefinitionIDParameterLoader.
     */
    public DefinitionIDParameterLoader() {
        super(ParameterType.DEFINITION_ID);
    }
    
    
    /**
     * (&nbsp;Overrides ParameterLoader.load&nbsp;)
     * @see edu.zenvodor.jyperneat.util.param.xml.ParameterLoader#load(org.jdom.Element)
     */
    public Parameter load(Element element) throws XMLLoadException {
        
        ParameterKey key = loadKey(element);
        String value = element.getTextTrim();
        Validate.notEmpty(value, "DefinitionIDParameter's value may not be empty");
        
        // Runs only after the key and text have passed their checks, so a bad key or empty text
        // never reaches the processor. Each loaded element makes one such call.
        XMLDefinitionProcessor.getInstance().addDefinitionFile(value);
        
        return new StringParameter(key, value);
    }
}
