/*
 * Sends pending notifications to registered devices through a sender bean chosen per channel type,
 * then records each outcome. Pending registry and notification pairs are filtered, given a badge
 * and grouped into clusters of equal notifications. The clusters are sorted, and each is sent as
 * one Message in chunks. Each result is matched by index to its pair to set success, retry count
 * or ERROR, to update or delete the registry, and to save the notification and its history. The
 * run stops early near a two-hour limit or on a stop request checked every two minutes. Progress
 * is the share of pairs processed.
 */
package it.norvitra.framework.core.job;

import it.norvitra.framework.core.handler.NotificationHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Notification;
import it.norvitra.framework.core.model.NotificationHistory;
import it.norvitra.framework.core.model.NotificationRegistry;
import it.norvitra.framework.core.model.enumeration.NotificationStatus;
import it.norvitra.framework.core.notification.Message;
import it.norvitra.framework.core.notification.NotificationSender;
import it.norvitra.framework.core.notification.Result;
import it.norvitra.framework.core.scheduler.AbstractJob;
import it.norvitra.framework.core.view.NotificationRegistryNotification;
import it.norvitra.framework.util.FrameworkDateUtils;
import it.norvitra.framework.util.exceptions.ExceptionUtil;
import it.norvitra.framework.util.exceptions.SystemException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * This job permit the send of notification to device. The phase are:
 * <ul>
 * <li>read notification ready to be send</li>
 * <li>split notification in group (message,device channel) (usually the messages are the same)</li>
 * <li>for each message send in chunks (default 1000)</li>
 * <li>For each notification, save on db the result (success, error or device)</li>
 * </ul>
 */
public class FrameworkNotificationJob extends AbstractJob implements ApplicationContextAware {

    private static Log log = LogFactory.getLog(FrameworkNotificationJob.class);

    /**
     * Loads the pending pairs, saves notifications and histories, and updates or deletes
     * notification registries.
     */
    @Resource(name = "frameworkCoreManager")
    private FrameworkCoreManager frameworkCoreManager;

    /**
     * Used only to count a user's notification history when computing the badge.
     */
    @Resource(name = "notificationHandler")
    private NotificationHandler notificationHandler;

    /**
     * Set through setApplicationContext and used to look up the sender bean for each channel type.
     */
    private ApplicationContext applicationContext;

    /**
     * Sends the pending notifications to the registered devices.
     */
    @Override
    protected boolean execute() {

        // durata massima 2 ore depurata di 2 minuti per usuarare la deteminazione di stop
        long timestampLimit = System.currentTimeMillis() + 60 * 60 * 1000 * 2 - 1000 * 60 * 2;

        // Any exception that reaches the outer catch is rethrown as a SystemException, so execute
        // either returns true or throws; it never returns false.
        try {
            // Three retries unless the FRMK052 sysconfig can be read; any failure there, including
            // a null value, keeps 3.
            int maxRetry = 3;
            // read maxretry variable
            try {
                BigInteger config;
                config = sysConfigHandler.getConfigAsInteger("Framework", "DEFAULT",
                        "FRMK052_NotificationMaxRetryNumber");
                maxRetry = config.intValue();
            } catch (Exception e) {
                log.error("Error on read sysconfig FRMK052_NotificationMaxRetryNumber. 3 will be used!", e);
            }

            List<NotificationRegistryNotification> list = frameworkCoreManager
                    .getNotificationRegistryNotificationToBeSent();
            // tot counts every loaded pair, including those skipped below, and is the denominator
            // of the progress percentage; with an empty list the send loop never runs, so the
            // division is never reached.
            int tot = list.size();
            log.info("Found " + tot + " notification to be send");

            // raggruppa le notifiche identiche

            Map<Notification, List<NotificationRegistryNotification>> splittedNotificationRegistries = new HashMap<Notification, List<NotificationRegistryNotification>>();
            for (NotificationRegistryNotification nrn : list) {
                Notification notification = nrn.getNotification();
                NotificationRegistry nRegistry = nrn.getNotificationRegistry();

                // A pair whose registry has no id is marked ERROR, saved at once and kept out of
                // every cluster.
                if (nRegistry.getId() == null) {
                    notification.setResult("ERROR");
                    notification.setResultMessage("Device already removed in a previous run of job");
                    frameworkCoreManager.saveNotification(notification, false);
                    continue;
                }

                // check user time
                if (!checkUserTime(nRegistry)) {
                    // Pairs outside the allowed hour window for the device's timezone are skipped,
                    // and nothing is saved for them in this run.
                    log.info("User time is not valid!");
                    continue;
                }

                // PORTAL, in any letter case, gets badge 0; other channels get the user's history
                // count for that channel plus one, so 4 existing entries give badge 5.
                long badge;
                // calculate badge (onlyfor real notificationi)
                if (notification.getChannelType().equalsIgnoreCase("PORTAL")) {
                    badge = 0;
                } else {
                    badge = notificationHandler.countNotificationHistoryListByUserIdChannelTypeAndChannelId(
                            notification.getUserId(),
                            notification.getChannelType(),
                            notification.getChannelId()) + 1;
                }

                notification.setBadge(badge);

                // Clusters pairs by notification: notifications that are equal as map keys share
                // one list and are sent as one message.
                if (!splittedNotificationRegistries.containsKey(notification)) {
                    List<NotificationRegistryNotification> notificationRegistries = new ArrayList<NotificationRegistryNotification>();
                    notificationRegistries.add(nrn);
                    splittedNotificationRegistries.put(notification, notificationRegistries);
                } else {
                    splittedNotificationRegistries.get(notification).add(nrn);
                }
            }

            log.debug("Found " + splittedNotificationRegistries.keySet().size() + " cluster di messaggi");
            // uso comparator per ordinare per numero di messaggi e per android prima degli altri

            Set<Notification> keySet = splittedNotificationRegistries.keySet();
            List<Notification> keySetList = new ArrayList<Notification>();
            keySetList.addAll(keySet);
            // Orders clusters largest first and, among equal sizes, ANDROID before other channels;
            // Collections.sort is stable, so the remaining ties keep the HashMap iteration order.
            // For sizes 3 PORTAL, 3 ANDROID and 5 PORTAL, the order is 5 PORTAL, 3 ANDROID, 3
            // PORTAL.
            Collections.sort(keySetList, new Comparator<Notification>() {
                @Override
                public int compare(Notification n1, Notification n2) {
                    // longer first
                    int sizeN1 = splittedNotificationRegistries.get(n1).size();
                    int sizeN2 = splittedNotificationRegistries.get(n2).size();
                    if (sizeN1 > sizeN2) {
                        return -1;
                    }
                    if (sizeN1 < sizeN2) {
                        return 1;
                    }
                    // android first
                    if ("ANDROID".equalsIgnoreCase(n1.getChannelType())
                            && !"ANDROID".equalsIgnoreCase(n2.getChannelType())) {
                        return -1;
                    }
                    if (!"ANDROID".equalsIgnoreCase(n1.getChannelType())
                            && "ANDROID".equalsIgnoreCase(n2.getChannelType())) {
                        return 1;
                    }
                    return 0;
                }
            });

            // read maxchuncksize variable
            int maxChunckSize = 1000;

            // Chunk size stays 1000 when the FRMK59 sysconfig cannot be read.
            try {
                BigInteger config;
                config = sysConfigHandler.getConfigAsInteger("Framework", "DEFAULT",
                        "FRMK59_NotificationMaxChunkSize");
                maxChunckSize = config.intValue();
            } catch (Exception e) {
                log.error("Error on read sysconfig FRMK59_NotificationMaxChunkSize. 1000 will be used!", e);
            }

            // sentCount adds each chunk's size, whether or not the sends succeed, for the progress
            // percentage; i only numbers clusters in the debug log.
            int sentCount = 0;
            int i = 0;
            // Starting at 0 makes the first cluster always check for a stop request.
            long nextCheckStop = 0;
            for (Notification notification : keySetList) {
                // Durata massima del job.
                if (System.currentTimeMillis() >= timestampLimit) {
                    log.info("Job ended because of max duration reached");
                    return true;
                }
                // Verifica se e' stato richiesto lo stop via interfaccia.
                if (nextCheckStop < System.currentTimeMillis()) {
                    try {
                        // The next check time is set before checkJobStop is called, so after a
                        // failed check the next attempt also waits two minutes instead of running
                        // on every cluster.
                        nextCheckStop = System.currentTimeMillis() + 2 * 60 * 1000;// ogni 2 minuti
                        if (checkJobStop()) {
                            log.info("Job stoppato da interfaccia.");
                            return true;
                        }
                    } catch (Exception e) {
                        log.warn("Problema nella verifica di job stoppato, il job prosegue", e);
                    }
                }

                // compose message
                Message m = new Message();
                // One Message per cluster, built from the cluster's key notification, so every
                // registry in the cluster gets the same body, title, payload and badge; the icon
                // is sent as the category.
                m.setBody(notification.getBody());
                m.setCollapseKey(notification.getCollapseKey());
                m.setContentAvailable(notification.getContentAvailable());
                m.setTitle(notification.getTitle());
                m.setPayload(notification.getPayload());
                m.setCategory(notification.getIcon());

                // A null payload becomes an empty map so the badge entry can be added.
                if (m.getPayload() == null) {
                    m.setPayload(new HashMap<>());
                }

                m.getPayload().put("badge", "" + notification.getBadge());

                // try send

                NotificationSender sender = (NotificationSender) applicationContext
                        .getBean("notificationSender_" + notification.getChannelType());

                // The sender just above is the bean named notificationSender_ plus the channel
                // type, as in notificationSender_ANDROID; if no such bean exists, getBean throws
                // and the whole job fails through the outer catch.
                List<NotificationRegistryNotification> notificationRegistries = splittedNotificationRegistries
                        .get(notification);

                log.debug("Sending Notification:" + notification + " to "
                        + notificationRegistries.size() + " notificationRegistries. Step " + i++
                        + " of " + keySetList.size());

                // chunck notification
                for (int w = 0; w < notificationRegistries.size();) {
                    String errorMessage = "";

                    // Chunk bounds: with 2,500 registries and chunk size 1000, nextInc is 1000,
                    // 1000 and then 500; the end index of subList is exclusive.
                    int nextInc = Math.min(notificationRegistries.size() - w, maxChunckSize);

                    List<NotificationRegistryNotification> sublist = notificationRegistries.subList(
                            w,
                            w + nextInc);

                    // Stays empty unless send returns, so the catch below can fill it with one
                    // FAILURE_ERROR per registry in the chunk.
                    List<Result> results = new ArrayList<Result>();

                    // send message chunck
                    try {
                        // Results are matched to sublist by index, so the sender must return them
                        // in the same order; a list longer than the chunk makes sublist.get throw,
                        // and the per-result catch treats that as a failure of that notification.
                        results = sender.send(m, sublist);
                    } catch (Exception e) {
                        log.error("Error on send chunck of notification. Continue with the next chunk.", e);
                        String stackTrace = ExceptionUtil.printStackTrace(e);

                        // A failed send becomes one FAILURE_ERROR result per registry, each
                        // carrying that pair's own notification, so all of them go through the
                        // retry path below.
                        for (int index = 0; index < sublist.size(); index++) {
                            Result r = new Result(Result.ResultEnum.FAILURE_ERROR, null,
                                    "Error during notifications send: " + stackTrace);
                            r.setNotification(sublist.get(index).getNotification());
                            results.add(r);
                        }
                    }

                    // for each result update notification
                    for (int index = 0; index < results.size(); index++) {

                        boolean success = false;

                        Result r = results.get(index);
                        // From here on, notification is the per-pair notification carried by the
                        // result, not the cluster key; this cluster's Message was already built.
                        notification = r.getNotification();

                        try {
                            NotificationRegistry nr = sublist.get(index).getNotificationRegistry();

                            if (r.getResult() == Result.ResultEnum.SUCCESS) {
                                notification.setSendDate(new Date());
                                notification.setResultMessage("");
                                notification.setResult(NotificationStatus.SUCCESS.toString());
                                success = true;
                                log.debug("Successfully send notification = " + notification);
                            } else if (r.getResult() == Result.ResultEnum.SUCCESS_BUT_NEW_ID) {
                                try {
                                    notification.setSendDate(new Date());
                                    notification.setResultMessage("");
                                    notification.setResult(NotificationStatus.SUCCESS.toString());
                                    nr.setChannelToken(r.getNewChannelToken());
                                    frameworkCoreManager.updateNotificationRegistry(nr, false);
                                } catch (Exception e) {
                                    log.error("Error during token update notificationRegistry:" + nr, e);
                                }
                                success = true;
                            } else if (r.getResult() == Result.ResultEnum.FAILURE_ERROR) {
                                log.error("Error on send notification: " + r.getErrorMessage());
                                throw new SystemException("Error on send notification: "
                                        + r.getErrorMessage());
                            } else if (r.getResult() == Result.ResultEnum.FAILURE_NOTREGISTERED) {
                                // delete notification registry vecchia perche device rimosso
                                log.error("Remote system respond to delete deviceToken = "
                                        + nr.getChannelToken());
                                // The device is gone: its registry is deleted and retryNr is set
                                // straight to maxRetry with ERROR, bypassing the catch, so the
                                // count is not incremented again and no history is updated.
                                frameworkCoreManager.deleteNotificationRegistry(nr.getId());
                                // set retry to max retry to be not sent again
                                notification.setRetryNr(maxRetry);
                                notification.setResult(NotificationStatus.ERROR.toString());
                                notification.setLastRetryDate(new Date());
                                log.info("Error on send notification: " + r.getErrorMessage()
                                        + " Device unistalled! (token = "
                                        + nr.getChannelToken() + ")");
                            } else {
                                throw new SystemException("Result not managed! reuslt = "
                                        + r.getResult());
                            }
                        } catch (Exception e) {
                            // Each failure adds one retry and records the date and stack trace;
                            // the result becomes ERROR only when the count reaches maxRetry. With
                            // maxRetry 3, a notification at retryNr 2 moves to 3 and is marked
                            // ERROR, while one at 0 moves to 1 and keeps its result.
                            log.error("Error on send notification " + notification, e);
                            errorMessage = "Error on send notification " + notification + ". "
                                    + ExceptionUtil.printStackTrace(e);
                            // increment retry nr
                            notification.setRetryNr(notification.getRetryNr() + 1);
                            // set last send date
                            notification.setLastRetryDate(new Date());
                            notification.setResultMessage(errorMessage);
                            if (notification.getRetryNr() >= maxRetry) {
                                notification.setResult(NotificationStatus.ERROR.toString());
                            }
                        }

                        // update notification and notificationHistory
                        // includo questa chiamata dentro questo try{}catch

                        NotificationHistory nh = null;
                        try {
                            log.info("Notification to be saved: " + notification);
                            // Saving needs an id; on success, the notification's history record,
                            // if one exists, gets the send date and is made visible. Save errors
                            // are logged and the loop moves on to the next result.
                            if (notification.getId() != null) {
                                frameworkCoreManager.saveNotification(notification, false);

                                if (success) {
                                    nh = frameworkCoreManager
                                            .getNotificationHistoryListByNotification(notification.getId());
                                    // chech if notification Historu exist throught notigication.id
                                    if (nh != null) {
                                        nh.setSendDate(new Date());
                                        nh.setVisibleYN(true);
                                        frameworkCoreManager.saveNotificationHistory(nh, false);
                                    }
                                }
                            } else {
                                log.info("Notification " + notification
                                        + " not saved because id is not present. Result:" + r);
                            }
                        } catch (Exception e) {
                            log.error("Error on save notification notification:" + notification
                                    + ", nh:" + nh, e);
                        }
                    }

                    // Progress is sentCount over tot rounded to two decimals, so 1,500 of 4,000
                    // gives 0.375, rounded to 0.38, then 38; pairs skipped before clustering never
                    // add to sentCount.
                    w += nextInc;
                    sentCount += nextInc;
                    updateJobExcecutionPct(new BigDecimal(sentCount).divide(new BigDecimal(tot), 2,
                            RoundingMode.HALF_UP).multiply(ONE_HUNDRED));

                }
            }

            return true;
        } catch (Exception e) {
            throw new SystemException("Error on execute FrameworkNotificationJob", e);
        }
    }

    /*
     * check if the time in current user timezone is betwen FRMK56_NotificationBeginHour and FRMK57_NotificationEndHour
     * FRMK56_NotificationBeginHour default =0
     * FRMK57_NotificationEndHour default =24
     * if begin hour <= endhour the noitfication ends the same day (for example 8 am to 20 pm) =>
     * if(now.hour >= begin && hour < end)
     * if begin hour > endhour the notification ends the nex day (for example 20 pm to 15) =>
     * if(now.hour >= begin || now.hour < end)
     */
    protected boolean checkUserTime(NotificationRegistry nRegistry) {

        // The current instant is converted to the device's timezone and only its hour of day, 0 to
        // 23, is compared. Both bounds are read from sysconfig on every call, that is once per
        // pending pair.
        Date userDate = FrameworkDateUtils.convertTimeZone(nRegistry.getTimezone(), new Date());
        Calendar c = Calendar.getInstance();
        c.setTime(userDate);
        int h = c.get(Calendar.HOUR_OF_DAY);

        int begin = 0;
        int end = 24;

        try {
            BigInteger value = sysConfigHandler.getConfigAsInteger("Framework", "DEFAULT",
                    "FRMK56_NotificationBeginHour");
            begin = value.intValue();
        } catch (Exception e) {
            log.error("Error on read sysConfig FRMK56_NotificationBeginHour. 0 will be used", e);
        }

        try {
            BigInteger value = sysConfigHandler.getConfigAsInteger("Framework", "DEFAULT",
                    "FRMK57_NotificationEndHour");
            end = value.intValue();
        } catch (Exception e) {
            log.error("Error on read sysConfig FRMK57_NotificationEndHour. 24 will be used", e);
        }

        // With begin 22 and end 6, the second branch allows hours 22, 23 and 0 to 5; with equal
        // bounds the first branch matches no hour, and the defaults 0 and 24 match every hour.
        if (begin <= end) {
            return (begin <= h && h < end);
        }
        return (h >= begin || h < end);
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

    /*
     * (non-Javadoc)
     * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.
     * springframework.context.ApplicationContext)
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext)
            throws BeansException {
        // Called by Spring because the job is ApplicationContextAware; execute relies on this
        // context for the sender lookup.
        this.applicationContext = applicationContext;

    }

    /**
     * @return the notificationHandler
     */
    public NotificationHandler getNotificationHandler() {
        return notificationHandler;
    }

    /**
     * @param notificationHandler the notificationHandler to set
     */
    public void setNotificationHandler(NotificationHandler notificationHandler) {
        this.notificationHandler = notificationHandler;
    }

}
