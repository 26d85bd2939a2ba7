/*
 * Stores the date, date-time and time format patterns in the HTTP session the first time a
 * QuixActionSupport action runs for that session, and then continues the chain; other actions pass
 * straight through. Each pattern is resolved through a Struts TextProvider built for this
 * interceptor's class and the request locale, with a fixed default pattern on lookup failure. Each
 * of the three attributes is checked and filled on its own, only while it is absent. So whichever
 * locale is active on the first request decides the patterns for the rest of the session.
 */
package it.norvitra.framework.web.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.LocaleProvider;
import com.opensymphony.xwork2.TextProvider;
import com.opensymphony.xwork2.TextProviderFactory;
import com.opensymphony.xwork2.interceptor.Interceptor;

import it.norvitra.framework.web.action.QuixActionSupport;

import java.io.Serializable;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Inizializza nella sessione i formati per date, date-ora e orari 
 * desunti dalle risorse del framework (format.date - format.datetime - format.time).
 * Agisce solamente sulle action che estendono da {@link QuixActionSupport}.
 */
public class QuixServletConfigInterceptor implements Interceptor, Serializable {

	/**
	 * Adapts a single Locale to the LocaleProvider interface so that TextProviderFactory resolves
	 * resources in the request's locale.
	 */
	private static class MyLocaleProvider implements LocaleProvider {

		private Locale locale;
		public MyLocaleProvider(Locale locale) {
			this.locale = locale;
		}
		public Locale getLocale() {
			return locale;
		}

		public void setLocale(Locale locale) {
			this.locale = locale;
		}
		
	}
	
	private static Log log = LogFactory.getLog(QuixServletConfigInterceptor.class);
	
	/**
	 * These are session attribute names; the instance fields below hold the same strings but serve
	 * as resource keys, so the two can be changed independently.
	 */
	public static String DATE_FORMAT_SESSION_KEY = "format.date";
	public static String DATETIME_FORMAT_SESSION_KEY = "format.datetime";
	public static String TIME_FORMAT_SESSION_KEY = "format.time";
	public static String DECIMAL_FORMAT_SESSION_KEY = "format.decimal";
	public static String INTEGER_FORMAT_SESSION_KEY = "format.integer";
	public static String PERC_FORMAT_SESSION_KEY = "format.perc";
	
	private static final long serialVersionUID = 3122800137883745555L;

	private String dateFormatKey = "format.date";
	private String datetimeFormatKey = "format.datetime";
	private String timeFormatKey = "format.time";

	public void destroy() {}

	public void init() {}

	public String intercept(ActionInvocation ai) throws Exception {
		if (ai.getAction() instanceof QuixActionSupport) {
			HttpServletRequest request = (HttpServletRequest)ai.getInvocationContext().get("com.opensymphony.xwork2.dispatcher.HttpServletRequest");
			HttpSession session = request.getSession();
			// The null check makes this a once-per-session cache; removing the attribute makes the
			// next request reload it.
			if (session.getAttribute(DATE_FORMAT_SESSION_KEY) == null) {
				MyLocaleProvider myLocaleProvider = new MyLocaleProvider(ai.getInvocationContext().getLocale());
				TextProvider textProvider = new TextProviderFactory().createInstance(getClass(), myLocaleProvider);
				String dateformat = null;
				try {
					// getText returns the supplied default when the key has no resource, so the
					// catch only covers failures in the lookup itself, which fall back to the same
					// pattern.
					dateformat = textProvider.getText(dateFormatKey, "dd/MM/yyyy");
				} catch (Exception e) {
					log.warn("Formato data non trovato. Verr\ufffd utilizzato quello di default", e);
					dateformat = "dd/MM/yyyy";
				}
				session.setAttribute(DATE_FORMAT_SESSION_KEY, dateformat);
			}
			
			if (session.getAttribute(DATETIME_FORMAT_SESSION_KEY) == null) {
				MyLocaleProvider myLocaleProvider = new MyLocaleProvider(ai.getInvocationContext().getLocale());
				TextProvider textProvider = new TextProviderFactory().createInstance(getClass(), myLocaleProvider);
				String datetimeformat = null;
				try {
					datetimeformat = textProvider.getText(datetimeFormatKey, "dd/MM/yyyy HH:mm:ss");
				} catch (Exception e) {
					log.warn("Formato data-tempo non trovato. Verr\ufffd utilizzato quello di default", e);
					datetimeformat = "dd/MM/yyyy HH:mm:ss";
				}
				session.setAttribute(DATETIME_FORMAT_SESSION_KEY, datetimeformat);
			}
			
			if (session.getAttribute(TIME_FORMAT_SESSION_KEY) == null) {
				MyLocaleProvider myLocaleProvider = new MyLocaleProvider(ai.getInvocationContext().getLocale());
				TextProvider textProvider = new TextProviderFactory().createInstance(getClass(), myLocaleProvider);
				String timeformat = null;
				try {
					timeformat = textProvider.getText(timeFormatKey, "HH:mm:ss");
				} catch (Exception e) {
					log.warn("Formato time non trovato. Verr\ufffd utilizzato quello di default", e);
					timeformat = "HH:mm:ss";
				}
				session.setAttribute(TIME_FORMAT_SESSION_KEY, timeformat);
			}
		}
		return ai.invoke();
	}
}
