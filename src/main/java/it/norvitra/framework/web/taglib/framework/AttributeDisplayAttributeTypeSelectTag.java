/*
 * Renders an HTML select listing the attribute types of one categoria, for use in a JSP page.
 * doStartTag resolves the name, id, onChange, autoGen and dataRequiredError attributes against the
 * Struts value stack and writes the resolved values back into the tag's own fields. It then asks
 * the Spring bean "frameworkCoreManager" for the types of the categoria and prints one option per
 * type. The option whose tipo equals the current value of the named property is marked selected.
 */
package it.norvitra.framework.web.taglib.framework;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.AttributeType;
import it.norvitra.framework.core.model.enumeration.AttributeTypeCategoriaEnum;
import it.norvitra.framework.core.model.enumeration.AttributeTypeEnumTipo;
import it.norvitra.framework.core.search.AttributeTypeSearch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.views.jsp.TagUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class AttributeDisplayAttributeTypeSelectTag extends TagSupport {

	private static final long serialVersionUID = 7282046735774506436L;

	private static Log log = LogFactory.getLog(AttributeDisplayAttributeTypeSelectTag.class);
	
	private String categoria;
	private String name;
	private String theme;
	private String label;
	private String cssClass = "textInput";
	private String disabled;
	private String required = "false";
	private String dataRequiredError;
	private String onChange = "";
	
	// When "true" and the categoria is System, the options other than Intero and Testo
	// are disabled
	private String autoGen = "false";
	
   	/**
     * Default constructor
     */
    public AttributeDisplayAttributeTypeSelectTag() {
    }
    
	/**
	 * Runs the whole render in one pass and returns EVAL_BODY_INCLUDE, so any tag body is output
	 * after the closing select (or after the closing table under the quixext theme).
	 */
	@Override
	public int doStartTag() {		
		JspWriter out = pageContext.getOut();
		String value = "";
		/*
		 * Get the Spring Bean for the service manager
		 */
		WebApplicationContext wac = WebApplicationContextUtils
				.getRequiredWebApplicationContext(pageContext.getServletContext());
		FrameworkCoreManager frameworkCoreManager = (FrameworkCoreManager)wac
				.getBean("frameworkCoreManager");
		
		ValueStack stack = TagUtils.getStack(pageContext);
		// A name written as "%{expr}" is indirect: expr is evaluated to get the real property
		// path, and that path is evaluated again for the current value. For example,
		// "%{fieldName}" with fieldName = "form.tipo" prints name "form.tipo" and selects the
		// value of form.tipo. A plain name is used directly as the value expression.
		if(name.startsWith("%{") && name.endsWith("}")) {
			name=name.substring(2, name.length() - 1);
			name = (String)stack.findValue(name, String.class);
			value = (String)stack.findValue(name, String.class);
		} else {
			value = (String)stack.findValue(name, String.class);
		}
		
	
		// The "#" is stripped only after the value lookup, so "#tipo" reads the context variable
		// tipo but is posted as field name "tipo".
		if(name.startsWith("#")) {
    		name=name.substring(1, name.length());
    	}
		
		// "#flag" reads autoGen from the stack. Only a resolved value of exactly "true" later
		// disables options.
		if(autoGen.startsWith("#")) {
    		autoGen=autoGen.substring(1);
    		autoGen=(String)stack.findValue(autoGen, String.class);
    	}
		
		// The id field is inherited from TagSupport. After the wrapper and "#" are removed, it is
		// always evaluated as an expression. If the evaluation yields null, no id attribute is
		// printed.
		if(StringUtils.isNotEmpty(id)) {
			if(id.startsWith("%{") && id.endsWith("}")) {
				id = id.substring(2, id.length() - 1);
			}
			if(id.startsWith("#")) {
				id=id.substring(1, id.length());
			}
			id = (String) stack.findValue(id, String.class);
		}	

		// dataRequiredError is a message key that is replaced by its localized text before being
		// printed as data-required-error.
		if(StringUtils.isNotEmpty(dataRequiredError)) {
			dataRequiredError = stack.findString("getText('" + dataRequiredError+ "')");
		}
		
		if(StringUtils.isNotEmpty(onChange)) {
			if(onChange.startsWith("%{") && onChange.endsWith("}")) {
				onChange = onChange.substring(2, onChange.length() - 1);
			}
			if(onChange.startsWith("#")) {
				onChange=onChange.substring(1, onChange.length());
			}
			onChange = (String) stack.findValue(onChange, String.class);
		}
		
		AttributeTypeSearch attributeTypeSearch = new AttributeTypeSearch();
		attributeTypeSearch.setPage(-1);
		// Enum valueOf throws when categoria is null or is not an exact constant name. This
		// happens outside both try blocks, so the exception escapes doStartTag.
		AttributeTypeCategoriaEnum categoriaEnum = AttributeTypeCategoriaEnum.valueOf(categoria);
		attributeTypeSearch.setCategoria(categoriaEnum);
        List<AttributeType> attributeTypeList = new ArrayList<AttributeType>();
        // If the lookup fails, the list stays empty and the select holds only the blank option;
        // the failure is logged only at debug level.
        try {
        	attributeTypeList = frameworkCoreManager.attributeTypeGetList(attributeTypeSearch);
        } catch (Exception e) {
			log.debug("Error getting a list of attributeType of "+categoria+" categoria.",e);
		}
		
	    try {
            if("quixext".equals(theme)) {
            	// with the quixext theme the select is wrapped in a table together with its label
            	label = stack.findString("getText('" + label + "')");
            	out.print("<table><tbody><tr><td class=\"label\" style=\"padding: 0px;\">");
            	out.print(StringEscapeUtils.escapeHtml(label)
						+ ":</td><td class=\"data\" style=\"padding: 0px;\">");
			}
	    	// The onChange attribute is always printed, even when empty, because the field
	    	// defaults to "".
	    	out.print("<select class=\""+StringEscapeUtils.escapeHtml(cssClass)+"\" name=\""+StringEscapeUtils.escapeHtml(name)
	    			+"\" onChange=\""+StringEscapeUtils.escapeHtml(onChange)+"\" ");
	    	// if this select is disabled, the select open tag gets the "disabled" attribute
	    	if("true".equals(disabled)) {
	    		out.print("disabled ");
	    	}
	    	if("true".equals(required)) {
	    		out.print("required ");
	    	}
	    	if(StringUtils.isNotEmpty(dataRequiredError)) {
	    		out.print("data-required-error=\""+StringEscapeUtils.escapeHtml(dataRequiredError)+"\" ");
	    	}
	    	if (StringUtils.isNotEmpty(id)) {
				out.print("id=\"" + StringEscapeUtils.escapeHtml(id) + "\"");
			}
	    	out.print(">");
	    	// print an empty value option
	    	out.print("<option value=\"\">");
	    	for(AttributeType attributeType : attributeTypeList) {
	    		out.print("<option value=\""+StringEscapeUtils.escapeHtml(attributeType.getTipo())+"\" ");
	    		// All types except Intero and Testo are marked as "no-autogen"
	    		if(!(attributeType.getTipo().equals(AttributeTypeEnumTipo.Intero.name()) || attributeType.getTipo().equals(AttributeTypeEnumTipo.Testo.name()))) {
	    			out.print("class=\"no-autogen\" ");
	    			// and they are disabled for the System categoria when autoGen is "true"
	    			if("System".equalsIgnoreCase(categoria) && "true".equals(autoGen)) {
	    				out.print("disabled ");
	    			}
	    		}
	    		// When value is null no option is selected, so the blank option is what shows.
	    		if(attributeType.getTipo().equals(value)) {
	    			out.print("selected=\"selected\" ");
	    		}
	    		out.print(">"+StringEscapeUtils.escapeHtml(attributeType.getTipo())+"</option>");
	    	}
	    	out.print("</select>");
            if("quixext".equals(theme)) {
            	// each "select" is concluded with closing the field and closing the table that contain its label
	    		out.print("</td></tr></tbody></table>");
	    	}
	    	
	    } catch (IOException e) {
	      // On a write failure the stack trace is printed and the method still returns normally,
	      // possibly leaving partial markup.
	      e.printStackTrace();
	    }
		

		
		return (EVAL_BODY_INCLUDE);
	}

	public String getCategoria() {
		return categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	public String getDisabled() {
		return disabled;
	}

	public void setOnChange(String onChange) {
		this.onChange = onChange;
	}

	public String getOnChange() {
		return onChange;
	}

	public void setAutoGen(String autoGen) {
		this.autoGen = autoGen;
	}

	public String getAutoGen() {
		return autoGen;
	}
	
	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public String getDataRequiredError() {
		return dataRequiredError;
	}

	public void setDataRequiredError(String dataRequiredError) {
		this.dataRequiredError = dataRequiredError;
	}
}
