/*
 * Maps NotificationAction models to rows of the FRMK_NOTIFICATION_ACTION table through plain JDBC,
 * offering insert, update, lookup by id, delete, filtered count and paged listing. Each database
 * method builds its SQL text, logs it, opens a connection, binds parameters by position, times the
 * execution and closes what it opened in a finally block. count and getList share getWhereQuery,
 * which fills a position-to-value map that setParameters binds later, so both apply the same
 * filters. Rows become models through buildModelFromResultSet, which marks them as jdbc models,
 * the condition cloneWithoutChildren checks. The injected manager goes into every built model, and
 * the configuration goes into the prePersist and preUpdate hooks.
 */
package it.norvitra.framework.core.dao.jdbc.generated;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.exception.ModelJdbcException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.NotificationAction;
import it.norvitra.framework.core.search.NotificationActionSearch;
import it.norvitra.framework.util.FrameworkStringUtils;
import it.norvitra.framework.util.exceptions.SystemException;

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
 * DAO class "notificationActionAbstractDAO"
 *
 */
public abstract class NotificationActionAbstractDAO extends AbstractJDBCDAO {

	/**
	 * Logger for warnings and errors; the SQL text and query timings go to the inherited queryLog
	 * instead.
	 */
	private static final Log log = LogFactory.getLog(NotificationActionAbstractDAO.class);

	
	/**
	 * Injected by resource name; the protected buildModelFromResultSet overload attaches it to
	 * every model that get and getList return.
	 */
	@Resource(name = "frameworkCoreManager" )
	protected FrameworkCoreManager frameworkCoreManager;

	/**
	 * Injected by resource name and passed to the model's prePersist and preUpdate hooks before
	 * its values are bound.
	 */
	@Resource(name = "frmk_configuration" )
	protected Configuration configuration;

        /**
         * Hands the DataSource to AbstractJDBCDAO, whose getConnection each database method here
         * uses.
         */
        public NotificationActionAbstractDAO(DataSource dataSource){
               super(dataSource);
        }


        /**
         * Inserts one row and throws DAOCreateException if the driver reports fewer than one
         * inserted row; a SQLException is logged and rethrown wrapped in SystemException.
         */
        public void create(NotificationAction notificationAction) throws  DAOCreateException {
              Connection connection = null;
              PreparedStatement statement = null;
              try {
                            StringBuilder query = new StringBuilder("\n");
                            query.append("INSERT INTO FRMK_NOTIFICATION_ACTION ").append("\n"); 
                            query.append("   (ID, CATEGORY, NAME, ICON, LABEL_KEY, SORTING, BASE_URL) ").append("\n"); 
                            query.append(" VALUES ").append("\n"); 
                            query.append(" (?, ?, ?, ?, ?, ?, ?) ").append("\n"); 

         		            if(queryLog.isInfoEnabled()) queryLog.info(query);

                           connection = getConnection();
              			   statement =  connection.prepareStatement(query.toString());
						   // prePersist runs before any getter is read, so whatever it changes on
						   // the model is what gets bound.
						   notificationAction.prePersist(configuration);

               			   // p walks the placeholders from 1 in the same order as the column list,
               			   // ID through BASE_URL, so adding a column means changing both the list
               			   // and this sequence.
               			   int p = 1;			   
			   super.setParameterString(statement, p++, notificationAction.getId());	   
			   super.setParameterString(statement, p++, notificationAction.getCategory());	   
			   super.setParameterString(statement, p++, notificationAction.getName());	   
			   super.setParameterString(statement, p++, notificationAction.getIcon());	   
			   super.setParameterString(statement, p++, notificationAction.getLabelKey());	   
			   super.setParameterInteger(statement, p++, notificationAction.getSorting());	   
			   super.setParameterString(statement, p++, notificationAction.getBaseUrl());	   

							// Only executeUpdate is timed; the duration is logged at debug level.
							long startTime = System.currentTimeMillis();
                                    int numberOfCreatedRecord = statement.executeUpdate();
							long endTime = System.currentTimeMillis();
							long time = endTime - startTime;
							String msgTime = FrameworkStringUtils.concat("Query time: " , time);
							if(queryLog.isDebugEnabled()) queryLog.debug(msgTime);

                                    // A zero count means the statement ran but stored nothing,
                                    // which is reported as a checked DAOCreateException rather
                                    // than a SystemException.
                                    if(numberOfCreatedRecord <  1){
                                           String msg = FrameworkStringUtils.concat("An error occurred creating NotificationAction on database. No record created. Number of inserted rows: ", numberOfCreatedRecord);
                                           if(log.isWarnEnabled()) log.warn(msg);
                                          throw new DAOCreateException(msg);
                                    }
             } catch (SQLException ex){
                           String msg = "Unexpeted error on create NotificationAction on database.";
                           if(log.isErrorEnabled()) log.error(msg, ex);
                           throw new SystemException(msg, ex);
             } finally {
			    closeStatement(statement);
			    closeConnection(connection);
		      }
      }


        /**
         * Rewrites every non-key column of the row whose id matches the model's id; a model whose
         * id matches no row leads to DAOStoreException.
         */
        public void update(NotificationAction notificationAction) throws  DAOStoreException {
              Connection connection = null;
              PreparedStatement statement = null;
              try {
                            StringBuilder query = new StringBuilder("\n");
                            query.append(" UPDATE FRMK_NOTIFICATION_ACTION SET ").append("\n"); 
                            query.append(" category = ? , name = ? , icon = ? , label_key = ? , sorting = ? , base_url = ?  ").append("\n"); 
                            query.append("  WHERE id = ? ").append("\n"); 

         		            if(queryLog.isInfoEnabled()) queryLog.info(query);

                           connection = getConnection();
              			   statement =  connection.prepareStatement(query.toString());
						   // preUpdate runs before the getters are read, so its changes reach the
						   // database.
						   notificationAction.preUpdate(configuration);

               			   // The six SET values are bound first and the id last, matching the
               			   // order of the placeholders in the SET list and the WHERE clause.
               			   int p = 1;			   
			   super.setParameterString(statement, p++, notificationAction.getCategory());	   
			   super.setParameterString(statement, p++, notificationAction.getName());	   
			   super.setParameterString(statement, p++, notificationAction.getIcon());	   
			   super.setParameterString(statement, p++, notificationAction.getLabelKey());	   
			   super.setParameterInteger(statement, p++, notificationAction.getSorting());	   
			   super.setParameterString(statement, p++, notificationAction.getBaseUrl());	   
			   super.setParameterString(statement, p++, notificationAction.getId());	   

							long startTime = System.currentTimeMillis();
                                    int numberOfUpdatedRecord = statement.executeUpdate();
							long endTime = System.currentTimeMillis();
							long time = endTime - startTime;
							String msgTime = FrameworkStringUtils.concat("Query time: " , time);
							if(queryLog.isDebugEnabled()) queryLog.debug(msgTime);

                                    if(numberOfUpdatedRecord <  1){
                                           String msg = FrameworkStringUtils.concat("Error while updating the record of type NotificationAction " , notificationAction, " on database. Number of updated rows: ", numberOfUpdatedRecord);
                                           if(log.isWarnEnabled()) log.warn(msg);
                                          throw new DAOStoreException(msg);
                                   }
           } catch (SQLException ex){
                           String msg = FrameworkStringUtils.concat("Unexpeted error during update of record of type NotificationAction " , notificationAction, " on database.");
                           if(log.isErrorEnabled()) log.error(msg, ex);
                           throw new SystemException(msg, ex);
          } finally {
			                       closeStatement(statement);
			                       closeConnection(connection);
		      }
      }

        /**
         * Compares all seven fields, id included, and returns true at the first difference. For
         * each field, a non-null old value that is not equal to the new one counts as changed, and
         * so does a null old value with a non-null new one. Two nulls count as unchanged; an old
         * "x" against a new null is changed, because "x".equals(null) is false.
         */
        protected boolean isDirty(NotificationAction oldNotificationAction, NotificationAction newNotificationAction){
              if((oldNotificationAction.getId() != null) && (!oldNotificationAction.getId().equals(newNotificationAction.getId()))){
                   return true;
              } else if((oldNotificationAction.getId() == null) && (newNotificationAction.getId() != null)){
                   return true;
              }

              if((oldNotificationAction.getCategory() != null) && (!oldNotificationAction.getCategory().equals(newNotificationAction.getCategory()))){
                   return true;
              } else if((oldNotificationAction.getCategory() == null) && (newNotificationAction.getCategory() != null)){
                   return true;
              }

              if((oldNotificationAction.getName() != null) && (!oldNotificationAction.getName().equals(newNotificationAction.getName()))){
                   return true;
              } else if((oldNotificationAction.getName() == null) && (newNotificationAction.getName() != null)){
                   return true;
              }

              if((oldNotificationAction.getIcon() != null) && (!oldNotificationAction.getIcon().equals(newNotificationAction.getIcon()))){
                   return true;
              } else if((oldNotificationAction.getIcon() == null) && (newNotificationAction.getIcon() != null)){
                   return true;
              }

              if((oldNotificationAction.getLabelKey() != null) && (!oldNotificationAction.getLabelKey().equals(newNotificationAction.getLabelKey()))){
                   return true;
              } else if((oldNotificationAction.getLabelKey() == null) && (newNotificationAction.getLabelKey() != null)){
                   return true;
              }

              if((oldNotificationAction.getSorting() != null) && (!oldNotificationAction.getSorting().equals(newNotificationAction.getSorting()))){
                   return true;
              } else if((oldNotificationAction.getSorting() == null) && (newNotificationAction.getSorting() != null)){
                   return true;
              }

              if((oldNotificationAction.getBaseUrl() != null) && (!oldNotificationAction.getBaseUrl().equals(newNotificationAction.getBaseUrl()))){
                   return true;
              } else if((oldNotificationAction.getBaseUrl() == null) && (newNotificationAction.getBaseUrl() != null)){
                   return true;
              }

           return false;
         }

        /**
         * Skips the database round trip when nothing differs; the row is found by
         * newNotificationAction's id, so a changed id updates the row carrying the new id.
         */
        public void updateIfDirty(NotificationAction oldNotificationAction, NotificationAction newNotificationAction) throws  DAOStoreException {
             if(isDirty(oldNotificationAction, newNotificationAction)){
                update(newNotificationAction);
             }
         }

	/**
	 * Builds a new model with the same field values and manager reference. It only accepts models
	 * marked as jdbc, which buildModelFromResultSet always sets; any other model throws
	 * ModelJdbcException.
	 */
	public static NotificationAction cloneWithoutChildren(NotificationAction notificationAction) {
	    if(!notificationAction.isJdbc()) {
	        throw new ModelJdbcException("The method NotificationActionAbstractDAO.cloneWithoutChildren(NotificationAction notificationAction) can be executed only on jdbc model. The NotificationAction pass as parameter isn't jdbc model.");
	    }
		NotificationAction newNotificationAction = new NotificationAction();
	    newNotificationAction.setJdbc(true);
		newNotificationAction.setFrameworkCoreManager(notificationAction.getFrameworkCoreManager());
		newNotificationAction.setId( notificationAction.getId());
		newNotificationAction.setCategory( notificationAction.getCategory());
		newNotificationAction.setName( notificationAction.getName());
		newNotificationAction.setIcon( notificationAction.getIcon());
		newNotificationAction.setLabelKey( notificationAction.getLabelKey());
		newNotificationAction.setSorting( notificationAction.getSorting());
		newNotificationAction.setBaseUrl( notificationAction.getBaseUrl());
	    return newNotificationAction;
	}


    /**
     * Loads the row with the given id. No row throws DAOFinderException; because that is not a
     * SQLException, it passes the catch unchanged while finally still closes the resources.
     */
    public NotificationAction get(String id) throws  DAOFinderException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
                StringBuilder query = new StringBuilder("\n");
                query.append("SELECT * FROM FRMK_NOTIFICATION_ACTION ").append("\n"); 
                query.append("WHERE ID = ?  ").append("\n"); 

         		if(queryLog.isInfoEnabled()) queryLog.info(query);

               connection = getConnection();
               statement =  connection.prepareStatement(query.toString());


               int p = 1;			   
               super.setParameterString(statement, p++, id);	   

               long startTime = System.currentTimeMillis();
               rs = statement.executeQuery();
               long endTime = System.currentTimeMillis();
               long time = endTime - startTime;
               String msgTime = FrameworkStringUtils.concat("Query time: " , time);
               if(queryLog.isDebugEnabled()) queryLog.debug(msgTime);

               // Only the first row is read; any further rows with the same id are ignored.
               if(!rs.next()){
                    throw new DAOFinderException(FrameworkStringUtils.concat("Cannot find NotificationAction on database with [id = ", id, "]"));
                }
                NotificationAction notificationActionModel = buildModelFromResultSet(rs);
                return notificationActionModel;
             } catch (SQLException ex){
                   String msg = FrameworkStringUtils.concat("Error on method get(String id) for NotificationAction on database with [id = ", id, "]");
                   if(log.isErrorEnabled()) log.error(msg);
                   throw new SystemException(msg, ex);
           } finally {
			   closeResultSet(rs);
			   closeStatement(statement);
			   closeConnection(connection);
		      }
      }


    /**
     * Uses the injected manager; the public overload below lets a caller pass a different one.
     */
    protected NotificationAction buildModelFromResultSet(ResultSet rs) throws SQLException {
           return buildModelFromResultSet(rs, frameworkCoreManager);
    }

    /**
     * Reads columns by label from the current row, so it works with the SELECT * queries here as
     * long as the labels id through base_url are present. It reads only the row the cursor is
     * already on and never moves it.
     */
    public NotificationAction buildModelFromResultSet(ResultSet rs, FrameworkCoreManager frameworkCoreManager) throws SQLException {
          NotificationAction notificationAction = new NotificationAction();
          // The jdbc flag is what cloneWithoutChildren requires before it will copy the model.
          notificationAction.setJdbc(true);
          notificationAction.setFrameworkCoreManager(frameworkCoreManager);
          notificationAction.setId(getParameterString(rs, "id"));
          notificationAction.setCategory(getParameterString(rs, "category"));
          notificationAction.setName(getParameterString(rs, "name"));
          notificationAction.setIcon(getParameterString(rs, "icon"));
          notificationAction.setLabelKey(getParameterString(rs, "label_key"));
          notificationAction.setSorting(getParameterInteger(rs, "sorting"));
          notificationAction.setBaseUrl(getParameterString(rs, "base_url"));
        return notificationAction;
    }


    /**
     * Deletes the row with the given id; if no row matches, it throws DAODeleteException instead
     * of returning quietly.
     */
    public void delete(String id) throws  DAODeleteException {
           Connection connection = null;
           PreparedStatement statement = null;
           ResultSet rs = null;
           try {
                   StringBuilder query = new StringBuilder("\n");
                   query.append("DELETE FROM FRMK_NOTIFICATION_ACTION ").append("\n"); 
                   query.append("WHERE ID = ?  ").append("\n"); 

            	   if(queryLog.isInfoEnabled()) queryLog.info(query);

                  connection = getConnection();
               	  statement =  connection.prepareStatement(query.toString());


                  int p = 1;			   
                  super.setParameterString(statement, p++, id);	   

                  long startTime = System.currentTimeMillis();
                  int numberOfDeletedRecord = statement.executeUpdate();
                  long endTime = System.currentTimeMillis();
                  long time = endTime - startTime;
                  String msgTime = FrameworkStringUtils.concat("Query time: " , time);
                  if(queryLog.isDebugEnabled()) queryLog.debug(msgTime);

                  if(numberOfDeletedRecord < 1){
                      String msg = FrameworkStringUtils.concat("No record of NotificationAction deleted with params [id = ", id, "]");
                      if(log.isWarnEnabled()) log.warn(msg);
                      throw new DAODeleteException(msg);
                  }
              } catch (SQLException ex){
                    String msg = FrameworkStringUtils.concat("Error during delete records on NotificationAction with params [id = ", id, "]");
                    if(log.isErrorEnabled()) log.error(msg);
                    throw new SystemException(msg, ex);
              } finally {
			      // rs is never assigned in this method, so it is still null when handed to
			      // closeResultSet.
			      closeResultSet(rs);
			      closeStatement(statement);
			      closeConnection(connection);
		    }
      }


    /**
     * Counts the rows matching the same filters getList uses, with no paging or ordering. If the
     * result set has no row the count stays 0.
     */
    public Long count(NotificationActionSearch search) {
		    Connection connection = null;
		    PreparedStatement statement = null;
		    ResultSet rs = null;
		    try {
		            StringBuilder query=new StringBuilder("\n");
		            query.append(" SELECT COUNT(*) AS TOT ").append("\n"); 
                                    query.append(" FROM FRMK_NOTIFICATION_ACTION ").append("\n"); 
                                    // The always-true 1 = 1 lets every clause from getWhereQuery
                                    // begin with AND whether or not earlier filters were added.
                                    query.append(" WHERE 1 = 1 ");
 
					Map<Integer,Object> parameters = new HashMap<>();
					query.append(getWhereQuery(parameters, search));

					if(queryLog.isInfoEnabled()) queryLog.info(query);

			        connection = getConnection();
			        statement =  connection.prepareStatement(query.toString());
			        setParameters(statement,parameters);

					long startTime = System.currentTimeMillis();
					rs = statement.executeQuery();
					long endTime = System.currentTimeMillis();
					long time = endTime - startTime;
					String msgTime = FrameworkStringUtils.concat("Query time: " , time);
					if(queryLog.isDebugEnabled()) queryLog.debug(msgTime);
					long nRow = 0L;
					if(rs.next()) {
					    nRow = rs.getLong("TOT");
					}

                    return nRow;
			
		    } catch(Exception ex) {
			    if(log.isErrorEnabled()) log.error(ex.getMessage(), ex);
			    throw new SystemException(ex);
		    } finally {
			    closeResultSet(rs);
			    closeStatement(statement);
			    closeConnection(connection);
		    }
	      }


    /**
     * Returns one page of matching rows; with no matches the list is empty rather than null.
     */
    public List<NotificationAction> getList(NotificationActionSearch search) {
		    List<NotificationAction> list = new ArrayList<>();
		    Connection connection = null;
		    PreparedStatement statement = null;
		    ResultSet rs = null;
	            try {
		           StringBuilder query=new StringBuilder("\n");
		           query.append(" SELECT * ").append("\n"); 
                                   query.append(" FROM FRMK_NOTIFICATION_ACTION ").append("\n"); 
                                   query.append(" WHERE 1= 1 ").append("\n"); 

           				   Map<Integer,Object> parameters = new HashMap<>();
           				   query.append(getWhereQuery(parameters, search));
                                   addOrderClause(search, query);

                                   if(queryLog.isInfoEnabled()) queryLog.info(query);

           				   connection = getConnection();
                                   // A scroll-insensitive result set is needed because
                                   // skipFirstRows jumps with absolute(), which a forward-only
                                   // result set does not allow.
                                   statement =  connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                                   setParameters(statement,parameters);



          				   long startTime = System.currentTimeMillis();
           				   rs = statement.executeQuery();
           				   long endTime = System.currentTimeMillis();
           				   long time = endTime - startTime;
           				   String msgTime = FrameworkStringUtils.concat("Query time: " , time);
           				   if(queryLog.isDebugEnabled()) queryLog.debug(msgTime);

           				   int count = 0;


           				   // The cursor is placed before the loop so the first next() lands on the
           				   // first row of the requested page.
           				   skipFirstRows(rs, search);
                                   while(rs.next()){
                                          NotificationAction notificationAction = buildModelFromResultSet(rs);
                                          list.add(notificationAction);

                                          count++;

                                          // The limit is checked after each add, so at most
                                          // rowPerPage rows are collected when paging applies.
                                          if(stopRows(count, search)) {
                                                 break;
                                          }
                                   }

				   return list;
			
			} catch(SQLException ex) {
		                      String msg = "Unexpeted error on find NotificationAction  on database.";
		                      if(log.isErrorEnabled()) log.error(msg, ex);
		                      throw new SystemException(msg, ex);
			} finally {
			      closeResultSet(rs);
			      closeStatement(statement);
			      closeConnection(connection);
			}
	     }


         /**
          * Appends one AND clause for each search field that is set and records its value under
          * the next 1-based placeholder index. With id "A" and name "x" the clause is " AND id  =
          * ? AND name  LIKE ? " and the map is {1: "A", 2: "%x%"}. Empty strings count as unset,
          * like nulls.
          */
         protected StringBuilder getWhereQuery(Map<Integer,Object> parameters, NotificationActionSearch search) {
               StringBuilder whereClause = new StringBuilder("");
			   int p = 1;
			   if(StringUtils.isNotEmpty(search.getId())) {
				    // id is the only text filter matched exactly; the other text fields are
				    // wrapped in % and matched with LIKE as substrings.
				    whereClause.append(" AND id ");
                    whereClause.append(" = ? ");
                    parameters.put(new Integer(p), search.getId());
                    p++;
			   }
			   if(StringUtils.isNotEmpty(search.getCategory())) {
					whereClause.append("AND category  LIKE ? ");
					parameters.put(new Integer(p), "%"+search.getCategory()+"%");
					p++;
			   }
			   if(StringUtils.isNotEmpty(search.getName())) {
					whereClause.append("AND name  LIKE ? ");
					parameters.put(new Integer(p), "%"+search.getName()+"%");
					p++;
			   }
			   if(StringUtils.isNotEmpty(search.getIcon())) {
					whereClause.append("AND icon  LIKE ? ");
					parameters.put(new Integer(p), "%"+search.getIcon()+"%");
					p++;
			   }
			   if(StringUtils.isNotEmpty(search.getLabelKey())) {
					whereClause.append("AND label_key  LIKE ? ");
					parameters.put(new Integer(p), "%"+search.getLabelKey()+"%");
					p++;
			   }
			   // orderFrom and orderTo bound the sorting column inclusively; either may be given
			   // alone.
			   if(search.getOrderFrom()!=null) {
					whereClause.append("AND sorting >= ? ");
					parameters.put(new Integer(p), search.getOrderFrom());
					p++;
			   }
			   if(search.getOrderTo()!=null) {
					whereClause.append("AND sorting <= ? ");
					parameters.put(new Integer(p), search.getOrderTo());
					p++;
			   }
			   if(StringUtils.isNotEmpty(search.getBaseUrl())) {
					whereClause.append("AND base_url  LIKE ? ");
					parameters.put(new Integer(p), "%"+search.getBaseUrl()+"%");
					p++;
			   }
               return whereClause;
           }


           /**
            * No case is defined, so every order value falls to the default and nothing is
            * appended, leaving row order to the database. The method is protected, so a subclass
            * can override it to add an ORDER BY clause.
            */
           protected void addOrderClause(NotificationActionSearch search, StringBuilder query) {

	        		switch(search.getOrder()){

	        		default:
	        			query.append("");
				}

           }

           /**
            * offset is the number of rows before the requested page: page 3 with 10 rows per page
            * gives 20, absolute(20) puts the cursor on row 20 and the loop's first next() reads
            * row 21. Page 1 gives 0 and the cursor is not moved; for a non-negative rowPerPage,
            * any page below 1 gives an offset of 0 or less and nothing is skipped.
            */
           protected void skipFirstRows(ResultSet rs, NotificationActionSearch search) throws SQLException{
                    int offset = (search.getPage()-1) * search.getRowPerPage();
                    if(offset>0){
		              rs.absolute(offset);
                     }
           }

           /**
            * Paging stops only when page is 0 or more; with a negative page this never returns
            * true and getList returns every matching row. With rowPerPage 10 it returns true once
            * count reaches 10.
            */
           protected boolean stopRows(int count, NotificationActionSearch search){
                   if(  (search.getPage()>=0)
	                 &&
	                (count >= search.getRowPerPage())
	              )  return true;

                return false;
            }

	/**
	 * Allows wiring the manager by hand when resource injection is not used; the new value applies
	 * to models built afterwards.
	 */
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return this.frameworkCoreManager;
	}

	/**
	 * Replaces the configuration handed to the prePersist and preUpdate hooks on later create and
	 * update calls.
	 */
	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	public Configuration getConfiguration() {
		return this.configuration;
	}

}
