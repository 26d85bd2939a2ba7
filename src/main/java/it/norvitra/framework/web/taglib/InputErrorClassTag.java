/*
 * Writes a CSS class name ("has-error-server" unless overridden) into the page when the current
 * action's field errors contain entries for the tag's property. The body is included only when the
 * action has no field errors at all. When any errors exist, the body is skipped whether or not
 * this property has errors.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.ValueStack;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.views.jsp.TagUtils;

public class InputErrorClassTag extends TagSupport
{

  private static Log log = LogFactory.getLog(InputErrorClassTag.class);
	private static final long serialVersionUID = -4038943952978377896L;

	protected String property = null;
	/**
	 * Printed as-is when the property has errors.
	 */
	protected String errorClass = "has-error-server";
	
	
	@Override
	public int doStartTag() throws JspException 
	{
		ValueStack stack = TagUtils.getStack(pageContext);

		// fieldErrors is looked up on the value stack. A null or empty map means the form has no
		// server-side errors.
		Map<String, List<String>> errors = (Map) stack.findValue("fieldErrors");

		if (errors != null && !errors.isEmpty())  // se ci sono degli errori
		{
			
			// A property written as "%{expr}" is evaluated on the value stack. For example,
			// "%{fieldName}" becomes whatever fieldName resolves to, and the result overwrites the
			// property field on this instance.
			if (property.startsWith("%{")  && property.endsWith("}")  )
			{
				property = property.substring(2, property.length()-1); 
		    property = (String)stack.findValue(property, String.class);				
			
			}
			// Error lists are keyed by field name. A missing or empty list for this property
			// prints nothing.
			List<String> list = errors.get(property);
      if (list != null && !list.isEmpty()) // e l'immissione corrente ha trovato errori genera l'html
      {
				try 
				{
					JspWriter out = pageContext.getOut();	
					out.print(errorClass);
				} 
				catch (IOException ioe) 
				{
  				 if (log.isErrorEnabled()) 
  				 	 {log.error(ioe.getMessage(), ioe);}	
				}
      }
			
			return SKIP_BODY;
		}

		return EVAL_BODY_INCLUDE;
	}
	
	
	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getErrorClass() {
		return errorClass;
	}

	
	public void setErrorClass(String errorClass) {
		this.errorClass = errorClass;
	}
		 
}
