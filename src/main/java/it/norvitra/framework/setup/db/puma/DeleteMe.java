/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package it.norvitra.framework.setup.db.puma;

public class DeleteMe {

}
