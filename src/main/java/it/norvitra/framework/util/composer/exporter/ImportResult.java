package it.norvitra.framework.util.composer.exporter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What an import read: the tables with their rows, and whether an error was found.
 */
public class ImportResult implements Serializable {
	private static final long serialVersionUID = 6120394875521038813L;

	private ArrayList<Table> results;
	private boolean error;

	public ArrayList<Table> getResults() {
		return results;
	}
	public void setResults(ArrayList<Table> results) {
		this.results = results;
	}
	public boolean isError() {
		return error;
	}
	public void setError(boolean error) {
		this.error = error;
	}
}
