package it.norvitra.framework.core.dao;

import it.norvitra.framework.util.exceptions.SystemException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Classe per la gestioni di connessioni
 * 
 *
 */
public class ConnectionLocator {
	
	/**
	 * Each thread sees its own connection through this static holder.
	 */
	private static final ThreadLocal<Connection> connectionHolder = new ThreadLocal<Connection>();
	
	/**
	 * Ritorna la connessione
	 * 
	 * @return
	 */
	public static Connection getConnection(){
		return connectionHolder.get();
	}
	
	/**
	 * Setta la connessione
	 * 
	 * @param conn
	 */
	public static void setConnection(Connection conn) {
		// The first connection set wins. Later calls are ignored until removeConnection or
		// closeAndRemoveConnection clears the slot.
		if(connectionHolder.get() == null){
			connectionHolder.set(conn);
		}	
	}
	/**
	 * Rimuove la connessione 
	 */
	public static void removeConnection(){
		connectionHolder.set(null);
	}
	/**
	 * Chiude e rimuove la connessione
	 */
	public static void closeAndRemoveConnection(){
		// Close errors are swallowed, and the slot is cleared either way.
		Connection conn = connectionHolder.get();
		if(conn != null){
			try {
				conn.close();
			} catch (SQLException e) {}
		}
		
		connectionHolder.set(null);
	}
	/**
	 * Inizio transazione
	 * 
	 * @throws SQLException
	 * @throws SystemException
	 */
	public static void beginTransaction() throws SQLException, SystemException {
		Connection conn = connectionHolder.get();
		if(conn == null){
			throw new SystemException("Connessione non presente all'interno del ThreadLocal.");
		}

		// Beginning is refused when auto-commit is already off, so a second beginTransaction on
		// the same thread throws.
		if(!conn.getAutoCommit()){
			throw new SystemException("Attenzione si tenta di mettere in TRANSAZIONE una connessione gia in TRANSAZIONE...");
		}
		conn.setAutoCommit(false);
	}
	
	/**
	 * Fine transazione
	 * 
	 * @throws SQLException
	 * @throws SystemException
	 */
	public static void endTransaction() throws SQLException, SystemException {
		Connection conn = connectionHolder.get();
		if(conn == null){
			throw new SystemException("Connessione non presente all'interno del ThreadLocal.");
		}
		// Under JDBC, switching auto-commit back on commits any pending work. Call
		// rollbackTransaction first if that work should be discarded.
		conn.setAutoCommit(true);
	}

	/**
	 * Commit della transazione
	 * 
	 * @throws SQLException
	 * @throws SystemException
	 */
	public static void commitTransaction() throws SQLException, SystemException {
		Connection conn = connectionHolder.get();
		if(conn == null){
			throw new SystemException("Connessione non presente all'interno del ThreadLocal.");
		}
		conn.commit();
	}
	
	/**
	 * Rollback della transazione
	 * 
	 * @throws SQLException
	 * @throws SystemException
	 */
	public static void rollbackTransaction() throws SQLException, SystemException {
		Connection conn = connectionHolder.get();
		if(conn == null){
			throw new SystemException("Connessione non presente all'interno del ThreadLocal.");
		}
		conn.rollback();
	}
	/**
	 * Chiusura transazione
	 */
	public static void endTrasactionAndCloseConnection(){
		try {
			try {
				endTransaction();
			} finally {
				// The holder is cleared and the connection closed even if ending the transaction fails.
				// SystemException must be unchecked, since this method declares no exceptions.
				Connection conn = connectionHolder.get();
				connectionHolder.set(null);
				if(conn!=null){
					conn.close();
				}
			}
		} catch (SQLException e) {
			throw new SystemException("Errore durante la chiusra di una transazione", e);
		} catch (SystemException e) {
			throw new SystemException("Errore durante la chiusra di una transazione", e);
		}
		
	}
}
