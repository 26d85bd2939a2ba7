/*
 * Geocodes addresses through the Google Maps Geocoding API, using an API key read from framework
 * configuration. Each public call builds its own GeoApiContext and shuts it down in a finally
 * block, so calls share no context. The structured variant sends the non-blank address parts as
 * filters and accepts only a single match. Otherwise it retries once with a free-text query built
 * from the same parts. The free-text variant returns everything the API gives back, or an empty
 * list.
 */
package it.norvitra.framework.core.handler;

import com.google.maps.GeoApiContext;
import com.google.maps.GeocodingApi;
import com.google.maps.GeocodingApiRequest;
import com.google.maps.model.ComponentFilter;
import com.google.maps.model.GeocodingResult;

import it.norvitra.framework.core.model.Organization;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GoogleGeolocationHandler implements GeolocationHandler {

	// ******************************************************************
	// STATIC FIELDS
	// ******************************************************************

	private static final Log log = LogFactory.getLog(GoogleGeolocationHandler.class);

	// ******************************************************************
	// MEMBERS
	// ******************************************************************

	@Resource
	private SysConfigHandler sysConfigHandler;

	// ******************************************************************
	// METHODS
	// ******************************************************************

	private GeoApiContext getGeoApiContext() throws Exception {
		// The key is read on each call, under the Framework application and the default
		// organization.
		String apiKey = sysConfigHandler.getConfigAsString("Framework", Organization.DEFAULT.getCode(), "FRMK079_GoogleApiKey");
		return new GeoApiContext.Builder().apiKey(apiKey).build();
	}

	@Override
	public List<GeocodingResult> geocode(String addressOrName) throws Exception {
		GeoApiContext geoApiContext = getGeoApiContext();
		try {
			return geocode(geoApiContext, addressOrName);
		} finally {
			// Shutting down in finally releases the context's resources even when the request
			// throws.
			geoApiContext.shutdown();
		}
	}

	@Override
	public List<GeocodingResult> geocode(String language, String country, String administrativeArea, String locality, String postalCode, String route) throws Exception {
		GeoApiContext geoApiContext = getGeoApiContext();
		try {
			return geocode(geoApiContext, language, country, administrativeArea, locality, postalCode, route);
		} finally {
			geoApiContext.shutdown();
		}
	}

	private List<GeocodingResult> geocode(GeoApiContext geoApiContext, String language, String country, String administrativeArea, String locality, String postalCode, String route) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("geocode(language: " + StringUtils.trimToEmpty(language) + ", country: " + StringUtils.trimToEmpty(country) + ", administrativeArea: " + StringUtils.trimToEmpty(administrativeArea)
					+ ", locality: " + StringUtils.trimToEmpty(locality) + ", postalCode: " + StringUtils.trimToEmpty(postalCode) + ", route: " + StringUtils.trimToEmpty(route) + ")");
		}

		// Only non-blank parts become filters; blank or null parts are left out instead of being
		// sent empty.
		List<ComponentFilter> filters = new ArrayList<>();
		if (StringUtils.isNotBlank(country)) {
			filters.add(ComponentFilter.country(country));
		}
		if (StringUtils.isNotBlank(administrativeArea)) {
			filters.add(ComponentFilter.administrativeArea(administrativeArea));
		}
		if (StringUtils.isNotBlank(locality)) {
			filters.add(ComponentFilter.locality(locality));
		}
		if (StringUtils.isNotBlank(postalCode)) {
			filters.add(ComponentFilter.postalCode(postalCode));
		}
		if (StringUtils.isNotBlank(route)) {
			filters.add(ComponentFilter.route(route));
		}

		GeocodingApiRequest req = GeocodingApi.newRequest(geoApiContext);
		if (StringUtils.isNotBlank(language)) {
			req.language(language);
		}
		// The country also sets the region bias, on top of the country filter added above.
		if (StringUtils.isNotBlank(country)) {
			req.region(country);
		}
		if (!filters.isEmpty()) {
			req.components(filters.toArray(new ComponentFilter[0]));
		}

		GeocodingResult[] geocodes = req.await();

		// Only exactly one result is accepted; zero results, several results or a null array all
		// fall through to the retry.
		if (geocodes != null && geocodes.length == 1) {
			return Arrays.asList(geocodes);

		} else if (geocodes != null && geocodes.length != 0) {
			log.info("not unique result");
		} else {
			log.info("no results");
		}

		log.info("retry with simpler geocode request");
		// The retry joins route, postal code, locality, administrative area and country with
		// single spaces after trimming each one, and blank parts stay as empty strings. Route
		// "Main St 1", locality "Springfield" and country "US" with the rest blank give "Main St 1
		// Springfield  US". The language is not passed on, and the free-text call returns every
		// match, not just one.
		return geocode(geoApiContext,
			StringUtils.trimToEmpty(route) + " " +
			StringUtils.trimToEmpty(postalCode) + " " +
			StringUtils.trimToEmpty(locality) + " " +
			StringUtils.trimToEmpty(administrativeArea) + " " +
			StringUtils.trimToEmpty(country));
	}

	private List<GeocodingResult> geocode(GeoApiContext geoApiContext, String addressOrName) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("geocode(address: " + StringUtils.trimToEmpty(addressOrName) + ")");
		}

		// Blocks until the API answers; API errors reach the caller as exceptions.
		GeocodingResult[] geocodes = GeocodingApi.geocode(geoApiContext, addressOrName).await();

		// A null array becomes an empty list; otherwise every result is returned in API order, in
		// a fixed-size list backed by the array.
		if (geocodes != null) {
			return Arrays.asList(geocodes);
		}

		return Collections.emptyList();
	}
}
