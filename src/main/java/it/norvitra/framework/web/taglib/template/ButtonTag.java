/*
 * Builds one input of type button from its tag attributes and prints it between the beginButton
 * and endButton markup of TemplateTagUtils, which receive the theme of the "helper" object found
 * on the value stack. Each attribute is written only when set, with its value HTML-escaped, and
 * the getters return what the setters stored.
 */
package it.norvitra.framework.web.taglib.template;

import com.opensymphony.xwork2.util.ValueStack;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts2.views.jsp.TagUtils;

/**
 * Writes an HTML button. The text is the label translated through getText (the label itself when
 * no translation exists), or the value when no label is given. Inside a "quixext" template table
 * the button goes into the table's button row; a standard button is written alone, outside that
 * row.
 */
public class ButtonTag extends TagSupport {

	private static final long serialVersionUID = -3606954420519478913L;

	/**
	 * Every string attribute starts as null, which means its HTML attribute is left out.
	 */
	private String accesskey;
	/**
	 * Written as the class attribute, since class cannot be a Java field name.
	 */
	private String clazz;
	private String dir;
	private String label;
	private String lang;
	private String name;
	private String onblur;
	private String onclick;
	private String ondblclick;
	private String onfocus;
	private String onhelp;
	private String onkeydown;
	private String onkeypress;
	private String onkeyup;
	private String onmousedown;
	private String onmousemove;
	private String onmouseout;
	private String onmouseover;
	private String onmouseup;
	private String style;
	private String title;
	private String value;
	private boolean disabled;
	/**
	 * When true the theme stays null even if a helper is on the value stack.
	 */
	private boolean standard;
	/**
	 * 0 means no tabindex, so an explicit tabindex of 0 is not written either.
	 */
	private int tabindex;

	/**
	 * The whole markup is built in memory and printed once; only the print can throw IOException,
	 * which becomes a JspException.
	 */
	@Override
	public int doStartTag() throws JspException {
		ValueStack stack = TagUtils.getStack(pageContext);
		// Stays null when no helper is on the stack or standard is set, and beginButton and
		// endButton receive that null.
		String theme = null;
		QuixExtTemplateHelper helper = (QuixExtTemplateHelper) stack.findValue("helper");
		if (helper != null && !standard) {
			theme = helper.getTheme();
		}

		// With no label, or an empty one, the text is value, which may be null.
		String text = value;
		if (StringUtils.isNotEmpty(label)) {
			// An empty translation, or one starting with "???", falls back to the label:
			// "btn.save" translated as "Save" gives value="Save", with no translation
			// value="btn.save".
			String translated = stack.findString("getText('" + label + "')");
			text = (translated == null || translated.equals("") || translated.startsWith("???")) ? label : translated;
		}

		StringBuilder sb = new StringBuilder();
		sb.append(TemplateTagUtils.beginButton(theme, stack));
		sb.append("<input type=\"button\"");
		appendAttribute(sb, "name", name);
		appendAttribute(sb, "id", id);
		appendAttribute(sb, "class", clazz);
		appendAttribute(sb, "style", style);
		appendAttribute(sb, "title", title);
		appendAttribute(sb, "lang", lang);
		appendAttribute(sb, "dir", dir);
		appendAttribute(sb, "accesskey", accesskey);
		if (tabindex != 0) {
			appendAttribute(sb, "tabindex", String.valueOf(tabindex));
		}
		if (disabled) {
			sb.append(" disabled=\"disabled\"");
		}
		// The two arrays are parallel: events[i] names the attribute for handlers[i], so a new
		// event must be added to both at the same index.
		String[] events = { "onblur", "onclick", "ondblclick", "onfocus", "onhelp", "onkeydown", "onkeypress", "onkeyup", "onmousedown", "onmousemove", "onmouseout", "onmouseover", "onmouseup" };
		String[] handlers = { onblur, onclick, ondblclick, onfocus, onhelp, onkeydown, onkeypress, onkeyup, onmousedown, onmousemove, onmouseout, onmouseover, onmouseup };
		for (int i = 0; i < events.length; i++) {
			appendAttribute(sb, events[i], handlers[i]);
		}
		// defaultString turns a null text into "", so unlike the other attributes value="" is
		// always written.
		appendAttribute(sb, "value", StringUtils.defaultString(text));
		sb.append(" />");
		sb.append(TemplateTagUtils.endButton(theme, stack));

		try {
			pageContext.getOut().print(sb.toString());
		}
		catch (IOException e) {
			throw new JspException("Unexpected IO exception", e);
		}
		return SKIP_BODY;
	}

	/**
	 * Only null is skipped; an empty string is still written as attribute="".
	 */
	private static void appendAttribute(StringBuilder sb, String attribute, String value) {
		if (value != null) {
			sb.append(" ").append(attribute).append("=\"").append(StringEscapeUtils.escapeHtml(value)).append("\"");
		}
	}

	public String getAccesskey() {
		return accesskey;
	}

	public void setAccesskey(String accesskey) {
		this.accesskey = accesskey;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	/**
	 * When true, doStartTag writes disabled="disabled".
	 */
	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOnblur() {
		return onblur;
	}

	public void setOnblur(String onblur) {
		this.onblur = onblur;
	}

	public String getOnclick() {
		return onclick;
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	public String getOndblclick() {
		return ondblclick;
	}

	public void setOndblclick(String ondblclick) {
		this.ondblclick = ondblclick;
	}

	public String getOnfocus() {
		return onfocus;
	}

	public void setOnfocus(String onfocus) {
		this.onfocus = onfocus;
	}

	public String getOnhelp() {
		return onhelp;
	}

	public void setOnhelp(String onhelp) {
		this.onhelp = onhelp;
	}

	public String getOnkeydown() {
		return onkeydown;
	}

	public void setOnkeydown(String onkeydown) {
		this.onkeydown = onkeydown;
	}

	public String getOnkeypress() {
		return onkeypress;
	}

	public void setOnkeypress(String onkeypress) {
		this.onkeypress = onkeypress;
	}

	public String getOnkeyup() {
		return onkeyup;
	}

	public void setOnkeyup(String onkeyup) {
		this.onkeyup = onkeyup;
	}

	public String getOnmousedown() {
		return onmousedown;
	}

	public void setOnmousedown(String onmousedown) {
		this.onmousedown = onmousedown;
	}

	public String getOnmousemove() {
		return onmousemove;
	}

	public void setOnmousemove(String onmousemove) {
		this.onmousemove = onmousemove;
	}

	public String getOnmouseout() {
		return onmouseout;
	}

	public void setOnmouseout(String onmouseout) {
		this.onmouseout = onmouseout;
	}

	public String getOnmouseover() {
		return onmouseover;
	}

	public void setOnmouseover(String onmouseover) {
		this.onmouseover = onmouseover;
	}

	public String getOnmouseup() {
		return onmouseup;
	}

	public void setOnmouseup(String onmouseup) {
		this.onmouseup = onmouseup;
	}

	public boolean isStandard() {
		return standard;
	}

	public void setStandard(boolean standard) {
		this.standard = standard;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public int getTabindex() {
		return tabindex;
	}

	/**
	 * Any value other than 0 is written as given, negative ones included.
	 */
	public void setTabindex(int tabindex) {
		this.tabindex = tabindex;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Used as the button text only when label is null or empty.
	 */
	public void setValue(String value) {
		this.value = value;
	}
}
