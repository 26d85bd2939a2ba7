/*
 * Prints the URL of a theme resource named by nome and renders no body. With no user context in
 * the session, the base is the context path plus "/themes". Otherwise it is the user's framework
 * or application themes path, chosen by the framework flag. Names ending in ".jsx" go through
 * dynamicContent.action, with the path minus the context as contentPath.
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

public class ThemesPathTag extends TagSupport{
	
	private static Log log = LogFactory.getLog(ThemesPathTag.class);
	private static final long serialVersionUID = -1745389464240099925L;
	
	private String nome;
	private boolean framework = false;

	@Override
	public int doStartTag() throws JspException {
		JspWriter out = pageContext.getOut();
		try{
			UserContext u = (UserContext)pageContext.getSession().getAttribute(QuixUserInterceptor.USER_KEY);
			String themeUrl = null;
			if(u == null){
				themeUrl = TaglibSecurity.validateAttributeUrl(((HttpServletRequest)pageContext.getRequest()).getContextPath()+"/themes"+nome);
			}else {
				if (framework){
					themeUrl = TaglibSecurity.validateAttributeUrl(u.getFrameworkThemesPath()+nome);
				}else{					
					themeUrl = TaglibSecurity.validateAttributeUrl(u.getThemesPath()+nome);
				}
			}
			// Example: themes path "/app/themes/blue", context "/app", nome "/s.jsx" prints
			// "/app/dynamicContent.action?contentPath=/themes/blue/s.jsx".
			if (StringUtils.endsWith(nome, ".jsx")) {
				String context = ((HttpServletRequest) pageContext.getRequest()).getContextPath();
				String servletPath=context+"/dynamicContent.action";
				themeUrl = StringUtils.removeStart(themeUrl,context);
				out.print(servletPath+"?contentPath="+themeUrl);
			} else {
				out.print(themeUrl);
			}
		}catch(Exception e){
			if (log.isErrorEnabled()) {
				log.error(e.getMessage(), e);
			}
		}finally{
			// Clearing the flag keeps a reused handler from applying framework=true to a later tag
			// that does not set it.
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
