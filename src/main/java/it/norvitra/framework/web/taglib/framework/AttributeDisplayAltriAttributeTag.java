/*
 * Prints, HTML-escaped, one of the ten extra values attribute1 to attribute10 of a single
 * attribute, chosen by altroAttributeName. doStartTag reads the attribute code from the value
 * stack through attributeFullName and takes the type from the type property or else from the
 * QgAttribute annotation of the named field on a scoped page object. It fetches the attribute
 * through sysAttributeHandler with the userContext bean. Any failure prints a console line and
 * outputs nothing.
 */
package it.norvitra.framework.web.taglib.framework;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.codegen.annotation.QgAttribute;
import it.norvitra.framework.core.handler.SysAttributeHandler;
import it.norvitra.framework.core.model.AttributeView;
import it.norvitra.framework.core.model.UserContext;

import java.lang.reflect.Field;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts2.views.jsp.TagUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class AttributeDisplayAltriAttributeTag extends TagSupport {

    private static final long serialVersionUID = -8907431938641195244L;

    private String attributeFullName;
    private String altroAttributeName;
    private String type;

    public int doStartTag() throws JspException {
        JspWriter out = pageContext.getOut();

        WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(pageContext.getServletContext());
        // The user context here is the Spring bean, not the one held by the current action.
        UserContext userContext = (UserContext) wac.getBean("userContext");
        SysAttributeHandler sysAttributeHandler = (SysAttributeHandler) wac.getBean("sysAttributeHandler");
        ValueStack stack = TagUtils.getStack(pageContext);
        String code = "";
        AttributeView attribute;
        String value = "";
        // Working on a local copy leaves the type property unchanged, so a reused handler keeps
        // the type it was given.
        String attrType = type;

        // With "%{expr}" the wrapper is removed from the field itself and expr is evaluated once
        // for the code; e.g. "%{#form.color}" becomes "#form.color", then "form.color" once the
        // "#" is stripped below.
        if (attributeFullName.startsWith("%{") && attributeFullName.endsWith("}")) {
            attributeFullName = attributeFullName.substring(2, attributeFullName.length() - 1);
            code = (String) stack.findValue(attributeFullName, String.class);
        } else {
            code = (String) stack.findValue(attributeFullName, String.class);
        }

        if (attributeFullName.startsWith("#")) {
            attributeFullName = attributeFullName.substring(1, attributeFullName.length());
        }

        try {
            // se e' stato settato il type, non dovra' essere ricavato dall'annotazione del field che stiamo trattando
            if (StringUtils.isEmpty(attrType)) {
                String[] split = attributeFullName.split("\\.");
                String className = split[0];
                String fieldName = split[1];
                attrType = "";
                // Needs a path with at least one dot, an object of that name in some scope, a
                // field declared directly on its class and a QgAttribute annotation on it;
                // otherwise the catch below handles the failure.
                Field declaredField = pageContext.findAttribute(className).getClass().getDeclaredField(fieldName);
                QgAttribute annotation = declaredField.getAnnotation(QgAttribute.class);
                attrType = annotation.type();
            }

            attribute = sysAttributeHandler.getAttribute(attrType, code, userContext);
            // If altroAttributeName matches none of the ten names, value stays null and nothing is
            // printed.
            value = null;

            if ("attribute1".equals(altroAttributeName)) {
                value = attribute.getAttribute1();
            }

            if ("attribute2".equals(altroAttributeName)) {
                value = attribute.getAttribute2();
            }

            if ("attribute3".equals(altroAttributeName)) {
                value = attribute.getAttribute3();
            }

            if ("attribute4".equals(altroAttributeName)) {
                value = attribute.getAttribute4();
            }

            if ("attribute5".equals(altroAttributeName)) {
                value = attribute.getAttribute5();
            }

            if ("attribute6".equals(altroAttributeName)) {
                value = attribute.getAttribute6();
            }

            if ("attribute7".equals(altroAttributeName)) {
                value = attribute.getAttribute7();
            }

            if ("attribute8".equals(altroAttributeName)) {
                value = attribute.getAttribute8();
            }

            if ("attribute9".equals(altroAttributeName)) {
                value = attribute.getAttribute9();
            }

            if ("attribute10".equals(altroAttributeName)) {
                value = attribute.getAttribute10();
            }

            if (value != null) {
                out.print(StringEscapeUtils.escapeHtml(value));
            }
        } catch (Exception e) {
            // Covers every failure above, including a null attribute when a name matched; the tag
            // still returns normally.
            System.out.println("Error: type " + attrType + ", code " + code + ", attribute " + altroAttributeName);
        }

        return TagSupport.EVAL_BODY_INCLUDE;
    }

    /**
     * Returns the stack value of variable, or variable itself when that value is null or empty;
     * e.g. an unresolved "#label" returns "#label".
     */
    public String getValueByStack(String variable) {
        ValueStack stack = TagUtils.getStack(pageContext);
        String value = (String) stack.findValue(variable, String.class);
        if (StringUtils.isEmpty(value)) {
            value = variable;
        }
        return value;
    }

    public String getAttributeFullName() {
        return attributeFullName;
    }

    public void setAttributeFullName(String attributeFullName) {
        this.attributeFullName = attributeFullName;
    }

    public String getAltroAttributeName() {
        return altroAttributeName;
    }

    public void setAltroAttributeName(String altroAttributeName) {
        this.altroAttributeName = altroAttributeName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

}
