package it.norvitra.framework.web.thread;

import it.norvitra.framework.core.exception.ApplicationException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.ListPreference;
import it.norvitra.framework.core.model.ListPreferenceColumn;
import it.norvitra.framework.core.model.UserContext;

import java.util.Iterator;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Salva in modo asincrono le larghezze delle colonne di una lista.
 */
public class LarghezzaThread extends Thread {

	/**
	 * Logger
	 */
	private static Log log = LogFactory.getLog(LarghezzaThread.class);
	
	/**
	 * Libreria di servizi
	 */
	@Resource(name="frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;
	
	/**
	 * User Context
	 */
	private UserContext userContext;
	
	/**
	 * Azione che cambia la preferenza di una determinata lista
	 */
	private String action;
	
	/**
	 * Vettore di larghezze
	 */
	private int [] widths;
	
	/**
	 * Runs on its own thread. Failures are only logged, so the caller never learns whether the
	 * widths were saved.
	 */
	@Override
	public void run () {
		
		// The preference is looked up by action and by the DN of the user the context works as.
		try {
			
			//Prendo il ListPreference richiesto per poter impostare le nuove larghezze.
			ListPreference listPreference = this.frameworkCoreManager.listPreferenceGet(this.action, this.userContext.getWorkAsUser().getDn());
	
			int i=0;
			Iterator<ListPreferenceColumn> iterator = listPreference.getColumns().iterator();
			while ( iterator.hasNext() ) {
				ListPreferenceColumn listPreferenceColumn = iterator.next();
				// Widths are matched to columns by iteration order. The array needs at least one
				// entry per column, and extra entries are ignored.
				listPreferenceColumn.setWidth(this.widths[i]);
				i++;
			}
			
			try {
				frameworkCoreManager.listPreferenceSave(listPreference);
			}
			catch (Exception e) {
				// A failed save is logged and the thread ends normally.
				log.error("Errore durante salvataggio ListPreference.",e);
			}
			
		} catch (ApplicationException e1) {
			log.error("Errore durante reperimento di un ListPreference su DB.",e1);
		}
		
		super.run();
	}
	
	/**
	 * Costruttore di default
	 */
	public LarghezzaThread () {
		// Names the thread so it can be recognised in logs and thread dumps.
		super("Larghezza Thread");
	}

	/**
	 * Restituisce i servizi applicativi del framework core
	 */
	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	/**
	 * Imposta i servizi applicativi del framework core
	 */
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	/**
	 * Restituisce il contesto utente.
	 */
	public UserContext getUserContext() {
		return userContext;
	}

	/**
	 * Imposta il contesto utente.
	 */
	public void setUserContext(UserContext userContext) {
		this.userContext = userContext;
	}

	/**
	 * Restituisce l'azione che cambia la preferenza di una determinata lista
	 * @return
	 */
	public String getAction() {
		return action;
	}

	/**
	 * Imposta l'azione che cambia la preferenza di una determinata lista
	 * @param action
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Restituisce il vettore delle larghezze
	 * @return
	 */
	public int[] getWidths() {
		return widths;
	}

	/**
	 * Imposta il vettore delle larghezze
	 * @param widths
	 */
	public void setWidths(int[] widths) {
		this.widths = widths;
	}
}
