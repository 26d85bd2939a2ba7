package it.norvitra.framework.core.model;

/**
 * Policy to treat labels during import.
 */
public enum LabelImportPolicy {insertOnly, insertUpdate, insertUpdateDelete}
