package it.norvitra.framework.core.model;

import it.norvitra.framework.core.manager.FrameworkCoreManager;

/**
 * A web context that runs jobs (FRMK_JOB_CONTEXT): its name, the context path, and the url the
 * scheduler calls to start a job there.
 */
public class JobContext extends FrameworkAbstractModel {

	private static final long serialVersionUID = 1L;

	private String name;
	private String url;

	public JobContext() {
	}

	public JobContext(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		super(jdbc, frameworkCoreManager);
	}

	/**
	 * Identity is the name alone.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		JobContext other = (JobContext) obj;
		return name != null && name.equals(other.name);
	}

	@Override
	public int hashCode() {
		return name == null ? System.identityHashCode(this) : name.hashCode();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
