/*
 * Holds eight configuration key names used to compose a mail: subject, the to, cc and bcc
 * recipient lists, reply-to, force-to, the message template and the sender collection. Each getter
 * returns its key unchanged through the ConfigurationMail interface, and the class does no lookup
 * or validation of its own.
 */
package it.norvitra.framework.core.configuration;

/**
 * Classe di configurazione di una mail
 * 
 *
 */
public class ConfigurationMailImpl implements ConfigurationMail {
	
	/**
	 * Each field stores the name of a configuration key, not the mail value itself. With the
	 * no-argument constructor every field stays null, and no setter exists, so only the full
	 * constructor fills them.
	 */
	private String subjectConfigurationName;
	private String toConfigurationName;
	private String ccConfigurationName;
	private String bccConfigurationName;
	private String replyToConfigurationName;
	private String templateConfigurationName;
	private String forceToConfigurationName;
	private String collectionMailFrom;
	
	public ConfigurationMailImpl() {
	}
	
	/**
	 * All eight arguments are positional Strings, so swapping two of them, for example replyTo and
	 * template, still compiles. Nulls are stored as given.
	 */
	public ConfigurationMailImpl(
			String subjectConfigurationName,
			String toConfigurationName,
			String ccConfigurationName,
			String bccConfigurationName,
			String replyToConfigurationName,
			String templateConfigurationName,
			String forceToConfigurationName,
			String collectionMailFrom) {
		super();
		this.subjectConfigurationName = subjectConfigurationName;
		this.toConfigurationName = toConfigurationName;
		this.ccConfigurationName = ccConfigurationName;
		this.bccConfigurationName = bccConfigurationName;
		this.replyToConfigurationName = replyToConfigurationName;
		this.templateConfigurationName = templateConfigurationName;
		this.forceToConfigurationName = forceToConfigurationName;
		this.collectionMailFrom = collectionMailFrom;
	}

	@Override
	public String getSubjectConfigurationName() {
		return subjectConfigurationName;
	}
	
	@Override
	public String getToConfigurationName() {
		return toConfigurationName;
	}
	
	/**
	 * The lowercase "configuration" in this getter's name follows the interface; the value
	 * returned is ccConfigurationName.
	 */
	@Override
	public String getCcconfigurationName() {
		return ccConfigurationName;
	}
	
	@Override
	public String getBccconfigurationName() {
		return bccConfigurationName;
	}
	
	@Override
	public String getTemplateConfigurationName() {
		return templateConfigurationName;
	}
	
	@Override
	public String getReplyToConfigurationName() {
		return replyToConfigurationName;
	}

	@Override
	public String getForceToConfigurationName() {
		return forceToConfigurationName;
	}

	@Override
	public String getCollectionMailFrom() {
		return collectionMailFrom;
	}
}
