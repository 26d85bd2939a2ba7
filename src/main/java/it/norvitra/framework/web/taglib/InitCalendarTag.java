/*
 * Emits the script and stylesheet includes for the date picker, then an inline script that
 * registers a 'qx' locale and language with Control.DatePicker using the current action's
 * localized texts. doStartTag takes the script and theme base paths from the tag attributes or
 * from the session user context and passes each one through TaglibSecurity.validateAttributeUrl.
 * It builds all of the markup in one buffer and writes it only once the buffer is complete. Any
 * exception while building leaves the page with no calendar markup, and the tag body is never
 * evaluated.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.web.interceptor.QuixUserInterceptor;
import it.norvitra.framework.web.util.TaglibSecurity;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts2.views.jsp.TagUtils;

public class InitCalendarTag extends TagSupport {

	private static final long serialVersionUID = -5093966312915579505L;

	/**
	 * Base URL of the script files. The empty default means the path is read from the user context
	 * at render time.
	 */
	private String scriptpath="";
	/**
	 * Base URL of the stylesheet. The empty default works the same way as scriptpath.
	 */
	private String themepath="";
	
	@Override
	public int doStartTag() throws JspException {
		ValueStack stack = TagUtils.getStack(pageContext);
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest(); 
		StringBuffer sb = new StringBuffer();
		try
		{
			// The user context is used only when an attribute is empty. If it is absent then, the
			// exception that follows is caught below and nothing is written.
			UserContext qc=(UserContext)request.getSession().getAttribute(QuixUserInterceptor.USER_KEY);
			// An empty attribute falls back to the user's configured path. The fallback is kept
			// in a local variable, so it does not stay on this tag instance.
			String scripts=scriptpath;
			String themes=themepath;
			if (scripts.equals(""))
				scripts=qc.getScriptsPath();
			if (themes.equals(""))
				themes=qc.getThemesPath();
			
			// The validated base is prefixed to each fixed file name, so the four scripts must sit
			// directly under the script base and the stylesheet directly under the theme base.
			sb.append("<script type=\"text/javascript\" src=\"" + TaglibSecurity.validateAttributeUrl(scripts) + "/prototype-1.6.0.3.js\" ></script>\n");
			sb.append("<script type=\"text/javascript\" src=\"" + TaglibSecurity.validateAttributeUrl(scripts) + "/prototype-base-extensions.js\" ></script>\n");
			sb.append("<script type=\"text/javascript\" src=\"" + TaglibSecurity.validateAttributeUrl(scripts) + "/prototype-date-extensions.js\"></script>\n");
			sb.append("<script type=\"text/javascript\" src=\"" + TaglibSecurity.validateAttributeUrl(scripts) + "/datepicker.js\" ></script>\n");
			sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + TaglibSecurity.validateAttributeUrl(themes) + "/datepicker.css\">\n");
			sb.append("\n<SCRIPT type=\"text/javascript\">\n");

			// The locale key and its language field are both 'qx', which ties this locale to the
			// language table registered next.
			sb.append(" Control.DatePicker.Locale['qx'] = { \n");
			sb.append("\t\t dateTimeFormat: '"+stack.findString("getText('format.datetime')")+"', \n");
			sb.append("\t\t dateFormat: '"+stack.findString("getText('format.date')")+"', \n");
			sb.append("\t\t timeFormat: '"+stack.findString("getText('format.time')")+"', \n");
			// firstWeekDay and the weekend pair are inserted without quotes, so these resource
			// texts must be valid JavaScript literals such as numbers.
			sb.append("\t\t firstWeekDay: "+stack.findString("getText('calendar.firstDayWeek')")+", \n");
			sb.append("\t\t weekend: ["+stack.findString("getText('calendar.weekStart')")+","+stack.findString("getText('calendar.weekEnd')")+"], \n");
			sb.append("\t\t language: 'qx'};\n");
			
			
			sb.append("Control.DatePicker.Language['qx'] = { \n");
			// The arrays are built in calendar order, January to December and Monday to Sunday,
			// with one resource key per entry.
			sb.append("\t\t months: ['"+stack.findString("getText('calendar.fullMonthName.January')")+"', '"+stack.findString("getText('calendar.fullMonthName.February')")+"', '"+stack.findString("getText('calendar.fullMonthName.March')")+"', '"+stack.findString("getText('calendar.fullMonthName.April')")+"', '"+stack.findString("getText('calendar.fullMonthName.May')")+"', '"+stack.findString("getText('calendar.fullMonthName.June')")+"', '"+stack.findString("getText('calendar.fullMonthName.July')")+"', '"+stack.findString("getText('calendar.fullMonthName.August')")+"', '"+stack.findString("getText('calendar.fullMonthName.September')")+"', '"+stack.findString("getText('calendar.fullMonthName.October')")+"', '"+stack.findString("getText('calendar.fullMonthName.November')")+"', '"+stack.findString("getText('calendar.fullMonthName.December')")+"'], \n");
			sb.append("\t\t days: ['"+stack.findString("getText('calendar.shortDayName.Monday')")+"', '"+stack.findString("getText('calendar.shortDayName.Tuesday')")+"', '"+stack.findString("getText('calendar.shortDayName.Wednesday')")+"', '"+stack.findString("getText('calendar.shortDayName.Thursday')")+"', '"+stack.findString("getText('calendar.shortDayName.Friday')")+"', '"+stack.findString("getText('calendar.shortDayName.Saturday')")+"', '"+stack.findString("getText('calendar.shortDayName.Sunday')")+"'], \n");
			// The object keys stay in English, while each value comes from a calendar.* resource.
			sb.append("\t\t strings: { 'Now': '"+stack.findString("getText('calendar.now')")+"', 'Today': '"+stack.findString("getText('calendar.today')")+"', 'Time': '"+stack.findString("getText('calendar.time')")+"', 'Exact minutes': '"+stack.findString("getText('calendar.exactMinutes')")+"', 'Select Date and Time': '"+stack.findString("getText('calendar.selectDateAndTime')")+"', 'Open calendar': '"+stack.findString("getText('calendar.openCalendar')")+"' } }; \n");
			sb.append("</SCRIPT>\n");
		
		}
		catch (Exception e)
		{
			// Replacing the buffer discards any half-built markup, so a failing lookup never
			// produces a partial script.
			sb = new StringBuffer();  // In caso di errore non fare neanche vedere il calendario
		}

		// A write failure is silently ignored. The tag returns SKIP_BODY in every case, so any
		// body content is dropped.
		try {
			JspWriter out = pageContext.getOut();			
			out.print(sb.toString());
		} catch (IOException ioe) {
		}

		return SKIP_BODY;
	}

	public String getThemepath() {
		return themepath;
	}

	public void setThemepath(String themepath) {
		this.themepath = themepath;
	}

	public String getScriptpath() {
		return scriptpath;
	}

	public void setScriptpath(String scriptpath) {
		this.scriptpath = scriptpath;
	}

}
