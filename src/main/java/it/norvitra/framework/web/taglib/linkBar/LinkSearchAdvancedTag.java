/*
 * Extends the popup selection field so the description of the current selection becomes a link
 * into a page reached through a link bar. doStartTag resolves name, url and linkBarName on the
 * value stack, builds the target URL with LinkBarTagHelper, and stores HTML fragments and the URL
 * in fields before delegating to the parent. The hook methods getNameToDisplay, beginDescription,
 * endDescription and extraFunction read those fields, so doStartTag must run before them. In
 * extraFunction, configuration.graphicVersion 2 emits a script and an info icon that open the
 * target in qMSM.display, and any other value emits a submit_ function that posts the first form.
 * In both cases the selected id goes to replaceParameterForLink under link-<linkBarDestination>.
 */
package it.norvitra.framework.web.taglib.linkBar;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.web.taglib.popup.SelectPopUpFieldTag;
import it.norvitra.framework.web.util.LinkBarTagHelper;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts2.views.jsp.TagUtils;

public class LinkSearchAdvancedTag extends SelectPopUpFieldTag {
	private static final long serialVersionUID = 1772438597295985874L;
	private String url;
    private String linkBarName;
    private String linkBarLabel;
    private String linkBarDestination;
    private String linkBarTaskReturn;
    private String advLabel;
    
    /**
     * Fragments built in doStartTag and read by the hook methods.
     */
    private String _beginDescription;
    private String _beginCurrentSelectionDescription;
    private String _url;
    private String _endDescription;
    
	/**
	 * Prepara i frammenti HTML del link prima di delegare al tag padre
	 */
    @SuppressWarnings("deprecation")
	public int doStartTag() throws JspException {
	     try {
	    	 ValueStack stack = TagUtils.getStack(pageContext);
	    	 // name is replaced in place by its evaluated String value, so "%{fieldName}" becomes
	    	 // the value of fieldName on the stack.
	    	 if (name.startsWith("%{") && name.endsWith("}")){
	             name=name.substring(2,name.length()-1);
	             name=(String)stack.findValue(name, java.lang.String.class);
	         }
	    	 // Dots become underscores so the name can form a JavaScript function name, for
	    	 // example "order.customer" gives submit_order_customer.
	    	 namePerJavascript=StringUtils.replace(name, ".","_");
	            
	            HttpServletRequest request= (HttpServletRequest)pageContext.getRequest();
	            
	            String evaluatedUrl = url;
	            if (evaluatedUrl.startsWith("%{") && evaluatedUrl.endsWith("}")){
	                evaluatedUrl = evaluatedUrl.substring(2,evaluatedUrl.length()-1);
	                evaluatedUrl = stack.findString(evaluatedUrl);
	            }
	            
	            String evaluatedLinkBarName = linkBarName;
	            if (evaluatedLinkBarName != null && evaluatedLinkBarName.startsWith("%{") && evaluatedLinkBarName.endsWith("}")){
	                evaluatedLinkBarName = evaluatedLinkBarName.substring(2,evaluatedLinkBarName.length()-1);
	                evaluatedLinkBarName = stack.findString(evaluatedLinkBarName);
	            }
	            
	           
		      StringBuilder urlToPrint=LinkBarTagHelper.generateUrl(request, evaluatedUrl,evaluatedLinkBarName, linkBarLabel, linkBarTaskReturn);
		      // Clicking this span points the first form's action at the target URL and submits
		      // the form.
		      _beginDescription="<span class=\"linkBarSpan\" style=\"cursor: pointer;\" onclick=\"document.forms[0].action='"+urlToPrint.toString()+"';document.forms[0].submit();\">";
		      // The \\' pairs become \' inside the single-quoted JavaScript literal built by
		      // getNameToDisplay, so the client-side id variable is spliced in. With id 42 the
		      // onclick reads submit_<name>('42').
		      _beginCurrentSelectionDescription="<span class=\"linkBarSpan\" style=\"cursor: pointer;\" onclick=\"submit_"+namePerJavascript+"(\\''+id+'\\');\">";
		      _url=urlToPrint.toString();
		      _endDescription="</span>";
	     }
		catch (Exception e) {
			// Any failure is rethrown as a JspException, so the parent's doStartTag is not
			// reached.
			throw new JspException(e);
		}
		return super.doStartTag();
	}
        
      
    
    	
      
	@Override
    protected String getNameToDisplay() {
      	// Returns a JavaScript expression rather than HTML: the quoted span fragments joined
      	// around the variable nome. It relies on nome and id being defined where the expression is
      	// evaluated.
      	return "'"+_beginCurrentSelectionDescription+"'+nome+'"+_endDescription+"'";
    }    
       
     /**
      * Emits markup for the layout chosen by graphicVersion, using _url and namePerJavascript from
      * doStartTag.
      */
     protected void extraFunction(JspWriter out) throws IOException {
		ValueStack stack = TagUtils.getStack(pageContext);
		Integer gVersion=(Integer)stack.findValue ("configuration.graphicVersion", java.lang.Integer.class);
		boolean newGraphic=(gVersion!=null && gVersion.intValue()==2);
    	if (newGraphic==false){
	    	    out.println("function submit_"+namePerJavascript+"(id) {");
	            // The selected id, the stored URL and the parameter name link-<linkBarDestination>
	            // are passed to replaceParameterForLink, and the form is posted to the result.
	            out.println("document.forms[0].action=replaceParameterForLink('"+_url+"','link-" + linkBarDestination+"',id);");
	            out.println("document.forms[0].submit();");
	            out.println("}");
    	} else{
    		// The title is the localized text for advLabel, or advLabel itself if the lookup
    		// returns null. It stays empty when advLabel is empty.
    		String popUpLabel="";
    		if (StringUtils.isNotEmpty(advLabel)){
    			popUpLabel=stack.findString("getText('"+advLabel+"')");
    			if (popUpLabel==null){
    				popUpLabel=advLabel;
    			}
    		}
    		out.print("<span class=\"input-group-addon\">");
    		out.print("<script type=\"text/javascript\">");
    		out.print("function searchAdv"+namePerJavascript+"(){");
    		// Reads the element whose id is this tag's id plus Hidden, and does nothing while that
    		// value is empty.
    		out.print("if($('#"+this.getId()+"Hidden').val() != ''){");
    		// The title is only JavaScript-escaped here, because it is placed inside a script
    		// block rather than an attribute.
    		out.print("qMSM.display('"+StringEscapeUtils.escapeJavaScript(popUpLabel)+"',replaceParameterForLink('"+_url+"','link-"+linkBarDestination+"',$('#"+this.getId()+"Hidden').val()));");
    		out.print("}}");
    		out.print("</script>");
    		out.print("<span class=\"glyphicon glyphicon-info-sign clickable\" onclick=\"searchAdv"+namePerJavascript+"();\"></span>");
    		out.print("</span>");
    		

    	}
            
      }
    
    /**
     * Opens the description with the span built in doStartTag, which submits the form to the
     * target URL.
     */
    protected void beginDescription(JspWriter out) throws IOException {
		out.print(_beginDescription);
    }
    
    /**
     * Closes the span opened by beginDescription.
     */
    protected void endDescription(JspWriter out) throws IOException {
    	out.print(_endDescription);
    }   


	/**
	 * The overrides from here through setValue only delegate to the parent.
	 */
	@Override
	public String getAltimageCancel() {
		return super.getAltimageCancel();
	}


	@Override
	public String getAltimageSelect() {
		return super.getAltimageSelect();
	}


	@Override
	public String getCssClass() {
		return super.getCssClass();
	}


	@Override
	public String getCssStyle() {
		return super.getCssStyle();
	}


	@Override
	public String getDescription() {
		return super.getDescription();
	}


	@Override
	public String getEmptyChoiceMessage() {
		return super.getEmptyChoiceMessage();
	}


	@Override
	public String getImageCancel() {
		return super.getImageCancel();
	}


	@Override
	public String getImageheight() {
		return super.getImageheight();
	}


	@Override
	public String getImageSelect() {
		return super.getImageSelect();
	}


	@Override
	public String getImagewidth() {
		return super.getImagewidth();
	}


	@Override
	public int getInputColspan() {
		return super.getInputColspan();
	}


	@Override
	public String getLabel() {
		return super.getLabel();
	}


	@Override
	public int getLabelColspan() {
		return super.getLabelColspan();
	}


	@Override
	public String getName() {
		return super.getName();
	}


	@Override
	public String getPopupUrl() {
		return super.getPopupUrl();
	}


	@Override
	public String getUrlisfunction() {
		return super.getUrlisfunction();
	}


	@Override
	public String getValue() {
		return super.getValue();
	}


	@Override
	public boolean isRequired() {
		return super.isRequired();
	}


	@Override
	public void setAltimageCancel(String altimageCancel) {
		super.setAltimageCancel(altimageCancel);
	}


	@Override
	public void setAltimageSelect(String altimageSelect) {
		super.setAltimageSelect(altimageSelect);
	}


	@Override
	public void setCssClass(String cssClass) {
		super.setCssClass(cssClass);
	}


	@Override
	public void setCssStyle(String cssStyle) {
		super.setCssStyle(cssStyle);
	}


	@Override
	public void setDescription(String description) {
		super.setDescription(description);
	}


	@Override
	public void setEmptyChoiceMessage(String emptyChoiceMessage) {
		super.setEmptyChoiceMessage(emptyChoiceMessage);
	}


	@Override
	public void setImageCancel(String imageCancel) {
		super.setImageCancel(imageCancel);
	}


	@Override
	public void setImageheight(String imageheight) {
		super.setImageheight(imageheight);
	}


	@Override
	public void setImageSelect(String imageSelect) {
		super.setImageSelect(imageSelect);
	}


	@Override
	public void setImagewidth(String imagewidth) {
		super.setImagewidth(imagewidth);
	}


	@Override
	public void setInputColspan(int inputColspan) {
		super.setInputColspan(inputColspan);
	}


	@Override
	public void setLabel(String label) {
		super.setLabel(label);
	}


	@Override
	public void setLabelColspan(int labelColspan) {
		super.setLabelColspan(labelColspan);
	}


	@Override
	public void setName(String name) {
		super.setName(name);
	}


	@Override
	public void setPopupUrl(String popupUrl) {
		super.setPopupUrl(popupUrl);
	}


	@Override
	public void setRequired(boolean required) {
		super.setRequired(required);
	}


	@Override
	public void setUrlisfunction(String urlisfunction) {
		super.setUrlisfunction(urlisfunction);
	}


	@Override
	public void setValue(String value) {
		super.setValue(value);
	}


	/**
	 * The url is stored only in this class's field. This setter does not pass it to the parent,
	 * and getUrl returns the local value.
	 */
	@Override
	public void setUrl(String url) {
        this.url = url;
    }
    
    
	@Override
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

	
	public String getLinkBarDestination() {
		return linkBarDestination;
	}

	public void setLinkBarDestination(String linkBarDestination) {
		this.linkBarDestination = linkBarDestination;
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
