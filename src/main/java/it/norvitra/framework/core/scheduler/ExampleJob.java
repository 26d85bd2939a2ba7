/*
 * Sample job that logs two optional job configurations, then simulates work for about 100 seconds
 * while reporting progress. initAndValidate registers the two configurations. execute reads them,
 * with missing values only logged, and advances the progress percentage once per second until 100
 * or until a stop request.
 */
package it.norvitra.framework.core.scheduler;

import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.enumeration.ConfigTypeEnum;
import it.norvitra.framework.core.validation.api.InvalidConstraint;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Job di esempio
 */
public class ExampleJob extends AbstractJob {

    private static Log log = LogFactory.getLog(ExampleJob.class);

    @Override
    public boolean execute() {

        log.info("### Example Job started ###");

        // Any exception, including a missing configuration, is only logged, so the job always
        // continues to the progress loop.
        try {
            String textExample = getJobConfigAsString("001Text", Organization.DEFAULT.getCode());
            log.info("Config per il job " + jobRunning.getName() + " con codice interno 001Text con valore: " + textExample);
        }
        catch (Exception e) {
            log.info("Config non trovata per il job " + jobRunning.getName() + " con codice interno 001Text");
        }

        try {
            List<String> listExample = getJobConfigAsList("002List", Organization.DEFAULT.getCode());
            log.info("Config per il job " + jobRunning.getName() + " con codice interno 002List con valori: ");
            // Joins the list values with a newline after each value, so one log line holds them
            // all.
            String text = "";
            for (String s : listExample) {
                text += s + '\n';
            }
            log.info(text);
        }
        catch (Exception e) {
            log.info("Config non trovata per il job " + jobRunning.getName() + " con codice interno 002List");
        }

        // One step per second: i goes from 0 to 99 and is reported as the percentage before each
        // sleep.
        for (int i = 0; i < 100; i++) {
            updateJobExcecutionPct(BigDecimal.valueOf(i));
            sleepFor(1000L);
            // The stop request is checked after each sleep, so a stop takes effect within about
            // one second.
            if (checkJobStop())
                break;
        }

        // Runs after the loop, so the progress is set to ONE_HUNDRED even when the job was stopped
        // early.
        updateJobExcecutionPct(ONE_HUNDRED);

        log.info("### Example Job finished ###");

        return true;
    }

    @Override
    public void initAndValidate(String jobName, Set<InvalidConstraint<?>> errors) {
        super.initAndValidate(jobName, errors);

        // Both configurations use the same flags and differ only in structure: 001Text is a single
        // value, 002List a list.
        checkExistAndCreateConfigMetadata("001Text", ConfigTypeEnum.String, "job", false, false, false,
                ConfigStructure.SINGLE, errors);

        checkExistAndCreateConfigMetadata("002List", ConfigTypeEnum.String, "job", false, false, false,
                ConfigStructure.LIST, errors);
    }

    /*
     * Used to make the thread sleeping
     */
    private void sleepFor(Long ms) {

        log.info("### Example Job will now sleep for " + ms + " milliseconds ###");

        // An interrupt only cuts the sleep short and is logged; it is not passed on, so only
        // checkJobStop ends the loop early.
        try {
            Thread.sleep(ms.longValue());
        } catch (InterruptedException e) {
            log.debug("### Someone woke up Example Job before his rest was finished ###", e);
        }
    }
}
