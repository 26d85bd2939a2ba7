/*
 * Prints an anchor whose onclick runs the popup call returned by AbstractPopupTag.getFunctionCall,
 * labelled with linkBarLabel. A label written as %{expr} is evaluated on the value stack first. If
 * building the anchor fails, an error message with the exception text is printed in its place, and
 * the tag body is always skipped.
 */
package it.norvitra.framework.web.taglib.linkBar;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.web.taglib.popup.AbstractPopupTag;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.struts2.views.jsp.TagUtils;

public class LinkResultPopupTag extends AbstractPopupTag {


	private static final long serialVersionUID = -205472392446475303L;
	private String linkBarLabel;

	public int doStartTag() throws JspException {
		JspWriter out=pageContext.getOut();
		HttpServletRequest request= (HttpServletRequest)pageContext.getRequest();
        StringBuffer sb=new StringBuffer();
	     try {
	            ValueStack stack = TagUtils.getStack(pageContext);
	            String functionCall=super.getFunctionCall(request);
	              sb.append("<a href=\"#\" ");
	            // The evaluated text overwrites the linkBarLabel field itself. linkBarLabel must
	            // be set, because a null value throws here.
	            if (linkBarLabel.startsWith("%{") && linkBarLabel.endsWith("}")){
		            linkBarLabel = linkBarLabel.substring(2,linkBarLabel.length()-1);
		            linkBarLabel = stack.findString(linkBarLabel);
		        }
		    
		        // The handler and the label are both HTML-escaped before they are placed in the
		        // markup.
		        sb.append("onclick=\""+StringEscapeUtils.escapeHtml(functionCall)+"\" ");
	      		sb.append(">");
	     		sb.append(StringEscapeUtils.escapeHtml(linkBarLabel));
	     		sb.append("</a>");
		} catch (Exception e) {
			// Any failure above replaces the whole anchor with this message plus the exception's
			// message.
			sb= new StringBuffer("Errore nella generazionde dell'apertura della popup: "+e.getMessage());
		}
		try {
			out.print( sb.toString());
		} catch (IOException e) {
			try {
				// If printing fails, it tries to print the stack trace to the same writer.
				out.print( ExceptionUtils.getStackTrace(e));
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return SKIP_BODY;
	}
	public String getLinkBarLabel() {
		return linkBarLabel;
	}
	public void setLinkBarLabel(String linkBarLabel) {
		this.linkBarLabel = linkBarLabel;
	}

 
}
