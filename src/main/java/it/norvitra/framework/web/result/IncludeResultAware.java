/*
 * Contract for actions whose getResult value IncludeResult puts into the request.
 */
package it.norvitra.framework.web.result;

public interface IncludeResultAware {
	public Object getResult();
}
