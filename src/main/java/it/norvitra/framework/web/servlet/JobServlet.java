/*
 * Builds a list of CronThread beans named in the comma-separated "jobs" init parameter and passes
 * it, with the Spring context, to Scheduler.getInstance, then calls reschedule; destroy cancels
 * that same scheduler.
 */
package it.norvitra.framework.web.servlet;

import it.norvitra.framework.core.job.CronThread;
import it.norvitra.framework.core.job.Scheduler;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Servlet per la gestione dei job schedulati
 *  
 */
public class JobServlet extends HttpServlet {

	//Scheduler
	protected Scheduler scheduler;
		
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 5977187082225827486L;

	/**
	 * @see javax.servlet.GenericServlet#init()
	 */
	@Override
	public void init() throws ServletException {
		super.init();
		WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext());
		String jobs = getInitParameter("jobs");
		// The "jobs" init parameter must be set, since split runs on it directly; "a, b" splits
		// into "a" and " b", so each name is trimmed before lookup.
		String[] jobArray = jobs.split(",");
		List<CronThread> jobsList = new ArrayList<CronThread>();
		for (String name : jobArray) {
			name = name.trim();
			CronThread job = (CronThread) wac.getBean(name);
			// Each job is told the bean name it was fetched by.
			job.setBeanName(name);
			jobsList.add(job);
		}
		scheduler = Scheduler.getInstance(jobsList, wac);
		scheduler.reschedule();
	}

	/**
	 * @see javax.servlet.GenericServlet#destroy()
	 */
	@Override
	public void destroy() {
		scheduler.cancel();
		super.destroy();
	}
}
