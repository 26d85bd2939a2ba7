/*
 * Calls remote application contexts over HTTP GET and interprets their JSON replies. remoteJobCall
 * reads the scheduler base url and credentials from SysConfigHandler, logs in to obtain an
 * authcode, then asks the scheduler to force-start a job with it. remoteJobValidate builds a
 * validation url from a job context, resolving relative contexts against the first configured
 * cluster node. Both send their requests through simpleInvoke, which follows 302 redirects, throws
 * on HTTP errors and on error or "KO" replies, and otherwise returns the parsed map; encodeStatus
 * supplies readable status text for those errors.
 */
package it.norvitra.framework.core.handler;

import flexjson.JSONDeserializer;

import it.norvitra.framework.core.exception.ApplicationException;
import it.norvitra.framework.core.model.Config;
import it.norvitra.framework.core.validation.InvalidConstraintImpl;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.exception.ValidationException;
import it.norvitra.framework.util.exceptions.SystemException;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class CommunicationHandler {
	Log log = LogFactory.getLog(CommunicationHandler.class);

	@Resource(name = "sysConfigHandler")
	private SysConfigHandler sysConfigHandler;

	@Resource(name = "authcodeHandler")
	private AuthcodeHandler authcodeHandler;

	/**
	 * Order matters: the login call must succeed first because its JSON response supplies the
	 * authcode that authorizes the job start request.
	 */
	public void remoteJobCall(HttpClient client, String jobName, String params, boolean testConnectionResponse) throws Exception {

		String contextUrl = sysConfigHandler.getConfigAsString("Framework", "DEFAULT", "FRMK032_SchedulerContextUrl");
		String username = sysConfigHandler.getConfigAsString("Framework", "DEFAULT", "FRMK033_SchedulerUsername");
		String password = sysConfigHandler.getConfigAsString("Framework", "DEFAULT", "FRMK034_SchedulerPassword");

		// Guarantees one slash between the configured base and the relative paths appended below.
		if (!contextUrl.endsWith("/")) {
			contextUrl = contextUrl + "/";
		}

		// Username and password are URL-encoded so characters such as & or = cannot break the
		// query string.
		String authcodeLoginUrl = contextUrl + "framework-rest/login.action?task=login&usr=" + URLEncoder.encode(username, "UTF-8") + "&pwd=" + URLEncoder.encode(password, "UTF-8") + "&authcodeVersion=2";
		// The password is masked before the url is logged
		String maskedLoginUrl = authcodeLoginUrl.replaceAll("pwd=[^&]*", "pwd=***");
		log.info("Url to call: " + maskedLoginUrl);

		Map<String, Object> response = simpleInvoke(client, authcodeLoginUrl, testConnectionResponse);
		String authcode = (String) response.get("authcode");

		// An empty response body yields an empty map from simpleInvoke, so a login that returns
		// nothing also ends in the exception below.
		if (null != authcode) {
			String jobStartUrl = contextUrl + "scheduler.action?task=forceJobStart&jobName=" + URLEncoder.encode(jobName, "UTF-8") + "&authcode=" + authcode;
			log.info("Url to call: " + jobStartUrl);
			simpleInvoke(client, jobStartUrl, testConnectionResponse);
		} else {
			throw new Exception("Error retrieving authcode from url " + maskedLoginUrl);
		}
	}

	public void remoteJobValidate(HttpClient client, String jobContext, String jobName, String jobClass, boolean testConnectionResponse) throws Exception {
		String url = jobContext;
		// Anything starting with "http" (https included) is used as given; other values are
		// appended directly to the first configured cluster node url without adding a separator,
		// so the slash must already be present in one of them.
		if (!url.startsWith("http")) {
			List<Config> clusterNodeUrlConfigList = sysConfigHandler.getConfigList("Framework", "DEFAULT", "FRMK127_ClusterNodeUrl");
			String clusterNodeUrl = clusterNodeUrlConfigList.get(0).getValue();

			url = clusterNodeUrl + url;
		}

		url += "?jobName=" + URLEncoder.encode(jobName, "UTF-8") + "&jobClass=" + jobClass;
		log.info("Url to call: " + url);

		simpleInvoke(client, url, testConnectionResponse);
	}

	/**
	 * Performs a GET, follows 302 redirects and turns the JSON reply into a map. Status starts at
	 * 302 so the loop runs at least once, and each pass counts, capping requests at 10. Example: a
	 * 302 then a 200 gives two requests, the second to the Location header. Other 3xx codes such
	 * as 301 leave the loop and their body is read as is.
	 */
	public Map<String, Object> simpleInvoke(HttpClient client, String url, boolean testConnectionResponse) throws Exception {
		// The password is masked before the url is logged
		String maskedUrl = url == null ? null : url.replaceAll("pwd=[^&]*", "pwd=***");
		if (log.isInfoEnabled()) {
			log.info("Call url: " + maskedUrl);
		}
		int status = HttpStatus.SC_MOVED_TEMPORARILY;
		HttpGet httpget = new HttpGet(url);
		int countRedirect = 0;

		log.info("Call url: " + maskedUrl);
		HttpResponse httpResponse = null;

		// Follows up to 10 redirects
		while (status == HttpStatus.SC_MOVED_TEMPORARILY && countRedirect < 10) {
			httpResponse = client.execute(httpget);
			status = httpResponse.getStatusLine().getStatusCode();

			if (log.isInfoEnabled()) {
				log.info("Result: " + status);
			}

			if (status == HttpStatus.SC_MOVED_TEMPORARILY) {
				String redirectURL = httpResponse.getLastHeader("Location").getValue();
				log.info("Redirect to: " + redirectURL);
				httpget.releaseConnection();

				httpget = new HttpGet(redirectURL);
			}

			// Example: a 404 raises an ApplicationException ending in "404 404 Not Found", since
			// both the code and the encodeStatus text are appended.
			if (status >= HttpStatus.SC_BAD_REQUEST) {
				httpget.releaseConnection();
				throw new ApplicationException("Errore imprevisto durante la richiesta della pagina di home:" + status + " " + encodeStatus(status));
			}
			countRedirect++;
		}

		String s = EntityUtils.toString(httpResponse.getEntity());
		if (log.isDebugEnabled()) {
			log.debug("Response: " + s);
		}

		httpget.releaseConnection();

		// An empty body is not an error and returns an empty map instead of being parsed.
		if (StringUtils.isEmpty(s)) {
			return new HashMap<String, Object>();
		}

		@SuppressWarnings("unchecked")
		Map<String, Object> r = (Map<String, Object>) new JSONDeserializer().deserialize(s);

		// Any non-null "error" value other than Boolean.FALSE, such as true or a string, counts as
		// a remote failure.
		if (r.get("error") != null && !r.get("error").equals(Boolean.FALSE)) {
			throw new SystemException("Error on remote context: " + r.get("message"));
		}

		// A "KO" message is a validation failure: each entry of "errors" becomes a constraint
		// carrying its message and property, and all are thrown together.
		if ("KO".equals(r.get("message"))) {
			Set<InvalidConstraint<?>> ics = new HashSet<InvalidConstraint<?>>();
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> errorList = (List<Map<String, Object>>) r.get("errors");
			for (Map<String, Object> map : errorList) {
				InvalidConstraint<?> ic = new InvalidConstraintImpl<Object>(null, (String) map.get("message"), (String) map.get("property"), null, null);
				ics.add(ic);
			}
			throw new ValidationException(ics);
		}

		return r;
	}

	/**
	 * Text for status codes 300–307, 400–417 and 500–505; anything else, e.g. 418, becomes
	 * "HTTPStatus:418".
	 */
	public String encodeStatus(int status) {
		if (status == 300) {
			return "300 Multiple Choices";
		} else if (status == 301) {
			return "301 Moved Permanently";
		} else if (status == 302) {
			return "302 Found";
		} else if (status == 303) {
			return "303 See Other";
		} else if (status == 304) {
			return "304 Not Modified";
		} else if (status == 305) {
			return "305 Use Proxy";
		} else if (status == 306) {
			return "306 (Unused)";
		} else if (status == 307) {
			return "307 Temporary Redirect";
		} else if (status == 400) {
			return "400 Bad Request";
		} else if (status == 401) {
			return "401 Unauthorized";
		} else if (status == 402) {
			return "402 Payment Required";
		} else if (status == 403) {
			return "403 Forbidden";
		} else if (status == 404) {
			return "404 Not Found";
		} else if (status == 405) {
			return "405 Method Not Allowed";
		} else if (status == 406) {
			return "406 Not Acceptable";
		} else if (status == 407) {
			return "407 Proxy Authentication Required";
		} else if (status == 408) {
			return "408 Request Timeout";
		} else if (status == 409) {
			return "409 Conflict";
		} else if (status == 410) {
			return "410 Gone";
		} else if (status == 411) {
			return "411 Length Required";
		} else if (status == 412) {
			return "412 Precondition Failed";
		} else if (status == 413) {
			return "413 Request Entity Too Large";
		} else if (status == 414) {
			return "414 Request-URI Too Long";
		} else if (status == 415) {
			return "415 Unsupported Media Type";
		} else if (status == 416) {
			return "416 Requested Range Not Satisfiable";
		} else if (status == 417) {
			return "417 Expectation Failed";
		} else if (status == 500) {
			return "500 Internal Server Error";
		} else if (status == 501) {
			return "501 Not Implemented";
		} else if (status == 502) {
			return "502 Bad Gateway";
		} else if (status == 503) {
			return "503 Service Unavailable";
		} else if (status == 504) {
			return "504 Gateway Timeout";
		} else if (status == 505) {
			return "505 HTTP Version Not Supported";
		} else {
			return "HTTPStatus:" + status;
		}
	}

	public SysConfigHandler getSysConfigHandler() {
		return sysConfigHandler;
	}

	public void setSysConfigHandler(SysConfigHandler sysConfigHandler) {
		this.sysConfigHandler = sysConfigHandler;
	}
}
