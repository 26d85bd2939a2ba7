/*
 * Checks that ExcelExporter writes each Table to its named sheet. A header row of column labels
 * starts at the table's initial cell, with one row per bean below it. Columns take bean properties
 * by name. A COMBO column shows the description with its code in brackets, on the side that the
 * column's isCodeFirst picks. The helpers here are also used by ExcelImporterTest.
 */
package it.norvitra.framework.util.composer.exporter;

import static org.junit.Assert.assertEquals;

import it.norvitra.framework.util.composer.ExcelComposerTest;
import it.norvitra.framework.util.composer.exporter.Column.ColumnType;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;

public class ExcelExporterTest {

	/**
	 * A row bean whose properties match the Column names; the public no-argument constructor and
	 * setters are there because ExcelImporterTest gets rows back as Item, the class named by
	 * setRowClassFullName. setErrorDescription discards its argument.
	 */
	public static class Item implements RowInterface {
		private String name;
		private String state;
		private Integer quantity;
		private BigDecimal price;

		public Item() {
		}

		Item(String name, String state, Integer quantity, BigDecimal price) {
			this.name = name;
			this.state = state;
			this.quantity = quantity;
			this.price = price;
		}

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String getState() { return state; }
		public void setState(String state) { this.state = state; }
		public Integer getQuantity() { return quantity; }
		public void setQuantity(Integer quantity) { this.quantity = quantity; }
		public BigDecimal getPrice() { return price; }
		public void setPrice(BigDecimal price) { this.price = price; }
		public void setErrorDescription(String errorDescription) { }
	}

	static Column column(String name, String label, ColumnType type) {
		Column c = new Column();
		c.setName(name);
		c.setLabel(label);
		c.setColumnType(type);
		return c;
	}

	/**
	 * A fixed code and description pair for a COMBO column's value list.
	 */
	static CodeDescriptionInterface code(final String code, final String description) {
		return new CodeDescriptionInterface() {
			public String getCode() { return code; }
			public String getDescription() { return description; }
		};
	}

	/**
	 * Initial row 1 and column 1 are zero-based POI indices, so the header lands in row 1 from
	 * cell 1, as the assertions below read it.
	 */
	static Table table(List<Column> columns) {
		Table t = new Table();
		t.setSheetNumber(0);
		t.setSheetName("Items");
		t.setInitialRowNumber(1);
		t.setInitialColumnNumber(1);
		t.setRowClassFullName(Item.class.getName());
		t.setColumns(columns);
		return t;
	}

	@Test
	public void tableRowsAreWrittenUnderTheirHeaders() throws Exception {
		Column state = column("state", "State", ColumnType.COMBO);
		// The state value "c" is looked up in this list by code, so it is shown as Closed.
		state.setValueList(new ArrayList<CodeDescriptionInterface>(Arrays.asList(code("o", "Open"), code("c", "Closed"))));
		Table t = table(Arrays.asList(column("name", "Name", ColumnType.STRING), state,
				column("quantity", "Qty", ColumnType.INTEGER), column("price", "Price", ColumnType.DECIMAL)));
		t.setRows(Arrays.<RowInterface>asList(new Item("bolt", "c", 3, new BigDecimal("1.5")), new Item("nut", "o", 7, new BigDecimal("0.25"))));
		File xls = File.createTempFile("items", ".xls");

		new ExcelExporter().exportDataOnExcelFile(new ArrayList<Table>(Arrays.asList(t)), xls, ExcelComposerTest.USER);

		Sheet sheet = new HSSFWorkbook(new FileInputStream(xls)).getSheet("Items");
		// Columns follow the list order from cell 1: Name 1, State 2, Qty 3, Price 4.
		assertEquals("Name", sheet.getRow(1).getCell(1).getStringCellValue());
		assertEquals("Price", sheet.getRow(1).getCell(4).getStringCellValue());
		assertEquals("bolt", sheet.getRow(2).getCell(1).getStringCellValue());
		// Which side the bracketed code goes on depends on isCodeFirst, so the expected text is
		// taken from the column itself.
		assertEquals(state.isCodeFirst() ? "(c) Closed" : "Closed (c)", sheet.getRow(2).getCell(2).getStringCellValue());
		// Row 3 is the second item, nut, whose quantity 7 and price 0.25 are stored as numbers.
		assertEquals(7, sheet.getRow(3).getCell(3).getNumericCellValue(), 0);
		assertEquals(0.25, sheet.getRow(3).getCell(4).getNumericCellValue(), 0);
	}
}
