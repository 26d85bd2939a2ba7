/*
 * A single attribute value held as plain fields with getters and setters, which JAXB reads and
 * writes directly through its fields. prePersist has to run before each insert, because it fills
 * in a missing id and stamps the update date. The Boolean flag setters turn a NULL column into
 * false, so the primitive flags can never hold null. AttributeView copies these fields for
 * display, and AttributeXmlRootModel carries lists of these values in the export file.
 */
package it.norvitra.framework.core.model;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import java.util.Date;
import java.util.UUID;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A value of a system attribute type (FRMK_ATTRIBUTE): its code, organization, language, description
 * and up to ten further fields, whose meaning the type's attributes give. Deleted values stay, with
 * the delete date and user set. The style is for display only and is not stored.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Attribute extends FrameworkAbstractModel implements LogicalDelete {

	private static final long serialVersionUID = 1L;

	/**
	 * A random UUID string that prePersist fills in when it is null; toString prints it first.
	 */
	private String id;
	/**
	 * The type is kept only as a string here, and nothing in this class links it to an
	 * AttributeType object.
	 */
	private String type;
	private String code;
	private String organization;
	private String language;
	/**
	 * Boxed, so it stays null when nothing sets it.
	 */
	private Integer ordinamento;
	private String description;
	/**
	 * attribute1 to attribute10 are all held as strings, whatever data type the type's attributes
	 * give them.
	 */
	private String attribute1;
	private String attribute2;
	private String attribute3;
	private String attribute4;
	private String attribute5;
	private String attribute6;
	private String attribute7;
	private String attribute8;
	private String attribute9;
	private String attribute10;
	/**
	 * A value built in code starts active, but passing null to setActiveFlag turns it to false, so
	 * a NULL column gives an inactive value.
	 */
	private boolean activeFlag = true;
	/**
	 * Unlike activeFlag, this flag starts false.
	 */
	private boolean activeFlagWK;
	private Date deleteDate;
	private String deleteUser;
	/**
	 * prePersist overwrites this on every call, so a value that comes in with its own date is
	 * inserted with the current time instead.
	 */
	private Date updateDate;
	/**
	 * XmlTransient also keeps the style out of the XML export, besides keeping it out of the
	 * store.
	 */
	@XmlTransient
	private String style;

	/**
	 * JAXB needs a no-argument constructor to build values from the export file.
	 */
	public Attribute() {
	}

	/**
	 * Attribute loads nothing lazily itself, so both arguments are passed unchanged to
	 * FrameworkAbstractModel.
	 */
	public Attribute(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		super(jdbc, frameworkCoreManager);
	}

	/**
	 * Before insert: a new value gets a random UUID as id (an id already set, as on import, is
	 * kept) and the update date is set to now.
	 */
	public void prePersist(Configuration configuration) {
		// Only null triggers a new id, so an id that is already set, for example from import, goes
		// into the row as it is.
		if (id == null) {
			// Produces the standard 36-character form: five hex groups of 8, 4, 4, 4 and 12
			// characters joined by hyphens.
			id = UUID.randomUUID().toString();
		}
		// This line is not guarded like the id, so each call moves the date to the current time.
		updateDate = new Date();
	}

	@Override
	public String toString() {
		// Only the identifying keys are printed; the description, the ten fields and the flags are
		// left out.
		return "Attribute [id=" + id + ", type=" + type + ", code=" + code + ", organization=" + organization + ", language=" + language + "]";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public Integer getOrdinamento() {
		return ordinamento;
	}

	public void setOrdinamento(Integer ordinamento) {
		this.ordinamento = ordinamento;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAttribute1() {
		return attribute1;
	}

	public void setAttribute1(String attribute1) {
		this.attribute1 = attribute1;
	}

	public String getAttribute2() {
		return attribute2;
	}

	public void setAttribute2(String attribute2) {
		this.attribute2 = attribute2;
	}

	public String getAttribute3() {
		return attribute3;
	}

	public void setAttribute3(String attribute3) {
		this.attribute3 = attribute3;
	}

	public String getAttribute4() {
		return attribute4;
	}

	public void setAttribute4(String attribute4) {
		this.attribute4 = attribute4;
	}

	public String getAttribute5() {
		return attribute5;
	}

	public void setAttribute5(String attribute5) {
		this.attribute5 = attribute5;
	}

	public String getAttribute6() {
		return attribute6;
	}

	public void setAttribute6(String attribute6) {
		this.attribute6 = attribute6;
	}

	public String getAttribute7() {
		return attribute7;
	}

	public void setAttribute7(String attribute7) {
		this.attribute7 = attribute7;
	}

	public String getAttribute8() {
		return attribute8;
	}

	public void setAttribute8(String attribute8) {
		this.attribute8 = attribute8;
	}

	public String getAttribute9() {
		return attribute9;
	}

	public void setAttribute9(String attribute9) {
		this.attribute9 = attribute9;
	}

	public String getAttribute10() {
		return attribute10;
	}

	public void setAttribute10(String attribute10) {
		this.attribute10 = attribute10;
	}

	public boolean isActiveFlag() {
		return activeFlag;
	}

	/**
	 * A null value, as read from a NULL column, counts as false.
	 */
	public void setActiveFlag(Boolean activeFlag) {
		// Checking for null first prevents the NullPointerException that unboxing a null Boolean
		// would throw. For example, setActiveFlag(null) leaves activeFlag false, while
		// setActiveFlag(true) leaves it true.
		this.activeFlag = activeFlag != null && activeFlag;
	}

	public boolean isActiveFlagWK() {
		return activeFlagWK;
	}

	/**
	 * A null value, as read from a NULL column, counts as false.
	 */
	public void setActiveFlagWK(Boolean activeFlagWK) {
		// The same null check applies here, so null and false both end up as false.
		this.activeFlagWK = activeFlagWK != null && activeFlagWK;
	}

	public Date getDeleteDate() {
		return deleteDate;
	}

	public void setDeleteDate(Date deleteDate) {
		this.deleteDate = deleteDate;
	}

	public String getDeleteUser() {
		return deleteUser;
	}

	public void setDeleteUser(String deleteUser) {
		this.deleteUser = deleteUser;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}
}
