/*
 * Writes, at the start of a JSP tag, an input for a field whose allowed values come from a group
 * of SysAttribute entries. An empty or missing group gives a free text input. One entry gives its
 * description plus a hidden input, or a text input with forceEdit. More entries give a select. The
 * field name, current value, element id, group, organization and language may be value-stack
 * expressions, and a current value that matches no entry is kept as an extra red option with a
 * warning icon.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.commons.manager.SysAttributeManager;
import it.norvitra.commons.manager.SysAttributeNotFoundException;
import it.norvitra.commons.model.SysAttribute;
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

/**
 * Tag di input selezionato da un elenco di sysAttribute 
 */
public class AttributeInputTag extends TagSupport {
	private static final long serialVersionUID = 1499684737930053982L;
	private String htmlName; // Nome del campo html
	private String attributeName; // Nome del raggruppamento
	private String organization = SysAttribute.DEFAULT_ORGANIZATION; // Organizzazione
	private String language = SysAttribute.DEFAULT_LANGUAGE; // Lingua
	/**
	 * Empty means the current value is read from the stack under htmlName; otherwise it is a
	 * %{...} expression or a plain name resolved through getValueByStack.
	 */
	private String value = ""; // valore di default (nel caso di select)
	private String styleclass = ""; // classe x il display
	private String style = ""; // stile x il display
	private String tabindex=""; // tabindex x la navigazione da tastiera
	/**
	 * Together with blankValue and blankDescription, this adds a leading empty option and forces a
	 * select even when the group has a single entry.
	 */
	private boolean addBlankOption = false;
	private String blankValue = "";
	private String blankDescription = "";
	private String onChange = "";
	private String styleId = "";
    /**
     * Affects only the single-entry case, making its input a visible text field instead of a
     * hidden one.
     */
    private boolean forceEdit = false;

	
	@Override
	public int doStartTag() throws JspException {
		ValueStack stack = TagUtils.getStack(pageContext);
		JspWriter out = pageContext.getOut();
		SysAttribute sysAttribute = null;
		
		// Recupero il valore del campo
		if (value==null)  {
			value="";		
		}
		// Recuperto dati dallo stack
		if(StringUtils.isNotEmpty(htmlName) && htmlName.startsWith("%{") && htmlName.endsWith("}")){
			htmlName = getValueByStack(htmlName.substring(2, htmlName.length()-1));
		}
		String htmlValue="";
		// Example: with value '' and htmlName 'order.status', order.status is read from the stack.
		// With value 'order.status', the same property is resolved, but the literal 'order.status'
		// is used when it yields nothing.
		if(value.equals("") ) {
			// Preso da stack
			htmlValue = (String)stack.findValue(htmlName , java.lang.String.class );
		}else{
			// Preso da stack oppure impostato
			if(value.startsWith("%{") && value.endsWith("}")){
				value = value.substring(2, value.length()-1);
				htmlValue = (String)stack.findValue(value , java.lang.String.class );
			} else {
				htmlValue = getValueByStack(value);
			}
		}
		// A missing value becomes '' so the comparisons below never see null.
		if(htmlValue == null){
			htmlValue = "";
		}
		if(styleId != null && !styleId.equals("")){
			if(styleId.startsWith("%{") && styleId.endsWith("}")){
				styleId = getValueByStack(styleId.substring(2, styleId.length()-1));
			}
		} else {
			// Without a styleId, the element id equals the resolved field name.
			styleId = htmlName;
		}

		try {
		// Recupero i valori del raggruppamento
		Collection<SysAttribute> list = null;
		try{
			// A not-found group leaves list null, which is handled like an empty group.
			list = SysAttributeManager.getInstance().getSysAttributeCollection(getValueByStack(attributeName), getValueByStack(organization), getValueByStack(language));
		}catch(SysAttributeNotFoundException e) {}
		
		// Se 0 elementi utilizzo il valore passato come input html
		if (list == null || list.size() == 0) {
			// Each of the three branches opens a tag without closing it. The optional class,
			// style, tabIndex and onChange attributes below attach to whichever element was
			// opened, and the single '>' closes it.
			out.print("<input name=\"" + htmlName + "\" id=\"" + styleId + "\" type=\"text\" value=\"" + StringEscapeUtils.escapeHtml(htmlValue) + "\" ");		
		}

		// Se 1 elemento utilizzo il valore relativo all'attributo
		if (list != null && list.size() == 1 && !addBlankOption) {
			sysAttribute = list.iterator().next();
			out.print(StringEscapeUtils.escapeHtml(sysAttribute.getValue()));
			String typeInput = (forceEdit)?"text":"hidden";
			out.print("<input name=\"" + htmlName + "\" id=\"" + styleId + "\" type=\"" + typeInput +"\"");
			out.print(" value=\"");
			// With no current value, the hidden input submits the entry's own code, so the only
			// entry is chosen by default.
			if ("".equals(htmlValue.trim())) {
				out.print(StringEscapeUtils.escapeHtml(sysAttribute.getCode()));
			} else {
				out.print(StringEscapeUtils.escapeHtml(htmlValue));
			}
			out.print("\" ");
		}
			
		// Se multipli valori
		if (list != null && (list.size() > 1 || (list.size() == 1 && addBlankOption))) {
			out.print(" <select name=\"" + htmlName + "\" id=\""+ styleId + "\"");
		}
			
		// aggiungo altri attributi opzionali
		if (!"".equals(styleclass)) {
			out.print(" class=\"" + styleclass + "\" "); 
		}
		if (!"".equals(style)) {
			out.print(" style=\"" + style + "\" "); 
		}
		if (!"".equals(tabindex)) {
			out.print(" tabIndex=\"" + tabindex + "\" "); 
		}
		if (!"".equals(onChange)) {
			out.print(" onChange=\"" + onChange + "\" "); 
		}

		// Chiudo comunque il tag
		out.println(">");
		
		boolean foundSelected = false;
		// The blank option is written only when the group has entries; with an empty group it is
		// skipped even when requested.
		if (addBlankOption && list != null && list.size() > 0) {
			out.print("<option value=\"" + blankValue + "\" >" + blankDescription + "</option>");
		}		

		if (list != null && (list.size()>1 || (list.size() == 1 && addBlankOption))) {
			// Ciclo sui dati del select
			Iterator<SysAttribute> iterator = list.iterator();
			while (iterator.hasNext()) {
				sysAttribute = iterator.next();
				out.print("<option value=\"" + StringEscapeUtils.escapeHtml(sysAttribute.getCode()) + "\" ");

				if (htmlValue.equals(sysAttribute.getCode())) {
					out.print("selected");
					foundSelected=true;
				}
				out.println(">" + StringEscapeUtils.escapeHtml(sysAttribute.getValue()) + "</option>");
			}
			// A stored value absent from the list is still submitted, as a selected red option.
			// '', '0' and, when a blank option is present, blankValue count as no value and
			// trigger neither this option nor the warning.
			if (!foundSelected && !"".equals(htmlValue) && !"0".equals(htmlValue) && !(addBlankOption && htmlValue.equals(blankValue))) {
				out.print("<option value=\"" + StringEscapeUtils.escapeHtml(htmlValue) + "\" selected style=\"color: red;\" ");
				out.println(">" + StringEscapeUtils.escapeHtml(htmlValue) + "</option>");
			}
			out.println("</select>");
	        // Messaggio di warning attributo non valido segnalato solo con i SELECT
			if (!foundSelected && !"".equals(htmlValue) && !"0".equals(htmlValue) && !(addBlankOption && htmlValue.equals(blankValue))) {
				HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
				String message = "Il valore dell'attributo salvato non &egrave; pi&ugrave; presente fra quelli attuali; Segnalare il problema all'amministratore del sistema";
				// The message is escaped for use inside the single-quoted JavaScript argument of
				// the popup call.
				out.print("<img border=\"0\" src=\"" + TaglibSecurity.validateAttributeUrl(request.getContextPath()) + "/images/error.gif\" ");
				out.print("onMouseOver=\"javascript:showMessagePopup('");
				out.print(StringEscapeUtils.escapeJavaScript(message) + "',event,'popupError','200','75');\" ");
				out.println("onMouseOut=\"javascript:hideMessagePopup();\">");
			}
		}
		} catch(IOException ioexc) {
			// A write failure stops the output part way through; the stack trace is printed and
			// the resets below still run.
			ioexc.printStackTrace();
		}

		// reimposto i parametri prima di uscire
		attributeName = null;
		// Only these fields return to defaults. value, styleclass, style, tabindex, onChange,
		// blankDescription and forceEdit keep whatever was last set on a reused tag.
		htmlName = null;
		language = SysAttribute.DEFAULT_LANGUAGE;
		organization = SysAttribute.DEFAULT_ORGANIZATION;
		htmlValue="";
		addBlankOption=false;
		blankValue = "";
		styleId = "";
		// EVAL_BODY_INCLUDE renders any tag body after the generated markup.
		return EVAL_BODY_INCLUDE;
	}

	public String getAttributeName() {
		return attributeName;
	}
	public void setAttributeName(String keyname) {
		this.attributeName = keyname;
	}

	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}

	public String getOrganization() {
		return organization;
	}
	public void setOrganization(String organization) {
		this.organization = organization;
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

	public String getTabindex() {
		return tabindex;
	}

	public void setTabindex(String tabindex) {
		this.tabindex = tabindex;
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

	public void setAddBlankOption(boolean blankOption) {
		this.addBlankOption = blankOption;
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

	/**
	 * @return Returns the styleId.
	 */
	public String getStyleId() {
		return styleId;
	}

	/**
	 * @param styleId The styleId to set.
	 */
	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}

	/**
	 * Evaluates variable on the value stack as a String, and returns the variable text itself when
	 * the result is null or empty, so plain literals pass through. For example, 'CUSTOMER_TYPE'
	 * with no such property returns 'CUSTOMER_TYPE'.
	 */
	public String getValueByStack(String variable){
		ValueStack stack = TagUtils.getStack(pageContext);
		String value = (String)stack.findValue(variable , java.lang.String.class );

		if(StringUtils.isEmpty(value))
			value = variable;
		return value;
	}

    public boolean isForceEdit() {
        return forceEdit;
    }

    public void setForceEdit(boolean forceEdit) {
        this.forceEdit = forceEdit;
    }
}
