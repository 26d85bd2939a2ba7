package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.ValueStack;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

import org.apache.struts2.components.CheckboxList;
import org.apache.struts2.components.Component;
import org.apache.struts2.views.jsp.TagUtils;
import org.apache.struts2.views.jsp.ui.CheckboxListTag;

/**
 * @jsp.tag name = "checkboxEnumTag"
 * 			 tag-class = "it.norvitra.framework.web.taglib.CheckboxEnumTag"
 *           body-content = "JSP"
 */
public class CheckboxEnumTag extends CheckboxListTag {
	
	private static final long serialVersionUID = 6121715260335609618L;
	/**
	 * Remove the first option in the list, usually an empty option, only if
	 * value param is null.
	 */
	protected String emptyOption;
	/** Set the option that should have a header value */
	protected String headerKey;
	/** Set the label used further down in the list of options */
	protected String headerValue;
	protected String multiple;
	protected String size;

	/** Name of the field, also used to build the request attribute holding the list */
	protected String name;
	/** Fully qualified name of the enum whose constants are shown as checkboxes */
	protected String enumFullName;
	
	//utilizzato per visualizzare la checkbox vertical
	protected boolean vertical = false;
	
	/**
	  * 
	  * Wrappa l'oggetto Enum per usufruire dei metodi getKey() e getValue()!
	  * 
	  */
	public static class SelectEnumAttribute {
		private String key;
		private String value;
		
		public SelectEnumAttribute(String key, String value) {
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
	
	/**
	 * Builds a key/label list from the enum constants, stores it in the request as "enum_list_" +
	 * name, and points the Struts list at it through an OGNL expression.
	 */
	public int doStartTag() throws JspException {
		ValueStack stack = TagUtils.getStack(pageContext);

		List<SelectEnumAttribute> list = new ArrayList<SelectEnumAttribute>();
		Class c;
		try {
			// enumFullName must name a loadable enum class. A missing class becomes a
			// RuntimeException.
			c = Class.forName(enumFullName);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(enumFullName + " not found.", e);
		}
		Enum[] enumConstants = (Enum[]) c.getEnumConstants();
		for (int i = 0; i < enumConstants.length; i++) {
			// The label key is built from the simple class name and the constant name, e.g.
			// constant RED of enum Color gives 'attribute.Color.RED'.
			String description = stack.findString("getText('attribute." + c.getSimpleName() + "." + enumConstants[i].name()
					+ "')");
			// A missing text (null or starting with "???") falls back to the constant name, so
			// every option always has a label.
			if (description == null || description.startsWith("???")) { // Potrebbe essere ???xxx??? per text missing in quix_dy?
				description = enumConstants[i].name();
			}
			list.add(new SelectEnumAttribute(enumConstants[i].name(), description));
		}
		// The field name is part of the attribute name, so tags with different names in one
		// request keep separate lists. Tags with the same name share one list.
		pageContext.getRequest().setAttribute("enum_list_" + name, list);
		
		super.setList("#request['enum_list_" + name + "']");
		super.setListKey("key");
		super.setListValue("value");
		
		return super.doStartTag();
	}
	
	public Component getBean(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
		CheckboxList r = new CheckboxList(stack, req, res) {
			// Expects selectedValues to be an Enum array. An option is checked when any
			// element's toString equals its key, ignoring case.
			public boolean contains(Object selectedValues,Object optionKey) {
				Enum[] e = (Enum[])selectedValues;
				for (Enum enumeration : e) {
					if (enumeration.toString().equalsIgnoreCase((String)optionKey)) return true;
				}
				return false;
			}
		};
		// In vertical mode a <BR> is written after each checkbox.
		if ( vertical ) r.addParameter("afterHtml","<BR>");
		return r;
	}
	
	protected void populateParams() {
		super.populateParams();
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

	public boolean isVertical() {
		return vertical;
	}

	public void setVertical(boolean vertical) {
		this.vertical = vertical;
	}

}
