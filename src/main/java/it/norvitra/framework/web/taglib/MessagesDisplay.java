/*
 * Shows the non-expired messages returned by FrameworkCoreManager, either as a red banner table or
 * as a dismissible alert listing each message. The manager is looked up in the Spring web
 * application context. Its result is held in static fields shared by every instance of the tag and
 * is reloaded at most once per cacheTimeInMinutes. When the list is empty nothing is written, and
 * the tag body is never evaluated.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Message;
import it.norvitra.framework.core.model.UserContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.views.jsp.TagUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class MessagesDisplay extends TagSupport {
	private static final Log log = LogFactory.getLog(MessagesDisplay.class);
	private static final long serialVersionUID = 7568178998623550238L;

	private String classNoteLabel, classNoteContainer;
	private String label = "";
	
	/**
	 * Shared cache: the list and the time of its last load in milliseconds since the epoch, with 0
	 * meaning never loaded. Both are volatile, so a thread that sees a new time also sees the list
	 * assigned before it.
	 */
	private static volatile List<Message> messageNotExpiredList = new ArrayList<Message>();
	private static volatile long time = 0;
	/**
	 * Serialises reloads, so that when several threads find the cache stale only the first one
	 * queries the manager.
	 */
	private static Object mutex = new Object();
	/*
	 * Time To Live del cache dei messaggi in minuti
	 */
	private int cacheTimeInMinutes = 10;


	@Override
	public int doStartTag() throws JspException {

		try {
			ValueStack stack = TagUtils.getStack(pageContext);
			UserContext collectionUserContext = (UserContext) stack.findValue("userContext");

			HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
			
			// The manager is looked up on each call; getRequiredWebApplicationContext throws if no
			// Spring context is registered for the servlet context.
			WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(request.getSession().getServletContext());
			FrameworkCoreManager frameworkCoreManager = (FrameworkCoreManager) wac.getBean("frameworkCoreManager");
			// The cache is stale when it was never loaded or is older than the TTL; with the
			// default 10 minutes the window is 10*60*1000 = 600000 ms. The check is repeated
			// inside the lock because another thread may have reloaded the cache while this one
			// waited.
			if(time==0 || time + cacheTimeInMinutes*60*1000 < System.currentTimeMillis()){
				synchronized (mutex) {
					if(time==0 || time + cacheTimeInMinutes*60*1000 < System.currentTimeMillis()){
						messageNotExpiredList =  frameworkCoreManager.messageGetNotExpiredList();
						time = System.currentTimeMillis();
					}
				}				
			}

			// Returning here also skips the TTL reset at the end of the method.
			if (messageNotExpiredList.size() == 0) {
				return SKIP_BODY;
			}

			JspWriter out = pageContext.getOut();
			try {
				Integer gVersion = (Integer) stack.findValue("configuration.graphicVersion", Integer.class);
				boolean newGraphic = (gVersion != null && gVersion == 2);
				// A graphicVersion of 2 selects the dismissible alert; any other or missing value
				// keeps the table layout.
				if (!newGraphic) {
					out.println("<table border=\"0\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\">");

					// The label row is written only for a non-empty label, styled by
					// classNoteLabel or, when that is blank, by bold red inline text.
					if(this.label != null && !"".equals(label)){
						out.println("<tr>");
						out.print("<td width=\"100%\" cellspacing=\"3\" cellpadding=\"0\" border=\"0\" ");
						if (classNoteLabel != null && !classNoteLabel.trim().equals("")) {
							out.print("class=\"" + classNoteLabel + "\" ");
						} else {
							out.print("style=\"font-family: Arial, Verdana, Courier New, Courier, monospace; "
									+ "font-size: 12px; font-style: normal; font-weight: bold; " 
									+ "color: #ff0000;\" ");
						}
						out.print(">&nbsp;" + label);
						out.print("</td>");
						out.print("</tr>");
					}
					out.println("<tr>");
					out.print("<td width=\"100%\" ");
					// In the same way, a non-blank classNoteContainer replaces the inline
					// red-background style.
					if (classNoteContainer != null && !classNoteContainer.trim().equals("")) {
						out.print("class=\"" + classNoteContainer + "\" ");
					} else {
						out.print("style=\"border: 1px solid #000000; "
								+ "background: #FF0000; font-family: Arial, Verdana, Courier New, Courier, monospace; "
								+ "font-size: 12px; font-style: normal; font-weight: bold; " 
								+ "color: #ffffff; text-decoration: none\" ");
					}
					out.println(">");
					out.println("<ul>");
					for (Message message : messageNotExpiredList) {

						out.print("<li>");
						// Message contents are HTML-escaped before output.
						out.print(StringEscapeUtils.escapeHtml(message.getContent()));
						out.println("</li>");
					}
					out.println("</ul>");
					out.println("</td>");
					out.println("</tr>");
					out.println("</table>");
				}
				else {
					out.print("<div class=\"alert alert-danger alert-dismissible spacer-top\" role=\"alert\">");
					out.print("<button type=\"button\" class=\"close\" data-dismiss=\"alert\"><span aria-hidden=\"true\">&times;</span></button>");
						out.println("<ul>");
						for (Message message : messageNotExpiredList) {
						
							out.print("<li>");
							out.print(StringEscapeUtils.escapeHtml(message.getContent()));
							out.println("</li>");
						}
					out.print("</ul></div>");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (DAOFinderException e1) {
			// A DAOFinderException from the load is logged and no markup is written; time is left
			// unchanged, so the next call tries the load again.
			log.error("Erron on method messageList",e1);
		}

		// Reset cache time after check
		this.cacheTimeInMinutes = 10;
		return SKIP_BODY;
	}
	
	// //
	// getters / setters
	// //
	public String getClassNoteContainer() {
		return classNoteContainer;
	}

	public void setClassNoteContainer(String classNoteContainer) {
		this.classNoteContainer = classNoteContainer;
	}

	public String getClassNoteLabel() {
		return classNoteLabel;
	}

	public void setClassNoteLabel(String classNoteLabel) {
		this.classNoteLabel = classNoteLabel;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setCacheTimeInMinutes(int cacheTimeInMinutes) {
		this.cacheTimeInMinutes = cacheTimeInMinutes;
	}

	public int getCacheTimeInMinutes() {
		return cacheTimeInMinutes;
	}
}
