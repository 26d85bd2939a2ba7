/*
 * Job that warns users about saved entities close to expiry and deletes expired ones, in five
 * steps that each advance currentStep and report progress. It reads two job configs that map an
 * entity model to a number of days, with "*" as the fallback, then loads all saved entities and
 * groups them by model. Each save date is tested against both day counts to fill a delete list and
 * a notify list. The notify list is regrouped by user, each user gets one rendered notification
 * with a deletion date per entity, and deletions run last. initAndValidate registers the two
 * configs the run reads.
 */
package it.norvitra.framework.core.job;

import it.norvitra.framework.core.handler.NotificationSenderHandler;
import it.norvitra.framework.core.handler.TemplateHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.SavedEntity;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.model.enumeration.ConfigTypeEnum;
import it.norvitra.framework.core.scheduler.AbstractJob;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.puma.core.PumaManager;
import it.norvitra.puma.core.PumaManagerFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;

public class FrameworkNotificationAndDeleteSavedEntityJob extends AbstractJob {

    /**
     * Log variable.
     */
    private static Log log = LogFactory
            .getLog(FrameworkNotificationAndDeleteSavedEntityJob.class);

    /**
     * Source of the saved-entity list in step 2 and of the deletions by id in step 5.
     */
    @Resource(name = "frameworkCoreManager")
    private FrameworkCoreManager frameworkCoreManager;

    /**
     * Sends one notification per user in step 4.
     */
    @Resource(name = "notificationSenderHandler")
    private NotificationSenderHandler notificationSenderHandler;

    /**
     * Renders the notification body from the named template and the payload map in step 4.
     */
    @Resource(name = "templateHandler")
    private TemplateHandler templateHandler;

    private ApplicationContext applicationContext;
    private UserContext userContext;

    private PumaManager pumaManager;
    /**
     * Data source passed to PumaManagerFactory by getPumaManager, with or without the sysconfig
     * parameters.
     */
    private DataSource pumaDataSource;

    /**
     * Number of progress steps; execute advances currentStep five times, so its last update
     * reaches 100 percent.
     */
    private final BigDecimal NR_TOT_STEP = new BigDecimal(5);
    /**
     * Count of completed steps, kept as a field and advanced by one after each step of execute; it
     * is the numerator for updateProgressPercentage.
     */
    private BigDecimal currentStep = BigDecimal.ZERO;

    /**
     * Config codes, used both to register the job parameters in initAndValidate and to read them
     * in execute; inside the step-3 loop, local Integer variables with the same names shadow them.
     */
    private static final String maxDuration = "maxDuration";
    private static final String daysBeforeNotification = "daysBeforeNotification";

    /**
     * Notifies users about expiring saved entities and deletes the expired ones.
     */
    @Override
    protected boolean execute() {

        log.info("---------- FrameworkNotificationAndDeleteSavedEntityJob STARTED ----------");

        // Reports 0 percent before any work starts.
        updateProgressPercentage(currentStep);

        try {

            log.info("***** STEP1: Retrieve job parameters");

            log.debug("Retrieving parameter with code=" + maxDuration);

            // Each config is a map from entity model to a whole number of days written as text,
            // and the key "*" serves models that are not listed.
            Map<String, String> maxDurationMap = getJobConfigAsMap(maxDuration,
                    Organization.DEFAULT.getCode());

            log.debug("Retrieving parameter with code=" + daysBeforeNotification);

            Map<String, String> daysBeforeNotificationMap = getJobConfigAsMap(daysBeforeNotification,
                    Organization.DEFAULT.getCode());

            // Step 1 done: 1 / 5 gives 20 percent.
            currentStep = currentStep.add(BigDecimal.ONE);
            updateProgressPercentage(currentStep);

            log.info("***** STEP2: Retrieve all savedEntities");

            log.debug("Executing query to retrieve all entities");

            List<SavedEntity> savedEntityList = frameworkCoreManager.getSavedEntityList();

            Map<String, List<SavedEntity>> savedEntityMap = new HashMap<String, List<SavedEntity>>();

            // Groups entities by entity model so the config lookup and parsing happen once per
            // model rather than once per entity. The list allocated below is discarded when the
            // model already has one, and put then stores the same list again.
            for (SavedEntity entity : savedEntityList) {
                List<SavedEntity> listByEntityModel = new ArrayList<SavedEntity>();
                String entityModel = entity.getEntityModel();

                if (savedEntityMap.containsKey(entityModel)) {
                    listByEntityModel = savedEntityMap.get(entityModel);
                }
                listByEntityModel.add(entity);
                savedEntityMap.put(entityModel, listByEntityModel);
            }

            currentStep = currentStep.add(BigDecimal.ONE);
            updateProgressPercentage(currentStep);
            log.info("***** STEP3: Check entities to be deleted or notified");
            List<SavedEntity> savedEntityListToDelete = new ArrayList<SavedEntity>();
            List<SavedEntity> savedEntityListToNotify = new ArrayList<SavedEntity>();

            for (String entityModel : savedEntityMap.keySet()) {
                Integer maxDuration;
                // If neither the model nor "*" is present, get returns null and Integer.parseInt
                // throws NumberFormatException; non-numeric text does the same, and in both cases
                // the catch below ends the job with false.
                if (maxDurationMap.containsKey(entityModel)) {
                    maxDuration = Integer.parseInt(maxDurationMap.get(entityModel));
                } else {
                    // fall back to the "*" default value
                    maxDuration = Integer.parseInt(maxDurationMap.get("*"));
                }

                Integer daysBeforeNotification;
                if (daysBeforeNotificationMap.containsKey(entityModel)) {
                    daysBeforeNotification = Integer.parseInt(daysBeforeNotificationMap.get(entityModel));
                } else {
                    // fall back to the "*" default value
                    daysBeforeNotification = Integer.parseInt(daysBeforeNotificationMap.get("*"));
                }

                List<SavedEntity> entityListByModel = savedEntityMap.get(entityModel);
                for (SavedEntity entity : entityListByModel) {
                    Date now = new Date();
                    // Selected for deletion when the save date plus maxDuration days lies before
                    // now: saved 10 days ago with maxDuration 7, the limit passed 3 days ago. A
                    // value of 0 or less turns deletion off for that model.
                    if (DateUtils.addDays(entity.getSaveDateAndTime(), maxDuration).before(now)
                            && maxDuration > 0) {
                        savedEntityListToDelete.add(entity);
                    }
                    // Same test with daysBeforeNotification, independent of the one above, so one
                    // entity can be both notified and deleted; with 5 and 7 days, an entity saved
                    // 6 days ago is notified but kept.
                    if (DateUtils.addDays(entity.getSaveDateAndTime(), daysBeforeNotification)
                            .before(now)
                            && daysBeforeNotification > 0) {
                        savedEntityListToNotify.add(entity);
                    }
                }
            }

            currentStep = currentStep.add(BigDecimal.ONE);
            updateProgressPercentage(currentStep);

            log.info("***** STEP4: Send notifications");

            // Regroups the entities to notify by user id so each user gets a single message
            // covering all their entities.
            Map<String, List<SavedEntity>> savedEntityToNotifyMap = new HashMap<String, List<SavedEntity>>();
            for (SavedEntity entity : savedEntityListToNotify) {
                List<SavedEntity> listByUser = new ArrayList<SavedEntity>();
                String userId = entity.getUserId();

                if (savedEntityToNotifyMap.containsKey(userId)) {
                    listByUser = savedEntityToNotifyMap.get(userId);
                }
                listByUser.add(entity);
                savedEntityToNotifyMap.put(userId, listByUser);
            }

            for (String userId : savedEntityToNotifyMap.keySet()) {
                List<SavedEntity> entityListByUser = savedEntityToNotifyMap.get(userId);

                // One deletion date per entity, in the same index order as entityListByUser; both
                // lists go into the payload.
                List<Date> dataCancellazioneList = new ArrayList<Date>();

                for (SavedEntity entity : entityListByUser) {
                    // Resolves the model key with the same "*" fallback as step 3; the deletion
                    // date is the save date plus maxDuration days, so with 30 days an entity saved
                    // on the 1st of a 31-day month shows the 31st.
                    String entityModelKey = maxDurationMap.containsKey(entity.getEntityModel()) ? entity
                            .getEntityModel() : "*";
                    Integer maxDuration = Integer.parseInt(maxDurationMap.get(entityModelKey));
                    dataCancellazioneList.add(DateUtils.addDays(entity.getSaveDateAndTime(),
                            maxDuration));
                }

                // The same payload map feeds the template rendering and is also handed to the
                // sender along with the rendered body.
                Map<String, Object> payload = new HashMap<String, Object>();
                payload.put("entityListByUser", entityListByUser);
                payload.put("dataCancellazioneList", dataCancellazioneList);

                String notificationBody = templateHandler.getTemplate("FRAMEWORK", "DEFAULT", "IT",
                        "FRMK0001_NotificaSavedEntity.ftl", payload);

                // A fresh random UUID is passed for each user's notification, so no two sends in a
                // run share that value.
                notificationSenderHandler.sendNotification("Notifica salvataggi temporanei",
                        notificationBody,
                        payload,
                        "SavedEntity",
                        UUID.randomUUID().toString(),
                        false,
                        false,
                        userId);
            }

            currentStep = currentStep.add(BigDecimal.ONE);
            updateProgressPercentage(currentStep);
            log.info("***** STEP5: Delete saved Entities to be deleted");
            // Deletion runs only after every notification is sent: an exception during sending or
            // in an earlier step jumps to the catch, so nothing is deleted in that run, and a
            // failed deletion leaves the remaining entities in place.
            for (SavedEntity entity : savedEntityListToDelete) {
                frameworkCoreManager.deleteEntity(entity.getId());
            }

            currentStep = currentStep.add(BigDecimal.ONE);
            updateProgressPercentage(currentStep);

        } catch (Exception e) {
            log.error("Error in executing FrameworkNotificationAndDeleteSavedEntityJob: "
                    + e.getMessage());
            return false;
        } finally {
            log.info("---------- FrameworkNotificationAndDeleteSavedEntityJob ENDED ----------");
        }
        return true;
    }

    @Override
    public void initAndValidate(String jobName, Set<InvalidConstraint<?>> errors) {
        // Runs the base validation first, then makes sure both job parameters exist as String
        // configs with MAP structure, the form getJobConfigAsMap reads in execute; any problems
        // are added to errors.
        super.initAndValidate(jobName, errors);

        /* CREATE PARAMS ************************************************* */

        checkExistAndCreateConfigMetadata(
                maxDuration,
                ConfigTypeEnum.String,
                "job",
                true,
                false,
                false,
                ConfigStructure.MAP,
                errors);

        checkExistAndCreateConfigMetadata(
                daysBeforeNotification,
                ConfigTypeEnum.String,
                "job",
                true,
                false,
                false,
                ConfigStructure.MAP,
                errors);
    }

    /**
     * Turns a step count into a percentage: the ratio is rounded to two decimals with HALF_UP
     * before scaling by ONE_HUNDRED, so step 3 gives 3 / 5 = 0.60 and then 60.
     */
    public void updateProgressPercentage(BigDecimal step) {
        updateJobExcecutionPct(step.divide(NR_TOT_STEP, 2, RoundingMode.HALF_UP).multiply(
                ONE_HUNDRED));
    }

    /**
     * @return the frameworkCoreManager
     */
    @Override
    public FrameworkCoreManager getFrameworkCoreManager() {
        return frameworkCoreManager;
    }

    /**
     * @param frameworkCoreManager the frameworkCoreManager to set
     */
    @Override
    public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
        this.frameworkCoreManager = frameworkCoreManager;
    }

    /**
     * @return the notificationSenderHandler
     */
    public NotificationSenderHandler getNotificationSenderHandler() {
        return notificationSenderHandler;
    }

    /**
     * @param notificationSenderHandler the notificationSenderHandler to set
     */
    public void setNotificationSenderHandler(NotificationSenderHandler notificationSenderHandler) {
        this.notificationSenderHandler = notificationSenderHandler;
    }

    /**
     * @return the applicationContext
     */
    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    /**
     * @param applicationContext the applicationContext to set
     */
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * @return the templateHandler
     */
    public TemplateHandler getTemplateHandler() {
        return templateHandler;
    }

    /**
     * @param templateHandler the templateHandler to set
     */
    public void setTemplateHandler(TemplateHandler templateHandler) {
        this.templateHandler = templateHandler;
    }

    /**
     * @return the userContext
     */
    public UserContext getUserContext() {
        return userContext;
    }

    /**
     * @param userContext the userContext to set
     */
    public void setUserContext(UserContext userContext) {
        this.userContext = userContext;
    }

    /**
     * Builds a new PumaManager on each call instead of returning the pumaManager field, first
     * trying the parameter map from the FRMK040_PumaProperties sysconfig.
     */
    private PumaManager getPumaManager() throws Exception {
        try {
            Map<String, String> pumaParameters = sysConfigHandler
                    .getConfigAsMap("Framework", "DEFAULT", "FRMK040_PumaProperties");
            return PumaManagerFactory.getPumaManagerWithException(
                    pumaDataSource, pumaParameters);
        } catch (Exception e) {
            log.warn("Error on read sysconfig FRMK040_PumaProperties. The system will use puma.properties configurations.");
            // A failure while reading the config or building with it falls back to the factory's
            // own configuration for the same data source; an exception here propagates to the
            // caller.
            return PumaManagerFactory.getPumaManagerWithException(pumaDataSource);
        }
    }

    /**
     * @param pumaManager the pumaManager to set
     */
    public void setPumaManager(PumaManager pumaManager) {
        this.pumaManager = pumaManager;
    }

    /**
     * @return the pumaDataSource
     */
    public DataSource getPumaDataSource() {
        return pumaDataSource;
    }

    /**
     * @param pumaDataSource the pumaDataSource to set
     */
    public void setPumaDataSource(
            DataSource pumaDataSource) {
        this.pumaDataSource = pumaDataSource;
    }

}
