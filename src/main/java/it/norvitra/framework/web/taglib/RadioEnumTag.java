/*
 * Renders a radio group from the constants of the enum named by enumFullName, in one of two modes
 * chosen by configuration.graphicVersion on the value stack. For any value other than 2, it builds
 * a key and label list and delegates to the Struts RadioTag parent. For 2, it writes the label,
 * the container div and the inputs itself, including the dynamic attributes in dmap. Errors in
 * doStartTag are logged, and their message is printed in place of the control.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.TextParseUtil;
import com.opensymphony.xwork2.util.ValueStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.components.Component;
import org.apache.struts2.components.Radio;
import org.apache.struts2.views.jsp.TagUtils;
import org.apache.struts2.views.jsp.ui.RadioTag;

public class RadioEnumTag extends RadioTag {

	private static final long serialVersionUID = 6121715260335609618L;
	private static Log log = LogFactory.getLog (RadioEnumTag.class);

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
	protected String name;
	protected String id;
	protected String multiple;
	protected String size;
	protected String enumFullName;
	protected String label;
	protected String value;
	protected String defaultValue;
	protected boolean vertical  = false;
	/**
	 * Dynamic tag attributes by name, filled by setDynamicAttribute and written onto the container
	 * div only in the version 2 mode.
	 */
	protected Map<String, Object> dmap = new HashMap<String, Object>();
	/**
	 * When true, id and label are printed as given instead of being translated on the stack.
	 */
	private boolean skipFind = false;
	
	public void setSkipFind(boolean skipFind) {
		this.skipFind = skipFind;
	}

	public int doStartTag() throws JspException {
		JspWriter out = pageContext.getOut();
		try {

		ValueStack stack = TagUtils.getStack (pageContext);
		Integer gVersion = (Integer)stack.findValue("configuration.graphicVersion", Integer.class);
		// A missing graphicVersion counts as the legacy mode.
		boolean newGraphic = gVersion != null && gVersion.intValue() == 2;

		
		Class c = null;
		try {
			c = Class.forName(enumFullName);
		} catch (ClassNotFoundException e) {
			// This is thrown inside the outer try, so an unknown class name is logged and its
			// message printed rather than propagated.
			throw new RuntimeException(enumFullName+" not found.",e);
		} 

		Enum[] values = (Enum[])c.getEnumConstants();

		if(!newGraphic) {
			List<SelectEnumAttribute> options = new ArrayList<SelectEnumAttribute>();
			for(int i=0; i < values.length; i++) {
				String text = stack.findString("getText('attribute." + c.getSimpleName() + "." + values[i].name() + "')");
				if(text == null || text.startsWith("???"))  text = values[i].name();
				options.add(new SelectEnumAttribute(values[i].name(), text));
			}
			pageContext.getRequest().setAttribute("enum_list_"+name, options);
	
			super.setList("#request['enum_list_"+name+"']"); 
			super.setListKey("key"); 
			super.setListValue("value");                    
			// Returns the parent's result directly. Only the version 2 path and the error path
			// reach SKIP_BODY.
			return super.doStartTag();
		} else {
			if(!skipFind) {
				// %{...} parts of the id are evaluated, and the label is treated as a text key, so
				// "label.color" becomes getText('label.color'). Both fields are replaced by the
				// results.
				if(StringUtils.isNotEmpty(id)) id = TextParseUtil.translateVariables('%',id,stack);
				if(StringUtils.isNotEmpty(label)) label = stack.findString("getText('" + label + "')");
			}
			out.print ("<label for=\""+StringEscapeUtils.escapeHtml(id)+"\">"+label+"</label>");
			out.print ("<div class=\"radio-control\" ");
			if(dmap != null && dmap.size() > 0) {
				for(String tagAttr : dmap.keySet()) {
					out.print(tagAttr + "=\"");
					// Attributes named data-...-error hold a text key and are printed as its
					// translation, for example data-required-error="msg.required". All other
					// attributes have %{...} evaluated and are HTML-escaped.
					if(tagAttr.startsWith("data-") && tagAttr.endsWith("-error")) {
						out.print(stack.findString("getText('" + (String)dmap.get(tagAttr) + "')"));
					} else {
						out.print(StringEscapeUtils.escapeHtml(TextParseUtil.translateVariables('%',(String)dmap.get(tagAttr), stack)));
					}
					out.print("\" ");
				}
			}
			out.print ("id=\"" + StringEscapeUtils.escapeHtml(id) + "\">");
				
			// Horizontal radios put the inline class on their label, while vertical ones get a
			// wrapping div per radio instead.
			String radioClass = "radio" + (vertical ? "" : " radio-inline");
			String val = null;
			for(int i=0; i < values.length; i++) {
				// Here the constant name is the submitted value and is compared with value and
				// defaultValue. The translated label is the visible text.
				val = values[i].name();
				String text = stack.findString("getText('attribute." + c.getSimpleName() + "." + values[i].name() + "')");
				if(text == null || text.startsWith("???"))  text = val;
				if(vertical) {
					out.print ("<div class=\""+radioClass+"\"><label>");
				} else {
					out.print ("<label class=\""+radioClass+"\">");
				}
				// Each input id is the group id followed by the constant name, so id "color" and
				// RED give "colorRED".
				out.print ("<input type=\"radio\" name=\""+name+"\" value=\""+val+"\" id=\""+StringEscapeUtils.escapeHtml(id)+val+"\"");
				// Both checks compare exact constant names: checked marks the constant equal to
				// value, and data-default="1" marks the one equal to defaultValue.
				if(val.equals(value)) out.print(" checked");
				if(val.equals(defaultValue)) out.print(" data-default=\"1\"");

				out.print (">");
				out.print (text);
				out.print ("</label>");
				if(vertical) out.print ("</div>");
			}
			
			out.print ("</div>");
		}
		
		} catch (Exception e) { 
			log.error ("Error on Radio Enum Tag.", e);
			try {
				out.println (e.getMessage());
			} catch (Exception e1) { }
		}
			
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		ValueStack stack = TagUtils.getStack (pageContext);
		Integer gVersion = (Integer)stack.findValue("configuration.graphicVersion", Integer.class);
		boolean newGraphic = gVersion != null && gVersion.intValue() == 2;
		// This reads the setting again and must agree with doStartTag, since only the legacy mode
		// started the parent tag.
		if(!newGraphic)
			return super.doEndTag();
		else 
			return EVAL_PAGE;
	}	  
	
	public Component getBean(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
		Radio radio = new Radio(stack, req, res);
		if(vertical) {
			radio.addParameter("afterHtml", "<BR>");
		}
		return radio;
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

	public void setName(String name) {
		super.setName(name);
		this.name = name;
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
	
    /**
     * Stores the attribute only in dmap. Unlike setLabel, setValue and setId, it does not pass the
     * attribute to the parent.
     */
    public void setDynamicAttribute(String uri, String name, Object val)
    {
        this.dmap.put(name, val);
    }

	/**
	 * Label, value and id are kept both in the parent, for the legacy mode, and locally, for the
	 * version 2 mode.
	 */
	public void setLabel(String label) {
		super.setLabel(label);
		this.label = label;
	}

	public void setValue(String value) {
		super.setValue(value);
		this.value = value;
	}

	public void setId(String id) {
		super.setId(id);
		this.id = id;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
