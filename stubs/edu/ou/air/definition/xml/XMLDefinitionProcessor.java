/*
 * Stand-in for the AIR XML library's XMLDefinitionProcessor
 * (edu.ou.air.definition.xml), which no registry serves: only the members
 * jyperneat calls.
 */
package edu.ou.air.definition.xml;

import edu.ou.air.xml.XMLDocumentFactory;
import edu.ou.air.xml.XMLLoadException;

import java.util.HashMap;
import java.util.Map;

import org.jdom.Element;

/**
 * Keeps the root elements of the definition files it was given, by file name.
 */
public class XMLDefinitionProcessor
{
    private static final XMLDefinitionProcessor _INSTANCE = new XMLDefinitionProcessor();

    private Map<String, Element> _definitions = new HashMap<>();

    private XMLDefinitionProcessor()
    {
    }

    public static XMLDefinitionProcessor getInstance()
    {
        return _INSTANCE;
    }

    /**
     * Reads the definition file and keeps its root element.
     *
     * @param file Name of the definition file.
     * @throws XMLLoadException If the file is missing or malformed.
     */
    public void addDefinitionFile(String file) throws XMLLoadException
    {
        _definitions.put(file, XMLDocumentFactory.getInstance().getRootElementInFile(file));
    }
}
