/*
 * Sends one push message to a batch of Android devices in a single HTTP post and turns the reply
 * into one Result per device. send gathers each device's channel token, builds the JSON body and
 * posts it with the shared client. It fails the whole batch with NotificationException on a
 * transport error or on an HTTP status of 400 or more. Otherwise toResults pairs the reply's
 * results with the devices by position. destroy closes the client that every send shares.
 */
package it.norvitra.framework.core.notification;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.view.NotificationRegistryNotification;
import it.norvitra.framework.util.exceptions.ExceptionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Implementation of NotificationSender for Android devices. It posts one JSON request per chunk
 * to the push service whose URL is the config FRMK067_GCMServiceUrl, authorised with the key in
 * FRMK068_GCMApiKey, and reads one result per device from the response.
 */
public class GCMNotificationSender implements NotificationSender {
	private static final Log log = LogFactory.getLog(GCMNotificationSender.class);

	@Resource(name = "sysConfigHandler")
	private SysConfigHandler sysConfigHandler;

	/**
	 * Created along with the sender and reused by every send until destroy closes it.
	 */
	private CloseableHttpClient httpClient = HttpClients.createDefault();

	@Override
	public List<Result> send(Message m, List<NotificationRegistryNotification> nrns) throws NotificationException {
		// Tokens follow the order of nrns, which toResults relies on to pair each reply entry with
		// its device.
		List<String> ids = new ArrayList<String>();
		for (NotificationRegistryNotification nrn : nrns) {
			ids.add(nrn.getNotificationRegistry().getChannelToken());
		}
		Map<String, Object> notification = new HashMap<String, Object>();
		notification.put("title", m.getTitle());
		notification.put("body", m.getBody());
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("registration_ids", ids);
		request.put("collapse_key", m.getCollapseKey());
		request.put("content_available", m.getContentAvailable());
		request.put("notification", notification);
		request.put("data", m.getPayload());

		String response;
		try {
			HttpPost post = new HttpPost(sysConfigHandler.getConfigAsString("Framework", "DEFAULT", "FRMK067_GCMServiceUrl"));
			// Allows 10 * 1000 ms to connect and 30 * 1000 ms to read, so a stalled push service
			// fails the send instead of blocking it.
			post.setConfig(RequestConfig.custom().setConnectTimeout(10 * 1000).setSocketTimeout(30 * 1000).build());
			post.setHeader("Authorization", "key=" + sysConfigHandler.getConfigAsString("Framework", "DEFAULT", "FRMK068_GCMApiKey"));
			// exclude("*.class") keeps flexjson from writing each object's class property;
			// deepSerialize walks into the token list and the payload map.
			post.setEntity(new StringEntity(new JSONSerializer().exclude("*.class").deepSerialize(request), ContentType.APPLICATION_JSON));
			CloseableHttpResponse httpResponse = httpClient.execute(post);
			try {
				// The body is read before the status check so that an error status can quote it in
				// the exception.
				response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				int status = httpResponse.getStatusLine().getStatusCode();
				if (status >= HttpStatus.SC_BAD_REQUEST) {
					throw new NotificationException("Push service returned HTTP status " + status + ": " + response);
				}
			} finally {
				// Closed in finally so the connection is released whether reading the body or the
				// status check threw.
				httpResponse.close();
			}
		} catch (NotificationException e) {
			// Rethrown as is, so the status error is not wrapped again by the generic catch below.
			throw e;
		} catch (Exception e) {
			throw new NotificationException("Error on send to the push service", e);
		}
		log.debug("Response from push service: " + response);
		return toResults(response, nrns);
	}

	/**
	 * Pairs the entries of "results" with the devices by position. A "registration_id" gives
	 * SUCCESS_BUT_NEW_ID, the errors NotRegistered and InvalidRegistration give
	 * FAILURE_NOTREGISTERED, any other error FAILURE_ERROR.
	 */
	@SuppressWarnings("unchecked")
	protected List<Result> toResults(String response, List<NotificationRegistryNotification> nrns) {
		List<Result> results = new ArrayList<Result>();
		List<Map<String, Object>> entries = null;
		// Stays null when the reply parses; otherwise it holds the stack trace text, which is
		// repeated on every device's result.
		String parseError = null;
		try {
			Map<String, Object> body = new JSONDeserializer<Map<String, Object>>().deserialize(response);
			entries = (List<Map<String, Object>>) body.get("results");
		} catch (Exception e) {
			parseError = ExceptionUtil.printStackTrace(e);
		}
		for (int i = 0; i < nrns.size(); i++) {
			Result r;
			// Devices past the end of results get no entry: with 3 devices and 2 entries, the
			// third device becomes FAILURE_ERROR.
			Map<String, Object> entry = (entries != null && i < entries.size()) ? entries.get(i) : null;
			if (entry == null) {
				r = new Result(Result.ResultEnum.FAILURE_ERROR, null, "No result from push service: " + (parseError != null ? parseError : response));
			} else if (entry.get("error") != null) {
				String error = entry.get("error").toString();
				if ("NotRegistered".equals(error) || "InvalidRegistration".equals(error)) {
					r = new Result(Result.ResultEnum.FAILURE_NOTREGISTERED, null, error);
				} else {
					r = new Result(Result.ResultEnum.FAILURE_ERROR, null, error);
				}
			} else if (entry.get("registration_id") != null) {
				r = new Result(Result.ResultEnum.SUCCESS_BUT_NEW_ID, entry.get("registration_id").toString(), null);
			} else {
				r = new Result(Result.ResultEnum.SUCCESS, null, null);
			}
			// Ties each result back to the notification it reports on.
			r.setNotification(nrns.get(i).getNotification());
			results.add(r);
		}
		return results;
	}

	@Override
	public void destroy() {
		try {
			httpClient.close();
		} catch (Exception e) {
			// A failure to close is only logged, so destroy never throws.
			log.warn("Error on close http client", e);
		}
	}

	public SysConfigHandler getSysConfigHandler() {
		return sysConfigHandler;
	}

	public void setSysConfigHandler(SysConfigHandler sysConfigHandler) {
		this.sysConfigHandler = sysConfigHandler;
	}
}
