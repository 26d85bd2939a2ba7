package it.norvitra.framework.web.converter;

import com.opensymphony.xwork2.conversion.TypeConversionException;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Job;
import it.norvitra.lib.exception.DAOFinderException;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.struts2.util.StrutsTypeConverter;

/**
 * Converts between a Job and its name for Struts form binding, loading the Job through the
 * framework core manager.
 */
public class JobConverter extends StrutsTypeConverter {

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
			if (!toClass.equals(Job.class)) {
				throw new TypeConversionException();
			}
			// The name is looked up as given; only if that misses do plus signs become spaces, so a
			// name sent with '+' for each space still finds the job.
			Job job = null;
			try {
				job = frameworkCoreManager.jobGet(values[0]);
			} catch (DAOFinderException e) {
				// Not found under the name as given.
			}
			if (job == null && values[0].contains("+")) {
				job = frameworkCoreManager.jobGet(values[0].replace("+", " "));
			}
			if (job == null) {
				throw new TypeConversionException("Error on JobConverter. Job with name " + values[0] + " not found.");
			}
			return job;
		} catch (Exception e) {
			throw new TypeConversionException("Error on JobConverter.", e); 
		}
	}

	@Override
	public String convertToString(Map context, Object obj) {
		// The name written here is the same key convertFromString looks up.
		Job job = (Job) obj;
        return job.getName();
	}

}
