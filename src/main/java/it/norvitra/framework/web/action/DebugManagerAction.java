/*
 * Exposes runtime diagnostics as JSON through manageSerialize: sorted system properties, heap,
 * non-heap and per-pool memory figures in KiB, and a per-thread report with CPU use sampled over
 * ten seconds. It also sends a mail built from mailToSend and reads Framework/DEFAULT
 * configuration strings. getThreadList climbs to the root thread group and has listThreads fill
 * the static threadList recursively, alongside the static startTimeMap and stopTimeMap. These
 * three statics are shared by all instances, so the whole sampling runs under the class lock.
 */
package it.norvitra.framework.web.action;

import flexjson.JSONSerializer;

import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.handler.MailHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Mail;
import it.norvitra.framework.web.annotation.QsPublic;
import it.norvitra.framework.web.view.MailToSend;
import it.norvitra.framework.web.view.MemoryPoolMXBeanView;

import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@QsPublic
public class DebugManagerAction extends AbstractFrameworkManagerAction {

    private static Log log = LogFactory.getLog(DebugManagerAction.class);
    private static final long serialVersionUID = 1L;
    private @Resource(name = "frameworkCoreManager")
    FrameworkCoreManager frameworkCoreManager;
    private @Resource(name = "mailHandler")
    MailHandler mailHandler;

    /**
     * Shared across all requests; getThreadList resets and refills them while holding the lock on
     * DebugManagerAction.class.
     */
    private static List<Thread> threadList = new ArrayList<Thread>();
    private static Map<Thread, Long> startTimeMap = new HashMap<Thread, Long>();
    private static Map<Thread, Long> stopTimeMap = new HashMap<Thread, Long>();
    /**
     * Must be set through setMailToSend before sendMail runs, since sendMail reads every field
     * from it.
     */
    private MailToSend mailToSend;

    @Override
    public String getValidatedBeanName(String taskName) {
        return null;
    }

    /**
     * Returns the string value of configCode from the Framework/DEFAULT configuration, through the
     * sysConfigHandler that this class inherits.
     */
    public String getConfig(String configCode) throws Exception {
        return sysConfigHandler.getConfigAsString("Framework", "DEFAULT", configCode);
    }

    /**
     * Builds a Mail with the single recipient from mailToSend, using its object as the subject. A
     * type of exactly "text" puts the text in the body; any other type, null included, uses the
     * text as a template name. Any failure from the mail handler is rethrown as SystemException;
     * on success the result of manageOkMessage is returned.
     */
    public String sendMail() throws UnsupportedEncodingException {
        Mail mail = new Mail();
        List<String> to = new ArrayList<String>();
        to.add(mailToSend.getTo());
        mail.setTo(to);
        mail.setSubject(mailToSend.getObject());
        mail.setFrom(mailToSend.getFrom());
        if ("text".equals(mailToSend.getType())) {
            mail.setBody(mailToSend.getText());
        } else {
            mail.setTemplateName(mailToSend.getText());
        }
        try {
            mailHandler.sendMail(mail);
        } catch (Exception e) {
            throw new SystemException("Error on send mail", e);
        }
        return manageOkMessage();
    }

    /**
     * Copies every property into a map with "key" and "value" entries, then sorts the list by key
     * with String.compareTo. That order is case-sensitive, so a key starting with "Z" comes before
     * one starting with "a".
     */
    public String getSystemProperties() throws UnsupportedEncodingException {
        Properties props = System.getProperties();
        List keys = new ArrayList();
        List<Map<String, String>> propertiesList = new ArrayList<Map<String, String>>();

        Enumeration en = props.keys();
        while (en.hasMoreElements()) {
            keys.add(en.nextElement());
        }

        Iterator it1 = keys.iterator();
        while (it1.hasNext()) {
            HashMap<String, String> systemProp = new HashMap<String, String>();
            // Each key is cast to String, so a non-String key would throw ClassCastException;
            // getProperty returns null for a non-String value.
            String key = (String) it1.next();
            String value = props.getProperty(key);
            systemProp.put("key", key);
            systemProp.put("value", value);
            propertiesList.add(systemProp);
        }

        Collections.sort(propertiesList, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> o1, Map<String, String> o2) {
                return o1.get("key").compareTo(o2.get("key"));
            }
        });

        // mappa delle proprieta' del sistema gia' ordinate in modo crescente
        return this.manageSerialize(propertiesList, new JSONSerializer().exclude(".class"));

    }

    /**
     * Every figure comes from MemoryUsage in bytes and is divided by 1024 with integer division,
     * giving KiB rounded toward zero; for example, 268435456 bytes becomes 262144. A max of -1,
     * meaning undefined, becomes 0.
     */
    public String getMemoryProperties() throws UnsupportedEncodingException {
        Map<String, Object> memoryProperties = new HashMap<String, Object>();

        Map<String, Long> heapMemory = new HashMap<String, Long>();
        long initValue = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getInit();
        heapMemory.put("init", initValue / 1024);
        long usedValue = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getUsed();
        heapMemory.put("used", usedValue / 1024);
        long committedValue = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getCommitted();
        heapMemory.put("committed", committedValue / 1024);
        long maxValue = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getMax();
        heapMemory.put("max", maxValue / 1024);
        memoryProperties.put("heapMemory", heapMemory);

        Map<String, Long> nonHeapMemory = new HashMap<String, Long>();
        long initnh = ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage().getInit();
        nonHeapMemory.put("init", initnh / 1024);
        long usednh = ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage().getUsed();
        nonHeapMemory.put("used", usednh / 1024);
        long committednh = ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage().getCommitted();
        nonHeapMemory.put("committed", committednh / 1024);
        long maxnh = ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage().getMax();
        nonHeapMemory.put("max", maxnh / 1024);
        memoryProperties.put("nonHeapMemory", nonHeapMemory);

        Iterator iter = ManagementFactory.getMemoryPoolMXBeans().iterator();
        List<MemoryPoolMXBeanView> memoryPoolMXBeanList = new ArrayList<MemoryPoolMXBeanView>();
        while (iter.hasNext()) {
            MemoryPoolMXBean item = (MemoryPoolMXBean) iter.next();

            MemoryPoolMXBeanView memoryPoolMXBeanView = new MemoryPoolMXBeanView();
            memoryPoolMXBeanView.setName(item.getName());
            memoryPoolMXBeanView.setType(item.getType());

            long initUsage = item.getUsage().getInit() / 1024;
            long committedUsage = item.getUsage().getCommitted() / 1024;
            long maxUsage = item.getUsage().getMax() / 1024;
            long usedUsage = item.getUsage().getUsed() / 1024;
            memoryPoolMXBeanView.setInitUsage(initUsage);
            memoryPoolMXBeanView.setCommittedUsage(committedUsage);
            memoryPoolMXBeanView.setMaxUsage(maxUsage);
            memoryPoolMXBeanView.setUsedUsage(usedUsage);

            long initPeakUsage = item.getPeakUsage().getInit() / 1024;
            long committedPeakUsage = item.getPeakUsage().getCommitted() / 1024;
            long maxPeakUsage = item.getPeakUsage().getMax() / 1024;
            long usedPeakUsage = item.getPeakUsage().getUsed() / 1024;
            memoryPoolMXBeanView.setInitPeakUsage(initPeakUsage);
            memoryPoolMXBeanView.setCommittedPeakUsage(committedPeakUsage);
            memoryPoolMXBeanView.setMaxPeakUsage(maxPeakUsage);
            memoryPoolMXBeanView.setUsedPeakUsage(usedPeakUsage);

            long initCollectionUsage = 0;
            long committedCollectionUsage = 0;
            long maxCollectionUsage = 0;
            long usedCollectionUsage = 0;

            // Pools that do not support collection usage return null here, and their four
            // collection figures stay 0.
            if (item.getCollectionUsage() != null) {
                initCollectionUsage = (item.getCollectionUsage().getInit() / 1024);
                committedCollectionUsage = (item.getCollectionUsage().getCommitted() / 1024);
                maxCollectionUsage = (item.getCollectionUsage().getMax() / 1024);
                usedCollectionUsage = (item.getCollectionUsage().getUsed() / 1024);
            }

            memoryPoolMXBeanView.setInitCollectionUsage(initCollectionUsage);
            memoryPoolMXBeanView.setCommittedCollectionUsage(committedCollectionUsage);
            memoryPoolMXBeanView.setMaxCollectionUsage(maxCollectionUsage);
            memoryPoolMXBeanView.setUsedCollectionUsage(usedCollectionUsage);

            memoryPoolMXBeanList.add(memoryPoolMXBeanView);
        }
        memoryProperties.put("memoryPoolMXBeanList", memoryPoolMXBeanList);

        // The include names the nested pool list so that it is written along with the two memory
        // maps.
        return this.manageSerialize(memoryProperties, new JSONSerializer().exclude(".class").include("*.memoryPoolMXBeanList"));
    }

    /**
     * Blocks the calling request for at least ten seconds. Because the lock is on the class, any
     * other call waits until the current one has finished.
     */
    public String getThreadList() throws InterruptedException, UnsupportedEncodingException {
        ThreadGroup rootGroup = Thread.currentThread().getThreadGroup();
        ThreadGroup parent;
        ThreadMXBean threadBean = ManagementFactory.getThreadMXBean();
        // Climbs to the root group so that listThreads walks every thread group below it, not only
        // the current thread's group.
        while ((parent = rootGroup.getParent()) != null) {
            rootGroup = parent;
        }
        synchronized (DebugManagerAction.class) {
            threadList = new ArrayList<Thread>();
            startTimeMap.clear();
            stopTimeMap.clear();
            listThreads(rootGroup, "");
            for (Thread t : threadList) {
                // CPU time is read once before and once after the ten-second sleep; the two
                // readings give executionTime.
                startTimeMap.put(t, threadBean.getThreadCpuTime(t.getId()));
            }
            Thread.sleep(10000);
            for (Thread t : threadList) {
                stopTimeMap.put(t, threadBean.getThreadCpuTime(t.getId()));
            }

            List<Map<String, Object>> threadInfoList = new ArrayList<Map<String, Object>>();

            for (Thread t : threadList) {
                Map<String, Object> threadInfo = new HashMap<String, Object>();
                if (t != null) {
                    String threadGroupName = "";
                    ThreadGroup threadGroup = t.getThreadGroup();
                    if (threadGroup != null) {
                        threadGroupName = threadGroup.getName();
                    }
                    threadInfo.put("threadGroupName", threadGroupName);

                    String threadName = t.getName();
                    threadInfo.put("threadName", threadName);
                    // cpuTime and userTime are totals since the thread started, in ms, while
                    // executionTime is only the CPU used during the window; readings of
                    // 2,000,000,000 and 2,350,000,000 ns give 350 ms. ThreadMXBean returns -1 for
                    // an ended thread or when CPU timing is off, and integer division turns that
                    // into 0 here.
                    long cpuTime = threadBean.getThreadCpuTime(t.getId()) / 1000000;

                    long executionTime = (stopTimeMap.get(t) - startTimeMap.get(t)) / 1000000;
                    long userTime = threadBean.getThreadUserTime(t.getId()) / 1000000;

                    threadInfo.put("cpuTime", cpuTime);
                    threadInfo.put("executionTime", executionTime);
                    threadInfo.put("userTime", userTime);

                    Thread.State threadState = t.getState();
                    threadInfo.put("threadState", threadState);
                    List<String> stackTraceList = new ArrayList<String>();
                    for (StackTraceElement s : t.getStackTrace()) {
                        stackTraceList.add(s.toString());
                    }
                    threadInfo.put("stackTraceList", stackTraceList);
                }
                // A null slot still adds an empty map, so the output has one entry per listed
                // thread.
                threadInfoList.add(threadInfo);
            }
            return this.manageSerialize(threadInfoList, new JSONSerializer().exclude(".class").include("*.stackTraceList"));
        }
    }

    /**
     * Appends each thread of group to the static threadList, then recurses into each direct
     * subgroup, so the whole tree below group is covered.
     */
    public static void listThreads(ThreadGroup group, String indent) {

        int nt = group.activeCount();
        Thread[] threads = new Thread[nt * 2 + 10]; // nt is not accurate

        // activeCount is only an estimate, so the array gets twice that plus 10 slots; 7 active
        // threads give 24. enumerate with false copies only this group's direct threads and
        // returns how many it copied, so only that many slots are read.
        nt = group.enumerate(threads, false);

        // List every thread in the group
        for (int i = 0; i < nt; i++) {
            Thread t = threads[i];
            threadList.add(t);
        }

        // Get all thread subgroups
        int ng = group.activeGroupCount();
        // Subgroups are sized the same way; enumerate with false returns only direct subgroups,
        // and the recursion below reaches the deeper ones.
        ThreadGroup[] groups = new ThreadGroup[ng * 2 + 10];
        ng = group.enumerate(groups, false);

        // Recursively list all subgroups
        for (int i = 0; i < ng; i++) {
            listThreads(groups[i], indent + "  ");
        }

    }

    @Override
    public FrameworkCoreManager getFrameworkCoreManager() {
        return frameworkCoreManager;
    }

    @Override
    public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
        this.frameworkCoreManager = frameworkCoreManager;
    }

    public MailHandler getMailHandler() {
        return mailHandler;
    }

    public void setMailHandler(MailHandler mailHandler) {
        this.mailHandler = mailHandler;
    }

    public MailToSend getMailToSend() {
        return mailToSend;
    }

    public void setMailToSend(MailToSend mailToSend) {
        this.mailToSend = mailToSend;
    }

}
