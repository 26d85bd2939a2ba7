/*
 * Base tag that loads the attribute views of one attribute type for the current user, for
 * subclasses that render them. getAttributeByType takes the type from its argument or, when that
 * is empty, from the QgAttribute annotation of the field named by an "object.field" path on a
 * scoped page object. It then reads the type through frameworkCoreManager to pick the search
 * language and runs the search through sysAttributeHandler with the current action's user context.
 */
package it.norvitra.framework.web.taglib.framework;

import com.opensymphony.xwork2.ActionContext;

import it.norvitra.framework.core.codegen.annotation.QgAttribute;
import it.norvitra.framework.core.handler.SysAttributeHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.AttributeType;
import it.norvitra.framework.core.model.AttributeView;
import it.norvitra.framework.core.model.Language;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.search.AttributeSearchView;
import it.norvitra.framework.web.action.QuixActionSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public abstract class AttributeAbstractTag extends TagSupport {

    private static final long serialVersionUID = -3157627426572562392L;
    private static Log log = LogFactory.getLog(AttributeAbstractTag.class);

    /**
     * Failures finding the type are thrown, wrapped when the type lookup itself fails, while a
     * failing search is only logged and yields an empty list; no organization is set on the
     * search, and onlyActive is passed as its active flag.
     */
    public List<AttributeView> getAttributeByType(String type, String name, boolean onlyActive) throws Exception {
        List<AttributeView> attributes = new ArrayList<AttributeView>();

        WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(pageContext.getServletContext());
        SysAttributeHandler sysAttributeHandler = (SysAttributeHandler) wac.getBean("sysAttributeHandler");
        FrameworkCoreManager frameworkCoreManager = (FrameworkCoreManager) wac.getBean("frameworkCoreManager");
        // Placeholder only: it is replaced by the lookup below, and when that lookup fails the
        // method throws, so this value never reaches the search.
        AttributeType attributeType = new AttributeType(true, frameworkCoreManager);

        String className = "";
        String fieldName = "";
        // se type e' vuoto, vuol dire che stiamo trattando un attributo il cui tipo deve essere ricavato leggendo
        // l'annotazione applicata al
        // field di cui stiamo caricando la lista degli attributi
        if (StringUtils.isEmpty(type)) {
            // Errors from this annotation path, such as a path without a dot or a scoped object
            // that is not found, propagate unwrapped.
            String[] split = name.split("\\.");
            className = split[0];
            fieldName = split[1];
            Field declaredField = pageContext.findAttribute(className).getClass().getDeclaredField(fieldName);
            QgAttribute annotation = declaredField.getAnnotation(QgAttribute.class);
            type = annotation.type();
        }

        try {
            // The type, and so the language choice, is read with the type resolved above.
            attributeType = frameworkCoreManager.attributeTypeGetByAK(type);
        } catch (Exception e) {
            throw new Exception("Error getting an attributeType with tipo " + type, e);
        }

        QuixActionSupport qxAction = (QuixActionSupport) ActionContext.getContext().getActionInvocation().getAction();
        UserContext userContext = qxAction.getUserContext();

        AttributeSearchView attributeSearch = new AttributeSearchView();

        if (attributeType.isMultilinguaYN()) {
            attributeSearch.setLanguage(userContext.getLocale().getLanguage());
        } else {
            attributeSearch.setLanguage(Language.DEFAULT.getLanguage());
        }

        attributeSearch.setPage(-1);
        attributeSearch.setActiveFlag(onlyActive);

        attributeSearch.setType(type);

        attributeSearch.setSearchEnabled(true);

        try {
            // On failure the method returns the empty list created at its start.
            attributes = sysAttributeHandler.getAttributeList(attributeSearch, userContext);
        } catch (Exception e) {
            log.error("Error getting a list of attributes with type: " + type, e);
        }

        return attributes;
    }
}
