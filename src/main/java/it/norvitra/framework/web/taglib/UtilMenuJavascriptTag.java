/*
 * Writes a script block that defines riempifunz(), which sends the current list's default column
 * layout to a server URL through qamCall. Columns come from the request attribute
 * "defaultColonnaList". Each distinct column name other than "icons" becomes a record
 * "action,user,column,position,visible,width;", with the user fixed to "*". The target URL is
 * found with pageContext.findAttribute under "createListPreferenceUrl". No script is written when
 * the column list is absent.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.ActionContext;

import it.norvitra.framework.core.model.ListPreferenceColumn;
import it.norvitra.framework.web.util.TaglibSecurity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UtilMenuJavascriptTag extends BodyTagSupport {
	
	private static Log log = LogFactory.getLog( UtilMenuJavascriptTag.class );
	private static final long serialVersionUID = -2362090249604822561L;

	@Override
	public int doStartTag() throws JspException {
		// The servlet request is taken from the XWork action context map under the dispatcher key,
		// not from pageContext.
		HttpServletRequest request = (HttpServletRequest)ActionContext.getContext().getActionInvocation().getInvocationContext().get("com.opensymphony.xwork2.dispatcher.HttpServletRequest");
		JspWriter out = this.pageContext.getOut();
		try {
			
			String actionName = ActionContext.getContext().getActionInvocation().getProxy().getActionName();

			//TODO CONSIDERARE L'UTENTE .!!!!
			String userName = "*";
			
			StringBuilder columnListStringBuilder = new StringBuilder();
			// A missing attribute skips the whole block below, including the script output.
			List<ListPreferenceColumn> columnList = (List<ListPreferenceColumn>) request.getAttribute("defaultColonnaList");
			List<String> columnNames = new ArrayList<String>();
			if(columnList != null){
				for(ListPreferenceColumn column : columnList){
					// Deduplicates by column name, so the first occurrence wins. Given two "name"
					// columns at positions 1 and 3, only position 1 is sent.
					if(!columnNames.contains(column.getColumnName()) && !"icons".equals(column.getColumnName())){
						columnNames.add(column.getColumnName());
		    		// Compone la stringa delle colonne da passare alla chiamata javascript
						columnListStringBuilder.append(actionName+",");
						columnListStringBuilder.append(userName+",");
						columnListStringBuilder.append(column.getColumnName()+",");
						columnListStringBuilder.append(column.getPosition()+",");
						columnListStringBuilder.append(column.getVisible()+",");
						columnListStringBuilder.append(column.getWidth()+";");
	    		}
	    	} 
		    
		    out.print("<script type=\"text/javascript\">");
		    out.print("function riempifunz(){");
		    // escapeJavaScript lets the record string sit inside a single-quoted JS literal; the
		    // browser's escape() then URL-encodes it when the request is built.
		    out.print("var columnListString = '" + StringEscapeUtils.escapeJavaScript(columnListStringBuilder.toString()) + "'; ");
		    String url = (String)this.pageContext.findAttribute("createListPreferenceUrl");
		    // The "foo" parameter carries the current time, so each call produces a distinct GET
		    // URL.
		    out.print("qamCall('" + TaglibSecurity.validateAttributeUrl(url) + "&columnListString='+ escape(columnListString) +'&foo='+ new Date().getTime(), vuota,'text','get');");
		    out.print("}");
		    out.print("</script>");
		  }
		} catch (IOException e) {
			log.error("Errore durante apertura tag qs2:utilMenuCheckbox",e);
		}
		// The body is buffered, but doEndTag never writes it, so any body content does not reach
		// the page.
		return EVAL_BODY_BUFFERED;
	}
	
	 public int doEndTag(){
     return EVAL_PAGE ;
   }
	
	
}
