/*
 * Callback receiving a JavaMail Part and its recursion depth; may throw.
 */
package it.norvitra.framework.core.utils;

import javax.mail.Part;

public interface WalkMimeCallback {

    void walkMimeCallback(Part p, int recursionDepth) throws Exception;
	
}
