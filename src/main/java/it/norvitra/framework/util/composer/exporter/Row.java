/*
 * Holds the values of one row in five typed properties, plus a text describing a problem found on
 * that row. A row is filled either through the five-argument constructor or through the setters
 * after the empty constructor.
 */
package it.norvitra.framework.util.composer.exporter;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Row bean of the sample layout of {@link ExcelImporter#testConfiguration()}: col1 date, col2 and
 * col3 combo codes, col4 decimal, col5 integer.
 */
public class Row implements RowInterface {

	private Date col1;
	private String col2;
	private String col3;
	private BigDecimal col4;
	/**
	 * A primitive, so a row whose integer cell was never set reads 0, not null.
	 */
	private int col5;
	private String errorDescription;

	public Row() {
	}

	public Row(Date col1, String col2, String col3, BigDecimal col4, int col5) {
		this.col1 = col1;
		this.col2 = col2;
		this.col3 = col3;
		this.col4 = col4;
		this.col5 = col5;
	}

	public Date getCol1() {
		return col1;
	}
	public void setCol1(Date col1) {
		this.col1 = col1;
	}
	public String getCol2() {
		return col2;
	}
	public void setCol2(String col2) {
		this.col2 = col2;
	}
	public String getCol3() {
		return col3;
	}
	public void setCol3(String col3) {
		this.col3 = col3;
	}
	public BigDecimal getCol4() {
		return col4;
	}
	public void setCol4(BigDecimal col4) {
		this.col4 = col4;
	}
	public int getCol5() {
		return col5;
	}
	public void setCol5(int col5) {
		this.col5 = col5;
	}
	public String getErrorDescription() {
		return errorDescription;
	}
	/**
	 * Declared by RowInterface, so code that knows only that interface can record an error on the
	 * row.
	 */
	@Override
	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}
}
