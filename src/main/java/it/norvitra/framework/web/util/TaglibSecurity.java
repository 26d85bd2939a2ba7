package it.norvitra.framework.web.util;

import java.net.MalformedURLException;

import org.apache.commons.validator.UrlValidator;

/**
 * CONTROLLI DI SICUREZZA ATTRIBUTI TAGLIB
 */
public class TaglibSecurity {

	/***
	 * By implementing this method, the developer takes full responsibility for
	 * building a "safe" string that checking the url against different risk
	 * factors
	 * 
	 * @param attribute
	 * @return
	 * @throws MalformedURLException
	 */
	public static String validateAttributeUrl(String attribute) throws MalformedURLException {

		// A default UrlValidator accepts only absolute URLs with the http, https or ftp scheme.
		UrlValidator urlValidator = new UrlValidator();
		String urlToValidate = attribute;

		// relative urls are validated against a dummy absolute prefix
		if (!attribute.startsWith("http://") && !attribute.startsWith("https://")) {
			String prefix = "http://domain.com";
			urlToValidate = prefix.concat(attribute);
		}
		boolean valid = urlValidator.isValid(urlToValidate);

		if (valid) {
			// The original attribute is returned, never the prefixed form.
			return attribute;
		}
		throw new MalformedURLException("attribute " + attribute + " is not a valid url");

	}

	/**
	 * By implementing this method, the developer takes full responsibility for
	 * building a "safe" string that checking the javascript against different
	 * risk factors
	 * 
	 * @param attribute
	 * @return
	 */
	public static String validateAttributeJavascript(String attribute) {
		// TODO implementare il metodo per controllare i parametri js
		return null;
	}
}
