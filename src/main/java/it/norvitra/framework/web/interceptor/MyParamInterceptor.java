/*
 * Reads a map of request parameters left in the session under SESSION_KEY, as LinkBarInterceptor
 * does on a return, and sets each acceptable name on the action's value stack before the action
 * runs. The entry is removed on every pass, so a saved map is applied at most once. Names must
 * pass acceptableName and, when the action implements ParameterNameAware, its own check too.
 */
package it.norvitra.framework.web.interceptor;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.XWorkException;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;
import com.opensymphony.xwork2.interceptor.ParameterNameAware;
import com.opensymphony.xwork2.util.ValueStack;
import com.opensymphony.xwork2.util.reflection.ReflectionContextState;

import it.norvitra.framework.web.action.QuixActionSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MyParamInterceptor extends AbstractInterceptor {

	private static final long serialVersionUID = 2583999444690621543L;
	private static Log log = LogFactory.getLog(MyParamInterceptor.class);
	public static String SESSION_KEY="MyParamSessionKey";
	/**
	 * Accepted names are word segments joined by ".name", "[0]", "(0)", "['key']" or "('key')",
	 * e.g. "user.addresses[0].city"; any segment equal to class or _memberAccess in any case is
	 * refused, e.g. "user.Class", while "classroom" passes.
	 */
	private static final Pattern ACCEPTED_PARAM_NAMES = Pattern.compile("\\w+((\\.\\w+)|(\\[\\d+\\])|(\\(\\d+\\))|(\\['\\w+'\\])|(\\('\\w+'\\)))*");
	private static final Pattern EXCLUDED_PARAM_NAMES = Pattern.compile("(^|[\\.\\[\\('])(class|_memberAccess)([\\.\\[\\]\\(\\)']|$)", Pattern.CASE_INSENSITIVE);

	@SuppressWarnings("unchecked")
	@Override
	public String intercept(ActionInvocation ai) throws Exception {


		if(!(ai.getAction() instanceof QuixActionSupport)) {
			return ai.invoke();
		}



		ActionContext ac = ai.getInvocationContext();

		Map<String, Object> contextMap = ac.getContextMap();

		ValueStack stack = ai.getInvocationContext().getValueStack();
		Map session = ai.getInvocationContext().getSession();
		// parametri salvati in sessione dalla linkbar, da reimpostare sull'action
		Map<String,String[]> params =  (Map<String,String[]>)session.get(SESSION_KEY);

		Object action = ai.getAction();

		// Actions that do not implement ParameterNameAware are checked only by acceptableName.
		ParameterNameAware parameterNameAware = (action instanceof ParameterNameAware) ? (ParameterNameAware) action : null;
		if(params!=null) {
			List<String> keys = new ArrayList<String>();
			keys.addAll(params.keySet());
			// Sorting sets the names in a fixed alphabetical order, e.g. "user" before
			// "user.name".
			Collections.sort(keys);
			for (String name : keys) {
				try {
					// Lets the value stack create null intermediate objects for nested names; the
					// finally block turns this off again after each name.
					ReflectionContextState.setCreatingNullObjects(contextMap, true);
					boolean acceptableName = acceptableName(name) && (parameterNameAware == null || parameterNameAware.acceptableParameterName(name));

					if (acceptableName) {
						Object value = params.get(name);
						try {
							stack.setValue(name, value);
						} catch (XWorkException e) {
							log.error("ParametersInterceptor - [setParameters]: Unexpected Exception catched: " + e.getMessage());
						}
					}
				} finally {
					ReflectionContextState.setCreatingNullObjects(contextMap, false);
				}
			}			
		}
		// Removed even when nothing was stored, so a stale map cannot be applied to a later
		// request.
		session.remove(SESSION_KEY);
		return ai.invoke();
	}


	/**
	 * Also refuses null and any name containing '=', ',', '#' or ':' before either pattern is
	 * tried.
	 */
	protected boolean acceptableName(String name) {
		boolean accept = true;
		if (name == null || name.indexOf('=') != -1 || name.indexOf(',') != -1 || name.indexOf('#') != -1 || name.indexOf(':') != -1) {
			accept = false;
		} else if (!ACCEPTED_PARAM_NAMES.matcher(name).matches() || EXCLUDED_PARAM_NAMES.matcher(name).find()) {
			accept = false;
		}
		return accept;
	}

}
