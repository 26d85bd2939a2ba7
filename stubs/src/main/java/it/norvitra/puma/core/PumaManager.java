/*
 * Stand-in for the PUMA user store library (it.norvitra.puma.core), which is not shipped with
 * this project. It is not a sign-in service: a plain store of users, groups, roles, auth codes,
 * tickets and LDAP servers on the tables of puma/puma-schema.sql, read and written with JDBC
 * through the DataSource it is given.
 */
package it.norvitra.puma.core;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.sql.DataSource;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class PumaManager {

	/**
	 * Columns of t_user and t_group that are not free attributes.
	 */
	private static final List<String> USER_COLUMNS = Arrays.asList("uid", "auid", "password", "fullname", "created",
			"lastlogin", "logincounter", "passwordchanged", "disabled");

	private static final List<String> GROUP_COLUMNS = Arrays.asList("gid", "fullname");

	/**
	 * Marks a stored password digest, so that a user read from the store and stored again keeps it.
	 */
	private static final String DIGEST_PREFIX = "{SHA-256}";

	private static final SecureRandom RANDOM = new SecureRandom();

	private final DataSource dataSource;

	public PumaManager(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	// ------------------------------------------------------------------ login, auth codes, tickets

	/**
	 * True when the user exists, is enabled, has a password and the password matches.
	 */
	public boolean checkUser(String uid, String password) {
		if (uid == null || password == null) {
			return false;
		}
		String stored = queryString("SELECT password FROM t_user WHERE uid = ? AND disabled = 0", uid);
		return stored != null && !stored.isEmpty() && stored.equals(hash(password));
	}

	/**
	 * As checkUser; a successful login also records its time and counts it.
	 */
	public boolean checkUserAndUpdate(String uid, String password) {
		if (!checkUser(uid, password)) {
			return false;
		}
		update("UPDATE t_user SET lastlogin = ?, logincounter = logincounter + 1 WHERE uid = ?",
				new Timestamp(System.currentTimeMillis()), uid);
		return true;
	}

	/**
	 * Stores a new random auth code for the user, valid until expiration.
	 */
	public String createAuthCode(String uid, Date expiration) {
		byte[] bytes = new byte[20];
		RANDOM.nextBytes(bytes);
		String code = Hex.encodeHexString(bytes);
		update("INSERT INTO t_authcode (authcode, uid, expiration) VALUES (?, ?, ?)", code, uid, toTimestamp(expiration));
		return code;
	}

	/**
	 * The user an auth code was created for, or null when the code is unknown or expired.
	 */
	public String resolveAuthCode(String authcode) {
		return queryString("SELECT uid FROM t_authcode WHERE authcode = ? AND expiration > ?", authcode,
				new Timestamp(System.currentTimeMillis()));
	}

	public void createUserTicket(UserTicket userTicket) throws PumaPersistenceException {
		try {
			update("INSERT INTO t_user_ticket (ticket, uid, password, expirationdate) VALUES (?, ?, ?, ?)",
					userTicket.getTicket(), userTicket.getUserId(), userTicket.getPassword(),
					toTimestamp(userTicket.getExpirationdate()));
		} catch (IllegalStateException e) {
			throw new PumaPersistenceException("Cannot create ticket for user " + userTicket.getUserId(), e.getCause());
		}
	}

	/**
	 * Enables the user of an unexpired ticket and spends the ticket. False when the ticket is
	 * unknown or expired.
	 */
	public boolean autoValidate(int ticket) {
		String uid = queryString("SELECT uid FROM t_user_ticket WHERE ticket = ? AND expirationdate > ?", ticket,
				new Timestamp(System.currentTimeMillis()));
		if (uid == null) {
			return false;
		}
		update("DELETE FROM t_user_ticket WHERE ticket = ?", ticket);
		return update("UPDATE t_user SET disabled = 0 WHERE uid = ?", uid) > 0;
	}

	// ------------------------------------------------------------------ users

	public User getUser(String uid) throws PumaFinderException {
		List<User> users = findUsers(" WHERE t.uid = ?", Arrays.<Object> asList(uid));
		if (users.isEmpty()) {
			throw new PumaFinderException("User " + uid + " not found");
		}
		return users.get(0);
	}

	/**
	 * Users whose uid is like uidPattern (all when null) and whose attributes equal the given
	 * ones, ordered by uid, from row first, at most max.
	 */
	public Collection<User> getUsers(String uidPattern, Map<String, String> attributes, int first, int max) {
		StringBuilder where = new StringBuilder(" WHERE 1 = 1");
		List<Object> params = new ArrayList<Object>();
		if (uidPattern != null) {
			where.append(" AND t.uid LIKE ?");
			params.add(uidPattern);
		}
		if (attributes != null) {
			Map<String, String> columns = attributeColumns("t_user", USER_COLUMNS);
			for (Map.Entry<String, String> entry : attributes.entrySet()) {
				String column = columns.get(entry.getKey());
				if (column != null) {
					where.append(" AND t.").append(column).append(" = ?");
				} else {
					where.append(" AND EXISTS (SELECT 1 FROM t_user_attribute a WHERE a.uid = t.uid AND a.name = ? AND a.value = ?)");
					params.add(entry.getKey());
				}
				params.add(entry.getValue());
			}
		}
		where.append(" ORDER BY t.uid LIMIT ? OFFSET ?");
		params.add(max);
		params.add(first);
		return findUsers(where.toString(), params);
	}

	public void createUser(User user) throws PumaPersistenceException {
		if (user.getCreated() == null) {
			user.setCreated(new Date());
		}
		user.setPassword(digest(user.getPassword()));
		List<Object> values = new ArrayList<Object>(Arrays.<Object> asList(user.getDn(), user.getDn(), user.getPassword(),
				user.getFullName(), toTimestamp(user.getCreated()), toTimestamp(user.getLastLogin()), user.getLoginCounter(),
				toTimestamp(user.getPasswordChanged()), user.isDisabled() ? 1 : 0));
		writeEntity("t_user", "t_user_attribute", "uid", USER_COLUMNS, user, values, true);
	}

	public void storeUser(User user) throws PumaPersistenceException {
		user.setPassword(digest(user.getPassword()));
		List<Object> values = new ArrayList<Object>(Arrays.<Object> asList(user.getDn(), user.getPassword(),
				user.getFullName(), toTimestamp(user.getCreated()), toTimestamp(user.getLastLogin()), user.getLoginCounter(),
				toTimestamp(user.getPasswordChanged()), user.isDisabled() ? 1 : 0));
		writeEntity("t_user", "t_user_attribute", "uid", USER_COLUMNS, user, values, false);
	}

	public void removeUser(User user) throws PumaPersistenceException {
		try {
			update("DELETE FROM t_user_attribute WHERE uid = ?", user.getDn());
			update("DELETE FROM t_user_role WHERE uid = ?", user.getDn());
			update("DELETE FROM t_authcode WHERE uid = ?", user.getDn());
			update("DELETE FROM t_user_ticket WHERE uid = ?", user.getDn());
			if (update("DELETE FROM t_user WHERE uid = ?", user.getDn()) == 0) {
				throw new PumaPersistenceException("User " + user.getDn() + " not found");
			}
		} catch (IllegalStateException e) {
			throw new PumaPersistenceException("Cannot remove user " + user.getDn(), e.getCause());
		}
	}

	// ------------------------------------------------------------------ groups and members

	public Group getGroup(String gid) throws PumaFinderException {
		List<Group> groups = findGroups(" WHERE t.gid = ?", gid);
		if (groups.isEmpty()) {
			throw new PumaFinderException("Group " + gid + " not found");
		}
		return groups.get(0);
	}

	public void createGroup(Group group) throws PumaPersistenceException {
		List<Object> values = new ArrayList<Object>(Arrays.<Object> asList(group.getDn(), group.getFullName()));
		writeEntity("t_group", "t_group_attribute", "gid", GROUP_COLUMNS, group, values, true);
	}

	/**
	 * The groups the user is a member of.
	 */
	public Collection<Group> getGroups(String uid) {
		return findGroups(" WHERE t.gid IN (SELECT m.gid FROM t_group_member m WHERE m.uid = ?) ORDER BY t.gid", uid);
	}

	public Collection<Group> getGroups(User user) {
		return getGroups(user.getDn());
	}

	/**
	 * The users who are members of the group.
	 */
	public Collection<User> getMembers(String gid) {
		return findUsers(" WHERE t.uid IN (SELECT m.uid FROM t_group_member m WHERE m.gid = ?) ORDER BY t.uid",
				Arrays.<Object> asList(gid));
	}

	public void addMember(Group group, User user) throws PumaPersistenceException {
		addMember(group.getDn(), user.getDn());
	}

	public void addMember(String gid, String uid) throws PumaPersistenceException {
		try {
			update("INSERT INTO t_group_member (gid, uid) VALUES (?, ?)", gid, uid);
		} catch (IllegalStateException e) {
			throw new PumaPersistenceException("Cannot add " + uid + " to group " + gid, e.getCause());
		}
	}

	/**
	 * Takes the user out of every group.
	 */
	public void removeGroups(User user) throws PumaPersistenceException {
		try {
			update("DELETE FROM t_group_member WHERE uid = ?", user.getDn());
		} catch (IllegalStateException e) {
			throw new PumaPersistenceException("Cannot remove groups of " + user.getDn(), e.getCause());
		}
	}

	// ------------------------------------------------------------------ roles

	/**
	 * The roles given to the user, and with throughGroups also those given to the user's groups.
	 */
	public Collection<Role> getRolesByUser(String uid, boolean throughGroups) {
		List<Role> roles = new ArrayList<Role>();
		String sql = "SELECT r.rid, MAX(d.fullname) AS fullname FROM (" + roleIdsOfUser(throughGroups)
				+ ") r LEFT JOIN t_role d ON d.rid = r.rid GROUP BY r.rid ORDER BY r.rid";
		try (Connection connection = dataSource.getConnection();
				PreparedStatement statement = prepare(connection, sql, roleParams(uid, throughGroups));
				ResultSet rs = statement.executeQuery()) {
			while (rs.next()) {
				Role role = new Role();
				role.setDn(rs.getString("rid"));
				role.setFullName(rs.getString("fullname"));
				roles.add(role);
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read roles of " + uid, e);
		}
		return roles;
	}

	public boolean isUserInRole(String uid, String rid, boolean throughGroups) {
		if (uid == null || rid == null) {
			return false;
		}
		List<Object> params = roleParams(uid, throughGroups);
		params.add(rid);
		return queryString("SELECT r.rid FROM (" + roleIdsOfUser(throughGroups) + ") r WHERE r.rid = ?", params.toArray()) != null;
	}

	/**
	 * The users the role is given to, and with throughGroups also the members of the groups it is
	 * given to.
	 */
	public Collection<User> getUsersInRole(String rid, boolean throughGroups) {
		String where = " WHERE t.uid IN (SELECT ur.uid FROM t_user_role ur WHERE ur.rid = ?)";
		List<Object> params = new ArrayList<Object>(Arrays.<Object> asList(rid));
		if (throughGroups) {
			where += " OR t.uid IN (SELECT m.uid FROM t_group_member m JOIN t_group_role gr ON gr.gid = m.gid WHERE gr.rid = ?)";
			params.add(rid);
		}
		return findUsers(where + " ORDER BY t.uid", params);
	}

	private String roleIdsOfUser(boolean throughGroups) {
		String sql = "SELECT ur.rid FROM t_user_role ur WHERE ur.uid = ?";
		if (throughGroups) {
			sql += " UNION SELECT gr.rid FROM t_group_role gr JOIN t_group_member m ON m.gid = gr.gid WHERE m.uid = ?";
		}
		return sql;
	}

	private List<Object> roleParams(String uid, boolean throughGroups) {
		List<Object> params = new ArrayList<Object>(Arrays.<Object> asList(uid));
		if (throughGroups) {
			params.add(uid);
		}
		return params;
	}

	// ------------------------------------------------------------------ LDAP servers

	/**
	 * The LDAP servers whose users are imported into the store: the rows of t_domain_server.
	 */
	public List<DomainServer> getDomainServerList() {
		List<DomainServer> list = new ArrayList<DomainServer>();
		try (Connection connection = dataSource.getConnection();
				PreparedStatement statement = connection.prepareStatement(
						"SELECT name, url, urlsecondary, context, query, principal, credential FROM t_domain_server ORDER BY name");
				ResultSet rs = statement.executeQuery()) {
			while (rs.next()) {
				DomainServer server = new DomainServer();
				server.setName(rs.getString("name"));
				server.setUrl(rs.getString("url"));
				server.setUrlSecondary(rs.getString("urlsecondary"));
				server.setContext(rs.getString("context"));
				server.setQuery(rs.getString("query"));
				server.setPrincipal(rs.getString("principal"));
				server.setCredential(rs.getString("credential"));
				list.add(server);
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read domain servers", e);
		}
		return list;
	}

	// ------------------------------------------------------------------ JDBC

	private List<User> findUsers(String whereAndOrder, List<Object> params) {
		List<User> users = new ArrayList<User>();
		try (Connection connection = dataSource.getConnection()) {
			try (PreparedStatement statement = prepare(connection, "SELECT * FROM t_user t" + whereAndOrder, params);
					ResultSet rs = statement.executeQuery()) {
				ResultSetMetaData meta = rs.getMetaData();
				while (rs.next()) {
					User user = new User();
					user.setDn(rs.getString("uid"));
					user.setPassword(rs.getString("password"));
					user.setFullName(rs.getString("fullname"));
					user.setCreated(rs.getTimestamp("created"));
					user.setLastLogin(rs.getTimestamp("lastlogin"));
					user.setLoginCounter(rs.getInt("logincounter"));
					user.setPasswordChanged(rs.getTimestamp("passwordchanged"));
					user.setDisabled(rs.getInt("disabled") != 0);
					readAttributeColumns(rs, meta, USER_COLUMNS, user);
					users.add(user);
				}
			}
			for (User user : users) {
				readAttributeRows(connection, "SELECT name, value FROM t_user_attribute WHERE uid = ?", user);
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read users", e);
		}
		return users;
	}

	private List<Group> findGroups(String whereAndOrder, Object param) {
		List<Group> groups = new ArrayList<Group>();
		try (Connection connection = dataSource.getConnection()) {
			try (PreparedStatement statement = prepare(connection, "SELECT * FROM t_group t" + whereAndOrder, Arrays.asList(param));
					ResultSet rs = statement.executeQuery()) {
				ResultSetMetaData meta = rs.getMetaData();
				while (rs.next()) {
					Group group = new Group();
					group.setDn(rs.getString("gid"));
					group.setFullName(rs.getString("fullname"));
					readAttributeColumns(rs, meta, GROUP_COLUMNS, group);
					groups.add(group);
				}
			}
			for (Group group : groups) {
				readAttributeRows(connection, "SELECT name, value FROM t_group_attribute WHERE gid = ?", group);
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read groups", e);
		}
		return groups;
	}

	private void readAttributeColumns(ResultSet rs, ResultSetMetaData meta, List<String> fixedColumns, PumaEntity entity)
			throws SQLException {
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			String column = meta.getColumnLabel(i);
			if (!fixedColumns.contains(column.toLowerCase()) && rs.getString(i) != null) {
				entity.set(column, rs.getString(i));
			}
		}
	}

	private void readAttributeRows(Connection connection, String sql, PumaEntity entity) throws SQLException {
		try (PreparedStatement statement = prepare(connection, sql, Arrays.<Object> asList(entity.getDn()));
				ResultSet rs = statement.executeQuery()) {
			while (rs.next()) {
				entity.set(rs.getString("name"), rs.getString("value"));
			}
		}
	}

	/**
	 * Inserts (or updates) one row of the table: the fixed columns with fixedValues, the
	 * attributes that have a column of their own in that column, and the others as rows of the
	 * attribute table. For an update fixedValues lacks the key, which comes last.
	 */
	private void writeEntity(String table, String attributeTable, String key, List<String> fixedColumns, PumaEntity entity,
			List<Object> fixedValues, boolean insert) throws PumaPersistenceException {
		Map<String, String> columns = attributeColumns(table, fixedColumns);
		List<String> names = new ArrayList<String>(insert ? fixedColumns : fixedColumns.subList(1, fixedColumns.size()));
		List<Object> values = new ArrayList<Object>(fixedValues);
		Map<String, Object> others = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, String> column : columns.entrySet()) {
			names.add(column.getValue());
			values.add(entity.get(column.getKey()) == null ? null : String.valueOf(entity.get(column.getKey())));
		}
		for (Map.Entry<String, Object> attribute : entity.getAttributes().entrySet()) {
			if (!columns.containsKey(attribute.getKey()) && attribute.getValue() != null) {
				others.put(attribute.getKey(), attribute.getValue());
			}
		}
		StringBuilder sql = new StringBuilder();
		if (insert) {
			sql.append("INSERT INTO ").append(table).append(" (").append(String.join(", ", names)).append(") VALUES (");
			for (int i = 0; i < names.size(); i++) {
				sql.append(i == 0 ? "?" : ", ?");
			}
			sql.append(")");
		} else {
			sql.append("UPDATE ").append(table).append(" SET ").append(String.join(" = ?, ", names)).append(" = ? WHERE ")
					.append(key).append(" = ?");
			values.add(entity.getDn());
		}
		try (Connection connection = dataSource.getConnection()) {
			connection.setAutoCommit(false);
			try {
				try (PreparedStatement statement = prepare(connection, sql.toString(), values)) {
					if (statement.executeUpdate() == 0) {
						throw new PumaPersistenceException(entity + " not found");
					}
				}
				try (PreparedStatement statement = prepare(connection, "DELETE FROM " + attributeTable + " WHERE " + key + " = ?",
						Arrays.<Object> asList(entity.getDn()))) {
					statement.executeUpdate();
				}
				for (Map.Entry<String, Object> attribute : others.entrySet()) {
					try (PreparedStatement statement = prepare(connection, "INSERT INTO " + attributeTable + " (" + key
							+ ", name, value) VALUES (?, ?, ?)", Arrays.<Object> asList(entity.getDn(), attribute.getKey(),
							String.valueOf(attribute.getValue())))) {
						statement.executeUpdate();
					}
				}
				connection.commit();
			} catch (SQLException | PumaPersistenceException e) {
				connection.rollback();
				throw e;
			} finally {
				connection.setAutoCommit(true);
			}
		} catch (SQLException e) {
			throw new PumaPersistenceException("Cannot write " + entity, e);
		}
	}

	/**
	 * The columns of the table that hold attributes, by attribute name (any case) to column name.
	 * Names come from the table itself, never from a caller.
	 */
	private Map<String, String> attributeColumns(String table, List<String> fixedColumns) {
		Map<String, String> columns = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		try (Connection connection = dataSource.getConnection();
				PreparedStatement statement = connection.prepareStatement("SELECT * FROM " + table + " WHERE 1 = 0");
				ResultSet rs = statement.executeQuery()) {
			ResultSetMetaData meta = rs.getMetaData();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				String column = meta.getColumnLabel(i);
				if (!fixedColumns.contains(column.toLowerCase())) {
					columns.put(column, column);
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read the columns of " + table, e);
		}
		return columns;
	}

	private String queryString(String sql, Object... params) {
		try (Connection connection = dataSource.getConnection();
				PreparedStatement statement = prepare(connection, sql, Arrays.asList(params));
				ResultSet rs = statement.executeQuery()) {
			return rs.next() ? rs.getString(1) : null;
		} catch (SQLException e) {
			throw new IllegalStateException("Query failed: " + sql, e);
		}
	}

	private int update(String sql, Object... params) {
		try (Connection connection = dataSource.getConnection();
				PreparedStatement statement = prepare(connection, sql, Arrays.asList(params))) {
			return statement.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException("Update failed: " + sql, e);
		}
	}

	private PreparedStatement prepare(Connection connection, String sql, List<?> params) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < params.size(); i++) {
			statement.setObject(i + 1, params.get(i));
		}
		return statement;
	}

	private static Timestamp toTimestamp(Date date) {
		return date == null ? null : new Timestamp(date.getTime());
	}

	/**
	 * The digest stored for a password; a stored digest and an empty password are kept as they are.
	 */
	private static String digest(String password) {
		if (password == null || password.isEmpty() || password.startsWith(DIGEST_PREFIX)) {
			return password;
		}
		return hash(password);
	}

	private static String hash(String password) {
		return DIGEST_PREFIX + DigestUtils.sha256Hex(password);
	}
}
