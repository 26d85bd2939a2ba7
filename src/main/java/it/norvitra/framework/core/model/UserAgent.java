/*
 * Holds one user-agent string together with the browser and operating system details parsed from
 * it, each as plain text. This class does no parsing itself; callers fill every field through its
 * setters. Equality, hashing and toString read the raw userAgent string alone, so it acts as the
 * key, and two instances for the same string are equal even when their parsed fields differ.
 */
package it.norvitra.framework.core.model;


/**
 * A browser user-agent string with what was parsed from it (FRMK_USER_AGENT).
 */
public class UserAgent extends AbstractModel {

	private static final long serialVersionUID = 1L;

	/**
	 * The key: there is no generated id or prePersist here, so it must be set before the model is
	 * compared, hashed or stored.
	 */
	private String userAgent;
	private String browser;
	private String browserType;
	private String browserManufacturer;
	private String browserRenderingEngine;
	private String browserVersion;
	private String operatingSystem;
	private String osManufacturer;
	private String osDeviceType;

	public UserAgent() {
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getBrowser() {
		return browser;
	}

	public void setBrowser(String browser) {
		this.browser = browser;
	}

	public String getBrowserType() {
		return browserType;
	}

	public void setBrowserType(String browserType) {
		this.browserType = browserType;
	}

	public String getBrowserManufacturer() {
		return browserManufacturer;
	}

	public void setBrowserManufacturer(String browserManufacturer) {
		this.browserManufacturer = browserManufacturer;
	}

	public String getBrowserRenderingEngine() {
		return browserRenderingEngine;
	}

	public void setBrowserRenderingEngine(String browserRenderingEngine) {
		this.browserRenderingEngine = browserRenderingEngine;
	}

	public String getBrowserVersion() {
		return browserVersion;
	}

	public void setBrowserVersion(String browserVersion) {
		this.browserVersion = browserVersion;
	}

	public String getOperatingSystem() {
		return operatingSystem;
	}

	public void setOperatingSystem(String operatingSystem) {
		this.operatingSystem = operatingSystem;
	}

	public String getOsManufacturer() {
		return osManufacturer;
	}

	public void setOsManufacturer(String osManufacturer) {
		this.osManufacturer = osManufacturer;
	}

	public String getOsDeviceType() {
		return osDeviceType;
	}

	public void setOsDeviceType(String osDeviceType) {
		this.osDeviceType = osDeviceType;
	}

	/**
	 * Identity is the userAgent alone.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// Exact class match; the string comparison is case-sensitive, so strings that differ only
		// in letter case are different keys.
		if (obj == null || getClass() != obj.getClass()) return false;
		return java.util.Objects.equals(userAgent, ((UserAgent) obj).userAgent);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(userAgent);
	}

	@Override
	public String toString() {
		// Prints the full raw string, which may be long.
		return getClass().getSimpleName() + "(userAgent=" + userAgent + ")";
	}
}
