package it.norvitra.framework.core.model.map;

import java.util.Map;

import ognl.MapPropertyAccessor;
import ognl.OgnlException;

/**
 * OGNL accessor of {@link ComponentMap}. Request parameters arrive as String arrays: a single
 * value is stored as its String and an empty array as null, so readers get the plain value.
 */
public class ComponentPropertyAccessor extends MapPropertyAccessor {

	@SuppressWarnings("rawtypes")
	@Override
	public void setProperty(Map context, Object target, Object name, Object value) throws OgnlException {
		if (value instanceof String[]) {
			String[] values = (String[]) value;
			if (values.length == 0) {
				value = null;
			} else if (values.length == 1) {
				value = values[0];
			}
		}
		super.setProperty(context, target, name, value);
	}
}
