package it.norvitra.framework.core.model.enumeration;

/**
 * Yes/no filter of lock group searches: Si binds 1, No binds 0, Tutti adds no filter.
 */
public enum LockManagerSiNoEnum {
	Si, No, Tutti
}
