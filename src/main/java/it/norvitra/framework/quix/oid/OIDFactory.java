package it.norvitra.framework.quix.oid;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 
 * The OIDFactory component allows incremental getting/fetching of sequence numbers.
 *
 */
public class OIDFactory {
	private static final long STEP = 1;
	/**
	 * Instance of the OIDFactory
	 */
	private static OIDFactory instance = null;
	
	/**
	 * Singleton mutual exclusion Object
	 */
	private static Object syncro = new Object();
	/**
	 * Constructor implements accordingly to the Singleton Pattern
	 * 
	 */
	private OIDFactory()
	{
	
	}

	
	
	/**
	 * Implements Singleton pattern
	 * 
	 * @return instance of OIDFactory
	 */
	public static OIDFactory getInstance() {
		
		if (instance == null) {
			synchronized(syncro) {
			  if (instance == null)
			  	instance = new OIDFactory();
			}
		}
		
		return instance;
	}

	/**
	 * It fetchs the data related to a counter identified by name.
	 * The counter is updated to the next value on the basis of step. And the new value is returned to the caller.
	 * If the counter does not exist yet it is created with the first value.
	 * 
	 * @param connection connection to the database
	 * @param name counter name
	 * @return the next value for the counter identified by name and persisted in the database
	 */
	public long getNextValue(Connection connection, String name) throws Throwable {
	
	    PreparedStatement statement = null;
	    PreparedStatement writeStatement = null;
	    
	    ResultSet rs = null;
	    long actualValue = 0;
	    long nextValue = 0;
	    boolean updating = false;
	    boolean retry = false;
	    try {
	
	      String sqlQuery = "SELECT value FROM  counter  WHERE name = ?";
	
	      statement = connection.prepareStatement(sqlQuery);
	      statement.setString(1, name);
	      rs = statement.executeQuery();
	
	      if (rs.next()) {
	        actualValue = rs.getLong("value");
	        updating = true;
	      }
	
	      nextValue = actualValue + STEP;
	
	      if (updating) {
	
	        sqlQuery = "UPDATE  counter  SET value = ?  WHERE name = ? AND value = ?";
	        writeStatement = connection.prepareStatement(sqlQuery);
	        writeStatement.setBigDecimal(1, BigDecimal.valueOf(nextValue));
	        writeStatement.setString(2, name);
	        writeStatement.setBigDecimal(3, BigDecimal.valueOf(actualValue));
	        // the counter changed after it was read: read it again
	        retry = writeStatement.executeUpdate() == 0;
	
	      } else {
	
	        actualValue = 0;
	        sqlQuery =
	            "INSERT INTO  counter  (name, value ) VALUES (?, ?)";
	
	        writeStatement = connection.prepareStatement(sqlQuery);
	        writeStatement.setString(1, name);
	        writeStatement.setBigDecimal(2, BigDecimal.valueOf(nextValue));
	
	        writeStatement.execute();
	
	      }
	    } catch (SQLException e) {
	      throw new OIDFactoryException("Impossible update " + name + " counter." + e.getMessage(), e);
	
	    } finally {
	      if (rs != null)
	        rs.close();
	      if (statement != null)
	        statement.close();
	      if (writeStatement != null)
	        writeStatement.close();
	    }
	
	    if (retry)
	      return getNextValue(connection, name);
	    return nextValue;
	}
	  
	public void reset() {
		instance = null;
	}
}
