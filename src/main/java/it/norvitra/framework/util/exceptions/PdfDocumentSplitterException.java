/*
 * Checked exception for PDF splitting failures; its four constructors pass message and cause
 * unchanged to Exception, so callers must declare or catch it.
 */
package it.norvitra.framework.util.exceptions;

public class PdfDocumentSplitterException extends Exception {

	private static final long serialVersionUID = 5928408335642096151L;

	public PdfDocumentSplitterException() {
		super();
	}

	public PdfDocumentSplitterException(String message, Throwable cause) {
		super(message, cause);
	}

	public PdfDocumentSplitterException(String message) {
		super(message);
	}

	public PdfDocumentSplitterException(Throwable cause) {
		super(cause);
	}
	

}
