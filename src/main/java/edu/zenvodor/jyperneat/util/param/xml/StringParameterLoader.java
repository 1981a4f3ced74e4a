/*
 * Builds a string-typed parameter from one XML element. The key comes from the inherited loadKey,
 * and the value comes from the element's own trimmed text rather than from a child or attribute.
 */
package edu.zenvodor.jyperneat.util.param.xml;

import edu.ou.air.xml.XMLLoadException;
import edu.zenvodor.jyperneat.util.param.Parameter;
import edu.zenvodor.jyperneat.util.param.ParameterKey;
import edu.zenvodor.jyperneat.util.param.ParameterType;
import edu.zenvodor.jyperneat.util.param.StringParameter;

import org.apache.commons.lang3.Validate;
import org.jdom.Element;

public class StringParameterLoader extends AbstractParameterLoader {

  public StringParameterLoader() {
    super(ParameterType.STRING);
  }

  @Override
  public Parameter load(final Element element) throws XMLLoadException {
    final ParameterKey key = loadKey(element);
    // getTextTrim yields an empty string, not null, for whitespace-only text, so "<p>   </p>"
    // fails the next check with IllegalArgumentException rather than XMLLoadException.
    final String value = element.getTextTrim();
    Validate.notEmpty(value, "StringParameter's value may not be empty");
    return new StringParameter(key, value);
  }

}
