/*
 * Describes one block of a sheet for export and import: sheet index and name, the header's start
 * row and column, the column definitions, the row beans, and the bean class name the importer
 * instantiates. Data rows sit directly below the header row, and the list is ordered by sheet
 * number.
 */
package it.norvitra.framework.util.composer.exporter;

import java.io.Serializable;
import java.util.List;

public class Table implements Serializable, Comparable<Table> {
	private static final long serialVersionUID = 4229965683866690122L;
	
	private int sheetNumber;
	private int initialRowNumber;
	private int initialColumnNumber;
	private List<Column> columns;
	private List<RowInterface> rows;
	private String sheetName;
	private String rowClassFullName;
	
	
	public int getSheetNumber() {
		return sheetNumber;
	}
	public void setSheetNumber(int sheetNumber) {
		this.sheetNumber = sheetNumber;
	}
	public int getInitialRowNumber() {
		return initialRowNumber;
	}
	public void setInitialRowNumber(int initialRowNumber) {
		this.initialRowNumber = initialRowNumber;
	}
	public int getInitialColumnNumber() {
		return initialColumnNumber;
	}
	public void setInitialColumnNumber(int initialColumnNumber) {
		this.initialColumnNumber = initialColumnNumber;
	}
	public List<RowInterface> getRows() {
		return rows;
	}
	public void setRows(List<RowInterface> rows) {
		this.rows = rows;
	}
	public List<Column> getColumns() {
		return columns;
	}
	public void setColumns(List<Column> columns) {
		this.columns = columns;
	}
	public String getSheetName() {
		return sheetName;
	}
	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}
	
	
	/**
	 * Compares sheet numbers only, so tables on one sheet are equal and a stable sort keeps their
	 * list order.
	 */
	@Override
	public int compareTo(Table table) {
		
		if (this.getSheetNumber() < table.getSheetNumber()) {
		        return -1;
		}
		if (this.getSheetNumber() > table.getSheetNumber()) {
		        return 1;
		}
		return 0;
	}
	public String getRowClassFullName() {
		return rowClassFullName;
	}
	public void setRowClassFullName(String rowClassFullName) {
		this.rowClassFullName = rowClassFullName;
	}
	
	
	

}
