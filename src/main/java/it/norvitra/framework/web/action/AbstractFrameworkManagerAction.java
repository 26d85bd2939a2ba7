/*
 * Base for Struts2 actions that answer AJAX calls with JSON. Each manage* method builds a JSON
 * string, either written by hand for the OK, KO and error replies or produced by flexjson for
 * arbitrary objects. It then passes that string, with the response's character encoding, to
 * sendAjaxResponseToClient and returns that method's result as the action outcome. Errors are
 * logged, stored in the database through ExceptionLogUtils when an exception is given, and escaped
 * before being embedded. Company and cluster lists and the theme name are read through
 * sysConfigHandler.
 */
package it.norvitra.framework.web.action;

import flexjson.JSONSerializer;

import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.utils.ExceptionLogUtils;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.web.annotation.QwScope;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

/**
 * Abstract base class for application actions.
 * 
 */
public abstract class AbstractFrameworkManagerAction extends QuixActionSupport {
    
    private static final long serialVersionUID = -4248488853654425230L;

    /**
     * Caps how many messages from the cause chain are appended, which bounds the loop on long
     * chains.
     */
    private static final int MAX_EXCEPTION_CAUSEDBY = 20;

    private static final Log log = LogFactory.getLog(AbstractFrameworkManagerAction.class);


    @Resource(name = "frameworkCoreManager")
    protected FrameworkCoreManager frameworkCoreManager;

    @Resource(name = "sysConfigHandler")
    protected SysConfigHandler sysConfigHandler;

    @QwScope
    protected List<String> companyList;

    @QwScope
    protected List<String> clusterList;

    public AbstractFrameworkManagerAction() {
        super();
    }

    /**
     * Builds the message followed by the messages of e and its causes, each followed by a space.
     * For example, "Save failed" with e("X") caused by ("Y") yields "Save failed X Y ". The loop
     * stops at a null cause, at a throwable that is its own cause, or after 20 messages. A null
     * message is appended as "null".
     */
    private String getExceptionParameter(final Exception e, String message) {
        int i = 0;
        Throwable cause = e;
        StringBuilder sb = new StringBuilder(message);
        sb.append(" ");
        while (i++ < MAX_EXCEPTION_CAUSEDBY) {
            sb.append(cause.getMessage()).append(" ");
            // Only a direct self-reference is detected here, so a longer cycle is stopped by the
            // cap alone.
            if (cause.getCause() == null || cause.equals(cause.getCause()))
                break;
            else
                cause = cause.getCause();
        }
        return sb.toString();
    }
    protected String manageException (final String message, final Exception e) {
        return manageException(message, e, null);
    }
    protected String manageException (final String message) {
        return manageException(message, null, null);
    }

    /**
     * The error is always logged. When e is present, the reply text includes the chained cause
     * messages and the error is also written to the database. A failure in that database step only
     * logs a warning, so the client still receives the error JSON. The method returns null only
     * when the response encoding is unsupported.
     */
    protected String manageException(final String message, final Exception e, Object additionalData) {
        log.error(message, e);
        try {
            String charset = ServletActionContext.getResponse().getCharacterEncoding();
            String responseMessage = "";
            if (e != null) {
                responseMessage = getExceptionParameter(e, message);
                try {
                    String context = ServletActionContext.getRequest().getContextPath(); 
                    ExceptionLogUtils.handleDbLogging(e, message, userContext, context, new Date(System.currentTimeMillis()), frameworkCoreManager, additionalData);
                } catch (Exception e2) {
                    log.warn("Error on log exception on database", e2);
                }
            } else
                responseMessage = message;
            // Escaping keeps quotes, backslashes and newlines from the messages from breaking the
            // JSON literal that is concatenated on the next line.
            responseMessage = StringEscapeUtils.escapeJson(responseMessage);
            return sendAjaxResponseToClient("{\"error\": true, \"message\": \""+responseMessage+"\"}", charset);
        }catch (UnsupportedEncodingException e1) {
            log.fatal ("Error on write JSON message on response. Check log for details!", e1);
            log.fatal ("Original error (linked to previous message).", e);
            return null;
        }
    }

    protected String manageDeepSerialize (final Object o) throws UnsupportedEncodingException {
        return manageDeepSerialize (o , new JSONSerializer());
    }

    protected String manageDeepSerialize (final Object o, JSONSerializer s) throws UnsupportedEncodingException {
        // deepSerialize follows nested collections and objects. prettyPrint is switched on for the
        // serializer the caller passed in.
        String jsonString = s.prettyPrint(true).deepSerialize(o);
        String charset = ServletActionContext.getResponse().getCharacterEncoding();
        return sendAjaxResponseToClient(jsonString, charset);
    }

    protected String manageSerialize (final Object o, JSONSerializer s) throws UnsupportedEncodingException {
        // Plain flexjson serialize leaves collections out by default, unlike manageDeepSerialize.
        String jsonString = s.prettyPrint(true).serialize(o);
        String charset = ServletActionContext.getResponse().getCharacterEncoding();
        return sendAjaxResponseToClient(jsonString, charset);
    }

    protected String manageOkMessage  () throws UnsupportedEncodingException {
        String charset = ServletActionContext.getResponse().getCharacterEncoding();
        return sendAjaxResponseToClient("{\"error\": false, \"message\": \"OK\"}", charset);
    }
    /**
     * Sends the object from manageValidationErrorObject as deep-serialized JSON. If the encoding
     * fails, it logs and returns null.
     */
    protected String manageValidationError(final Set<InvalidConstraint<?>> ics, final String task) {
        Map<String, Object> manageValidationErrorObject = manageValidationErrorObject(ics, task);
        try {
            return manageDeepSerialize(manageValidationErrorObject);
        } catch (UnsupportedEncodingException e1) {
            log.fatal ("Error on write JSON message on response. ", e1);
            return null;
        }
    }

    /**
     * Produces {error: false, message: "KO", errors: [{property, message}...]} with one entry per
     * constraint, in the set's iteration order. An empty set gives an empty errors list.
     */
    protected Map<String, Object> manageValidationErrorObject(final Set<InvalidConstraint<?>> ics, final String task) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("error", false);
        map.put("message", "KO");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        
        for (InvalidConstraint<?> ic : ics) {
            // strip the leading dot of the property path and the "error." prefix of the message
            String property = ic.getPropertyPath();
            // For example, path ".name" with message "error.required" becomes property "name" and
            // message "required". Only one leading dot and one prefix are removed.
            if (property.startsWith("."))
                property = property.substring(1);
            String message = ic.getMessage();
            if (message.startsWith("error."))
                message = message.substring(6);
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("property", property);
            m.put("message", message);
            list.add(m);
        }
        map.put("errors", list);
        return map;
    }


    /**
     * Same reply shape as manageOkMessage, but with the message "KO".
     */
    protected String manageKoMessage  () throws UnsupportedEncodingException {
        String charset = ServletActionContext.getResponse().getCharacterEncoding();
        return sendAjaxResponseToClient("{\"error\": false, \"message\": \"KO\"}", charset);
    }
    public List<String> getClusterList() {
        try {
            // The list is re-read from configuration on every call and overwrites the field. A
            // failed lookup leaves an empty list rather than an exception.
            clusterList = sysConfigHandler.getConfigAsList("Framework", "DEFAULT", "FRMK003_Cluster");
        } catch (Exception e) {
            log.error("Error on retrieving cluster list", e);
            clusterList = new ArrayList<String>();
        }
        return clusterList;
    }

    public List<String> getCompanyList() {
        // The list is built only once, with "DEFAULT" first and then the user's organizations.
        // Later calls return the cached list, and duplicates are kept.
        if (companyList == null) {
        companyList = new ArrayList<String>();
        List<String> userOrganizationList = this.getUserContext().getOrganizations();
        companyList.add("DEFAULT");    
        companyList.addAll(userOrganizationList);
        }
        return companyList;
    }

    /**
     * Returns the configured theme name, or null when the lookup finds nothing or fails, after
     * logging the failure.
     */
    public String changeTheme() {
        String configAsString = null;
        try {
            configAsString = sysConfigHandler.getConfigAsString("Framework", "DEFAULT", "FRMK050_FrameworkTheme");
            if (configAsString != null)
            return configAsString;
        } catch (DAOFinderException e) {
            log.error("Custom Framework Theme not found in FRMK050_FrameworkTheme", e);
        } catch (Exception e) {
            log.error("Error on retrieving FrameworkTheme", e);
        }
        return configAsString;
    }

	@Override
	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	@Override
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

    public SysConfigHandler getSysConfigHandler() {
        return sysConfigHandler;
    }

    public void setSysConfigHandler(SysConfigHandler sysConfigHandler) {
        this.sysConfigHandler = sysConfigHandler;
    }

}
