/*
 * Stand-in for the shared commons library's Quartz helpers (it.norvitra.commons.quartz), which
 * are not shipped with this project: hands out the DAO of the registered jobs, on the bean
 * commonsDataSource (see DatasourceManager).
 */
package it.norvitra.commons.quartz.dao;

import it.norvitra.commons.quartz.manager.DatasourceManager;

public class DAOFactory {

	private DAOFactory() {
	}

	public static JobInfoDAO getJobInfoDAO() {
		return new JobInfoDAO(new DatasourceManager());
	}
}
