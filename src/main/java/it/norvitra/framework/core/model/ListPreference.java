/*
 * JPA entity holding one user's saved list layout for one action: an optional page size and the
 * display columns ordered by position. The table allows one row per action and user pair. Columns
 * arrive by eager JPA fetch or, on a jdbc-mode instance, from the inherited core manager when
 * getColumns first finds the list empty. prePersist assigns a random UUID key.
 */
package it.norvitra.framework.core.model;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.exception.ApplicationException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.PrePersist;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An entity to store list preference data
 */
@Entity
@Table(name = "FRMK_LISTPREF", uniqueConstraints = {@UniqueConstraint(columnNames = {"actionName", "userName"})})
public class ListPreference extends FrameworkAbstractModel {
	private static final long serialVersionUID = -2254082726454215370L;
	private static Log log = LogFactory.getLog(ListPreference.class);
	
	@Id
	@Column(length = 36)
	private String id;

	@Column(length = 50, nullable = false)
	private String actionName;
	
	@Column(length = 50, nullable = false)
	private String userName;
	
	@Column
	private Integer rowPerPage;
	
	// The columns own the foreign key (mappedBy), so addColumn sets the back-reference; cascade
	// ALL carries persist and remove to them.
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "listPreference", fetch = FetchType.EAGER)
	@OrderBy("position asc")
	private List<ListPreferenceColumn> columns = new ArrayList<ListPreferenceColumn>();
	// Set only after a successful jdbc load, so a failed load is retried on the next call.
	@Transient
	private boolean columnsJdbcAlreadyChecked = false;

	public List<ListPreferenceColumn> getColumns() {
		// on jdbc models the columns are loaded lazily, once
		if (jdbc && !columnsJdbcAlreadyChecked && (this.columns == null || this.columns.isEmpty())) {
			// An empty result still sets the flag, so no further query runs; on
			// ApplicationException the error is logged and the current list, possibly null or
			// empty, is returned.
			try {
				List<ListPreferenceColumn> list = getFrameworkCoreManager().listPreferenceColumnGetListByListPreference(this.id);
				columnsJdbcAlreadyChecked = true;
				this.columns = list;
			} catch (ApplicationException e) {
				log.error("Error on getListPreferenceColumnListByListPreference ", e);
			}
		}
		return this.columns;
	}

	public ListPreference() {
		
	}

	public ListPreference(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		super(jdbc, frameworkCoreManager);
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Depends only on id: 31 while unsaved, changing once prePersist assigns the id.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
	    if (this == obj)
		return true;
	    // Anything the superclass calls equal is accepted before the class and id checks; two
	    // instances with null ids compare equal.
	    if (super.equals(obj))
		return true;
	    if (obj == null || getClass() != obj.getClass())
		return false;

	    ListPreference other = (ListPreference) obj;
	    if (id == null) 
	    {
	    	if (other.id != null)
	    		return false;
	    } 
	    else if (!id.equals(other.id))
		return false;

	    return true;
	}

	@PrePersist
	public void prePersist() {
		// Replaces any id set through setId with a fresh UUID.
		id = UUID.randomUUID().toString();
	}

	public void prePersist(Configuration configuration) {
		prePersist();
	}
	
	public void addColumn(ListPreferenceColumn column) {
		// Positions are 1-based: with two columns present, a column without a position gets 3. The
		// field is read directly, so no jdbc load is triggered.
		if (column.getPosition() == null) {
			column.setPosition(this.columns.size() + 1);
		}
		column.setListPreference(this);
		this.columns.add(column);
	}
	
	public void setId(String id) {
	    this.id = id;
	}

	public String getId() {
	    return this.id;
	}

	public void setActionName(String actionName) {
	    this.actionName = actionName;
	}

	public String getActionName() {
	    return this.actionName;
	}

	public void setUserName(String userName) {
	    this.userName = userName;
	}

	public String getUserName() {
	    return this.userName;
	}

	public void setColumns(List<ListPreferenceColumn> value) {
	    this.columns = value;
	}

	public boolean isColumnsJdbcAlreadyChecked() {
	    return this.columnsJdbcAlreadyChecked;
	}

	public void setColumnsJdbcAlreadyChecked(boolean value) {
	    this.columnsJdbcAlreadyChecked = value;
	}

	public Integer getRowPerPage() {
		return rowPerPage;
	}

	public void setRowPerPage(Integer rowPerPage) {
		this.rowPerPage = rowPerPage;
	}

}
