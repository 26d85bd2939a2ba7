/*
 * Prints the name of the organization whose code comes from the code attribute, resolved on the
 * value stack. When no name is found, it falls back to the tag body.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.commons.manager.OrganizationManager;
import it.norvitra.commons.model.SysOrganization;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.views.jsp.TagUtils;

public class OrganizationOutputTag extends BodyTagSupport {

	private static final long serialVersionUID = 4672298147380030993L;
	
	private static Log log = LogFactory.getLog (OrganizationOutputTag.class.getName ());

	private String code;

	public OrganizationOutputTag() {
	}

	public int doEndTag ()
			throws JspException {

		String description = "";
		// getValueByStack returns the attribute text itself when the stack has no value, so a
		// literal code such as "ORG1" also works.
		String codeValue = getValueByStack(code);
		// recupero il descrittivo
		try {
			SysOrganization organization = OrganizationManager.getInstance().getOrganization(codeValue);
			description=organization.getName();
		} catch (Exception e1) {
			// Any failure, including a null organization from the lookup, is logged and leaves
			// description empty, which selects the body fallback.
			log.error("Error getting organization "+codeValue+".", e1);
		}


		JspWriter out = pageContext.getOut ();
		try {
			if (StringUtils.isNotEmpty(description)) {
				out.print (StringEscapeUtils.escapeHtml(description));
			} else {
				BodyContent bc;
				bc = getBodyContent ();
				// Without a body there is nothing to fall back to, and an empty string is printed.
				if (bc != null) {
					description = bc.getString ();
				}
				out.print (description);
				
			}
		} catch (IOException e) {
			log.error ("Error writing field value on page", e);
		}

		codeValue=null;
		return EVAL_PAGE;
	}

	public String getValueByStack(String variable) {
		ValueStack stack = TagUtils.getStack (pageContext);
		String value = (String) stack.findValue(variable,String.class);
		if(StringUtils.isEmpty(value)) {
			return variable;
		}
		return value;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}	


}
