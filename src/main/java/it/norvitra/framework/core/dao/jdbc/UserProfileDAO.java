/*
 * Thin specialization of UserProfileAbstractDAO that adds no queries. All data access comes from
 * the base class, and this class only passes the data source up and logs its construction.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.jdbc.generated.UserProfileAbstractDAO;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 * Specialization of UserProfileAbstractDAO.
 */
public class UserProfileDAO extends UserProfileAbstractDAO {
	private static Log log = LogFactory.getLog(UserProfileDAO.class);

	/**
	 * The data source is handed to the base class, which performs all database work for this type.
	 */
	public UserProfileDAO(final DataSource dataSource) {
		super(dataSource);
		if (log.isDebugEnabled()) {
			log.debug("UserProfileDAO initialized!");
		}
	}


}
