/*
 * Row bean contract; the only required method takes an error description.
 */
package it.norvitra.framework.util.composer.exporter;

public interface RowInterface {	
	void setErrorDescription(String errorDescription);
}
