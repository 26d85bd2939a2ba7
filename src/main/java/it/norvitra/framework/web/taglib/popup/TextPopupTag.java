/*
 * Renders a link that opens a popup. The link text is translated as a message key when possible,
 * and the onclick handler comes from the parent's getFunctionCall. Any failure while building the
 * link puts an error text in the page instead.
 */
package it.norvitra.framework.web.taglib.popup;

import com.opensymphony.xwork2.util.ValueStack;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.struts2.views.jsp.TagUtils;

public class TextPopupTag extends AbstractPopupTag {

	/** serialVersionUID **/
	private static final long serialVersionUID = -205472392446475303L;

	private String text = "";

	@Override
	public int doStartTag() throws JspException {
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		StringBuffer sb = new StringBuffer();
		try {
		
		String translatedText = "";
		try {
			ValueStack stack = TagUtils.getStack(pageContext);
			translatedText = (String)stack.findValue("getText('" + text + "')");
		} catch (Exception ex) {
		}
		// A lookup that failed, returned empty or returned text starting with ??? keeps the raw
		// text; a successful translation replaces the field itself.
		if(translatedText!=null && !translatedText.equals("") && !translatedText.startsWith("???")){
			text = translatedText;
		}
		
        String functionCall = super.getFunctionCall(request);
		sb.append("<a href=\"#\" ");
        sb.append("onclick=\"" + StringEscapeUtils.escapeHtml(functionCall) + "\" ");
        sb.append("style=\"cursor: pointer;\" ");
        sb.append(">");
		sb.append(text);
		sb.append("</a>");
		}catch (Exception e) {
			sb = new StringBuffer("Errore nella generazionde dell'apertura della popup: "+e.getMessage());
		}
        // Write errors are ignored, and the body is always skipped.
        try {
            JspWriter out = pageContext.getOut();
            out.print(sb.toString());
        } catch (IOException e) {
        }
        return SKIP_BODY;

	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
}
