package it.norvitra.framework.web.thread;

import it.norvitra.framework.core.exception.ApplicationException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.ListPreference;
import it.norvitra.framework.core.model.ListPreferenceColumn;
import it.norvitra.framework.core.model.UserContext;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Questa classe serve a eseguire in un processo asincrono il salvataggio
 * utilizzato per memorizzare la preferenza della visibilità delle colonne di una 
 * determinata tabella.
 */
public class VisibilitaColonnaThread extends Thread {

	/**
	 * Common Logging
	 */
	private static Log log = LogFactory.getLog(VisibilitaColonnaThread.class);

	/**
	 * Nome dell'azione che controlla quella determinata tabella
	 */
	private String actionName;

	/**
	 * User Context
	 */
	private UserContext userContext;

	/**
	 * Nome della colonna
	 */
	private String columnName;

	/**
	 * Visibilità
	 */
	private boolean visibilita;

	/**
	 * Servizi applicativi del framework core della SAF
	 */
	@Resource(name="frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	/**
	 * Esegue il metodo che permette di impostare la visibilità della colonna di una DataGrid.
	 */
	@Override
	public void run() {

		// The preference is looked up by action name and by the DN of the user the context works
		// as. Only the lookup's ApplicationException is caught here, so a runtime failure ends the
		// thread without a log entry from this method.
		try {

			//Prendo il ListPreference richiesto per poter cambiare la visibilità della colonna.
			ListPreference listPreference = this.frameworkCoreManager.listPreferenceGet(this.actionName, this.userContext.getWorkAsUser().getDn());

			List<ListPreferenceColumn> columnPositions = listPreference.getColumns();

			for ( ListPreferenceColumn listPreferenceColumn : columnPositions ) {

				// Every column with this name is updated. If no column matches, the preference is
				// saved unchanged. Each column's name must not be null.
				if (listPreferenceColumn.getColumnName().equals(this.columnName)) {
					// visibilita defaults to false, so a thread started without setting it hides
					// the column.
					listPreferenceColumn.setVisible(this.visibilita);
				}
			}

			try {
				// One save covers the whole preference, and a failure is only logged.
				frameworkCoreManager.listPreferenceSave(listPreference);
			}
			catch (Exception e) {
				log.error("Errore durante salvataggio ListPreference.",e);
			}
		}
		catch (ApplicationException e) {
			log.error("Errore durante reperimento di un ListPreference su DB.",e);
		}

		super.run();
	}

	/**
	 * Restituisce il nome della colonna della tabella
	 * @return
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * Imposta il nome della colonna della tabella
	 * @param columnName
	 */
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	/**
	 * Restituisce la visibilità
	 * @return
	 */
	public boolean isVisibilita() {
		return visibilita;
	}

	/**
	 * Imposta la visibilità
	 * @param visibilita
	 */
	public void setVisibilita(boolean visibilita) {
		this.visibilita = visibilita;
	}

	/**
	 * Restituisce il nome dell'azione associata a questa lista.
	 * @return il nome dell'azione associata a questa lista.
	 */
	public String getActionName() {
		return actionName;
	}

	/**
	 * Imposta il nome dell'azione associata a questa lista.
	 * @param actionName il nome dell'azione associata a questa lista.
	 */
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	/**
	 * Restituisce il contesto dell'utente.
	 * @return il contesto dell'utente.
	 */
	public UserContext getUserContext() {
		return userContext;
	}

	/**
	 * Imposta il contesto dell'utente.
	 * @param userContext il contesto dell'utente.
	 */
	public void setUserContext(UserContext userContext) {
		this.userContext = userContext;
	}

	/**
	 * Restituisce i servizi applicativi del framework core della SAF.
	 * @return i servizi applicativi del framework core della SAF.
	 */
	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	/**
	 * Imposta i servizi applicativi del framework core della SAF.
	 * @param frameworkCoreManager i servizi applicativi del framework core della SAF.
	 */
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}
}
