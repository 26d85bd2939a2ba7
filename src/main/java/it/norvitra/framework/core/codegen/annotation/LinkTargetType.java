/*
 * The three link targets that QgLink can assign to a field for each view, NONE among them.
 */
package it.norvitra.framework.core.codegen.annotation;

public enum LinkTargetType {
	DETAIL, EDIT, NONE
}
