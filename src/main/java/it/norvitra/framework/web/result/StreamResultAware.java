/*
 * Contract for actions that supply the stream and the header values StreamResult writes.
 */
package it.norvitra.framework.web.result;

import java.io.InputStream;

public interface StreamResultAware {
	public InputStream getInputStream();

	public String getContentType();

	public int getDimension();

	public String getContentDisposition();

	public String getFileName();
}
