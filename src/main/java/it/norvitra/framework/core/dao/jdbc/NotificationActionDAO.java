package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.jdbc.generated.NotificationActionAbstractDAO;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Declares no queries of its own; everything is inherited from the generated base DAO over
 * FRMK_NOTIFICATION_ACTION.
 */
public class NotificationActionDAO extends NotificationActionAbstractDAO {
	private static Log log = LogFactory.getLog(NotificationActionDAO.class);

	public NotificationActionDAO(DataSource dataSource) {
		super(dataSource);
		if (log.isDebugEnabled()) {
			log.debug("NotificationActionDAO initialized!");
		}
	}
}
