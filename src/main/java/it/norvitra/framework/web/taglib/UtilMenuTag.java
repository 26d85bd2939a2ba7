/*
 * Draws an icon that opens a hidden, absolutely positioned div through showMenu. Inside the div it
 * writes a header row with a close icon, then leaves a table open for the nested
 * UtilMenuElementTag and UtilMenuTitleTag to fill. Those children read this tag's id, title, width
 * and CSS classes through its getters, so doStartTag must resolve these values before the body
 * runs. The body is buffered and written in doEndTag, followed by the closing table and div.
 * Exceptions in either phase are swallowed.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.web.action.QuixActionSupport;
import it.norvitra.framework.web.util.TaglibSecurity;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts2.views.jsp.TagUtils;

/*
 * Tag che disegna un menu a comparsa (utilMenu) contenente le voci del corpo
 * 
 */
public class UtilMenuTag extends BodyTagSupport {
	private static final long serialVersionUID = -2362090249604822561L;
	private String image;
	private String alt;
	private String id;
	/**
	 * Holds the raw id attribute, because doStartTag overwrites id with the evaluated value and
	 * must start again from the raw expression on each run.
	 */
	private String idExpression;
	private String title;
	/**
	 * Popup width, passed to showMenu as a quoted string by this tag and by its child tags.
	 */
	private int width = 200;
	/**
	 * Reset to zero at each start of the tag.
	 */
	private int counter=0;
	private String classTitle = "menuTitle";
	private String imageclose;
	/**
	 * Default close text, which is also tried as a message key in doStartTag.
	 */
	private String altclose = "Chiudi";
	private String classElement = "menuDxRow";
	private String classElementOver = "menuDxRowOver";
	
	/**
	 * When set, the close icon calls this function name with no arguments instead of showMenu.
	 */
	private String closeFunction;
		
	/**
	 * Override del metodo doStartTag
	 */
	public int doStartTag() throws JspException {
		try {
			ValueStack stack = TagUtils.getStack(pageContext);
			HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
			QuixActionSupport qxAction = (QuixActionSupport)ActionContext.getContext().getActionInvocation().getAction();
			UserContext userContext = qxAction.getUserContext();
			JspWriter out = this.pageContext.getOut();
			String s = "";
			try {
				// Each attribute is tried as a message key; an error, null, empty or
				// "???"-prefixed result leaves the literal attribute text in place.
				s = stack.findString("getText('"+alt+"')");
			} catch(Exception e) {}
			if((s != null) && !s.equals("") && !s.startsWith("???")) {
				this.alt = s;
			}
			
			s = "";
			try {
				s = stack.findString("getText('"+title+"')");
			} catch(Exception e) {}
			if((s != null) && !s.equals("") && !s.startsWith("???")) {
				this.title = s;
			}
			
			s = "";
			try {
				s = stack.findString("getText('"+altclose+"')");
			} catch(Exception e) {}
			if((s != null) && !s.equals("") && !s.startsWith("???")) {
				this.altclose = s;
			}
			
			// An id such as "%{'menu'+row.id}" is evaluated on the stack, so each repetition can
			// produce its own div id, which the children then read through getId.
			this.id = this.idExpression;
			if(this.id.startsWith("%{") && this.id.endsWith("}")) {
				id = id.substring(2, id.length() - 1);
				id = stack.findString(id);
			}
			
			out.print("<img border=\"0\" src=\"");
			if ((image.startsWith("/") || image.startsWith("\\")) && !image.startsWith(request.getContextPath())) {
				out.print(TaglibSecurity.validateAttributeUrl(userContext.getImagesPath() + image));
			} else {
				out.print(TaglibSecurity.validateAttributeUrl(image));
			}			
			out.print("\" alt=\"");
			out.print(alt);
			out.print("\" title=\"");
			out.print(alt);
			out.print("\" style=\"cursor: pointer;\" onclick=\"javascript:showMenu('");
			out.print(this.title);
			out.print("',event,document.getElementById('");
			out.print(id);
			out.print("').className,'");
			out.print(width);
			out.print("','','");
			out.print(id);
			out.println("');\" />");
			// The div id must match the id passed to showMenu, which reads the div's className
			// through getElementById.
			out.println("<div id=\""+id+"\" class=\"hide\" style=\"position:absolute;z-index:100000;\">");
			out.println("<table width=\"100%\" border=\"0\">");
			out.println("<tr>");
			out.print("<td width=\"99%\" id=\"");
			// The "<id>cell" header cell is left empty here; a UtilMenuTitleTag writes its own row
			// with a cell of the same id.
			out.print(id+"cell");
			out.print("\" class=\"");
			out.print(this.classTitle);
			out.println("\"></td>");
			
			out.print("<td width=\"1%\" style=\"vertical-align:top;text-align: center;\" class=\"");
			out.print(this.classTitle);
			out.print("\">");
			out.print("<img align=\"right\" border=\"0\" src=\"");
			if ((imageclose.startsWith("/") || imageclose.startsWith("\\")) && !imageclose.startsWith(request.getContextPath())) {
				out.print(TaglibSecurity.validateAttributeUrl(userContext.getImagesPath() + imageclose));
			} else {
				out.print(TaglibSecurity.validateAttributeUrl(imageclose));
			}
			out.print("\" style=\"cursor: pointer;\" alt=\"");
			out.print(altclose);
			out.print("\" title=\"");
			out.print(altclose);
			
			if (closeFunction != null) {
				out.print("\" onclick=\"");
				out.print(closeFunction);
				out.print("();\" ></td>");
			} else {
				out.print("\" onclick=\"javascript:showMenu('");
				out.print(this.title);
				out.print("',event,document.getElementById('");
				out.print(id);
				out.print("').className,'");
				out.print(width);
				out.print("','','");
				out.print(id);
				out.println("');\" ></td>");
			}
			out.println("</tr>");
			
			out.println("</table>");
			// This table stays open so the buffered child rows land inside it, and doEndTag closes
			// it.
			out.println("<table width=\"100%\" border=\"0\">");
			setCounter(0);
		} catch(Exception e) {
		}
		return EVAL_BODY_BUFFERED;
	}
	
   public int doEndTag(){
   	try {
    	JspWriter out = this.pageContext.getOut();
    	// The buffered body holds the child rows; when there is no body, nothing is written before
    	// the closing markup.
    	out.print(getBodyContent() != null ? getBodyContent().getString() : "");
    	out.println("</table></div>");
   	} catch(Exception e) {
    }
    return EVAL_PAGE ;
  }

	/**
	 * @return the image
	 */
	public String getImage() {
		return image;
	}

	/**
	 * @param image the image to set
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * @return the alt
	 */
	public String getAlt() {
		return alt;
	}

	/**
	 * @param alt the alt to set
	 */
	public void setAlt(String alt) {
		this.alt = alt;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		// Sets both fields, so the raw attribute is kept for re-evaluation in doStartTag.
		this.id = id;
		this.idExpression = id;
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

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * @return the counter
	 */
	public int getCounter() {
		return counter;
	}

	/**
	 * @param counter the counter to set
	 */
	public void setCounter(int counter) {
		this.counter = counter;
	}

	/**
	 * @return the classTitle
	 */
	public String getClassTitle() {
		return classTitle;
	}

	/**
	 * @param classTitle the classTitle to set
	 */
	public void setClassTitle(String classTitle) {
		this.classTitle = classTitle;
	}

	/**
	 * @return the imageclose
	 */
	public String getImageclose() {
		return imageclose;
	}

	/**
	 * @param imageclose the imageclose to set
	 */
	public void setImageclose(String imageclose) {
		this.imageclose = imageclose;
	}

	/**
	 * @return the classElement
	 */
	public String getClassElement() {
		return classElement;
	}

	/**
	 * @param classElement the classElement to set
	 */
	public void setClassElement(String classElement) {
		this.classElement = classElement;
	}

	/**
	 * @return the classElementOver
	 */
	public String getClassElementOver() {
		return classElementOver;
	}

	/**
	 * @param classElementOver the classElementOver to set
	 */
	public void setClassElementOver(String classElementOver) {
		this.classElementOver = classElementOver;
	}

	/**
	 * @return the altclose
	 */
	public String getAltclose() {
		return altclose;
	}

	/**
	 * @param altclose the altclose to set
	 */
	public void setAltclose(String altclose) {
		this.altclose = altclose;
	}

	/**
	 * @param closeFunction the closeFunction to set
	 */
	public void setCloseFunction(String closeFunction) {
		this.closeFunction = closeFunction;
	}

	/**
	 * @return the closeFunction
	 */
	public String getCloseFunction() {
		return closeFunction;
	}
}
