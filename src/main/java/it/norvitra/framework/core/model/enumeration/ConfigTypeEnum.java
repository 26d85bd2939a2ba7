package it.norvitra.framework.core.model.enumeration;

/**
 * Value type of a configuration metadata, stored by name in FRMK_CONFIG_METADATA.type.
 */
public enum ConfigTypeEnum {
	String, Integer, Decimal, Boolean, Date, DateTime, Time, Email, URL, SysAttribute
}
