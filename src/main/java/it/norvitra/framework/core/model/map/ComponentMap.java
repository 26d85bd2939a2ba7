package it.norvitra.framework.core.model.map;

import java.util.HashMap;

/**
 * Map of the values of a group of form components, keyed by component name (for example the
 * description of an attribute in each language). OGNL writes it through
 * {@link ComponentPropertyAccessor}, so a request parameter is stored as its plain String value.
 */
public class ComponentMap extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

}
