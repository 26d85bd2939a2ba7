/*
 * Marker interface inheriting the util model TextProvider, adding no members.
 */
package it.norvitra.framework.core.utils;

@Deprecated
public interface TextProvider extends it.norvitra.framework.util.model.TextProvider {

}
