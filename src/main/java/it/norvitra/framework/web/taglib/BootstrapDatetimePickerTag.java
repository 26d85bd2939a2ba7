package it.norvitra.framework.web.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Writes the markup of a bootstrap datetimepicker: an "input-group date" div with id groupId, the
 * text input and the calendar addon. The caller prints the script that binds the picker to
 * '#'+groupId. date is the moment.js format of the value, e.g. "DD/MM/YYYY".
 */
public class BootstrapDatetimePickerTag extends TagSupport {

	private static final long serialVersionUID = 4380255069120958737L;

	private String groupId;
	private String name;
	private String value;
	private String date;
	private boolean required;

	@Override
	public int doStartTag() throws JspException {
		StringBuilder sb = new StringBuilder();
		sb.append("<div class=\"input-group date\" id=\"").append(StringEscapeUtils.escapeHtml(groupId)).append("\">");
		sb.append("<input type=\"text\" class=\"form-control\" name=\"").append(StringEscapeUtils.escapeHtml(name)).append("\"");
		if (StringUtils.isNotEmpty(id)) {
			sb.append(" id=\"").append(StringEscapeUtils.escapeHtml(id)).append("\"");
		}
		sb.append(" value=\"").append(StringEscapeUtils.escapeHtml(StringUtils.defaultString(value))).append("\"");
		if (StringUtils.isNotEmpty(date)) {
			sb.append(" data-date-format=\"").append(StringEscapeUtils.escapeHtml(date)).append("\"");
		}
		if (required) {
			sb.append(" required");
		}
		sb.append(">");
		sb.append("<span class=\"input-group-addon\"><span class=\"glyphicon glyphicon-calendar\"></span></span>");
		sb.append("</div>");
		try {
			JspWriter out = pageContext.getOut();
			out.print(sb.toString());
		}
		catch (IOException e) {
			throw new JspException("Unexpected IO exception", e);
		}
		return SKIP_BODY;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}
}
