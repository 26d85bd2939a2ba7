/*
 * Reads and writes the qst2_activity table as a mirror of am_activity rows, and also reads company
 * data linked to recent activities. getActivityViewList joins am_activity to qst2_activity by id
 * and returns only activities whose mirror row is missing or out of date. Each result carries both
 * the am_activity values (AM) and the mirror values (QS), and a caller can hand it to
 * addQst2Activity or updateQst2ActivityWithFieldsFromAM, which both copy the AM values. Every
 * public method opens its own connection, closes statement, result set and connection in finally,
 * and wraps SQLException in the unchecked SystemException.
 */
package it.norvitra.framework.quix.utility.dao;

import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.quix.utility.model.CodeDescription;
import it.norvitra.framework.quix.utility.model.Qst2Activity;
import it.norvitra.framework.util.exceptions.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings({ "unused" })
public class Qst2ActivityDAO extends AbstractJDBCDAO {

	private static Log log = LogFactory.getLog(Qst2ActivityDAO.class);

	// Kept alongside the superclass copy because the overriding getConnection draws its
	// connections from this field.
	private DataSource dataSource;

	public Qst2ActivityDAO(DataSource dataSource) {
		super(dataSource);

		this.dataSource = dataSource;
		if (log.isDebugEnabled()) {
			log.debug("Qst2ActivityDAO initialized!");
		}
	}

	// Returns a fresh connection from the data source on each call; the caller owns it and must
	// release it through closeConnection.
	protected Connection getConnection() throws SQLException {
		Connection dsConnection = dataSource.getConnection();
		if (log.isDebugEnabled()) {
			log.debug("Get connection from DataSource.");
		}
		return dsConnection;
	}

	// Null-safe, so finally blocks can call it even when getConnection itself failed; a close
	// failure is swallowed, so it does not replace an exception already leaving the try block.
	protected void closeConnection(Connection connection) {
		try {
			if (log.isDebugEnabled()) {
				log.debug("closeConnection: closing connection");
			}
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException ex) {
			if (log.isTraceEnabled()) {
				log.error(ex.getMessage(), ex);
			}
		}
	}


	
	/**
	 * Metodo che permette di inserire un record nella tabella qst2_activity del database.
	 * 
	 * @param qa Oggetto di tipo Qst2Activity da inserire.
	 * @throws DAOCreateException Eccezione lanciata in caso di errore durante la creazione del record nel database.
	 */
	public void addQst2Activity(Qst2Activity qa) throws DAOCreateException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("INSERT INTO qst2_activity ").append("\n");
			query.append("   (id, date, lenght, description, token, creationdate, ytworkitemid) ").append("\n");
			query.append(" VALUES ").append("\n");
			query.append(" (?, ?, ?, ?, ?, ?, ?) ").append("\n");
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			if (log.isDebugEnabled()) {
				log.debug(query);
			}
			// Writes need a connection that is not in read-only mode.
			connection = getConnection(); 
			connection.setReadOnly(false);
			statement = connection.prepareStatement(query.toString());
			// The index p must follow the column order of the INSERT (id, date, lenght,
			// description, token, creationdate, ytworkitemid), so it runs from 1 to 7.
			int p = 1;
			// The mirror row reuses the am_activity id, which is what getActivityViewList later
			// joins on with A.Id = Q.Id.
			super.setParameterBigInteger(statement, p++, qa.getIdAM());
			super.setParameterDate(statement, p++, qa.getDateAM());
			super.setParameterBigDecimal(statement, p++, qa.getLenghtAM());
			super.setParameterString(statement, p++, qa.getDescriptionAM());
			super.setParameterString(statement, p++, qa.getTokenAM());
			// creationdate is stamped with the current time here rather than read from qa, so any
			// creation date held on the object is ignored on insert.
			super.setParameterDateTime(statement, p++, Calendar.getInstance().getTime());
			super.setParameterString(statement, p++, qa.getYtworkitemid());

			long startTime = System.currentTimeMillis();
			int numberOfCreatedRecord = statement.executeUpdate(); // executeUpdate is call, because the query is INSERT INTO ...
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			// An INSERT that raises no SQL error but reports zero rows becomes a
			// DAOCreateException; real SQL errors become a SystemException in the catch below
			// instead.
			if (numberOfCreatedRecord < 1) {
				String msg = "An error occurred creating Qst2Activity on database. No record created. Number of inserted rows: " + numberOfCreatedRecord;
				if (log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAOCreateException(msg);
			}
		} catch (SQLException ex) {
			String msg = "Unexpeted error on create Qst2Activity on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}


	/**
	 * Metodo che permette di aggiornare sul database data, durata, descrizione, token e id del work item di un record già presente nella tabella qst2_activity.
	 * 
	 * @param qa Qst2Activity da aggiornare.
	 * @throws DAOStoreException Eccezione lanciata in caso di errore durante l'update del record nel database.
	 */
	public void updateQst2ActivityWithFieldsFromAM(Qst2Activity qa) throws DAOStoreException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" UPDATE qst2_activity SET ").append("\n");
			// SET order date, lenght, description, token, Ytworkitemid matches parameters 1 to 5
			// and the id in WHERE is parameter 6; creationdate and id are never changed.
			query.append(" date = ? , lenght = ? , description = ? , token = ? , Ytworkitemid = ?  ").append("\n");
			query.append("  WHERE Id = ? ").append("\n");
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			if (log.isDebugEnabled()) {
				log.debug(query);
			}
			connection = getConnection(); 
			connection.setReadOnly(false);
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterDate(statement, p++, qa.getDateAM());
			super.setParameterBigDecimal(statement, p++, qa.getLenghtAM());
			super.setParameterString(statement, p++, qa.getDescriptionAM());
			super.setParameterString(statement, p++, qa.getTokenAM());
			super.setParameterString(statement, p++, qa.getYtworkitemid());
			// Bound last because Id is the sixth placeholder; the AM id is used since the mirror
			// row shares it.
			super.setParameterBigInteger(statement, p++, qa.getIdAM());
			
			long startTime = System.currentTimeMillis();
			int numberOfUpdatedRecord = statement.executeUpdate(); // executeUpdate is call, because the query is an UPDATE ...
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			// Zero updated rows means no qst2_activity row has that id, for example an activity
			// whose IdQS was null, and is reported as DAOStoreException.
			if (numberOfUpdatedRecord < 1) {
				String msg = "An error occurred updated of record of type Qst2Activity " + qa + " on database. Number of updated rows: " + numberOfUpdatedRecord;
				if (log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAOStoreException(msg);
			}
		} catch (SQLException ex) {
			String msg = "Unexpeted error during update of record of type Qst2Activity " + qa + " on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}


	/**
	 * Metodo che permette di recuperare dal database l'elenco delle company con attività registrate negli ultimi giorni, in numero definito dal parametro days.
	 * 
	 * @param days Numero di giorni precedenti. 
	 * @return Lista di company, ognuna con codice e nome.
	 */
	public List<CodeDescription> getCompaniesActiveInLastNDays(int days){

		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			connection = getConnection(); 

			// DISTINCT collapses the many activities of a company into one row per name and code
			// pair; only activities dated on or after the cutoff count.
			String q = "select distinct c.name, c.code from crm_company c"
					+ " inner join am_project p on p.companycode=c.code"
					+ " inner join am_activity a on a.projectid=p.id"
					+ " where a.date>=? ";

			pstmt = connection.prepareStatement(q);
			// Cutoff is now minus days calendar days at the current time of day: days = 7 at 15:00
			// on the 10th gives the 3rd at 15:00; days = 0 gives now, and a negative value moves
			// the cutoff into the future.
			Calendar c=Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			c.add(Calendar.DAY_OF_YEAR, -days); //N days befor current
			Date time = c.getTime();
			// Converted to java.sql.Date so it can be bound with setDate.
			java.sql.Date timeSql = new java.sql.Date( time.getTime() );            
			pstmt.setDate(1, timeSql);

			rs = pstmt.executeQuery();

			// No matching company gives an empty list, not null.
			List<CodeDescription> list = new ArrayList<CodeDescription>();
			
			while (rs.next()){
				// The code column is read as an integer and turned back into a String for
				// CodeDescription, so a stored 42 comes out as "42".
				int code = rs.getInt("code");
				String name = rs.getString("name");
				CodeDescription cd = new CodeDescription(String.valueOf(code), name);
				list.add(cd);
			}

			return list;

		}  catch (SQLException e) {
			throw new SystemException("Errore durante il recupero con days=" + days, e);			
		} 
		finally{
			closeResultSet(rs);
			closeStatement(pstmt);
			closeConnection(connection);
		}
	}	
	
	

	/**
	 * Metodo che permette di recuperare dal database l'elenco delle activity con data negli ultimi 4 mesi e token valorizzato.
	 * Le activity di interesse sono solo quelle che rispettano almeno una di queste condizioni:
	 * <ul>
	 *   <li>l'attività non è presente nella tabella qst2_activity</li>
	 *   <li>il token, la descrizione, la durata o la data dell'attività in am_activity è diversa da quella in qst2_activity</li>
	 * </ul>
	 * 
	 * 
	 * @return Lista di activity da sincronizzare.
	 */
	public List<Qst2Activity> getActivityViewList() {

		PreparedStatement statement = null;
		Connection connection = null;
		ResultSet resultSet = null;
		try {
			List<Qst2Activity> list = new ArrayList<Qst2Activity>();
			connection = getConnection();
			
			// MySQL-style query. The left join keeps am_activity rows with no mirror (all Q
			// columns null), the inner join to t_user keeps only users with a non-null
			// youtrackpassword, and the date window is the last four months. SUBSTRING_INDEX keeps
			// the token up to its first space, so 'ABC-12 fix' is compared and returned as
			// 'ABC-12'. A row is kept when token, description, lenght or date differs from the
			// mirror or the mirror value is null, and rows come back grouped by user.
			String q = " Select  \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t \t\tA.Id as IdAM , Q.Id as IdQS, A.Date as DateAM, Q.Date as DateQS, A.Description as DescriptionAM,                         \t\tQ.Description as DescriptionQS, A.Lenght as LenghtAM, Q.Lenght as LenghtQS, SUBSTRING_INDEX(A.Token, ' ', 1) as TokenAM, \t\tQ.Token as TokenQS, Q.Ytworkitemid, A.User , Q.Creationdate  , p.companycode                                             from                                                                                                                           \t\tam_activity A                                                                                                            left Join                                                                                                                      \t\tqst2_activity Q on A.Id = Q.Id                                                                                           inner join                                                                                                                     \t\tt_user T on A.user = T.uid                                                                                               left join                                                                                                                      \t\tam_project p on A.projectid = p.id                                                                                       where                                                                                                                          \t\tA.Token is not null and                                                                                                     \tA.Token <> '' and                                                                                                        \t\tT.youtrackpassword is not null and                                                                                          \tA.date is not null and                                                                                                       \tA.date >= (now() - interval 4 month) and                                                                                     \t(SUBSTRING_INDEX(A.Token, ' ', 1)  <> Q.Token or Q.Token is null                                                             \tor  A.Description <> Q.Description  or Q.Description is null                                                                 \tor A.Lenght <> Q.Lenght or Q.Lenght is null or A.date <> Q.date or Q.date is null)                                       order by user";
			
			
			if (log.isDebugEnabled()) {
				log.debug("Query: " + q.toString());
			}
			statement = connection.prepareStatement(q);
			resultSet = statement.executeQuery();
			while (resultSet.next()) {
				Qst2Activity qa = new Qst2Activity();
				// IdQS is null when no mirror row exists, which lets a caller tell an insert case
				// from an update case.
				qa.setIdQS(getParameterBigInteger(resultSet, "IdQS"));
				qa.setIdAM(getParameterBigInteger(resultSet, "IdAM"));

				qa.setDateQS(getParameterDate(resultSet, "DateQS"));
				qa.setDateAM(getParameterDate(resultSet, "DateAM"));

				qa.setDescriptionQS(getParameterString(resultSet, "DescriptionQS"));
				qa.setDescriptionAM(getParameterString(resultSet, "DescriptionAM"));

				qa.setLenghtQS(getParameterBigDecimal(resultSet, "LenghtQS"));
				qa.setLenghtAM(getParameterBigDecimal(resultSet, "LenghtAM"));

				qa.setTokenQS(getParameterString(resultSet, "TokenQS"));
				qa.setTokenAM(getParameterString(resultSet, "TokenAM"));
				qa.setYtworkitemid(getParameterString(resultSet, "Ytworkitemid"));

				qa.setUser(getParameterString(resultSet, "User"));
				qa.setCreationdate(getParameterDate(resultSet, "Creationdate"));
				// JDBC matches column labels without regard to case, so CompanyCode reads
				// p.companycode, which is null when the left join finds no project.
				qa.setCompanyCode(getParameterString(resultSet, "CompanyCode"));
				
				list.add(qa);
			}
			return list;
		} catch (SQLException e) {
			throw new SystemException("An error occurred reading query on database.", e);
		} finally {
			// Released in reverse order of acquisition.
			closeResultSet(resultSet);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

}
