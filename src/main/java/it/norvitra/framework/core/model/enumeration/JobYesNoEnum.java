package it.norvitra.framework.core.model.enumeration;

/**
 * Yes/no filter of job searches: Si binds true, No binds false, Tutti adds no filter.
 */
public enum JobYesNoEnum {
	Si, No, Tutti
}
