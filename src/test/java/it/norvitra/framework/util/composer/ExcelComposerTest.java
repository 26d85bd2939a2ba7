/*
 * Checks that ExcelComposer turns a list of beans into an Excel sheet, driven by @QrExcelColumn on
 * the fields. Header text is the annotation's label, or else the prefix and field name joined by a
 * dot and passed to the user's TextProvider, which here echoes the key. Columns follow the
 * annotation's order rather than the field order, and unannotated fields are left out even when
 * they have a getter. A second test checks the print area of a sheet with a filter block and of a
 * sheet added afterwards.
 */
package it.norvitra.framework.util.composer;

import static org.junit.Assert.assertEquals;

import it.norvitra.framework.util.composer.annotation.QrExcelColumn;
import it.norvitra.framework.util.model.TextProvider;
import it.norvitra.framework.util.model.UserContextInterface;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.Test;

public class ExcelComposerTest {

	/** Text provider that answers each key with itself. */
	public static final UserContextInterface USER = new UserContextInterface() {
		public String getWorkUserDn() {
			return "tester";
		}

		public TextProvider getTextProvider() {
			return new TextProvider() {
				public String getText(String key) {
					return key;
				}

				public String getText(String key, List<Object> params) {
					return key;
				}

				public String getText(String key, boolean addIndex, boolean bracketLabel, List<Object> params) {
					return key;
				}
			};
		}
	};

	/**
	 * Fields are declared as quantity, name, price, but orders 1 to 3 put name first; notExported
	 * has no annotation, and the three-cell header shows it is skipped.
	 */
	public static class OrderView {
		@QrExcelColumn(order = 2)
		private Integer quantity;
		@QrExcelColumn(order = 1, label = "Name")
		private String name;
		/**
		 * The format applies to the cell only: the stored value stays the number 1.5, as the
		 * assertion on row 1 shows.
		 */
		@QrExcelColumn(order = 3, format = "0.00")
		private BigDecimal price;
		private String notExported = "x";

		OrderView(String name, Integer quantity, String price) {
			this.name = name;
			this.quantity = quantity;
			this.price = new BigDecimal(price);
		}

		public Integer getQuantity() {
			return quantity;
		}

		public String getName() {
			return name;
		}

		public BigDecimal getPrice() {
			return price;
		}

		public String getNotExported() {
			return notExported;
		}
	}

	@Test
	public void modelListBecomesSheetWithHeaderAndOneRowPerRecord() throws Exception {
		File xls = File.createTempFile("orders", ".xls");
		new ExcelComposer().create(USER, Arrays.asList(new OrderView("bolt", 3, "1.50"), new OrderView("nut", 7, "0.25")),
				OrderView.class, "order", "order.sheet", xls);

		HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(xls));
		Sheet sheet = wb.getSheetAt(0);
		assertEquals("order.sheet", sheet.getSheetName());
		// Row 0 is the header and rows 1 and 2 hold the records in list order; getLastRowNum of 2
		// shows nothing follows them.
		Row header = sheet.getRow(0);
		assertEquals(3, header.getLastCellNum());
		assertEquals("Name", header.getCell(0).getStringCellValue());
		// With no label, the key "order.quantity" is the prefix plus the field name, returned
		// unchanged by USER.
		assertEquals("order.quantity", header.getCell(1).getStringCellValue());
		assertEquals("order.price", header.getCell(2).getStringCellValue());
		assertEquals("nut", sheet.getRow(2).getCell(0).getStringCellValue());
		assertEquals(7, sheet.getRow(2).getCell(1).getNumericCellValue(), 0);
		assertEquals(1.5, sheet.getRow(1).getCell(2).getNumericCellValue(), 0);
		assertEquals(2, sheet.getLastRowNum());
	}

	@Test
	public void printAreaCoversEveryRecordOfEachSheet() throws Exception {
		ExcelComposer composer = new ExcelComposer();
		Workbook wb = composer.createWorkbook(USER, Arrays.asList(new OrderView("bolt", 3, "1.50"), new OrderView("nut", 7, "0.25")),
				OrderView.class, "order", "orders", 1, 1, 2, new Object());
		// The second sheet is appended to the workbook that createWorkbook returned, so it gets
		// index 1.
		composer.addSheetToWorkbook(USER, Arrays.asList(new OrderView("washer", 1, "0.10")), OrderView.class, "order", "others", wb);

		// the filter block (title, user, date, total, blank row), the header and the records
		assertEquals("orders!$A$1:$C$8", wb.getPrintArea(0));
		// The appended sheet has no filter block: the header plus one record gives rows 1 to 2.
		assertEquals("others!$A$1:$C$2", wb.getPrintArea(1));
	}
}
