/*
 * Holds the filters for a query on notification actions: six strings and an Integer range on the
 * sort order. Every field is a plain property with no checks.
 */
package it.norvitra.framework.core.search;

import it.norvitra.framework.core.model.AbstractSearchModel;

/**
 * Search model used to query notification actions. orderFrom and orderTo bound the
 * sorting column.
 */
public class NotificationActionSearch extends AbstractSearchModel {

	private static final long serialVersionUID = 1L;

	private String id;

	private String category;

	private String name;

	private String icon;

	private String labelKey;

	/**
	 * orderFrom and orderTo are boxed, so either end of the range can stay null; nothing here
	 * stops orderFrom from exceeding orderTo, so values of 5 and 2 are stored as given.
	 */
	private Integer orderFrom;

	private Integer orderTo;

	private String baseUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLabelKey() {
		return labelKey;
	}

	public void setLabelKey(String labelKey) {
		this.labelKey = labelKey;
	}

	public Integer getOrderFrom() {
		return orderFrom;
	}

	public void setOrderFrom(Integer orderFrom) {
		this.orderFrom = orderFrom;
	}

	public Integer getOrderTo() {
		return orderTo;
	}

	public void setOrderTo(Integer orderTo) {
		this.orderTo = orderTo;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
}
