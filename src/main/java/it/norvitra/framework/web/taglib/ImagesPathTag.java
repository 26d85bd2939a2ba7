/*
 * Prints an image URL (not a tag) made of a base path plus the nome file name. The base is the
 * context path plus "/images" when no user is in the session. Otherwise the user context gives the
 * framework path (for the optional version) or the application path.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.web.interceptor.QuixUserInterceptor;
import it.norvitra.framework.web.util.TaglibSecurity;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.views.jsp.TagUtils;

public class ImagesPathTag extends TagSupport {
    private static Log log = LogFactory.getLog(ImagesPathTag.class);
	
	private static final long serialVersionUID = -1745389464240099925L;
	
	/**
	 * Default file name, used when the page sets no nome.
	 */
	private String nome = "/void.gif";
	
	/**
	 * Reset to false after each render, so a reused instance does not keep a previous page's
	 * setting.
	 */
	private boolean framework = false;   
	
	// opzionale: versione delle immagini del framework
	private String version;     
	 
	public int doStartTag() throws JspException {
		JspWriter out = pageContext.getOut();
		
		// "%{img.name}" is unwrapped to "img.name" and evaluated on the value stack. The field
		// itself is overwritten with the result.
		if (nome.startsWith("%{") && nome.endsWith("}")) { 
			ValueStack stack = TagUtils.getStack(pageContext);
			nome = nome.substring(2,nome.length()-1);
			nome = (String) stack.findValue(nome,String.class);
		}
		
		try {
			UserContext u = (UserContext) (pageContext.getSession().getAttribute(QuixUserInterceptor.USER_KEY));
			if (u == null) {
				// With context path "/app" and the default name this prints
				// "/app/images/void.gif".
				out.print(TaglibSecurity.validateAttributeUrl(((HttpServletRequest)pageContext.getRequest()).getContextPath() + "/images" + nome));
			}
			else if (framework) {
				out.print(TaglibSecurity.validateAttributeUrl(u.getFrameworkImagesPath(version) + nome));
			} else {
				out.print(TaglibSecurity.validateAttributeUrl(u.getImagesPath() + nome));
			}
		} catch (Exception e) {
			// Failures are logged and nothing is printed; the tag still skips its body.
			if (log.isErrorEnabled()) {
				log.error(e.getMessage(), e);
			}
			return SKIP_BODY;
		} finally {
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

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
}
