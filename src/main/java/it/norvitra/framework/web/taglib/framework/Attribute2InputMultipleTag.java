/*
 * Renders an HTML select for the attributes of one attribute type, preselecting each option whose
 * code is in a list read from the Struts value stack under the tag's name. doStartTag resolves
 * that name and the type, reading the type from the QgAttribute annotation of a field on a scoped
 * page object when none is given. It looks the type up through frameworkCoreManager to choose the
 * search language and organization, loads the attributes through sysAttributeHandler, and prints
 * the select between TemplateTagUtils.beginField and endField with any extra attributes stored by
 * setDynamicAttribute. Selected inactive attributes are highlighted and add an icon that alerts a
 * localized deletion message.
 */
package it.norvitra.framework.web.taglib.framework;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.codegen.annotation.QgAttribute;
import it.norvitra.framework.core.handler.SysAttributeHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.AttributeType;
import it.norvitra.framework.core.model.AttributeView;
import it.norvitra.framework.core.model.Language;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.search.AttributeSearchView;
import it.norvitra.framework.web.action.QuixActionSupport;
import it.norvitra.framework.web.taglib.template.TemplateTagUtils;
import it.norvitra.framework.web.util.TaglibSecurity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.DynamicAttributes;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts2.util.TextProviderHelper;
import org.apache.struts2.views.jsp.TagUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class Attribute2InputMultipleTag extends AttributeAbstractTag implements DynamicAttributes {

    private static final long serialVersionUID = 2144591365246813332L;

    /**
     * lista di parametri passati
     */
    private Map<String, Object> map = new HashMap<String, Object>();

    /**
     * metodo utilizzato per memorizzare tutti i parametri aggiunti dall'utente
     */
    public void setDynamicAttribute(String uri, String name, Object value) {
        // The namespace uri is ignored, so entries are keyed by local name only and a repeated
        // name keeps the last value; doStartTag prints each key as an attribute name on the select
        // element.
        map.put(name, value);
    }

    /**
     * Value-stack expression for the selected codes, optionally wrapped as %{...}; doStartTag
     * overwrites it with the resolved field path, which also becomes the select's name.
     */
    protected String name;
    /**
     * Compared with equals("true"), so it must be set; a null value throws inside doStartTag's try
     * after the opening select tag has been printed, and output stops there.
     */
    protected String onlyActive;
    /**
     * Optional attribute type code; when empty it is read from the field annotation, and
     * doStartTag clears it at the end.
     */
    protected String type;

    private String cssClass = "textInput";
    private String onClick = "";
    private String onChange = "";
    private String id = "";
    private String disabled = "false";
    protected String emptyOption;
    private String cssStyle = "";

    @SuppressWarnings("unchecked")
    public int doStartTag() {
        JspWriter out = pageContext.getOut();
        ValueStack stack = TagUtils.getStack(pageContext);
        WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(pageContext.getServletContext());
        // These lookups run outside the try below, so a missing action invocation, an action that
        // is not a QuixActionSupport or a missing bean propagates out of the tag instead of
        // reaching the catch.
        QuixActionSupport qxAction = (QuixActionSupport) ActionContext.getContext().getActionInvocation().getAction();
        UserContext userContext = qxAction.getUserContext();
        SysAttributeHandler sysAttributeHandler = (SysAttributeHandler) wac.getBean("sysAttributeHandler");
        FrameworkCoreManager frameworkCoreManager = (FrameworkCoreManager) wac.getBean("frameworkCoreManager");
        List<AttributeView> attributeList;
        AttributeSearchView attributeSearch = new AttributeSearchView();
        attributeSearch.setPage(-1);
        List<String> codeList = new ArrayList<String>();

        // Worked case: name "%{expr}" evaluates expr to a string such as "#form.colors", which
        // becomes the new name and is evaluated again to get the selected code list; the step
        // below then strips it to "form.colors".
        if (name.startsWith("%{") && name.endsWith("}")) {
            name = name.substring(2, name.length() - 1);
            name = (String) stack.findValue(name, String.class);
            codeList = (List<String>) stack.findValue(name, List.class);
        } else {
            // A plain name such as "#form.colors" is evaluated directly as the expression for the
            // selected codes.
            codeList = (List<String>) stack.findValue(name, List.class);
        }

        // The leading "#" is removed only after the lookup, so the stripped path serves both the
        // annotation lookup and the select name.
        if (name.startsWith("#")) {
            name = name.substring(1, name.length());
        }

        String className = "";
        String fieldName = "";
        try {
            // se e' stato settato il type, non dovra' essere ricavato dall'annotazione del field che stiamo
            // trattando
            if (StringUtils.isEmpty(type)) {
                // The path needs at least two dot-separated parts, e.g. "form.colors" gives object
                // "form" and field "colors"; fewer parts, no scoped object of that name, a field
                // not declared directly on that object's class or a missing QgAttribute annotation
                // all throw and end in the catch below.
                String[] split = name.split("\\.");
                className = split[0];
                fieldName = split[1];
                Field declaredField = pageContext.findAttribute(className).getClass().getDeclaredField(fieldName);
                QgAttribute annotation = declaredField.getAnnotation(QgAttribute.class);
                type = annotation.type();
            } else {
                // With "%{expr}", expr is evaluated and its string result is evaluated once more,
                // so expr must yield the expression that holds the type code.
                if (type.startsWith("%{") && type.endsWith("}")) {
                    type = type.substring(2, type.length() - 1);
                    type = (String) stack.findValue(type, String.class);
                    type = (String) stack.findValue(type, String.class);
                }
                // A "#" expression is evaluated once and its value is taken as the type code.
                if (type.startsWith("#")) {
                    type = (String) stack.findValue(type, String.class);
                }

            }

            attributeSearch.setType(type);
            // The looked-up type sets the search scope: multilingual types use the user's locale
            // language and multi-company types the user's company, other types the default
            // language or organization.
            AttributeType attributeType = frameworkCoreManager.attributeTypeGetByAK(type);
            if (attributeType.isMultilinguaYN()) {
                attributeSearch.setLanguage(userContext.getLocale().getLanguage());
            } else {
                attributeSearch.setLanguage(Language.DEFAULT.getLanguage());
            }

            if (attributeType.isMultisocietaYN()) {
                attributeSearch.setOrganization(userContext.getCodCompany());
            } else {
                attributeSearch.setOrganization(Organization.DEFAULT.getCode());
            }

            attributeSearch.setSearchEnabled(true);
            attributeList = sysAttributeHandler.getAttributeList(attributeSearch, userContext);

            // When the handler returns null nothing is printed, not even the field wrapper.
            if (attributeList != null) {
                out.print(TemplateTagUtils.beginField(stack, 1));
                // The onSelect handler copies the chosen option's background colour to the select,
                // so choosing a highlighted inactive option colours the select too.
                out.print("<select class=\""
                        + cssClass
                        + "\" id=\""
                        + id
                        + "\" onClick=\""
                        + onClick
                        + "\" onSelect=\"this.style.backgroundColor=this.options[this.selectedIndex].style.backgroundColor\" onChange=\""
                        + onChange + "\" name=\"" + StringEscapeUtils.escapeHtml(name) + "\" ");

                // Accepted case-insensitively, while emptyOption below must be exactly "true".
                if ("true".equalsIgnoreCase(disabled)) {
                    out.print("disabled=\"disabled\" ");
                }

                if (StringUtils.isNotEmpty(cssStyle)) {
                    out.print("style=\"" + cssStyle + "\" ");
                }

                // Dynamic attribute values are HTML-escaped; their names are printed as given.
                if ((map != null) && (map.size() > 0)) {
                    for (String tagAttr : map.keySet()) {
                        Object tagValue = map.get(tagAttr);
                        out.print(tagAttr + "=\""
                                + StringEscapeUtils.escapeHtml(tagValue == null ? null : String.valueOf(tagValue)) + "\" ");
                    }
                }

                out.print("> ");
                if (StringUtils.isNotEmpty(emptyOption) && emptyOption.equals("true")) {
                    out.print("<option value=\"\"></option>");
                }

                // Tracks a selected inactive attribute for the warning icon; with several, the
                // description of the last one in list order is kept.
                boolean deletedSelected = false;
                String attributeDeleted = "";

                for (AttributeView attribute : attributeList) {
                    // With onlyActive "true", inactive attributes are listed only when already
                    // selected, and then always highlighted and flagged; otherwise every attribute
                    // is listed and inactive ones are highlighted whether or not they are
                    // selected.
                    if (onlyActive.equals("true")) {
                        if (attribute.isActiveFlag()) {
                            out.print("<option value=\"" + StringEscapeUtils.escapeHtml(attribute.getCode()) + "\"");
                            if ((codeList != null) && (codeList.size() > 0)
                                    && (codeList.contains(attribute.getCode()))) {
                                out.print(" selected=\"selected\"");
                            }
                            out.print(">" + StringEscapeUtils.escapeHtml(attribute.getDescription()));
                            out.print("</option>");
                        } else {
                            if ((codeList != null) && codeList.contains(attribute.getCode())) {
                                out.print("<option value=\"" + StringEscapeUtils.escapeHtml(attribute.getCode()) + "\"");
                                out.print(" selected=\"selected\" style=\"background-color:#FFE100;\" ");
                                out.print(">" + StringEscapeUtils.escapeHtml(attribute.getDescription()));
                                out.print("</option>");
                                deletedSelected = true;
                                attributeDeleted = attribute.getDescription();
                            }
                        }
                    } else {
                        if (attribute.isActiveFlag()) {
                            out.print("<option value=\"" + StringEscapeUtils.escapeHtml(attribute.getCode()) + "\"");
                        } else {
                            out.print("<option style=\"background-color:#FFE100;\" value=\""
                                    + StringEscapeUtils.escapeHtml(attribute.getCode()) + "\"");
                        }
                        if ((codeList != null) && codeList.contains(attribute.getCode())) {
                            out.print(" selected=\"selected\"");
                            if (!attribute.isActiveFlag()) {
                                deletedSelected = true;
                                attributeDeleted = attribute.getDescription();
                            }
                        }
                        out.print(">" + StringEscapeUtils.escapeHtml(attribute.getDescription()));
                        out.print("</option>");
                    }
                }
                out.print("</select>");

                // The message is escaped for JavaScript and then for HTML because it sits in a
                // JavaScript string inside an HTML attribute; TextProviderHelper gets the inactive
                // attribute's description as its argument and falls back to the key itself when no
                // text is found.
                if (deletedSelected) {
                    String title_alt = stack.findString("getText('ballOrange.titleAlt')");
                    List<Object> args = new ArrayList<Object>();
                    args.add(attributeDeleted);
                    String deletion_info = TextProviderHelper.getText("attribute.deletionInfo",
                            "attribute.deletionInfo", args, stack);
                    out.print("&nbsp;<img onclick=\"alert('"
                            + StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(deletion_info))
                            + "');\" style=\"cursor: pointer;\" border=\"0\" alt=\"" + title_alt + "\" title=\""
                            + title_alt + "\" src=\""
                            + TaglibSecurity.validateAttributeUrl(((HttpServletRequest) pageContext.getRequest()).getContextPath())
                            + "/images/ball_orange.png\"/>");
                }

                out.print(TemplateTagUtils.endField(stack));
            }
        } catch (Exception e) {
            // Any exception from the steps above, including output errors, ends here with this
            // console line only; the tag still returns normally and the reset below still runs.
            System.out.println("Error: field " + fieldName + " is not present in class " + className);
        }

        // Tag handler instances may be reused, so these defaults are restored after each call.
        // name, disabled, cssStyle, emptyOption and map are not reset, and name keeps the value
        // resolved above.
        type = null;
        cssClass = "textInput";
        onClick = "";
        onChange = "";
        id = "";

        // The body is evaluated after the select, since all markup is written in doStartTag.
        return EVAL_BODY_INCLUDE;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOnlyActive() {
        return onlyActive;
    }

    public void setOnlyActive(String onlyActive) {
        this.onlyActive = onlyActive;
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

    public void setId(String id) {
        this.id = id;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getEmptyOption() {
        return emptyOption;
    }

    public void setEmptyOption(String emptyOption) {
        this.emptyOption = emptyOption;
    }

    public String getCssStyle() {
        return cssStyle;
    }

    public void setCssStyle(String cssStyle) {
        this.cssStyle = cssStyle;
    }
}
