/*
 * Writes the head markup for a date picker: four script includes, a stylesheet, and an inline
 * script that registers a locale and language both named 'qx'. Their formats, month names, day
 * names and labels come from getText lookups on the value stack. Script and theme paths come from
 * the tag attributes or, when those are empty, from the user context in the session. Framework or
 * application paths are used depending on the framework flag. The whole output is built in a
 * buffer, so a failure part way writes nothing.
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

public class InitCalendar2Tag extends TagSupport {

	private static final long serialVersionUID = -5093966312915579505L;

	/**
	 * An empty string means derive the path from the user context instead.
	 */
	private String scriptpath = "";
	private String themepath = "";
	private boolean framework = false;
	
	public int doStartTag() throws JspException {
		ValueStack stack = TagUtils.getStack(pageContext);
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		StringBuffer sb = new StringBuffer();
		try {
			UserContext qc = (UserContext)request.getSession().getAttribute(QuixUserInterceptor.USER_KEY);
			// Working on local copies keeps the attributes empty, so the path is derived again on
			// each use of a reused instance.
			String currentScriptpath = scriptpath;
			String currentThemepath = themepath;
			
			// When a path has to be derived and no user context is in the session, the call fails.
			// The catch below then leaves the output empty.
			if (framework) {
				if (currentScriptpath.equals("")) {
					currentScriptpath = qc.getFrameworkScriptsPath();
				}
				if (currentThemepath.equals("")) {
					currentThemepath = qc.getFrameworkThemesPath();
				}			
			} else {
				if (currentScriptpath.equals("")) {
					currentScriptpath = qc.getScriptsPath();
				}
				if (currentThemepath.equals("")) {
					currentThemepath = qc.getThemesPath();
				}
			}
			// Prototype is included first and datepicker.js last, because the extensions and the
			// picker build on it. The inline script below also needs Control.DatePicker defined by
			// then.
			sb.append("<script type=\"text/javascript\" src=\""+TaglibSecurity.validateAttributeUrl(currentScriptpath)+"/prototype-1.6.0.3.js\" ></script>\n");
			sb.append("<script type=\"text/javascript\" src=\""+TaglibSecurity.validateAttributeUrl(currentScriptpath)+"/prototype-base-extensions.js\" ></script>\n");
			sb.append("<script type=\"text/javascript\" src=\""+TaglibSecurity.validateAttributeUrl(currentScriptpath)+"/prototype-date-extensions.js\"></script>\n");
			sb.append("<script type=\"text/javascript\" src=\""+TaglibSecurity.validateAttributeUrl(currentScriptpath)+"/datepicker.js\" ></script>\n");
			sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\""+TaglibSecurity.validateAttributeUrl(currentThemepath)+"/datepicker.css\">\n");
			sb.append("\n<SCRIPT type=\"text/javascript\">\n");
							      
			sb.append(" Control.DatePicker.Locale['qx'] = { \n");
			// Each text is placed inside single quotes as it comes from the resources.
			sb.append("\t\t dateTimeFormat: '"+stack.findString("getText('format.datetime')")+"', \n");
			sb.append("\t\t dateFormat: '"+stack.findString("getText('format.date')")+"', \n");
			sb.append("\t\t timeFormat: '"+stack.findString("getText('format.time')")+"', \n");
			// Inserted without quotes, so the resource must hold a bare number such as 0 or 1.
			sb.append("\t\t firstWeekDay: "+stack.findString("getText('calendar.firstDayWeek')")+", \n");
			// With weekStart "0" and weekEnd "6" this becomes weekend: [0,6].
			sb.append("\t\t weekend: ["+stack.findString("getText('calendar.weekStart')")+","+stack.findString("getText('calendar.weekEnd')")+"], \n");
			// Names the Language entry defined below, so the locale's strings come from it.
			sb.append("\t\t language: 'qx'};\n");
		
			sb.append("Control.DatePicker.Language['qx'] = { \n");
			sb.append("\t\t months: ['"+stack.findString("getText('calendar.fullMonthName.January')")+"', "+"'"+stack.findString("getText('calendar.fullMonthName.February')")+"', " +
					"'"+stack.findString("getText('calendar.fullMonthName.March')")+"', "+"'"+stack.findString("getText('calendar.fullMonthName.April')")+"', " +
					"'"+stack.findString("getText('calendar.fullMonthName.May')")+"', "+"'"+stack.findString("getText('calendar.fullMonthName.June')")+"', " +
					"'"+stack.findString("getText('calendar.fullMonthName.July')")+"', "+"'"+stack.findString("getText('calendar.fullMonthName.August')")+"', " +
					"'"+stack.findString("getText('calendar.fullMonthName.September')")+"', "+"'"+stack.findString("getText('calendar.fullMonthName.October')")+"', " +
					"'"+stack.findString("getText('calendar.fullMonthName.November')")+"', "+"'"+stack.findString("getText('calendar.fullMonthName.December')")+"'], \n");
			// Seven short names, keys 0 to 6, in the order the resources number them.
			sb.append("\t\t days: ['"+stack.findString("getText('calendar.shortDayName.0')")+"', "+"'"+stack.findString("getText('calendar.shortDayName.1')")+"', " +
					"'"+stack.findString("getText('calendar.shortDayName.2')")+"', "+"'"+stack.findString("getText('calendar.shortDayName.3')")+"', " +
					"'"+stack.findString("getText('calendar.shortDayName.4')")+"', "+"'"+stack.findString("getText('calendar.shortDayName.5')")+"', " +
					"'"+stack.findString("getText('calendar.shortDayName.6')")+"'], \n");
			// Maps the picker's English labels (the keys) to their translated texts.
			sb.append("\t\t strings: { 'Now': '"+stack.findString("getText('calendar.now')")+"', " +
								  "'Today': '"+stack.findString("getText('calendar.today')")+"', " +
								  "'Time': '"+stack.findString("getText('calendar.time')")+"', " +
								  "'Exact minutes': '"+stack.findString("getText('calendar.exactMinutes')")+"', " +
								  "'Select Date and Time': '"+stack.findString("getText('calendar.selectDateAndTime')")+"', " +
								  "'Open calendar': '"+stack.findString("getText('calendar.openCalendar')")+"' } }; \n");

			sb.append("</SCRIPT>\n");
			
		} catch (Exception e) {
			// Any exception discards what was built, so no half-written script reaches the page.
			sb = new StringBuffer();
		} finally {
			// Put back to the default so the next use of this instance starts with application
			// paths.
			framework = false;
		}
		
			// Runs even after a failure, then printing the empty buffer. A write error is ignored.
			try {
				JspWriter out = pageContext.getOut();
				out.print(sb.toString());
			} catch (IOException e) {
						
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


	public boolean isFramework() {
		return framework;
	}


	public void setFramework(boolean framework) {
		this.framework = framework;
	}
	
}
