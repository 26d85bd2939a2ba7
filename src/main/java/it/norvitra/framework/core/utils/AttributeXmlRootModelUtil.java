package it.norvitra.framework.core.utils;

/**
 * Bean of the attribute type page for the conversions of attribute XML files. The page holds it
 * under the bean name attributeXmlRootModelUtil; the conversions themselves are done by
 * {@link XmlAttributeConverter}.
 */
public class AttributeXmlRootModelUtil {

}
