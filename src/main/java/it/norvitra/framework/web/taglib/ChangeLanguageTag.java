/*
 * Renders a language switcher: an inline script defining changeLanguage and setLanguage, then one
 * flag image per language listed in the user context found on the value stack. The script sent
 * depends on the configured graphic version, and the current locale's flag is drawn larger and
 * without a click handler. Nothing is written when no user context is on the stack.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.web.util.TaglibSecurity;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts2.views.jsp.TagUtils;

public class ChangeLanguageTag extends TagSupport {
	private static final long serialVersionUID = 4115338307479564199L;

	/**
	 * True picks the framework images path over the application one. It is put back to true after
	 * each render, so a reused tag instance starts from this default again.
	 */
	private boolean framework = true;	
	
	public int doStartTag() throws JspException {
		ValueStack stack = TagUtils.getStack(pageContext);
		UserContext userContext = (UserContext) stack.findValue("userContext");
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		
		if (userContext == null) {
			return SKIP_BODY;
		}
		
		String imagesPath = userContext.getImagesPath();
		
		if (framework) {
			imagesPath = userContext.getFrameworkImagesPath();
		}
		
		List<String> languages = userContext.getLanguages();
		
		Integer gVersion = (Integer) stack.findValue("configuration.graphicVersion", Integer.class);
		// Only a graphic version of exactly 2 selects the newer script, so null, 1 or 3 all give
		// the older one.
		boolean newGraphic = (gVersion != null && gVersion.intValue()== 2);
		
		JspWriter out = pageContext.getOut();

		try {
			
			//script per il cambio lingua
			out.print(" <script type=\"text/javascript\"> \n");
								
			out.print(" function changeLanguage(language) { \n");
			
			if (!newGraphic) {
				// The current time is appended as an extra parameter, so each request URL differs.
				out.print("\t\tqamCall('" + request.getContextPath() + "/locale.action?task=changeLocale&newLocale='+language+'&foo='+ new Date().getTime(), setLanguage,'text','get'); \n");
				out.print(" } \n");
				
				out.print(" function setLanguage(data){ \n");
				out.print("\t\tdocument.location.href=''; \n");			
				out.print(" } \n");
			} else {				
				out.print("var params = [{name:'task',value:'changeLocale'},{name:'newLocale',value:language}];");
				out.print("qamCall('" + request.getContextPath() + "/locale.action',params,setLanguage,'text','get');");
				out.print("}");
				
				out.print("function setLanguage(data){");
				// Reassigning the current address reloads the page, so it is rendered in the new
				// locale.
				out.print("document.location.href=document.location.href;");
				out.print("}");
			}			
		
			out.print(" </script> \n");
			
			 for (String language : languages) {
				// With locale "it" and languages [it, en], this prints it32.png with no handler
				// and en.png calling changeLanguage('en').
				if (userContext.getLocale().getLanguage().equals(language)) {
					out.print("&nbsp;<img src=\"" + TaglibSecurity.validateAttributeUrl(imagesPath) + "/flags/" + language + "32.png\" alt=\"\" >"); 
				} else {
					out.print("&nbsp;<img src=\"" + TaglibSecurity.validateAttributeUrl(imagesPath) + "/flags/" + language + ".png\" alt=\"\" onclick=\"changeLanguage('"+language+"')\">");
				}			
			 }
		 } catch (IOException e) {
			// The error is only printed, and the tag still returns normally with whatever output
			// was already written.
			e.printStackTrace();
		 } finally {
			 framework = true;
		 }
		return super.doStartTag();
	}

	public boolean isFramework() {
		return framework;
	}

	public void setFramework(boolean framework) {
		this.framework = framework;
	}
	
}
