/*
 * Prints a translated label, looked up by key through the "dbLabelHandler" Spring bean. The lookup
 * uses the user's language and organization and the application that LabelInitTag stored in the
 * request. Up to four substitution parameters, two escaping flags and a display mode adjust the
 * lookup. When a real user is present and the configured role allows it, a pencil icon with an
 * ng-click editLabel call follows the label. doEndTag returns every attribute to its initial value
 * for the handler's next use.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.ActionContext;

import it.norvitra.framework.core.handler.LabelHandler;
import it.norvitra.framework.core.model.Application;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.web.action.QuixActionSupport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class LabelTag extends AbstractInputTags {
	private static Log log = LogFactory.getLog(LabelTag.class);

	private static final long serialVersionUID = 7422693864675514082L;
	
	private String key = "";
	private String mode = null;
	private String escapeHTML = null;
	private String escapeJavascript = null;
	private String param1 = null;
	private String param2 = null;
	private String param3 = null;
	private String param4 = null;

	
	@Override
	public void release() {
		super.release();
		this.key = null;
		this.mode = null;
		this.escapeHTML = null;
		this.escapeJavascript = null;
		this.param1 = null;
		this.param2 = null;
		this.param3 = null;
		this.param4 = null;
	}
	
	@Override
	public int doStartTag() throws JspException {
		// The handler bean is fetched from the web application context on each call. The current
		// action must be a QuixActionSupport, because its user context supplies the language,
		// organization and roles.
		WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(pageContext.getServletContext());
		LabelHandler h = (LabelHandler) wac.getBean("dbLabelHandler");
		QuixActionSupport qxAction = (QuixActionSupport) ActionContext.getContext().getActionInvocation().getAction();
		UserContext uc = qxAction.getUserContext();
		Application app;
		try
		{
			// Only non-empty parameters are kept, in order. For example, param1="a", param2="" and
			// param3="c" yield ["a","c"], so "c" takes the second position.
			List<Object> params = new ArrayList<Object>();
			if (StringUtils.isNotEmpty(this.param1))
				params.add(this.param1);
			if (StringUtils.isNotEmpty(this.param2))
				params.add(this.param2);
			if (StringUtils.isNotEmpty(this.param3))
				params.add(this.param3);
			if (StringUtils.isNotEmpty(this.param4))
				params.add(this.param4);

			// Precondition: LabelInitTag has already stored the application in this request, since
			// its code is read below.
			app = (Application) ServletActionContext.getRequest().getAttribute("frmk_label_application");
			// The parameter list is passed as the single element of the Object array. Each
			// escaping flag takes effect only when its text equals "true", ignoring case.
			String label = h.getLabel(this.key, uc.getLanguageForSysAttribute(), uc.getOrganizationForSysSysAttribute(), app, "true".equalsIgnoreCase(this.escapeHTML), "true".equalsIgnoreCase(this.escapeJavascript), new Object[] {		
				params
			});
			// The mode is the tag's own mode if set, otherwise the request default from
			// LabelInitTag, otherwise "text". The resolved value stays in the field until doEndTag
			// clears it.
			if (StringUtils.isEmpty(this.mode))
				this.mode = (String) ServletActionContext.getRequest().getAttribute("frmk_label_defaultMode");
			if (StringUtils.isEmpty(this.mode))
				this.mode = "text";
			// Key, application code and mode are JavaScript-escaped because they are placed inside
			// single-quoted arguments of the ng-click handler.
			String appJs = StringEscapeUtils.escapeJavaScript(app.getCode());
			String modeJs = StringEscapeUtils.escapeJavaScript(this.mode);
			String keyJs = StringEscapeUtils.escapeJavaScript(this.key);
			String roleName = (String) ServletActionContext.getRequest().getAttribute("frmk_label_roleName");
			JspWriter out = pageContext.getOut();	
			// The label is printed as returned by the handler, with no escaping added here.
			out.print(label);
			// Editing requires a real user. When a role name was configured, the user must also
			// hold it; an empty role name lets any real user edit.
			boolean edit = uc.getRealUser() != null && (StringUtils.isEmpty(roleName) || uc.isUserInRole(roleName));
			if (edit) {
				out.print("<i class=\"fa fa-pencil\" style=\"cursor: pointer;\" ng-click=\"editLabel('" + keyJs + "','" + appJs + "', '" + modeJs + "')\"></i>");
			}
		} catch (IOException ioe) {			
			if (log.isErrorEnabled()) 	
				log.error(ioe.getMessage(), ioe);			
		}

		return SKIP_BODY;
	}	

	@Override
	public int doEndTag() throws JspException {
		// Resets key to its empty default and every other attribute to null, matching a newly
		// created handler.
		this.key = "";
		this.mode = null;
		this.escapeHTML = null;
		this.escapeJavascript = null;
		this.param1 = null;
		this.param2 = null;
		this.param3 = null;
		this.param4 = null;

		return EVAL_PAGE;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getEscapeHTML() {
		return escapeHTML;
	}

	public void setEscapeHTML(String escapeHTML) {
		this.escapeHTML = escapeHTML;
	}

	public String getEscapeJavascript() {
		return escapeJavascript;
	}

	public void setEscapeJavascript(String escapeJavascript) {
		this.escapeJavascript = escapeJavascript;
	}

	public String getParam1() {
		return param1;
	}

	public void setParam1(String param1) {
		this.param1 = param1;
	}

	public String getParam2() {
		return param2;
	}

	public void setParam2(String param2) {
		this.param2 = param2;
	}

	public String getParam3() {
		return param3;
	}

	public void setParam3(String param3) {
		this.param3 = param3;
	}

	public String getParam4() {
		return param4;
	}

	public void setParam4(String param4) {
		this.param4 = param4;
	}

}
