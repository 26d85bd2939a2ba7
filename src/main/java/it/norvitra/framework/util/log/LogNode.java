/*
 * Represents one log4j Logger as a tree node, holding a parent link and a list of children that
 * callers set separately through setFather and addChild. getLevel derives depth by walking parent
 * links, and addChildrenToList flattens the subtree depth-first, with each child added before its
 * own descendants.
 */
package it.norvitra.framework.util.log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Nodo dell'albero gerarchico dei logger di log4j, determinato dal nome
 * dei logger; rappresenta un nodo o una foglia.
 */
public class LogNode implements Serializable {
    private static final long serialVersionUID = 5639343113189632462L;

    private LogNode father;

    private List<LogNode> children = new ArrayList<LogNode>();

    private Logger logger;

    public LogNode(Logger logger) {
        this.logger = logger;
    }

    
    public void addChild(LogNode logNode) {
        children.add(logNode);
    }
    
    /**
     * Recursive: a node with no father is level 0, so a node whose father's father has no father
     * returns 2.
     */
    public int getLevel() {
        if (getFather() != null)
            return getFather().getLevel() + 1;
        return 0;
    }

    public LogNode getFather() {
        return father;
    }

    
    public void setFather(LogNode father) {
        this.father = father;
    }

    public Logger getLogger() {
        return logger;
    }

    
    
    
    public void addChildrenToList(List<LogNode> list) {
        if (!children.isEmpty()) {
            for (LogNode childLogNode : children) {
                list.add(childLogNode);
                childLogNode.addChildrenToList(list);
            }
        }
    }

}
