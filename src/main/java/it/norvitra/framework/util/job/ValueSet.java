package it.norvitra.framework.util.job;

/**
 * Contenitore di un valore e della posizione a cui si riferisce.
 */
class ValueSet {
    /**
     * Both fields are public and set directly; there are no accessors.
     */
    public int value;
    public int pos;
    
}
