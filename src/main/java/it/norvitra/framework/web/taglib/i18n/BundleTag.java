/*
 * Loads a ResourceBundle for baseName in the JVM default locale and stores it in the HTTP session
 * under "rb", where MessageTag reads it. It must therefore run earlier in the same session than
 * any message lookup. getSession() creates a session if none exists. Any failure is logged and
 * replaced by a fixed error text in the page, so rendering continues.
 */
package it.norvitra.framework.web.taglib.i18n;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BundleTag extends TagSupport {
  
	private static final long serialVersionUID = 1772438597295985874L;

	private static Log log = LogFactory.getLog(BundleTag.class);

    private String baseName;

    @Override
    public int doStartTag() throws JspException {
    	try {
    		ResourceBundle rb = ResourceBundle.getBundle(baseName);
    	    HttpSession session = ((HttpServletRequest) pageContext.getRequest()).getSession();
    		session.setAttribute("rb", rb);
    	} catch (Exception e) {
            log.error("Error on BundleTag", e);
    		try {
    		    JspWriter out = pageContext.getOut();
    		    out.print("Error on BundleTag");
    		} catch (Exception ioe) {
    			log.error("Error on BundleTag", ioe);
            }
    	}
        
        return SKIP_BODY;
    }

	public String getBaseName() {
		return baseName;
	}

	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}
    
    

}
