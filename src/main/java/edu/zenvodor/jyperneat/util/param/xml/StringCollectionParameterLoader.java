/*
 * Builds a StringCollectionParameter from a parameter element, reading its key through loadKey and
 * then collecting the trimmed text of each value child element in document order. An empty child
 * aborts the load, while an element with no value children yields an empty collection.
 */
package edu.zenvodor.jyperneat.util.param.xml;

import static edu.zenvodor.jyperneat.util.xml.LoaderConstants.VALUE_ELEMENT;

import edu.ou.air.xml.XMLLoadException;
import edu.zenvodor.jyperneat.util.param.Parameter;
import edu.zenvodor.jyperneat.util.param.ParameterKey;
import edu.zenvodor.jyperneat.util.param.ParameterType;
import edu.zenvodor.jyperneat.util.param.StringCollectionParameter;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdom.Element;

/**
 * A parameter loader that loads string collection parameters.
 */
public class StringCollectionParameterLoader extends AbstractParameterLoader {

    private static final Logger _LOG = 
        LogManager.getLogger(StringCollectionParameterLoader.class.getName());
    
    /**
     * Constructs an instance of the StringCollectionParameterLoader.
     */
    public StringCollectionParameterLoader() {
        super(ParameterType.STRING_COLLECTION);
    }
    
    
    /**
     * (&nbsp;Overrides ParameterLoader.load&nbsp;)
     * @see edu.zenvodor.jyperneat.util.param.xml.ParameterLoader#load(org.jdom.Element)
     */
    public Parameter load(Element element) throws XMLLoadException {
        
        ParameterKey key = loadKey(element);
        
        // This is logged before the values are read, so a failure while reading them still leaves
        // the key in the debug output.
        _LOG.debug("Loaded StringCollectionParameter key=[" + key + "]");
        
        // A LinkedList keeps document order and keeps duplicates: children " a ", "b", "a" give
        // [a, b, a].
        Collection<String> values = new LinkedList<>();
        String value = null;
        List valueElems = element.getChildren(VALUE_ELEMENT);
        Iterator valueIter = valueElems.iterator();
        
        while (valueIter.hasNext()) {
            value = ((Element)valueIter.next()).getTextTrim();
            // One empty or whitespace-only child rejects the whole parameter with a Validate
            // exception, and no partial collection is returned.
            Validate.notEmpty(value, "StringCollectionParameter value may not be empty");
            values.add(value);
            
            _LOG.debug("Loaded string for collection [" + value + "]");
        }
        
        return new StringCollectionParameter(key, values);
    }
}
