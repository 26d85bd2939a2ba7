/*
 * JPA entity for one column of a saved list layout: its name, position, width, visibility and an
 * order type of up to four characters. The parent ListPreference is held both as a JPA many-to-one
 * reference and, for jdbc-mode instances, as a transient id that getListPreference resolves
 * through the inherited core manager. setListPreference keeps the id in step with the object, and
 * setListPreferenceId drops the cached parent when the id changes.
 */
package it.norvitra.framework.core.model;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.exception.ModelJdbcException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Entity
@Table(name = "FRMK_LISTPREF_COL")
public class ListPreferenceColumn extends FrameworkAbstractModel {
	private static final long serialVersionUID = -2254082726454215370L;
	private static Log log = LogFactory.getLog(ListPreferenceColumn.class);

	@Id
	@Column(length = 36)
	private String id;

    @Column(length = 50, nullable = false)
    private String columnName;
    
    @Column
    private Integer position;

    @Column
    private Integer width;

    @Column
    private Boolean visible;

    @Column(length = 4)
    private String orderType;

	/**
	 * Required parent; this side holds the foreign key column listPreference_Id.
	 */
	@ManyToOne(optional = false) 
	@JoinColumn(name="listPreference_Id")	
	private ListPreference listPreference;
	
	@Transient
	private boolean listPreferenceJdbcAlreadyChecked = false;
	/**
	 * Parent id kept outside JPA, used by jdbc-mode instances to load the parent lazily.
	 */
	@Transient
	private String listPreferenceId;
	
	public ListPreferenceColumn() {
		
	}

	public ListPreferenceColumn(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		super(jdbc, frameworkCoreManager);
	}
	
	@PrePersist
	public void prePersist() {
		// Replaces any id set through setId with a fresh UUID.
		id = UUID.randomUUID().toString();
	}

	public void prePersist(Configuration configuration) {
		prePersist();
	}
	
	public void setId(String id) {
	    this.id = id;
	}

	public String getId() {
	    return this.id;
	}

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return this.columnName;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getPosition() {
        return this.position;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getWidth() {
        return this.width;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public Boolean getVisible() {
        return this.visible;
    }

	public boolean isListPreferenceJdbcAlreadyChecked() {
		return listPreferenceJdbcAlreadyChecked;
	}

	public void setListPreferenceJdbcAlreadyChecked(boolean listPreferenceJdbcAlreadyChecked) {
		this.listPreferenceJdbcAlreadyChecked = listPreferenceJdbcAlreadyChecked;
	}

	public ListPreference getListPreference() {
		// Loads only in jdbc mode when no parent is cached, an id is known and no earlier load
		// succeeded; a null result from the manager still sets the flag. Any failure is logged and
		// rethrown as ModelJdbcException.
		if (jdbc && listPreference == null && listPreferenceId != null && !listPreferenceJdbcAlreadyChecked) {
			try {
				listPreference = getFrameworkCoreManager().listPreferenceGet(listPreferenceId);
				listPreferenceJdbcAlreadyChecked = true;
			} catch (Exception ex) {
				log.error("Unexpected DAOFinderException on getListPreference by listPreferenceId = " + listPreferenceId, ex);
				throw new ModelJdbcException("Unable to load ListPreference by listPreferenceId = " + listPreferenceId);
			} 
		}
		return listPreference;
	}

	public void setListPreference(ListPreference listPreference) {
		this.listPreference = listPreference;
		// An unsaved parent without an id leaves listPreferenceId null.
		if (listPreference != null) {
			listPreferenceId = listPreference.getId();
		} else {
			listPreferenceId = null;
		}
	}

	public String getListPreferenceId() {
		// jdbc-mode instances report the stored id; others read it from the parent object, null
		// when there is none.
		if (jdbc) {
			return listPreferenceId;
		} else {
			return listPreference == null ? null : listPreference.getId();
		}
	}
	
	public void setListPreferenceId(String listPreferenceId) {
		if (jdbc) {
			// A change from one non-null id to another clears the cached parent and flag so the
			// next getListPreference reloads: with id "a" and its parent loaded, setting "b"
			// leaves the parent null. Setting the same id, or setting one when none was stored,
			// keeps any cached parent.
			if ((this.listPreferenceId != null) && !this.listPreferenceId.equals(listPreferenceId)) {
				this.listPreference = null;
				this.listPreferenceJdbcAlreadyChecked = false;
			}
			this.listPreferenceId = listPreferenceId;
		} else {
			throw new ModelJdbcException("The method setListPreferenceId can be invoked only on jdbc model.");
		}
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
}
