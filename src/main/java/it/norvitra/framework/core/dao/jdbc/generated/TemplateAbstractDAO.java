/*
 * Reads and writes rows of the FRMK_TEMPLATE table over JDBC. It supports insert, full-row update,
 * delete by key, lookup by templateId or by the application/organization/language/name quadruple,
 * and a filtered count and paged list driven by a TemplateSearch. Each method follows the same
 * steps: build the SQL text, log it to queryLog, take a connection from the base class, bind
 * parameters in placeholder order, time the execution, then close the result set, statement and
 * connection in finally. count and getList share getWhereQuery, which fills a position-keyed
 * parameter map that setParameters binds. getList then pages through a scrollable result set with
 * skipFirstRows and stopRows.
 */
package it.norvitra.framework.core.dao.jdbc.generated;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Template;
import it.norvitra.framework.core.search.TemplateSearch;
import it.norvitra.framework.util.FrameworkStringUtils;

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

public abstract class TemplateAbstractDAO extends AbstractJDBCDAO
{

	private static Log log = LogFactory.getLog(TemplateAbstractDAO.class);
	/**
	 * Only stored and returned by its accessors; no query in this class reads it.
	 */
	private FrameworkCoreManager frameworkCoreManager;
	/**
	 * Injected by the container under the name frmk_configuration, or set through
	 * setConfiguration; no method here reads it.
	 */
	@Resource(name="frmk_configuration")
	private Configuration configuration;

	public TemplateAbstractDAO(DataSource ds)
	{
		super(ds);
	}

	public void create(Template template) throws DAOCreateException
	{
		Connection connection = null;
		PreparedStatement statement = null;

		try
		{
			StringBuilder query = new StringBuilder("\n");
			query.append("INSERT INTO FRMK_TEMPLATE (").append("\n");
			query.append(" templateId, application, organization, language, name, ftl, ").append("\n");
			query.append(" creationUser, creationDate, updateUser, updateDate ) VALUES ").append("\n");
			query.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) ").append("\n");

			if(queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());


			// prePersist runs before any getter below is read, so whatever it assigns on the
			// template is what gets bound.
			template.prePersist();

			// Positions must follow the column order of the INSERT list, so adding a column means
			// changing the SQL and this sequence together.
			int p = 1;

				super.setParameterString(statement, p++, template.getTemplateId());
				super.setParameterString(statement, p++, template.getApplication());
				super.setParameterString(statement, p++, template.getOrganization());
				// Language is stored in upper case, and getWhereQuery uppercases search input to
				// match. A null language throws NullPointerException here, which the SQLException
				// catch below does not wrap.
				super.setParameterString(statement, p++, template.getLanguage().toUpperCase());
				super.setParameterString(statement, p++, template.getName());
				super.setParameterString(statement, p++, template.getFtl());
				super.setParameterString(statement, p++, template.getCreationUser());
				super.setParameterDateTime(statement, p++, template.getCreationDate());
				super.setParameterString(statement, p++, template.getUpdateUser());
				super.setParameterDateTime(statement, p++, template.getUpdateDate());

			long startTime = System.currentTimeMillis();
			int numberOfCreatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();

			if(queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));

			// Zero inserted rows is reported through the checked DAOCreateException rather than
			// SystemException, so callers can tell it apart from driver failures.
			if(numberOfCreatedRecord < 1)
			{
				String msg = "An error occurred creating template on database. No record created. Number of inserted rows: " + numberOfCreatedRecord;
				if(log.isErrorEnabled())
					log.error(msg);
				throw new DAOCreateException(msg);
			}

		}
		catch(SQLException ex)
		{
			String msg = "Unexpeted error on create template on database.";
			if(log.isErrorEnabled())
				log.error(msg, ex);
			// Driver errors become the SystemException wrapper; the original SQLException is kept
			// as the cause.
			throw new SystemException(msg, ex);
		}
		finally
		 {
			closeStatement(statement);
			closeConnection(connection);
		}

	}


	/**
	 * Overwrites every column, including creationUser and creationDate, of the row matching
	 * templateId. Callers must pass the original creation values, or they are replaced by whatever
	 * the template holds.
	 */
	public void update(Template template) throws DAOStoreException
	{
		Connection connection = null;
		PreparedStatement statement = null;

		try
		{
			StringBuilder query = new StringBuilder("\n");
			query.append(" UPDATE FRMK_TEMPLATE SET ").append("\n");
			query.append(" application = ?, organization = ?, language = ?, name = ?, ftl = ?, ").append("\n");
			query.append(" creationUser = ?, creationDate = ?, updateUser = ?, updateDate = ? ").append("\n");
			query.append(" WHERE templateId = ?  ").append("\n");

			if(queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;

				super.setParameterString(statement, p++, template.getApplication());
				super.setParameterString(statement, p++, template.getOrganization());
				super.setParameterString(statement, p++, template.getLanguage().toUpperCase());
				super.setParameterString(statement, p++, template.getName());
				super.setParameterString(statement, p++, template.getFtl());
				super.setParameterString(statement, p++, template.getCreationUser());
				super.setParameterDateTime(statement, p++, template.getCreationDate());
				super.setParameterString(statement, p++, template.getUpdateUser());
				super.setParameterDateTime(statement, p++, template.getUpdateDate());
				// templateId goes last because the only placeholder in the WHERE clause follows
				// the nine SET placeholders.
				super.setParameterString(statement, p++, template.getTemplateId());

			long startTime = System.currentTimeMillis();
			int numberOfUpdatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();

			if(queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));

			// Zero updated rows means no row has this templateId. This becomes DAOStoreException,
			// so a missing row is never reported as success.
			if(numberOfUpdatedRecord < 1)
			{
				// Deve esistere per forza un record da aggiornare. Se no, è un errore.
				String msg = "An error occurred updated of record of type template " + template + " on database. Number of updated rows: " + numberOfUpdatedRecord;
				if(log.isErrorEnabled())
					log.error(msg);
				throw new DAOStoreException(msg);
			}

		}
		catch(SQLException ex)
		{
			// Unlike create, nothing is logged here; the message only travels inside the
			// exception.
			String msg = "Unexpeted error during update of record of type template " + template + " on database.";
			throw new SystemException(msg, ex);
		}
		finally
		 {
			closeStatement(statement);
			closeConnection(connection);
		}

	}
	
	/**
	 * Compares the nine non-key fields with equals and returns true at the first difference;
	 * templateId is not compared. A null old value counts as a change only when the new one is
	 * non-null. For example, old application "A" and new null gives true, and both null gives no
	 * change. Comparison is case-sensitive, so old language "IT" against new "it" is dirty even
	 * though both are stored as "IT". Returns false when all nine fields match.
	 */
	protected boolean isDirty(Template oldTemplate, Template newTemplate)
	{
		boolean isDirty = false;
		
		
		if(oldTemplate.getApplication() != null && !oldTemplate.getApplication().equals(newTemplate.getApplication()))
			return true;
		else if(oldTemplate.getApplication() == null && newTemplate.getApplication() != null)
			return true;

		
		if(oldTemplate.getOrganization() != null && !oldTemplate.getOrganization().equals(newTemplate.getOrganization()))
			return true;
		else if(oldTemplate.getOrganization() == null && newTemplate.getOrganization() != null)
			return true;

		
		if(oldTemplate.getLanguage() != null && !oldTemplate.getLanguage().equals(newTemplate.getLanguage()))
			return true;
		else if(oldTemplate.getLanguage() == null && newTemplate.getLanguage() != null)
			return true;

		
		if(oldTemplate.getName() != null && !oldTemplate.getName().equals(newTemplate.getName()))
			return true;
		else if(oldTemplate.getName() == null && newTemplate.getName() != null)
			return true;

		
		if(oldTemplate.getFtl() != null && !oldTemplate.getFtl().equals(newTemplate.getFtl()))
			return true;
		else if(oldTemplate.getFtl() == null && newTemplate.getFtl() != null)
			return true;

		
		if(oldTemplate.getCreationUser() != null && !oldTemplate.getCreationUser().equals(newTemplate.getCreationUser()))
			return true;
		else if(oldTemplate.getCreationUser() == null && newTemplate.getCreationUser() != null)
			return true;

		
		if(oldTemplate.getCreationDate() != null && !oldTemplate.getCreationDate().equals(newTemplate.getCreationDate()))
			return true;
		else if(oldTemplate.getCreationDate() == null && newTemplate.getCreationDate() != null)
			return true;

		
		if(oldTemplate.getUpdateUser() != null && !oldTemplate.getUpdateUser().equals(newTemplate.getUpdateUser()))
			return true;
		else if(oldTemplate.getUpdateUser() == null && newTemplate.getUpdateUser() != null)
			return true;

		
		if(oldTemplate.getUpdateDate() != null && !oldTemplate.getUpdateDate().equals(newTemplate.getUpdateDate()))
			return true;
		else if(oldTemplate.getUpdateDate() == null && newTemplate.getUpdateDate() != null)
			return true;

		
		return isDirty;
	}

	/**
	 * Skips the database entirely when nothing differs; when something does, update can still
	 * throw DAOStoreException if the row is gone.
	 */
	public void updateIfDirty(Template oldTemplate, Template newTemplate) throws DAOStoreException
	{
		if(isDirty(oldTemplate, newTemplate))
			update(newTemplate);
	}



	/**
	 * Returns how many rows match the same filters getList uses, ignoring paging. Every Exception,
	 * not only SQLException, is logged and rethrown as SystemException.
	 */
	public Long count(TemplateSearch search)
	{
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		try
		{
			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT COUNT(*) AS TOT ").append("\n");
			query.append(" FROM FRMK_TEMPLATE ").append("\n");
			// "WHERE 1= 1" lets each fragment from getWhereQuery start with AND without
			// special-casing the first one.
			query.append(" WHERE 1= 1 ");

			Map<Integer, Object> parameters = new HashMap<Integer, Object>();
			query.append(getWhereQuery(parameters, search));
			
			if(queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			setParameters(statement, parameters);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();

			if(queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));

			// COUNT(*) yields one row; nRow stays 0 only if the result set is unexpectedly empty.
			long nRow = 0;
			if(rs.next())
			{
				nRow = rs.getLong("TOT");
			}

			return nRow;
		}
		catch (Exception ex)
		{
			if(log.isErrorEnabled())
				log.error(ex.getMessage(), ex);
			throw new SystemException(ex);
		}
		finally
		{
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}

	}


	/**
	 * Reads the row the cursor is already on, by column name, so callers must have advanced it
	 * with next() or absolute() first.
	 */
	protected Template buildModelFromResultSet(ResultSet rs) throws SQLException
	{
		Template template = new Template();
		template.setTemplateId(getParameterString(rs, "templateId"));
		template.setApplication(getParameterString(rs, "application"));
		template.setOrganization(getParameterString(rs, "organization"));
		template.setLanguage(getParameterString(rs, "language"));
		template.setName(getParameterString(rs, "name"));
		template.setFtl(getParameterString(rs, "ftl"));
		template.setCreationUser(getParameterString(rs, "creationUser"));
		template.setCreationDate(getParameterDate(rs, "creationDate"));
		template.setUpdateUser(getParameterString(rs, "updateUser"));
		template.setUpdateDate(getParameterDate(rs, "updateDate"));
		return template;
	}


	/**
	 * Returns matching rows as new Template objects, one page at a time when search.getPage() is
	 * positive. For page 3 with rowPerPage 10, skipFirstRows moves to row 20, the loop reads rows
	 * 21 to 30, and stopRows ends it after the tenth.
	 */
	public List<Template> getList(TemplateSearch search)
	{
		List<Template> list = new ArrayList<Template>();

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		try
		{
			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT * ").append("\n");
			query.append(" FROM FRMK_TEMPLATE ").append("\n");
			query.append(" WHERE 1= 1 ").append("\n");

			Map<Integer, Object> parameters = new HashMap<Integer, Object>();
			query.append(getWhereQuery(parameters, search));
			addOrderClause(search, query);
			

			if(queryLog.isInfoEnabled())
				queryLog.info(query);
			
			// The query is written both to queryLog at info and to this class's log at debug.
			if(log.isDebugEnabled())
				log.debug(query);

			connection = getConnection();
			// A scroll-insensitive result set is required because skipFirstRows jumps with
			// absolute(), which forward-only result sets do not allow.
			statement = connection.prepareStatement(query.toString(),  ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			setParameters(statement, parameters);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();

			if(queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));
			int count = 0;
			skipFirstRows(rs, search);
			while(rs.next())
			{
				Template template = buildModelFromResultSet(rs);
				list.add(template);
				count++;
				if(stopRows(count, search))
					break;
				
			}
		}
		catch(SQLException ex)
		{
			String msg = "Unexpeted error on find Template on database.";
			if(log.isErrorEnabled())
				log.error(msg, ex);
			throw new SystemException(msg, ex);
		}
		finally
		 {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}

		return list;
	}


	/**
	 * Returns a freshly constructed Template when no row matches, never null, so callers detect
	 * absence from the returned fields rather than a null check. Only the first row is read.
	 */
	public Template get(String templateId)
	{

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		try
		{
			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT * ").append("\n");
			query.append(" FROM FRMK_TEMPLATE ").append("\n");
			query.append(" WHERE templateId = ? ").append("\n");

			if(queryLog.isInfoEnabled())
				queryLog.info(query);
			
			if(log.isDebugEnabled())
				log.debug(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString(),  ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			int p = 1;

			super.setParameterString(statement, p++, templateId);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();

			if(queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));

			Template template = new Template();

			if(rs.next())
				template = buildModelFromResultSet(rs);

			return template;
		}
		catch(SQLException ex)
		{
			String msg = "Unexpeted error on find Template on database.";
			if(log.isErrorEnabled())
				log.error(msg, ex);
			throw new SystemException(msg, ex);
		}
		finally
		 {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Looks up by the four-part natural key. Language is bound exactly as passed, unlike create,
	 * update and getWhereQuery, which uppercase it, so callers should supply the stored upper-case
	 * form.
	 */
	public Template get(String application, String organization, String language,String name)
	{

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		try
		{
			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT * ").append("\n");
			query.append(" FROM FRMK_TEMPLATE ").append("\n");
			query.append(" WHERE application = ? AND organization = ? AND language = ? AND name = ? ").append("\n");

			if(queryLog.isInfoEnabled())
				queryLog.info(query);
			
			if(log.isDebugEnabled())
				log.debug(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString(),  ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			int p = 1;

			super.setParameterString(statement, p++, application);
			super.setParameterString(statement, p++, organization);
			super.setParameterString(statement, p++, language);
			super.setParameterString(statement, p++, name);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();

			if(queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));

			Template template = new Template();

			if(rs.next())
				template = buildModelFromResultSet(rs);

			return template;
		}
		catch(SQLException ex)
		{
			String msg = "Unexpeted error on find Template on database.";
			if(log.isErrorEnabled())
				log.error(msg, ex);
			throw new SystemException(msg, ex);
		}
		finally
		 {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Appends one "AND column = ? " fragment for each non-empty string filter (null and "" are
	 * skipped) and each non-null date. Each value is put into the caller's map under the next
	 * position, starting at 1. Keys therefore follow placeholder order. For example, application
	 * "APP" and name "inv" give "AND application = ? AND name LIKE ? " with {1:"APP", 2:"%inv%"}.
	 */
	protected StringBuilder getWhereQuery(Map<Integer, Object> parameters, TemplateSearch search)
	{
	
		StringBuilder whereClause = new StringBuilder("");

		// Numbering starts at 1 because the SELECTs in count and getList have no placeholders
		// before WHERE 1= 1. A caller adding earlier placeholders would need to shift these
		// positions.
		int p = 1;

		if(StringUtils.isNotEmpty(search.getTemplateId()))
		{
			whereClause.append("AND templateId  = ? ");
			parameters.put(new Integer(p), search.getTemplateId());
			p++;
		}
		if(StringUtils.isNotEmpty(search.getApplication()))
		{
			whereClause.append("AND application  = ? ");
			parameters.put(new Integer(p), search.getApplication());
			p++;
		}
		if(StringUtils.isNotEmpty(search.getOrganization()))
		{
			whereClause.append("AND organization  = ? ");
			parameters.put(new Integer(p), search.getOrganization());
			p++;
		}
		if(StringUtils.isNotEmpty(search.getLanguage()))
		{
			whereClause.append("AND language  = ? ");
			parameters.put(new Integer(p), search.getLanguage().toUpperCase());
			p++;
		}
		if(StringUtils.isNotEmpty(search.getName()))
		{
			whereClause.append("AND name  LIKE ? ");
			// Name is the only substring match; the surrounding % signs make any name containing
			// the search text qualify.
			parameters.put(new Integer(p), "%" + search.getName() + "%");
			p++;
		}
		if(StringUtils.isNotEmpty(search.getFtl()))
		{
			whereClause.append("AND ftl  = ? ");
			parameters.put(new Integer(p), search.getFtl());
			p++;
		}
		if(StringUtils.isNotEmpty(search.getCreationUser()))
		{
			whereClause.append("AND creationUser  = ? ");
			parameters.put(new Integer(p), search.getCreationUser());
			p++;
		}
		if(search.getCreationDate() != null)
		{
			whereClause.append("AND creationDate  = ? ");
			parameters.put(new Integer(p), search.getCreationDate());
			p++;
		}
		if(StringUtils.isNotEmpty(search.getUpdateUser()))
		{
			whereClause.append("AND updateUser  = ? ");
			parameters.put(new Integer(p), search.getUpdateUser());
			p++;
		}
		if(search.getUpdateDate() != null)
		{
			whereClause.append("AND updateDate  = ? ");
			parameters.put(new Integer(p), search.getUpdateDate());
			p++;
		}

		return whereClause;
	}

	
	/**
	 * Removes the row with this templateId. Zero deleted rows is logged as a warning and raised as
	 * DAODeleteException, so deleting a missing key is never silent.
	 */
	public void delete(String templateId) throws DAODeleteException
	{
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		try
		{
		
			StringBuilder query = new StringBuilder("\n");
			query.append("DELETE FROM FRMK_TEMPLATE ").append("\n");
			query.append("WHERE templateId = ? ").append("\n");
		
			if(queryLog.isInfoEnabled())
				queryLog.info(query);
			
			if(log.isDebugEnabled())
				log.debug(query);


			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
		
			super.setParameterString(statement, p++, templateId);

		
			long startTime = System.currentTimeMillis();
			int numberOfDeletedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
		
			if(queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));
		
			if(numberOfDeletedRecord < 1)
			{
				String msg = FrameworkStringUtils.concat("No record of Template deleted with params [templateId = ", templateId, "]");
				if(log.isWarnEnabled())
					log.warn(msg);
				throw new DAODeleteException(msg);
			}
		}
		catch(SQLException ex)
		{
			// Only the message is logged here; the SQLException is attached to the thrown
			// SystemException, not to the log entry.
			String msg = "Error during delete template with templateId = " + templateId;
			if(log.isErrorEnabled())
				log.error(msg);
			throw new SystemException(msg, ex);
		}
		finally
		{
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}


	/**
	 * Subclasses can override this to append an ORDER BY. Here every order value falls into
	 * default and leaves the query unchanged, so rows come back in whatever order the database
	 * returns.
	 */
	protected void addOrderClause(TemplateSearch search, StringBuilder query)
	{
		switch(search.getOrder())
		{
			default:
				query.append("");	
		}
	}

	protected void skipFirstRows(ResultSet rs, TemplateSearch search) throws SQLException
	{
		// Page numbers are 1-based. Page 1 gives offset 0 and no jump. Page 0 gives a non-positive
		// offset, so the list starts at the first row. absolute(offset) leaves the cursor on the
		// last row to skip, so the following next() reads row offset+1.
		int offset = (search.getPage() - 1) * search.getRowPerPage();
		if(offset > 0)
			rs.absolute(offset); 
	}
	
	protected boolean stopRows(int count, TemplateSearch search)
	{
		// Paging is off when page is 0 or less, so every matching row is returned. Otherwise the
		// loop stops once rowPerPage rows have been collected.
		return search.getPage() > 0 && count >= search.getRowPerPage();	
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager)
	{
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public FrameworkCoreManager getFrameworkCoreManager()
	{
		return frameworkCoreManager;
	}

	public void setConfiguration(Configuration configuration)
	{
		this.configuration = configuration;
	}

	public Configuration getConfiguration()
	{
		return configuration;
	}
}
