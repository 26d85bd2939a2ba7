package it.norvitra.framework.core.utils;

import java.util.List;
import java.util.Locale;

import com.opensymphony.xwork2.util.LocalizedTextUtil;

/**
 * Text provider reading the application's message bundles (the ones Struts registers from
 * struts.custom.i18n.resources), for code that runs outside a request such as jobs. A missing key
 * gives "???key???", as in the actions.
 */
@SuppressWarnings("deprecation")
public class ResourceBundleTextProvider implements TextProvider {

	private final Locale locale;

	/**
	 * @param locale the locale of the texts, null for the default locale of the JVM
	 */
	public ResourceBundleTextProvider(Locale locale) {
		this.locale = locale != null ? locale : Locale.getDefault();
	}

	@Override
	public String getText(String key) {
		return getText(key, null);
	}

	@Override
	public String getText(String key, List<Object> params) {
		Object[] args = params == null ? new Object[0] : params.toArray();
		String text = LocalizedTextUtil.findDefaultText(key, locale, args);
		return text != null ? text : "???" + key + "???";
	}

	/**
	 * The two flags have no effect on bundle texts.
	 */
	@Override
	public String getText(String key, boolean addIndex, boolean bracketLabel, List<Object> params) {
		return getText(key, params);
	}
}
