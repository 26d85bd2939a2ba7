/*
 * Turns a submitted job context name into the JobContext returned by
 * FrameworkCoreManager.jobContextGet and renders a JobContext back as its name, the same key used
 * for the lookup. The manager is injected by name or through the setter.
 */
package it.norvitra.framework.web.converter;

import com.opensymphony.xwork2.conversion.TypeConversionException;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.JobContext;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.struts2.util.StrutsTypeConverter;

public class JobContextConverter extends StrutsTypeConverter {

	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	@Override
	/**
	 * @see org.apache.struts2.util.StrutsTypeConverter#convertFromString(java.util.Map, java.lang.String[], java.lang.Class)
	 */
	@SuppressWarnings("rawtypes")
	public Object convertFromString(Map context, String[] values, Class toClass) {
		try {
			// A missing array, no entries, a null or an empty first value mean no job context.
			if (values == null || values.length == 0 || values[0] == null || values[0].equals("")) {
				return null;
			}

			if (!toClass.equals(JobContext.class)) {
				throw new TypeConversionException();
			}

			JobContext jobContext = frameworkCoreManager.jobContextGet(values[0]);

			// A null lookup result is treated as not found; the catch below wraps this exception,
			// and every other one, in a new TypeConversionException with it as cause.
			if (jobContext == null) {
				throw new TypeConversionException("Error on JobContextConverter. JobContext with name " + values[0] + " not found.");
			}

			return jobContext;
		} catch (Exception e) {
			throw new TypeConversionException("Error on JobContextConverter.", e);
		}
	}

	@Override
	/**
	 * @see org.apache.struts2.util.StrutsTypeConverter#convertToString(java.util.Map, java.lang.Object)
	 */
	@SuppressWarnings("rawtypes")
	public String convertToString(Map context, Object obj) {

		JobContext jobContext = (JobContext) obj;

		return jobContext.getName();
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

}
