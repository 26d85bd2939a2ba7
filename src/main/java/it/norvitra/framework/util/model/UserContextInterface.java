package it.norvitra.framework.util.model;

/**
 * Rappresenta il contesto d'uso che il fw si aspetta: interfaccia
 * minima che, se implementata da una classe, identifica un utilizzatore
 * del fw.
 * 
 * Identifica l'utente/entita' che sta utilizzando il fw attraverso un
 * identificativo chiamato userDn e fornisce un riferimento ad un
 * "localizzatore" di testi.
 */
public interface UserContextInterface {

    String getWorkUserDn();

    /**
     * Supplies the strings looked up by key for this user or entity's context.
     */
    TextProvider getTextProvider();

}
