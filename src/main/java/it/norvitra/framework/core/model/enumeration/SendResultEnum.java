package it.norvitra.framework.core.model.enumeration;

/**
 * Result of a mail sending, stored by name in FRMK_MAIL.sendResult.
 */
public enum SendResultEnum {
	OK, KO, ERROR
}
