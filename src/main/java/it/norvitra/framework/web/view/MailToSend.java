package it.norvitra.framework.web.view;

/**
 * Test mail entered on the debug page. The type "text" sends text as the body, any other type
 * uses text as the name of a mail template.
 */
public class MailToSend {

	private String to;
	private String from;
	private String object;
	private String type;
	private String text;

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
