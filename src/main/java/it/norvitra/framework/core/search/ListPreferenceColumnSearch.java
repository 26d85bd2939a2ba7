/*
 * Holds the filters for a query on list-preference columns: id and column-name strings, two
 * Integer ranges on position and width, a visibility flag, an order string and a parent
 * ListPreference. Every field is a plain property with no checks.
 */
package it.norvitra.framework.core.search;

import it.norvitra.framework.core.model.AbstractSearchModel;
import it.norvitra.framework.core.model.ListPreference;

/**
 * Search model used to query the columns of list preferences.
 */
public class ListPreferenceColumnSearch extends AbstractSearchModel {

	private static final long serialVersionUID = 1L;

	private String id;

	private String columnName;

	/**
	 * positionFrom and positionTo bound the column position as a pair; widthFrom and widthTo below
	 * do the same for the width.
	 */
	private Integer positionFrom;

	private Integer positionTo;

	private Integer widthFrom;

	private Integer widthTo;

	/**
	 * A boxed Boolean, so null is possible besides true and false.
	 */
	private Boolean visible;

	/**
	 * Matched on its id.
	 */
	private ListPreference listPreference;

	private String orderTypePref;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public Integer getPositionFrom() {
		return positionFrom;
	}

	public void setPositionFrom(Integer positionFrom) {
		this.positionFrom = positionFrom;
	}

	public Integer getPositionTo() {
		return positionTo;
	}

	public void setPositionTo(Integer positionTo) {
		this.positionTo = positionTo;
	}

	public Integer getWidthFrom() {
		return widthFrom;
	}

	public void setWidthFrom(Integer widthFrom) {
		this.widthFrom = widthFrom;
	}

	public Integer getWidthTo() {
		return widthTo;
	}

	public void setWidthTo(Integer widthTo) {
		this.widthTo = widthTo;
	}

	public Boolean getVisible() {
		return visible;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

	public ListPreference getListPreference() {
		return listPreference;
	}

	/**
	 * Keeps the caller's ListPreference object itself, not a copy, so later changes to it,
	 * including its id, change the criterion.
	 */
	public void setListPreference(ListPreference listPreference) {
		this.listPreference = listPreference;
	}

	public String getOrderTypePref() {
		return orderTypePref;
	}

	public void setOrderTypePref(String orderTypePref) {
		this.orderTypePref = orderTypePref;
	}
}
