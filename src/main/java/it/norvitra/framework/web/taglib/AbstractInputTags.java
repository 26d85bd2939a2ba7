package it.norvitra.framework.web.taglib;

import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Base of the framework's input tags. It keeps the javascript event handlers of the field and
 * writes them as HTML attributes.
 */
public abstract class AbstractInputTags extends TagSupport {

	private static final long serialVersionUID = -2236126311386417190L;

	private String onclick;
	private String onchange;
	private String onfocus;
	private String onblur;

	@Override
	public void release() {
		super.release();
		onclick = null;
		onchange = null;
		onfocus = null;
		onblur = null;
	}

	/**
	 * Returns the event handlers that are set, as HTML attributes separated by a space, e.g.
	 * <code>onclick="f();" onchange="g();"</code>, or "" when none is set.
	 */
	protected String getJavascriptEvent() {
		StringBuilder sb = new StringBuilder();
		appendEvent(sb, "onclick", onclick);
		appendEvent(sb, "onchange", onchange);
		appendEvent(sb, "onfocus", onfocus);
		appendEvent(sb, "onblur", onblur);
		return sb.toString().trim();
	}

	private static void appendEvent(StringBuilder sb, String event, String handler) {
		if (StringUtils.isNotEmpty(handler)) {
			sb.append(event).append("=\"").append(StringEscapeUtils.escapeHtml(handler)).append("\" ");
		}
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	public void setOnchange(String onchange) {
		this.onchange = onchange;
	}

	public void setOnfocus(String onfocus) {
		this.onfocus = onfocus;
	}

	public void setOnblur(String onblur) {
		this.onblur = onblur;
	}
}
