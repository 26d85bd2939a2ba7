/*
 * Adds only a debug log on construction to JobContextAbstractDAO; every query, paging and mapping
 * method is inherited unchanged.
 */
package it.norvitra.framework.core.dao.jdbc;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JobContextDAO extends JobContextAbstractDAO {

	/** Logger. */
	private static Log log = LogFactory.getLog(JobContextDAO.class);

	public JobContextDAO(DataSource dataSource) {
		super(dataSource);
		if (log.isDebugEnabled()) {
			log.debug("JobContextDAO initialized");
		}
	}

}
