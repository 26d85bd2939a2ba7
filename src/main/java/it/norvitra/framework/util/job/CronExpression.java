package it.norvitra.framework.util.job;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * Provides a parser and evaluator for unix-like cron expressions. Parsing and evaluation are done
 * by Quartz's CronExpression, which this class holds.
 */
public class CronExpression implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private final org.quartz.CronExpression expression;

	/**
	 * @param cronExpression the cron expression, e.g. "0 0 12 * * ?"
	 * @throws ParseException when the expression is not valid
	 */
	public CronExpression(String cronExpression) throws ParseException {
		this.expression = new org.quartz.CronExpression(cronExpression);
	}

	/**
	 * @return the next date after the given one that satisfies the expression, or null
	 */
	public Date getNextValidTimeAfter(Date date) {
		return expression.getNextValidTimeAfter(date);
	}

	@Override
	public String toString() {
		return expression.getCronExpression();
	}

}
