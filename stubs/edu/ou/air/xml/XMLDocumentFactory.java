/*
 * Stand-in for the AIR XML library's XMLDocumentFactory (edu.ou.air.xml), which
 * no registry serves: only the members jyperneat calls, reading files with
 * JDOM's SAXBuilder.
 */
package edu.ou.air.xml;

import java.io.File;
import java.io.IOException;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Reads XML files into JDOM elements.
 */
public class XMLDocumentFactory
{
    private static final XMLDocumentFactory _INSTANCE = new XMLDocumentFactory();

    private XMLDocumentFactory()
    {
    }

    public static XMLDocumentFactory getInstance()
    {
        return _INSTANCE;
    }

    /**
     * Parses the file and returns its root element.
     *
     * @param file Name of the XML file.
     * @return The root element of the file's document.
     * @throws XMLLoadException If the file is missing or malformed.
     */
    public Element getRootElementInFile(String file) throws XMLLoadException
    {
        try
        {
            return new SAXBuilder().build(new File(file)).getRootElement();
        }
        catch (JDOMException | IOException e)
        {
            throw new XMLLoadException("Unable to read XML file [" + file + "]: " + e.getMessage());
        }
    }
}
