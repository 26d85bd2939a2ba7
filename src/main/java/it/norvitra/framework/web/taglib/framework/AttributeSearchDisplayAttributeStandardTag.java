/*
 * Renders one search-criterion input for a dynamic attribute by resolving the tag's attribute
 * values through the Struts value stack and then choosing the markup from the attribute's type. It
 * produces a text field, a from/to pair of numeric fields, a yes/no radio group, two date pickers,
 * or a selection list. The radio group is delegated to RadioEnumStandardTag and the date pickers
 * to Calendar2Tag, both writing into the same page context. When no theme is set, all output is
 * wrapped in a single-cell table, and I/O failures surface as JspException.
 */
package it.norvitra.framework.web.taglib.framework;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.model.AttributeView;
import it.norvitra.framework.core.model.enumeration.AttributeTypeEnumTipo;
import it.norvitra.framework.web.taglib.Calendar2Tag;
import it.norvitra.framework.web.taglib.RadioEnumStandardTag;

import java.io.IOException;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts2.views.jsp.TagUtils;

/**
 * Questo Tag si occupa di visualizzare un attributo da utilizzare come
 * criterio di ricerca nelle liste. Gli attributi possono essere di vari tipi:
 * <ul>
 * <li>Testo e Testo multilingua &nbsp;(campo di testo)</li>
 * <li>Decimale e Intero &nbsp;(intervallo da/a)</li>
 * <li>Vero/Falso &nbsp;(radio button tramite "RadioEnumStandardTag")</li>
 * <li>Data &nbsp;(intervallo da/a con calendario)</li>
 * <li>Altro attributo &nbsp;(lista di selezione)</li>
 * </ul>
 * 
 *
 */
public class AttributeSearchDisplayAttributeStandardTag extends TagSupport {

  private static final long serialVersionUID = -8907431938641195244L;

  /**
   * Holds an expression, not the type itself: its stack value is a second expression whose own
   * value is the name of an AttributeTypeEnumTipo constant.
   */
  private String attributeType;

  /**
   * These expression attributes are evaluated in doStartTag into locals of the same name, so the
   * markup uses the resolved values and these fields keep their raw form.
   */
  private String attributeFullName;
  private String attributeFullNameFrom;
  private String attributeFullNameTo;
  private String altroAttributeListName;
  private String theme;
  private String onlyActive;

  @Override
  public int doStartTag() throws JspException {
    JspWriter out = pageContext.getOut();

    ValueStack stack = TagUtils.getStack(pageContext);

    // Strips the %{...} wrapper so findValue evaluates the inner expression; for example
    // "%{row.typeRef}" becomes "row.typeRef", and the error below reports this stripped form.
    if (attributeType.startsWith("%{") && attributeType.endsWith("}")) {
      attributeType = attributeType.substring(2, attributeType.length() - 1);
    }

    String labelFrom = stack
        .findString("getText('label.from')");
    String labelTo = stack.findString(
        "getText('label.to')");

    // Two-step resolution: if "row.typeRef" evaluates to "row.attr.type", that string is evaluated
    // again to obtain the enum constant name that selects the branch below.
    String attributeTypeName = (String) stack.findValue(attributeType);
    String attributeTypeValue = (String) stack.findValue(attributeTypeName);
    String attributeFullName = (String) stack.findValue(this.attributeFullName);
    String attributeFullNameFrom = (String) stack.findValue(this.attributeFullNameFrom);
    String attributeFullNameTo = (String) stack.findValue(this.attributeFullNameTo);
    String altroAttributeListName = (String) stack.findValue(this.altroAttributeListName);

    // Only the type value is checked; a missing type stops the tag before anything is written,
    // while missing names or lists are not checked here.
    if (attributeTypeValue == null) {
      throw new JspException("Value not found in stack with name "
          + attributeType);
    }

    try {
      // The wrapper table is opened and closed under the same empty-theme test, so both checks
      // must change together.
      if (StringUtils.isEmpty(theme)) {
    	out.print("<table><tbody><tr><td class=\"data\" style=\"padding: 0px;\">");
      }

      // Testo o Testo multilingua
      if (attributeTypeValue.equals(AttributeTypeEnumTipo.Testo.name())
          || attributeTypeValue.equals(AttributeTypeEnumTipo.Testo_Multilingua
              .name())) {

        // The resolved field name is evaluated once more to obtain the currently entered filter
        // value, which pre-fills the input.
        String attributeValue = (String) stack.findValue(attributeFullName);

        out.print("<input class=\"textInput\" type=\"text\" name=\""
            + attributeFullName + "\" width=\"100%\" ");

        // An empty or missing value leaves out the value attribute; otherwise the value is
        // HTML-escaped before being written.
        if (StringUtils.isNotEmpty(attributeValue)) {
          out.print("value=\"" + StringEscapeUtils.escapeHtml(attributeValue) + "\"");
        }

        out.print(">");
      }

      // Numeri
      if (attributeTypeValue.equals(AttributeTypeEnumTipo.Decimale.name())
          || attributeTypeValue.equals(AttributeTypeEnumTipo.Intero.name())) {

        // The range bounds are looked up separately through the resolved from and to names, so
        // each input keeps its own previous value.
        String attributeFromValue = (String) stack
            .findValue(attributeFullNameFrom);

        String attributeToValue = (String) stack.findValue(attributeFullNameTo);

        out.print(labelFrom
                + "&nbsp;"
                + "<input class=\"textInput\" type=\"text\" name=\""
                + attributeFullNameFrom + "\" style=\"width:200px;\" ");

        if (StringUtils.isNotEmpty(attributeFromValue)) {
          out.print("value=\"" + StringEscapeUtils.escapeHtml(attributeFromValue) + "\"");
        }

        out.print(">&nbsp;"
            + labelTo
            + "&nbsp;"
            + "<input class=\"textInput\" type=\"text\" name=\""
            + attributeFullNameTo + "\" style=\"width:200px;\" ");

        if (StringUtils.isNotEmpty(attributeToValue)) {
          out.print("value=\"" + StringEscapeUtils.escapeHtml(attributeToValue) + "\"");
        }

        out.print(">");
      }

      // Booleani
      if (attributeTypeValue.equals(AttributeTypeEnumTipo.Vero_Falso.name())) {
	        // The boolean case builds a radio tag by hand; the page context must be set before
	        // doStartTag so its output lands in this page, and doEndTag completes its rendering.
	        RadioEnumStandardTag reTag = new RadioEnumStandardTag();
	        reTag.setEnumFullName("it.norvitra.framework.core.model.enumeration.AttributeTypeSiNoEnum");
	    	reTag.setName(attributeFullName);
	    	reTag.setPageContext(pageContext);
	    	reTag.setTheme("quixbasic");
	    	reTag.doStartTag();
	    	reTag.doEndTag();
      }

      // Date
      if (attributeTypeValue.equals(AttributeTypeEnumTipo.Data.name())) {
    	out.print("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\"><tr>");
        out.print("<td class=\"data\" style=\"padding-left: 2;padding-right: 2;\" nowrap=\"nowrap\">" + labelFrom + "</td>");
        out.print("<td class=\"data\" style=\"padding-left: 2;padding-right: 2;\" nowrap=\"nowrap\">");

        // Each bound gets its own Calendar2Tag instance, configured identically except for the
        // field name, and is run through its start and end calls inline.
        Calendar2Tag c2TagFrom = new Calendar2Tag();
        c2TagFrom.setPageContext(pageContext);
        c2TagFrom.setName(attributeFullNameFrom);
        c2TagFrom.setType(0);
        c2TagFrom.setCssClass("textInput");
        c2TagFrom.setCssStyle("width:100px;cursor:pointer;vertical-align:middle;");
        c2TagFrom.doStartTag();
		c2TagFrom.doEndTag();

        out.print("</td>");

        out.print("<td class=\"data\" style=\"padding-left: 2;padding-right: 2;\" nowrap=\"nowrap\">" + labelTo + "</td>");
        out.print("<td class=\"data\" style=\"padding-left: 2;padding-right: 2;\" nowrap=\"nowrap\">");

        Calendar2Tag c2TagTo = new Calendar2Tag();
        c2TagTo.setPageContext(pageContext);
        c2TagTo.setName(attributeFullNameTo);
        c2TagTo.setType(0);
        c2TagTo.setCssClass("textInput");
        c2TagTo.setCssStyle("width:100px;cursor:pointer;vertical-align:middle;");        
        c2TagTo.doStartTag();
		c2TagTo.doEndTag();
		
        out.print("</td>");

        out.print("</tr></table>");
      }

      // Altro
      if (attributeTypeValue.equals(AttributeTypeEnumTipo.Altro_Attribute
          .name())) {
        // The list of selectable attributes comes from the stack through the resolved list name,
        // and the current selection through the resolved field name.
        List<AttributeView> altroAttributeList = (List<AttributeView>) stack
            .findValue(altroAttributeListName);

        String attributeValue = (String) stack.findValue(attributeFullName);

        // The onChange handler copies the chosen option's background color onto the select, so a
        // highlighted inactive choice stays visibly marked after selection.
        out.print("<select name=\"" + attributeFullName
            + "\" class=\"textInput\" "
            + "onChange=\"this.style.backgroundColor=this.options[this.selectedIndex].style.backgroundColor\" > ");
        // A leading empty option lets the user choose no filter for this attribute.
        out.print("<option value=\"\">");

        for (AttributeView attribute : altroAttributeList) {

          // With onlyActive set to exactly "true", active attributes are always listed, while an
          // inactive one appears only when it is the current value; it is then shown selected with
          // a yellow background, so a filter saved on a deactivated attribute is still displayed.
          if (onlyActive.equals("true")) {
            if (attribute.isActiveFlag()) {
              out.print("<option value=\"" + attribute.getCode() + "\"");

              if (attribute.getCode().equals(attributeValue)) {
                out.print(" selected=\"selected\"");
              }

              out.print(">" + StringEscapeUtils.escapeHtml(attribute.getDescription()) + "</option>");
            } else {
              // Attributo non attivo mostrato solo se selezionato
              if (attribute.getCode().equals(attributeValue)) {
                out.print("<option value=\"" + attribute.getCode() + "\"");
                out.print(" selected=\"selected\"");

                if (!attribute.isActiveFlag()) {
                  out.print(" style=\"background-color:#FFE100;\"");
                  out.print(">" + StringEscapeUtils.escapeHtml(attribute.getDescription()) + "</option>");
                }
              }
            }
          } else {
            // In any other case every attribute is listed, and inactive ones are highlighted in
            // yellow regardless of selection.
            if (attribute.isActiveFlag()) {
              out.print("<option value=\"" + attribute.getCode() + "\"");
            } else {
              out.print("<option style=\"background-color:#FFE100;\" value=\""
                  + attribute.getCode() + "\"");
            }

            if (attribute.getCode().equals(attributeValue)) {
              out.print(" selected=\"selected\"");
            }

            out.print(">" + StringEscapeUtils.escapeHtml(attribute.getDescription()) + "</option>");
          }
        }

        out.print("</select>");
      }

      if (StringUtils.isEmpty(theme)) {
    	out.print("</td></tr></tbody></table>");
      }
    } catch (IOException e) {
      // Write errors are rethrown as JspException so the container handles them as a tag failure.
      throw new JspException(e);
    }

    // The tag body, if any, is rendered after the generated input.
    return EVAL_BODY_INCLUDE;
  }

  /**
   * Restituisce il valore della variabile dallo stack o, se vuoto, il nome
   * stesso della variabile.
   */
  public String getValueByStack(String variable) {
    // Falls back to the variable text itself when the stack yields null or an empty string, so an
    // unresolvable "abc" returns "abc".
    ValueStack stack = TagUtils.getStack(pageContext);

    String value = (String) stack.findValue(variable, String.class);

    if (StringUtils.isEmpty(value)) {
      value = variable;
    }

    return value;
  }

  /**
   * @return the attributeType
   */
  public String getAttributeType() {
    return attributeType;
  }

  /**
   * @param attributeType
   *            the attributeType to set
   */
  public void setAttributeType(String attributeType) {
    this.attributeType = attributeType;
  }

  /**
   * @return the attributeFullName
   */
  public String getAttributeFullName() {
    return attributeFullName;
  }

  /**
   * @param attributeFullName
   *            the attributeFullName to set
   */
  public void setAttributeFullName(String attributeFullName) {
    this.attributeFullName = attributeFullName;
  }

  public String getAltroAttributeListName() {
    return altroAttributeListName;
  }

  public void setAltroAttributeListName(String altroAttributeListName) {
    this.altroAttributeListName = altroAttributeListName;
  }

  /**
   * @param attributeFullNameFrom
   *            the attributeFullNameFrom to set
   */
  public void setAttributeFullNameFrom(String attributeFullNameFrom) {
    this.attributeFullNameFrom = attributeFullNameFrom;
  }

  public String getAttributeFullNameFrom() {
    return attributeFullNameFrom;
  }

  /**
   * @param attributeFullNameTo
   *            the attributeFullNameTo to set
   */
  public void setAttributeFullNameTo(String attributeFullNameTo) {
    this.attributeFullNameTo = attributeFullNameTo;
  }

  public String getAttributeFullNameTo() {
    return attributeFullNameTo;
  }

  /**
   * @param theme
   *            the theme to set
   */
  public void setTheme(String theme) {
    this.theme = theme;
  }

  public String getTheme() {
    return theme;
  }

  /**
   * @return the onlyActive
   */
  public String getOnlyActive() {
    return onlyActive;
  }

  /**
   * @param onlyActive
   *            the onlyActive to set
   */
  public void setOnlyActive(String onlyActive) {
    this.onlyActive = onlyActive;
  }

}
