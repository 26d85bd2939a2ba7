/*
 * A page-side copy of an Attribute, made by the copying constructor or filled in field by field
 * through the setters. Organization and language become Organization and Language objects built
 * around the stored codes. All other fields are copied as they are. Its flag setters take plain
 * booleans, so they have no null case, unlike the Boolean setters on Attribute.
 */
package it.norvitra.framework.core.model;

import java.util.Date;

/**
 * An attribute value as shown and edited in the pages: the fields of an Attribute, with the further
 * fields turned into text as their type says.
 */
public class AttributeView extends AbstractModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Null for a view built with the no-argument constructor until setId is called.
	 */
	private String id;
	private String type;
	private String code;
	/**
	 * An object rather than the code string Attribute holds; it is null when the attribute has no
	 * organization.
	 */
	private Organization organization;
	/**
	 * Like organization, this is built from the attribute's language code and is null when that
	 * code is null.
	 */
	private Language language;
	private Integer ordinamento;
	private String description;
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
	 * Starts false here, unlike the true default on Attribute, so an empty view counts as inactive
	 * until something sets the flag.
	 */
	private boolean activeFlag;
	private boolean activeFlagWK;
	private Date deleteDate;
	private String deleteUser;
	private Date updateDate;
	/**
	 * Copied from the attribute, so a style set on an in-memory Attribute reaches the page even
	 * though it is never stored.
	 */
	private String style;

	/**
	 * Leaves every reference field null and both flags false.
	 */
	public AttributeView() {
	}

	/**
	 * A view with the fields of the given attribute, as they are stored.
	 */
	public AttributeView(Attribute attribute) {
		// The attribute must not be null, because this first getter call would then throw a
		// NullPointerException.
		this.id = attribute.getId();
		this.type = attribute.getType();
		this.code = attribute.getCode();
		// A null code stays null instead of becoming an Organization with a null code; a code such
		// as "X" becomes new Organization("X"), a new object for each view.
		this.organization = attribute.getOrganization() == null ? null : new Organization(attribute.getOrganization());
		// Uses the same null rule as the organization: a null code gives a null Language, and any
		// other code gives a new Language wrapped around it.
		this.language = attribute.getLanguage() == null ? null : new Language(attribute.getLanguage());
		this.ordinamento = attribute.getOrdinamento();
		this.description = attribute.getDescription();
		// The ten further fields are copied as the same strings, with no conversion based on the
		// type's attributes.
		this.attribute1 = attribute.getAttribute1();
		this.attribute2 = attribute.getAttribute2();
		this.attribute3 = attribute.getAttribute3();
		this.attribute4 = attribute.getAttribute4();
		this.attribute5 = attribute.getAttribute5();
		this.attribute6 = attribute.getAttribute6();
		this.attribute7 = attribute.getAttribute7();
		this.attribute8 = attribute.getAttribute8();
		this.attribute9 = attribute.getAttribute9();
		this.attribute10 = attribute.getAttribute10();
		// Both flags come from Attribute's getters, which already read false for a NULL column.
		this.activeFlag = attribute.isActiveFlag();
		this.activeFlagWK = attribute.isActiveFlagWK();
		// The Date objects are shared rather than cloned, so changing one of them in place also
		// changes the Attribute it came from.
		this.deleteDate = attribute.getDeleteDate();
		this.deleteUser = attribute.getDeleteUser();
		this.updateDate = attribute.getUpdateDate();
		this.style = attribute.getStyle();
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

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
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
	 * This setter takes a primitive, so the view never has to deal with a null flag.
	 */
	public void setActiveFlag(boolean activeFlag) {
		this.activeFlag = activeFlag;
	}

	public boolean isActiveFlagWK() {
		return activeFlagWK;
	}

	public void setActiveFlagWK(boolean activeFlagWK) {
		this.activeFlagWK = activeFlagWK;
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
