/*
 * Declares a postDocument operation taking id, url, body, user and category; as written it returns
 * null for every call.
 */
package it.norvitra.framework.core.handler;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ElasticHandler {

	private static Log log = LogFactory.getLog(ElasticHandler.class);

	public Integer postDocument(String id, String url, String body, String user, String category) {
		return null;
	}

}
