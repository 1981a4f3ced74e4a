/*
 * Reads the trimmed text of a named child element. The named getters fix the child name from
 * LoaderConstants and always treat the child as required. The three-argument getChildTextTrim does
 * the work, and blank text is rejected whether or not the child is required.
 */
package edu.zenvodor.jyperneat.util.xml;

import static edu.zenvodor.jyperneat.util.xml.LoaderConstants.ID_ELEMENT;
import static edu.zenvodor.jyperneat.util.xml.LoaderConstants.KEY_ELEMENT;
import static edu.zenvodor.jyperneat.util.xml.LoaderConstants.NAME_ELEMENT;
import static edu.zenvodor.jyperneat.util.xml.LoaderConstants.TYPE_ELEMENT;
import static edu.zenvodor.jyperneat.util.xml.LoaderConstants.VALUE_ELEMENT;

import edu.ou.air.xml.XMLLoadException;

import org.jdom.Element;

/**
 * Utility class for handling element trees.
 */
public class ElementUtil {

  /**
   * Compared against getTextTrim output, which is never null, to detect blank children.
   */
  public static final String EMPTY_STR = "";

  public static String getChildKeyText(final Element element) throws XMLLoadException {
    return getChildTextTrim(element, KEY_ELEMENT);
  }

  public static String getChildTypeText(final Element element) throws XMLLoadException {
    return getChildTextTrim(element, TYPE_ELEMENT);
  }

  public static String getChildIDText(final Element element) throws XMLLoadException {
    return getChildTextTrim(element, ID_ELEMENT);
  }

  public static String getChildNameText(final Element element) throws XMLLoadException {
    return getChildTextTrim(element, NAME_ELEMENT);
  }

  public static String getChildValueText(final Element element) throws XMLLoadException {
    return getChildTextTrim(element, VALUE_ELEMENT);
  }

  /**
   * Defaults required to true, so every named getter above throws when the child is missing
   * instead of returning null.
   */
  public static String getChildTextTrim(final Element element, final String childName) throws XMLLoadException {
    return getChildTextTrim(element, childName, true);
  }

  /**
   * Looks up only the first child with this name and ignores any later duplicates. For example,
   * "<key> a </key>" returns "a", "<key>  </key>" throws, and a missing child returns null only
   * when required is false.
   */
  public static String getChildTextTrim(final Element element, final String childName, final boolean required) throws XMLLoadException {
    String text = null;
    final Element child = element.getChild(childName);
    if (child == null) {
      if (required) {
        throw new XMLLoadException("Child element [" + childName + "] of element [" + element.getName() + "] is required");
      }
    } else {
      text = child.getTextTrim();
      // Emptiness is checked after trimming, so a whitespace-only child counts as empty, even for
      // an optional child.
      if (EMPTY_STR.equals(text)) {
        throw new XMLLoadException("Child element [" + childName + "] of element [" + element.getName() + "] may not be empty");
      }
    }
    return text;
  }

}
