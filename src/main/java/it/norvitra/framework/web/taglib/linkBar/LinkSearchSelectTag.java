/*
 * Renders a Struts select list with a detail control that opens the entity chosen in the list.
 * doStartTag resolves the url and linkBarName attributes, which may be %{...} value-stack
 * expressions, builds the target address through LinkBarTagHelper, and stores the control's markup
 * in the detail field before calling the parent start, whose getBean hands that markup to the
 * Select as its "after" parameter. The configuration.graphicVersion value picks the markup. The
 * value 2 yields a clickable span inside an input-group div, which doEndTag closes after printing
 * detail in an addon span. Any other value, including none, yields an image that submits the first
 * form.
 */
package it.norvitra.framework.web.taglib.linkBar;

import com.opensymphony.xwork2.util.TextParseUtil;
import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.web.util.LinkBarTagHelper;
import it.norvitra.framework.web.util.TaglibSecurity;

import java.io.IOException;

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

public class LinkSearchSelectTag extends AbstractRequiredListTag {

	private static final long serialVersionUID = 6121715260335609618L;

		
	protected String emptyOption;
    protected String headerKey;
    protected String headerValue;
    protected String multiple;
    protected String size;
    protected String name;
    protected String enumFullName;
    protected String evaluedDescriptionGetter = null;
    protected boolean noescape;
      

    private String url;
	private String linkBarName;
	private String linkBarLabel;
	private String linkBarTaskReturn;
	private String linkBarExternalEntityName;
	/**
	 * Markup shared by doStartTag, getBean and doEndTag; doStartTag rebuilds it on every start,
	 * replacing any value set through setDetail.
	 */
	private String detail;
	private String advLabel;
	/**
	 * Only read on the version 2 path, where it adds required="true" to the select.
	 */
	private boolean required = false;
	
	public int doStartTag() throws JspException {
		
		boolean newGraphic = false;
		
		try{
			ValueStack stack = TagUtils.getStack(pageContext);
			HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

			//url linkbar handle
			String evaluatedUrl = url;
			// The url attribute is required: a null url throws here and surfaces as the
			// JspException below. A value such as %{detailUrl} is stripped to detailUrl and
			// evaluated on the value stack; anything else is used literally.
			if (evaluatedUrl.startsWith("%{") && evaluatedUrl.endsWith("}"))
			{
			    evaluatedUrl = evaluatedUrl.substring(2, evaluatedUrl.length() - 1);
			    evaluatedUrl = stack.findString(evaluatedUrl);
			}

			//name linkbar handle
			String evaluatedLinkBarName = linkBarName;
			// Unlike url, a null linkBarName is allowed and passed on unchanged.
			if (evaluatedLinkBarName != null && evaluatedLinkBarName.startsWith("%{") && evaluatedLinkBarName.endsWith("}"))
			{
				evaluatedLinkBarName = evaluatedLinkBarName.substring(2, evaluatedLinkBarName.length() - 1);
				evaluatedLinkBarName = stack.findString(evaluatedLinkBarName);
			}

			StringBuilder urlToPrint = LinkBarTagHelper.generateUrl(request, evaluatedUrl, evaluatedLinkBarName, linkBarLabel, linkBarTaskReturn);

			String contextPath = request.getContextPath();
			
			// Only the value 2 selects the new markup, so a missing setting or 1 both keep the
			// image variant.
			Integer gVersion = (Integer)stack.findValue("configuration.graphicVersion", Integer.class);
			newGraphic = gVersion != null && gVersion == 2;
			
			// Old markup: an image whose click alerts the translated label.selectOneItem text when
			// the element with this tag's id is empty. Otherwise it appends "&",
			// linkBarExternalEntityName, "=" and the selected value to the address and submits the
			// page's first form there.
			if (!newGraphic){
				//detail link for Old Graphic
				
				detail = "<img src=\"" + TaglibSecurity.validateAttributeUrl(contextPath) + "/images/info.gif\" " + 
					"style=\"cursor: pointer;\" onclick=\"if(document.getElementById('" + id + "').value==''"+ 
					") { alert('" + stack.findString("getText('label.selectOneItem')") + 
					"'); return; }" + 
					"  document.forms[0].action='" + urlToPrint + "&" + linkBarExternalEntityName + 
					"=' + document.getElementById('" + id + "').value;document.forms[0].submit();\"/>";
			} else {
				//detail link for New Graphic
				
				String popUpLabel = "";
				// An empty advLabel leaves the popup title blank; otherwise it is looked up with
				// getText, and the raw key is used when the lookup returns null.
				if (StringUtils.isNotEmpty(advLabel)){
					popUpLabel = stack.findString("getText('" + advLabel + "')");
					if (popUpLabel == null) popUpLabel = advLabel;
				}
				
				// The id may itself hold %{...} expressions, so it is resolved before it is placed
				// in the jQuery selectors.
				String evaluatedId = TextParseUtil.translateVariables('%', id, stack);
				
				StringBuilder sb = new StringBuilder("");
				// The title is JavaScript-escaped and then HTML-escaped because it sits in a
				// single-quoted string inside a double-quoted onclick attribute; the click does
				// nothing while the select is empty.
				sb.append("<span class=")
				.append('"')
				.append("glyphicon glyphicon-info-sign clickable")
				.append('"')
				.append(" onclick=")
				.append('"')
				.append("if($('#").append(evaluatedId).append("').val() != ''){")
				.append("qMSM.display('").append(StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(popUpLabel))).append("','").append(urlToPrint).append("&").append(linkBarExternalEntityName).append("='+$('#").append(evaluatedId).append("').val());}")
				.append('"')
				.append("></span>");
				detail = sb.toString();
			
				if (required){
					super.setDynamicAttribute("", "required", "true");	
				}
				
			}
			
		}catch(Exception e){
			// Any failure while building the markup, a missing url included, aborts the tag as a
			// JspException.
			throw new JspException(e);
		}

		if (!newGraphic) {
			// The old markup needs no wrapper, so the parent's return value is passed on
			// unchanged.
			return super.doStartTag();
		}

		// new graphic: open an input group around the select, closed in doEndTag
		try {
			JspWriter out = pageContext.getOut();
			// The opening div is written before the parent start, so whatever the select renders
			// lands inside the input group.
			out.print("<div class=\"input-group\">");
			
			super.doStartTag();
					
		}catch(IOException e) {
			throw new JspException(e);
		}
		
		// SKIP_BODY is returned whatever the parent start returned.
		return SKIP_BODY;
    }

    public int doEndTag() throws JspException { 
    	// The parent end runs first so the select's output comes before the addon written below.
    	super.doEndTag();
    	
    	// An exception while writing the addon is swallowed, and the page goes on with EVAL_PAGE
    	// whatever the parent end returned.
    	try {
			
    		ValueStack stack = TagUtils.getStack(pageContext);
    		// The version is read again rather than kept from doStartTag, so both methods must see
    		// the same value for the div to be closed.
    		Integer gVersion = (Integer)stack.findValue("configuration.graphicVersion", Integer.class);
    		boolean newGraphic = gVersion != null && gVersion == 2;
    	
    		if (newGraphic){
				JspWriter out = pageContext.getOut();
				
				//chiudo l'input group
				out.print("<span class=\"input-group-addon\">");
				out.print(detail);
				out.print("</span></div>");				
			}
	
		}catch(Exception e){

		}
    	
        return EVAL_PAGE;
    }
    
	/**
	 * Called from the parent start; it reads detail, which is why doStartTag fills the field
	 * before calling super.doStartTag.
	 */
	public Component getBean(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
		Select s = new Select(stack, req, res);
		
		s.addParameter("after", detail);
		
		return s;
	}
    	  
      
   
    
    /**
     * Runs after the parent has copied the common attributes; the cast holds because getBean
     * creates a Select.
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
    
    /**
     * @param emptyOption The emptyOption to setKey.
     */
    public void setEmptyOption(String emptyOption) {
        this.emptyOption = emptyOption;
    }

    /**
     * @param headerKey The headerKey to setKey.
     */
    public void setHeaderKey(String headerKey) {
        this.headerKey = headerKey;
    }

    /**
     * @param headerValue The headerValue to setKey.
     */
    public void setHeaderValue(String headerValue) {
        this.headerValue = headerValue;
    }

    /**
     * @param multiple The multiple to setKey.
     */
    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    /**
     * @param size The size to setKey.
     */
    public void setSize(String size) {
        this.size = size;
    }
    
    /**
     * Sets select list with given name.
     *
     * @param name The name to setKey.
     */
    public void setName(String name) {
        this.name = name;
        // The name is kept here and also handed to the parent, so the rendered select gets it.
        super.setName(name);
    }
    
    public String getEnumFullName() {
        return enumFullName;
    }



    /**
     * @param enumFullName The enumFullName to setKey.
     */
    public void setEnumFullName(String enumFullName) {
        this.enumFullName = enumFullName;
    }
    

	public String getEvaluedDescriptionGetter() {
		return evaluedDescriptionGetter;
	}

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
