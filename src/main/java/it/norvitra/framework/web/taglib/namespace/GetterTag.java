/*
 * Prints the namespace value found on the value stack into the page, HTML-escaped, and skips the
 * tag body. A failure while writing is logged rather than thrown, so the page keeps rendering.
 */
package it.norvitra.framework.web.taglib.namespace;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.views.jsp.TagUtils;

/**
 * Namespace getter.
 * Prints into the page the namespace found on the value stack.
 */
public class GetterTag extends TagSupport {

	private static final long serialVersionUID = -2019476039208870119L;
	
	private static Log log = LogFactory.getLog(GetterTag.class);
	public int doStartTag() throws JspException {
	
		ValueStack stack = TagUtils.getStack(pageContext);
		String namespace = (String)stack.findValue("namespace", String.class);

	    JspWriter out = pageContext.getOut();

		try {
			// Escaping stops markup characters in the namespace from being read as HTML, so "a<b"
			// prints as "a&lt;b".
			out.print(StringEscapeUtils.escapeHtml(namespace));
		}
		catch(Exception e)
		{
			log.error("Error on NamespaceGetter Tag.", e);
		}

		return SKIP_BODY;
	}
}
