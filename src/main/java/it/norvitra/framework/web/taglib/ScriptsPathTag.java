/*
 * Prints the URL of a script file named by the nome attribute and renders no body. With no user
 * context in the session, the base is the context path plus "/scripts". Otherwise it is the user's
 * framework or application scripts path, chosen by the framework flag. Names ending in ".jsx" are
 * sent through dynamicContent.action instead.
 */
package it.norvitra.framework.web.taglib;

import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.web.interceptor.QuixUserInterceptor;
import it.norvitra.framework.web.util.TaglibSecurity;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ScriptsPathTag extends TagSupport {

	private static Log   log      = LogFactory.getLog(ScriptsPathTag.class);
	private static final long serialVersionUID = -1745389464240099925L;
	
	private String        nome;
	private boolean framework = false;

	public int doStartTag() throws JspException {
		JspWriter out = pageContext.getOut();
		try {
			UserContext u = (UserContext) pageContext.getSession().getAttribute(QuixUserInterceptor.USER_KEY);
			String scriptUrl = null;
			if (u == null) {
				scriptUrl = TaglibSecurity.validateAttributeUrl(((HttpServletRequest) pageContext.getRequest()).getContextPath() + "/scripts" + nome);
			} else {
				if (framework) {
					scriptUrl = TaglibSecurity.validateAttributeUrl(u.getFrameworkScriptsPath()+ nome);
				} else {
					scriptUrl = TaglibSecurity.validateAttributeUrl(u.getScriptsPath()+ nome);
				}
			}
			// Example: context "/app", no user, nome "/a.jsx" gives "/app/scripts/a.jsx", printed
			// as "/app/dynamicContent.action?contentPath=/scripts/a.jsx"; removeStart drops the
			// context prefix so it is not written twice.
			if (StringUtils.endsWith(nome, ".jsx")) {
				String context = ((HttpServletRequest) pageContext.getRequest()).getContextPath();
				String servletPath=context+"/dynamicContent.action";
				scriptUrl = StringUtils.removeStart(scriptUrl,context);
				out.print(servletPath+"?contentPath="+ scriptUrl);
			} else {
				out.print(scriptUrl);
			}
		} catch (Exception e) {
			if (log.isErrorEnabled()) {
				log.error(e.getMessage(), e);
			}
		} finally {
			// Resets the flag after each use so a reused handler does not carry framework=true
			// into a later tag that omits it.
			framework = false;
		}
		return SKIP_BODY;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
	
	public boolean isFramework() {
		return framework;
	}

	public void setFramework(boolean framework) {
		this.framework = framework;
	}
	

}
