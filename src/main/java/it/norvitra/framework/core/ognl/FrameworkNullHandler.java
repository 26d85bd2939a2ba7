package it.norvitra.framework.core.ognl;

import java.util.Map;

import ognl.NullHandler;

/**
 * Questa classe restituisce una stringa vuota al posto dei valori null incontrati durante la valutazione delle
 * espressioni ognl.
 */
public class FrameworkNullHandler implements NullHandler {

	/**
	 * Null method results and property values both become an empty string, so OGNL expressions
	 * never yield null.
	 */
	@Override
	public Object nullMethodResult(Map context, Object target, String methodName, Object[] args) {
		return "";
	}

	@Override
	public Object nullPropertyValue(Map context, Object target, Object index) {
		return "";
	}

}
