/*
 * Writes an HTML button whose click runs the popup call built by the parent class. The label is
 * looked up as a message key, with the raw label as fallback, and a style attribute is added only
 * when set. If building the markup fails, a plain error message is printed in place of the button.
 */
package it.norvitra.framework.web.taglib.popup;

import com.opensymphony.xwork2.util.ValueStack;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.struts2.views.jsp.TagUtils;

public class ButtonPopupTag extends AbstractPopupTag {

	private static final long serialVersionUID = 9196124069797919928L;
		
	private String clazz;
	private String label;
	private String style;

	public int doStartTag() throws JspException {
    	HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
    	StringBuffer sb = new StringBuffer();

		try {
			
		   	//label handle
			String s = "";
			try {
				ValueStack stack = TagUtils.getStack(pageContext);
				s = (String)stack.findValue("getText('" + label + "')");
			}catch(Exception e) {
			}
			
			if (s == null || s.equals("") || s.startsWith("???")) {
				s = label;
			}

			String functionCall = super.getFunctionCall(request);
			// The call is HTML-escaped because it holds quotes and sits inside a double-quoted
			// onClick attribute.
			sb.append("<button type=\"button\"  onClick=\"" + StringEscapeUtils.escapeHtml(functionCall) + "\" class=\""+ clazz + "\" ");
			
			if (style != null && !style.equals("")) {
				sb.append("style=\"" + style + "\" ");
			}
			
			sb.append(">" + s+"</button>");
		}
		catch (Exception e) {
			sb = new StringBuffer("Errore nella generazionde dell'apertura della popup: " + e.getMessage());
		}

		// A write failure is ignored, and the tag still skips its body.
		try {
		    JspWriter out = pageContext.getOut();
		    out.print(sb.toString());
		}
		catch (IOException e) {}

		return SKIP_BODY;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}
	
}
