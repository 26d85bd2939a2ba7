/*
 * The two search field kinds, combo and popup, used by QgSearchField and QgEditField.
 */
package it.norvitra.framework.core.codegen.annotation;

public enum SearchFieldType
{
   COMBO_SEARCH_FIELD,
   POPUP_SEARCH_FIELD
}
