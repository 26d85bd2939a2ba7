/*
 * Reads the current code from the Struts value stack under name, loads the attributes of type
 * through the inherited getAttributeByType, and prints one select between the template's
 * beginField and endField markup, followed by the field's errors. Option values, option texts and
 * dynamic attribute values are HTML-escaped, while dynamic attribute names are written as given.
 * Inactive attributes get a shaded background; with onlyActive set they are dropped unless
 * selected.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.model.AttributeView;
import it.norvitra.framework.web.taglib.framework.AttributeAbstractTag;
import it.norvitra.framework.web.taglib.template.TemplateTagUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.DynamicAttributes;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts2.views.jsp.TagUtils;

/**
 * Renders a select of the attributes of one type, with the option whose code is the value found
 * on the value stack under name selected. The first option is empty, so a "required" select must
 * be chosen. Extra tag attributes are copied onto the select element.
 */
public class Attribute2InputTag extends AttributeAbstractTag implements DynamicAttributes {

	private static final long serialVersionUID = 5409273850412765711L;

	/**
	 * LinkedHashMap keeps the attributes in the order the container set them, so they appear in
	 * that order on the select; setting the same name twice keeps its first position with the last
	 * value.
	 */
	private Map<String, Object> dynamicAttributes = new LinkedHashMap<String, Object>();

	private String name;
	private String type;
	private String onlyActive;
	private String cssClass = "textInput";

	/**
	 * The namespace uri is ignored, so attributes with the same local name in different namespaces
	 * overwrite each other.
	 */
	public void setDynamicAttribute(String uri, String localName, Object value) {
		dynamicAttributes.put(localName, value);
	}

	@Override
	public int doStartTag() throws JspException {
		ValueStack stack = TagUtils.getStack(pageContext);
		// Null when nothing is found under name; then no option is selected, since selected needs
		// a non-null code equal to it.
		String code = (String) stack.findValue(name, String.class);
		try {
			// With onlyActive "true" the inactive attributes are left out, except the one
			// already selected, so that a stored value is never lost.
			boolean active = "true".equalsIgnoreCase(onlyActive);
			List<AttributeView> attributes = getAttributeByType(type, name, false);

			JspWriter out = pageContext.getOut();
			StringBuilder sb = new StringBuilder();
			sb.append(TemplateTagUtils.beginField(stack, 1));
			// The element id falls back to name when no id is set on the tag.
			sb.append("<select name=\"").append(StringEscapeUtils.escapeHtml(name)).append("\" id=\"").append(StringEscapeUtils.escapeHtml(StringUtils.defaultString(id, name))).append("\"");
			if (StringUtils.isNotEmpty(cssClass)) {
				sb.append(" class=\"").append(StringEscapeUtils.escapeHtml(cssClass)).append("\"");
			}
			for (Map.Entry<String, Object> attr : dynamicAttributes.entrySet()) {
				sb.append(" ").append(attr.getKey()).append("=\"").append(StringEscapeUtils.escapeHtml(String.valueOf(attr.getValue()))).append("\"");
			}
			sb.append(">");
			sb.append("<option value=\"\"></option>");
			if (attributes != null) {
				for (AttributeView attribute : attributes) {
					// Example: code "B", onlyActive "true", A active, B and C inactive: A is
					// written, B is written shaded and selected, C is skipped.
					boolean selected = attribute.getCode() != null && attribute.getCode().equals(code);
					if (active && !attribute.isActiveFlag() && !selected) {
						continue;
					}
					sb.append("<option value=\"").append(StringEscapeUtils.escapeHtml(attribute.getCode())).append("\"");
					if (!attribute.isActiveFlag()) {
						sb.append(" style=\"background-color:#FFE100;\"");
					}
					if (selected) {
						sb.append(" selected=\"selected\"");
					}
					sb.append(">").append(StringEscapeUtils.escapeHtml(attribute.getDescription())).append("</option>");
				}
			}
			sb.append("</select>");
			sb.append(TemplateTagUtils.getErrors(stack, name));
			sb.append(TemplateTagUtils.endField(stack));
			out.print(sb.toString());
		}
		catch (IOException e) {
			throw new JspException("Unexpected IO exception", e);
		}
		catch (Exception e) {
			throw new JspException("Error rendering the attributes of type " + type, e);
		}
		return SKIP_BODY;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setOnlyActive(String onlyActive) {
		this.onlyActive = onlyActive;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}
}
