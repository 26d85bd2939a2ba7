/*
 * Pushes one message to an HTTP push service, with one POST for each registry entry. For each
 * recipient it gets a shared auth code and fills the body's FreeMarker placeholders from the
 * message payload. It then serializes the message to JSON and posts it, with the channel id and
 * auth code as query parameters. The pooled HTTP clients, kept per application name, and the auth
 * code with its expiry are static, so all instances share them under a single lock. A failure is
 * recorded as a FAILURE_ERROR result for that recipient instead of being thrown.
 */
package it.norvitra.framework.core.notification;

import flexjson.JSONSerializer;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.NotificationRegistry;
import it.norvitra.framework.core.view.NotificationRegistryNotification;
import it.norvitra.framework.util.exceptions.ExceptionUtil;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.puma.core.PumaManager;
import it.norvitra.puma.core.PumaManagerFactory;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.springframework.ui.freemarker.FreeMarkerTemplateUtils;

/**
 * Implementation of NotificationSender. This implementation sends notifications
 * to the QBot service.
 * 
 */
public class QBotNotificationSender implements NotificationSender {
	private static final Log log = LogFactory
			.getLog(QBotNotificationSender.class);
	/**
	 * One lock guards both lazy initialisations: the client map and the auth code.
	 */
	private static final Object mutex = new Object();
	/**
	 * Volatile so the unlocked first check in getHttpClient sees a map published by another
	 * thread; entries are added and never removed.
	 */
	private static volatile Map<String, CloseableHttpClient> httpClientByApp = null;
	private static volatile String authcode = null;
	/**
	 * Expiry of the cached auth code, in epoch milliseconds; 0 forces creation on first use.
	 */
	private static volatile long authcodeValidity = 0;

	@Resource(name = "sysConfigHandler")
	private SysConfigHandler sysConfigHandler;
	
	@Resource(name = "pumaDataSource")
	private DataSource pumaDataSource;
	
	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;
	
	@Resource(name = "freemarkerMailConfiguration")
	private Configuration configuration;
	

	/**
	 * Get the pooled http client of the given application, creating it if needed
	 * 
	 * @param appName
	 *            the application name
	 * @return the CloseableHttpClient instance
	 */
	private CloseableHttpClient getHttpClient(String appName) {
		// Double-checked creation: the unlocked test keeps the common path lock-free, and the test
		// inside the lock stops two threads from both building a client for the same app.
		if (httpClientByApp == null || httpClientByApp.get(appName) == null) {
			synchronized (mutex) {
				if (httpClientByApp == null || httpClientByApp.get(appName) == null) {
					// The pool size is read only when a new client is built, so a config change
					// affects apps created later, not existing clients.
					int maxClient = getMaxClients();

					PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager();
					// Total and per-route limits are equal, so a single route can use the whole
					// pool.
					cm.setMaxTotal(maxClient);
					cm.setDefaultMaxPerRoute(maxClient);
					CloseableHttpClient hc = HttpClients.custom()
							.setConnectionManager(cm).build();

					// The map itself is created under the lock on the first call for any app.
					if (httpClientByApp == null) {
						httpClientByApp = new ConcurrentHashMap<String, CloseableHttpClient>();
					}
					httpClientByApp.put(appName, hc);
				}
			}
		}
		return httpClientByApp.get(appName);
	}

	/**
	 * Reads the pool size from config and wraps any lookup error in SystemException; intValue
	 * keeps only the low 32 bits, so the value must fit in an int.
	 */
	protected int getMaxClients() {
		int maxClient;
		BigInteger configAsInteger;
		try {
			configAsInteger = sysConfigHandler.getConfigAsInteger("Framework",
					"DEFAULT", "FRMK061_QBotHttpClientPoolSize");
		} catch (Exception e) {
			throw new SystemException(
					"Error reading sysconfig FRMK046_HttpClientPoolSize", e);
		}
		maxClient = configAsInteger.intValue();
		return maxClient;
	}

	/**
	 * Send the message to the QBot service with an HTTP post
	 * 
	 * @param message
	 *            the message to send
	 * @throws Exception
	 * 
	 * @throws DAOFinderException
	 */
	private void send(Message message, String appName, String channelId,
			String authcode) throws DAOFinderException, Exception {
		HttpPost m = null;
		CloseableHttpClient hc = null;
		CloseableHttpResponse response = null;
		try {
			String serviceUrl = getServiceUrl();
			// Appends the parameters with '&' if the URL already has a query and '?' otherwise,
			// e.g. "/push" becomes "/push?channelId=7&authcode=…" and "/push?v=2" becomes
			// "/push?v=2&channelId=7&authcode=…".
			if (serviceUrl.indexOf('?') >= 0) {
				serviceUrl += "&";
			} else {
				serviceUrl += "?";
			}
			m = new HttpPost(serviceUrl + "channelId="+channelId+"&authcode=" + authcode);

			// Connect and socket timeouts are both 10 seconds.
			RequestConfig params = RequestConfig.custom()
					.setConnectTimeout(10 * 1000).setSocketTimeout(10 * 1000)
					.build();
			m.setConfig(params);
			
			// The body is swapped for its rendered form only while serializing and restored in
			// finally, because the same Message is reused for every recipient and must keep its
			// template.
			String originalBody = message.getBody();
			String body = replacePlaceHolder(originalBody, message.getPayload());
			message.setBody(body);
			
			String jsonString;
			try {
				jsonString = new JSONSerializer().deepSerialize(message);
			} finally {
				message.setBody(originalBody);
			}

			log.debug("JSON sent to QBOT push notification service:"
					+ jsonString);
			HttpEntity entity = new ByteArrayEntity(jsonString.getBytes("UTF-8"));
			m.setEntity(entity);

			hc = getHttpClient(appName);
			response = hc.execute(m);

			// The whole response body is read before the status check so it can be logged on
			// success.
			byte[] bytes = EntityUtils.toByteArray(response.getEntity());
			String serverResponse = new String(bytes, "UTF-8");
			
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();

			// Any status of 400 or above fails this recipient; lower codes count as delivered.
			if (statusCode >= HttpStatus.SC_BAD_REQUEST) {
				throw new SystemException("Error on send notification. QBOT return a HTTP Status = "+statusCode+". URL="+serviceUrl);
			}
			
			log.info("Response from QBOT: "+serverResponse);
		} finally {
			// Errors from reset are only logged so they cannot replace an exception already thrown
			// by the send.
			try {
				if (m != null) {
					m.reset();
				}
			} catch (Exception e) {
				log.warn("Error on close http post method object", e);
			}
		}
	}

	protected String getServiceUrl() throws DAOFinderException, Exception {
		return sysConfigHandler.getConfigAsString("Framework",
				"DEFAULT", "FRMK062_QBotServiceUrl");
	}

	/**
	 * Method to read the authenticate token from the puma engine
	 * @return the cached auth code, created again when missing or expired
	 * @throws DAOFinderException
	 * @throws Exception
	 */
	private String getAuthCode() throws DAOFinderException, Exception {
		// Renews when the code is missing or within 10 seconds of expiry: a code created at time T
		// with validity T+3600000 is renewed on the first call after T+3590000.
		if (authcode==null || authcodeValidity < (System.currentTimeMillis()+10000)) {
			synchronized (mutex) {
				if (authcode==null || authcodeValidity < (System.currentTimeMillis()+10000)) {
					PumaManager pumaManager = null;
					
					// Puma parameters from config are preferred; on any error the factory's
					// default configuration is used instead.
					try {
			        	Map<String, String> pumaParameters = sysConfigHandler.getConfigAsMap("Framework", "DEFAULT", "FRMK040_PumaProperties");
			        	pumaManager = PumaManagerFactory.getPumaManagerWithException(pumaDataSource, pumaParameters);
					} catch (Exception e) {
						log.warn("Error on read sysconfig FRMK040_PumaProperties. The system will use puma.properties configurations.");
						pumaManager = PumaManagerFactory.getPumaManagerWithException(pumaDataSource);
					}
					
					// The code is issued for the configured scheduler user and is valid for one
					// hour.
					String username = sysConfigHandler.getConfigAsString("Framework", "DEFAULT", "FRMK033_SchedulerUsername");
					long validity = (System.currentTimeMillis()+3600000);
					authcode = pumaManager.createAuthCode(username, new Date(validity));
					// Both fields are written inside the lock, so a thread that re-checks under
					// the lock sees the new code and its expiry together.
					authcodeValidity = validity;
				}					
			}
		}
		return authcode;
	}
	
	/**
	 * Sends the message to every registry. Each result is SUCCESS, or
	 * FAILURE_ERROR with the stack trace when the send failed.
	 */
	@Override
	public List<Result> send(Message m,
			List<NotificationRegistryNotification> nrns)
			throws NotificationException {

		// Every result starts as SUCCESS, so the second loop only has to downgrade the failed
		// ones, found by position i.
		List<String> ids = new ArrayList<String>();
		List<Result> returnValue = new ArrayList<Result>();
		for (int index = 0; index < nrns.size(); index++) {
			ids.add(nrns.get(index).getNotificationRegistry().getChannelToken());
			Result r = new Result(Result.ResultEnum.SUCCESS, null, null);
			r.setNotification(nrns.get(index).getNotification());
			returnValue.add(r);
		}
		
		int i = 0;
		for (NotificationRegistryNotification nr : nrns) {
			try {
				NotificationRegistry notificationRegistry = nr.getNotificationRegistry();
				// getAuthCode runs for each recipient but returns the cached code until renewal is
				// due; its errors also mark only this recipient as failed.
				send(m, notificationRegistry.getAppName(), notificationRegistry.getChannelId(), getAuthCode());
			} catch (Exception e) {
				log.error("Error during notification send", e);
				String stackTrace = ExceptionUtil.printStackTrace(e);
				Result result = returnValue.get(i);
				result.setResult(Result.ResultEnum.FAILURE_ERROR);
				result.setErrorMessage("Error during notifications send: "
						+ stackTrace);
			}
			i++;
		}
		return returnValue;
	}

	/**
	 * Does nothing: the static clients and auth code outlive the instance.
	 */
	@Override
	public void destroy() {

	}
	
	
	/**
	 * Parses the body as a FreeMarker template with the injected configuration. When a root key is
	 * configured, the payload entry under that key is a JSON string, and it is deserialized into
	 * the model. When the key is empty or its lookup fails, a copy of the whole payload is the
	 * model. With root "data", payload {"data":"{\"name\":\"A\"}"} and body "Hi ${name}", the
	 * result is "Hi A". On any template or IO error the original body is returned unchanged, since
	 * body is reassigned only after processing succeeds.
	 */
	private String replacePlaceHolder(String body, Map<String,Object> payload) {
		Template template;
		try {
			template = new Template("qBotFTL", new StringReader(body), this.configuration);
			Map<String, Object> placeHolderMap = null;
			try {
				String rootObject;
				try {
					rootObject = sysConfigHandler.getConfigAsString("Framework", "DEFAULT", "FRMK072_QBotNotificationSenderPlaceholderRoot");
					if (StringUtils.isNotEmpty(rootObject)) {
						placeHolderMap = (Map<String, Object>) AbstractJDBCDAO.deserializeJson((String) payload.get(rootObject));
					}
					else {
						log.debug("Empty config found for code FRMK072_QBotNotificationSenderPlaceholderRoot. Use payload as placeholder map");
						placeHolderMap = new HashMap<String, Object>(payload);
					}
				} catch (Exception e) {
					log.warn("Error retrieving config for code FRMK072_QBotNotificationSenderPlaceholderRoot. Use payload as placeholder map");
					placeHolderMap = new HashMap<String, Object>(payload);
				}
				
				body =  FreeMarkerTemplateUtils.processTemplateIntoString(template, placeHolderMap);
				log.debug("Template resolved: " + body);
			} catch (TemplateException e) {
				log.error("An error occurred processing a template with placeHolders: " + template + ", " + placeHolderMap.toString(), e);
			} 
		} catch (IOException e) {
			log.error("An error occurred converting a string as a freemarker.template.Template", e);
		}
		return body;
	}


	public SysConfigHandler getSysConfigHandler() {
		return sysConfigHandler;
	}

	public void setSysConfigHandler(SysConfigHandler sysConfigHandler) {
		this.sysConfigHandler = sysConfigHandler;
	}

	public DataSource getPumaDataSource() {
		return pumaDataSource;
	}

	public void setPumaDataSource(DataSource pumaDataSource) {
		this.pumaDataSource = pumaDataSource;
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}


}
