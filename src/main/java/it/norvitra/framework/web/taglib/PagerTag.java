/*
 * Renders pagination controls for a PagerBean found on the value stack as a one-row table holding
 * a previous link, one entry per page item, and a next link. Every href passes through
 * TaglibSecurity.validateAttributeUrl before output. The selected item is shown as plain text
 * instead of a link, and the tag body is never evaluated.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.utils.PagerBean;
import it.norvitra.framework.web.util.TaglibSecurity;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.struts2.views.jsp.TagUtils;

public class PagerTag extends BodyTagSupport {
	private static final long serialVersionUID = -4825416278834676020L;

	/**
	 * Stack expression naming the PagerBean, either plain or wrapped as %{...}. It must be set,
	 * since doStartTag calls startsWith on it.
	 */
	private String value;
	/**
	 * Optional script that is prefixed to each link's document.location.href assignment.
	 */
	private String onclick;

	// classi CSS
	private String tableStyle  = "tableStyle";
	private String cellStyle   = "cellStyle";
	private String linkStyle   = "pagerLink";
	private String selectedStyle   = "pagerSelected";

	/**
	 * Ogni link usa l'href del PagerItem; se e' specificato onclick, lo script viene eseguito prima del cambio pagina.
	 */
	public int doStartTag() throws JspException {
		ValueStack stack = TagUtils.getStack (pageContext);

		// The %{ } wrapper is removed because findValue takes the bare expression, so "%{pager}"
		// becomes "pager".
		if(value.startsWith("%{") && value.endsWith("}")) {
			value = value.substring(2,value.length()-1);
		}

		PagerBean pager = (PagerBean)stack.findValue(value);
		// A missing bean stops rendering here rather than failing later on a null pager.
		if(pager == null) throw new JspException("PagerBean not found.");

		// validate onclick:
		if(onclick !=null && onclick.length()>0) {
			// The semicolon separates the caller's script from the appended navigation, so
			// "save()" yields "javascript:save();document.location.href='...';". The field keeps
			// the change, and the endsWith check prevents a second semicolon on a later use.
			if(!onclick.endsWith(";")) onclick = onclick+";";
		}
		
		JspWriter out = pageContext.getOut();
		try {
			out.println("<table class=\"" +tableStyle+ "\"><tr>");

			// PRE pager-link
			out.println("<td nowrap class=\"" +cellStyle+ "\">");
			// When getPre() is null there is no previous link, but the cell and its &nbsp; are
			// still written, so the table keeps three columns.
			if(pager.getPre() != null) {
				if(onclick !=null && onclick.length()>0) {
					out.println("<a href=\"javascript:"+onclick+"document.location.href='"+TaglibSecurity.validateAttributeUrl(pager.getPre().getHref())+"';\" class=\""+ linkStyle + "\">&lt;</a>");
				} else {
					out.println("<a href=\""+TaglibSecurity.validateAttributeUrl(pager.getPre().getHref())+"\" class=\""+ linkStyle + "\">&lt;</a>");
				}
			}
			out.println("&nbsp;</td>");

			out.println("<td nowrap class=\"" + cellStyle + "\">");

			for (int i = 0; i < pager.getItems().length; i++) {
				// Null entries in the items array produce no output.
				if(pager.getItems()[i] != null) {
					if(!pager.getItems()[i].isSelected()) {
						if(onclick !=null && onclick.length()>0) {
							out.println("<a href=\"javascript:"+onclick+"document.location.href='"+TaglibSecurity.validateAttributeUrl(pager.getItems()[i].getHref())+"';\" class=\""+ linkStyle + "\">"+StringEscapeUtils.escapeHtml(pager.getItems()[i].getLabel())+"</a>&nbsp;");
						} else {
							out.println("<a href=\""+TaglibSecurity.validateAttributeUrl(pager.getItems()[i].getHref())+"\" class=\""+ linkStyle + "\">"+StringEscapeUtils.escapeHtml(pager.getItems()[i].getLabel())+"</a>&nbsp;");
						}
					} else {
						out.println("<font  class=\""+selectedStyle+"\">"+StringEscapeUtils.escapeHtml(pager.getItems()[i].getLabel())+"</font>&nbsp;");
					}
				}
			}
			out.println("</td>");

			// POST pager-link
			out.println("<td nowrap class=\"" + cellStyle + "\">&nbsp;");
			// Same pattern as the previous link, with &gt; as the label.
			if(pager.getPost() != null) {
				if(onclick !=null && onclick.length()>0) {
					out.println("<a href=\"javascript:"+onclick+"document.location.href='"+TaglibSecurity.validateAttributeUrl(pager.getPost().getHref())+"';\" class=\""+ linkStyle + "\">&gt;</a>");
				} else {
					out.println("<a href=\""+TaglibSecurity.validateAttributeUrl(pager.getPost().getHref())+"\" class=\""+ linkStyle + "\">&gt;</a>");
				}
			}
			out.println("</td>");

			out.println("</tr></table>");

		} catch (IOException e) {
			throw new JspException(e);
		}

		return SKIP_BODY;
	}

	

	public String getValue() {
		return value;
	}

	public void setValue(String code) {
		this.value = code;
	}

	public String getOnclick() {
		return onclick;
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	public String getTableStyle() {
		return tableStyle;
	}

	public void setTableStyle(String tableStyle) {
		this.tableStyle = tableStyle;
	}

	public String getCellStyle() {
		return cellStyle;
	}

	public void setCellStyle(String cellStyle) {
		this.cellStyle = cellStyle;
	}

	public String getLinkStyle() {
		return linkStyle;
	}

	public void setLinkStyle(String linkStyle) {
		this.linkStyle = linkStyle;
	}

	public String getSelectedStyle() {
		return selectedStyle;
	}

	public void setSelectedStyle(String selectedStyle) {
		this.selectedStyle = selectedStyle;
	}
	
}
