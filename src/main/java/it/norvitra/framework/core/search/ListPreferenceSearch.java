package it.norvitra.framework.core.search;

import it.norvitra.framework.core.model.AbstractSearchModel;

/**
 * Search model used to query list preferences. rowPerPagePref filters the stored
 * row count, while the inherited rowPerPage pages the result.
 */
public class ListPreferenceSearch extends AbstractSearchModel {

	private static final long serialVersionUID = 1L;

	private String id;

	private String actionName;

	private String userName;

	private Integer rowPerPagePref;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Integer getRowPerPagePref() {
		return rowPerPagePref;
	}

	public void setRowPerPagePref(Integer rowPerPagePref) {
		this.rowPerPagePref = rowPerPagePref;
	}
}
