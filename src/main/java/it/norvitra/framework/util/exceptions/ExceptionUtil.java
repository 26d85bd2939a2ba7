package it.norvitra.framework.util.exceptions;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helpers for exceptions.
 */
public class ExceptionUtil {

	/**
	 * Returns the stack trace of the throwable, causes included, as a string.
	 *
	 * @param t the throwable
	 * @return the printed stack trace
	 */
	public static String printStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}
}
