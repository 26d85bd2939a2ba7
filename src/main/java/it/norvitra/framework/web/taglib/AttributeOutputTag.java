/*
 * Resolves one system attribute by name and code through the SysAttributeManager singleton, then
 * either prints its value or stores it in the value stack context under id. Every tag attribute
 * passed to the lookup first goes through getValueByStack, so it can be a value stack expression
 * or literal text. When showAttributes is on, getAttributes appends the non-blank extra attributes
 * 1 to 5 in parentheses after the value. When the lookup yields no value, the tag body is printed
 * in its place. At the end doEndTag restores attributeName, language, organization and
 * showAttributes, so a reused handler instance does not carry them into its next use.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.commons.manager.SysAttributeManager;
import it.norvitra.commons.model.SysAttribute;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.views.jsp.TagUtils;

public class AttributeOutputTag extends BodyTagSupport {

    private static final long serialVersionUID = 4672298147380030993L;

    private static Log log = LogFactory
            .getLog(AttributeOutputTag.class.getName());
    
    /**
     * When non-blank, the result is stored in the value stack context under this key and nothing
     * is printed.
     */
    private String id;

    private String attributeName;
    
    private String code;

    /**
     * organization and language start from the SysAttribute defaults and are put back to them
     * after every doEndTag.
     */
    private String organization = SysAttribute.DEFAULT_ORGANIZATION;

    private String language = SysAttribute.DEFAULT_LANGUAGE;
    
    private boolean showAttributes = false;
    
    public int doEndTag() throws JspException {

        // Stays "" only if the lookup succeeds with an empty value; a failed lookup sets it to
        // null, which leads to the body fallback or to storing null.
        String description = "";

        String codeValue = getValueByStack(this.code);
        SysAttribute attribute = null;
        try {
            // If the manager returns null, getValue throws a NullPointerException, and the catch
            // treats it like any other lookup failure.
            attribute = SysAttributeManager.getInstance().getSysAttribute(
                    getValueByStack(this.attributeName), 
                    codeValue, 
                    getValueByStack(this.organization),
                    getValueByStack(this.language));
            description = attribute.getValue();
        } catch (Exception e) {
            description = null;

            // The log shows the resolved code but the unresolved attributeName expression.
            log.error("Error getting attribute " + codeValue + " for "
                    + this.attributeName + ".", e);
        }

        if (StringUtils.isBlank(this.id)) {
            JspWriter out = pageContext.getOut();
            try {
                // Value and suffix are HTML-escaped together; value "A&B" with attribute1 "x" and
                // showAttributes prints "A&amp;B (x)".
                if (StringUtils.isNotEmpty(description)) {
                    
                    out.print(StringEscapeUtils.escapeHtml(description+getAttributes(attribute)));
                }else {
                    // Without a value, the tag's body content, if there is one, is printed without
                    // escaping.
                    BodyContent bc = getBodyContent();
                    if (bc != null)
                        description = bc.getString();
                    out.print(description);
                }
            } catch (IOException e) {
                log.error("Error writing field value on page", e);
            }
        } else {
            // With an id, the unescaped value plus suffix is stored, or null when the lookup
            // failed.
            ValueStack stack = TagUtils.getStack(pageContext);
            stack.getContext().put(this.id, description!=null ? (description+getAttributes(attribute)) : null);
        }

        // code and id are not reset here, so they keep their values until the next setter call.
        this.attributeName = null;
        codeValue = null;
        this.language = SysAttribute.DEFAULT_LANGUAGE;
        this.organization = SysAttribute.DEFAULT_ORGANIZATION;
        this.showAttributes = false;

        return EVAL_PAGE;
    }
    
    /**
     * Returns "" unless showAttributes is set, attribute is non-null and at least one of
     * attributes 1 to 5 is non-blank; attribute1 "x" and attribute3 "z" give " (x z)".
     */
    private String getAttributes(SysAttribute attribute){
        StringBuffer attributes = new StringBuffer();
        if (this.showAttributes && attribute!=null &&
        		(StringUtils.isNotBlank(attribute.getAttribute1()) ||
        		 StringUtils.isNotBlank(attribute.getAttribute2()) ||
        		 StringUtils.isNotBlank(attribute.getAttribute3()) ||
        		 StringUtils.isNotBlank(attribute.getAttribute4()) ||
        		 StringUtils.isNotBlank(attribute.getAttribute5())) ) {
        			attributes.append(" (");
        			if( StringUtils.isNotBlank(attribute.getAttribute1()) ) {
        				attributes.append(attribute.getAttribute1());
        			}
        			if( StringUtils.isNotBlank(attribute.getAttribute2()) ) {
        				attributes.append(" " + attribute.getAttribute2());
        			}
        			if( StringUtils.isNotBlank(attribute.getAttribute3()) ) {
        				attributes.append(" " + attribute.getAttribute3());
        			}
        			if( StringUtils.isNotBlank(attribute.getAttribute4()) ) {
        				attributes.append(" " + attribute.getAttribute4());
        			}
        			if( StringUtils.isNotBlank(attribute.getAttribute5()) ) {
        				attributes.append(" " + attribute.getAttribute5());
        			}
        			attributes.append(")");
        		}
        
        return attributes.toString();
    }

    /**
     * Evaluates variable on the Struts value stack as a String; a null or empty result returns the
     * text itself, so "ACTIVE" with no matching property stays "ACTIVE", while "form.code"
     * resolving to "A1" gives "A1".
     */
    public String getValueByStack(String variable) {

        ValueStack stack = TagUtils.getStack(pageContext);
        String value = (String) stack.findValue(variable, String.class);
        if (StringUtils.isEmpty(value)) {
            value = variable;
        }

        return value;
    }


    public String getAttributeName() {
        return this.attributeName;
    }


    public String getCode() {
        return this.code;
    }


    public String getLanguage() {
        return this.language;
    }


    public String getOrganization() {
        return this.organization;
    }


    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }


    public void setCode(String code) {
        this.code = code;
    }


    public void setLanguage(String language) {
        this.language = language;
    }


    public void setOrganization(String organization) {
        this.organization = organization;
    }

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isShowAttributes() {
		return showAttributes;
	}

	public void setShowAttributes(boolean showAttributes) {
		this.showAttributes = showAttributes;
	}


}
