package it.norvitra.framework.core.model.enumeration;

/**
 * Yes/no filter of configuration metadata searches: Si binds true, No binds false, Tutti adds no filter.
 */
public enum ConfigSiNoEnum {
	Si, No, Tutti
}
