package it.norvitra.framework.web.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.Interceptor;
import com.opensymphony.xwork2.interceptor.PrefixMethodInvocationUtil;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Runs the prepare hook of the task that name.action?task=... dispatches through execute(), as Struts'
 * prepare interceptor does for a mapped method (prepareList for task=list). A task that wrote its own
 * response returns null, which the actions' OGNL null handler turns into "": it stays without result.
 */
public class QuixTaskInterceptor implements Interceptor, Serializable {

	private static final long serialVersionUID = 7767426829348183346L;
	
	protected boolean enable = true;
	protected String parameterMethodName = "task";
	
	@Override
	public void destroy() {
	}

	@Override
	public void init() {
		// Both fields take their defaults from the field initializers, so values already set
		// through the setters are kept.
	}

	@Override
	public String intercept(ActionInvocation invocation) throws Exception {
		String[] task = (String[]) invocation.getInvocationContext().getParameters().get(parameterMethodName);
		if (enable && task != null && task.length > 0 && "execute".equals(invocation.getProxy().getMethod())) {
			Method prepare = PrefixMethodInvocationUtil.getPrefixedMethod(new String[] {"prepare"}, task[0], invocation.getAction());
			try {
				if (prepare != null) prepare.invoke(invocation.getAction());
			} catch (InvocationTargetException e) {
				throw (Exception) e.getCause();
			}
		}
		invocation.addPreResultListener((inv, resultCode) -> { if ("".equals(resultCode)) inv.setResultCode(null); });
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
