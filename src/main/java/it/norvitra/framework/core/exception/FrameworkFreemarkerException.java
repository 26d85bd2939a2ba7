package it.norvitra.framework.core.exception;

import java.util.Map;

/**
 * Signals a failure while processing a freemarker template. It keeps the template text and the
 * model the template was processed with.
 */
public class FrameworkFreemarkerException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String templateText;

	private final Map<String, Object> templateModelMap;

	/**
	 * @param message
	 * @param cause
	 * @param templateText the text of the template that failed
	 * @param templateModelMap the model the template was processed with
	 */
	public FrameworkFreemarkerException(final String message, final Exception cause, final String templateText,
			final Map<String, Object> templateModelMap) {
		super(message, cause);
		this.templateText = templateText;
		this.templateModelMap = templateModelMap;
	}

	public String getTemplateText() {
		return templateText;
	}

	public Map<String, Object> getTemplateModelMap() {
		return templateModelMap;
	}

}
