/*
 * Renders one checkbox per attribute of a given type, for use in a JSP page, and checks those
 * whose code appears in the comma-separated value of the named property. The attributes come from
 * the inherited getAttributeByType. Label and field wrappers come from TemplateTagUtils, using the
 * template helper found on the value stack. After rendering, cssClass, onClick, onChange and id
 * are reset to their defaults. name, theme and label keep their resolved values; label is
 * overwritten with its translated text.
 */
package it.norvitra.framework.web.taglib.framework;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.model.AttributeView;
import it.norvitra.framework.web.taglib.template.QuixExtTemplateHelper;
import it.norvitra.framework.web.taglib.template.TemplateTagUtils;
import it.norvitra.framework.web.util.TaglibSecurity;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.util.TextProviderHelper;
import org.apache.struts2.views.jsp.TagUtils;

public class AttributeDisplayCheckboxsTag extends AttributeAbstractTag {
	
	private static final long serialVersionUID = 8997041358340738160L;

	private static Log log = LogFactory
			.getLog(AttributeDisplayCheckboxsTag.class);

	protected String name;
	protected String theme;
	protected String onlyActive;
	protected String label;
	protected String type;
	private String cssClass = "textInput";
	private String onClick = "";
	private String onChange = "";
	private String id = "";
	private String disabled = "false";
	
	// if the value of $alignment is "vertical", the elements are placed in a vertical line.
	// otherwise they are placed in an horizontal line.
	private String alignment = "horizontal";
	
	/**
     * Default constructor
     */
    public AttributeDisplayCheckboxsTag() {
    }
    
	/**
	 * A null name throws before the try block. Errors from the lookup or output are logged, and
	 * the reset of the four fields still runs.
	 */
	@Override
	public int doStartTag() {		
		JspWriter out = pageContext.getOut();
		
		ValueStack stack= TagUtils.getStack(pageContext);
		QuixExtTemplateHelper t = (QuixExtTemplateHelper)stack.findValue("helper");
        
        // An explicit theme wins. Otherwise the helper's theme is used, and "base" is used when
        // there is no helper.
        if(theme==null&&t==null){
        	setTheme("base");
        } else if(theme==null){
        	setTheme(t.getTheme());
        }
		
		String code = "";
		// The wrappers are removed in order. For example, "%{#sel}" becomes "#sel" and then "sel",
		// and "sel" is both the expression read for the checked codes and the posted input name.
		if(name.startsWith("%{") && name.endsWith("}")) {
			name=name.substring(2, name.length()-1);
		}
		
		if(name.startsWith("#")) {
			name=name.substring(1, name.length());
		}
		
		code = (String)stack.findValue(name,String.class);

		try {
			// Only the exact string "false" includes inactive attributes; null or any other value
			// keeps the filter on.
			boolean onlyActiveFlag = true;
			if ("false".equals(onlyActive)) {
				onlyActiveFlag = false;
			}
			/*
			 * Get the attribute with a determined type and add them to a list
			 */
			List<AttributeView> attributeList = getAttributeByType(type, name, onlyActiveFlag);
			// A null list prints nothing at all, not even the label.
			if (attributeList != null) {
				if (StringUtils.isNotEmpty(label)) {
					label = stack.findString("getText('" + label + "')");
					out.print(TemplateTagUtils.label(stack, 1, label, false));
					out.print(TemplateTagUtils.beginField(stack, 1));
				}
				for (AttributeView attribute : attributeList) {
					out.print("<input type=\"checkbox\" name=\"" + StringEscapeUtils.escapeHtml(name) + "\" value=\"" + StringEscapeUtils.escapeHtml(attribute.getCode())
							+ "\" class=\"" + StringEscapeUtils.escapeHtml(cssClass) + "\" ");
					if (StringUtils.isNotEmpty(onClick)) {
						out.print("onClick=\"" + StringEscapeUtils.escapeHtml(onClick) + "\" ");
					}
					if (StringUtils.isNotEmpty(onChange)) {
						out.print("onChange=\"" + StringEscapeUtils.escapeHtml(onChange) + "\" ");
					}
					if (StringUtils.isNotEmpty(disabled) && "true".equals(disabled)) {
						out.print("disabled=\"true\" ");
					}
					if (StringUtils.isNotEmpty(id)) {
						// Suffixing the code keeps ids unique per box; id "opt" with code "A1"
						// gives "opt_A1".
						out.print("id=\"" + StringEscapeUtils.escapeHtml(id + "_" + attribute.getCode()) + "\" ");
					}
					// Checked is an exact match against the comma-separated stored value: "A1,B2"
					// checks "A1" and "B2" only.
					if(code != null && containsCode(code, attribute.getCode())) {
						out.print("checked=\"checked\" ");
					}

					out.print(">"+StringEscapeUtils.escapeHtml(attribute.getDescription()));
					// Inactive attributes get a clickable orange marker. Its deletion text is
					// escaped for JavaScript first and then for HTML, because it sits in a JS
					// string inside an attribute.
					if(!attribute.isActiveFlag()) {
						String title_alt = stack.findString("getText('ballOrange.titleAlt')");
						List<Object> args = new ArrayList<Object>();
						args.add(attribute);
						String deletion_info = TextProviderHelper.getText("attribute.deletionInfo", "attribute.deletionInfo",args,stack); 
						out.print("&nbsp;<img onclick=\"alert('"+StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(deletion_info))+"');\" style=\"cursor: pointer;\" border=\"0\" alt=\"" 
								+ StringEscapeUtils.escapeHtml(title_alt)+"\" title=\"" + StringEscapeUtils.escapeHtml(title_alt)+"\" src=\"" + TaglibSecurity.validateAttributeUrl(((HttpServletRequest) pageContext.getRequest()).getContextPath())
								+ "/images/ball_orange.png\"/>");
					}
					// Any alignment other than these two values prints no separator between boxes.
					if (alignment.equals("vertical")) {
						out.print("<br />");
					} else if (alignment.equals("horizontal")) {
						out.print("&nbsp;");
					}
				}
				out.print(TemplateTagUtils.endField(stack));
			}
		} catch (Exception e) {
			log.error("Error getting a list of attributes with type " + type, e);
		}
		// the attribute are reset for another use
		cssClass = "textInput";
		onClick = "";
		onChange = "";
		id = "";
		return (EVAL_BODY_INCLUDE);
	}

	/**
	 * StringUtils.split drops empty tokens and each part is trimmed, so "A1, B2" or "A1,,B2" both
	 * match "B2". A partial code such as "A" does not match "A1".
	 */
	private static boolean containsCode(String code, String attributeCode) {
		for (String part : StringUtils.split(code, ',')) {
			if (part.trim().equals(attributeCode)) {
				return true;
			}
		}
		return false;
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

	public String getOnlyActive() {
		return onlyActive;
	}

	public void setOnlyActive(String onlyActive) {
		this.onlyActive = onlyActive;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getOnClick() {
		return onClick;
	}

	public void setOnClick(String onClick) {
		this.onClick = onClick;
	}

	public String getOnChange() {
		return onChange;
	}

	public void setOnChange(String onChange) {
		this.onChange = onChange;
	}

	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getDisabled() {
		return disabled;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	public String getAlignment() {
		return alignment;
	}

	public void setAlignment(String alignment) {
		this.alignment = alignment;
	}
}
