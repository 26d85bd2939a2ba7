/*
 * Renders a Struts select list with an info control next to it that opens the edit view of the
 * selected item. doStartTag resolves the url and linkBarName attributes against the value stack
 * and builds the target URL with LinkBarTagHelper. It then stores the control's HTML in detail
 * before calling the parent's doStartTag, whose getBean call attaches detail to the Select as its
 * after parameter. When configuration.graphicVersion is 2, doStartTag also opens an input-group
 * div, and doEndTag prints detail in an addon span and closes the div.
 */
package it.norvitra.framework.web.taglib.linkBar;

import com.opensymphony.xwork2.util.TextParseUtil;
import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.web.util.LinkBarTagHelper;
import it.norvitra.framework.web.util.TaglibSecurity;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts2.components.Component;
import org.apache.struts2.components.Select;
import org.apache.struts2.views.jsp.TagUtils;
import org.apache.struts2.views.jsp.ui.AbstractRequiredListTag;

/**
 * Extend AbstractRequiredListTag to render a select field
 */

public class LinkEditSelectTag extends AbstractRequiredListTag {

    private static final long serialVersionUID = 6121715260335609618L;
    /**
     * Copied unchanged into the Select component by populateParams, and left null when the
     * attribute is absent.
     */
    protected String emptyOption;
    protected String headerKey;
    protected String headerValue;
    protected String multiple;
    protected String size;

    protected String name;

    /**
     * full enum name (package + name)
     */
    protected String enumFullName;
    protected String evaluedDescriptionGetter = null;

    protected boolean noescape;

    private String url;
    private String linkBarName;
    private String linkBarLabel;
    private String linkBarTaskReturn;
    private String linkBarExternalEntityName;
    /**
     * HTML of the info control, carried between lifecycle calls: doStartTag writes it, then
     * getBean and doEndTag read it.
     */
    private String detail;
    private String advLabel;
    /**
     * Read only in the graphicVersion 2 layout, where it becomes an HTML required attribute on the
     * select.
     */
    private boolean required = false;


    /**
     * Builds detail before delegating, because getBean reads it during the parent's doStartTag. In
     * the older layout it returns the parent's result. In the newer layout it returns SKIP_BODY.
     */
    public int doStartTag() throws JspException {
    	
    	boolean newGraphic=false;
    	try {
    		
            ValueStack stack = TagUtils.getStack(pageContext);
            HttpServletRequest request= (HttpServletRequest)pageContext.getRequest();
            String evaluatedUrl = url;
            // A value written as %{expr} is unwrapped and evaluated on the stack, so "%{editUrl}"
            // becomes the string value of editUrl, while other values are used as written. url is
            // dereferenced with no null check, so an unset url throws here and lands in the catch
            // below.
            if (evaluatedUrl.startsWith("%{") && evaluatedUrl.endsWith("}")){
                evaluatedUrl = evaluatedUrl.substring(2,evaluatedUrl.length()-1);
                evaluatedUrl = stack.findString(evaluatedUrl);
            }
            
            String evaluatedLinkBarName = linkBarName;
            // A null linkBarName skips evaluation and reaches generateUrl as null.
            if (evaluatedLinkBarName != null && evaluatedLinkBarName.startsWith("%{") && evaluatedLinkBarName.endsWith("}")){
                evaluatedLinkBarName = evaluatedLinkBarName.substring(2,evaluatedLinkBarName.length()-1);
                evaluatedLinkBarName = stack.findString(evaluatedLinkBarName);
            }
            
            StringBuilder urlToPrint=LinkBarTagHelper.generateUrl(request, evaluatedUrl,evaluatedLinkBarName,  linkBarLabel, linkBarTaskReturn);
      
            String contextPath=request.getContextPath();
            
            // Only the value 2 selects the newer layout. A missing or different value keeps the
            // older one.
            Integer gVersion=(Integer)stack.findValue ("configuration.graphicVersion", java.lang.Integer.class);
            newGraphic=(gVersion!=null && gVersion.intValue()==2);
            if (newGraphic==false){
	            // Older layout: an image that alerts a localized message when the select is empty.
	            // Otherwise it sets the first form's task to edit, points the form's action at the
	            // URL plus linkBarExternalEntityName=<selected value>, and submits.
	            detail = "<img src=\""
	                    + TaglibSecurity
	                            .validateAttributeUrl(contextPath)
	                    + "/images/info.gif"
	                    + "\" style=\"cursor: pointer;\" onclick=\"if(document.getElementById('"+id+"').value=='') { alert('"+StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(stack.findString("getText('label.selectOneItem')")))+"'); return; } document.forms[0].task.value='edit'; document.forms[0].action='"
	                    +  urlToPrint+"&"+linkBarExternalEntityName+"=' + document.getElementById('"+id+"').value;document.forms[0].submit();\"/>";
            } else{
            	String popUpLabel="";
            	// The title is the localized text for advLabel, or advLabel itself when the lookup
            	// returns null. It stays empty when advLabel is empty.
            	if (StringUtils.isNotEmpty(advLabel)){
	    			popUpLabel=stack.findString("getText('"+advLabel+"')");
	    			if (popUpLabel==null){
	    				popUpLabel=advLabel;
	    			}
	    		}
            	// Resolves any %{...} inside id so the jQuery selector matches the id that is
            	// actually rendered.
            	String evaluatedId = TextParseUtil.translateVariables('%', id, stack);
            	StringBuilder sb=new StringBuilder("");
            	// Newer layout: an icon that, when the select has a value, calls qMSM.display with
            	// the title and the URL plus task=edit and linkBarExternalEntityName=<selected
            	// value>.
            	sb.append("<span class=").
            	append('"').append("glyphicon glyphicon-info-sign clickable").append('"').
            	append(" onclick=").
            	append('"').append("if($('#").append(evaluatedId).append("').val() != ''){qMSM" +
            			".display('").append(StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(popUpLabel))).append("','").append(urlToPrint).append("&task=edit&").
            			append(linkBarExternalEntityName).append("='+$('#").append(evaluatedId).append("').val());}").append('"').
            	append("></span>");
            	detail=sb.toString() ;
            	
            	if(required){
            		// Set as a dynamic attribute so the rendered select carries required="true".
            		super.setDynamicAttribute("", "required", "true");
            	}
            }
    	}
    	catch (Exception e){
    	}
    	// If an exception was thrown before newGraphic was set, it is still false, so rendering
    	// falls back to the older path.
    	if (newGraphic==false)
    		return super.doStartTag();
    	else{
    		JspWriter out;
    		try {
    			out = pageContext.getOut();
    			// The div opened here is closed in doEndTag. The result of the parent's doStartTag
    			// is discarded.
    			out.print("<div class=\"input-group\">");
    			super.doStartTag();
			} catch (Exception e) {
			}
    	}
    	return SKIP_BODY;
    }
    
    /**
     * Lets the parent finish the select first. Then, in the newer layout, it prints detail after
     * the select and closes the div opened in doStartTag.
     */
    public int doEndTag() throws JspException{
        super.doEndTag();
        try {
            ValueStack stack = TagUtils.getStack(pageContext);
            // Looked up again because doStartTag keeps the flag only in a local variable.
            Integer gVersion=(Integer)stack.findValue ("configuration.graphicVersion", java.lang.Integer.class);
            boolean newGraphic=(gVersion!=null && gVersion.intValue()==2);
        	if (newGraphic){
        		JspWriter out=pageContext.getOut();
        		out.print("<span class=\"input-group-addon\">");
    			out.print(detail);
    			out.print("</span></div>");
        	}   		
        	
        	
        }
		catch (Exception e) {
			
		}
        return EVAL_PAGE;
        
    
    }
	/**
	 * Called during the parent's doStartTag, so detail must already hold the control markup at
	 * that point.
	 */
	public Component getBean(ValueStack stack, HttpServletRequest req,HttpServletResponse res) {
		Select s=new Select(stack,req,res);
		s.addParameter("after", detail);
		return s;
	}

	/**
	 * Runs after the parent has filled its own parameters, then adds the select-specific ones.
	 */
	protected void populateParams() {
		super.populateParams();

		Select select = (Select) component;
		select.setEmptyOption(emptyOption);
		select.setHeaderKey(headerKey);
		select.setHeaderValue(headerValue);
		select.setMultiple(multiple);
		select.setSize(size);
	}

	public void setEmptyOption(String emptyOption) {
		this.emptyOption = emptyOption;
	}

	public void setHeaderKey(String headerKey) {
		this.headerKey = headerKey;
	}

	public void setHeaderValue(String headerValue) {
		this.headerValue = headerValue;
	}

	public void setMultiple(String multiple) {
		this.multiple = multiple;
	}

	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * Keeps a copy in this class's name field as well as passing it to the parent.
	 */
	public void setName(String name) {
		this.name = name;
		super.setName(name);
	}

	/**
	 * @return the enumFullName
	 */
	public String getEnumFullName() {
		return enumFullName;
	}

	/**
	 * @param enumFullName the enumFullName to set
	 */
	public void setEnumFullName(String enumFullName) {
		this.enumFullName = enumFullName;
	}

	/**
	 * @return the evaluedDescriptionGetter
	 */
	public String getEvaluedDescriptionGetter() {
		return evaluedDescriptionGetter;
	}

	/**
	 * @param evaluedDescriptionGetter the evaluedDescriptionGetter to set
	 */
	public void setEvaluedDescriptionGetter(String evaluedDescriptionGetter) {
		this.evaluedDescriptionGetter = evaluedDescriptionGetter;
	}

	public boolean isNoescape() {
		return noescape;
	}

	public void setNoescape(boolean noescape) {
		this.noescape = noescape;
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
	
	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setLinkBarExternalEntityName(String linkBarExternalEntityName) {
		this.linkBarExternalEntityName = linkBarExternalEntityName;
	}

	public String getLinkBarExternalEntityName() {
		return linkBarExternalEntityName;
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

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}
   
}
