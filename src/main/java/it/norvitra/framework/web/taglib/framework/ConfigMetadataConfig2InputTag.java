/*
 * Renders an editable form field for one configuration value, with the widget chosen by the type
 * of a configuration metadata object. doStartTag resolves that metadata from the Struts value
 * stack using the metadata expression. It then expands %{...} expressions in name and id, and
 * reads the current value from the stack using the expanded name. Boolean gets a true/false radio
 * pair, Date, DateTime and Time delegate to a datetime picker tag followed by an init script, and
 * SysAttribute delegates to an attribute input tag. Every other type becomes a text input from
 * createBaseInput, plus type-specific data attributes. The tag body is always skipped.
 */
package it.norvitra.framework.web.taglib.framework;

import com.opensymphony.xwork2.util.TextParseUtil;
import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.model.ConfigMetadata;
import it.norvitra.framework.web.taglib.Attribute2InputTag;
import it.norvitra.framework.web.taglib.BootstrapDatetimePickerTag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts2.views.jsp.TagUtils;

public class ConfigMetadataConfig2InputTag extends TagSupport {
	private static final long serialVersionUID = -6995442262603050007L;

	String id;
	String name;
	String metadata;
	boolean required;
	String cssClass = "form-control";
	String cssStyle = "";
	
	@Override
	public int doStartTag() throws JspException {
		ValueStack stack = TagUtils.getStack(pageContext);
		ConfigMetadata configMetadata = null;
		// Both a blank expression and one that resolves to null abort rendering with a
		// JspException; in the blank case the message shows the empty or null name.
		if (StringUtils.isNotEmpty(metadata)) {
			configMetadata = (ConfigMetadata) stack.findValue(metadata);
			if (configMetadata == null) {
				throw new JspException("Value not found in stack with name " + metadata);
			}
		} else {
			throw new JspException("Value not found in stack with name " + metadata);
		}
		
		// The expanded name and id overwrite the tag's fields, so the value lookup below and both
		// helper methods see the translated strings.
		name = TextParseUtil.translateVariables('%',name, stack);
		id = TextParseUtil.translateVariables('%',id, stack);
		
		// The value found under name must be a String or the cast fails; a blank name or a missing
		// value becomes "", which renders as an empty text field or as the False radio checked.
		String config = null;
		if (StringUtils.isNotEmpty(name)) {
			config = (String) stack.findValue(name);
		}
		if (config == null) {
			config = "";
		}
	
		try {
			String type = configMetadata.getType();
			JspWriter out = pageContext.getOut();
			if ("Boolean".equals(type)) {
				//radio button
				StringBuilder sb = new StringBuilder();
				sb.append("<div class=\"radio-control");
				// The default class is replaced by radio-control rather than added to it; only a
				// custom class is appended, so cssClass "wide" yields class="radio-control wide".
				if (!"form-control".equals(cssClass)) {
					sb.append(" ").append(cssClass);
				}
				sb.append("\" id=\"").append(id).append("\"");
				if (StringUtils.isNotBlank(cssStyle)) {
					sb.append(" style=\"").append(cssStyle).append("\"");
				}
				sb.append(">");
				// parseBoolean is true only for "true" in any letter case, so "", "1" or "yes" all
				// check the False option.
				boolean val = Boolean.parseBoolean(config);
				sb.append("<label class=\"radio radio-inline\"><input type=\"radio\" value=\"true\" name=\"").append(name).append("\"");
				if (val) {
					sb.append(" checked");
				}
				sb.append(">True</label>");
				sb.append("<label class=\"radio radio-inline\"><input type=\"radio\" value=\"false\" name=\"").append(name).append("\"");
				if (!val) {
					sb.append(" checked");
				}
				sb.append(">False</label>");
				sb.append("</div>");
				out.print(sb.toString());
			} else if ("Date".equals(type)) {
				createDateTimePicker(out, config, true, false);
			} else if ("DateTime".equals(type)) {
				createDateTimePicker(out, config, true, true);
			} else if ("Time".equals(type)) {
				createDateTimePicker(out, config, false, true);
			} else if ("Integer".equals(type)) {
				StringBuilder sb = createBaseInput(config);
				sb.append(" data-number=\"1\" >");
				out.print(sb.toString());				
			} else if ("Decimal".equals(type)) {
				StringBuilder sb = createBaseInput(config);
				sb.append(" data-number=\"1\" data-separator=\".\" >");
				out.print(sb.toString());			
			} else if ("Email".equals(type)) {
				StringBuilder sb = createBaseInput(config);
				sb.append(" data-email=\"1\">");
				out.print(sb.toString());								
			} else if ("SysAttribute".equals(type)) {
				// The nested tag gets this tag's pageContext before doStartTag, so its markup goes
				// to the same output; required is passed as a dynamic attribute only when true.
				Attribute2InputTag attributeTag = new Attribute2InputTag();
				attributeTag.setType(configMetadata.getTypeDomain());
				attributeTag.setName(name);
				attributeTag.setOnlyActive("true");
				if (required) {
					attributeTag.setDynamicAttribute("", "required", required);
				}
				attributeTag.setCssClass(cssClass);
				attributeTag.setPageContext(pageContext);
				attributeTag.doStartTag();
				attributeTag.doEndTag();
			} else {
				StringBuilder sb = createBaseInput(config);
				sb.append(">");
				out.print(sb.toString());				
			}
		
		} catch (IOException e) {
			throw new JspException("Unexpected IO exception", e);
		}

		return SKIP_BODY;
	}
	
	/**
	 * Returns an unterminated input tag so each caller can append its own data attributes before
	 * closing it with '>'; only the value is HTML-escaped, and required is added as a bare boolean
	 * attribute.
	 */
	private StringBuilder createBaseInput(String value) {
		StringBuilder sb = new StringBuilder();
		sb.append("<input type=\"text\" name=\"").append(name).append("\" id=\"").append(id).append("\" value=\"").append(StringEscapeUtils.escapeHtml(value)).
			append("\" class=\"").append(cssClass).append("\" style=\"").append(cssStyle).append("\" ");
		if (required) {
			sb.append("required");
		}
		return sb;
	}
	
	private void createDateTimePicker(JspWriter out, String config, boolean pickDate, boolean pickTime) throws JspException, IOException {
		BootstrapDatetimePickerTag dt = new BootstrapDatetimePickerTag();
		// The pattern is built from the two flags: Date gives "DD/MM/YYYY", Time gives "HH:mm:ss",
		// DateTime gives "DD/MM/YYYY HH:mm:ss" with a single space between them.
		String dateFmt = "";
		if (pickDate) {
			dateFmt += "DD/MM/YYYY";
			if(pickTime) {
				dateFmt += " ";
			}
		}
		if (pickTime) {
			dateFmt += "HH:mm:ss";
		}
		dt.setDate(dateFmt);
		dt.setId(id);
		// The group id must stay id + "DT", because the script printed below selects '#' + id +
		// "DT" to initialise the picker on that element.
		dt.setGroupId(id+"DT");
		dt.setName(name);
		dt.setValue(config);
		dt.setRequired(required);
		
		dt.setPageContext(pageContext);
		dt.doStartTag();
		dt.doEndTag();
		// Printed after the nested tag finishes, so the script follows the picker markup; the
		// pickTime and pickDate flags repeat the ones used to build the format.
		out.print("<script type=\"text/javascript\">$(function(){$('#" + id + "DT').datetimepicker("
				+ "{language:'it',pickTime: " + pickTime + ",pickDate:" + pickDate + "});});</script>"); 
	}

	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMetadata() {
		return metadata;
	}

	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getCssStyle() {
		return cssStyle;
	}

	public void setCssStyle(String cssStyle) {
		this.cssStyle = cssStyle;
	}
}
