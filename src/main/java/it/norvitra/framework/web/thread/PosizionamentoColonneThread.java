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
 * utilizzato per memorizzare la preferenza dell'ordinamento delle colonne di una 
 * determinata tabella.
 */
public class PosizionamentoColonneThread
	extends Thread {
		
	/**
	 * Common Logging
	 */
	private static Log log = LogFactory.getLog(PosizionamentoColonneThread.class);
	
	/**
	 * Nome dell'azione che controlla quella determinata tabella
	 */
	private String actionName;
	
	/**
	 * User Context
	 */
	private UserContext userContext;
	
	/**
	 * Prima posizione
	 */
	private Integer firstPosition;

	/**
	 * Seconda posizione
	 */
	private Integer secondPosition;
	
	/**
	 * Servizi applicativi del framework core della SAF
	 */
	@Resource(name="frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;
	
	/**
	 * Esegue il metodo che permette di posizionare la colonna di una DataGrid diversamente da quella originale.
	 */
	@Override
	public void run() {
		
		// Moves one column to an earlier slot. The stored positions are 1-based, while
		// firstPosition and secondPosition are 0-based, hence the +1. Both values must be set,
		// with firstPosition below secondPosition.
		try {

			//Prendo il ListPreference richiesto per poter cambiare il nuovo ordine.
			ListPreference listPreference = this.frameworkCoreManager.listPreferenceGet(this.actionName, this.userContext.getWorkAsUser().getDn());

			List<ListPreferenceColumn> columnPositions = listPreference.getColumns();

			for ( ListPreferenceColumn listPreferenceColumn : columnPositions ) {

				// The moved column is marked with 0 so the shift range cannot catch it. No real
				// column may hold position 0. This check runs before the shift within each
				// iteration, so a column shifted into secondPosition+1 is not marked.
				if ( listPreferenceColumn.getPosition().intValue() == secondPosition.intValue()+1 ) {
					listPreferenceColumn.setPosition(0);
				}

				// Columns from firstPosition+1 to secondPosition move one place right to free the
				// target slot. For example, with first=1 and second=3, A,B,C,D becomes A,D,B,C: D
				// goes 4→0→2, B goes 2→3, C goes 3→4.
				if ( listPreferenceColumn.getPosition().intValue() >= firstPosition.intValue()+1 && 
						listPreferenceColumn.getPosition().intValue() < secondPosition.intValue()+1 ) {
					listPreferenceColumn.setPosition(listPreferenceColumn.getPosition().intValue()+1);
					try {
						// Each changed column is saved on its own, and a failure is logged without
						// stopping the loop.
						frameworkCoreManager.listPreferenceColumnSave(listPreferenceColumn);
					}
					catch (Exception e) {
						log.error("Errore durante salvataggio della listPreferenceColumn: "+listPreferenceColumn.getColumnName()+".",e);
					}
				}
			}

			//La colonna spostata (marcata con posizione 0) viene messa nella prima posizione.
			for ( ListPreferenceColumn movedColumn : columnPositions ) {
				if (movedColumn.getPosition().intValue()==0) {
					// This is a second pass, so the marked column is placed only after every shift
					// is done.
					movedColumn.setPosition(firstPosition.intValue()+1);
					try {
						frameworkCoreManager.listPreferenceColumnSave(movedColumn);
					}
					catch (Exception e) {
						log.error("Errore durante salvataggio della listPreferenceColumn: "+movedColumn.getColumnName()+".",e);
					}
				}
			}

			try {
				// The whole preference is saved after the per-column saves.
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
	 * Restituisce la prima posizione.
	 * @return la prima posizione.
	 */
	public Integer getFirstPosition() {
		return firstPosition;
	}
	
	/**
	 * Imposta la prima posizione.
	 * @param firstPosition la prima posizione.
	 */
	public void setFirstPosition(Integer firstPosition) {
		this.firstPosition = firstPosition;
	}
	
	/**
	 * Restituisce la seconda posizione.
	 * @return la seconda posizione.
	 */
	public Integer getSecondPosition() {
		return secondPosition;
	}
	
	/**
	 * Imposta la seconda posizione.
	 * @param secondPosition la seconda posizione.
	 */
	public void setSecondPosition(Integer secondPosition) {
		this.secondPosition = secondPosition;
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
