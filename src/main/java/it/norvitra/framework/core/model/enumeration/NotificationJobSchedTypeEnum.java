package it.norvitra.framework.core.model.enumeration;

/**
 * Scheduling type of a job notification: every ORA (hour) or every GIORNO (day).
 */
public enum NotificationJobSchedTypeEnum {
	ORA, GIORNO
}
