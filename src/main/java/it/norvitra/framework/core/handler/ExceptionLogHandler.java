/*
 * Writes a list of exception log entries to a file in the binary .xls format using Apache POI
 * HSSF. createExcelFile first echoes the search filters as label/value pairs in rows 0 to 2. It
 * then writes a header row at row 4, one row per log from row 5, and a closing bordered row,
 * before sizing the five columns and saving. Cell styles, fonts and the palette changed by
 * setHSSFPalette are created once on the workbook and shared by every cell.
 */
package it.norvitra.framework.core.handler;

import it.norvitra.framework.core.model.ExceptionLog;
import it.norvitra.framework.core.search.ExceptionLogSearch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExceptionLogHandler {

	public void createExcelFile(List<ExceptionLog> exceptionLogList, File file, ExceptionLogSearch exceptionLogSearch) throws IOException {
		HSSFWorkbook wb = new HSSFWorkbook();
		// Indexes 10 and 11 redefined here are the colour indexes the two fonts below use, so the
		// palette is set on the same workbook before it is written.
		setHSSFPalette(wb);

		// Borders combine into a boxed layout: filter labels get bottom and left, filter values
		// bottom only, headers all four sides, data cells left and right so columns read as
		// vertical lines, and the closing row a top border that shuts the table.
		HSSFCellStyle filtersStyle = wb.createCellStyle();
		filtersStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		filtersStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);

		HSSFCellStyle headersStyle = wb.createCellStyle();
		headersStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		headersStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		headersStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		headersStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);

		HSSFCellStyle dataStyle = wb.createCellStyle();
		dataStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		dataStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);

		HSSFCellStyle filtersDataStyle = wb.createCellStyle();
		filtersDataStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);

		HSSFCellStyle endStyle = wb.createCellStyle();
		endStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);

		HSSFFont filtersFont = wb.createFont();
		filtersFont.setFontHeightInPoints((short) 10);
		filtersFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		filtersFont.setColor((short) 11);

		HSSFFont headersFont = wb.createFont();
		headersFont.setFontHeightInPoints((short) 10);
		headersFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		headersFont.setColor((short) 10);

		HSSFSheet sheet1 = wb.createSheet("new sheet");

		// First row
		HSSFRow row0 = sheet1.createRow(0);
		HSSFRichTextString progressiveFilterLabel = new HSSFRichTextString("ProgressiveNumber");
		progressiveFilterLabel.applyFont(filtersFont);
		row0.createCell(0).setCellValue(progressiveFilterLabel);
		row0.getCell(0).setCellStyle(filtersStyle);
		// A null filter still gets an empty cell, because getCell(1) below would otherwise return
		// null before the style is set.
		if (exceptionLogSearch.getProgressive() == null) {
			row0.createCell(1);
		} else {
			row0.createCell(1).setCellValue(exceptionLogSearch.getProgressive().doubleValue());
		}
		row0.getCell(1).setCellStyle(filtersDataStyle);
		HSSFRichTextString contextNameFilterLabel = new HSSFRichTextString("ContextName");
		contextNameFilterLabel.applyFont(filtersFont);
		row0.createCell(2).setCellValue(contextNameFilterLabel);
		row0.getCell(2).setCellStyle(filtersStyle);
		row0.createCell(3).setCellValue(new HSSFRichTextString(exceptionLogSearch.getContextName()));
		row0.getCell(3).setCellStyle(filtersDataStyle);

		// Second row
		HSSFRow row1 = sheet1.createRow(1);
		HSSFRichTextString messageFilterLabel = new HSSFRichTextString("Message");
		messageFilterLabel.applyFont(filtersFont);
		row1.createCell(0).setCellValue(messageFilterLabel);
		row1.getCell(0).setCellStyle(filtersStyle);
		row1.createCell(1).setCellValue(new HSSFRichTextString(exceptionLogSearch.getMessage()));
		row1.getCell(1).setCellStyle(filtersDataStyle);
		HSSFRichTextString dateAndTimeFilterLabel = new HSSFRichTextString("DateAndTime");
		dateAndTimeFilterLabel.applyFont(filtersFont);
		row1.createCell(2).setCellValue(dateAndTimeFilterLabel);
		row1.getCell(2).setCellStyle(filtersStyle);
		// Same empty-cell rule as the progressive filter, here for a missing date.
		if (exceptionLogSearch.getDateAndTime() != null) {
			row1.createCell(3).setCellValue(exceptionLogSearch.getDateAndTime());
		} else {
			row1.createCell(3);
		}
		row1.getCell(3).setCellStyle(filtersDataStyle);

		// Third row
		HSSFRow row2 = sheet1.createRow(2);
		HSSFRichTextString applicationUserFilterLabel = new HSSFRichTextString("ApplicationUser");
		applicationUserFilterLabel.applyFont(filtersFont);
		row2.createCell(0).setCellValue(applicationUserFilterLabel);
		row2.getCell(0).setCellStyle(filtersStyle);
		row2.createCell(1).setCellValue(new HSSFRichTextString(exceptionLogSearch.getApplicationUser()));
		row2.getCell(1).setCellStyle(filtersDataStyle);

		// Header row
		HSSFRow row4 = sheet1.createRow(4);
		HSSFRichTextString progressiveHeader = new HSSFRichTextString("ProgressiveNumber");
		progressiveHeader.applyFont(headersFont);
		row4.createCell(0).setCellValue(progressiveHeader);
		row4.getCell(0).setCellStyle(headersStyle);
		HSSFRichTextString contextNameHeader = new HSSFRichTextString("ContextName");
		contextNameHeader.applyFont(headersFont);
		row4.createCell(1).setCellValue(contextNameHeader);
		row4.getCell(1).setCellStyle(headersStyle);
		HSSFRichTextString messageHeader = new HSSFRichTextString("Message");
		messageHeader.applyFont(headersFont);
		row4.createCell(2).setCellValue(messageHeader);
		row4.getCell(2).setCellStyle(headersStyle);
		HSSFRichTextString dateAndTimeHeader = new HSSFRichTextString("DateAndTime");
		dateAndTimeHeader.applyFont(headersFont);
		row4.createCell(3).setCellValue(dateAndTimeHeader);
		row4.getCell(3).setCellStyle(headersStyle);
		HSSFRichTextString applicationUserHeader = new HSSFRichTextString("ApplicationUser");
		applicationUserHeader.applyFont(headersFont);
		row4.createCell(4).setCellValue(applicationUserHeader);
		row4.getCell(4).setCellStyle(headersStyle);

		// Data starts at row 5, right under the header; each log needs a non-null progressive
		// because doubleValue() is called on it.
		int i = 5;
		for (ExceptionLog exceptionLog : exceptionLogList) {
			HSSFRow row = sheet1.createRow(i);
			row.createCell(0).setCellValue(exceptionLog.getProgressive().doubleValue());
			row.getCell(0).setCellStyle(dataStyle);
			row.createCell(1).setCellValue(new HSSFRichTextString(exceptionLog.getContextName()));
			row.getCell(1).setCellStyle(dataStyle);
			row.createCell(2).setCellValue(new HSSFRichTextString(exceptionLog.getMessage()));
			row.getCell(2).setCellStyle(dataStyle);
			if (exceptionLog.getDateAndTime() != null) {
				row.createCell(3).setCellValue(exceptionLog.getDateAndTime());
			} else {
				row.createCell(3);
			}
			row.getCell(3).setCellStyle(dataStyle);
			row.createCell(4).setCellValue(new HSSFRichTextString(exceptionLog.getApplicationUser()));
			row.getCell(4).setCellStyle(dataStyle);
			i++;
		}
		// The closing row sits one below the last row: with 3 logs (rows 5–7) it is row 8, with an
		// empty list it is row 5 under the header.
		HSSFRow rowF = sheet1.createRow(sheet1.getLastRowNum() + 1);
		for (int v = 0; v < 5; v++) {
			rowF.createCell(v);
			rowF.getCell(v).setCellStyle(endStyle);
		}

		// Sizing runs after every row exists because autoSizeColumn measures the cells present
		// when it is called.
		for (int c = 0; c < 5; c++) {
			sheet1.autoSizeColumn((short) c);
		}

		// The stream creates or truncates the file and is closed in finally even if writing fails.
		FileOutputStream fileOut = new FileOutputStream(file);
		try {
			wb.write(fileOut);
		} finally {
			fileOut.close();
		}
	}

	/**
	 * Overwrites custom palette slots 9, 10 and 11 with the given RGB values; byte casts of 128
	 * and 255 wrap to negative numbers but keep the same 8 bits, which is what the palette reads.
	 */
	private static void setHSSFPalette(HSSFWorkbook wb) {
		HSSFPalette palette = wb.getCustomPalette();
		int coluorIndex = 9;
		palette.setColorAtIndex((short) (coluorIndex++), (byte) 255, (byte) 31, (byte) 53);
		palette.setColorAtIndex((short) (coluorIndex++), (byte) 0, (byte) 128, (byte) 192);
		palette.setColorAtIndex((short) (coluorIndex++), (byte) 0, (byte) 128, (byte) 0);
	}
}
