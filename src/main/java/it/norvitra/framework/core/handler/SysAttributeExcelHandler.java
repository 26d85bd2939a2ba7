package it.norvitra.framework.core.handler;

import it.norvitra.framework.core.exception.FrameworkRuntimeException;
import it.norvitra.framework.core.model.Attribute;
import it.norvitra.framework.core.model.AttributeType;
import it.norvitra.framework.core.model.AttributeTypeAttribute;
import it.norvitra.framework.core.model.AttributeView;
import it.norvitra.framework.core.model.Language;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.model.enumeration.AttributeTypeEnumTipo;
import it.norvitra.framework.core.search.AttributeSearch;
import it.norvitra.framework.core.search.AttributeSearchView;
import it.norvitra.framework.core.utils.TextProvider;
import it.norvitra.framework.core.validation.exception.ValidationException;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.DVConstraint;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFDataValidation;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.util.CellRangeAddressList;

public class SysAttributeExcelHandler {

	/**
	 * Commons Logging logger; within the shown code it is used only to report date strings that
	 * fail to parse in setRightCellStyle.
	 */
	Log log = LogFactory.getLog(SysAttributeExcelHandler.class);

	/**
	 * Injected by bean name. It is the only data source here: it supplies the attribute rows, the
	 * localized header labels and helper texts, and the allowed codes for referenced attribute
	 * types.
	 */
	@Resource(name = "sysAttributeHandler")
	private SysAttributeHandler		sysAttributeHandler;

	/**
	 * Named cell styles shared between createExcelFile, which fills it, and setAttributeCellValue
	 * and setRightCellStyle, which read it by key ("tabRow", "tabRowInt", "tabRowDate",
	 * "tabRowBigDecimal", ...). A style belongs to the workbook that created it, so each
	 * createExcelFile call overwrites the entries with styles of its new workbook, and the helpers
	 * must run only after that. Because the map lives on the instance, concurrent exports through
	 * one handler would share it.
	 */
	private Map<String, CellStyle>	styleMap	= new HashMap<String, CellStyle>();

	/**
	 * File creation of type Excel for an instance of type {@link AttributeType} passed as parameter containing all the attributes available
	 * 
	 * @param attributeType
	 *            - instance of class AttributeType for which it should create a file excel
	 * @param file
	 *            - Instance of type {@link File} containing the definitive file
	 * @param attributeSearch
	 *            - Instance of type {@link AttributeSearch} containing filter parameters
	 * @param userContext
	 *            - Instance of type {@link UserContext} containing user information logged
	 * @return Instance of type HSSFWorkbook
	 * @throws Exception
	 *             Occurs either for problems in reading or writing.
	 */
	public HSSFWorkbook createExcelFile(AttributeType attributeType, File file, AttributeSearch attributeSearch, UserContext userContext) throws Exception {

		// The text provider comes from the user's context, so the date pattern read below for
		// "format.date" follows the user's localization.
		TextProvider textProvider = userContext.getTextProviderProxy().getTextProvider();
		HSSFWorkbook wb = new HSSFWorkbook();
		// The palette must be customized before the fonts and fills below are built, because they
		// refer to colour indices (11, 19, 20) that setHSSFPalette overwrites.
		setHSSFPalette(wb);
		HSSFCellStyle filtersStyle = wb.createCellStyle();
		filtersStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		filtersStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);

		// Closing border drawn as a top border on the extra row after the data; left unlocked so
		// the protected sheet still lets users type into that row.
		HSSFCellStyle endStyle = wb.createCellStyle();
		endStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		endStyle.setLocked(false);

		HSSFFont filtersFont = wb.createFont();
		filtersFont.setFontHeightInPoints((short) 10);
		filtersFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		filtersFont.setColor((short) 11);
		HSSFFont headersFont = wb.createFont();
		headersFont.setFontHeightInPoints((short) 19);
		headersFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		headersFont.setColor((short) 19);

		HSSFFont tabRowFont = wb.createFont();
		tabRowFont.setFontHeightInPoints((short) 10);
		tabRowFont.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
		tabRowFont.setFontName("Arial");

		HSSFFont tabTitleHeder = wb.createFont();
		tabTitleHeder.setFontHeightInPoints((short) 10);
		tabTitleHeder.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		tabTitleHeder.setFontName("Arial");

		// Used only for column 0 of data rows. Locked cells cannot be edited once the sheet is
		// protected, so the attribute code that identifies each row stays fixed while the other
		// columns can be changed.
		HSSFCellStyle lockedStyle = wb.createCellStyle();
		lockedStyle.setFont(tabRowFont);
		lockedStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		lockedStyle.setFillForegroundColor((short) 20);
		lockedStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		lockedStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		lockedStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		lockedStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		lockedStyle.setWrapText(true);
		lockedStyle.setLocked(true);

		// Base style for editable text cells. Its copies below differ only by number format,
		// wrapping and the key they are stored under in styleMap.
		HSSFCellStyle tabRow = wb.createCellStyle();
		tabRow.setFont(tabRowFont);
		tabRow.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		tabRow.setFillForegroundColor((short) 20);
		tabRow.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		tabRow.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		tabRow.setBorderRight(HSSFCellStyle.BORDER_THIN);
		tabRow.setBorderTop(HSSFCellStyle.BORDER_THIN);
		tabRow.setWrapText(true);
		tabRow.setLocked(false);
		styleMap.put("tabRow", tabRow);

		HSSFCellStyle tabRowInt = wb.createCellStyle();
		tabRowInt.setFont(tabRowFont);
		tabRowInt.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		tabRowInt.setFillForegroundColor((short) 20);
		tabRowInt.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		tabRowInt.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		tabRowInt.setBorderRight(HSSFCellStyle.BORDER_THIN);
		tabRowInt.setBorderTop(HSSFCellStyle.BORDER_THIN);
		tabRowInt.setLocked(false);
		styleMap.put("tabRowInt", tabRowInt);

		// Header and helper styles never call setLocked(false), so like any new cell style they
		// stay locked, and the header row is read-only on the protected sheet.
		HSSFCellStyle tabHeaderRow = wb.createCellStyle();
		tabHeaderRow.setFont(tabTitleHeder);
		tabHeaderRow.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		tabHeaderRow.setFillForegroundColor((short) 20);
		tabHeaderRow.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		tabHeaderRow.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		tabHeaderRow.setBorderRight(HSSFCellStyle.BORDER_THIN);
		tabHeaderRow.setBorderTop(HSSFCellStyle.BORDER_THIN);
		styleMap.put("tabHeaderRow", tabHeaderRow);

		HSSFCellStyle tabHelperRow = wb.createCellStyle();
		tabHelperRow.setFont(tabTitleHeder);
		tabHelperRow.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		tabHelperRow.setFillForegroundColor((short) 20);
		tabHelperRow.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		tabHelperRow.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		tabHelperRow.setBorderRight(HSSFCellStyle.BORDER_THIN);
		tabHelperRow.setBorderTop(HSSFCellStyle.BORDER_THIN);
		styleMap.put("tabHelperRow", tabHelperRow);

		HSSFDataFormat dataFormat = wb.createDataFormat();
		HSSFCellStyle tabRowDate = wb.createCellStyle();
		tabRowDate.setFont(tabRowFont);
		tabRowDate.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		tabRowDate.setFillForegroundColor((short) 20);
		tabRowDate.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		tabRowDate.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		tabRowDate.setBorderRight(HSSFCellStyle.BORDER_THIN);
		tabRowDate.setBorderTop(HSSFCellStyle.BORDER_THIN);
		tabRowDate.setDataFormat(dataFormat.getFormat(textProvider.getText("format.date")));
		tabRowDate.setLocked(false);
		styleMap.put("tabRowDate", tabRowDate);

		HSSFCellStyle tabRowBigDecimal = wb.createCellStyle();
		tabRowBigDecimal.setFont(tabRowFont);
		tabRowBigDecimal.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		tabRowBigDecimal.setFillForegroundColor((short) 20);
		tabRowBigDecimal.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		tabRowBigDecimal.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		tabRowBigDecimal.setBorderRight(HSSFCellStyle.BORDER_THIN);
		tabRowBigDecimal.setBorderTop(HSSFCellStyle.BORDER_THIN);
		// Built-in two-decimal format with thousands grouping; setAttributeCellValue stores
		// decimal values already divided by 100, so a stored "123456" appears as 1,234.56.
		tabRowBigDecimal.setDataFormat(HSSFDataFormat.getBuiltinFormat("#,##0.00"));
		tabRowBigDecimal.setLocked(false);
		styleMap.put("tabRowBigDecimal", tabRowBigDecimal);

		HSSFSheet sheet1 = wb.createSheet("new sheet");
		// Protection turns on the locked flag of every style: cells styled with lockedStyle or the
		// header styles become read-only, while the unlocked data styles stay editable.
		sheet1.protectSheet("password");

		AttributeSearchView attributeSearchView = new AttributeSearchView(attributeSearch);
		List<AttributeView> attributeList = new ArrayList<AttributeView>();
		/*
		 * Recupera la lista di parametri.
		 */
		try {
			// Both failure types are rethrown wrapped with a message that names the search type,
			// so the caller still sees the original type of exception.
			attributeList = sysAttributeHandler.getAttributeList(attributeSearchView, userContext);
		} catch (FrameworkRuntimeException e) {
			throw new FrameworkRuntimeException("Error getting a list of attribute by this type: " + attributeSearchView.getType(), e);
		} catch (ValidationException e) {
			throw new ValidationException("Error validating an AttributeSearchView or an AttributeSearch.", e);
		}

		// Choice of the label language: a multilingual type uses the user's locale language when
		// it is non-empty and otherwise the type's own default language; a type that is not
		// multilingual always uses Language.DEFAULT.
		String language = "";
		if (attributeType.isMultilinguaYN()) {
			if (StringUtils.isNotEmpty(userContext.getLocale().getLanguage())) {
				language = userContext.getLocale().getLanguage();
			} else {
				language = attributeType.getLinguaDefault();
			}
		} else {
			language = Language.DEFAULT.getLanguage();
		}

		List<Attribute> attributeLabelHelperList = new ArrayList<Attribute>();
		try {
			// Loads every label and helper record for the type code; the loop below keeps only
			// those in the chosen language, so each header and helper text is written once per
			// column.
			attributeLabelHelperList = sysAttributeHandler.getAttributeListByCode(attributeType.getTipo());
		} catch (FrameworkRuntimeException e) {
			throw new FrameworkRuntimeException("Error getting a list of attribute in excelHandler with code : " + attributeType.getTipo(), e);
		}
		/**
		 * Filtro per ogni attribute su Language da visulizzare
		 */
		if (attributeLabelHelperList != null && attributeLabelHelperList.size() > 0) {
			// Removal goes through the iterator, so the list can shrink while it is being walked
			// without a ConcurrentModificationException.
			Iterator<Attribute> iterator = attributeLabelHelperList.iterator();

			while (iterator.hasNext()) {
				Attribute attribute = iterator.next();
				if (!language.equals(attribute.getLanguage())) {
					iterator.remove();
				}
			}
		}

		// Scrittura intestazioni file excel
		int i = 0;
		// Row 0 is the header. Columns 0 and 1 take the CODE_LABEL and DESCR_LABEL texts, and
		// columns 2 and 3 take fixed titles. Those fixed titles are written inside the label loop,
		// so they appear only when at least one label survived the language filter.
		HSSFRow row = sheet1.createRow(i);
		for (Attribute attributeLabel : attributeLabelHelperList) {
			if (attributeLabel.getType().equals("CODE_LABEL")) {
				row.createCell(0).setCellValue(new HSSFRichTextString(attributeLabel.getDescription()));
				row.getCell(0).setCellStyle(tabHeaderRow);
			}
			if (attributeLabel.getType().equals("DESCR_LABEL")) {
				row.createCell(1).setCellValue(new HSSFRichTextString(attributeLabel.getDescription()));
				row.getCell(1).setCellStyle(tabHeaderRow);
			}
			row.createCell(2).setCellValue(new HSSFRichTextString("Organization"));
			row.getCell(2).setCellStyle(tabHeaderRow);
			row.createCell(3).setCellValue(new HSSFRichTextString("Language"));
			row.getCell(3).setCellStyle(tabHeaderRow);
		}
		// CELLE DINAMICHE

		int j = 4;
		// Dynamic header columns start at 4 and follow the order of the type's attribute
		// definitions. Each AT_ATT_n definition adds one column per matching ATTn_LABEL. Example:
		// a type defining AT_ATT_1 then AT_ATT_3 gets "ATT1_LABEL" text in column 4 and
		// "ATT3_LABEL" text in column 5.
		for (AttributeTypeAttribute attributeTypeAttribute : attributeType.getAttributeTypeAttributes()) {

			if (attributeTypeAttribute.getCode().equals("AT_ATT_1")) {
				for (Attribute attributeLabel : attributeLabelHelperList) {
					if (attributeLabel.getType().equals("ATT1_LABEL")) {
						row.createCell(j).setCellValue(new HSSFRichTextString(attributeLabel.getDescription()));
						row.getCell(j).setCellStyle(tabHeaderRow);
						j++;
					}
				}
			}

			if (attributeTypeAttribute.getCode().equals("AT_ATT_2")) {
				for (Attribute attributeLabel : attributeLabelHelperList) {
					if (attributeLabel.getType().equals("ATT2_LABEL")) {
						row.createCell(j).setCellValue(new HSSFRichTextString(attributeLabel.getDescription()));
						row.getCell(j).setCellStyle(tabHeaderRow);
						j++;
					}
				}
			}

			if (attributeTypeAttribute.getCode().equals("AT_ATT_3")) {
				for (Attribute attributeLabel : attributeLabelHelperList) {
					if (attributeLabel.getType().equals("ATT3_LABEL")) {
						row.createCell(j).setCellValue(new HSSFRichTextString(attributeLabel.getDescription()));
						row.getCell(j).setCellStyle(tabHeaderRow);
						j++;
					}
				}
			}

			if (attributeTypeAttribute.getCode().equals("AT_ATT_4")) {
				for (Attribute attributeLabel : attributeLabelHelperList) {
					if (attributeLabel.getType().equals("ATT4_LABEL")) {
						row.createCell(j).setCellValue(new HSSFRichTextString(attributeLabel.getDescription()));
						row.getCell(j).setCellStyle(tabHeaderRow);
						j++;
					}
				}
			}

			if (attributeTypeAttribute.getCode().equals("AT_ATT_5")) {
				for (Attribute attributeLabel : attributeLabelHelperList) {
					if (attributeLabel.getType().equals("ATT5_LABEL")) {
						row.createCell(j).setCellValue(new HSSFRichTextString(attributeLabel.getDescription()));
						row.getCell(j).setCellStyle(tabHeaderRow);
						j++;
					}
				}
			}

			if (attributeTypeAttribute.getCode().equals("AT_ATT_6")) {
				for (Attribute attributeLabel : attributeLabelHelperList) {
					if (attributeLabel.getType().equals("ATT6_LABEL")) {
						row.createCell(j).setCellValue(new HSSFRichTextString(attributeLabel.getDescription()));
						row.getCell(j).setCellStyle(tabHeaderRow);
						j++;
					}
				}
			}

			if (attributeTypeAttribute.getCode().equals("AT_ATT_7")) {
				for (Attribute attributeLabel : attributeLabelHelperList) {
					if (attributeLabel.getType().equals("ATT7_LABEL")) {
						row.createCell(j).setCellValue(new HSSFRichTextString(attributeLabel.getDescription()));
						row.getCell(j).setCellStyle(tabHeaderRow);
						j++;
					}
				}
			}

			if (attributeTypeAttribute.getCode().equals("AT_ATT_8")) {
				for (Attribute attributeLabel : attributeLabelHelperList) {
					if (attributeLabel.getType().equals("ATT8_LABEL")) {
						row.createCell(j).setCellValue(new HSSFRichTextString(attributeLabel.getDescription()));
						row.getCell(j).setCellStyle(tabHeaderRow);
						j++;
					}
				}
			}

			if (attributeTypeAttribute.getCode().equals("AT_ATT_9")) {
				for (Attribute attributeLabel : attributeLabelHelperList) {
					if (attributeLabel.getType().equals("ATT9_LABEL")) {
						row.createCell(j).setCellValue(new HSSFRichTextString(attributeLabel.getDescription()));
						row.getCell(j).setCellStyle(tabHeaderRow);
						j++;
					}
				}
			}

			if (attributeTypeAttribute.getCode().equals("AT_ATT_10")) {
				for (Attribute attributeLabel : attributeLabelHelperList) {
					if (attributeLabel.getType().equals("ATT10_LABEL")) {
						row.createCell(j).setCellValue(new HSSFRichTextString(attributeLabel.getDescription()));
						row.getCell(j).setCellStyle(tabHeaderRow);
						j++;
					}
				}
			}

		}
		// One drawing patriarch per sheet holds every cell comment; the single anchor object is
		// repositioned before each comment is created.
		CreationHelper factory = wb.getCreationHelper();
		HSSFPatriarch patriarch = sheet1.createDrawingPatriarch();
		ClientAnchor anchor = factory.createClientAnchor();

		// The helper pass restarts at column 4 and walks the definitions in the same order as the
		// header pass. That way the helper text for the nth dynamic attribute lands on the header
		// cell written for it in the nth dynamic column.
		j = 4;
		for (AttributeTypeAttribute attributeTypeAttribute : attributeType.getAttributeTypeAttributes()) {

			// AT_CODE and AT_DESCR helpers attach to the fixed columns 0 and 1 and do not move j.
			// Only a helper with a non-empty description produces a comment.
			if (attributeTypeAttribute.getCode().equals("AT_CODE")) {
				for (Attribute attributeLabel : attributeLabelHelperList) {
					if (attributeLabel.getType().equals("CODE_HELPER") && StringUtils.isNotEmpty(attributeLabel.getDescription())) {
						// The comment box spans the cell's column plus 7 more and the header row
						// plus 4 more. For column 0 that is columns 0 to 7 and rows 0 to 4.
						anchor.setCol1(row.getCell(0).getColumnIndex());
						anchor.setCol2(row.getCell(0).getColumnIndex() + 7);
						anchor.setRow1(row.getRowNum());
						anchor.setRow2(row.getRowNum() + 4);
						Comment comment = patriarch.createCellComment(anchor);
						RichTextString helper = factory.createRichTextString(attributeLabel.getDescription());
						comment.setString(helper);
						// The comment author is the real user distinguished name from the context.
						comment.setAuthor(userContext.getRealUserDn());
						row.getCell(0).setCellComment(comment);
						row.getCell(0).setCellStyle(tabHelperRow);
					}
				}

			}
			if (attributeTypeAttribute.getCode().equals("AT_DESCR")) {
				for (Attribute attributeLabel : attributeLabelHelperList) {
					if (attributeLabel.getType().equals("DESCR_HELPER") && StringUtils.isNotEmpty(attributeLabel.getDescription())) {
						anchor.setCol1(row.getCell(1).getColumnIndex());
						anchor.setCol2(row.getCell(1).getColumnIndex() + 7);
						anchor.setRow1(row.getRowNum());
						anchor.setRow2(row.getRowNum() + 4);
						Comment comment = patriarch.createCellComment(anchor);
						RichTextString helper = factory.createRichTextString(attributeLabel.getDescription());
						comment.setString(helper);
						comment.setAuthor(userContext.getRealUserDn());
						row.getCell(1).setCellComment(comment);
						row.getCell(1).setCellStyle(tabHelperRow);
					}
				}
			}

			// Same pattern for each dynamic attribute. Example: a helper for the attribute in
			// column 5 gets a box over columns 5 to 12 and rows 0 to 4, and the header cell
			// switches to the helper style.
			if (attributeTypeAttribute.getCode().equals("AT_ATT_1")) {
				for (Attribute attributeLabel : attributeLabelHelperList) {
					if (attributeLabel.getType().equals("ATT1_HELPER") && StringUtils.isNotEmpty(attributeLabel.getDescription())) {
						anchor.setCol1(row.getCell(j).getColumnIndex());
						anchor.setCol2(row.getCell(j).getColumnIndex() + 7);
						anchor.setRow1(row.getRowNum());
						anchor.setRow2(row.getRowNum() + 4);
						Comment comment = patriarch.createCellComment(anchor);
						RichTextString helper = factory.createRichTextString(attributeLabel.getDescription());
						comment.setString(helper);
						comment.setAuthor(userContext.getRealUserDn());
						row.getCell(j).setCellComment(comment);
						row.getCell(j).setCellStyle(tabHelperRow);
						j++;
					}
				}
			}

			if (attributeTypeAttribute.getCode().equals("AT_ATT_2")) {
				for (Attribute attributeLabel : attributeLabelHelperList) {
					if (attributeLabel.getType().equals("ATT2_HELPER") && StringUtils.isNotEmpty(attributeLabel.getDescription())) {
						anchor.setCol1(row.getCell(j).getColumnIndex());
						anchor.setCol2(row.getCell(j).getColumnIndex() + 7);
						anchor.setRow1(row.getRowNum());
						anchor.setRow2(row.getRowNum() + 4);
						Comment comment = patriarch.createCellComment(anchor);
						RichTextString helper = factory.createRichTextString(attributeLabel.getDescription());
						comment.setString(helper);
						comment.setAuthor(userContext.getRealUserDn());
						row.getCell(j).setCellComment(comment);
						row.getCell(j).setCellStyle(tabHelperRow);
						j++;
					}
				}
			}

			if (attributeTypeAttribute.getCode().equals("AT_ATT_3")) {
				for (Attribute attributeLabel : attributeLabelHelperList) {
					if (attributeLabel.getType().equals("ATT3_HELPER") && StringUtils.isNotEmpty(attributeLabel.getDescription())) {
						anchor.setCol1(row.getCell(j).getColumnIndex());
						anchor.setCol2(row.getCell(j).getColumnIndex() + 7);
						anchor.setRow1(row.getRowNum());
						anchor.setRow2(row.getRowNum() + 4);
						Comment comment = patriarch.createCellComment(anchor);
						RichTextString helper = factory.createRichTextString(attributeLabel.getDescription());
						comment.setString(helper);
						comment.setAuthor(userContext.getRealUserDn());
						row.getCell(j).setCellComment(comment);
						row.getCell(j).setCellStyle(tabHelperRow);
						j++;
					}
				}
			}

			if (attributeTypeAttribute.getCode().equals("AT_ATT_4")) {
				for (Attribute attributeLabel : attributeLabelHelperList) {
					if (attributeLabel.getType().equals("ATT4_HELPER") && StringUtils.isNotEmpty(attributeLabel.getDescription())) {
						anchor.setCol1(row.getCell(j).getColumnIndex());
						anchor.setCol2(row.getCell(j).getColumnIndex() + 7);
						anchor.setRow1(row.getRowNum());
						anchor.setRow2(row.getRowNum() + 4);
						Comment comment = patriarch.createCellComment(anchor);
						RichTextString helper = factory.createRichTextString(attributeLabel.getDescription());
						comment.setString(helper);
						comment.setAuthor(userContext.getRealUserDn());
						row.getCell(j).setCellComment(comment);
						row.getCell(j).setCellStyle(tabHelperRow);
						j++;
					}
				}
			}

			if (attributeTypeAttribute.getCode().equals("AT_ATT_5")) {
				for (Attribute attributeLabel : attributeLabelHelperList) {
					if (attributeLabel.getType().equals("ATT5_HELPER") && StringUtils.isNotEmpty(attributeLabel.getDescription())) {
						anchor.setCol1(row.getCell(j).getColumnIndex());
						anchor.setCol2(row.getCell(j).getColumnIndex() + 7);
						anchor.setRow1(row.getRowNum());
						anchor.setRow2(row.getRowNum() + 4);
						Comment comment = patriarch.createCellComment(anchor);
						RichTextString helper = factory.createRichTextString(attributeLabel.getDescription());
						comment.setString(helper);
						comment.setAuthor(userContext.getRealUserDn());
						row.getCell(j).setCellComment(comment);
						row.getCell(j).setCellStyle(tabHelperRow);
						j++;
					}
				}
			}

			if (attributeTypeAttribute.getCode().equals("AT_ATT_6")) {
				for (Attribute attributeLabel : attributeLabelHelperList) {
					if (attributeLabel.getType().equals("ATT6_HELPER") && StringUtils.isNotEmpty(attributeLabel.getDescription())) {
						anchor.setCol1(row.getCell(j).getColumnIndex());
						anchor.setCol2(row.getCell(j).getColumnIndex() + 7);
						anchor.setRow1(row.getRowNum());
						anchor.setRow2(row.getRowNum() + 4);
						Comment comment = patriarch.createCellComment(anchor);
						RichTextString helper = factory.createRichTextString(attributeLabel.getDescription());
						comment.setString(helper);
						comment.setAuthor(userContext.getRealUserDn());
						row.getCell(j).setCellComment(comment);
						row.getCell(j).setCellStyle(tabHelperRow);
						j++;
					}
				}
			}

			if (attributeTypeAttribute.getCode().equals("AT_ATT_7")) {
				for (Attribute attributeLabel : attributeLabelHelperList) {
					if (attributeLabel.getType().equals("ATT7_HELPER") && StringUtils.isNotEmpty(attributeLabel.getDescription())) {
						anchor.setCol1(row.getCell(j).getColumnIndex());
						anchor.setCol2(row.getCell(j).getColumnIndex() + 7);
						anchor.setRow1(row.getRowNum());
						anchor.setRow2(row.getRowNum() + 4);
						Comment comment = patriarch.createCellComment(anchor);
						RichTextString helper = factory.createRichTextString(attributeLabel.getDescription());
						comment.setString(helper);
						comment.setAuthor(userContext.getRealUserDn());
						row.getCell(j).setCellComment(comment);
						j++;
					}
				}
			}

			if (attributeTypeAttribute.getCode().equals("AT_ATT_8")) {
				for (Attribute attributeLabel : attributeLabelHelperList) {
					if (attributeLabel.getType().equals("ATT8_HELPER") && StringUtils.isNotEmpty(attributeLabel.getDescription())) {
						anchor.setCol1(row.getCell(j).getColumnIndex());
						anchor.setCol2(row.getCell(j).getColumnIndex() + 7);
						anchor.setRow1(row.getRowNum());
						anchor.setRow2(row.getRowNum() + 4);
						Comment comment = patriarch.createCellComment(anchor);
						RichTextString helper = factory.createRichTextString(attributeLabel.getDescription());
						comment.setString(helper);
						comment.setAuthor(userContext.getRealUserDn());
						row.getCell(j).setCellComment(comment);
						row.getCell(j).setCellStyle(tabHelperRow);
						j++;
					}
				}
			}

			if (attributeTypeAttribute.getCode().equals("AT_ATT_9")) {
				for (Attribute attributeLabel : attributeLabelHelperList) {
					if (attributeLabel.getType().equals("ATT9_HELPER") && StringUtils.isNotEmpty(attributeLabel.getDescription())) {
						anchor.setCol1(row.getCell(j).getColumnIndex());
						anchor.setCol2(row.getCell(j).getColumnIndex() + 7);
						anchor.setRow1(row.getRowNum());
						anchor.setRow2(row.getRowNum() + 4);
						Comment comment = patriarch.createCellComment(anchor);
						RichTextString helper = factory.createRichTextString(attributeLabel.getDescription());
						comment.setString(helper);
						comment.setAuthor(userContext.getRealUserDn());
						row.getCell(j).setCellComment(comment);
						row.getCell(j).setCellStyle(tabHelperRow);
						j++;
					}
				}
			}

			if (attributeTypeAttribute.getCode().equals("AT_ATT_10")) {
				for (Attribute attributeLabel : attributeLabelHelperList) {
					if (attributeLabel.getType().equals("ATT10_HELPER") && StringUtils.isNotEmpty(attributeLabel.getDescription())) {
						anchor.setCol1(row.getCell(j).getColumnIndex());
						anchor.setCol2(row.getCell(j).getColumnIndex() + 7);
						anchor.setRow1(row.getRowNum());
						anchor.setRow2(row.getRowNum() + 4);
						Comment comment = patriarch.createCellComment(anchor);
						RichTextString helper = factory.createRichTextString(attributeLabel.getDescription());
						comment.setString(helper);
						comment.setAuthor(userContext.getRealUserDn());
						row.getCell(j).setCellComment(comment);
						row.getCell(j).setCellStyle(tabHelperRow);
						j++;
					}
				}
			}
		}
		// One sheet row per attribute, from row 1 downward in the order returned by the search.
		// Columns 0 to 3 hold code, description, organization code and language.
		for (AttributeView attribute : attributeList) {
			i++;
			HSSFRow row2 = sheet1.createRow(i);
			row2.createCell(0).setCellValue(new HSSFRichTextString(attribute.getCode()));
			row2.getCell(0).setCellStyle(lockedStyle);
			row2.createCell(1).setCellValue(new HSSFRichTextString(attribute.getDescription()));
			row2.getCell(1).setCellStyle(tabRow);
			// Organization and language objects are dereferenced directly, so every returned
			// attribute is expected to carry both.
			row2.createCell(2).setCellValue(new HSSFRichTextString(attribute.getOrganization().getCode()));
			row2.getCell(2).setCellStyle(tabRow);
			row2.createCell(3).setCellValue(new HSSFRichTextString(attribute.getLanguage().getLanguage()));
			row2.getCell(3).setCellStyle(tabRow);

			// Per row, j restarts at 4 and every AT_ATT_n definition advances it even when the
			// value is empty. The cell is then simply not created, and later values stay under the
			// right header. Example: a type with AT_ATT_1 and AT_ATT_2 where attribute1 is empty
			// leaves column 4 blank and puts attribute2 in column 5.
			j = 4;
			for (AttributeTypeAttribute attributeTypeAttribute : attributeType.getAttributeTypeAttributes()) {
				if (attributeTypeAttribute.getCode().equals("AT_ATT_1")) {
					if (StringUtils.isNotEmpty(attribute.getAttribute1())) {
						setAttributeCellValue(row2, j, attribute.getAttribute1(), attributeTypeAttribute);
					}
					j++;
				}

				if (attributeTypeAttribute.getCode().equals("AT_ATT_2")) {
					if (StringUtils.isNotEmpty(attribute.getAttribute2())) {
						setAttributeCellValue(row2, j, attribute.getAttribute2(), attributeTypeAttribute);
					}
					j++;
				}

				if (attributeTypeAttribute.getCode().equals("AT_ATT_3")) {
					if (StringUtils.isNotEmpty(attribute.getAttribute3())) {
						setAttributeCellValue(row2, j, attribute.getAttribute3(), attributeTypeAttribute);

					}
					j++;
				}

				if (attributeTypeAttribute.getCode().equals("AT_ATT_4")) {
					if (StringUtils.isNotEmpty(attribute.getAttribute4())) {
						setAttributeCellValue(row2, j, attribute.getAttribute4(), attributeTypeAttribute);

					}
					j++;
				}

				if (attributeTypeAttribute.getCode().equals("AT_ATT_5")) {
					if (StringUtils.isNotEmpty(attribute.getAttribute5())) {
						setAttributeCellValue(row2, j, attribute.getAttribute5(), attributeTypeAttribute);
					}
					j++;
				}

				if (attributeTypeAttribute.getCode().equals("AT_ATT_6")) {
					if (StringUtils.isNotEmpty(attribute.getAttribute6())) {
						setAttributeCellValue(row2, j, attribute.getAttribute6(), attributeTypeAttribute);

					}
					j++;
				}

				if (attributeTypeAttribute.getCode().equals("AT_ATT_7")) {
					if (StringUtils.isNotEmpty(attribute.getAttribute7())) {
						setAttributeCellValue(row2, j, attribute.getAttribute7(), attributeTypeAttribute);
					}
					j++;
				}

				if (attributeTypeAttribute.getCode().equals("AT_ATT_8")) {
					if (StringUtils.isNotEmpty(attribute.getAttribute8())) {
						setAttributeCellValue(row2, j, attribute.getAttribute8(), attributeTypeAttribute);

					}
					j++;
				}

				if (attributeTypeAttribute.getCode().equals("AT_ATT_9")) {
					if (StringUtils.isNotEmpty(attribute.getAttribute9())) {
						setAttributeCellValue(row2, j, attribute.getAttribute9(), attributeTypeAttribute);

					}
					j++;
				}

				if (attributeTypeAttribute.getCode().equals("AT_ATT_10")) {
					if (StringUtils.isNotEmpty(attribute.getAttribute10())) {
						setAttributeCellValue(row2, j, attribute.getAttribute10(), attributeTypeAttribute);
					}
					j++;
				}
			}
		}

		// A final empty row goes right after the last used row; its cells carry only the top
		// border, which closes the table.
		HSSFRow rowF = sheet1.createRow(sheet1.getLastRowNum() + 1);
		// j holds the column count reached by the last loop that ran. After at least one data row
		// that is 4 plus one per AT_ATT_n definition, e.g. 7 for three dynamic attributes, so
		// columns 0 to 6 get the border and auto-sizing.
		int lastColumnNum = j;
		for (int v = 0; v < lastColumnNum; v++) {
			rowF.createCell(v);
			rowF.getCell(v).setCellStyle(endStyle);
		}

		// Auto-sizing runs after all rows exist, since it measures the content currently in each
		// column.
		for (int c = 0; c < lastColumnNum; c++) {
			sheet1.autoSizeColumn((short) c);
		}

		// The workbook is written to the given file and also returned, so the caller can reuse it
		// without reading the file back.
		FileOutputStream fileOut = new FileOutputStream(file);
		wb.write(fileOut);
		fileOut.close();

		return wb;
	}

	/**
	 * Writes one attribute value into column i with a style chosen by the definition's declared
	 * type. Intero is parsed as an integer, Decimale as a decimal scaled down by 100, and any
	 * other type is kept as text. It reads styles from styleMap, so createExcelFile must have
	 * filled the map for the current workbook first.
	 */
	private void setAttributeCellValue(HSSFRow r, int i, String attributeString, AttributeTypeAttribute attributeTypeAttribute) {
		CellStyle cellStyle = null;
		if (attributeTypeAttribute.getTipo().equals(AttributeTypeEnumTipo.Intero.name())) {
			cellStyle = styleMap.get("tabRowInt");
			r.createCell(i).setCellStyle(cellStyle);
			// A value that is not a whole number, e.g. "1.5", throws NumberFormatException, which
			// propagates out of createExcelFile.
			Integer intValue = new Integer(attributeString);
			r.getCell(i).setCellValue(intValue);

		} else if (attributeTypeAttribute.getTipo().equals(AttributeTypeEnumTipo.Decimale.name())) {
			cellStyle = styleMap.get("tabRowBigDecimal");
			r.createCell(i).setCellStyle(cellStyle);
			BigDecimal decimalValue = new BigDecimal(attributeString);
			// The stored string is treated as hundredths: "12345" becomes 123.45 and, with the
			// "#,##0.00" format, is shown as 123.45.
			decimalValue = decimalValue.movePointLeft(2);
			r.getCell(i).setCellValue(decimalValue.doubleValue());
		} else {
			cellStyle = styleMap.get("tabRow");
			r.createCell(i).setCellStyle(cellStyle);
			r.getCell(i).setCellValue(new HSSFRichTextString(attributeString));
		}
	}

	/**
	 * Sets the custom colours of the workbook palette, starting at index 9.
	 * 
	 * @param wb
	 */
	protected static void setHSSFPalette(HSSFWorkbook wb) {
		// Overwrites 23 consecutive custom palette slots starting at index 9, one per RGB triple,
		// so slots 9 to 31 take these colours for every font and fill in this workbook that refers
		// to them.
		HSSFPalette palette = wb.getCustomPalette(); // get palette from HSSFWorkbook object
		int colorIndex = 9;

		byte[] rgb = new byte[] { (byte) 0x20, (byte) 0x74, (byte) 0x5D };
		palette.setColorAtIndex((short) colorIndex++, rgb[0], rgb[1], rgb[2]);
		rgb = new byte[] { (byte) 0x78, (byte) 0xA6, (byte) 0x7E };
		palette.setColorAtIndex((short) colorIndex++, rgb[0], rgb[1], rgb[2]);
		rgb = new byte[] { (byte) 0xEB, (byte) 0xBF, (byte) 0x07 };
		palette.setColorAtIndex((short) colorIndex++, rgb[0], rgb[1], rgb[2]);
		rgb = new byte[] { (byte) 0x9C, (byte) 0xC5, (byte) 0xC8 };
		palette.setColorAtIndex((short) colorIndex++, rgb[0], rgb[1], rgb[2]);
		rgb = new byte[] { (byte) 0xEE, (byte) 0xF1, (byte) 0xDB };
		palette.setColorAtIndex((short) colorIndex++, rgb[0], rgb[1], rgb[2]);
		rgb = new byte[] { (byte) 0xf0, (byte) 0xf2, (byte) 0xdf };
		palette.setColorAtIndex((short) colorIndex++, rgb[0], rgb[1], rgb[2]);
		rgb = new byte[] { (byte) 0xfd, (byte) 0xf7, (byte) 0xd7 };
		palette.setColorAtIndex((short) colorIndex++, rgb[0], rgb[1], rgb[2]);
		rgb = new byte[] { (byte) 0xde, (byte) 0xef, (byte) 0xf0 };
		palette.setColorAtIndex((short) colorIndex++, rgb[0], rgb[1], rgb[2]);
		rgb = new byte[] { (byte) 0xff, (byte) 0xff, (byte) 0xff };
		palette.setColorAtIndex((short) colorIndex++, rgb[0], rgb[1], rgb[2]);
		rgb = new byte[] { (byte) 0xff, (byte) 0xe0, (byte) 0xc1 };
		palette.setColorAtIndex((short) colorIndex++, rgb[0], rgb[1], rgb[2]);
		rgb = new byte[] { (byte) 0xd1, (byte) 0xe9, (byte) 0xed };
		palette.setColorAtIndex((short) colorIndex++, rgb[0], rgb[1], rgb[2]);
		rgb = new byte[] { (byte) 0xed, (byte) 0xf7, (byte) 0xf8 };
		palette.setColorAtIndex((short) colorIndex++, rgb[0], rgb[1], rgb[2]);
		rgb = new byte[] { (byte) 0xe5, (byte) 0xe5, (byte) 0xe5 };
		palette.setColorAtIndex((short) colorIndex++, rgb[0], rgb[1], rgb[2]);
		rgb = new byte[] { (byte) 0xe9, (byte) 0xec, (byte) 0xce };
		palette.setColorAtIndex((short) colorIndex++, rgb[0], rgb[1], rgb[2]);
		rgb = new byte[] { (byte) 0x95, (byte) 0xbc, (byte) 0x99 };
		palette.setColorAtIndex((short) colorIndex++, rgb[0], rgb[1], rgb[2]);
		rgb = new byte[] { (byte) 0xb4, (byte) 0xb4, (byte) 0xb4 };
		palette.setColorAtIndex((short) colorIndex++, rgb[0], rgb[1], rgb[2]);
		rgb = new byte[] { (byte) 0xe5, (byte) 0xf2, (byte) 0xf4 };
		palette.setColorAtIndex((short) colorIndex++, rgb[0], rgb[1], rgb[2]);
		rgb = new byte[] { (byte) 0xff, (byte) 0xe0, (byte) 0xc1 };
		palette.setColorAtIndex((short) colorIndex++, rgb[0], rgb[1], rgb[2]);
		rgb = new byte[] { (byte) 0xe9, (byte) 0xec, (byte) 0xce };
		palette.setColorAtIndex((short) colorIndex++, rgb[0], rgb[1], rgb[2]);
		rgb = new byte[] { (byte) 0xf1, (byte) 0xf4, (byte) 0xf0 };
		palette.setColorAtIndex((short) colorIndex++, rgb[0], rgb[1], rgb[2]);
		rgb = new byte[] { (byte) 0xff, (byte) 0x66, (byte) 0x00 };
		palette.setColorAtIndex((short) colorIndex++, rgb[0], rgb[1], rgb[2]);
		rgb = new byte[] { (byte) 0x64, (byte) 0xc8, (byte) 0x69 };
		palette.setColorAtIndex((short) colorIndex++, rgb[0], rgb[1], rgb[2]);
		rgb = new byte[] { (byte) 0xfe, (byte) 0xfb, (byte) 0xfb };
		palette.setColorAtIndex((short) colorIndex++, rgb[0], rgb[1], rgb[2]);

	}

	/**
	 * Returns true only when Integer.parseInt accepts the string. Every exception is caught, so
	 * null, empty, decimal or out-of-range input all return false.
	 */
	public static boolean isInt(String num) {
		try {
			Integer.parseInt(num);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns true only when Double.parseDouble accepts the string. The broad catch also turns
	 * null, which makes parseDouble throw NullPointerException, into false.
	 */
	public static boolean isDouble(String num) {
		try {
			Double.parseDouble(num);
			return true;
		} catch (Exception e1) {
			return false;
		}
	}

	/**
	 * Creates the cell at column j and fills it according to the attribute type, then returns the
	 * same row. Type names are distinct enum names, so at most one of the branches runs; an
	 * unknown type leaves an empty, unstyled cell. It depends on styleMap having been filled by
	 * createExcelFile for the same workbook.
	 */
	private HSSFRow setRightCellStyle(HSSFRow row, int j, AttributeTypeAttribute ata, String attributeValue, UserContext userContext, HSSFSheet sheet) throws ValidationException {
		row.createCell(j);

		if (ata.getTipo().equals(AttributeTypeEnumTipo.Data.name())) {

			row.getCell(j).setCellStyle(styleMap.get("tabRowDate"));
			// A no-argument SimpleDateFormat uses the default locale's short date-time pattern,
			// not the "format.date" pattern used for display. A value that fails to parse is only
			// logged, and the cell keeps the date style with no value.
			SimpleDateFormat sdf = new SimpleDateFormat();
			try {
				Date date = sdf.parse(attributeValue);
				row.getCell(j).setCellValue(date);
			} catch (ParseException e) {
				log.error("Errore durante il parsing della stringa: " + attributeValue + " al formato DATE.", e);
			}
		}

		// Unlike setAttributeCellValue, this branch stores the parsed value as is, with no
		// division by 100.
		if (ata.getTipo().equals(AttributeTypeEnumTipo.Decimale.name())) {
			row.getCell(j).setCellStyle(styleMap.get("tabRowBigDecimal"));
			row.getCell(j).setCellType(Cell.CELL_TYPE_NUMERIC);
			Double doubleValue = Double.valueOf(attributeValue);
			row.getCell(j).setCellValue(doubleValue);
		}

		if (ata.getTipo().equals(AttributeTypeEnumTipo.Intero.name())) {
			row.getCell(j).setCellStyle(styleMap.get("tabRowInt"));
			row.getCell(j).setCellType(Cell.CELL_TYPE_NUMERIC);
			Integer intValue = Integer.valueOf(attributeValue);
			row.getCell(j).setCellValue(intValue);
		}

		if (ata.getTipo().equals(AttributeTypeEnumTipo.Vero_Falso.name())) {
			row.getCell(j).setCellStyle(styleMap.get("tabRow"));
			row.getCell(j).setCellValue(new HSSFRichTextString(attributeValue));
		}

		if (ata.getTipo().equals(AttributeTypeEnumTipo.Altro_Attribute.name())) {

			// Codes of the referenced attribute type are read for the default organization and
			// language, and they become the only values the cell accepts.
			List<AttributeView> attributeAltroAttributeList = sysAttributeHandler.getAttributeList(ata.getTipoAttribute(), Organization.DEFAULT, Language.DEFAULT, userContext);

			// Restrict the cell to the codes of the referenced attribute type
			CellRangeAddressList regions = new CellRangeAddressList(row.getRowNum(), row.getRowNum(), j, j);
			String[] explicitListValues = new String[attributeAltroAttributeList.size()];
			int y = 0;
			for (AttributeView attributeView : attributeAltroAttributeList) {
				explicitListValues[y] = attributeView.getCode();
				y++;
			}

			// An explicit list constraint shows the codes as a drop-down in Excel and rejects
			// other typed values.
			DVConstraint constraint = DVConstraint.createExplicitListConstraint(explicitListValues);

			HSSFDataValidation dataValidation = new HSSFDataValidation(regions, constraint);
			sheet.addValidationData(dataValidation);
			// The current value is written after the validation is added; Excel checks the list
			// only when a user edits the cell.
			row.getCell(j).setCellStyle(styleMap.get("tabRow"));
			row.getCell(j).setCellValue(new HSSFRichTextString(attributeValue));
		}

		if (ata.getTipo().equals(AttributeTypeEnumTipo.Testo.name())) {
			row.getCell(j).setCellStyle(styleMap.get("tabRow"));
			row.getCell(j).setCellValue(new HSSFRichTextString(attributeValue));
		}
		return row;
	}

	/**
	 * Exposes the injected handler, for example for tests.
	 */
	public SysAttributeHandler getSysAttributeHandler() {
		return sysAttributeHandler;
	}

	/**
	 * Alternative to field injection; it must be set before createExcelFile or setRightCellStyle
	 * run, since both call the handler.
	 */
	public void setSysAttributeHandler(SysAttributeHandler sysAttributeHandler) {
		this.sysAttributeHandler = sysAttributeHandler;
	}

	public Map<String, CellStyle> getStyleMap() {
		return styleMap;
	}

	/**
	 * Replacing the map affects the style lookups in setAttributeCellValue and setRightCellStyle
	 * until the next createExcelFile call refills it.
	 */
	public void setStyleMap(Map<String, CellStyle> styleMap) {
		this.styleMap = styleMap;
	}
}
