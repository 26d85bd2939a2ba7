package it.norvitra.framework.web.action;

/**
 * Implementer di questa interfaccia rappresentano azioni con più livelli di profondità
 * per la navigazione (esattamente come le matrioske)!
 */
public interface MatrioskaAction {
	/**
	 * Depth of the navigation level the action is currently showing.
	 */
	public int getCurrentLevel();
	
	public void setCurrentLevel(int level);
}
