package it.norvitra.framework.core.model.enumeration;

/**
 * Yes/no filter of attribute searches: Si binds true, No binds false, Tutti adds no filter.
 */
public enum AttributeTypeSiNoEnum {
	Si, No, Tutti
}
