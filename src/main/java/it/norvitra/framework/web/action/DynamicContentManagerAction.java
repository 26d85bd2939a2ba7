/*
 * Checks a requested dynamic content path before the action's SUCCESS result is used. execute
 * throws for a missing contentPath and for any path not ending in .jsx or .cssx; otherwise it
 * returns SUCCESS without reading the content itself.
 */
package it.norvitra.framework.web.action;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DynamicContentManagerAction extends QuixActionSupport {

    private static final long serialVersionUID = 1708042644475256832L;

    public static final String DYN_JS_EXT = ".jsx";

    public static final String DYN_CSS_EXT = ".cssx";

    private static Log log = LogFactory.getLog(DynamicContentManagerAction.class);

    private String contentPath;


    @Override
    public String getValidatedBeanName(String taskName) {
        return null;
    }

    @Override
    public String execute() throws Exception {
        if (contentPath == null) {
            log.info("No contentPath setted");
            throw new Exception("Impossibile fare elaborare un contenuto dinamico senza path");
        }

        // endsWithAny is case-sensitive, so "app/main.jsx" passes while "app/main.JSX" is
        // rejected.
        if (!StringUtils.endsWithAny(contentPath, DYN_JS_EXT, DYN_CSS_EXT)) {
            log.info("Bad file extension recieved for file: " + contentPath);
            throw new Exception("Estensione file non riconosciuta, usare: " + DYN_JS_EXT + " o " + DYN_CSS_EXT);
        }
        return SUCCESS;

    }

    public String getContentPath() {
        return contentPath;
    }

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

}
