package it.norvitra.framework.core.model;

/**
 * The application a label or a setting belongs to, by its code. DEFAULT holds what is shared
 * by every application; FRAMEWORK holds the framework's own labels.
 */
public class Application extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String code;

	public static final Application DEFAULT = new Application("DEFAULT");

	public static final Application FRAMEWORK = new Application("Framework");

	/**
	 * The default application.
	 */
	public Application() {
		this("DEFAULT");
	}

	public Application(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
