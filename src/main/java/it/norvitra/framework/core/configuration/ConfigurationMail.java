package it.norvitra.framework.core.configuration;

/**
 * Each getter returns the name of a configuration key under which the subject, recipients,
 * template and other mail settings are looked up. It does not return the value itself.
 */
public interface ConfigurationMail {
	/**
	 * Ritorna la chiave di accesso al soggetto della mail
	 * 
	 * @return
	 */
	public String getSubjectConfigurationName();
	/**
	 * Ritorna la chiave di accesso ai destinatari della mail
	 * 
	 * @return
	 */
	public String getToConfigurationName();
	/**
	 * Ritorna la chiave di accesso ai destinatari in copia della mail
	 * 
	 * @return
	 */
	public String getCcconfigurationName();
	/**
	 * Ritorna la chiave di accesso ai destinatari in copia nascosta della mail
	 * 
	 * @return
	 */
	public String getBccconfigurationName();
	/**
	 * Ritorna la chiave di accesso al testo del messaggio nella configurazione del file properties
	 * 
	 * @return
	 */
	public String getTemplateConfigurationName();
	
	/**
	 * Ritorna la chiave di accesso al campo ReplyTo nella configurazione del file properties
	 * 
	 * @return
	 */
	public String getReplyToConfigurationName();
	
	/**
	 * Ritorna la chiave di accesso al campo ForceTo nella configurazione del file properties
	 * 
	 * @return
	 */
	public String getForceToConfigurationName();
	/**
	 * Ritorna la chiave di accesso al collection Mail From
	 * 
	 * @return
	 */
	public String getCollectionMailFrom();
}
