/*
 * Renders the HTML input widget for one numbered attribute, choosing its form from a type name
 * found on the Struts2 value stack. The type is resolved in two lookups: the tag's expression
 * gives a name, and that name gives the type value. The attribute's name and current value come
 * from the stack in the same way. Depending on the type, the tag writes a textarea, a text input,
 * one input per language, a yes/no radio pair, a date field, a select list or a colour swatch. For
 * the date, per-language error and colour-picker widgets, it builds other tag instances and calls
 * their start and end methods with its own page context.
 */
package it.norvitra.framework.web.taglib.framework;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.model.AttributeView;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.model.enumeration.AttributeTypeEnumTipo;
import it.norvitra.framework.web.action.QuixActionSupport;
import it.norvitra.framework.web.taglib.Calendar2Tag;
import it.norvitra.framework.web.taglib.MessageErrorTag;
import it.norvitra.framework.web.taglib.popup.ImagePopupTag;
import it.norvitra.framework.web.util.TaglibSecurity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.DynamicAttributes;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts2.views.jsp.TagUtils;

public class AttributeDisplayAttributeStandardTag extends TagSupport implements DynamicAttributes {

    private static final long serialVersionUID = -8907431938641195244L;
    /**
     * Collects every attribute the JSP passes that has no setter. Only the single-line text input
     * writes them out.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    /**
     * Expression that leads to the attribute type. It may be wrapped in %{...}. doStartTag strips
     * the wrapper and stores the result back in this field.
     */
    private String attributeType;
    private String attributeFullName;
    private String altroAttributeListName;
    /**
     * Compared only against "quixext". With that value, the whole widget is wrapped in a one-cell
     * table.
     */
    private String theme;
    private String onlyActive;
    private String colorPickerUrl;

    /**
     * The namespace uri is ignored. A repeated name overwrites the earlier value.
     */
    public void setDynamicAttribute(String uri, String name, Object value) {
        map.put(name, value);
    }

    @SuppressWarnings("unchecked")
    public int doStartTag() throws JspException {
        JspWriter out = pageContext.getOut();
        ValueStack stack = TagUtils.getStack(pageContext);

        // Strips the %{ } wrapper so findValue gets a bare expression, e.g. "%{typeExpr}" becomes
        // "typeExpr". Because the field is overwritten, a second run finds no wrapper and leaves
        // the value unchanged.
        if (attributeType.startsWith("%{") && attributeType.endsWith("}")) {
            attributeType = attributeType.substring(2, attributeType.length() - 1);
        }
        // The first lookup yields the name of another stack entry, and evaluating that name yields
        // the type value compared below.
        String attributeTypeName = (String) stack.findValue(attributeType);
        String attributeTypeValue = (String) stack.findValue(attributeTypeName);

        // From here on a local holds the resolved name, not the expression, and every name, id
        // and index below is built from it.
        String attributeFullName = (String) stack.findValue(this.attributeFullName);
        String altroAttributeListName = (String) stack.findValue(this.altroAttributeListName);

        // Skips the 19-character prefix "attribute.attribute", so "attribute.attribute7" gives
        // "7". Any name that is shorter or has a non-numeric tail throws here, before any output
        // is written.
        String numAttrString = attributeFullName.substring(19);
        Integer numAttr = Integer.valueOf(numAttrString);
        // Recupero il valore dell'attributo
        String attributeValue = (String) stack.findValue(attributeFullName);

        // Only the second lookup is checked. The message quotes the expression after the %{ }
        // wrapper has been stripped.
        if (attributeTypeValue == null)
            throw new JspException("Value not found in stack with name " + attributeType);

        try {
            if ("quixext".equals(theme))
                out.print("<table><tbody><tr><td class=\"data\" style=\"padding: 0px;\">");

            // The type checks are separate ifs rather than else-ifs. Enum names are distinct, so
            // at most one branch writes a widget. An unmatched type writes nothing except the
            // theme wrapper.
            if (attributeTypeValue.equals(AttributeTypeEnumTipo.Testo.name()) || attributeTypeValue.equals(AttributeTypeEnumTipo.Decimale.name()) || attributeTypeValue.equals(AttributeTypeEnumTipo.Intero.name())) {
                // Attributes 1 to 6 get a four-row textarea. Higher numbers get a single-line
                // input.
                if (numAttr >= 1 && numAttr <= 6) {
                    out.print("<textarea class=\"textInput\" name=\"" + attributeFullName + "\" cols=\"50\" rows=\"4\" >");
                    // Scrivo il valore dell'attributo
                    if (StringUtils.isNotEmpty(attributeValue))
                        out.print(StringEscapeUtils.escapeHtml(attributeValue));
                    // Chiudo la textarea
                    out.print("</textarea>");
                }
                else {
                    out.print("<input class=\"textInput\" type=\"text\" name=\"" + attributeFullName + "\" width=\"100%\" ");
                    // Se trovato e non vuoto assegno il valore trovato
                    if (StringUtils.isNotEmpty(attributeValue))
                        out.print("value=\"" + StringEscapeUtils.escapeHtml(attributeValue) + "\"");

                    if (map != null && map.size() > 0) {
                        // Scrivo anche i parametri extra
                        for (String tagAttr : map.keySet()) {
                            // Each extra attribute is written as name="value" using the value's
                            // string form. The order follows HashMap iteration, so it is not
                            // fixed.
                            out.print(tagAttr + "=\"" + map.get(tagAttr) + "\" ");
                        }
                    }
                    out.print(">");
                }
            }
            // Writes one row per language of the current user. Each row has a text input and that
            // language's error messages.
            if (attributeTypeValue.equals(AttributeTypeEnumTipo.Testo_Multilingua.name())) {
                out.println("<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" style=\"width: 100%;\" class=\"box\">");
                // The running action must be a QuixActionSupport, or this cast throws.
                QuixActionSupport qxAction = (QuixActionSupport) ActionContext.getContext().getActionInvocation().getAction();
                UserContext userContext = qxAction.getUserContext();
                List<String> languages = userContext.getLanguages();
                for (String language : languages) {
                    out.print("<tr>");
                    out.print("<td class=\"label\">" + language + "</td>");
                    out.print("<td nowrap=\"nowrap\" class=\"data\">");
                    String[] split = attributeFullName.split("[.]");
                    String attributeName = split[split.length - 1];
                    // Uses the last dot-separated segment of the name. For "attribute.attribute3"
                    // and language "it" the field is "attributeInLanguage.attribute3_it", and its
                    // value is read from the stack under that same name.
                    String name = "attributeInLanguage." + attributeName + "_" + language;
                    out.print("<input class=\"textInput\" type=\"text\" style=\"width: 400px;\" name=\"" + name + "\" width=\"100%\" ");
                    // Recupero il dato
                    String value = stack.findString(name);
                    if (StringUtils.isNotEmpty(value))
                        out.print("value=\"" + StringEscapeUtils.escapeHtml(value) + "\"");
                    out.print(">&nbsp;");
                    // A new MessageErrorTag is created for each language. The error key mixes
                    // language and number, e.g. "attribute.attribute_it_3", and its output goes to
                    // the same page writer.
                    MessageErrorTag errors = new MessageErrorTag();
                    errors.setPageContext(pageContext);
                    errors.setProperty("attribute.attribute_" + language + "_" + numAttr);
                    errors.doStartTag();
                    errors.doEndTag();
                    out.print("</td>");
                    out.print("</tr>");
                }
                out.println("</table>");
            }
            if (attributeTypeValue.equals(AttributeTypeEnumTipo.Vero_Falso.name())) {
                // Only the exact string "true" checks "Si". An empty, null or any other value
                // checks "No".
                if (StringUtils.isNotEmpty(attributeValue) && attributeValue.equals("true"))
                    out.print("Si&nbsp;<input checked=\"checked\" type=\"radio\" name=\"" + attributeFullName + "\" value=\"true\">&nbsp;No<input type=\"radio\" name=\"" + attributeFullName + "\" value=\"false\">");
                else
                    out.print("Si&nbsp;<input type=\"radio\" name=\"" + attributeFullName + "\" value=\"true\">&nbsp;No<input checked=\"checked\" type=\"radio\" name=\"" + attributeFullName + "\" value=\"false\">");
            }
            if (attributeTypeValue.equals(AttributeTypeEnumTipo.Data.name())) {
                out.print("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\"><tr><td class=\"data\" style=\"padding-left: 2;padding-right: 2;\" nowrap=\"nowrap\">");
                // The date picker is delegated to Calendar2Tag, bound to the attribute name. It is
                // wrapped in its own small table.
                Calendar2Tag c2Tag = new Calendar2Tag();
                c2Tag.setPageContext(pageContext);
                c2Tag.setName(attributeFullName);
                c2Tag.setType(0);
                c2Tag.setCssClass("textInput");
                c2Tag.setCssStyle("width:100px;cursor:pointer;vertical-align:middle;");
                c2Tag.doStartTag();
                c2Tag.doEndTag();
                out.print("</td></tr></table>");

            }
            if (attributeTypeValue.equals(AttributeTypeEnumTipo.Altro_Attribute.name())) {
                // Options come from the list named by the resolved altroAttributeListName. The
                // leading empty option lets the field be left unset.
                List<AttributeView> altroAttributeList = (List<AttributeView>) stack.findValue(altroAttributeListName);
                // onChange copies the chosen option's background to the select. A highlighted
                // inactive choice therefore stays visible after selection.
                out.print("<select class=\"textInput\" name=\"" + attributeFullName + "\" onChange=\"this.style.backgroundColor=this.options[this.selectedIndex].style.backgroundColor\" > ");
                out.print("<option value=\"\">"); //default 
                // Records whether the stored value points to an inactive entry. If it does,
                // attributeDeleted keeps that entry's description for the warning icon.
                boolean deletedSelected = false;
                String attributeDeleted = "";
                for (AttributeView attribute : altroAttributeList) {
                    // onlyActive must be set for this type. With "true", active entries are
                    // labelled by code, and an inactive entry appears only when it is the current
                    // value, highlighted and labelled by description.
                    if (onlyActive.equals("true")) {
                        if (attribute.isActiveFlag()) {
                            out.print("<option value=\"" + StringEscapeUtils.escapeHtml(attribute.getCode()) + "\"");
                            if (attribute.getCode().equals(attributeValue))
                                out.print(" selected=\"selected\"");
                            out.print(">" + StringEscapeUtils.escapeHtml(attribute.getCode()) + "</option>");
                        }
                        else {
                            if (attribute.getCode().equals(attributeValue)) {
                                out.print("<option value=\"" + StringEscapeUtils.escapeHtml(attribute.getCode()) + "\"");
                                out.print(" selected=\"selected\"");
                                out.print(" style=\"background-color:#FFE100;\"");
                                out.print(">" + StringEscapeUtils.escapeHtml(attribute.getDescription()) + "</option>");
                                deletedSelected = true;
                                attributeDeleted = attribute.getDescription();
                            }
                        }

                    }
                    else {
                        // Without the filter every entry is listed and labelled by description.
                        // Inactive entries get the highlight background.
                        if (attribute.isActiveFlag()) {
                            out.print("<option value=\"" + StringEscapeUtils.escapeHtml(attribute.getCode()) + "\"");
                        }
                        else {
                            out.print("<option style=\"background-color:#FFE100;\" value=\"" + StringEscapeUtils.escapeHtml(attribute.getCode()) + "\"");
                        }
                        // Selecting an inactive entry also sets the warning flag, matching the
                        // filtered branch.
                        if (attribute.getCode().equals(attributeValue)) {
                            out.print(" selected=\"selected\"");
                            if (!attribute.isActiveFlag()) {
                                deletedSelected = true;
                                attributeDeleted = attribute.getDescription();
                            }
                        }
                        out.print(">" + StringEscapeUtils.escapeHtml(attribute.getDescription()) + "</option>");
                    }
                }
                out.print("</select>");
                // The orange icon appears only when the current value is an inactive entry. Under
                // the quixext theme it moves to a new cell of the wrapper table.
                if (deletedSelected) {
                    if ("quixext".equals(theme))
                        out.print("</td><td>");
                    String title_alt = stack.findString("getText('ballOrange.titleAlt')");
                    // The alert text is message one, the entry description, then message two.
                    String deletion_info = stack.findString("getText('attribute.deletionInfo1')") + attributeDeleted + stack.findString("getText('attribute.deletionInfo2')");
                    // The text is escaped for JavaScript and then for HTML, because it sits in a
                    // JS string literal inside an onclick attribute. The image path is built from
                    // the request context path after the TaglibSecurity check.
                    out.print("&nbsp;<img onclick=\"alert('" + StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(deletion_info)) + "');" + "\" style=\"cursor: pointer;\" border=\"0\" alt=\"" + StringEscapeUtils.escapeHtml(title_alt) + "\" title=\"" + StringEscapeUtils.escapeHtml(title_alt) + "\"" +
                            " src=\"" + TaglibSecurity.validateAttributeUrl(((HttpServletRequest) pageContext.getRequest()).getContextPath()) + "/images/ball_orange.png" + "\"/>");
                }
            }
            if (attributeTypeValue.equals(AttributeTypeEnumTipo.Color_Picker.name())) {
                // colorPickerUrl must be set for this type. It is resolved the same two-step way
                // as the attribute type.
                if (colorPickerUrl.startsWith("%{") && colorPickerUrl.endsWith("}")) {
                    colorPickerUrl = colorPickerUrl.substring(2, colorPickerUrl.length() - 1);
                }
                String colorPickerUrlString = (String) stack.findValue(colorPickerUrl);
                String colorPickerUrlValue = (String) stack.findValue(colorPickerUrlString);
                // For attributes 1 to 10 the index is the number minus one, e.g. attribute7 gives
                // 6. This yields ids "colorPickerDiv_id6" and "colorPicker_id6", so each such
                // attribute on a page has its own pair.
                int index = getIndex(attributeFullName);
                out.print("<table><tr><td>" +
                        "<div id=\"colorPickerDiv_id" + index + "\" style=\"width:12px;height:12px;border:1px solid #9e9e9e;");
                // The stored value is used directly as the swatch's CSS background colour,
                // HTML-escaped. An empty value leaves the swatch blank.
                if (StringUtils.isNotEmpty(attributeValue))
                    out.print("background-color: " + StringEscapeUtils.escapeHtml(attributeValue) + ";");
                out.print("\"></div>" +
                        "</td>" +
                        "<td>");

                // Builds an image link that opens the resolved URL in a 380x300 modal popup. Its
                // title and alt text are the same localized label.
                ImagePopupTag imagePopupTag = new ImagePopupTag();
                imagePopupTag.setPageContext(pageContext);
                imagePopupTag.setImageheight("22");
                imagePopupTag.setImagewidth("22");
                imagePopupTag.setAbsolute("true");
                imagePopupTag.setScroll("off");
                imagePopupTag.setModal("MODAL");
                imagePopupTag.setWidth("380");
                imagePopupTag.setHeight("300");
                imagePopupTag.setUrl(colorPickerUrlValue);
                imagePopupTag.setImage("/select.png");
                imagePopupTag.setId("colorPicker_id" + index);
                imagePopupTag.setTitle(stack.findString("getText('attribute.colorPicker')"));
                imagePopupTag.setAltimage(stack.findString("getText('attribute.colorPicker')"));
                imagePopupTag.doStartTag();
                imagePopupTag.doEndTag();
                out.print("</td></tr></table>"

                );
            }
            // Closes the wrapper opened at the start for the quixext theme.
            if ("quixext".equals(theme))
                out.print("</td></tr></tbody></table>");
        } catch (IOException e) {
            // Write failures are rethrown as JspException, so a partly written widget may stay in
            // the output.
            throw new JspException(e);
        }
        // The tag body, if any, is rendered after the widget.
        return EVAL_BODY_INCLUDE;
    }

    /**
     * Evaluates the expression as a String. If the result is null or empty, the expression text
     * itself is returned, e.g. an unresolved "foo" gives "foo".
     */
    public String getValueByStack(String variable) {
        ValueStack stack = TagUtils.getStack(pageContext);
        String value = (String) stack.findValue(variable, String.class);
        if (StringUtils.isEmpty(value))
            value = variable;
        return value;
    }

    /**
     * Maps exact names "attribute.attribute1" to "attribute.attribute10" to 0 to 9. Any other
     * name, including "attribute.attribute11", returns 0 and so shares ids with attribute1.
     */
    private int getIndex(String attributeFullName) {
        if ("attribute.attribute1".equals(attributeFullName))
            return 0;
        if ("attribute.attribute2".equals(attributeFullName))
            return 1;
        if ("attribute.attribute3".equals(attributeFullName))
            return 2;
        if ("attribute.attribute4".equals(attributeFullName))
            return 3;
        if ("attribute.attribute5".equals(attributeFullName))
            return 4;
        if ("attribute.attribute6".equals(attributeFullName))
            return 5;
        if ("attribute.attribute7".equals(attributeFullName))
            return 6;
        if ("attribute.attribute8".equals(attributeFullName))
            return 7;
        if ("attribute.attribute9".equals(attributeFullName))
            return 8;
        if ("attribute.attribute10".equals(attributeFullName))
            return 9;
        return 0;
    }

    public String getAttributeType() {
        return attributeType;
    }

    public void setAttributeType(String attributeType) {
        this.attributeType = attributeType;
    }

    public String getAttributeFullName() {
        return attributeFullName;
    }

    public void setAttributeFullName(String attributeFullName) {
        this.attributeFullName = attributeFullName;
    }

    public String getAltroAttributeListName() {
        return altroAttributeListName;
    }

    public void setAltroAttributeListName(String altroAttributeListName) {
        this.altroAttributeListName = altroAttributeListName;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getTheme() {
        return theme;
    }

    public void setOnlyActive(String onlyActive) {
        this.onlyActive = onlyActive;
    }

    public String getOnlyActive() {
        return onlyActive;
    }

    public void setColorPickerUrl(String colorPickerUrl) {
        this.colorPickerUrl = colorPickerUrl;
    }

    public String getColorPickerUrl() {
        return colorPickerUrl;
    }
}
