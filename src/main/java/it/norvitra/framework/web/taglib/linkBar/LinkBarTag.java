/*
 * Prints the breadcrumb navigation: a home link, one link per item of the session LinkBar, then
 * the current page title taken from the client-side variable currentPageLinkBarTitle. The
 * configured graphic version picks between a list inside a table row and an ordered breadcrumb
 * list; both build item links the same way. Each item link sends LINK_BAR_RETURN_SIZE_KEY with its
 * distance from the end of the bar.
 */
package it.norvitra.framework.web.taglib.linkBar;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.web.interceptor.LinkBarInterceptor;
import it.norvitra.framework.web.util.LinkBar;
import it.norvitra.framework.web.util.LinkItem;
import it.norvitra.framework.web.util.TaglibSecurity;

import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.struts2.views.jsp.TagUtils;

/**
 * 
 * Tag che renderizza link bar
 * 
 */
public class LinkBarTag extends TagSupport {
	private static final long serialVersionUID = 1772438597295985874L;

	/**
	 * Required attribute: a literal URL or an OGNL expression in %{...}. When it is null the
	 * startsWith call throws, the error is logged and nothing is printed.
	 */
	private String homeUrl;

	@Override
	public int doStartTag() throws JspException {

		// Any exception ends output and is logged, and whatever markup was already printed stays in
		// the page.
		try {

			JspWriter out = pageContext.getOut();			
			ValueStack stack = TagUtils.getStack(pageContext);

			/* Se e' una stringa ognl si ricava il valore */
			if (homeUrl.startsWith("%{") && homeUrl.endsWith("}")) {
				// Strips the wrapper: "%{home.url}" becomes "home.url", which is then evaluated as
				// a string on the value stack.
				homeUrl = homeUrl.substring(2, homeUrl.length() - 1);
				homeUrl = stack.findString(homeUrl);
			}

			/* Ricavo la LinkBar */
			LinkBar linkBar = (LinkBar) pageContext.getSession().getAttribute(LinkBarInterceptor.LINK_BAR_SESSION_KEY);

			// Only the value 2 selects the breadcrumb markup; null or any other number keeps the
			// legacy layout.
			Integer gVersion = (Integer) stack.findValue("configuration.graphicVersion", Integer.class);
			boolean newGraphic = gVersion != null && gVersion == 2;
			LinkItem linkItem;
			String label;
			if (!newGraphic) {							
				out.print("<tr>");
				out.print("<td colspan=\"5\">");
				out.print("<div id=\"container\">");
				out.print("<ul id=\"nav-menu\">");
				out.print("<li><a href=\"" + TaglibSecurity.validateAttributeUrl(homeUrl) + "\">" + StringEscapeUtils.escapeHtml(stack.findString("getText('header.home')")) + "</a></li>");
				int i = 0;
				Iterator<LinkItem> iterator = linkBar.iterator();
				while (iterator.hasNext()) {
					linkItem = iterator.next();
					// Label precedence: a message key resolved through getText, otherwise the item
					// name, otherwise its URL.
					label = linkItem.getLabel();
					if (label != null) {
						label = stack.findString("getText('" + label + "')");
					} else {
						label = linkItem.getName();
						if (label == null) {
							label = linkItem.getUrl();
						}
					}
					out.print("<li class=\"arrow\">></li>");
					// The first item omits LINK_BAR_BUTTON_KEY and later ones add it. With three
					// items the return size values are 3, 2 and 1 in order.
					if (i == 0) {
						out.print("<li><a href=\"" + TaglibSecurity.validateAttributeUrl(linkItem.getUrl()) + "&" + LinkBarInterceptor.LINK_BAR_RETURN_SIZE_KEY + "=" + (linkBar.size() - i) + "\">" + StringEscapeUtils.escapeHtml(label) + "</a></li>");
					} else {
						out.print("<li><a href=\"" + TaglibSecurity.validateAttributeUrl(linkItem.getUrl()) + "&" + LinkBarInterceptor.LINK_BAR_RETURN_SIZE_KEY + "=" + (linkBar.size() - i) + "&" + LinkBarInterceptor.LINK_BAR_BUTTON_KEY + "=true\">" + StringEscapeUtils.escapeHtml(label) + "</a></li>");
					}
					i++;
				}
				out.print("<script>");
				// Written by document.write at the point where the script sits, so the title item
				// ends the list only when the variable is truthy; the page must declare the
				// variable.
				out.print("if(currentPageLinkBarTitle) { document.write('<li class=\"arrow\">></li><li><a href=\"#\" class=\"active\">'+currentPageLinkBarTitle+'</a></li>'); } ");
				out.print("</script>");

				out.print("</ul>");
				out.print("</div>");
				out.print("</td>");
				out.print("</tr>");
			} else {
				out.print("<ol id=\"linkBar\" class=\"breadcrumb\">");
				out.print("<li><a href=\"" + TaglibSecurity.validateAttributeUrl(homeUrl) + "\">" + StringEscapeUtils.escapeHtml(stack.findString("getText('header.home')")) + "</a></li>");
				int i = 0;
				Iterator<LinkItem> iterator = linkBar.iterator();
				while (iterator.hasNext()) {
					linkItem = iterator.next();
					label = linkItem.getLabel();
					if (label != null) {
						label = stack.findString("getText('" + label + "')");
					} else {
						label = linkItem.getName();
						if (label == null) {
							label = linkItem.getUrl();
						}
					}
					if (i == 0) {
						out.print("<li><a href=\"" + TaglibSecurity.validateAttributeUrl(linkItem.getUrl()) + "&" + LinkBarInterceptor.LINK_BAR_RETURN_SIZE_KEY + "=" + (linkBar.size() - i) + "\">" + StringEscapeUtils.escapeHtml(label) + "</a></li>");
					} else {
						out.print("<li><a href=\"" + TaglibSecurity.validateAttributeUrl(linkItem.getUrl()) + "&" + LinkBarInterceptor.LINK_BAR_RETURN_SIZE_KEY + "=" + (linkBar.size() - i) + "&" + LinkBarInterceptor.LINK_BAR_BUTTON_KEY + "=true\">" + StringEscapeUtils.escapeHtml(label) + "</a></li>");
					}
					i++;
				}
				out.print("</ol>");
				out.print("<script type=\"text/javascript\">");
				// Appends the title on DOM ready as text, as the last breadcrumb item, marked
				// active.
				out.print("if(currentPageLinkBarTitle){ $(function(){$('ol#linkBar').append($('<li/>').addClass('active').text(currentPageLinkBarTitle));}); } ");
				out.print("</script>");
			}
		} catch (Exception ex) {
			// Logged through the servlet context; the tag still returns normally.
			pageContext.getServletContext().log("LinkBarTag: unable to render the link bar", ex);
		}
		
		// TagSupport's default, so the body is skipped.
		return super.doStartTag();
	}
	
	public void setHomeUrl(String homeUrl) {
		this.homeUrl = homeUrl;
	}

	public String getHomeUrl() {
		return homeUrl;
	}
}
