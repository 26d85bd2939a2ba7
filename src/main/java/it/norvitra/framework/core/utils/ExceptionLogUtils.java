package it.norvitra.framework.core.utils;

import it.norvitra.framework.core.exception.ApplicationException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.ExceptionLog;
import it.norvitra.framework.core.model.UserContext;

import it.norvitra.framework.util.exceptions.ExceptionUtil;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import flexjson.JSONSerializer;

/**
 * Writes errors to FRMK_EXCEPTION_LOG, through the manager's own transaction, so an entry survives
 * the rollback of the failed work.
 */
public final class ExceptionLogUtils {

	private static Log log = LogFactory.getLog(ExceptionLogUtils.class);

	private ExceptionLogUtils() {
	}

	/**
	 * Logs a message without an exception and without additional data.
	 */
	public static void handleDbLogging(String message, UserContext userContext, String context, Date date,
			FrameworkCoreManager frameworkCoreManager) throws ApplicationException {
		handleDbLogging(null, message, userContext, context, date, frameworkCoreManager, null);
	}

	/**
	 * Logs a message without an exception.
	 */
	public static void handleDbLogging(String message, UserContext userContext, String context, Date date,
			FrameworkCoreManager frameworkCoreManager, Object additionalData) throws ApplicationException {
		handleDbLogging(null, message, userContext, context, date, frameworkCoreManager, additionalData);
	}

	/**
	 * Logs an error.
	 *
	 * @param e the exception, its stack trace is stored; may be null
	 * @param message the message of the entry
	 * @param userContext the logged user, may be null (jobs)
	 * @param context the web context name
	 * @param date the time of the error
	 * @param frameworkCoreManager the manager that writes the entry
	 * @param additionalData any object describing the work that failed, stored as JSON; may be null
	 * @throws ApplicationException when the entry cannot be written
	 */
	public static void handleDbLogging(Exception e, String message, UserContext userContext, String context, Date date,
			FrameworkCoreManager frameworkCoreManager, Object additionalData) throws ApplicationException {
		ExceptionLog exceptionLog = new ExceptionLog(true, frameworkCoreManager);
		exceptionLog.setContextName(context);
		exceptionLog.setDateAndTime(date);
		exceptionLog.setMessage(message);
		if (e != null) {
			exceptionLog.setStackTrace(ExceptionUtil.printStackTrace(e));
		}
		if (userContext != null) {
			exceptionLog.setApplicationUser(userContext.getRealUserDn());
			exceptionLog.setUserContextData("realUserDn=" + userContext.getRealUserDn() + ", workAsUser=" + userContext.getWorkAsUser()
					+ ", context=" + userContext.getContext() + ", locale=" + userContext.getLocale());
		}
		if (additionalData != null) {
			exceptionLog.setAdditionalData(toJson(additionalData));
		}
		frameworkCoreManager.createExceptionLog(exceptionLog);
	}

	/**
	 * The manager that models carry is left out. An object that cannot be serialized is stored
	 * through its toString, so the entry is never lost because of its additional data.
	 */
	private static String toJson(Object additionalData) {
		try {
			return new JSONSerializer().exclude("*.class", "frameworkCoreManager", "*.frameworkCoreManager").serialize(additionalData);
		} catch (RuntimeException ex) {
			log.debug("Cannot serialize additional data of the exception log", ex);
			return String.valueOf(additionalData);
		}
	}
}
