/*
 * Sort direction for QgOrderBy, either ascending or descending, where ASC is that annotation's
 * default.
 */
package it.norvitra.framework.core.codegen.annotation;

public enum OrderByTypeEnum
{
   ASC,
   DESC
}
