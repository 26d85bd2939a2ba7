/*
 * Turns a request parameter holding a job notification id into the JobNotification loaded through
 * the injected FrameworkCoreManager, and turns such an object back into its id, so the two
 * directions round-trip. A missing or empty value array, or a first value that is null or empty,
 * yields null instead of a lookup.
 */
package it.norvitra.framework.web.converter;

import com.opensymphony.xwork2.conversion.TypeConversionException;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.JobNotification;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.struts2.util.StrutsTypeConverter;

public class JobNotificationConverter extends StrutsTypeConverter {

	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(
			FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	@Override
	public Object convertFromString(Map context, String[] values, Class toClass) {
		try {
			if (values == null || values.length == 0 || values[0] == null || values[0].equals("")) {
				return null;			
			}
			if (!toClass.equals(JobNotification.class)) {
				throw new TypeConversionException();
			}
			// Only the first submitted value is used; any further values are ignored.
			JobNotification jobNotification = frameworkCoreManager.jobNotificationGet(values[0]);
			if (jobNotification == null) {
				throw new TypeConversionException("Error on JobNotificationConverter. JobNotificaiton with id " + values[0] + " not found.");
			}
			return jobNotification;
		} catch (Exception e) {
			// Every failure, including the wrong-type and not-found exceptions thrown above, ends
			// up here and is rethrown wrapped, so callers see those only as the cause.
			throw new TypeConversionException("Error on JobNotificationConverter.", e); 
		}
	}

	@Override
	public String convertToString(Map context, Object obj) {
		JobNotification jobNotification = (JobNotification) obj;
        return jobNotification.getId();
	}

}
