package it.norvitra.framework.util.composer;

import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.util.model.UserContextInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.ss.util.WorkbookUtil;

/**
 * Base of the Excel (HSSF) composers: holds the workbook and its named cell styles, and writes
 * typed cells, merged over rowspan x colspan cells.
 * <p>
 * Style names: "header", "headerBegin", "headerEnd" for column headers; "cellEven", "cellOdd"
 * or "cellSingle" followed by the position digit 1-9 (first/middle/last row by
 * left/middle/right column) and optionally "Number", "Data" or "Boolean" for data cells;
 * "filtersTitle", "filtersLabel", "filtersData", "filtersDataData", "filtersTotalLabel",
 * "filtersTotalData" for the filter block. An unknown name leaves the cell unstyled.
 * </p>
 */
public abstract class AbstractExcelComposer {

	/** Column letters of a sheet, "A" to "IV", indexed by column number. */
	protected static final String[] lettes = new String[256];

	static {
		for (int i = 0; i < lettes.length; i++) {
			lettes[i] = CellReference.convertNumToColString(i);
		}
	}

	protected Workbook wb;

	protected Map<String, CellStyle> styles = new HashMap<String, CellStyle>();

	/** Styles with a data format, made on demand from a named style: key is name + "|" + format. */
	private Map<String, CellStyle> formattedStyles = new HashMap<String, CellStyle>();

	/**
	 * Creates a new workbook with the named styles and makes it the current one.
	 *
	 * @param userContext the user the workbook is made for
	 * @return the new workbook
	 */
	public Workbook createWorkbook(UserContextInterface userContext) {
		wb = new HSSFWorkbook();
		createStyles();
		return wb;
	}

	/**
	 * Reads a workbook from the file and makes it the current one.
	 *
	 * @param file the .xls file
	 * @param userContext the user reading it
	 * @return the workbook
	 */
	public Workbook open(File file, UserContextInterface userContext) {
		try (InputStream in = new FileInputStream(file)) {
			wb = new HSSFWorkbook(in);
			styles = new HashMap<String, CellStyle>();
			formattedStyles = new HashMap<String, CellStyle>();
			return wb;
		} catch (IOException e) {
			throw new SystemException("Unable to read the excel file " + file, e);
		}
	}

	/**
	 * Appends a sheet to the current workbook.
	 *
	 * @param name the sheet name (characters Excel does not allow are replaced); null for the default name
	 * @return the new sheet
	 */
	public Sheet createSheet(String name) {
		if (StringUtils.isBlank(name)) {
			return wb.createSheet();
		}
		return wb.createSheet(WorkbookUtil.createSafeSheetName(name));
	}

	/**
	 * Writes the workbook to the file.
	 *
	 * @param file the target file
	 * @param workbook the workbook
	 */
	public void writeWorkbookToFile(File file, Workbook workbook) {
		try (OutputStream out = new FileOutputStream(file)) {
			workbook.write(out);
		} catch (IOException e) {
			throw new SystemException("Unable to write the excel file " + file, e);
		}
	}

	/**
	 * Returns the cell at row and column, creating the row and the cell when missing.
	 */
	protected Cell getCell(Sheet sheet, int row, int column) {
		Row r = sheet.getRow(row);
		if (r == null) {
			r = sheet.createRow(row);
		}
		Cell cell = r.getCell(column);
		if (cell == null) {
			cell = r.createCell(column);
		}
		return cell;
	}

	/**
	 * Merges the rowspan x colspan cells starting at row and column, and gives the style to each
	 * of them so borders and fill cover the whole area. Does nothing for a single cell.
	 */
	protected void manageUnion(Sheet sheet, int row, int column, int rowspan, int colspan, String cellStyle) {
		if (rowspan <= 1 && colspan <= 1) {
			return;
		}
		int lastRow = row + Math.max(rowspan, 1) - 1;
		int lastColumn = column + Math.max(colspan, 1) - 1;
		CellStyle style = styles.get(cellStyle);
		for (int r = row; r <= lastRow; r++) {
			for (int c = column; c <= lastColumn; c++) {
				if ((r != row || c != column) && style != null) {
					getCell(sheet, r, c).setCellStyle(style);
				}
			}
		}
		sheet.addMergedRegion(new CellRangeAddress(row, lastRow, column, lastColumn));
	}

	/**
	 * Writes a text cell; a null text leaves the cell blank.
	 */
	protected void createCellString(String value, Sheet sheet, int row, int column, int rowspan, int colspan, String cellStyle) {
		Cell cell = getCell(sheet, row, column);
		if (value != null) {
			cell.setCellValue(value);
		}
		applyStyle(cell, cellStyle, null);
		manageUnion(sheet, row, column, rowspan, colspan, cellStyle);
	}

	/**
	 * Writes a date cell shown with the Excel format (e.g. "dd/mm/yyyy"); a null date leaves the
	 * cell blank.
	 */
	protected void createCellDate(Date value, String format, Sheet sheet, int row, int column, int rowspan, int colspan, String cellStyle) {
		Cell cell = getCell(sheet, row, column);
		if (value != null) {
			cell.setCellValue(value);
		}
		applyStyle(cell, cellStyle, format);
		manageUnion(sheet, row, column, rowspan, colspan, cellStyle);
	}

	/**
	 * Writes a numeric cell from a decimal, shown with the Excel format (null keeps the style's
	 * format); a null value leaves the cell blank.
	 */
	protected void createCellBigDecimal(BigDecimal value, String format, Sheet sheet, int row, int column, int rowspan, int colspan, String cellStyle) {
		Cell cell = getCell(sheet, row, column);
		if (value != null) {
			cell.setCellValue(value.doubleValue());
		}
		applyStyle(cell, cellStyle, format);
		manageUnion(sheet, row, column, rowspan, colspan, cellStyle);
	}

	/**
	 * Writes a numeric cell from an integer, shown with the Excel format (null keeps the style's
	 * format); a null value leaves the cell blank.
	 */
	protected void createCellInt(Integer value, String format, Sheet sheet, int row, int column, int rowspan, int colspan, String cellStyle) {
		Cell cell = getCell(sheet, row, column);
		if (value != null) {
			cell.setCellValue(value.intValue());
		}
		applyStyle(cell, cellStyle, format);
		manageUnion(sheet, row, column, rowspan, colspan, cellStyle);
	}

	private void applyStyle(Cell cell, String cellStyle, String format) {
		CellStyle style = styles.get(cellStyle);
		if (StringUtils.isNotBlank(format)) {
			String key = cellStyle + "|" + format;
			CellStyle formatted = formattedStyles.get(key);
			if (formatted == null) {
				formatted = wb.createCellStyle();
				if (style != null) {
					formatted.cloneStyleFrom(style);
				}
				formatted.setDataFormat(wb.createDataFormat().getFormat(format));
				formattedStyles.put(key, formatted);
			}
			style = formatted;
		}
		if (style != null) {
			cell.setCellStyle(style);
		}
	}

	/**
	 * Builds the named styles of the current workbook.
	 */
	protected void createStyles() {
		styles = new HashMap<String, CellStyle>();
		formattedStyles = new HashMap<String, CellStyle>();

		Font bold = wb.createFont();
		bold.setBold(true);

		CellStyle header = border(wb.createCellStyle(), true, true, false, false);
		header.setFont(bold);
		header.setAlignment(HorizontalAlignment.CENTER);
		fill(header, HSSFColor.GREY_25_PERCENT.index);
		styles.put("header", header);
		styles.put("headerBegin", border(copy(header), true, true, true, false));
		styles.put("headerEnd", border(copy(header), true, true, false, true));

		for (String kind : new String[] { "Even", "Odd", "Single" }) {
			for (int pos = 1; pos <= 9; pos++) {
				boolean top = pos <= 3 || "Single".equals(kind);
				boolean bottom = pos >= 7 || "Single".equals(kind);
				boolean left = pos % 3 == 1;
				boolean right = pos % 3 == 0;
				CellStyle cell = border(wb.createCellStyle(), top, bottom, left, right);
				if ("Odd".equals(kind)) {
					fill(cell, HSSFColor.LIGHT_CORNFLOWER_BLUE.index);
				}
				String name = "cell" + kind + pos;
				styles.put(name, cell);
				CellStyle number = copy(cell);
				number.setAlignment(HorizontalAlignment.RIGHT);
				styles.put(name + "Number", number);
				CellStyle date = copy(cell);
				date.setAlignment(HorizontalAlignment.CENTER);
				styles.put(name + "Data", date);
				styles.put(name + "Boolean", date);
			}
		}

		CellStyle filtersTitle = wb.createCellStyle();
		filtersTitle.setFont(bold);
		filtersTitle.setAlignment(HorizontalAlignment.CENTER);
		styles.put("filtersTitle", filtersTitle);
		CellStyle filtersLabel = wb.createCellStyle();
		filtersLabel.setFont(bold);
		styles.put("filtersLabel", filtersLabel);
		styles.put("filtersTotalLabel", filtersLabel);
		CellStyle filtersData = wb.createCellStyle();
		filtersData.setAlignment(HorizontalAlignment.LEFT);
		styles.put("filtersData", filtersData);
		styles.put("filtersDataData", filtersData);
		styles.put("filtersTotalData", filtersData);
	}

	private CellStyle copy(CellStyle style) {
		CellStyle copy = wb.createCellStyle();
		copy.cloneStyleFrom(style);
		return copy;
	}

	private static CellStyle border(CellStyle style, boolean top, boolean bottom, boolean left, boolean right) {
		style.setBorderTop(top ? BorderStyle.MEDIUM : BorderStyle.THIN);
		style.setBorderBottom(bottom ? BorderStyle.MEDIUM : BorderStyle.THIN);
		style.setBorderLeft(left ? BorderStyle.MEDIUM : BorderStyle.THIN);
		style.setBorderRight(right ? BorderStyle.MEDIUM : BorderStyle.THIN);
		return style;
	}

	private static void fill(CellStyle style, short color) {
		style.setFillForegroundColor(color);
		style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
	}
}
