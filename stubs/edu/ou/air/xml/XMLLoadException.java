/*
 * Stand-in for the AIR XML library's XMLLoadException (edu.ou.air.xml), which
 * no registry serves: only the members jyperneat calls.
 */
package edu.ou.air.xml;

/**
 * Signals that an XML file or element could not be loaded.
 */
public class XMLLoadException extends Exception
{
    private static final long serialVersionUID = 1L;

    public XMLLoadException(String message)
    {
        super(message);
    }
}
