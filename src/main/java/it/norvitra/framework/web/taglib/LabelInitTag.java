/*
 * Publishes label settings for the current request. The application code (wrapped in an
 * Application), the default display mode and the role allowed to edit labels are stored as request
 * attributes, which LabelTag reads when it renders. This tag must therefore come before the labels
 * it configures. It writes no output and skips its body.
 */
package it.norvitra.framework.web.taglib;

import it.norvitra.framework.core.model.Application;

import javax.servlet.jsp.JspException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

public class LabelInitTag extends AbstractInputTags {
	private static Log log = LogFactory.getLog(LabelInitTag.class);

	private static final long serialVersionUID = 7422693864675514082L;

	private String application = "";
	private String defaultMode = "";
	private String roleName = "";

	/**
	 * release clears the attributes to null, while doEndTag resets them to their empty defaults so
	 * that a reused handler does not carry values over from its previous use.
	 */
	@Override
	public void release() {
		super.release();
		this.application = null;
		this.defaultMode = null;
		this.roleName = null;
	}

	@Override
	public int doStartTag() throws JspException {
		// All three attributes are set on every start, even when empty, so an empty value here
		// replaces one set by an earlier use in the same request.
		ServletActionContext.getRequest().setAttribute("frmk_label_application", new Application(application));
		ServletActionContext.getRequest().setAttribute("frmk_label_defaultMode", defaultMode);
		ServletActionContext.getRequest().setAttribute("frmk_label_roleName", roleName);
		return SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspException {
		this.application = "";
		this.defaultMode = "";
		this.roleName = "";

		return EVAL_PAGE;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getDefaultMode() {
		return defaultMode;
	}

	public void setDefaultMode(String defaultMode) {
		this.defaultMode = defaultMode;
	}

}
