/*
 * Converts the first request value to BigInteger and a BigInteger back to its standard decimal
 * text.
 */
package it.norvitra.framework.web.converter;

import com.opensymphony.xwork2.conversion.TypeConversionException;

import java.math.BigInteger;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.util.StrutsTypeConverter;

public class BigIntegerConverter extends StrutsTypeConverter {

	@Override
	public Object convertFromString(Map context, String[] values, Class toClass) {

		if (StringUtils.isEmpty(values[0])) {
			return null;
		}

		if (!toClass.equals(BigInteger.class)) {
			throw new TypeConversionException();
		}

		String str = values[0];

		// Text that is not a valid integer, such as 12a or 1.5, makes this constructor throw
		// NumberFormatException.
		return new BigInteger(str);
	}

	@Override
	public String convertToString(Map context, Object object) {

		if (object == null) {
			return "";
		}

		// An exact class match, so subclasses of BigInteger are rejected.
		if (!object.getClass().equals(BigInteger.class)) {
			throw new TypeConversionException();
		}

		BigInteger bi = (BigInteger) object;

		return bi.toString();

	}

}
