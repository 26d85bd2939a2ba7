/*
 * Prints the text for key from the ResourceBundle that BundleTag stored in the session under "rb".
 * Any failure, such as no bundle in the session or a missing key, is logged and replaced by the
 * fixed text "Error on MessageTag", so the page still renders. A missing key therefore never stops
 * rendering.
 */
package it.norvitra.framework.web.taglib.i18n;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessageTag extends TagSupport {
  
	private static final long serialVersionUID = 1772438597295985874L;

	private static Log log = LogFactory.getLog(MessageTag.class);

    private String key;

    @Override
    public int doStartTag() throws JspException {
    	try {
    	    HttpSession session = ((HttpServletRequest) pageContext.getRequest()).getSession();
    		ResourceBundle rb = (ResourceBundle) session.getAttribute("rb");
    		JspWriter out = pageContext.getOut();
    		// Bundle text is HTML-escaped, so markup in a message shows literally instead of being
    		// interpreted.
    		out.print(StringEscapeUtils.escapeHtml(rb.getString(key)));
    	} catch (Exception e) {
            log.error("Error on MessageTag", e);
    		// A nested catch keeps a failure while writing the error text from escaping the tag;
    		// that failure is only logged.
    		try {
    		    JspWriter out = pageContext.getOut();
    		    out.print("Error on MessageTag");
    		} catch (Exception ioe) {
    			log.error("Error on MessageTag", ioe);
            }
    	}
        
        return SKIP_BODY;
    }

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

   
    
    

}
