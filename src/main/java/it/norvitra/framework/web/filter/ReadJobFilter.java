package it.norvitra.framework.web.filter;

import it.norvitra.framework.core.exception.ApplicationException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.manager.ManagerHolder;
import it.norvitra.framework.core.scheduler.AbstractJob;
import it.norvitra.framework.core.scheduler.StartJobHelper;
import it.norvitra.framework.core.utils.ExceptionLogUtils;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.util.exceptions.ExceptionUtil;

import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Filtro per leggere la configurazione di un job<br>
 * Con i parametri jobName e jobClass e task assente (o task=initAndValidate) il job viene istanziato e validato, e la risposta e' un json.<br>
 * In caso di errore restituira' messaggio con errore piu' stacktrace.<br>
 * Se manca jobName o jobClass viene invocato lo start dei job del context.<br>
 */
public class ReadJobFilter implements Filter {

	private static Log log = LogFactory.getLog(ReadJobFilter.class);

	private String servletContextName;

	private StartJobHelper startJobHelper;

	private ServletContext servletContext;

	public void init(FilterConfig config) {
		// make the helper
		servletContextName = config.getServletContext().getInitParameter("context-path");

		if (StringUtils.isEmpty(servletContextName)) {
			log.error("Error on find context! The job will not be started. Please configure context-path init parameter on ReadJobFilter in web.xml.");
			return;
		}

		servletContext = config.getServletContext();

		WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);

		startJobHelper = (StartJobHelper)wac.getBean("startJobHelper");

		startJobHelper.setActive(true);

	}

	/**
	 * Crea il Job, setta le dipendenze e lo valida. Se la validazione va a buon fine risponde con un json OK, altrimenti con la lista degli errori; in
	 * caso di eccezione da come json error true / message lo stacktrace
	 * 
	 * @param jobName
	 * @param jobClass
	 * @param response
	 * @throws IOException
	 * @throws ApplicationException
	 */
	private void initAndValidateJob(String jobName, String jobClass, HttpServletResponse response, FrameworkCoreManager frameworkCoreManager)
			throws IOException,
			ApplicationException {
		log.debug("Reperimento della classe " + jobClass);
		AbstractJob job;
		try {
			job = Class.forName(jobClass, false, ReadJobFilter.class.getClassLoader()).asSubclass(AbstractJob.class).newInstance();

			log.debug("Inizializzazione e validazione del job " + jobName + " della classe " + jobClass);

			// autowire del job
			WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);
			wac.getAutowireCapableBeanFactory().autowireBean(job);

			// setto l'application contest
			if (job instanceof ApplicationContextAware) {
				((ApplicationContextAware)job).setApplicationContext(wac);
			}

			// init del job
			Set<InvalidConstraint<?>> errors = new HashSet<InvalidConstraint<?>>();
			job.initAndValidate(jobName, errors);
			if (errors.isEmpty()) {
				response.getWriter().append("{\"error\": false, \"message\": \"OK\"}");
			}
			else {
				StringBuilder sb = new StringBuilder();
				sb.append("{\"error\": false, \"message\": \"KO\", \"errors\": [");
				boolean first = true;
				for (InvalidConstraint<?> ic : errors) {
					if (first) {
						first = false;
					}
					else {
						sb.append(",");
					}
					sb.append("{\"property\":\"").append(StringEscapeUtils.escapeEcmaScript(ic.getPropertyPath())).append("\", \"message\": \"");
					sb.append(StringEscapeUtils.escapeEcmaScript(ic.getMessage())).append("\"}");
				}
				sb.append("]}");

				response.getWriter().append(sb.toString());
			}
		}

		catch (Exception e) {
			String message = ExceptionUtil.printStackTrace(e);
			response.getWriter().append("{\"error\": true, \"message\": \"" + StringEscapeUtils.escapeEcmaScript(message) + "\"}");

			// il log su db avviene solo se il manager e' disponibile
			if (frameworkCoreManager != null) {
				ExceptionLogUtils.handleDbLogging(
						"Error on initAndValidateJob()",
						null,
						servletContextName,
						new Date(),
						frameworkCoreManager);
			}
		}
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		log.debug("Filtro ReadJob invocato");
		HttpServletResponse response = (HttpServletResponse)res;

		String task = req.getParameter("task");
		String jobName = req.getParameter("jobName");
		String jobClass = req.getParameter("jobClass");

		if (StringUtils.isNotEmpty(jobClass) && StringUtils.isNotEmpty(jobName) && StringUtils.isEmpty(task)) {
			task = "initAndValidate";
		}
		if (StringUtils.isEmpty(jobClass) && StringUtils.isEmpty(jobName) && StringUtils.isEmpty(task)) {
			task = "execute";
		}

		try {

			WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);
			FrameworkCoreManager frameworkCoreManager = (FrameworkCoreManager)wac.getBean("frameworkCoreManager");

			// setto il manager sul thread local
			ManagerHolder.setManagerOnThreadLocal("frameworkCoreManager", frameworkCoreManager);

			if ("initAndValidate".equals(task)) {
				initAndValidateJob(jobName, jobClass, response, frameworkCoreManager);
			}
		}
		catch (Exception e) {
			log.error("Unexpected error on ReadJobFilter", e);
		}
		if (startJobHelper != null && !(StringUtils.isNotEmpty(jobClass) && StringUtils.isNotEmpty(jobName))) {
			log.debug("Invoco lo start job");
			startJobHelper.invoke(servletContextName);
		}
	}

	public void destroy() {}

}
