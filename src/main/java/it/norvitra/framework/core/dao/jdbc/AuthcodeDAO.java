/*
 * Creates the JDBC DAO for authcodes on a DataSource and only logs a debug line at construction;
 * all data access comes from the inherited AuthcodeAbstractDAO.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.jdbc.generated.AuthcodeAbstractDAO;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AuthcodeDAO extends AuthcodeAbstractDAO {
	private static Log log = LogFactory.getLog(AuthcodeDAO.class);

	public AuthcodeDAO(DataSource dataSource) {
		super(dataSource);

		if (log.isDebugEnabled()) {
			log.debug("AuthcodeDAO initialized!");
		}
	}
}
