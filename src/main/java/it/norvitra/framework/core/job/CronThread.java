package it.norvitra.framework.core.job;

/**
 * Generic class for use thread instead de {@link it.norvitra.framework.core.scheduler.AbstractJob}
 */
@Deprecated
public abstract class CronThread extends Thread {
	/**
	 * Null until setBeanName is called; subclasses read it directly.
	 */
	protected String beanName;

	/**
	 * The name becomes the Java thread name, not the bean name.
	 */
	public CronThread(String name) {
		super(name);
	}

	/**
	 * Implements this method for return expression
	 * 
	 * @return the cron expression of this thread
	 */
	abstract protected CronExpression getCronExpression();


	public String getBeanName() {
		return beanName;
	}

	public void setBeanName(String beanName) {
		this.beanName = beanName;
	}
}
