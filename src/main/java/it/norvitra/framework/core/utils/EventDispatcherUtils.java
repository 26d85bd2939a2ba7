package it.norvitra.framework.core.utils;

import it.norvitra.framework.core.dao.jdbc.EventDispatcherEventDAO;
import it.norvitra.framework.core.dao.jdbc.EventDispatcherRegisterDAO;
import it.norvitra.framework.core.model.EventDispatcherEvent;
import it.norvitra.framework.core.model.EventDispatcherRegister;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Sends commands to the components registered in FRMK_EVENTDISPATCHER_REGISTER, by writing one
 * FRMK_EVENTDISPATCHER_EVENT row per receiving context and node. Each node consumes its rows on
 * its event dispatcher timer. The connection handed in is used for every write and closed at the
 * end.
 */
public final class EventDispatcherUtils {

	private static Log log = LogFactory.getLog(EventDispatcherUtils.class);

	/**
	 * Number of failed consumptions after which an event is written to the history as KO
	 */
	public static final int MAX_RETRY_NR = 3;

	private EventDispatcherUtils() {
	}

	/**
	 * Sends the command to the component on every context and node where it is registered.
	 *
	 * @param component the name of the receiving component
	 * @param command the command
	 * @param extraData the data of the command
	 * @param user the sending user
	 * @param persistenceYN 1 when the event must survive a restart of the receiving node
	 * @param connection connection to the framework database, closed at the end
	 */
	public static void sendCommandEvent(String component, String command, Map<String, Object> extraData, String user, Integer persistenceYN,
			Connection connection) throws Exception {
		try {
			List<EventDispatcherRegister> registers = new EventDispatcherRegisterDAO(connection).getEventDispatcherRegisterByComponentContextAndNode(
					component, null, null);
			for (EventDispatcherRegister register : registers) {
				createEvent(component, register.getContext(), register.getNode(), command, extraData, user, persistenceYN, connection);
			}
		} finally {
			close(connection);
		}
	}

	/**
	 * Sends the command to the component on one context and node.
	 *
	 * @return the progressive number of the event, which is also the key of its history row
	 */
	public static Integer sendCommandEventContextAndNode(String component, String context, String node, String command,
			Map<String, Object> extraData, String user, Integer persistenceYN, Connection connection) throws Exception {
		try {
			return createEvent(component, context, node, command, extraData, user, persistenceYN, connection);
		} finally {
			close(connection);
		}
	}

	private static Integer createEvent(String component, String context, String node, String command, Map<String, Object> extraData,
			String user, Integer persistenceYN, Connection connection) throws Exception {
		EventDispatcherEvent event = new EventDispatcherEvent();
		event.setComponent(component);
		event.setContext(context);
		event.setNode(node);
		event.setProgressiveNumber(nextProgressiveNumber(component, context, node, connection));
		event.setInsertDate(new Date());
		event.setCommand(command);
		event.setExtraData(extraData);
		event.setUser(user);
		event.setPersistenceYN(persistenceYN);
		event.setRetryNr(0);
		event.setMaxRetryNr(MAX_RETRY_NR);
		new EventDispatcherEventDAO(connection).create(event);
		if (log.isDebugEnabled()) {
			log.debug("Event " + command + " for component=" + component + ", context=" + context + ", node=" + node + " created with progressiveNumber="
					+ event.getProgressiveNumber());
		}
		return event.getProgressiveNumber();
	}

	/**
	 * Events move to the history with their key, so the next number follows the highest one of
	 * both tables.
	 */
	private static Integer nextProgressiveNumber(String component, String context, String node, Connection connection) throws SQLException {
		int max = 0;
		for (String table : new String[] { "FRMK_EVENTDISPATCHER_EVENT", "FRMK_EVENTDISPATCHER_HISTORY" }) {
			PreparedStatement statement = connection.prepareStatement("SELECT MAX(progressiveNumber) FROM " + table
					+ " WHERE component = ? AND context = ? AND node = ?");
			try {
				statement.setString(1, component);
				statement.setString(2, context);
				statement.setString(3, node);
				ResultSet rs = statement.executeQuery();
				if (rs.next()) {
					max = Math.max(max, rs.getInt(1));
				}
				rs.close();
			} finally {
				statement.close();
			}
		}
		return max + 1;
	}

	private static void close(Connection connection) {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			log.warn("Cannot close the event dispatcher connection", e);
		}
	}
}
