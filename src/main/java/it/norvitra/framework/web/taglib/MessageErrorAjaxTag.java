/*
 * Renders a hidden div, identified by the property name, that holds a script declaring an empty
 * JavaScript variable for the field. The div also holds an error icon whose mouse-over calls
 * showMessagePopup with that variable, the style class and the popup size. The property may be a
 * "%{expr}" evaluated on the value stack. The icon path and style class fall back to defaults when
 * their attributes are empty, and the tag body is always evaluated afterwards.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.ValueStack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.views.jsp.TagUtils;

public class MessageErrorAjaxTag extends TagSupport {
	private static Log log = LogFactory.getLog(MessageErrorAjaxTag.class);

	private static final long serialVersionUID = -4038943952978377896L;

	protected String property = null;
	/**
	 * width and height are passed as quoted strings to showMessagePopup. Empty strings are sent
	 * when they are unset.
	 */
	protected String width = "";
	protected String height = "";
	protected String imagepath = "";
	protected String styleClass = "";
	protected String value = "";
	/**
	 * When no imagepath is given, selects the framework's own icon path instead of the
	 * application's.
	 */
	protected boolean framework = false;
	
	@Override
	public int doStartTag() throws JspException {
		ValueStack stack = TagUtils.getStack(pageContext);
		// The resolved name replaces property on this instance and is then used for both the div
		// id and the variable name.
		if (property.startsWith("%{") && property.endsWith("}")) {
			property = property.substring(2, property.length() - 1);
			property = (String) stack.findValue(property, String.class);
		}

		Map<String, List<String>> errors = (Map) stack.findValue("fieldErrors");
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

		StringBuilder results = new StringBuilder();
		String message = null;
		// Defaults are written back into the fields: "/images/error.gif", or
		// "/frmk/images/error.gif" when framework is true, and "popupError" for the style class.
		if ("".equals(imagepath)) {
			imagepath = "/images/error.gif";
			if (framework)
				imagepath = "/frmk/images/error.gif";
		}
		if ("".equals(styleClass))
			styleClass = "popupError";

		List<String> list = errors.get(property);
		List<String> messages = new ArrayList<String>();
		if (list != null && !list.isEmpty()) {
			Iterator<String> reports = list.iterator();
			while (reports.hasNext()) {
				String singleMessage = null;
				singleMessage = reports.next();
				if (!"".equals(value.trim())) {
					singleMessage = value;
				}
				if (!messages.contains(singleMessage)) {
					messages.add(singleMessage);
				} else {
					continue;
				}
				if (StringUtils.isNotEmpty(message)) {
					message = message + "<br>" + singleMessage;
				} else {
					message = singleMessage;
				}
			}
		}

		// The JavaScript variable is named as MessageErrorFunctionTag names it, so "user.name"
		// becomes "user_name" and "list[0].zip" becomes "list_0__zip".
		String var = MessageErrorFunctionTag.toVariableName(property);

		// The div starts with class "hide", and its id is the raw property, so "user.name" gives
		// id="user.name".
		results.append("<div id=\"" + property + "\" class=\"hide\">");
		results.append("<script> var " + var + " = ''; </script>");
		
		results.append("<img border=\"0\" src=\"");
		// The image path is appended directly to the context path, so it must begin with a slash.
		// For example, context "/app" with the default gives "/app/images/error.gif".
		results.append(request.getContextPath());
		results.append(imagepath);
		results.append("\" ");
		// The call passes the variable itself, not its name, followed by the browser event and the
		// three quoted strings.
		results.append("onMouseOver=\"javascript:showMessagePopup(");
		results.append(var + ",event,");
		results.append("'");
		results.append(styleClass);
		results.append("','");
		results.append(width);
		results.append("','");
		results.append(height);
		results.append("');\" ");
		results.append("onMouseOut=\"javascript:hideMessagePopup();\">");
		results.append("</div>");

		try {
			JspWriter out = pageContext.getOut();
			out.print(results.toString());
		} catch (IOException ioe) {
			if (log.isErrorEnabled()) {
				log.error(ioe.getMessage(), ioe);
			}
		}

		// Always returned, whether or not the property has errors or the write fails.
		return EVAL_BODY_INCLUDE;
	}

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
