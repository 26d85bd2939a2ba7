/*
 * Fills a Struts radio group from the constants of the enum named by enumFullName. doStartTag
 * builds key and label pairs and stores them as a request attribute keyed by the tag's name. It
 * then points the parent RadioTag's list, listKey and listValue at that attribute and delegates,
 * so Struts does the rendering.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.ValueStack;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

import org.apache.struts2.components.Component;
import org.apache.struts2.components.Radio;
import org.apache.struts2.views.jsp.TagUtils;
import org.apache.struts2.views.jsp.ui.RadioTag;

public class RadioEnumStandardTag extends RadioTag {

	private static final long serialVersionUID = 6121715260335609618L;

	/**
	 * Key and label pair that the parent tag reads through the "key" and "value" properties set as
	 * listKey and listValue.
	 */
	public static class SelectEnumAttribute{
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
	protected String enumFullName;
	protected boolean vertical  = false;

	public int doStartTag() throws JspException {
		ValueStack stack = TagUtils.getStack(pageContext);
		List<SelectEnumAttribute> options = new ArrayList<SelectEnumAttribute>();

		Class c = null;
		try {
			// enumFullName must be a fully qualified class name, and an unknown name propagates as
			// a RuntimeException wrapping ClassNotFoundException.
			c = Class.forName(enumFullName);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(enumFullName+" not found.",e);
		} 

		Enum[] values = (Enum[])c.getEnumConstants();

		for(int i=0; i < values.length; i++) {
			// The label key is attribute.<simple class name>.<constant>, for example
			// attribute.Color.RED. A null result, or one starting with "???", falls back to the
			// constant name.
			String text = stack.findString("getText('attribute." + c.getSimpleName() + "." + values[i].name() + "')");
			if(text == null || text.startsWith("???"))  text = values[i].name();
			options.add(new SelectEnumAttribute(values[i].name(), text));
		}

		// Including the name in the attribute key keeps two such tags on one page from overwriting
		// each other's lists.
		pageContext.getRequest().setAttribute("enum_list_"+name, options);

		super.setList("#request['enum_list_"+name+"']"); 
		super.setListKey("key"); 
		super.setListValue("value");                    

		return super.doStartTag();
	}

	public Component getBean(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
		Radio radio = new Radio(stack, req, res);
		if(vertical) {
			// With vertical set, a line break follows each radio.
			radio.addParameter("afterHtml", "<BR>");
		}
		return radio;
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
		// The name is kept locally to build the request attribute key, and is also passed to the
		// parent for the rendered inputs.
		this.name = name;
		super.setName(name);
	}

	public String getEnumFullName() {
		return enumFullName;
	}

	public void setEnumFullName(String enumClass) {
		this.enumFullName = enumClass;
	}

	public boolean isVertical() {
		return vertical;
	}

	public void setVertical(boolean vertical) {
		this.vertical = vertical;
	}
}
