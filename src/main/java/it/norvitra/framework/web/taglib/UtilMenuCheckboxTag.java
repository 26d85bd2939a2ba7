/*
 * Renders one row of a utilMenu with a checkbox that calls a JavaScript function to show or hide a
 * list column. It reads the user's saved list preferences for the current action and finds the
 * column named by columnid. It checks the box from that column's visibility and resolves alt and
 * label as resource keys. It must sit inside a UtilMenuTag, whose style classes it uses.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.ListPreference;
import it.norvitra.framework.core.model.ListPreferenceColumn;
import it.norvitra.framework.core.model.UserContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.views.jsp.TagUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class UtilMenuCheckboxTag extends TagSupport {

	private static final long serialVersionUID = 4139901037384066860L;

	private static Log          log          = LogFactory.getLog(UtilMenuCheckboxTag.class);

	private String alt;
	/**
	 * JavaScript function called with the checkbox and the zero-based column index.
	 */
	private String javascriptAction="controllaValoreCheckbox";
	private String label;
	private String columnid;
	/**
	 * One-based column position, used only when the stored column has no position.
	 */
	private String position;
	
	@Override
	public int doStartTag() throws JspException {	
		
		try {
			ValueStack stack = TagUtils.getStack(pageContext);
			
			UserContext userContext = (UserContext)stack.findValue("userContext");

			String actionName = ActionContext.getContext().getActionInvocation().getProxy().getActionName();
			HttpServletRequest request = (HttpServletRequest) ActionContext.getContext()
					.getActionInvocation().getInvocationContext().get("com.opensymphony.xwork2.dispatcher.HttpServletRequest");

			WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(request.getSession().getServletContext());

			FrameworkCoreManager frameworkCoreManager = (FrameworkCoreManager) wac.getBean("frameworkCoreManager");
			
			ListPreference listPreference = null;
			ListPreferenceColumn column = null;
			
			JspWriter out = pageContext.getOut();
							
			try {

				// Preferences are cached in page scope under "preferenze", so further checkbox
				// tags on the same page reuse one lookup instead of calling the manager again.
				listPreference = (ListPreference)pageContext.getAttribute("preferenze");

				if(listPreference==null){
					listPreference = frameworkCoreManager.listPreferenceGet(actionName, userContext.getWorkAsUser().getDn());
					pageContext.setAttribute("preferenze", listPreference);
				}

			} catch (Exception e) {
				// A failed lookup is only logged; rendering continues with the default column
				// below.
				log.warn("Warning: listPreference non trovata o ha prodotto errori.",e);
			}
			
			if(listPreference!=null){
				// There is no break, so if several columns share the name, the last one is used.
				for(ListPreferenceColumn col:listPreference.getColumns()){
					if(col.getColumnName().equals(columnid)){
						column = col;
					}
				}
			}
			// The temporary column is built with visible set to true.
			if(column==null){
				//Colonna temporanea, evita la NullPointerException su getVisible() quando listPreference==null.
				column = new ListPreferenceColumn(true,frameworkCoreManager);
			}
			
			// The field is replaced by the translated text. If the key has no text (null or
			// starting with "???"), the key actionName.list.columnid is tried instead, for example
			// "orders.list.date" for action "orders" and column "date".
			alt = stack.findString("getText('"+alt+"')");
			if (alt==null || alt.startsWith("???")){
				alt = actionName+".list."+columnid;
				alt = (String) stack.findValue("getText('"+alt+"')");
			}
			
			// Same two-step lookup as alt, with the same fallback key.
			label = stack.findString("getText('"+label+"')");
			if (label==null || label.startsWith("???")){
				label = actionName+".list."+columnid;
				label = (String) stack.findValue("getText('"+label+"')");
			}
			
			UtilMenuTag menu = (UtilMenuTag) findAncestorWithClass(this,UtilMenuTag.class);
			
			if(menu==null){
				out.print("E' possibile utilizzare questo tag solo all'interno di un tag di tipo utilMenu.");
				return SKIP_BODY;
			}
			
			out.print("<tr class=\"");
			out.print(menu.getClassElement());
			out.print("\"  onmouseover=\"this.className='");
			out.print(menu.getClassElementOver());
			out.print("';\" onmouseout=\"this.className='");
			out.print(menu.getClassElement());
			out.print("';\"  style=\"cursor: pointer;\"");			
			out.println(">");

			out.print("<td width=\"1%\" align=\"left\" nowrap>");			
			out.print("<input type=\"checkbox\" onClick=\"javascript:");
			out.print(javascriptAction);
			//Selezionato di default in base al valore ritornato dalla columnPreference.
			if (column.getPosition()!=null){
				if(column.getVisible()){
					// Stored positions are one-based and the script index is zero-based: position
					// 3 prints "(this, 2 );".
					out.print("(this, "+(column.getPosition()-1)+" );\" value=\"show\" checked=\"checked\">");
				}else {
					out.print("(this, "+(column.getPosition()-1)+" );\" value=\"show\">");
				}
			} else {
				// With no stored position, the position attribute is parsed and the box starts
				// checked. A non-numeric or missing value throws here, and the outer catch only
				// logs it, leaving the row partly written.
				out.print("(this, "+(Integer.valueOf(position)-1)+" );\" value=\"show\" checked=\"checked\">");
			}
			out.println("</td>");

			out.print("<td width=\"99%\" align=\"left\" colspan=\"2\" nowrap style=\"padding-right:4px;text-align: left;\"");
			
			out.print("alt=\"");
			out.print(alt);
			out.print("\" title=\"");
			out.print(alt);
			out.print("\" >");		
			out.print(label);
			out.println("</td>");			

			out.println("</tr>");
		} catch (Exception e) {
			log.error("Errore durante apertura tag qs2:utilMenuCheckbox",e);
		}

		return SKIP_BODY;
	}
	
	public String getAlt() {
		return alt;
	}

	public void setAlt(String alt) {
		this.alt = alt;
	}
	
	public String getJavascriptAction() {
		return javascriptAction;
	}

	public void setJavascriptAction(String javascriptAction) {
		this.javascriptAction = javascriptAction;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getColumnid() {
		return columnid;
	}

	public void setColumnid(String columnid) {
		this.columnid = columnid;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}	
	
}
