/*
 * Declares mail-sending operations. Three overloads take a ConfigurationMail, a model map and a
 * substitution map, plus either one address or a recipient array with a format string. The others
 * take a ready Mail, one of them together with a File.
 */
package it.norvitra.framework.core.handler;

import it.norvitra.framework.core.configuration.ConfigurationMail;
import it.norvitra.framework.core.model.Mail;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface MailHandler {
	public void sendMailWithSysConfig(ConfigurationMail configurationMail, Map<String, Object> attributesModelMap,
			Map<String, String> attributesSubstituteMap, String email) throws Exception;

	public void sendMailWithSysConfig(ConfigurationMail configurationMail, Map<String, Object> model, Map<String, String> attributesSubstituteMap,
			String[] toMail, String format) throws Exception;

	/**
	 * Refers to a nested type of MailHandlerImpl, so implementers and callers depend on that
	 * class.
	 */
	public void sendMailWithSysConfig(ConfigurationMail configurationMail, Map<String, Object> model, Map<String, String> attributesSubstituteMap,
			String[] toMail, List<MailHandlerImpl.InputStreamSourceContentType> inputStreamSourceContentTypeList, String format) throws Exception;

	public void sendMail(Mail mail) throws Exception;

	/**
     * Send a mail with a template that has already been processed.
     *
     * @param mail
     * @throws Exception
     */
    @Deprecated
    public void sendMailTemplateAlreadyProcessed(Mail mail) throws Exception;
    
    public void sendMailFromEml(Mail mail, File tempFile) throws Exception;
    
}
