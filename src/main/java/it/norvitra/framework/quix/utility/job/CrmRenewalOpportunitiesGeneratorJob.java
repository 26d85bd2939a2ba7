/*
 * Runs two phases in order and reports failures by mail. Phase one takes each expired contract,
 * finds the id of its assigned user through the CRM users DAO, and reads that user's email from
 * the user object returned by PumaManagerFactory. It then mails the contract to the configured
 * administration list plus that user. Phase two creates a renewal opportunity for each row of the
 * opportunities view: an opportunity row, then account, contract and security-group links, all
 * keyed by one new UUID. Per-record failures are reported and skipped, a failure in phase one
 * still lets phase two run, and only errors outside these handlers make execute return false.
 */
package it.norvitra.framework.quix.utility.job;

import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.handler.MailHandler;
import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.model.Mail;
import it.norvitra.framework.core.scheduler.AbstractJob;
import it.norvitra.framework.quix.utility.dao.DAOFactory;
import it.norvitra.framework.quix.utility.model.CrmOpportunitiesView;
import it.norvitra.framework.quix.utility.model.CrmUaContracts;
import it.norvitra.puma.core.PumaManager;
import it.norvitra.puma.core.PumaManagerFactory;
import it.norvitra.puma.core.User;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CrmRenewalOpportunitiesGeneratorJob extends AbstractJob {
    
    private Log log = LogFactory.getLog(CrmRenewalOpportunitiesGeneratorJob.class);
    
    @Resource(name = "daoFactory")
    private DAOFactory daoFactory;
    
    /**
     * Provides the administration recipient list, the sender and the reply-to address, all read
     * under the FrameworkUtil/DEFAULT keys.
     */
    @Resource(name = "sysConfigHandler")
    private SysConfigHandler sysConfigHandler; 
    
    @Resource(name = "mailHandler")
    private MailHandler mailHandler;

    @Override
    public boolean execute() {     
        
        log.info("Start JOB CrmRenewalOpportunitiesGeneratorJob");
        
        try {
            // PART 1: invio email di preavviso contratto scaduto (send mails to administration and assigned user)
            log.info("Start PART 1: REPORTING EXPIRING CONTRACTS");
            // This query runs outside the phase-one try, so if it fails the whole job is aborted
            // and phase two never runs.
            List<CrmUaContracts> contractsExpiredToNotify = daoFactory.getCrmUaContractsDAO().getContractsExpiredToNotify();
            // A null or empty list skips phase one, including the configuration reads.
            if (contractsExpiredToNotify != null && contractsExpiredToNotify.size() > 0) {
                log.info("Found " + contractsExpiredToNotify.size() + " contracts expired to notify");
                // Catches failures outside the per-contract handlers, such as the configuration
                // reads at its start. After it, execution continues with phase two.
                try {
                    List<String> administrationEmailList = sysConfigHandler.getConfigAsList("FrameworkUtil", "DEFAULT", "CRM001_AdministrationMailList");
                    String from = sysConfigHandler.getConfigAsString("FrameworkUtil", "DEFAULT", "CRM002_ExpirationMailFrom");
                    String replyTo = sysConfigHandler.getConfigAsString("FrameworkUtil", "DEFAULT", "CRM003_ExpirationMailReplyTo");
                    String subject = "CRM Expirated Contracts";
                    // One map is shared by every contract in the loop. Its "contract" key is
                    // overwritten before each mail is built.
                    Map<String, Object> templateVars = new HashMap<String, Object>();
                    for (CrmUaContracts contract : contractsExpiredToNotify) {
                        log.info("Contract name=" + contract.getName() + ", reference_code=" + contract.getReference_code());
                        // Declared outside the try so the generic catch can include it in its log
                        // line. It stays null if the failure happens before the email is read.
                        String assegneedEmail = null;
                        try{
                            // A DAOFinderException from this lookup gets its own catch, which also
                            // sends an error mail. Failures further on, such as the user lookup, a
                            // missing attribute or the send itself, are only logged.
                            String userId = daoFactory.getCrmUsersDAO().getUserIdByAssignedUserId(contract.getAssigned_user_id());
                            log.info("Assigned_user_id=" + contract.getAssigned_user_id() + ", userId=" + userId);
                            PumaManager pumaManager = PumaManagerFactory.getPumaManager();
                            User user = pumaManager.getUser(userId);
                            assegneedEmail = (String)user.get("email");
                            log.info("Assegneed user email find into PUMA user attributes: " + assegneedEmail);
                            // A new list is built for each contract by copying the administration
                            // addresses, so the configured list is not modified when the assigned
                            // address is added.
                            List<String> to = new ArrayList<String>();
                            to.addAll(administrationEmailList);
                            to.add(assegneedEmail);
                            templateVars.put("contract", contract);
                            Map<String, String> embeddedImages = new HashMap<String, String>();
                            embeddedImages.put("logo", "/mail/ftl/logo.png");
                            Mail mail = new Mail(from, replyTo, to, null, null, subject, "crmExpirationContracts.ftl", templateVars, embeddedImages, null);
                            log.info("Send mail: " + mail.toString());
                            mailHandler.sendMail(mail);
                        } catch(DAOFinderException e) {
                            // This handler reports the problem and lets the loop continue with the
                            // next contract.
                            String message = "An error occurred retrieving an user id by assigned_user_id=" + contract.getAssigned_user_id() + ". Job execution will continue to next contract.";
                            log.error(message, e);
                            sendErrorMail(e, message);
                        } catch (Exception e) {
                            String emails = "";
                            // Joins the recipients with spaces. For administrators [a, b] and an
                            // email that was never read, the result is "a b null".
                            for(int i=0; i<administrationEmailList.size(); i++) {
                                emails = emails + administrationEmailList.get(i) + " ";
                            }
                            emails = emails + assegneedEmail;
                            log.error("An error occurred sending a mail to=" + emails, e);
                        }
                    }             
                } catch (Exception e) {
                    String message = "An error occurred executing part 1 of job : REPORTING EXPIRING CONTRACTS. Job execution will continue to part 2: RENEWAL OPPORTUNITIES GENERATOR.";
                    log.error(message, e);
                    sendErrorMail(e, message);
                }
            } else {
                log.info("No contracts expired found");
            }
            log.info("End PART 1: REPORTING EXPIRING CONTRACTS");           
            // END PART 1
            
            // PART 2: creazione opportunità di rinnovo (create opportunities of renewal)
            log.info("Start PART 2: RENEWAL OPPORTUNITIES GENERATOR");
            // As in phase one, a failure of this query is outside the per-row try and aborts the
            // job through the outer catch.
            List<CrmOpportunitiesView> opportunitiesToGenerateRenewal = daoFactory.getCrmUaContractsDAO().getContractsOpportunitiesToGenerateRenewal();
            if(opportunitiesToGenerateRenewal != null && opportunitiesToGenerateRenewal.size() > 0) {
                log.info("Found " + opportunitiesToGenerateRenewal.size() + " contracts for which generate renewal opportunities");
                for(CrmOpportunitiesView opportunityView: opportunitiesToGenerateRenewal) {
                    try {
                        // Names longer than 50 characters are cut to their first 50 characters
                        // before the insert. A 60-character name keeps characters 0 to 49. A null
                        // name throws here and is handled by the per-row catch.
                        if(opportunityView.getName().length() > 50) {
                            opportunityView.setName(opportunityView.getName().substring(0,50));
                        }              
                        log.info("Contract name=" + opportunityView.getContract_name() + ", reference_code=" + opportunityView.getReference_code());                                               
                        // A single random id ties together the four rows created for this
                        // opportunity.
                        String opportunityId = UUID.randomUUID().toString();                        
                        log.info("Create opportunities record: id=" + opportunityId);
                        // The opportunity row is created first and the three link rows after it.
                        // If a call fails partway, the remaining calls for this row are skipped
                        // and the loop moves on to the next row.
                        daoFactory.getCrmUaContractsDAO().createOpportunityByContract(opportunityView, opportunityId);
                        log.info("Create accounts_opportunities record: account_id=" + opportunityView.getAccount_id() + ", opportunity_id=" + opportunityId);
                        daoFactory.getCrmUaContractsDAO().createAccountOpportunity(opportunityView.getAccount_id(), opportunityId);
                        log.info("Create ua_contracts_opportunities record: contract_id=" + opportunityView.getContract_id() + ", opportunity_id=" + opportunityId);
                        daoFactory.getCrmUaContractsDAO().createContractOpportunity(opportunityView.getContract_id(), opportunityId);
                        log.info("Create securitygroups_records record: contract_id=" + opportunityView.getContract_id() + ", opportunity_id=" + opportunityId);
                        daoFactory.getCrmUaContractsDAO().createSecurityGroupRecord(opportunityView.getContract_id(), opportunityId);  
                    } catch(Exception e) {
                        // The message includes the view's toString, so the mail identifies which
                        // contract failed. The loop continues afterwards.
                        String message = "An error occurred creating a new renewal opportunity for contract=" + opportunityView.toString();
                        log.error(message, e);
                        sendErrorMail(e, message);
                    }
                }  
            } else {
                log.info("No contracts found for which generate renewal opportunities");
            }
            log.info("End PART 2: RENEWAL OPPORTUNITIES GENERATOR");           
            // END PART 2
        } catch (Exception e){
            // Reached when a failure escapes the per-phase handlers, for example when either
            // selection query fails.
            String message = "An unexpected error occurred executing job CrmRenewalOpportunitiesGeneratorJob: job is stopped.";
            log.error(message, e);
            sendErrorMail(e, message);
            return false;
        } finally {
            // Logged on every exit, after any error mail has been attempted.
            log.info("End JOB CrmRenewalOpportunitiesGeneratorJob");     
        }        
        
        return true;
        
    }
    
    /**
     * Sends the failure report to a fixed list of three recipients with the errorJob.ftl template
     * and an embedded logo. A send failure is only logged, so this method can be called safely
     * from inside catch blocks.
     */
    private void sendErrorMail(Throwable ex, String error){
        
        // preparo lista di indirizzi destinatari
        List<String> to = new ArrayList<String>();
        to.add("ops.a@company.example");
        to.add("ops.b@company.example");
        to.add("ops.c@company.example");
        
        // template_params
        Map<String, Object> templateVars = getErrorMailMap(ex, error, "CRM_RENEWAL_OPPORT_GENERATOR", Calendar.getInstance().getTime());
        
        // embedded images
        Map<String, String> embeddedImages = new HashMap<String, String>();
        embeddedImages.put("logo", "/mail/ftl/logo.png");

        Mail mail = new Mail("test@company.example", "no-reply@company.example", to, null, null, "ERROR INTO JOB CRM_RENEWAL_OPPORT_GENERATOR", "errorJob.ftl", templateVars, embeddedImages, null);
        
        try{        
            mailHandler.sendMail(mail);
        } catch (Exception e) {
            log.error("An exception occurred while sending an error mail to:" + to.toString(), e);
        }
           
    }
    
    /**
     * Returns the template model keyed by jobname, start and exception. Exception holds the given
     * text, then the exception message, then the cause when it is not null, then the exception
     * class name in bold, and finally the printed stack trace, with HTML breaks between the parts.
     */
    public Map<String, Object> getErrorMailMap(Throwable e, String error, String jobname, Date dateAndTime) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("jobname", jobname);
        param.put("start", dateAndTime);        
        StringBuilder sb = new StringBuilder();
        sb.append(error).append("<br><br>");
        sb.append("<b>Message</b>: ").append(e.getMessage()).append("<br><br>");
        if (e.getCause() != null) {
            sb.append("<b>Cause</b>: ").append(e.getCause()).append("<br><br>");
        }
        sb.append("<b>" + e.getClass().getName() + "</b>:<BR>");
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        // Closing the PrintWriter flushes the trace into the StringWriter's buffer. That buffer
        // stays readable after the StringWriter is closed, which is why it is appended only
        // afterwards.
        pw.close();
        try {
            sw.close();
        } catch (IOException e1) {
            log.warn("Error on close StringWriter", e);
        }
        sb.append(sw.getBuffer());
        
        param.put("exception", sb.toString());
        
        return param;
    }
    
}
