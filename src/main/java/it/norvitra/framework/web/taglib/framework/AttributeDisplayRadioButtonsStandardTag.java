/*
 * Renders a group of radio buttons, one per attribute of a given type, for use in a JSP page, and
 * checks the one whose code equals the current value of the named property. doStartTag first fixes
 * the theme from the helper on the value stack. It then rewrites the name and id fields into their
 * resolved forms and loads the attributes through the inherited getAttributeByType. It prints a
 * translated label, the inputs and the field close through TemplateTagUtils. Afterwards cssClass,
 * onClick, onChange and id are reset to defaults for reuse of the instance.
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

public class AttributeDisplayRadioButtonsStandardTag extends	AttributeAbstractTag {

	private static final long serialVersionUID = 8997041358340738160L;

	private static Log log = LogFactory.getLog(AttributeDisplayRadioButtonsTag.class);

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
	private String alignment = "horizontal";

	/**
	 * Default constructor
	 */
	public AttributeDisplayRadioButtonsStandardTag() {
	}

	@Override
	public int doStartTag() {
		JspWriter out = pageContext.getOut();

		ValueStack stack = TagUtils.getStack(pageContext);
		QuixExtTemplateHelper t =
			(QuixExtTemplateHelper) stack.findValue("helper");

		// An explicit theme wins. Otherwise the helper's theme is used, and "base" is used when
		// there is no helper.
		if (theme == null && t == null) {
			setTheme("base");
		} else if (theme == null) {
			setTheme(t.getTheme());
		}		

		String code = "";
		// A fully wrapped "%{expr}" just loses its wrapper and is later used as the expression
		// itself.
		if (name.startsWith("%{") && name.endsWith("}")) {
			name = name.substring(2, name.length() - 1);
		} else if (name.contains("%{")) {
			// an expression embedded in the name is evaluated and replaced by its value
			int beginIndex = name.indexOf("%");
			int endIndex = name.indexOf("}");
			String stringToDecode = name.substring(beginIndex + 2, endIndex);
			stringToDecode = (String) stack.findValue(stringToDecode, String.class);
			name = name.substring(0, beginIndex).concat(stringToDecode).concat(name.substring(endIndex + 1));
		}

		if (name.startsWith("#")) {
			name = name.substring(1, name.length());
		}
		
		// A quoted name is a string literal expression. For example, "'field'" evaluates to field,
		// which is then read again for the checked code.
		if(name.startsWith("'")) {
			name = (String)stack.findValue(name,String.class);
		}

		code = (String) stack.findValue(name, String.class);

		// Only a wrapped id is evaluated; a plain id is printed as written. The "" default keeps
		// startsWith from failing when no id is set.
		if(id.startsWith("%{") && id.endsWith("}")) {
			id = id.substring(2, id.length()-1);

			id = (String)stack.findValue(id, String.class);
		}

		try {
			// Only the exact string "false" includes inactive attributes.
			boolean onlyActiveFlag = true;
			if("false".equals(onlyActive)) {
				onlyActiveFlag = false;
			}
			/*
			 * Get the attribute with a determined type and add them to a list
			 */
			List<AttributeView> attributeList = getAttributeByType(type, name, onlyActiveFlag);
			// A null list skips all output. Unlike the checkbox tag, the label is always
			// translated and printed, even when none was given.
			if(attributeList!=null){
				label=stack.findString("getText('" + label + "')");
				out.print(TemplateTagUtils.label(stack, 1, label,false));
				out.print(TemplateTagUtils.beginField(stack, 1));
				for (AttributeView attribute : attributeList) {
					out.print("<input type=\"radio\" name=\"" + StringEscapeUtils.escapeHtml(name)
						+ "\" value=\"" + StringEscapeUtils.escapeHtml(attribute.getCode())
						+ "\" class=\"" + StringEscapeUtils.escapeHtml(cssClass) + "\" ");
					if (StringUtils.isNotEmpty(onClick)) {
						out.print("onClick=\"" + StringEscapeUtils.escapeHtml(onClick) + "\" ");
					}
					if (StringUtils.isNotEmpty(onChange)) {
						out.print("onChange=\"" + StringEscapeUtils.escapeHtml(onChange) + "\" ");
					}
					if (StringUtils.isNotEmpty(disabled) && "true".equals(disabled)){
						out.print("disabled=\"true\" ");
					}
					if(StringUtils.isNotEmpty(id)){
						// Suffixing the code gives each radio its own id within the shared name,
						// e.g. "r_A1".
						out.print("id=\"" + StringEscapeUtils.escapeHtml(id + "_" + attribute.getCode()) + "\" ");	
					}
					// A single exact match: a null code checks nothing, and at most codes equal to
					// it are checked.
					if(attribute.getCode().equals(code)){
						out.print("checked=\"checked\" ");
					}
					out.print(">"
						+ StringEscapeUtils.escapeHtml(attribute
							.getDescription()));
					// Inactive attributes get a clickable orange marker. Its deletion text is
					// escaped for JavaScript and then for HTML, because it sits in a JS string
					// inside an attribute.
					if(!attribute.isActiveFlag()){
						String title_alt = stack.findString(
							"getText('ballOrange.titleAlt')");
						List<Object> args = new ArrayList<Object>();
						args.add(attribute);
						String deletion_info =
							TextProviderHelper.getText(
								"attribute.deletionInfo",
								"attribute.deletionInfo",args,stack);
						out.print("&nbsp;<img onclick=\"alert('"+StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(deletion_info))+"');\" "
								+ "style=\"cursor: pointer;\" border=\"0\" "
								+ "alt=\"" + StringEscapeUtils.escapeHtml(title_alt)+"\" title=\"" + StringEscapeUtils.escapeHtml(title_alt)+"\" src=\"" 
								+ TaglibSecurity.validateAttributeUrl(((HttpServletRequest) pageContext.getRequest()).getContextPath())
								+ "/images/ball_orange.png\"/>");
					}
					// Any alignment other than these two values prints no separator between
					// buttons.
					if (alignment.equals("vertical")) {
						out.print("<br />");
					} else if (alignment.equals("horizontal")) {
						out.print("&nbsp;");
					}
				}
				out.print(TemplateTagUtils.endField(stack));
			}
		} catch (Exception e) {
			log.error("Error getting a list of attributes with type " + type,
				e);
		}

		// the attribute are reset for another use
		cssClass = "textInput";
		onClick = "";
		onChange = "";
		id = "";

		return (EVAL_BODY_INCLUDE);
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
