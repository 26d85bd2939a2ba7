/*
 * Looks up the namespaceGenerator object on the Struts value stack and asks it to create a
 * namespace. When no generator is found nothing happens. The tag writes no output and skips its
 * body.
 */
package it.norvitra.framework.web.taglib.namespace;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.web.util.NamespaceGenerator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts2.views.jsp.TagUtils;

/**
 * Creates a namespace through the NamespaceGenerator found on the value stack.
 */
public class CreatorTag extends TagSupport {

	private static final long serialVersionUID = -9095874927810628627L;

	public int doStartTag() throws JspException {
		ValueStack stack = TagUtils.getStack(pageContext);
		NamespaceGenerator nsg = (NamespaceGenerator)stack.findValue("namespaceGenerator", NamespaceGenerator.class);
	
		if (nsg != null) {
			nsg.createNamespace();
		}
		
		return SKIP_BODY;
	}
}
