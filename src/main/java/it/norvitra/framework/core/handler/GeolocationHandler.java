/*
 * Interface for geocoding an address, either from one free-text string or from separate address
 * parts plus a language.
 */
package it.norvitra.framework.core.handler;

import com.google.maps.errors.OverDailyLimitException;
import com.google.maps.model.GeocodingResult;

import java.util.List;

public interface GeolocationHandler {

	public List<GeocodingResult> geocode(String address) throws OverDailyLimitException, Exception;

	public List<GeocodingResult> geocode(String language, String country, String administrativeArea, String locality, String postalCode, String route) throws OverDailyLimitException, Exception;
}
