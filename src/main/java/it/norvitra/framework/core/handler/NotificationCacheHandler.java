/*
 * Declares a class with no fields or methods, so it holds no state.
 */
package it.norvitra.framework.core.handler;

public class NotificationCacheHandler {

}
