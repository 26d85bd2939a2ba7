package it.norvitra.framework.web.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.Interceptor;

import java.io.Serializable;

/**
 * Pass-through interceptor. It holds an enable flag and a parameter name but always just invokes
 * the next step in the chain.
 */
public class QuixTaskInterceptor implements Interceptor, Serializable {

	private static final long serialVersionUID = 7767426829348183346L;
	
	protected boolean enable;
	protected String parameterMethodName;
	
	@Override
	public void destroy() {
	}

	@Override
	public void init() {
		// init() sets both fields to these defaults, overwriting any values already set through
		// the setters.
		this.enable=true;
		this.parameterMethodName="task";
	}

	@Override
	public String intercept(ActionInvocation invocation) throws Exception {
		return invocation.invoke();
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public String getParameterMethodName() {
		return parameterMethodName;
	}

	public void setParameterMethodName(String parameterMethodName) {
		this.parameterMethodName = parameterMethodName;
	}

}
