/*
 * Builds the URL that a link-bar tag points to. generateUrl prefixes each query parameter of the
 * target URL with "link-" and adds the link-bar flag plus a name or label. It then appends,
 * URL-encoded, the current action's own URL as the return address. That URL is rebuilt from the
 * action proxy and the request query, with earlier link-bar parameters stripped by
 * replaceUrlParameter. A live ActionContext with an action invocation is needed.
 */
package it.norvitra.framework.web.util;

import com.opensymphony.xwork2.ActionContext;

import it.norvitra.framework.web.interceptor.LinkBarInterceptor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

/**
 * Helper per la costruzione della url del tag della link bar
 *
 */
public class LinkBarTagHelper
{
	public static StringBuilder generateUrl(HttpServletRequest request, String urlToGo, String linkBarName, String linkBarLabel, String linkBarTaskReturn) throws UnsupportedEncodingException
	{
		if (linkBarTaskReturn == null)
		{
			linkBarTaskReturn = "list";
		}
		
		// Example: "edit.action?id=5&task=edit" splits into "edit.action?" and "id=5&task=edit",
		// which the loop turns into "link-id=5&link-task=edit". Without a '?', the second part is
		// empty and no parameters follow the added '?'.
		String primaParte = StringUtils.substringBefore(urlToGo, "?") + "?";
		String secondaParte = StringUtils.substringAfter(urlToGo, "?");
		
		String[] params = StringUtils.split(secondaParte, '&');
		StringBuilder url = new StringBuilder();

		url.append(primaParte);
		
		int i = 0;
		
		for (String param : params)
		{
			url.append("link-" + param);
			
			// The separator goes only between parameters, so the last one gets no trailing '&'.
			if (i < params.length - 1)
			{
				url.append("&");
			}
			
			i++;
		}
		
		url.append("&" + LinkBarInterceptor.LINK_BAR_ADD_PARAMETER_KEY + "=true");
		
		// When linkBarName is set, only the name parameter is sent. Otherwise the label is sent in
		// its place.
		if (LinkBarInterceptor.LINK_BAR_NAME_PARAMETER_KEY != null
				|| LinkBarInterceptor.LINK_BAR_LABEL_PARAMETER_KEY != null)
		{
			if (linkBarName != null)
			{
				url.append("&" + LinkBarInterceptor.LINK_BAR_NAME_PARAMETER_KEY + "=");
				url.append(URLEncoder.encode(linkBarName));
			}
			else
			{
				url.append("&" + LinkBarInterceptor.LINK_BAR_LABEL_PARAMETER_KEY + "=");
				url.append(URLEncoder.encode(linkBarLabel));
			}
		}
		
		url.append("&" + LinkBarInterceptor.LINK_BAR_URL_PARAMETER_KEY + "=");
		
		StringBuilder returnUrl = new StringBuilder();
		
		// L'url della action corrente viene ricostruita a partire da ActionContext.getContext().getActionInvocation().getProxy()
		
		String contextPath = request.getContextPath();
		String servletPath = ActionContext.getContext().getActionInvocation().getProxy().getNamespace() + ActionContext.getContext().getActionInvocation().getProxy().getActionName() + ".action";
		String query = StringUtils.defaultString(request.getQueryString());
		// Drops the link- prefixes so the return URL carries plain parameters, and turns a
		// listPage task back into list.
		query = StringUtils.replace(query, "link-", "");
		query = StringUtils.replace(query, "task=listPage", "task=list");
		
		// rimuoviamo i parametri della link bar già presenti,
		// altrimenti verrebbe creata una url con piu volte questi parametri
		
		query = replaceUrlParameter(query, "&" + LinkBarInterceptor.LINK_BAR_ADD_PARAMETER_KEY + "=");
		// Each key is matched only after an '&', so these removals affect parameters that follow
		// another parameter.
		query = replaceUrlParameter(query, "&" + LinkBarInterceptor.LINK_BAR_RETURN_SIZE_KEY + "=");
		query = replaceUrlParameter(query, "&" + LinkBarInterceptor.LINK_BAR_RETURN_KEY + "=");
		query = replaceUrlParameter(query, "&" + LinkBarInterceptor.LINK_BAR_SESSION_KEY + "=");
		query = replaceUrlParameter(query, "&" + LinkBarInterceptor.LINK_BAR_LABEL_PARAMETER_KEY + "=");
		query = replaceUrlParameter(query, "&" + LinkBarInterceptor.LINK_BAR_NAME_PARAMETER_KEY + "=");
		query = replaceUrlParameter(query, "&" + LinkBarInterceptor.LINK_BAR_RESET_PARAMETER_KEY + "=");
		query = replaceUrlParameter(query, "&" + LinkBarInterceptor.LINK_BAR_BUTTON_KEY + "=");
		query = replaceUrlParameter(query, "&" + LinkBarInterceptor.LINK_BAR_URL_PARAMETER_KEY + "=");
		
		returnUrl.append(contextPath).append(servletPath).append("?").append(query);
		
		// The check runs on the whole return URL, so "task=" appearing anywhere in it suppresses
		// the default task.
		boolean containsTask = StringUtils.contains(returnUrl.toString(), "task=");
		
		if (!containsTask)
		{
			returnUrl.append("&task=" + linkBarTaskReturn);
		}
		
		// Encoding with the request's character encoding lets the whole return URL travel as a
		// single parameter value.
		String urlEncode = URLEncoder.encode(returnUrl.toString(), request.getCharacterEncoding());
		url.append(urlEncode);
		
		url.append("&" + LinkBarInterceptor.LINK_BAR_BUTTON_KEY + "=true");
		
		return url;
	}

	/**
	 * Removes every occurrence of par together with its value up to the next '&'. A '&' is
	 * appended first so the last parameter also has a closing delimiter, and it is removed again
	 * at the end. Example: "a=1&x=2&b=3" with par "&x=" becomes "a=1&x=2&b=3&". The value "2" is
	 * found, "&x=2" is replaced, and the result is "a=1&b=3".
	 */
	private static String replaceUrlParameter(String query, String par)
	{
		query = query + "&";
		
		String substringBetween;
		while (StringUtils.indexOf(query, par) >= 0)
		{
			substringBetween = StringUtils.substringBetween(query, par, "&");
			
			query = StringUtils.replace(query, par + substringBetween, "");
		}
		
		if (query.endsWith("&"))
		{
			query = query.substring(0, query.length() - 1);
		}
		
		return query;
	}
}
