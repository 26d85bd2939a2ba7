/*
 * Emits a hidden span whose text is a sequence of script calls. It starts with
 * hideValidationError(), then has one showValidationError(key, messages) call and one variable
 * assignment for each key of the Struts value stack's fieldErrors map. doStartTag writes the
 * opening span and these calls, then asks for the body to be buffered. doEndTag writes the closing
 * span followed by the buffered body, so the tag's body always appears after the span.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.ValueStack;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.views.jsp.TagUtils;

public class MessageErrorFunctionTag extends BodyTagSupport {
	// ///////////////////////////////////////////
	// Declarations
	// ///////////////////////////////////////////

	private static Log log = LogFactory.getLog(MessageErrorFunctionTag.class);
	/**
	 * The serial version UID for serialisation.
	 */
	private static final long serialVersionUID = -4038943952978377896L;

	// ///////////////////////////////////////////
	// Methods required by the TagSupport Class
	// Over-Riding base class methods..
	// ///////////////////////////////////////////

	@SuppressWarnings("unchecked")
	@Override
	public int doStartTag() throws JspException {

		ValueStack stack = TagUtils.getStack(pageContext);
		// perchè le fieldError sono mappate dal nome della property che è
		// stato eseguito il rendering?
		Map<String, List<String>> errors = (Map<String, List<String>>) stack
				.findValue("fieldErrors");
		StringBuilder results = new StringBuilder();
		String message = null;

		results.append("<span class=\"hide\" id=\"manageValidationError\">");
		results.append("	hideValidationError();");
		if (errors != null && errors.size() > 0) {
			// All messages of one key are joined into a single string with "<br>" separators, e.g.
			// ["Required", "Too long"] becomes "Required<br>Too long"; message is reset to null
			// after each key so keys never share text.
			for (String errorKey : errors.keySet()) {
				List<String> errorList = errors.get(errorKey);
				if (errorList != null && !errorList.isEmpty()) {
					Iterator<String> reports = errorList.iterator();
					while (reports.hasNext()) {
						String singleMessage = null;

						singleMessage = reports.next();
						if (StringUtils.isNotEmpty(message)) {
							message += "<br>" + singleMessage;
						} else {
							message = singleMessage;
						}
					}
				}
				// The key and the joined text are HTML-escaped and then JavaScript-escaped,
				// because each is placed inside a single-quoted string argument.
				String escaped = StringEscapeUtils.escapeHtml(message);
				String escapedKey = StringEscapeUtils.escapeHtml(errorKey);
				results.append("	showValidationError('"
						+ StringEscapeUtils.escapeJavaScript(escapedKey) + "', '"
						+ StringEscapeUtils.escapeJavaScript(escaped) + "');");
				// The key is turned into an identifier so the same text is also assigned to a
				// variable, e.g. key "user.name" produces "user_name = '...';".
				String var = toVariableName(errorKey);
				results.append(var
						+ " = '"
						+ StringEscapeUtils.escapeJavaScript(escaped) + "';");
				message = null;
			}
		}

		try {
			JspWriter out = pageContext.getOut();
			out.print(results.toString());
		} catch (IOException e) {
			if (log.isErrorEnabled())
				log.error(e.getMessage(), e);
		}

		// Buffering holds the body back until doEndTag prints it after the closing span.
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * Replaces every character that is not an ASCII letter, digit, underscore or dollar sign with
	 * an underscore, one for one, so the result keeps the key's length; "addr[0]" becomes
	 * "addr_0_".
	 */
	static String toVariableName(String key) {
		StringBuilder name = new StringBuilder(key.length());
		for (int i = 0; i < key.length(); i++) {
			char c = key.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '_' || c == '$') {
				name.append(c);
			} else {
				name.append('_');
			}
		}
		return name.toString();
	}

	@Override
	public int doEndTag() {
		try {
			JspWriter out = pageContext.getOut();
			out.print("</span>");
			out.print(super.getBodyContent().getString());
		} catch (Exception e) {
		}
		return super.EVAL_PAGE;
	}
}
