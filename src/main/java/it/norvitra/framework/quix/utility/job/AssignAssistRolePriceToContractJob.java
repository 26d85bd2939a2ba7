/*
 * Copies the assistance-role day prices from the CRM contracts into the AM tables, one contract
 * record and one fee record for each row returned by the CRM contracts DAO. For each row it tries
 * an update first and falls back to a create when the update throws. It then reads back the AM
 * contract id, because the fee is keyed by that id and the product code. Any exception that
 * escapes the per-row fallbacks stops the whole run: it is logged, reported by an error mail built
 * from getErrorMailMap, and execute returns false.
 */
package it.norvitra.framework.quix.utility.job;

import it.norvitra.framework.core.handler.MailHandler;
import it.norvitra.framework.core.model.Mail;
import it.norvitra.framework.core.scheduler.AbstractJob;
import it.norvitra.framework.quix.utility.dao.DAOFactory;
import it.norvitra.framework.quix.utility.model.AssistRolePriceContract;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AssignAssistRolePriceToContractJob extends AbstractJob {
    
    private Log log = LogFactory.getLog(AssignAssistRolePriceToContractJob.class);
    
    /**
     * Injected by resource name; every DAO in the job is obtained from this factory on each call.
     */
    @Resource(name = "daoFactory")
    private DAOFactory daoFactory;
    
    @Resource(name = "mailHandler")
    private MailHandler mailHandler;    
    
    /**
     * Returns true when the loop completes, including when the query returns no rows, and false
     * only when an exception reaches the outer catch.
     */
    @Override
    public boolean execute() {
        
        log.info("Start JOB AssignAssistRolePriceToContract");
        
        try {
            log.info("Retrieve all contracts and for each of them the assistance roles with relative day price");
            List<AssistRolePriceContract> assistRolePriceForEachContractList = daoFactory.getCrmUaContractsDAO().getAssistRolePriceForEachContract();
            // A null list would throw NullPointerException here and end in the outer catch, not in
            // the "No records found" branch.
            if(assistRolePriceForEachContractList.size() > 0) {
                log.info("Found " + assistRolePriceForEachContractList.size() + " records");
                for(AssistRolePriceContract assistRolePriceContract:assistRolePriceForEachContractList) {
                    log.info("Assist role: contract=" + assistRolePriceContract.getCrmContract().toString() +
                             ", responsible=" + assistRolePriceContract.getResponsible() + 
                             ", roleName=" + assistRolePriceContract.getRoleName() +
                             ", dayPrice=" + assistRolePriceContract.getDayPrice());
                    // Any exception from the update, not only a missing row, leads to the create.
                    // An exception thrown by the create is not caught here, so it aborts all
                    // remaining rows.
                    try {
                        daoFactory.getAmTablesDAO().updateAmContracts(assistRolePriceContract);
                        log.info("Contract from crm " + assistRolePriceContract.getCrmContract().getName() + ", already present in AM: update it.");
                    } catch (Exception e) {
                        log.warn("Update of AM contract for crm contract " + assistRolePriceContract.getCrmContract().getName() + " failed, trying create.", e);
                        daoFactory.getAmTablesDAO().createAmContracts(assistRolePriceContract);
                        log.info("Contract from crm " + assistRolePriceContract.getCrmContract().getName() + ", not present in AM: create it.");
                    }
                    // This runs after either branch, so it finds the AM contract just updated or
                    // created for this CRM contract id.
                    Long contractId = daoFactory.getAmTablesDAO().amContractIdByCrmContractId(assistRolePriceContract.getCrmContract().getId());
                    log.info("Am contract id: " + contractId);
                    String productCode = assistRolePriceContract.getProductCode();
                    // The fee uses the same update-or-create fallback, keyed by the AM contract id
                    // and the row's product code, with the day price as the value.
                    try {
                        daoFactory.getAmTablesDAO().updateAmContractsFee(contractId, productCode, assistRolePriceContract.getDayPrice());
                        log.info("Contract Fee " + assistRolePriceContract.getCrmContract().getName() + "-" + assistRolePriceContract.getRoleName() + " already present in AM: update it. " + "ContracId=" + contractId + ", productCode=" + productCode);
                    } catch(Exception e) {
                        log.warn("Update of AM contract fee failed, trying create. ContracId=" + contractId + ", productCode=" + productCode, e);
                        daoFactory.getAmTablesDAO().createAmContractsFee(contractId, productCode, assistRolePriceContract.getDayPrice());
                        log.info("Contract Fee " + assistRolePriceContract.getCrmContract().getName() + "-" + assistRolePriceContract.getRoleName() + " not present in AM: create it. " + "ContracId=" + contractId + ", productCode=" + productCode);
                    }

                }
            } else {
                log.info("No records found");
            }
            
        } catch (Exception e){
            // Reached by any failure outside the two inner fallbacks, for example the initial
            // query or a failing create.
            String message = "An unexpected error occurred executing job AssignAssistRolePriceToContractJob: job is stopped.";
            log.error(message, e);
            sendErrorMail(e, message);
            return false;
        } finally {
            log.info("End JOB AssignAssistRolePriceToContractJob");
        }
              
        return true;
    }
    
    /**
     * Sends the failure report to a fixed recipient list. A send failure is only logged, so this
     * method never throws back into execute's catch block.
     */
    private void sendErrorMail(Throwable ex, String error){
        
        // preparo lista di indirizzi destinatari
        List<String> to = new ArrayList<String>();
        to.add("ops.b@company.example");
        
        // template_params
        Map<String, Object> templateVars = getErrorMailMap(ex, error, "ASSIGN_ASSISTROLE_PRICE_TOCONTRACT", Calendar.getInstance().getTime());
        
        // embedded images
        Map<String, String> embeddedImages = new HashMap<String, String>();
        embeddedImages.put("logo", "/mail/ftl/logo.png");

        // The errorJob.ftl template is rendered with templateVars, and the logo image is embedded
        // under the key "logo".
        Mail mail = new Mail("test@company.example", "no-reply@company.example", to, null, null, "ERROR INTO JOB ASSIGN_ASSISTROLE_PRICE_TOCONTRACT", "errorJob.ftl", templateVars, embeddedImages, null);
        
        try{        
            mailHandler.sendMail(mail);
        } catch (Exception e) {
            log.error("An exception occurred while sending an error mail to:" + to.toString(), e);
        }
           
    }
    
    /**
     * Builds the template model with the keys jobname, start and exception. Exception holds an
     * HTML fragment: the given text, the exception message, the cause if there is one, the class
     * name, and the full stack trace. For example, an IOException with message "x" and no cause
     * gives "text<br><br><b>Message</b>: x<br><br><b>java.io.IOException</b>:<BR>" followed by the
     * trace.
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
        // Closing the PrintWriter flushes the trace into the StringWriter. Closing a StringWriter
        // does not clear its buffer, so getBuffer still returns the text afterwards.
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
