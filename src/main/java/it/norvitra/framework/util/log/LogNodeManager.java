/*
 * Builds a tree of LogNode objects once, lazily, from the loggers log4j reports as current, and
 * serves it as a shared instance. The constructor first maps every logger by name, then links each
 * node to the node of its log4j parent. getLogNodesAsList flattens the tree root-first, and reset
 * drops the instance so the next getInstance rebuilds it.
 */
package it.norvitra.framework.util.log;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Ricostruisce, a partire dai logger correnti di log4j, l'albero gerarchico
 * completo dei logger sotto forma di LogNode.
 */
@SuppressWarnings("unchecked")
public class LogNodeManager {
    private static volatile LogNodeManager instance;
    private static Object mutex = new Object();

    private LogNode root;

    private Map<String, LogNode> logNodes = new HashMap<String, LogNode>();

    private LogNodeManager() {
        Enumeration<Logger> enumer = LogManager.getCurrentLoggers();

        root = new LogNode(LogManager.getRootLogger());
        // Keyed as "root" so that the lookup by parent name finds this node for top-level loggers
        // whose parent is the log4j root logger.
        logNodes.put("root", root);

        while (enumer.hasMoreElements()) {
            Logger logger = enumer.nextElement();
            LogNode ln = new LogNode(logger);
            logNodes.put(logger.getName(), ln);
        }

        // Linking runs as a second pass so that every parent node is already in the map when a
        // child looks it up.
        for (LogNode logNode : logNodes.values()) {
            Logger fatherLogger = (Logger) logNode.getLogger().getParent();
            if (fatherLogger != null) {
                LogNode father = logNodes.get(fatherLogger.getName());
                logNode.setFather(father);
                father.addChild(logNode);
            }
        }
    }

    public static LogNodeManager getInstance() {
        // Double-checked locking: the volatile field lets this unsynchronized check skip the lock
        // once the tree is built.
        if (instance == null) {
            synchronized (mutex) {
                if (instance == null) {
                    instance = new LogNodeManager();
                }
            }
        }
        return instance;
    }

    public LogNode getRootLogNode() {
        return root;
    }
    
    public List<LogNode> getLogNodesAsList(){
        List<LogNode> list = new ArrayList<LogNode>();
        list.add(root);
        root.addChildrenToList(list);
        return list;
    }

    public static void reset() {
        instance = null;
    }

}
