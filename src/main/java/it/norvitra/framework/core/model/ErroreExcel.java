package it.norvitra.framework.core.model;

/**
 * An error found while reading an Excel file: the message and, when known, the sheet, column
 * and row (0-based, as POI gives them) where it was found.
 */
public class ErroreExcel extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String errore;
	private String foglio;
	private Integer colonna;
	private Integer riga;

	public ErroreExcel(String errore) {
		this.errore = errore;
	}

	public ErroreExcel(String errore, String foglio, int colonna, int riga) {
		this.errore = errore;
		this.foglio = foglio;
		this.colonna = colonna;
		this.riga = riga;
	}

	public String getErrore() {
		return errore;
	}

	public String getFoglio() {
		return foglio;
	}

	public Integer getColonna() {
		return colonna;
	}

	public Integer getRiga() {
		return riga;
	}
}
