package it.norvitra.framework.core.job;

import java.io.Serializable;
import java.text.ParseException;

/**
 * Provides a parser and evaluator for unix-like cron expressions.
 *
 * @deprecated clone of {@link it.norvitra.framework.util.job.CronExpression}, use this class instead
 */
@Deprecated
public class CronExpression extends it.norvitra.framework.util.job.CronExpression implements Serializable, Cloneable {

	/**
	 * Adds no parsing of its own; a malformed expression surfaces as the superclass
	 * ParseException.
	 */
	public CronExpression(String cronExpression) throws ParseException {
		super(cronExpression);
	}

}
