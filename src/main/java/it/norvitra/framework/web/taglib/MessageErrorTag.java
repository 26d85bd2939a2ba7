/*
 * Renders the field errors recorded for one property, read from the Struts value stack's
 * fieldErrors map. The property attribute can be a literal key or a %{...} expression, which is
 * evaluated first. configuration.graphicVersion decides the markup: each distinct message becomes
 * either an error image whose mouse-over opens a popup through showMessagePopup, or an item of a
 * styled list with a warning icon. Nothing is written when the map is empty or has no entry for
 * the property.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.ValueStack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.views.jsp.TagUtils;

public class MessageErrorTag extends TagSupport {
	// ///////////////////////////////////////////
	// Declarations
	// ///////////////////////////////////////////

	private static Log log = LogFactory.getLog(MessageErrorTag.class);
	/**
	 * The serial version UID for serialisation.
	 */
	private static final long serialVersionUID = -4038943952978377896L;

	// ///////////////////////////////////////////
	// Properties
	// ///////////////////////////////////////////

	protected String property = null;
	/**
	 * width, height, imagepath, styleClass and value start as empty strings, which doStartTag
	 * treats as "not set".
	 */
	protected String width = "";
	protected String height = "";
	protected String imagepath = "";
	protected String styleClass = "";
	protected String value = "";
	/**
	 * When no imagepath is given, this selects the image under /frmk/images instead of /images.
	 */
	protected boolean framework = false;

	// ///////////////////////////////////////////
	// Methods required by the TagSupport Class
	// Over-Riding base class methods..
	// ///////////////////////////////////////////

	@SuppressWarnings("unchecked")
	@Override
	public int doStartTag() throws JspException {

		ValueStack stack = TagUtils.getStack(pageContext);

		// Strips the %{ and } delimiters and evaluates the inner expression, so "%{currentField}"
		// is replaced by that expression's string value; the result overwrites property and is
		// used as the map key.
		if (property.startsWith("%{") && property.endsWith("}")) {
			property = property.substring(2, property.length() - 1);
			property = (String) stack.findValue(property, String.class);
		}

		Map<String, List<String>> errors = (Map<String, List<String>>) stack
				.findValue("fieldErrors");
		HttpServletRequest request = (HttpServletRequest) pageContext
				.getRequest();

		if (errors != null && !errors.isEmpty()) {

			Integer gVersion = (Integer) stack.findValue(
					"configuration.graphicVersion", Integer.class);

			// Only a graphicVersion of exactly 2 selects the list markup; a missing value or any
			// other number keeps the image markup.
			boolean newGraphic = gVersion != null && gVersion == 2;

			StringBuilder results = new StringBuilder();

			if (!newGraphic) {

				String message = null;

				if ("".equals(this.imagepath)) {
					this.imagepath = "/images/error.gif";
					if (framework) {
						this.imagepath = "/frmk/images/error.gif";
					}
				}
				if ("".equals(this.styleClass))
					this.styleClass = "popupError";

				// A missing or empty list for the property produces empty output.
				List<String> list = errors.get(this.property);

				List<String> messages = new ArrayList<String>();
				if (list != null && !list.isEmpty()) {
					Iterator<String> reports = list.iterator();
					while (reports.hasNext()) {
						message = reports.next();
						// A non-blank value attribute replaces every message text, so after
						// de-duplication at most one image is written for the property.
						if (!"".equals(this.value.trim()))
							message = this.value;

						// The list keeps first-seen order, e.g. ["A", "B", "A"] yields images for
						// A and then B.
						if (messages.contains(message))
							// Per ogni property stampo una sola volta il
							// messaggio anche se possono esserci più errori per
							// la stessa property
							continue;
						messages.add(message);

						results.append("<img border=\"0\" src=\"");
						results.append(request.getContextPath());
						results.append(this.imagepath);
						results.append("\" ");
						results.append("onMouseOver=\"javascript:showMessagePopup('");
						// The message is HTML-escaped and then JavaScript-escaped because it goes
						// into a single-quoted argument inside the onMouseOver attribute;
						// styleClass, width and height follow as further string arguments.
						String escaped = StringEscapeUtils.escapeHtml(message);
						results.append(StringEscapeUtils
								.escapeJavaScript(escaped));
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
				}
			} else {

				if ("".equals(this.styleClass))
					this.styleClass = "text-danger";

				List<String> list = errors.get(this.property);
				Set<String> messages = new HashSet<String>();
				// The ul wrapper is written only when the property has messages, and it carries
				// styleClass, which defaults to "text-danger".
				if (list != null && !list.isEmpty()) {
					results.append("<ul class=\"list-unstyled ")
							.append(this.styleClass).append("\">");

					for (String message : list) {
						if (!"".equals(this.value.trim()))
							message = this.value;

						if (messages.contains(message))
							// Per ogni property stampo una sola volta il
							// messaggio anche se possono esserci più errori per
							// la stessa property
							continue;
						messages.add(message);
						// Here the message is only HTML-escaped, since it is element text rather
						// than a script argument.
						results.append("<li>").append(StringEscapeUtils.escapeHtml(message))
								.append("&nbsp;");
						results.append(
								"<span class=\"glyphicon glyphicon-warning-sign\"></span>")
								.append("</li>");
					}
					results.append("</ul>");
				}
			}

			try {
				JspWriter out = pageContext.getOut();
				out.print(results.toString());
			} catch (IOException e) {
				if (log.isErrorEnabled())
					log.error(e.getMessage(), e);
			}
			// The body is evaluated whether or not errors were rendered.
			return EVAL_BODY_INCLUDE;
		}
		return super.EVAL_BODY_INCLUDE;
	}

	// //
	// getters / setters
	// //

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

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

	public boolean isFramework() {
		return framework;
	}

	public void setFramework(boolean framework) {
		this.framework = framework;
	}
}
