/*
 * Renders one clickable row of a popup menu and must sit inside a UtilMenuTag, whose CSS classes,
 * title, id and width it reads when it runs. The alt text and label are first looked up as message
 * keys on the Struts value stack, and the JavaScript action may be an %{...} expression resolved
 * on the same stack. A row whose action is exactly "impostaPref()" is written only for users
 * holding the configured role; other rows are written with no role check. Clicking a row reopens
 * the menu through showMenu and then runs the item's action. Errors are logged, and the tag body
 * is never evaluated.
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
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.views.jsp.TagUtils;

/*
 * Tag che rappresenta una voce all'interno di un tag utilMenu
 */
public class UtilMenuElementTag extends TagSupport {
	private static final Log log = LogFactory.getLog(UtilMenuElementTag.class);
	private static final long serialVersionUID = 4139901037384066860L;
	/**
	 * Empty by default, and an empty alt after lookup means the row gets no alt or title
	 * attribute.
	 */
	private String alt = "";
	private String javascriptAction;
	private String image;
	private String label;
	/**
	 * Role required only for the "impostaPref()" row; other rows ignore it.
	 */
	private String role = "application_admin";
	
	/**
    * Riferimento all'oggetto userContext utilizzato per il controllo delle autorizzazioni
    */
   protected UserContext userContext;
	
	/**
	 * Override di doStartTag
	 */
	public int doStartTag() throws JspException {
		try {
			ValueStack stack = TagUtils.getStack(pageContext);
			JspWriter out = pageContext.getOut();
			HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
			// The current action is cast to QuixActionSupport, and its user context supplies both
			// the role check and the images path used to resolve image URLs below.
			QuixActionSupport qxAction = (QuixActionSupport)ActionContext.getContext().getActionInvocation().getAction();
			userContext = qxAction.getUserContext();
			
			// Outside a utilMenu a message is printed and SKIP_BODY is returned.
			UtilMenuTag menu = (UtilMenuTag) findAncestorWithClass(this, UtilMenuTag.class);
			if(menu == null) {
				out.print("E' possibile utilizzare queto tag solo all'interno di un tag di tipo utilMenu.");
				return SKIP_BODY;
			}			

			// l'azione javascript e' passata come espressione '%{...}'?
			if(javascriptAction.startsWith("%{") && javascriptAction.endsWith("}")) {
				// Strips the two-character prefix and the closing brace, so "%{row.action}"
				// becomes "row.action", which is then evaluated on the stack as a String.
				javascriptAction = javascriptAction.substring(2, javascriptAction.length() - 1);
				javascriptAction = (String) stack.findValue(javascriptAction, String.class);
			}

			// getText is run as a stack expression, and any error is swallowed, leaving s empty. A
			// null, empty or "???"-prefixed result counts as an unknown key, so alt keeps its
			// literal value. For example, "menu.print" is replaced only if a message exists for
			// it.
			String s = "";
			try {
				s = stack.findString("getText('"+alt+"')");
			} catch(Exception e) {}
			if((s != null) && !s.equals("") && !s.startsWith("???")) {
				alt = s;
			}
			
			s = "";
			try {
				s = stack.findString("getText('"+label+"')");
			} catch(Exception e) {}
			if((s != null) && !s.equals("") && !s.startsWith("???")) {
				label = s;
			}

			// impostazioni delle preferenze. Verifica in base al ruolo
			if (javascriptAction.equals("impostaPref()")) {
				// When the user lacks the role, nothing at all is written for this element.
				if (userContext.isUserInRole(role)) {
					out.print("<tr class=\"");
					out.print(menu.getClassElement());
					out.print("\"  onmouseover=\"this.className='"); 
					out.print(menu.getClassElementOver());
					out.print("';\" onmouseout=\"this.className='");
					out.print(menu.getClassElement());
					out.print("';\"  style=\"cursor: pointer;\"");
					if((alt != null) && !alt.equals("")) {
						out.print(" alt=\"");
						out.print(alt);
						out.print("\" title=\"");
						out.print(alt);
						out.print("\"");
					}
					// The onclick first calls showMenu with the same arguments the menu's opening
					// icon uses, then appends the item's action right after the semicolon, e.g.
					// "showMenu(...);doPrint()".
					out.print(" onclick=\"javascript:showMenu('");
					out.print(menu.getTitle());
					out.print("',event,document.getElementById('");
					out.print(menu.getId());
					out.print("').className,'");
					out.print(menu.getWidth());
					out.print("','','");
					out.print(menu.getId());
					out.print("');");
					out.print(javascriptAction);
					out.println("\">");
					out.print("<td width=\"1%\" align=\"left\" nowrap>");
					out.print("<img src=\"");
					// An absolute path not already under the context path is prefixed with the
					// user's images path. With context "/app", "/icons/x.gif" becomes imagesPath +
					// "/icons/x.gif", while "/app/img/x.gif" and "img/x.gif" are used as given.
					if ((image.startsWith("/") || image.startsWith("\\")) && !image.startsWith(request.getContextPath())) {
						out.print(TaglibSecurity.validateAttributeUrl(userContext.getImagesPath() + image));
					} else {
						out.print(TaglibSecurity.validateAttributeUrl(image));
					}
					out.println("\" border=\"0\" height=\"15\" width=\"15\">&nbsp;</td>");
					out.print("<td width=\"99%\" align=\"left\" colspan=\"2\" nowrap style=\"padding-right:4px;text-align: left;\">");
					// The label is HTML-escaped before it is written inside the cell.
					out.print(StringEscapeUtils.escapeHtml(label));
					out.println("</td>");
					out.println("</tr>");
				}
			} else {
				// Same markup as the role-checked branch, written for every other action.
				out.print("<tr class=\"");
				out.print(menu.getClassElement());
				out.print("\"  onmouseover=\"this.className='"); 
				out.print(menu.getClassElementOver());
				out.print("';\" onmouseout=\"this.className='");
				out.print(menu.getClassElement());
				out.print("';\"  style=\"cursor: pointer;\"");
				if((alt != null) && !alt.equals("")) {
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
				out.print(javascriptAction);
				out.println("\">");
				out.print("<td width=\"1%\" align=\"left\" nowrap>");
				out.print("<img src=\"");
				if ((image.startsWith("/") || image.startsWith("\\")) && !image.startsWith(request.getContextPath())) {
					out.print(TaglibSecurity.validateAttributeUrl(userContext.getImagesPath() + image));
				} else {
					out.print(TaglibSecurity.validateAttributeUrl(image));
				}
				out.println("\" border=\"0\" height=\"15\" width=\"15\">&nbsp;</td>");
				out.print("<td width=\"99%\" align=\"left\" colspan=\"2\" nowrap style=\"padding-right:4px;text-align: left;\">");
				out.print(StringEscapeUtils.escapeHtml(label));
				out.println("</td>");
				out.println("</tr>");
			}
		} catch(Exception e) {
			log.error("Errore durante l'apertura del tag <qs2:UtilMenuElement>.", e);
		}
		// Reached both on success and after a logged exception, so the body is skipped in every
		// case.
		return SKIP_BODY;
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
	 * @return the javascriptAction
	 */
	public String getJavascriptAction() {
		return javascriptAction;
	}

	/**
	 * @param javascriptAction the javascriptAction to set
	 */
	public void setJavascriptAction(String javascriptAction) {
		this.javascriptAction = javascriptAction;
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
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param label the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return the userContext
	 */
	public UserContext getUserContext() {
		return userContext;
	}

	/**
	 * @param userContext the userContext to set
	 */
	public void setUserContext(UserContext userContext) {
		this.userContext = userContext;
	}

	public String getRole() {
	  return role;
  }

	/**
	 * Set from the tag attribute to change which role unlocks the "impostaPref()" row.
	 */
	public void setRole(String role) {
	  this.role = role;
  }
}
