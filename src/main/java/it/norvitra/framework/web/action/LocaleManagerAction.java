/*
 * Switches the current user's locale from a posted locale string and records it both in the user
 * context and where Struts and XWork read the locale.
 */
package it.norvitra.framework.web.action;

import com.opensymphony.xwork2.ActionContext;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LocaleManagerAction extends QuixActionSupport {

	private static final long serialVersionUID = 1L;

	private static Log log = LogFactory.getLog(LocaleManagerAction.class);

	private String newLocale;

	/**
	 * Change the user locale.
	 * 
	 * @return the action result
	 */
	public String changeLocale() {
		// The whole string is passed as the language, e.g. "it" gives Locale("it"); a null
		// newLocale makes the constructor throw NullPointerException.
		Locale newLocaleL = new Locale(newLocale);

		userContext.setLocale(newLocaleL);
		Map<String, Object> session = ActionContext.getContext().getSession();
		// Written under both session keys and into the current ActionContext, so it applies to
		// this request as well as later ones.
		session.put("WW_TRANS_I18N_LOCALE", newLocaleL);
		session.put("com.opensymphony.xwork2.ActionContext.locale", newLocaleL);
		ActionContext.getContext().put("com.opensymphony.xwork2.ActionContext.locale", newLocaleL);
		return this.sendAjaxResponseToClient("");
	}

	/**
	 * Get the next locale.
	 */
	public String getNewLocale() {
		return newLocale;
	}

	/**
	 * Set the next locale
	 * 
	 * @param newLocale
	 *            the next locale
	 */
	public void setNewLocale(String newLocale) {
		this.newLocale = newLocale;
	}

	@Override
	public String getValidatedBeanName(String taskName) {
		return null;
	}
}
