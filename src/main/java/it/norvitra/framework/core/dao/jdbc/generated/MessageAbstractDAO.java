/*
 * Provides JDBC create, read, update, delete, count and paged search for Message records in the
 * FRMK_MESSAGE table, with subclasses extending it. Each operation builds its SQL, gets a
 * connection from the superclass, binds parameters by position, times the execution and closes the
 * resources in a finally block. SQLExceptions are logged and rethrown as SystemException. Search
 * methods share getWhereQuery, which fills a position-to-value map that setParameters later binds.
 * Paging is done on the client side: skipFirstRows moves the cursor and stopRows ends the read
 * loop. Rows become models through buildModelFromResultSet, which attaches the
 * frameworkCoreManager held by this DAO.
 */
package it.norvitra.framework.core.dao.jdbc.generated;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.exception.ModelJdbcException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Message;
import it.norvitra.framework.core.search.MessageSearch;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DAO FOR Message WITH CRUD FEATURES
 */
public abstract class MessageAbstractDAO extends AbstractJDBCDAO {
	
	/**
	 * Static logger used for error messages, while the SQL text and timings go to queryLog, which
	 * comes from the superclass.
	 */
	private static Log log = LogFactory.getLog(MessageAbstractDAO.class);

	/**
	 * This variable is not needed in dao function but
	 * jdbc build method could have not more arguments than dao function
	 * so we add the argument frameworkCoreManager in the dao
	 * and it will injected in jdbc build method
	 */
	private FrameworkCoreManager frameworkCoreManager;

	/**
	 * Injected by resource name, and can also be replaced through setConfiguration.
	 */
	@Resource(name = "frmk_configuration")
	private Configuration configuration;
		
	/**
	 * The data source is passed to AbstractJDBCDAO, which getConnection then draws on.
	 */
	public MessageAbstractDAO(DataSource dataSource) {
		super(dataSource);		
	}

	/**
	 * Inserts a single row and fails with DAOCreateException if the driver reports zero inserted
	 * rows. Connection and statement start as null so the finally block can refer to them even
	 * when an earlier step throws.
	 */
	public void create(Message message) throws DAOCreateException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("INSERT INTO FRMK_MESSAGE ").append("\n");
			query.append("   (MESSAGEID, CONTENT, EXPIRATION) ").append("\n");
			query.append(" VALUES ").append("\n");
			query.append(" (?, ?, ?) ").append("\n");
			if(queryLog.isInfoEnabled()) queryLog.info(query);
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			// !!!
			//The id has to be always set in dao automatically!!!!
			//do not change the below row
			message.generateId();
			//!!!
			int p = 1;
			// Bind order must match the column list MESSAGEID, CONTENT, EXPIRATION. The id is read
			// only after generateId so that the generated value is the one stored.
			super.setParameterString(statement, p++, message.getMessageId());
			super.setParameterString(statement, p++, message.getContent());
			super.setParameterDateTime(statement, p++, message.getExpiration());
			// Only the executeUpdate call is timed, not building the query or getting the
			// connection.
			long startTime = System.currentTimeMillis();
			int numberOfCreatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if(queryLog.isDebugEnabled()) queryLog.debug("Query time: "  + (endTime - startTime));
			if (numberOfCreatedRecord < 1) {
				String msg = "An error occurred creating Message on database. No record created. Number of inserted rows: "
						+ numberOfCreatedRecord;
				if(log.isErrorEnabled()) log.error(msg);
				throw new DAOCreateException(msg);
			}
		} catch (SQLException ex) {
			// SQLException is wrapped in SystemException, which this method throws without
			// declaring it.
			String msg = "Unexpeted error on create Message on database.";
			if(log.isErrorEnabled()) log.error(msg, ex);
			throw new SystemException(msg, ex);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Overwrites content and expiration of the row whose messageId matches. If no row has that id,
	 * zero rows are updated and DAOStoreException is thrown.
	 */
	public void update(Message message) throws DAOStoreException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" UPDATE FRMK_MESSAGE SET ").append("\n");
			query.append("  content = ? , expiration = ?  ").append("\n");
			query.append("  WHERE messageId = ? ").append("\n");
			if(queryLog.isInfoEnabled()) queryLog.info(query);
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterString(statement, p++, message.getContent());
			super.setParameterDateTime(statement, p++, message.getExpiration());
				
			// The id is bound last because its placeholder is in the WHERE clause, after the two
			// SET placeholders.
			super.setParameterString(statement, p++, message.getMessageId());
			long startTime = System.currentTimeMillis();
			int numberOfUpdatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if(queryLog.isDebugEnabled()) queryLog.debug("Query time: "  + (endTime - startTime));
			if (numberOfUpdatedRecord<1) {
				String msg = "An error occurred updated of record of type Message "
						+ message + " on database. Number of updated rows: "
						+ numberOfUpdatedRecord;
				if(log.isErrorEnabled()) log.error(msg);
				throw new DAOStoreException(msg);
			}
		} catch (SQLException ex) {
			String msg = "Unexpeted error during update of record of type Message "
					+ message + " on database.";
			if(log.isErrorEnabled()) log.error(msg, ex);
			throw new SystemException(msg, ex);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Compares the three persisted fields. A difference in any one, including a change between
	 * null and non-null in either direction, makes the record dirty. Example: old content "a" and
	 * new content null gives "a".equals(null) false, so true. Both null counts as equal.
	 */
	protected boolean isDirty(Message oldMessage, Message newMessage) {
				
		if (oldMessage.getMessageId() != null && !oldMessage.getMessageId().equals(newMessage.getMessageId())) {
			return true;
		}
		if (oldMessage.getMessageId() == null && newMessage.getMessageId() != null) {
			return true;
		}
				
		if (oldMessage.getContent() != null && !oldMessage.getContent().equals(newMessage.getContent())) {
			return true;
		}
		if (oldMessage.getContent() == null && newMessage.getContent() != null) {
			return true;
		}
		
		if (oldMessage.getExpiration() != null && !oldMessage.getExpiration().equals(newMessage.getExpiration())) {
			return true;
		}
		if (oldMessage.getExpiration() == null && newMessage.getExpiration() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Skips the database round trip when nothing stored has changed. Only newMessage is written.
	 */
	public void updateIfDirty(Message oldMessage, Message newMessage) throws DAOStoreException {
		if(isDirty(oldMessage, newMessage)) {
			update(newMessage);
		}
	}
		
	/**
	 * Accepts only models with isJdbc true, otherwise ModelJdbcException. The copy shares the
	 * source's FrameworkCoreManager and takes the same three field values.
	 */
	public static Message cloneWithoutChildren(Message message) {
		if(!message.isJdbc()){
			throw new ModelJdbcException("The method MessageAbstractDAO.cloneWithoutChildren(Message message) can be executed only on jdbc model. The Message pass as parameter isn't jdbc model.");
		}
		Message newMessage = new Message(true, message.getFrameworkCoreManager());
				
		newMessage.setMessageId(message.getMessageId());
		newMessage.setContent(message.getContent());
		newMessage.setExpiration(message.getExpiration());
		return newMessage;
	}
	

	/**
	 * Looks up one row by id. If there is no match, DAOFinderException is thrown instead of
	 * returning null. If several rows matched, only the first would be used.
	 */
	public Message get(String messageId)  throws DAOFinderException{
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try{
			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT * FROM FRMK_MESSAGE ").append("\n");
			query.append("WHERE MESSAGEID = ?  ").append("\n");
			if(queryLog.isInfoEnabled()) queryLog.info(query);
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterString(statement, p++, messageId);
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if(queryLog.isDebugEnabled()) queryLog.debug("Query time: "  + (endTime - startTime));
				if (rs.next()) {
					Message messageModel = buildModelFromResultSet(rs);
					return messageModel;
				}else{
					// This exception is thrown inside the try block, but only SQLException is
					// caught, so it reaches the caller unchanged.
					throw new DAOFinderException("Cannot find Message on database with " + "id= " + ".");
				}
			} catch(SQLException ex){
				String msg =  "Error on method get(String messageId) for Message on database";
				if(log.isErrorEnabled()) log.error(msg);
				throw new SystemException(msg, ex);
			} finally{
				closeResultSet(rs);
				closeStatement(statement);
				closeConnection(connection);
			}
		}
	/**
	 * The manager attached to each model is whatever was last passed to setFrameworkCoreManager.
	 * Columns are read by name, so this works with the SELECT * used by get and getList.
	 */
	protected Message buildModelFromResultSet(ResultSet rs) throws SQLException{
		Message message = new Message(true, frameworkCoreManager);
					
		message.setMessageId(getParameterString(rs, "messageId"));
		message.setContent(getParameterString(rs, "content"));
		message.setExpiration(getParameterDate(rs, "expiration"));									
		return message;
	}
	
	/**
	 * Deletes by id and throws DAODeleteException when no row was removed, for example when the id
	 * does not exist.
	 */
	public void delete(String messageId)  throws DAODeleteException{
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try{
			StringBuilder query = new StringBuilder("\n");
			query.append("DELETE FROM FRMK_MESSAGE ").append("\n");
			query.append("WHERE MESSAGEID = ?  ").append("\n");
			if(queryLog.isInfoEnabled()) queryLog.info(query);
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterString(statement, p++, messageId);
			long startTime = System.currentTimeMillis();
			int numberOfDeletedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if(queryLog.isDebugEnabled()) queryLog.debug("Query time: "  + (endTime - startTime));
			if(numberOfDeletedRecord<1){
				String msg = "Error on get record of Message with parameter: " ;
				if(log.isErrorEnabled()) log.error(msg);
				throw new DAODeleteException(msg);
			}
		}catch(SQLException ex){
			String msg = "Error during delete(String messageId)";
			if(log.isErrorEnabled()) log.error(msg);
			throw new SystemException(msg, ex);
		}finally{
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	
	/**
	 * Return the number of records matching the search
	 * @param search
	 * @return the number of matching records
	 */
									
	public Long count(MessageSearch search){
		// Uses the same filter as getList but no ORDER BY or paging, so the total covers every
		// matching row and not one page.
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT COUNT(*) AS TOT ").append("\n");
			query.append(" FROM FRMK_MESSAGE ").append("\n");
			// WHERE 1= 1 lets every optional filter be appended as an AND clause, whether or not
			// one came before it.
			query.append(" WHERE 1= 1 ");
			Map<Integer, Object> parameters = new HashMap<Integer, Object>();
			query.append(getWhereQuery(parameters, search));
			if(queryLog.isInfoEnabled()) queryLog.info(query);
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			setParameters(statement, parameters);
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if(queryLog.isDebugEnabled()) queryLog.debug("Query time: "  + (endTime - startTime));
			// Stays 0 if the result set has no row.
			long nRow = 0;
			if(rs.next()) {
				nRow = rs.getLong("TOT");
			}
			return nRow;
		} catch (Exception ex) {
			if(log.isErrorEnabled()) log.error(ex.getMessage(), ex);
			throw new SystemException(ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
		
	public List<Message> getList(MessageSearch search){
		List<Message> list = new ArrayList<Message>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT * ").append("\n");
			query.append(" FROM FRMK_MESSAGE ").append("\n");
			query.append(" WHERE 1= 1 ").append("\n");
			Map<Integer, Object> parameters = new HashMap<Integer, Object>();
			query.append(getWhereQuery(parameters, search));
			addOrderClause(search, query);
			if(queryLog.isInfoEnabled()) queryLog.info(query);
			connection = getConnection();
			// A scroll-insensitive result set is needed because skipFirstRows jumps with
			// rs.absolute.
			statement = connection.prepareStatement(query.toString(),ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			setParameters(statement, parameters);
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if(queryLog.isDebugEnabled()) queryLog.debug("Query time: "  + (endTime - startTime));
			int count = 0;
			// Example: page 3 with 10 rows per page gives offset 20. The cursor lands on row 20,
			// so the first next() reads row 21, and stopRows ends the loop after 10 rows, which
			// covers rows 21 to 30.
			skipFirstRows(rs, search);
			while(rs.next()){
				Message message = buildModelFromResultSet(rs);
				list.add(message);
				count++;
				if(stopRows(count, search)) {
					break;
				}
			}
			return list;
		} catch(SQLException ex){
			String msg = "Unexpeted error on find Message  on database.";
			if(log.isErrorEnabled()) log.error(msg, ex);
			throw new SystemException(msg, ex);
		} finally {		
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
				
	
	/**
	 * Construct the where query based on the search fields	
	 * @param parameters
	 * @param search
	 * @return
	 */
	private StringBuilder getWhereQuery(Map<Integer, Object> parameters, MessageSearch search){
		// Placeholder numbers start at 1 and go up only when a filter is added, so the map keys
		// always match the order of the ? marks. Empty strings and null dates add no filter.
		StringBuilder whereClause = new StringBuilder("");
		int p = 1;
											
		if(StringUtils.isNotEmpty(search.getMessageId())){
			whereClause.append(" AND messageId = ? ");
			parameters.put(new Integer(p), search.getMessageId());
			p ++;
		}									
		if(StringUtils.isNotEmpty(search.getContent())){
			whereClause.append("AND content  LIKE ? ");
			// Content is matched as a substring: "abc" becomes "%abc%".
			parameters.put(new Integer(p), "%" + search.getContent() + "%");
			p ++;
		}									
		if(search.getExpirationFrom() != null){
			whereClause.append("AND expiration >= ? ");
			parameters.put(new Integer(p), search.getExpirationFrom());
			p ++;
		}
		if(search.getExpirationTo() != null){
			whereClause.append("AND expiration <= ? ");
			parameters.put(new Integer(p), search.getExpirationTo());
			p ++;
		}
		return whereClause;
	}
	/**
	 * Append the order by clause for the search order
	 * @param search
	 * @param query
	 */							

	private void addOrderClause(MessageSearch search, StringBuilder query){
		// The switch has only a default case, so every order value produces ORDER BY EXPIRATION
		// DESC.
		switch (search.getOrder()){
			default: query.append(" ORDER BY EXPIRATION DESC ").append("\n"); break;
		}
	}

	
	/**
	 * Move the cursor on the start row if it is above 1
	 * @param rs
	 * @param search
	 * @throws SQLException
	 */
	protected void skipFirstRows(ResultSet rs, MessageSearch search) throws SQLException{
		// For page 1 or lower the offset is 0 or negative, so no rows are skipped.
		int offset = (search.getPage() -1 ) * search.getRowPerPage();
		if(offset > 0) {
			rs.absolute(offset);
		}
	}

	
	/**
	 * Tell whether a full page of rows has been read
	 * @param count
	 * @param search
	 * @return
	 */
	protected boolean stopRows(int count, MessageSearch search){
		// A negative page turns the limit off, so every remaining row is read. Page 0 or higher
		// stops once count reaches rowPerPage.
		return search.getPage() >= 0 && count >= search.getRowPerPage();
	}
			
	/**
	 * Must be called before get or getList if the built models need a manager, because
	 * buildModelFromResultSet reads this field at call time.
	 */
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}
	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}
	
	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}
	public Configuration getConfiguration() {
		return configuration;
	}
}
