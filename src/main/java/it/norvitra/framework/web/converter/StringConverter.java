/*
 * Passes strings through Struts conversion while mapping empty input to null.
 */
package it.norvitra.framework.web.converter;

import com.opensymphony.xwork2.conversion.TypeConversionException;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.util.StrutsTypeConverter;

/**
 * Converter for string.
 */
public class StringConverter extends StrutsTypeConverter {


	@Override
	public Object convertFromString(Map context, String[] values, Class toClass) {
		// Only the first submitted value is kept, and an empty one gives null before the target
		// type is checked.
		if (StringUtils.isEmpty(values[0])) {
			return null;
		}
		if (!toClass.equals(String.class)) {
			throw new TypeConversionException();
		}
		return values[0];
	}

	@Override
	public String convertToString(Map context, Object obj) {
		if (obj == null) {
			return "";
		}
		// A String[] is rendered by its first element; a null object becomes an empty string,
		// while an empty string becomes null.
		String value = null;
		if (obj instanceof String) {
			value = (String) obj;
		} else if (obj instanceof String[]) {
			String[] values = (String[]) obj;
			value = values[0];
		} else {
			throw new TypeConversionException();
		}

		if (StringUtils.isEmpty(value)) {
			value = null;
		}
		return value;
	}

}
