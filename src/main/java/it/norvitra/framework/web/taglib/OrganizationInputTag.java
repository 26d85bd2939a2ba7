/*
 * Renders a form field for choosing an organization code from the list given by
 * OrganizationManager, and picks the widget by list size. An empty or null list gives a text
 * input. Exactly one organization with no blank option gives its name plus a hidden input. Any
 * other case gives a select. The field name and current value are resolved on the Struts value
 * stack, and a saved value that matches no organization is still shown with an error icon.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.commons.manager.OrganizationManager;
import it.norvitra.commons.model.SysOrganization;
import it.norvitra.framework.web.util.TaglibSecurity;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts2.views.jsp.TagUtils;

public class OrganizationInputTag extends TagSupport {

	private static final long serialVersionUID = 1499684737930053982L;

	/**
	 * Request parameter name. A %{expr} form is evaluated in doStartTag, and when value is empty
	 * the name is also the expression for the current value.
	 */
	private String htmlName;
	/**
	 * Expression for the current value. Empty means use htmlName, %{expr} is evaluated directly,
	 * and other text goes through getValueByStack, so a literal "ORG1" stays "ORG1" when the stack
	 * gives nothing.
	 */
	private String value = "";
	private String styleclass = "";
	private String style = "";
	/**
	 * When true, a single organization still gets a select, and an option built from blankValue
	 * and blankDescription comes first. It has no effect on an empty list.
	 */
	private boolean addBlankOption = false;
	private String blankValue = "";
	private String blankDescription = "";
	private String onChange = "";
	private String styleId="";


	public int doStartTag () throws JspException {
		ValueStack stack = TagUtils.getStack (pageContext);
		JspWriter out = pageContext.getOut();
		SysOrganization sysOrganization = null;
		if(value==null) value="";

		// This runs before value resolution, so an empty value looks up the resolved htmlName.
		if (StringUtils.isNotEmpty(htmlName) && htmlName.startsWith("%{") && htmlName.endsWith("}")) {
			// Strips the wrapper, so "%{form.org}" becomes "form.org", which is then evaluated. If
			// the evaluation yields nothing, "form.org" itself becomes the name.
			htmlName = htmlName.substring(2, htmlName.length()-1);
			htmlName = getValueByStack(htmlName);
		}

		String htmlValue = "";

		if(value.equals("")) {
			htmlValue = (String)stack.findValue(htmlName,String.class);
		} else {
			if(value.startsWith("%{") && value.endsWith("}")) {
				value = value.substring(2,value.length()-1);
				htmlValue = (String)stack.findValue(value,String.class);
			} else {
				htmlValue = getValueByStack(value);	
			}
		}
		
		// Normalizing to empty lets the later equals and trim calls run without null checks.
		if(htmlValue==null) htmlValue="";

		if (styleId == null || styleId.equals("")) {
			styleId = htmlName;
		}
		
		
		try {
			Collection<SysOrganization> list = OrganizationManager.getInstance().getOrganizations ();
			// The three branches are exclusive by list size, and each only opens its tag. The
			// class, style and onChange attributes and the closing ">" below are appended to
			// whichever tag was opened.
			if (list == null || list.size() == 0) {
				out.print ("<input name=\"" + StringEscapeUtils.escapeHtml(this.htmlName) + "\" id=\""+StringEscapeUtils.escapeHtml(this.styleId)+"\" type=\"text\" value=\""+StringEscapeUtils.escapeHtml(htmlValue)+"\" ");
			}
			if (list != null && list.size () == 1 && ! addBlankOption) {
				sysOrganization = list.iterator ().next ();
				out.print(StringEscapeUtils.escapeHtml(sysOrganization.getName()));
				out.print ("<input name=\"" + StringEscapeUtils.escapeHtml(this.htmlName) + "\" id=\""+StringEscapeUtils.escapeHtml(this.styleId)+"\" type=\"hidden\"");
				out.print(" value=\"");
				
				// An empty current value defaults the hidden field to the only organization's
				// code, so a code is submitted in this case.
				if("".equals(htmlValue.trim()))
					out.print(StringEscapeUtils.escapeHtml(sysOrganization.getCode()));
				else
					out.print(StringEscapeUtils.escapeHtml(htmlValue));
					
				out.print("\" ");
			}
			if (list != null && (list.size () > 1 || (list.size () == 1 && addBlankOption))) {
				out.print (" <select name=\"" + StringEscapeUtils.escapeHtml(this.htmlName) + "\" id=\""+StringEscapeUtils.escapeHtml(this.styleId)+"\"");
			}
			if (! "".equals (styleclass)) {
				out.print (" class=\"" + styleclass + "\" ");
			}
			if (! "".equals (style)) {
				out.print (" style=\"" + style + "\" ");
			}
			if (! "".equals (onChange)) {
				out.print (" onChange=\"" + onChange + "\" ");
			}
			out.println (">");
			boolean foundSelected = false;
			// The list size check keeps the blank option out of the text-input case, and with
			// addBlankOption any non-empty list reaches the select branch.
			if (addBlankOption && list != null && list.size () > 0) {
				out.print ("<option value=\"" + blankValue + "\" >" + blankDescription + "</option>");
			}
			if (list != null && (list.size () > 1 || (list.size () == 1 && addBlankOption))) {
				for (Iterator iterator = list.iterator (); iterator.hasNext (); ) {
					sysOrganization = (SysOrganization)iterator.next ();
					out.print ("<option value=\"" + StringEscapeUtils.escapeHtml(sysOrganization.getCode()) + "\" ");
					// Matching is by exact code, so "ORG1" does not select "org1".
					if (htmlValue.equals (sysOrganization.getCode())) {
						out.print ("selected");
						foundSelected = true;
					}
					out.println (">" + StringEscapeUtils.escapeHtml(sysOrganization.getName ()) + "</option>");
				}

				// valore salvato non piu' presente fra le organizzazioni: lo si mostra evidenziato
				if (!foundSelected && !"".equals(htmlValue) && !"0".equals(htmlValue) && (!addBlankOption || !(htmlValue.equals(blankValue)))) {
					out.print ("<option value=\"" + StringEscapeUtils.escapeHtml(htmlValue) + "\" selected style=\"color: red;\" ");
					out.println (">" + StringEscapeUtils.escapeHtml(htmlValue) + "</option>");
				}
				
				out.println ("</select>");
				
				// Same condition as the red option above: empty, "0" and the blank value (when a
				// blank option exists) count as no selection. Otherwise an error icon follows the
				// select, and hovering it calls the page functions showMessagePopup and
				// hideMessagePopup.
				if (!foundSelected && !"".equals(htmlValue) && !"0".equals(htmlValue) && (!addBlankOption || !(htmlValue.equals(blankValue)))) {
					HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
					String message = "Il valore dell\'attributo salvato non &egrave; pi&ugrave; presente fra quelli attuali; Segnalare il problema all\'amministratore del sistema";
					out.print ("<img border=\"0\" src=\"" + TaglibSecurity.validateAttributeUrl(request.getContextPath()) + "/images/error.gif\" ");
					 out.print ("onMouseOver=\"javascript:showMessagePopup('");
				      out.print (StringEscapeUtils.escapeJavaScript(message) + "',event,'popupError','200','75');\" ");
				      out.println ("onMouseOut=\"javascript:hideMessagePopup();\">");
				}
				
			}
		} catch (IOException e) {
			e.printStackTrace ();
		}


		// Clears the name, id and blank option settings so that a reused handler instance does not
		// carry them into its next use.
		htmlName=null;
		styleId="";
		htmlValue="";
		addBlankOption=false;
		blankValue="";
		
		return EVAL_BODY_INCLUDE;
	}
	public String getStyleclass() {
		return styleclass;
	}


	public void setStyleclass(String styleclass) {
		this.styleclass = styleclass;
	}


	public String getHtmlName() {
		return htmlName;
	}


	public void setHtmlName(String fieldname) {
		this.htmlName = fieldname;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public boolean isAddBlankOption() {
		return addBlankOption;
	}
	public void setAddBlankOption(boolean addBlankOption) {
		this.addBlankOption = addBlankOption;
	}
	public String getBlankValue() {
		return blankValue;
	}
	public void setBlankValue(String blankValue) {
		this.blankValue = blankValue;
	}
	public String getOnChange() {
		return onChange;
	}
	public void setOnChange(String onchange) {
		this.onChange = onchange;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getBlankDescription() {
		return blankDescription;
	}
	public void setBlankDescription(String blankDescription) {
		this.blankDescription = blankDescription;
	}
	public String getStyleId() {
		return styleId;
	}
	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}

	/**
	 * Evaluates variable on the value stack and returns the result, or returns the variable text
	 * unchanged when the result is null or empty. For example, "orgField" with no such property
	 * returns "orgField".
	 */
	public String getValueByStack(String variable) {
		ValueStack stack = TagUtils.getStack (pageContext);
		String value = (String) stack.findValue(variable,String.class);
		if(StringUtils.isEmpty(value)) {
			return variable;
		}
		return value;
	}	
}
