/*
 * Struts result that goes back one step in the LinkBar held in the session. It pops the latest
 * LinkItem and writes that item's saved session attributes back into the session. It stores the
 * item's saved return parameters under MyParamInterceptor.SESSION_KEY and redirects to the item's
 * URL. The LinkBar must already be in the session under LinkBarInterceptor.LINK_BAR_SESSION_KEY,
 * where the interceptor is expected to put it.
 */
package it.norvitra.framework.web.result;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.Result;

import it.norvitra.framework.web.interceptor.LinkBarInterceptor;
import it.norvitra.framework.web.interceptor.MyParamInterceptor;
import it.norvitra.framework.web.util.LinkBar;
import it.norvitra.framework.web.util.LinkItem;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

public class LinkBarResult implements Result {

	private static final long serialVersionUID = -1468409635999059850L;
	protected static final Log log = LogFactory.getLog(LinkBarResult.class);

	public void execute(ActionInvocation invocation) throws Exception {
		HttpServletResponse response = (HttpServletResponse) invocation.getInvocationContext().get(ServletActionContext.HTTP_RESPONSE);
		HttpServletRequest request = (HttpServletRequest) invocation.getInvocationContext().get(ServletActionContext.HTTP_REQUEST);
		HttpSession session = request.getSession();
		LinkBar linkBar = (LinkBar) session.getAttribute(LinkBarInterceptor.LINK_BAR_SESSION_KEY);
		// Restore the session attributes and parameters saved for the popped link, then redirect to it
		LinkItem lb = linkBar.pop();
		// Saved attributes overwrite any current session attributes with the same key.
		for (String key : lb.getSession().keySet())
			session.setAttribute(key, lb.getSession().get(key));
		// The parameters are copied into a new map, so the session holds its own map rather than
		// the LinkItem's.
		Map<String, String[]> par = new HashMap<String, String[]>();
		for (String key : lb.getReturnParam().keySet())
			par.put(key, lb.getReturnParam().get(key));
		session.setAttribute(MyParamInterceptor.SESSION_KEY, par);
		String url = lb.getUrl();
		// Removes the return flag from the stored URL. For example, "list.do?id=3&" +
		// LINK_BAR_RETURN_KEY + "=true" becomes "list.do?id=3".
		url = StringUtils.replace(url, "&" + LinkBarInterceptor.LINK_BAR_RETURN_KEY + "=true", "");
		// The size is checked after the pop, so the button flag is added only when older entries
		// remain. It is always joined with "&", so the URL is expected to already carry a query
		// string.
		if (linkBar.size() > 0)
			url = url + "&" + LinkBarInterceptor.LINK_BAR_BUTTON_KEY + "=true";
		response.sendRedirect(url);
	}
}
