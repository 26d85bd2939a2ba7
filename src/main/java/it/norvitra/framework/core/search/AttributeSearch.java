/*
 * Carries the filters, ordering and paging flags of an attribute-value query, with page, rows per
 * page, total and order kept in AbstractSearchModel. The constructor taking an AttributeSearchView
 * copies each shared field by plain assignment, so data moves from view to search without parsing
 * or encoding; AttributeSearchView has the mirror constructor for the other direction. A few
 * fields exist only here, and that copy leaves them at their defaults, so they can only be filled
 * through their setters. Every other member is a getter or setter that stores or returns the field
 * as it is, with no checks.
 */
package it.norvitra.framework.core.search;

import it.norvitra.framework.core.model.AbstractSearchModel;

import java.util.Date;

/**
 * Search model for attribute values. attributeN matches the slot, and attributeNFrom and
 * attributeNTo bound it as text; the handler stores them already encoded for the type. Every
 * filter starts null.
 */
public class AttributeSearch extends AbstractSearchModel {

	private static final long serialVersionUID = 1L;

	/**
	 * AttributeSearchView has no id, so a search built from a view always starts with a null id.
	 */
	private String id;

	private String type;

	private String code;

	private String organization;

	private String language;

	private String description;

	/**
	 * Boxed, so the bound can be null, which it is after either constructor; the view has no such
	 * field, so this pair is never filled from one.
	 */
	private Integer ordinamentoFrom;

	private Integer ordinamentoTo;

	/**
	 * All ten slots follow one pattern: a value plus a From and a To bound, all plain strings
	 * stored as given, with no check that From comes before To or that either is well formed.
	 */
	private String attribute1;

	private String attribute1From;

	private String attribute1To;

	private String attribute2;

	private String attribute2From;

	private String attribute2To;

	private String attribute3;

	private String attribute3From;

	private String attribute3To;

	private String attribute4;

	private String attribute4From;

	private String attribute4To;

	private String attribute5;

	private String attribute5From;

	private String attribute5To;

	private String attribute6;

	private String attribute6From;

	private String attribute6To;

	private String attribute7;

	private String attribute7From;

	private String attribute7To;

	private String attribute8;

	private String attribute8From;

	private String attribute8To;

	private String attribute9;

	private String attribute9From;

	private String attribute9To;

	/**
	 * Slot 10 is the last one; both constructors copy exactly slots 1 to 10, so an eleventh slot
	 * needs its three fields, six accessors and three lines in each of the two constructors.
	 */
	private String attribute10;

	private String attribute10From;

	private String attribute10To;

	/**
	 * Null does not filter; TRUE keeps only active rows.
	 */
	private Boolean activeFlag;

	/**
	 * Boxed and given no default, so it is null until set; the view has no counterpart, so the
	 * view constructor never assigns it.
	 */
	private Boolean activeFlagWK;

	/**
	 * Also missing from the view, so it stays null after copying from one.
	 */
	private String style;

	/**
	 * The delete and update dates are mutable Date objects held by reference: the constructor
	 * stores the view's own instances and the getters hand back the stored ones, so changing a
	 * date through one object changes it in the other.
	 */
	private Date deleteDateFrom;

	private Date deleteDateTo;

	private String deleteUser;

	private Date updateDateFrom;

	private Date updateDateTo;

	/**
	 * Order codes applied one after the other; when set, the list is read from the database
	 * instead of the cache.
	 */
	private int[] orderBy;

	/**
	 * The three flags are primitives, so they start false and can never be null, unlike
	 * activeFlag.
	 */
	private boolean reset;

	private boolean search;

	private boolean searchEnabled;

	/**
	 * Leaves every reference field null and every flag false; the paging values keep whatever
	 * AbstractSearchModel starts them with.
	 */
	public AttributeSearch() {
	}

	/**
	 * Copies the paging and every filter the view holds, without converting the values.
	 */
	public AttributeSearch(AttributeSearchView view) {
		// Paging is held by the parent class, so it is copied through the inherited setters; a
		// null view throws NullPointerException here, before any field is set.
		setPage(view.getPage());
		setRowPerPage(view.getRowPerPage());
		setTotal(view.getTotal());
		setOrder(view.getOrder());
		// From here on each shared filter is assigned directly, so blank or untrimmed strings
		// arrive exactly as the view holds them.
		this.type = view.getType();
		this.code = view.getCode();
		this.organization = view.getOrganization();
		this.language = view.getLanguage();
		this.description = view.getDescription();
		this.attribute1 = view.getAttribute1();
		this.attribute1From = view.getAttribute1From();
		this.attribute1To = view.getAttribute1To();
		this.attribute2 = view.getAttribute2();
		this.attribute2From = view.getAttribute2From();
		this.attribute2To = view.getAttribute2To();
		this.attribute3 = view.getAttribute3();
		this.attribute3From = view.getAttribute3From();
		this.attribute3To = view.getAttribute3To();
		this.attribute4 = view.getAttribute4();
		this.attribute4From = view.getAttribute4From();
		this.attribute4To = view.getAttribute4To();
		this.attribute5 = view.getAttribute5();
		this.attribute5From = view.getAttribute5From();
		this.attribute5To = view.getAttribute5To();
		this.attribute6 = view.getAttribute6();
		this.attribute6From = view.getAttribute6From();
		this.attribute6To = view.getAttribute6To();
		this.attribute7 = view.getAttribute7();
		this.attribute7From = view.getAttribute7From();
		this.attribute7To = view.getAttribute7To();
		this.attribute8 = view.getAttribute8();
		this.attribute8From = view.getAttribute8From();
		this.attribute8To = view.getAttribute8To();
		this.attribute9 = view.getAttribute9();
		this.attribute9From = view.getAttribute9From();
		this.attribute9To = view.getAttribute9To();
		this.attribute10 = view.getAttribute10();
		this.attribute10From = view.getAttribute10From();
		this.attribute10To = view.getAttribute10To();
		// Null, TRUE and FALSE pass through unchanged; activeFlagWK is left as it was, because the
		// view has no such field.
		this.activeFlag = view.getActiveFlag();
		this.deleteDateFrom = view.getDeleteDateFrom();
		this.deleteDateTo = view.getDeleteDateTo();
		this.deleteUser = view.getDeleteUser();
		this.updateDateFrom = view.getUpdateDateFrom();
		this.updateDateTo = view.getUpdateDateTo();
		// The array is shared, not copied: afterwards the view and this search point at the same
		// int[], so editing the codes in one changes the other's ordering too.
		this.orderBy = view.getOrderBy();
		this.reset = view.isReset();
		this.search = view.isSearch();
		// Read through getSearchEnabled, the name the view also uses for this primitive flag.
		this.searchEnabled = view.getSearchEnabled();
	}

	public String getId() {
		return id;
	}

	/**
	 * The only way to give a search an id, since neither constructor assigns it.
	 */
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getOrdinamentoFrom() {
		return ordinamentoFrom;
	}

	public void setOrdinamentoFrom(Integer ordinamentoFrom) {
		this.ordinamentoFrom = ordinamentoFrom;
	}

	public Integer getOrdinamentoTo() {
		return ordinamentoTo;
	}

	public void setOrdinamentoTo(Integer ordinamentoTo) {
		this.ordinamentoTo = ordinamentoTo;
	}

	public String getAttribute1() {
		return attribute1;
	}

	public void setAttribute1(String attribute1) {
		this.attribute1 = attribute1;
	}

	public String getAttribute1From() {
		return attribute1From;
	}

	/**
	 * Stores the bound as given, even when it sorts after attribute1To; the same holds for every
	 * From and To setter.
	 */
	public void setAttribute1From(String attribute1From) {
		this.attribute1From = attribute1From;
	}

	public String getAttribute1To() {
		return attribute1To;
	}

	public void setAttribute1To(String attribute1To) {
		this.attribute1To = attribute1To;
	}

	public String getAttribute2() {
		return attribute2;
	}

	public void setAttribute2(String attribute2) {
		this.attribute2 = attribute2;
	}

	public String getAttribute2From() {
		return attribute2From;
	}

	public void setAttribute2From(String attribute2From) {
		this.attribute2From = attribute2From;
	}

	public String getAttribute2To() {
		return attribute2To;
	}

	public void setAttribute2To(String attribute2To) {
		this.attribute2To = attribute2To;
	}

	public String getAttribute3() {
		return attribute3;
	}

	public void setAttribute3(String attribute3) {
		this.attribute3 = attribute3;
	}

	public String getAttribute3From() {
		return attribute3From;
	}

	public void setAttribute3From(String attribute3From) {
		this.attribute3From = attribute3From;
	}

	public String getAttribute3To() {
		return attribute3To;
	}

	public void setAttribute3To(String attribute3To) {
		this.attribute3To = attribute3To;
	}

	public String getAttribute4() {
		return attribute4;
	}

	public void setAttribute4(String attribute4) {
		this.attribute4 = attribute4;
	}

	public String getAttribute4From() {
		return attribute4From;
	}

	public void setAttribute4From(String attribute4From) {
		this.attribute4From = attribute4From;
	}

	public String getAttribute4To() {
		return attribute4To;
	}

	public void setAttribute4To(String attribute4To) {
		this.attribute4To = attribute4To;
	}

	public String getAttribute5() {
		return attribute5;
	}

	public void setAttribute5(String attribute5) {
		this.attribute5 = attribute5;
	}

	public String getAttribute5From() {
		return attribute5From;
	}

	public void setAttribute5From(String attribute5From) {
		this.attribute5From = attribute5From;
	}

	public String getAttribute5To() {
		return attribute5To;
	}

	public void setAttribute5To(String attribute5To) {
		this.attribute5To = attribute5To;
	}

	public String getAttribute6() {
		return attribute6;
	}

	public void setAttribute6(String attribute6) {
		this.attribute6 = attribute6;
	}

	public String getAttribute6From() {
		return attribute6From;
	}

	public void setAttribute6From(String attribute6From) {
		this.attribute6From = attribute6From;
	}

	public String getAttribute6To() {
		return attribute6To;
	}

	public void setAttribute6To(String attribute6To) {
		this.attribute6To = attribute6To;
	}

	public String getAttribute7() {
		return attribute7;
	}

	public void setAttribute7(String attribute7) {
		this.attribute7 = attribute7;
	}

	public String getAttribute7From() {
		return attribute7From;
	}

	public void setAttribute7From(String attribute7From) {
		this.attribute7From = attribute7From;
	}

	public String getAttribute7To() {
		return attribute7To;
	}

	public void setAttribute7To(String attribute7To) {
		this.attribute7To = attribute7To;
	}

	public String getAttribute8() {
		return attribute8;
	}

	public void setAttribute8(String attribute8) {
		this.attribute8 = attribute8;
	}

	public String getAttribute8From() {
		return attribute8From;
	}

	public void setAttribute8From(String attribute8From) {
		this.attribute8From = attribute8From;
	}

	public String getAttribute8To() {
		return attribute8To;
	}

	public void setAttribute8To(String attribute8To) {
		this.attribute8To = attribute8To;
	}

	public String getAttribute9() {
		return attribute9;
	}

	public void setAttribute9(String attribute9) {
		this.attribute9 = attribute9;
	}

	public String getAttribute9From() {
		return attribute9From;
	}

	public void setAttribute9From(String attribute9From) {
		this.attribute9From = attribute9From;
	}

	public String getAttribute9To() {
		return attribute9To;
	}

	public void setAttribute9To(String attribute9To) {
		this.attribute9To = attribute9To;
	}

	public String getAttribute10() {
		return attribute10;
	}

	public void setAttribute10(String attribute10) {
		this.attribute10 = attribute10;
	}

	public String getAttribute10From() {
		return attribute10From;
	}

	public void setAttribute10From(String attribute10From) {
		this.attribute10From = attribute10From;
	}

	public String getAttribute10To() {
		return attribute10To;
	}

	public void setAttribute10To(String attribute10To) {
		this.attribute10To = attribute10To;
	}

	/**
	 * Returns the Boolean itself, so a caller must check for null before unboxing it.
	 */
	public Boolean getActiveFlag() {
		return activeFlag;
	}

	public void setActiveFlag(Boolean activeFlag) {
		this.activeFlag = activeFlag;
	}

	/**
	 * Null unless setActiveFlagWK was called, since nothing else assigns the field.
	 */
	public Boolean getActiveFlagWK() {
		return activeFlagWK;
	}

	public void setActiveFlagWK(Boolean activeFlagWK) {
		this.activeFlagWK = activeFlagWK;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public Date getDeleteDateFrom() {
		return deleteDateFrom;
	}

	public void setDeleteDateFrom(Date deleteDateFrom) {
		this.deleteDateFrom = deleteDateFrom;
	}

	public Date getDeleteDateTo() {
		return deleteDateTo;
	}

	public void setDeleteDateTo(Date deleteDateTo) {
		this.deleteDateTo = deleteDateTo;
	}

	public String getDeleteUser() {
		return deleteUser;
	}

	public void setDeleteUser(String deleteUser) {
		this.deleteUser = deleteUser;
	}

	public Date getUpdateDateFrom() {
		return updateDateFrom;
	}

	public void setUpdateDateFrom(Date updateDateFrom) {
		this.updateDateFrom = updateDateFrom;
	}

	public Date getUpdateDateTo() {
		return updateDateTo;
	}

	public void setUpdateDateTo(Date updateDateTo) {
		this.updateDateTo = updateDateTo;
	}

	/**
	 * Returns the stored array itself, so a caller that changes its entries changes this search's
	 * ordering and that of any view sharing the array.
	 */
	public int[] getOrderBy() {
		return orderBy;
	}

	/**
	 * Keeps the reference it is given, null included.
	 */
	public void setOrderBy(int[] orderBy) {
		this.orderBy = orderBy;
	}

	public boolean isReset() {
		return reset;
	}

	public void setReset(boolean reset) {
		this.reset = reset;
	}

	public boolean isSearch() {
		return search;
	}

	public void setSearch(boolean search) {
		this.search = search;
	}

	/**
	 * Uses the get prefix for a primitive boolean; callers must call getSearchEnabled, as there is
	 * no isSearchEnabled.
	 */
	public boolean getSearchEnabled() {
		return searchEnabled;
	}

	public void setSearchEnabled(boolean searchEnabled) {
		this.searchEnabled = searchEnabled;
	}
}
