/*
 * Renders a Struts select whose options are the constants of an enum given by its fully qualified
 * class name. doStartTag builds one key/value pair per constant and stores the list as a request
 * attribute. It then points the inherited list, listKey and listValue at that list before the
 * normal select rendering runs. getBean and populateParams pass the noescape flag and the
 * select-specific attributes to the Select component.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.ValueStack;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

import org.apache.commons.lang3.StringUtils;
import org.apache.struts2.components.Component;
import org.apache.struts2.components.Select;
import org.apache.struts2.views.jsp.TagUtils;
import org.apache.struts2.views.jsp.ui.AbstractRequiredListTag;

/**
 * Classe tag Struts2 per la visualizzazione di un tag select che contiene un enumerativo come fonte dati.
 * Gli attributi del tag sono quelli di struts2 s:select.
 * Aggiunto il parametro noescape per disabilitare l'escape dei caratteri html.
 *
 */
public class SelectEnumTag extends AbstractRequiredListTag {

	private static final long serialVersionUID = 6121715260335609618L;	
	
	/**
	 * Option pair: key is the enum constant name, value is the displayed description.
	 */
	public static class SelectEnumAttribute {
		
		private String key;
		private String value;
		
		public SelectEnumAttribute(String key, String value) {
			super();
			this.key = key;
			this.value = value;
		}
		
		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		
	}
	
	protected String emptyOption;
    protected String headerKey;
    protected String headerValue;    
    protected String multiple;
    protected String size;
    protected String name;
    /**
     * Loaded with Class.forName; a class that cannot be found aborts the tag with a
     * RuntimeException.
     */
    protected String enumFullName;
    /**
     * Name of a no-argument method on the enum that returns an OGNL expression; null or empty
     * selects the resource-key lookup instead.
     */
    protected String evaluedDescriptionGetter=null;
    protected String errorRequired;
    
    protected boolean required;

    protected boolean noescape;

	public int doStartTag() throws JspException {
        ValueStack stack = TagUtils.getStack(pageContext);
        List<SelectEnumAttribute> list = new ArrayList<SelectEnumAttribute>();
        Class<?> c = null;
        try {
			c = Class.forName(enumFullName);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(enumFullName+" not found.",e);
		}
        // getEnumConstants keeps declaration order, so the options appear in the order the
        // constants are declared.
        Enum[] enumConstants = (Enum[]) c.getEnumConstants();
        for(int i=0; i < enumConstants.length; i++) {
        	String description = null;
        	if (evaluedDescriptionGetter==null || "".equals(evaluedDescriptionGetter)) {
        		//Cerca il testo in properties in base al nome dell'enum e nome campo enumerativo.
        		description = stack.findString("getText('attribute."+c.getSimpleName()+"."+enumConstants[i].name()+"')");
        		// A null result, or text starting with "???", counts as no text found, and the
        		// constant name is shown. Example: constant RED of enum Color with no key
        		// attribute.Color.RED shows "RED".
        		if(description==null || description.startsWith("???")){
        			description = enumConstants[i].name();        			
        		}
        	} else {
        		try {
                	// The string the method returns is itself evaluated on the value stack, so it
                	// can be, for example, a getText call. Any reflection failure, including a
                	// missing method, aborts the tag with a RuntimeException.
                	Method method = enumConstants[i].getClass().getMethod(evaluedDescriptionGetter);
                	String expression = (String)method.invoke(enumConstants[i]);                	
            		description = stack.findString(expression); 
				} catch (Exception e) {			
					throw new RuntimeException("Method"+evaluedDescriptionGetter+" not properly called.",e);
				}
        	}
        	list.add(new SelectEnumAttribute(enumConstants[i].name(), description));
        }
        // The attribute name includes the field name so several enum selects on one page keep
        // separate lists. For example, name "color" uses "enum_list_color", which the list
        // expression below reads back.
        pageContext.getRequest().setAttribute("enum_list_"+name, list);
        super.setList("#request['enum_list_"+name+"']");
        super.setListKey("key");
        super.setListValue("value");
        // Adds the HTML required attribute. When an error message key is set, it also adds
        // data-required-error holding the translated text of that key.
        if(required) {
        	super.setDynamicAttribute("", "required", "required");
        	if(StringUtils.isNotEmpty(errorRequired)){
        		super.setDynamicAttribute("", "data-required-error", stack.findString("getText('"+errorRequired+"')"));
        	}
        }
        return super.doStartTag();
    }
    
    /**
     * Creates the Select component with the noescape flag as a parameter, so the template can read
     * it.
     */
    public Component getBean(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
        Select s = new Select(stack, req, res);
        s.addParameter("noescape", noescape);
        return s;
    }
    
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
     * Keeps its own copy of the name for the request attribute key, besides passing it to the
     * parent.
     */
    @Override
    public void setName(String name) {
    	this.name = name;
        super.setName(name);
    }

    public String getEnumFullName() {
		return enumFullName;
	}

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

	public void setErrorRequired(String errorRequired) {
		this.errorRequired = errorRequired;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}
}
