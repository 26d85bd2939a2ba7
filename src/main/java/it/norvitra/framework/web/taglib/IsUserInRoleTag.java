/*
 * Conditional tag that includes its body only when the session's user context holds at least one
 * of the roles named in the role attribute. The attribute may be a literal or a "%{expr}"
 * evaluated on the Struts value stack. The body is skipped if the expression evaluates to null, if
 * there is no user context, or if no role matches.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.web.interceptor.QuixUserInterceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts2.views.jsp.TagUtils;

/**
 * Taglib checks if current user is included in specified role
 *
 */

public class IsUserInRoleTag extends TagSupport {
	
	private static final long serialVersionUID = 7422693864675514082L;
	

	/**
	 * Comma-separated role names, or a single "%{expr}" that resolves to such a list.
	 */
	private String role = "";
	
	
 
	@Override
	public int doStartTag() throws JspException
	{
		
    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
    
    // The evaluated expression overwrites the role field, so later calls on this instance see the
    // resolved text rather than the expression.
    if (this.role.startsWith("%{")  && this.role.endsWith("}"))
		{
	  	ValueStack stack = TagUtils.getStack(pageContext);
			this.role = this.role.substring(2, this.role.length()-1); 
	    this.role=(String)stack.findValue(this.role, String.class);				
	    if (this.role == null)
	    	return SKIP_BODY;
		}
		
    // The user context is read from the session under QuixUserInterceptor.USER_KEY. Without it, no
    // role can match.
    UserContext usercontext = (UserContext)request.getSession().getAttribute(QuixUserInterceptor.USER_KEY);
    if (usercontext != null)
    {
    	  // Accept any of the comma separated roles in the role attribute
    	  String[] roles = this.role.split(",");
       
        // Each entry is trimmed, so "admin, editor" tests "admin" and then "editor". The first
        // match returns EVAL_BODY_INCLUDE.
        for (int i=0; i< roles.length; i++) {
        	String rolename = roles[i].trim();
        
          if (usercontext.isUserInRole(rolename))
          	return EVAL_BODY_INCLUDE;
          
        }
        

    }		
		
		
		return SKIP_BODY;
	}
	
	public String getRole() {
		return role;
	}
	
	public void setRole(String role) {
		this.role = role;
	}
	

	

}
