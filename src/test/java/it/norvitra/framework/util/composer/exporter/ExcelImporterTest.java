/*
 * Checks that ExcelImporter reads an .xls back into Item beans using the same Table layout as the
 * exporter: header at row 1 from column 1, data from row 2. xls builds a sheet by hand so that
 * single cells can hold the wrong type, and read imports it with a layout of name, state as a
 * COMBO with an empty value list, and price. A round trip through ExcelExporter checks that
 * integer columns come back unchanged.
 */
package it.norvitra.framework.util.composer.exporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import it.norvitra.framework.util.composer.ExcelComposerTest;
import it.norvitra.framework.util.composer.exporter.Column.ColumnType;
import it.norvitra.framework.util.composer.exporter.ExcelExporterTest.Item;
import it.norvitra.framework.util.exceptions.SystemException;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;

public class ExcelImporterTest {

	/** Sheet "Items": header at row 1 from column 1, then one data row per {name, state, price}. */
	private static File xls(Object[]... rows) throws Exception {
		// Each row needs three entries: a Double becomes a numeric cell, a String a text cell, and
		// null leaves the cell absent.
		HSSFWorkbook wb = new HSSFWorkbook();
		Sheet sheet = wb.createSheet("Items");
		Row header = sheet.createRow(1);
		header.createCell(1).setCellValue("Name");
		header.createCell(2).setCellValue("State");
		header.createCell(3).setCellValue("Price");
		for (int i = 0; i < rows.length; i++) {
			Row row = sheet.createRow(2 + i);
			for (int c = 0; c < 3; c++) {
				Object v = rows[i][c];
				if (v instanceof Double) {
					row.createCell(1 + c).setCellValue((Double) v);
				} else if (v != null) {
					row.createCell(1 + c).setCellValue((String) v);
				}
			}
		}
		File f = File.createTempFile("import", ".xls");
		FileOutputStream out = new FileOutputStream(f);
		wb.write(out);
		out.close();
		return f;
	}

	private static List<Table> layout() {
		Column state = ExcelExporterTest.column("state", "State", ColumnType.COMBO);
		// Even with an empty value list, the code is taken from the brackets on either side, as
		// "(o) Open" reads back as "o".
		state.setValueList(new ArrayList<CodeDescriptionInterface>());
		return new ArrayList<Table>(Arrays.asList(ExcelExporterTest.table(Arrays.asList(ExcelExporterTest.column("name", "Name", ColumnType.STRING),
				state, ExcelExporterTest.column("price", "Price", ColumnType.DECIMAL)))));
	}

	private static List<RowInterface> read(File f) {
		// getResults().get(0) is the result for the first and only table in the layout.
		return new ExcelImporter().importDataFromExcel(f, ExcelComposerTest.USER, false, layout()).getResults().get(0).getRows();
	}

	@Test
	public void rowsAreReadBackUntilTheFirstBlankRow() throws Exception {
		// Two data rows and then none: reading stops at the first blank row, giving 2.
		List<RowInterface> rows = read(xls(new Object[] { "bolt", "Closed (c)", 1.5 }, new Object[] { "nut", "(o) Open", 0.25 }));
		assertEquals(2, rows.size());
		Item nut = (Item) rows.get(1);
		assertEquals("nut", nut.getName());
		assertEquals("o", nut.getState());
		// The price comes back with scale 10, and BigDecimal.equals compares scale, so 0.25 must
		// be written as 0.2500000000.
		assertEquals(new BigDecimal("0.2500000000"), nut.getPrice());
	}

	@Test
	public void integersSurviveTheExportImportRoundTrip() throws Exception {
		List<Table> tables = new ArrayList<Table>(Arrays.asList(ExcelExporterTest.table(Arrays.asList(
				ExcelExporterTest.column("name", "Name", ColumnType.STRING), ExcelExporterTest.column("quantity", "Qty", ColumnType.INTEGER)))));
		// A negative and a six-digit value check that integers pass through numeric cells without
		// change; null fields are left empty.
		tables.get(0).setRows(Arrays.<RowInterface>asList(new Item("a", null, 7, null), new Item("b", null, -3, null), new Item("c", null, 123456, null)));
		File f = File.createTempFile("roundtrip", ".xls");
		new ExcelExporter().exportDataOnExcelFile(tables, f, ExcelComposerTest.USER);

		List<RowInterface> rows = new ExcelImporter().importDataFromExcel(f, ExcelComposerTest.USER, false, tables).getResults().get(0).getRows();
		assertEquals(3, rows.size());
		assertEquals(Integer.valueOf(-3), ((Item) rows.get(1)).getQuantity());
		assertEquals(Integer.valueOf(123456), ((Item) rows.get(2)).getQuantity());
	}

	@Test
	public void typeErrorsInCells() throws Exception {
		// text in a decimal column leaves the field unset and the row is still read
		Item item = (Item) read(xls(new Object[] { "bolt", "(c) Closed", "1,5 euro" })).get(0);
		assertEquals("bolt", item.getName());
		// "1,5 euro" cannot be read as a decimal, so price stays null while name is still set.
		assertNull(item.getPrice());
		// a number in a text column, or a combo cell without its (code), stops the import
		for (File bad : new File[] { xls(new Object[] { 12.0, "(c) Closed", 1.5 }), xls(new Object[] { "bolt", "Closed", 1.5 }) }) {
			try {
				read(bad);
				// fail throws an AssertionError, which is not a SystemException, so the catch does
				// not swallow it.
				org.junit.Assert.fail("bad cell not reported");
			} catch (SystemException expected) {
			}
		}
	}
}
