/*
 * Builds a StringFloatMapParameter from a parameter element, taking the key from loadKey. Each
 * key-value pair child then adds one map entry, with its key and value texts read through
 * ElementUtil and the value parsed as a float. An element with no pair children yields an empty
 * map.
 */
package edu.zenvodor.jyperneat.util.param.xml;

import static edu.zenvodor.jyperneat.util.xml.LoaderConstants.KEY_VALUE_PAIR_ELEMENT;

import edu.ou.air.xml.XMLLoadException;
import edu.zenvodor.jyperneat.util.param.Parameter;
import edu.zenvodor.jyperneat.util.param.ParameterKey;
import edu.zenvodor.jyperneat.util.param.ParameterType;
import edu.zenvodor.jyperneat.util.param.StringFloatMapParameter;
import edu.zenvodor.jyperneat.util.xml.ElementUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdom.Element;

/**
 * A parameter loader that loads string->float map parameters.
 */
public class StringFloatMapParameterLoader extends AbstractParameterLoader {

    private static final Logger _LOG = 
        LogManager.getLogger(StringFloatMapParameterLoader.class.getName());
    
    /**
     * Constructs an instance of the StringFloatMapParameterLoader.
     */
    public StringFloatMapParameterLoader() {
        super(ParameterType.STRING_FLOAT_MAP);
    }
    
    
    /**
     * (&nbsp;Overrides ParameterLoader.load&nbsp;)
     * @see edu.zenvodor.jyperneat.util.param.xml.ParameterLoader#load(org.jdom.Element)
     */
    public Parameter load(Element element) throws XMLLoadException {
    
        ParameterKey key = loadKey(element);
        
        List pairElems = element.getChildren(KEY_VALUE_PAIR_ELEMENT);
        // The map is presized to the pair count, and being a HashMap it does not keep document
        // order.
        Map<String, Float> map = new HashMap<>(pairElems.size());
        Element current = null;
        String pairKey = null, pairValueStr = null;
        Float pairValue = null;
        
        Iterator pairIter = pairElems.iterator();
        while (pairIter.hasNext()) {
            current = (Element)pairIter.next();
            pairKey = ElementUtil.getChildKeyText(current);
            pairValueStr = ElementUtil.getChildValueText(current);
            try {
                // Unlike the single-float loader, a parse failure here becomes an XMLLoadException
                // naming both the bad text and its key, for example key "w" with value "abc".
                pairValue = new Float(pairValueStr);
            } catch (NumberFormatException nfe) {
                throw new XMLLoadException("Invalid value [" + pairValueStr + "] for key [" + pairKey + "]");
            }
            // A repeated key overwrites the earlier entry: pairs (w, "1.5") then (w, "2") leave
            // {w=2.0}.
            map.put(pairKey, pairValue);
        }
        
        return new StringFloatMapParameter(key, map);
    }
}
