/*
 * Renders one utilMenu row that, when clicked, calls showMenu with the enclosing menu's title, id
 * and width, followed by the popup function call built by AbstractPopupTag. The row shows an image
 * and a label. alt and label are tried as resource keys and fall back to their literal values. The
 * tag must be nested inside a UtilMenuTag and reads the user context from the current
 * QuixActionSupport action.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.web.action.QuixActionSupport;
import it.norvitra.framework.web.taglib.popup.AbstractPopupTag;
import it.norvitra.framework.web.util.TaglibSecurity;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.struts2.views.jsp.TagUtils;

public class UtilMenuElementPopupTag extends AbstractPopupTag {

	private static final long serialVersionUID = -4119897449880905525L;

	/**
	 * Starts empty so that, when no alt is given, no alt or title attribute is written.
	 */
	private String alt = "";
	private String image;
	private String label;

	@Override
	public int doStartTag() throws JspException {
		try {
			ValueStack stack = TagUtils.getStack(pageContext);

			HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

			QuixActionSupport qxAction = (QuixActionSupport) ActionContext.getContext().getActionInvocation().getAction();

			UserContext userContext = qxAction.getUserContext();

			JspWriter out = pageContext.getOut();

			UtilMenuTag menu = (UtilMenuTag) findAncestorWithClass(this, UtilMenuTag.class);

			if (menu == null) {
				out.print("E' possibile utilizzare queto tag solo all'interno di un tag di tipo utilMenu.");
				return SKIP_BODY;
			}

			// A lookup that throws, returns nothing, or returns text starting with "???" leaves
			// the attribute as written, so a literal label works as well as a key.
			String s = "";
			try {
				s = stack.findString("getText('" + alt + "')");
			} catch (Exception e) {
			}
			if (s != null && !s.equals("") && !s.startsWith("???")) {
				alt = s;
			}
			s = "";
			try {
				s = stack.findString("getText('" + label + "')");
			} catch (Exception e) {
			}
			if (s != null && !s.equals("") && !s.startsWith("???")) {
				label = s;
			}

			out.print("<tr class=\"");
			out.print(menu.getClassElement());
			out.print("\"  onmouseover=\"this.className='");
			out.print(menu.getClassElementOver());
			out.print("';\" onmouseout=\"this.className='");
			out.print(menu.getClassElement());
			out.print("';\"  style=\"cursor: pointer;\"");

			// alt and title are written only when alt is non-empty.
			if (alt != null && !alt.equals("")) {
				out.print(" alt=\"");
				out.print(alt);
				out.print("\" title=\"");
				out.print(alt);
				out.print("\"");
			}

			out.print(" onclick=\"javascript:showMenu('");
			out.print(menu.getTitle());
			out.print("',event,document.getElementById('");
			out.print(menu.getId());
			out.print("').className,'");
			out.print(menu.getWidth());
			out.print("','','");
			out.print(menu.getId());
			out.print("');");
			// The popup call is HTML-escaped because it sits inside the onclick attribute value.
			out.print(StringEscapeUtils.escapeHtml(super.getFunctionCall((HttpServletRequest) pageContext.getRequest())));
			out.println("\">");

			//immagine
			out.print("<td width=\"1%\" align=\"left\" nowrap>");
			out.print("<img src=\"");
			// A path starting with a slash or backslash that is not already under the context path
			// is treated as relative to the user's images path and prefixed with it. Any other
			// value, such as one already beginning with the context path, is used unchanged.
			if ((image.startsWith("/") || image.startsWith("\\")) && !image.startsWith(request.getContextPath())) {
				out.print(TaglibSecurity.validateAttributeUrl(userContext.getImagesPath()+image));
			} else {
				out.print(TaglibSecurity.validateAttributeUrl(image));
			}
			out.println("\" border=\"0\" height=\"15\" width=\"15\">&nbsp;</td>");

			out.print("<td width=\"99%\" align=\"left\" colspan=\"2\" nowrap style=\"padding-right:4px;text-align: left;\">");
			out.print(StringEscapeUtils.escapeHtml(label));
			out.println("</td>");

			out.println("</tr>");

		} catch (Exception e) {
			// Failures go to the servlet context log, and the body is skipped either way.
			pageContext.getServletContext().log("Unable to render utilMenu popup element", e);
		}

		return SKIP_BODY;
	}

	public String getAlt() {
		return alt;
	}

	public void setAlt(String alt) {
		this.alt = alt;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
