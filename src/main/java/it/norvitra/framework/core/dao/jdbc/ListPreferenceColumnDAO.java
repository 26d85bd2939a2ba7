/*
 * Adds nothing to ListPreferenceColumnAbstractDAO beyond a constructor that passes the DataSource
 * to the superclass and logs its creation at debug level.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.jdbc.generated.ListPreferenceColumnAbstractDAO;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ListPreferenceColumnDAO extends ListPreferenceColumnAbstractDAO {

	/** The log. */
	private static Log log = LogFactory.getLog(ListPreferenceColumnDAO.class);
	
	public ListPreferenceColumnDAO(DataSource dataSource) {
		super(dataSource);
		if (log.isDebugEnabled()) {
			log.debug("ListPreferenceColumnDAO initialized!");
		}
	}
}
