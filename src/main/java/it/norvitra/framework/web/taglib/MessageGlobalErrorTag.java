/*
 * Renders every action-level error from the value stack's actionErrors list as an error image. Its
 * mouse-over shows the message in a popup via showMessagePopup and its mouse-out hides the popup.
 * When the image path and popup class attributes are empty, defaults are filled in. The body is
 * always included, whether or not errors were written.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.ValueStack;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.views.jsp.TagUtils;

public class MessageGlobalErrorTag extends TagSupport {
	// ///////////////////////////////////////////
	// Declarations
	// ///////////////////////////////////////////

	private static Log log = LogFactory.getLog(MessageGlobalErrorTag.class);
	/**
	 * The serial version UID for serialisation.
	 */
	private static final long serialVersionUID = -4038943952978377896L;

	// ///////////////////////////////////////////
	// Properties
	// ///////////////////////////////////////////

	protected String width = "";
	protected String height = "";
	protected String imagepath = "";
	protected String styleClass = "";
	protected String value = "";

	// ///////////////////////////////////////////
	// Methods required by the TagSupport Class
	// Over-Riding base class methods..
	// ///////////////////////////////////////////

	@SuppressWarnings("unchecked")
	@Override
	public int doStartTag() throws JspException {

		ValueStack stack = TagUtils.getStack(pageContext);
		List<String> errors = (List<String>) stack
				.findValue("actionErrors");
		HttpServletRequest request = (HttpServletRequest) pageContext
				.getRequest();

		// A null or empty list writes nothing.
		if (errors == null || errors.size() == 0) {
			return super.EVAL_BODY_INCLUDE;
		}

		StringBuilder results = new StringBuilder();

		String message = null;

		if ("".equals(this.imagepath))
			this.imagepath = "/images/error.gif";
		if ("".equals(this.styleClass))
			this.styleClass = "popupError";

		// Messages are not de-duplicated here: each entry gives one image, so a non-blank value
		// attribute repeats the same text once per error, e.g. three errors give three identical
		// images.
		for (int i = 0; i < errors.size(); i++) {
			message = (errors.get(i));

			if (!"".equals(this.value.trim()))
				message = this.value;

			results.append("<img border=\"0\" src=\"");
			// The image path is relative to the web application, so it is prefixed with the
			// context path, e.g. "/app" + "/images/error.gif".
			results.append(request.getContextPath());
			results.append(this.imagepath);
			results.append("\" ");
			results.append("onMouseOver=\"javascript:showMessagePopup('");
			// HTML escaping runs first and JavaScript escaping second, because the text sits
			// inside a single-quoted argument within an HTML attribute.
			String escaped = StringEscapeUtils.escapeHtml(message);
			escaped = StringEscapeUtils.escapeJavaScript(escaped);
			results.append(escaped);
			results.append("',event,");
			results.append("'");
			results.append(this.styleClass);
			results.append("','");
			results.append(this.width);
			results.append("','");
			results.append(this.height);
			results.append("');\" ");
			results.append("onMouseOut=\"javascript:hideMessagePopup();\">");
		}

		try {
			JspWriter out = pageContext.getOut();
			out.print(results.toString());
		} catch (IOException e) {
			if (log.isErrorEnabled())
				log.error(e.getMessage(), e);
		}

		return super.EVAL_BODY_INCLUDE;
	}

	// //
	// getters / setters
	// //

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getStyleClass() {
		return styleClass;
	}

	public void setStyleClass(String classname) {
		this.styleClass = classname;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
