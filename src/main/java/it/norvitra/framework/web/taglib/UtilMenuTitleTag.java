/*
 * Used inside a UtilMenuTag body, it closes the table currently open in the popup, writes a header
 * row with the translated title and a close icon, and opens a new table for the elements that
 * follow. Width, CSS class, close image and close text are copied from the enclosing menu on every
 * run, overriding this tag's own defaults. The close icon calls showMenu with the menu's title, id
 * and width. Any exception is rethrown as a JspException.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.web.util.TaglibSecurity;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts2.views.jsp.TagUtils;

/*
 * Tag che disegna l'intestazione di un tag utilMenu
 */
public class UtilMenuTitleTag extends TagSupport {
	private static final long serialVersionUID = 1568881978263162409L;
	private String classTitle = "menuTitle";
	private String imageclose;
	private String altclose = "Chiudi";
	private String title;
	private int width = 200;

	/**
	 * Override del metodo doStartTag
	 */
	public int doStartTag() throws JspException {
		try {
			ValueStack stack = TagUtils.getStack(pageContext);
			JspWriter out = this.pageContext.getOut();
			UtilMenuTag menu = (UtilMenuTag) findAncestorWithClass(this, UtilMenuTag.class);
			if(menu == null) {
				// Outside a utilMenu only this message is written, and the body is skipped.
				out.print("E' possibile utilizzare queto tag solo all'interno di un tag di tipo utilMenu.");
				return SKIP_BODY;
			}
			// Copied from the menu each time, so these fields always follow the enclosing menu's
			// values.
			this.width = menu.getWidth();
			this.classTitle = menu.getClassTitle();
			this.imageclose = menu.getImageclose();
			this.altclose = menu.getAltclose();
			
			String id = menu.getId();
			String menuTitle = menu.getTitle();
			String s = "";
			try {
				s = stack.findString("getText('"+altclose+"')");
			} catch(Exception e) {}
			if((s != null) && !s.equals("") && !s.startsWith("???")) {
				this.altclose = s;
			}
			
			s = "";
			try {
				// The message key comes from this tag's title attribute, not from the menu's
				// title.
				s = stack.findString("getText('"+title+"')");
			} catch(Exception e) {}
			if((s != null) && !s.equals("") && !s.startsWith("???")) {
				this.title = s;
			}
			
			// Closes the table left open by the menu or by an earlier title tag, which keeps the
			// table nesting balanced.
			out.println("</table>");
			out.println("<table width=\"100%\" border=\"0\">");
			out.println("<tr>");
			out.print("<td width=\"99%\" id=\"");
			out.print(id+"cell");
			out.print("\" class=\"");
			out.print(this.classTitle);
			out.println("\">"+title+"</td>");
			
			out.print("<td width=\"1%\" style=\"vertical-align:top;text-align: center;\" class=\"");
			out.print(this.classTitle);
			out.print("\">");
			out.print("<img align=\"right\" border=\"0\" src=\"");
			// The close image is validated as given, without the images-path prefixing used by the
			// menu tag.
			out.print(TaglibSecurity.validateAttributeUrl(imageclose));
			out.print("\" style=\"cursor: pointer;\" alt=\"");
			out.print(altclose);
			out.print("\" title=\"");
			out.print(altclose);
			out.print("\" onclick=\"javascript:showMenu('");
			out.print(menuTitle);
			out.print("',event,document.getElementById('");
			out.print(id);
			out.print("').className,'");
			out.print(width);
			out.print("','','");
			out.print(id);
			out.println("');\" ></td>");
			out.println("</tr>");
			
			out.println("</table>");
			out.println("<table width=\"100%\" border=\"0\">");
		} catch(Exception e) {
			// Any error is wrapped in a JspException that keeps the original cause.
			throw new JspException(e.getMessage(), e);
		}
		return SKIP_BODY;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
}
