/*
 * Maps the first request value to a Boolean and a Boolean back to true or false text; empty input
 * becomes null and a null value becomes the empty string.
 */
package it.norvitra.framework.web.converter;

import com.opensymphony.xwork2.conversion.TypeConversionException;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.util.StrutsTypeConverter;

public class BooleanConverter extends StrutsTypeConverter {

	@Override
	/**
	 * @see org.apache.struts2.util.StrutsTypeConverter#convertFromString(java.util.Map, java.lang.String[], java.lang.Class)
	 */
	public Object convertFromString(Map context, String[] values, Class toClass) {
		if (StringUtils.isEmpty(values[0])) {
			return null;
		}

		// Boolean.valueOf gives true only for true in any letter case; any other text, such as yes
		// or 1, gives false rather than an error.
		return Boolean.valueOf(values[0]);
	}

	@Override
	/**
	 * @see org.apache.struts2.util.StrutsTypeConverter#convertToString(java.util.Map, java.lang.Object)
	 */
	public String convertToString(Map context, Object object) {
		if (object == null) {
			return "";
		}
		if (object instanceof Boolean) {
			Boolean b = (Boolean) object;
			return b.toString();
		}
		throw new TypeConversionException();
	}

}
