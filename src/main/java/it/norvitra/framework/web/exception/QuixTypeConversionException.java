/*
 * A type conversion exception whose construction also records a ConversionError, built from a
 * bundle key, a field name and optionally message arguments, in a set held by the current
 * ActionContext under QuixValidationInterceptor.CONVERSION_REQUEST_KEY, so errors from several
 * fields of one request collect in one place.
 */
package it.norvitra.framework.web.exception;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.conversion.TypeConversionException;

import it.norvitra.framework.web.interceptor.QuixValidationInterceptor;
import it.norvitra.framework.web.util.ConversionError;

import java.util.HashSet;
import java.util.Set;

public class QuixTypeConversionException extends TypeConversionException {

	public QuixTypeConversionException(String bundleKey, String fieldName,
			ActionContext ac) {
		ConversionError ce = new ConversionError(bundleKey, fieldName);
		Set<ConversionError> ceSet = (Set<ConversionError>) ac.get(QuixValidationInterceptor.CONVERSION_REQUEST_KEY);
		// The set is created and stored on the first error of the request; later errors add to
		// that same set.
		if (ceSet == null) {
			ceSet = new HashSet<ConversionError>();
			ac.put(QuixValidationInterceptor.CONVERSION_REQUEST_KEY, ceSet);
		}
		ceSet.add(ce);
	}

	public QuixTypeConversionException(String bundleKey, String fieldName,
			String[] arr, ActionContext ac) {
		ConversionError ce = new ConversionError(bundleKey, fieldName, arr);
		Set<ConversionError> ceSet = (Set<ConversionError>) ac.get(QuixValidationInterceptor.CONVERSION_REQUEST_KEY);
		if (ceSet == null) {
			ceSet = new HashSet<ConversionError>();
			ac.put(QuixValidationInterceptor.CONVERSION_REQUEST_KEY, ceSet);
		}
		ceSet.add(ce);
	}

}
