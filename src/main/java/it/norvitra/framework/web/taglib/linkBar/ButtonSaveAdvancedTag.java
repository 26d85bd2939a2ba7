/*
 * Renders the Struts submit button. When the request's LINK_BAR_BUTTON_KEY parameter is "true"
 * (first value, case ignored), it adds an onclick that appends linkBarButton=true to the first
 * form's action before submitting.
 */
package it.norvitra.framework.web.taglib.linkBar;

import it.norvitra.framework.web.interceptor.LinkBarInterceptor;

import java.util.Map;

import javax.servlet.jsp.JspException;

import org.apache.struts2.views.jsp.ui.SubmitTag;

/**
 * 
 * Tag che renderizza buttonsave pass-tru il link bar
 * 
 */
public class ButtonSaveAdvancedTag extends SubmitTag {
	private static final long serialVersionUID = 6121715260335609618L;

	@Override
	public int doStartTag() throws JspException {
		
		Map<String, Object> parameters = pageContext.getRequest().getParameterMap();
		Boolean fromLinkBarButton = false;

		/* Check del parametro LINK_BAR_BUTTON */
		if (parameters.containsKey(LinkBarInterceptor.LINK_BAR_BUTTON_KEY)) {
			String[] param = (String[]) parameters.get(LinkBarInterceptor.LINK_BAR_BUTTON_KEY);
			if (param.length > 0) {
				String linkBarButton = param[0];
				if ("true".equalsIgnoreCase(linkBarButton)) {
					fromLinkBarButton = true;
				}
			}
		}
		
		if (fromLinkBarButton) {
			super.setOnclick("document.forms[0].action = document.forms[0].action + '?linkBarButton=true'");
		}
		
		int doStartTag = super.doStartTag();
		// Clears onclick after rendering so the added script does not carry into a later use of
		// this instance; an onclick given as an attribute is cleared too.
		super.setOnclick("");
		return doStartTag;
	}
}
