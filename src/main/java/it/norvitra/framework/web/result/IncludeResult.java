/*
 * Struts result that, when the invoked action implements IncludeResultAware, stores the action's
 * getResult value as a request attribute and writes nothing to the response. Any other action
 * leaves the request untouched.
 */
package it.norvitra.framework.web.result;

import com.opensymphony.xwork2.ActionInvocation;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.StrutsResultSupport;

public class IncludeResult extends StrutsResultSupport {

	private static final long serialVersionUID = 6033031042762894284L;
	/**
	 * Attribute name used for the stored value. The result configuration can change it through
	 * setName; the default is "result".
	 */
	private String name = "result";

	@Override
	protected void doExecute(String finalLocation, ActionInvocation ai) throws Exception {
		if (ai.getAction() instanceof IncludeResultAware) {
			IncludeResultAware action = (IncludeResultAware) ai.getAction();
			Object result = action.getResult();
			HttpServletRequest request = (HttpServletRequest) ai.getInvocationContext().get(ServletActionContext.HTTP_REQUEST);
			request.setAttribute(name, result);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
