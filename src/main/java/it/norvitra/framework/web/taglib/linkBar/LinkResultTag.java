/*
 * Wraps its JSP body in a link to a URL that LinkBarTagHelper builds from either a direct url or a
 * link bar name. doStartTag resolves %{...} attributes, prints the opening anchor and asks for the
 * body to be buffered. doAfterBody then writes that body as a single trimmed line followed by the
 * closing markup. When configuration.graphicVersion is 2, the anchor opens the URL through
 * qMSM.display with a localized title and ends with a new-window icon; otherwise it is a plain
 * href. Each method reads graphicVersion on its own, and the closing markup matches the opening
 * only when both read the same value.
 */
package it.norvitra.framework.web.taglib.linkBar;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.web.util.LinkBarTagHelper;
import it.norvitra.framework.web.util.TaglibSecurity;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.struts2.views.jsp.TagUtils;

/**
 * Questo tag carica un link che permette di caricare una popup con la pagina
 * passata come parametro sia direttamente(url) sia attraverso un linkBar con il parametro linkBarName
 * 
 */
public class LinkResultTag extends BodyTagSupport {

	private static final long serialVersionUID = 1772438597295985874L;
	private String url;
    private String linkBarName;
    private String linkBarLabel;
    private String linkBarTaskReturn;
    private String advLabel;
    
	/**
	 * Apre il tag del link
	 */
    @SuppressWarnings("deprecation")
	public int doStartTag() throws JspException {
		JspWriter out=pageContext.getOut();
	     try {
	    	 ValueStack stack = TagUtils.getStack(pageContext);
	            
	            HttpServletRequest request= (HttpServletRequest)pageContext.getRequest();
	            
	            String evaluatedUrl = url;
	            // url must be set. A value like "%{target}" is unwrapped and evaluated on the
	            // stack, and any other value is used as written.
	            if (evaluatedUrl.startsWith("%{") && evaluatedUrl.endsWith("}")){
	                evaluatedUrl = evaluatedUrl.substring(2,evaluatedUrl.length()-1);
	                evaluatedUrl = stack.findString(evaluatedUrl);
	            }
	            
	            String evaluatedLinkBarName = linkBarName;
	            // linkBarName may be null, and then it reaches generateUrl unchanged.
	            if (evaluatedLinkBarName != null && evaluatedLinkBarName.startsWith("%{") && evaluatedLinkBarName.endsWith("}")){
	                evaluatedLinkBarName = evaluatedLinkBarName.substring(2,evaluatedLinkBarName.length()-1);
	                evaluatedLinkBarName = stack.findString(evaluatedLinkBarName);
	            }
	            
	           
		      StringBuilder urlToPrint=LinkBarTagHelper.generateUrl(request, evaluatedUrl,evaluatedLinkBarName, linkBarLabel, linkBarTaskReturn);
		      Integer gVersion=(Integer)stack.findValue ("configuration.graphicVersion", java.lang.Integer.class);
		      boolean newGraphic=(gVersion!=null && gVersion.intValue()==2);
		      if (newGraphic==false){
			      out.print("<a href=\"");
			      // The URL passes through validateAttributeUrl before it goes into the href.
			      out.print(TaglibSecurity.validateAttributeUrl( urlToPrint.toString()));
		      	  out.print("\">");
		      } else{
		    	    String popUpLabel="";
		    	    // The title is the localized text for advLabel, or advLabel itself if the
		    	    // lookup returns null. It stays empty when advLabel is empty.
		    	    if (StringUtils.isNotEmpty(advLabel)){
		    			popUpLabel=stack.findString("getText('"+advLabel+"')");
		    			if (popUpLabel==null){
		    				popUpLabel=advLabel;
		    			}
		    		}
		    	  // The title is escaped for JavaScript and then for HTML, because it sits inside
		    	  // a quoted JavaScript string within an attribute.
		    	  out.print("<a class=\"text-info\" href=\"javascript:qMSM.display('"+StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(popUpLabel))+"','");
		    	  out.print(TaglibSecurity.validateAttributeUrl( urlToPrint.toString()));
			      out.print("');\">");
		      }
	     }
		catch (Exception e) {
			 // On any failure the stack trace is printed in place of the anchor, and the body is
			 // still evaluated.
			 try {
				out.print( ExceptionUtils.getStackTrace(e));
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		// Cleared after each start, so a value set for one use does not carry into a later use of
		// the same tag instance.
		linkBarTaskReturn = null;
	    // Buffering sends the body into a BodyContent, which doAfterBody reads and writes out
	    // itself.
	    return EVAL_BODY_BUFFERED;
	    
	  
    }
 
 /**
  * Qui recupero il body content che è il campo "label" del tag cioè il nome da mettere nel tag del link
  */
    @SuppressWarnings("deprecation")
	public int doAfterBody() throws JspException {
    	 // Line breaks are removed before trimming, so "\n  Detail\r\n" is written as "Detail".
    	 BodyContent bodycontent = getBodyContent();
    	 String body=bodycontent.getString();
    	 body=StringUtils.replace(body, "\r\n", "");
    	 body=StringUtils.replace(body, "\n", "");
    	 // Writes to the enclosing writer, because the current out is the body buffer.
    	 JspWriter out=getPreviousOut();
		 try {
			out.println(body.trim());
			// Chiudo il link
			ValueStack stack = TagUtils.getStack(pageContext);
			Integer gVersion = (Integer) stack.findValue(
					"configuration.graphicVersion", java.lang.Integer.class);
			boolean newGraphic = (gVersion != null && gVersion.intValue() == 2);
			if (newGraphic == false)
			out.println("</a>&nbsp;");
			else
			out.print("&nbsp;<span class=\"glyphicon glyphicon-new-window\"></span></a>");
		} catch (IOException e) {
				e.printStackTrace();
		}
    	// Returns SKIP_BODY so the body is processed only once.
    	return SKIP_BODY;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
    
	 
    public String getUrl() {
        return url;
    }
	public String getLinkBarName() {
		return linkBarName;
	}
	
	public void setLinkBarName(String linkBarName) {
		this.linkBarName = linkBarName;
	}
	
	
	

	public String getLinkBarLabel() {
		return linkBarLabel;
	}

	public void setLinkBarLabel(String linkBarLabel) {
		this.linkBarLabel = linkBarLabel;
	}


	public void setLinkBarTaskReturn(String linkBarTaskReturn) {
		this.linkBarTaskReturn = linkBarTaskReturn;
	}

	public String getLinkBarTaskReturn() {
		return linkBarTaskReturn;
	}


	public String getAdvLabel() {
		return advLabel;
	}

	public void setAdvLabel(String advLabel) {
		this.advLabel = advLabel;
	}
	
   
    
}
