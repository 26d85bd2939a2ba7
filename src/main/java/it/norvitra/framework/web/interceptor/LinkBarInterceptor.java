/*
 * Keeps a navigation stack (LinkBar) in the HTTP session for QuixActionSupport actions, driven by
 * request parameters. Each request runs three steps in a fixed order. A reset replaces the stack.
 * A return pops items and restores the session entries and request parameters saved in the last
 * popped item. An add pushes a snapshot of the current session and request parameters. Restored
 * parameters are left in the session under MyParamInterceptor.SESSION_KEY for MyParamInterceptor
 * to apply, so that interceptor has to run after this one for them to reach the same request. The
 * stack is always written back to the session before the action is invoked.
 */
package it.norvitra.framework.web.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import it.norvitra.framework.web.action.QuixActionSupport;
import it.norvitra.framework.web.util.LinkBar;
import it.norvitra.framework.web.util.LinkItem;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class LinkBarInterceptor extends AbstractInterceptor {

	private static final long serialVersionUID = 2583999444690621543L;
	/**
	 * Session key for the stack, followed by the request parameter names it reacts to; the flag
	 * parameters act only when their first value equals "true", ignoring case.
	 */
	public static String LINK_BAR_SESSION_KEY="linkBarSessionKey";
	public static String LINK_BAR_ADD_PARAMETER_KEY="linkBarAddItem";
	public static String LINK_BAR_LABEL_PARAMETER_KEY="linkBarLabel";
	public static String LINK_BAR_NAME_PARAMETER_KEY="linkBarName";
	public static String LINK_BAR_URL_PARAMETER_KEY="linkBarUrl";
	public static String LINK_BAR_RESET_PARAMETER_KEY="linkBarReset";
	public static String LINK_BAR_BUTTON_KEY="linkBarButton";
	public static String LINK_BAR_RETURN_KEY="linkBarReturnButton";
	public static String LINK_BAR_RETURN_SIZE_KEY="linkBarReturnSize";

	@SuppressWarnings("unchecked")
	@Override
	public String intercept(ActionInvocation ai) throws Exception {

		if(!(ai.getAction() instanceof QuixActionSupport)) {
			return ai.invoke();
		}
		Map<String, Object> session = ai.getInvocationContext().getSession();
		Map<String, Object> parameters = ai.getInvocationContext().getParameters();		
		LinkBar linkBar = (LinkBar)session.get(LINK_BAR_SESSION_KEY);
		if(linkBar==null) {
			linkBar = new LinkBar();
		}
		if(parameters.containsKey(LINK_BAR_RESET_PARAMETER_KEY)) {
			String[] param = (String[])parameters.get(LINK_BAR_RESET_PARAMETER_KEY);
			if(param.length>0) {
				String linkBarReset = param[0];
				if("true".equalsIgnoreCase(linkBarReset)) {
					//Reset della linkbbar
					linkBar = new LinkBar();
					// The reset flag is removed so the add step below does not copy it into the
					// pushed item's return parameters.
					parameters.remove(LINK_BAR_RESET_PARAMETER_KEY);
				}				
			}
		}
		if(parameters.containsKey(LINK_BAR_RETURN_KEY)) {
			String[] param = (String[])parameters.get(LINK_BAR_RETURN_KEY);
			if(param.length>0) {
				String linkBarReturn = param[0];
				if("true".equalsIgnoreCase(linkBarReturn)) {
					// Pops one item unless linkBarReturnSize holds a number; an unparsable size
					// keeps 1, and a size of 0 or less pops nothing.
					int n = 1;
					if(parameters.containsKey(LINK_BAR_RETURN_SIZE_KEY)) {
						String[] sizeArray = (String[])parameters.get(LINK_BAR_RETURN_SIZE_KEY);
						if(sizeArray.length>0) {
							String sizeStr = sizeArray[0];
							try {
								n = Integer.parseInt(sizeStr);
							}catch(Exception e){
								//ignore
							}
						}						

					}
					//toglie n elementi dalla linkbar e ripristina sessione e parametri dell'ultimo
					for(int i=0;i<n;i++) {
						// Intermediate items are discarded; e.g. with stack [A,B,C] and size 2, C
						// and then B are popped and only B is restored.
						LinkItem pop = linkBar.pop();
						if(i==n-1) {
							// Saved session entries are written back over current ones, but
							// entries added since the snapshot stay.
							for(String key : pop.getSession().keySet()) {
								session.put(key, pop.getSession().get(key));
							}
							Map<String,String[]> par = new HashMap<String, String[]>();
							for(String key :  pop.getReturnParam().keySet()) {
								par.put(key, pop.getReturnParam().get(key));
							}
							// The return parameters are not set on the action here; they are left
							// in the session for MyParamInterceptor.
							session.put(MyParamInterceptor.SESSION_KEY, par);
						}
					}

				}				
			}
		}		
		if(parameters.containsKey(LINK_BAR_ADD_PARAMETER_KEY)) {
			String[] param = (String[])parameters.get(LINK_BAR_ADD_PARAMETER_KEY);
			if(param.length>0) {
				String linkBarAddItem = param[0];
				if("true".equalsIgnoreCase(linkBarAddItem)) {
					//aggiunge alla link bar un elemento della link bar:
					//i parametri col prefisso 'link-' vengono ripassati senza prefisso, gli altri
					//compongono il returnParam della linkbar; label, nome e url vengono presi dai campi
					// LINK_BAR_LABEL_PARAMETER_KEY LINK_BAR_NAME_PARAMETER_KEY LINK_BAR_URL_PARAMETER_KEY
					Map paramTemp = new HashMap();
					// Parameters prefixed "link-" lose the prefix and become the request's only
					// parameters, e.g. "link-id" becomes "id"; all others, the linkBar flags
					// included, are saved as return parameters.
					Map<String,String[]> returnParam = new HashMap<String, String[]>();
					for(Object key : parameters.keySet()) {
						if(key.toString().startsWith("link-")) {
							paramTemp.put(key.toString().substring("link-".length()), parameters.get(key));
						}else {
							returnParam.put(key.toString(), (String[])parameters.get(key));
						}
					}
					String label = null;
					if(parameters.containsKey(LINK_BAR_LABEL_PARAMETER_KEY)) {
						String[] labels = (String[])parameters.get(LINK_BAR_LABEL_PARAMETER_KEY);
						if(labels.length>0) {
							label = labels[0];
						}
					}
					
					String name= null;
					if(parameters.containsKey(LINK_BAR_NAME_PARAMETER_KEY)) {
						String[] names = (String[])parameters.get(LINK_BAR_NAME_PARAMETER_KEY);
						if(names.length>0) {
							name = names[0];
						}
					}					

					String url= null;
					if(parameters.containsKey(LINK_BAR_URL_PARAMETER_KEY)) {
						String[] urls = (String[])parameters.get(LINK_BAR_URL_PARAMETER_KEY);
						if(urls.length>0) {
							url = urls[0];
						}
					}		
					LinkItem l = new LinkItem();
					l.setLabel(label);
					l.setName(name);
					//TOLGO il  parametro di reset
					url= StringUtils.replace(url, "&"+LINK_BAR_RESET_PARAMETER_KEY+"=true", "");
					
					// The appended return flag makes a later request to this url run the return
					// step above.
					l.setUrl(url+"&"+LINK_BAR_RETURN_KEY+"=true&fromLinkBar=true");
					l.setReturnParam(returnParam);
					// The snapshot is shallow: it holds the same value objects as the session at
					// this moment.
					l.setSession(new HashMap());
					//SALVA LA SESSIONE IN UNA MAPPA
					for(String key : session.keySet()) {
						l.getSession().put(key, session.get(key));
					}
					// An item without a return url is not kept: it would link to "null".
					if(url != null) {
						linkBar.push(l);
					}
					//RESETTA I PARAMETRI E LASCIA SOLO quelli che iniziavano con link-, senza prefisso
					parameters.clear();
					// Later interceptors and the action see only the stripped "link-" parameters.
					parameters.putAll(paramTemp);
				}				
			}
		}
		// Storing the stack last means it replaces any older stack that a restored session
		// snapshot put back under the same key.
		session.put(LINK_BAR_SESSION_KEY, linkBar);
		return ai.invoke();
	}

}
