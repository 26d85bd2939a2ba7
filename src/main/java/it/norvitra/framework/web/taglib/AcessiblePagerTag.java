/*
 * Reads a pager bean from the Struts value stack and writes it as one div: an optional backward
 * link, one entry per page item, and an optional forward link. The JSP container sets value and
 * style through the setters, and then doStartTag writes all the markup in a single pass. It
 * returns SKIP_BODY, so any body inside the tag is ignored.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.utils.PagerBean;
import it.norvitra.framework.web.util.TaglibSecurity;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts2.views.jsp.TagUtils;

/**
 * FrontOffice Tag - creates an accessible pagination bar
 * [PRE][N1][N2].....[Nn][POST]
 * PRE is the URL for moving backward,
 * Nx is the relative URL for moving to Nx page,
 * POST is the URL for moving forward,
 * if page is selected, then the Item is printed without HyperLink
 */
public class AcessiblePagerTag extends BodyTagSupport {
	
    private static final long serialVersionUID = -4825416278834676020L;
    private String value;
	/**
	 * Default CSS class of the wrapping div, kept unless the page sets the style attribute.
	 */
	private String style ="paginatore";
		
	public int doStartTag() throws JspException {
		ValueStack stack = TagUtils.getStack(pageContext);
		
		// An expression written as "%{expr}" is cut down to "expr" before lookup, so "%{pager}"
		// becomes "pager". The cut value is stored back in the field, so a later call sees no
		// braces and uses it as it is.
		if (value.startsWith("%{") && value.endsWith("}"))
			value = value.substring(2, value.length() - 1);
		PagerBean pager = (PagerBean)stack.findValue(value);
		// A missing bean stops the page with a JspException rather than printing an empty bar.
		if (pager==null) throw new JspException("PagerBean not found.");
		JspWriter out = pageContext.getOut();
		try {
			
			out.print("<div class=\""+style+"\">");
			if (pager.getPre()!=null)
				out.print("<a href=\""+TaglibSecurity.validateAttributeUrl(pager.getPre().getHref())+"\" title=\"Vai alle pagine con decina precedente\">&lt;</a>&nbsp;");
			for (int i=0;i<pager.getItems().length;i++) {
				if (pager.getItems()[i]!=null) {
					// The selected item goes out as a plain span without a link, so the current
					// page cannot be clicked.
					if (!pager.getItems()[i].isSelected())
						out.print("<a href=\""+TaglibSecurity.validateAttributeUrl(pager.getItems()[i].getHref())+ "\" title=\"Vai alla pagina "+pager.getItems()[i].getLabel()+"\"  >"+pager.getItems()[i].getLabel()+ "</a>");
					else 
						out.print("<span>"+pager.getItems()[i].getLabel()+"</span>");	
					// The dash is tied to array position: it follows every printed item except the
					// one in the last slot of the array.
					if ((i+1)<pager.getItems().length)
						out.print("-");
				}
			}
			if (pager.getPost()!= null) out.print("<a href=\""+TaglibSecurity.validateAttributeUrl(pager.getPost().getHref())+"\" title=\"Vai alle pagine con decina sucessiva\">&gt;</a>");
			out.println("</div>");
		} catch (IOException e) {
			// A write failure is wrapped so that it leaves doStartTag as the JspException the tag
			// contract declares.
			throw new JspException(e);
		}
		return SKIP_BODY;
	}



	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}



    public String getStyle() {
        return style;
    }



    public void setStyle(String style) {
        this.style = style;
    }
	
	
}
