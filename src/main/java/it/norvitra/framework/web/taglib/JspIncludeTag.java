/*
 * Includes a JSP into the current page, named either literally or by a "%{expr}" value-stack
 * expression. doStartTag first tries pageContext.include. If that throws IllegalStateException, it
 * falls back to a RequestDispatcher, merges any query string in the path into the action's
 * parameters, and chooses forward or include from the request state. Servlet and I/O errors are
 * logged, not rethrown, and the tag body is always evaluated afterwards. The UrlHelper used to
 * parse the query comes from injection or, failing that, from the action context's container.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.inject.Inject;
import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.lib.exception.SystemException;

import java.io.IOException;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.views.jsp.TagUtils;
import org.apache.struts2.views.util.UrlHelper;

public class JspIncludeTag extends TagSupport {

	private static final long serialVersionUID = 2626941140480280054L;
	private static Log log = LogFactory.getLog(JspIncludeTag.class);
	
	private String jspName;
	private boolean flush;
	/**
	 * Set by injection when available; otherwise it is filled lazily from the container in the
	 * fallback path.
	 */
	private UrlHelper urlHelper;
	
	@Inject
	public void setUrlHelper(UrlHelper urlHelper) {
		this.urlHelper = urlHelper;
	}

	/**
	 * Returns the parameters map object held in the invocation context, so entries put into it are
	 * seen by anything later reading that map.
	 */
	private Map<String, Object> getParameters(ActionInvocation invocation) {
		return (Map<String, Object>) invocation.getInvocationContext()
				.getContextMap().get("parameters");
	}

	@Override
	public int doStartTag() throws JspException {
		String jsp = null;

		// The stripped expression replaces jspName on this instance. An empty evaluation result
		// falls back to the expression text itself.
		if (jspName.startsWith("%{") && jspName.endsWith("}")) {
			jspName = jspName.substring(2, jspName.length() - 1);
			jsp = getValueByStack(jspName);
		} else {
			jsp = jspName;
		}

		try {
			// A blank path includes nothing, but the body is still evaluated.
			if (StringUtils.isNotBlank(jsp)) {
				if (flush) {
					pageContext.include(jsp, flush);
				} else {
					pageContext.include(jsp, false);
				}
			}
		} catch (IllegalStateException ise) {

			// Reached when pageContext.include throws IllegalStateException. The request and
			// response are then taken from the Struts action context.
			try {
				HttpServletRequest request = ServletActionContext.getRequest();
				HttpServletResponse response = ServletActionContext
						.getResponse();
				
				RequestDispatcher dispatcher = request
						.getRequestDispatcher(jsp);
				
				// indexOf("?") > 0 requires at least one character before the mark. For
				// "/view.jsp?id=7&m=edit", the text "id=7&m=edit" is parsed and its pairs are put
				// into the action parameters, replacing any entries with the same names.
				if (StringUtils.isNotEmpty(jsp) && jsp.indexOf("?") > 0) {
					String queryString = jsp.substring(jsp.indexOf("?") + 1);
					ActionContext context = ActionContext.getContext();
					ActionInvocation invocation = context.getActionInvocation();
					Map<String, Object> params = getParameters(invocation);
					if (urlHelper == null) {
						urlHelper = context.getContainer().getInstance(UrlHelper.class);
					}
					Map<String, Object> query = urlHelper.parseQueryString(queryString,true);

					if (query != null && !query.isEmpty()) {
						params.putAll(query);
					}
				}
				// check for null dispatcher
	      if (dispatcher == null) 
	      {
	          // If the container returns no dispatcher for the path, the tag ends with a
	          // SystemException that names the path.
	          throw new SystemException("result '" + jsp + "' not found");
	      } 
	      else {
	          Boolean b = (Boolean) ObjectUtils.defaultIfNull(
	          		           request.getAttribute("struts.actiontag.invocation")
	          		                  , Boolean.FALSE);
	          
	          // A boolean value exists in the request struts.actiontag.invocation
	          // with a value of true if we are already in an ActionTag                     
	          
	          // If we are currently not in an s:action tag, and nothing has
	          // been committed to the response, and we are not currently being
	          // included, then we can forward here
	          if (!b && !response.isCommitted() && 
	          		request.getAttribute("javax.servlet.include.servlet_path") == null) {
	              // Before forwarding, the view path and the original request URI are recorded as
	              // request attributes.
	              request.setAttribute("struts.view_uri", jsp);
	              request.setAttribute("struts.request_uri", request
	                      .getRequestURI());
	              dispatcher.forward(request, response);
	          } else {
	              dispatcher.include(request, response);
	          }
	      }
				
			} catch (ServletException s) {
				if (log.isErrorEnabled()) {
					log.error(s.getMessage(), s);
				}
			} catch (IOException ioex) {
				if (log.isErrorEnabled()) {
					log.error(ioex.getMessage(), ioex);
				}
			}

		} catch (ServletException s) {
			if (log.isErrorEnabled()) {
				log.error(s.getMessage(), s);
			}
		} catch (IOException ioex) {
			if (log.isErrorEnabled()) {
				log.error(ioex.getMessage(), ioex);
			}
		}
		// Returned whichever path ran and whether or not it failed.
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * Evaluates variable on the value stack as a String. A null or empty result returns the
	 * expression text unchanged, so "%{page}" with no value yields "page".
	 */
	public String getValueByStack(String variable) {
		ValueStack stack = TagUtils.getStack(pageContext);
		String value = (String) stack.findValue(variable, String.class);
		if (StringUtils.isEmpty(value)) {
			value = variable;
		}

		return value;
	}

	public String getJspName() {
		return jspName;
	}

	public void setJspName(String jspName) {
		this.jspName = jspName;
	}

	public boolean isFlush() {
		return flush;
	}

	public void setFlush(boolean flush) {
		this.flush = flush;
	}
}
