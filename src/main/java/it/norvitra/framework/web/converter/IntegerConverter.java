/*
 * Converts the first request value to Integer with Integer.parseInt and an Integer back to its
 * decimal text.
 */
package it.norvitra.framework.web.converter;

import com.opensymphony.xwork2.conversion.TypeConversionException;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.util.StrutsTypeConverter;

public class IntegerConverter extends StrutsTypeConverter {

	@Override
	/**
	 * @see org.apache.struts2.util.StrutsTypeConverter#convertFromString(java.util.Map, java.lang.String[], java.lang.Class)
	 */
	public Object convertFromString(Map context, String[] values, Class toClass) {
		if (StringUtils.isEmpty(values[0])) {
			return null;
		}

		if (!toClass.equals(Integer.class)) {
			throw new TypeConversionException();
		}

		String value = values[0];
		// Non-integer text or a value outside the int range, such as 1.5 or 3000000000, throws
		// NumberFormatException.
		return Integer.parseInt(value);
	}

	@Override
	/**
	 * @see org.apache.struts2.util.StrutsTypeConverter#convertToString(java.util.Map, java.lang.Object)
	 */
	public String convertToString(Map context, Object object) {
		// Unlike the other converters here, null is rendered as 0, not as an empty string, so an
		// unset field shows zero.
		if (object == null) {
			return "0";
		}

		Integer value = null;

		if (object instanceof Integer) {
			value = (Integer) object;

			if (value == null) {
				return "0";
			}

			return value.toString();
		}
		throw new TypeConversionException();
	}
}
