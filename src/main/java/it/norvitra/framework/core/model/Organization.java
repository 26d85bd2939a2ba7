package it.norvitra.framework.core.model;

/**
 * An organization (company) code. DEFAULT is the organization of values shared by every
 * organization.
 */
public class Organization extends AbstractModel {

	private static final long serialVersionUID = 1L;

	public static final Organization DEFAULT = new Organization("DEFAULT");

	private String code;

	public Organization() {
	}

	public Organization(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		return java.util.Objects.equals(code, ((Organization) obj).code);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(code);
	}

	/**
	 * The code itself: callers pass String.valueOf(organization) where a company code is expected.
	 */
	@Override
	public String toString() {
		return code;
	}
}
