/*
 * Stand-in for the shared commons library's Quartz helpers (it.norvitra.commons.quartz), which
 * are not shipped with this project: the database of the registered jobs, their parameters and
 * their log (tables of commons/commons-quartz-schema.sql). Built without a data source, it uses
 * the bean commonsDataSource of the running web application.
 */
package it.norvitra.commons.quartz.manager;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

public class DatasourceManager {

	private static final String DATA_SOURCE_BEAN = "commonsDataSource";

	private DataSource dataSource;

	public DatasourceManager() {
	}

	public DatasourceManager(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public Connection getConnection() throws SQLException {
		if (dataSource == null) {
			WebApplicationContext context = ContextLoader.getCurrentWebApplicationContext();
			if (context == null) {
				throw new SQLException("No web application context to take " + DATA_SOURCE_BEAN + " from");
			}
			dataSource = context.getBean(DATA_SOURCE_BEAN, DataSource.class);
		}
		return dataSource.getConnection();
	}
}
