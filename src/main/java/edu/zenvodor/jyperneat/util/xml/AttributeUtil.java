/*
 * Reads named attributes from a JDOM element through one shared lookup. Each named getter fixes
 * the attribute name from LoaderConstants and passes the caller's required flag to getAttribute. A
 * missing required attribute becomes an XMLLoadException, and a missing optional one becomes null.
 */
package edu.zenvodor.jyperneat.util.xml;

import static edu.zenvodor.jyperneat.util.xml.LoaderConstants.FILE_ATTR;
import static edu.zenvodor.jyperneat.util.xml.LoaderConstants.ID_ATTR;
import static edu.zenvodor.jyperneat.util.xml.LoaderConstants.KEY_ATTR;
import static edu.zenvodor.jyperneat.util.xml.LoaderConstants.NAME_ATTR;
import static edu.zenvodor.jyperneat.util.xml.LoaderConstants.TYPE_ATTR;
import static edu.zenvodor.jyperneat.util.xml.LoaderConstants.VALUE_ATTR;

import edu.ou.air.xml.XMLLoadException;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Utility class for handling element attributes.
 */
public class AttributeUtil {

  public static String getIDAttribute(final Element element, final boolean required) throws XMLLoadException {
    return getAttribute(element, ID_ATTR, required);
  }

  public static String getFileAttribute(final Element element, final boolean required) throws XMLLoadException {
    return getAttribute(element, FILE_ATTR, required);
  }

  public static String getKeyAttribute(final Element element, final boolean required) throws XMLLoadException {
    return getAttribute(element, KEY_ATTR, required);
  }

  public static String getNameAttribute(final Element element, final boolean required) throws XMLLoadException {
    return getAttribute(element, NAME_ATTR, required);
  }

  public static String getTypeAttribute(final Element element, final boolean required) throws XMLLoadException {
    return getAttribute(element, TYPE_ATTR, required);
  }

  public static String getValueAttribute(final Element element, final boolean required) throws XMLLoadException {
    return getAttribute(element, VALUE_ATTR, required);
  }

  /**
   * Returns the attribute's raw value without trimming or an emptiness check, so file="" is
   * accepted as an empty string. This differs from ElementUtil, which rejects blank child text.
   */
  public static String getAttribute(final Element element, final String attribute, final boolean required) throws XMLLoadException {
    String value = null;
    final Attribute attr = element.getAttribute(attribute);
    if (attr != null) {
      value = attr.getValue();
    } else if (required) {
      throw new XMLLoadException("Attribute [" + attribute + "] is required.");
    }
    return value;
  }

}
