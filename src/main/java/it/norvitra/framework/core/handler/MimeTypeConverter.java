/*
 * Declares one lookup from a file name to a MIME type string.
 */
package it.norvitra.framework.core.handler;

public interface MimeTypeConverter {

	String getMimeType(String filename);

}
