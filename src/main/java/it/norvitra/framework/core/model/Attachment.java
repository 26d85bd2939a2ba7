package it.norvitra.framework.core.model;

/**
 * A mail attachment as stored in the mail row: its content type, its bytes in Base64 and its
 * file name. Stored as JSON, so it keeps a no-argument constructor and setters.
 */
public class Attachment extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String contentType;
	private String contentBase64;
	private String fileName;

	public Attachment() {
	}

	public Attachment(String contentType, String contentBase64, String fileName) {
		this.contentType = contentType;
		this.contentBase64 = contentBase64;
		this.fileName = fileName;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentBase64() {
		return contentBase64;
	}

	public void setContentBase64(String contentBase64) {
		this.contentBase64 = contentBase64;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
