package it.norvitra.framework.web.util;

import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Attribute;
import it.norvitra.framework.core.model.ConfigMetadata;
import it.norvitra.framework.core.model.Language;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.search.ConfigMetadataSearch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;

/**
 * Fills a copy of the bundled xls template with one row per config metadata. styleMap is instance
 * state, rebuilt for each workbook that is exported.
 */
public class SysConfigMetadataExcelUtil {

	private Log					log					= LogFactory.getLog(SysConfigMetadataExcelUtil.class);

	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager	frameworkCoreManager;

	// Cell styles
	private Map<String, CellStyle>	styleMap			= new HashMap<String, CellStyle>();

	// Date styles
	private SimpleDateFormat		sdf					= new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	/**
	 * Metodo richiamato per creare, valorizzare ed esportare in un file xls la
	 * lista di tutti configMetadata presenti sul db. Se il processo di creazione
	 * del file ha avuto problemi, viene lanciata un'eccezione.
	 * 
	 * @return Il file excel
	 * @throws Exception
	 */
	public File createSysConfigMetadataExcelFile() throws Exception {
		File excelFile = null;
		boolean completed = false;

		try {
			// instantiate a poi file with standard xls extension into system
			// temp directory
			excelFile = File.createTempFile("SysConfigList", ".xls");

			// read the xls model file from resource directory and copy into the
			// temp file
			log.info("Coping excel model file SysConfigList_MOD.xls");
			// The template is copied into the temp file first, so the export keeps the template's
			// sheets and header row and only appends data rows.
			InputStream xlsModInputStream = this.getClass().getResourceAsStream("/SysConfigList_MOD.xls");
			byte[] byteArray;
			try {
				byteArray = IOUtils.toByteArray(xlsModInputStream);
			} finally {
				IOUtils.closeQuietly(xlsModInputStream);
			}
			FileUtils.writeByteArrayToFile(excelFile, byteArray);

			// Create the workbook model
			InputStream xlsInputStream = new FileInputStream(excelFile);
			// HSSFWorkbook reads the whole stream into memory. That is why the same file can be
			// overwritten at the end.
			HSSFWorkbook wb = new HSSFWorkbook(xlsInputStream);

			// Create style for the excel work sheet
			populateCellStylesMap(wb);

			// Per ora mi prendo tutte le configurazioni
			ConfigMetadataSearch search = new ConfigMetadataSearch();
			search.setPage(-1);
			search.setOrder(1);

			// retrive configMetada full list
			List<ConfigMetadata> configMetadataList = null;
			try {
				configMetadataList = frameworkCoreManager.configMetadataGetList(search);
			} catch (Exception e) {
				// A plain Exception is not caught by the IOException handler below, so this
				// message, with the search values, reaches the caller as is.
				throw new Exception("An error occurred retrieving the list of all sysConfigMetadata from db by search values: " + search.toString(), e);
			}

			// With a null or empty list the template copy is still written and returned, holding
			// only the header.
			if (configMetadataList != null && configMetadataList.size() > 0) {
				log.info("Retrieving all config metadata from database: ");

				// Complete configMetada creating an excel row for every single
				// config metadata
				completeConfigMetadataSheet(wb, configMetadataList);
			} else {
				log.info("No configs were found on database by search values: " + search.toString());
			}

			// Write the output to a file
			FileOutputStream fileOut = new FileOutputStream(excelFile);
			// This overwrites the copied template in place with the filled workbook.
			wb.write(fileOut);
			fileOut.close();
			completed = true;
		} catch (IOException e) {
			// Only I/O failures are rewrapped here. Any other exception propagates unchanged.
			throw new IOException("An error occurred creating an excel file of all sysConfig metadata", e);
		} finally {
			if (!completed && excelFile != null) {
				excelFile.delete();
			}
		}

		// On success the temp file is not deleted here, so the caller owns it.
		return excelFile;
	}

	/**
	 * Create an excel row for every config metadata present on db and complete
	 * all its attributes
	 * 
	 * @param wb
	 *            Il model dell'excel
	 * @param configMetadataList
	 *            la lista dei metadata presenti sul db
	 * @throws Exception
	 */
	private void completeConfigMetadataSheet(HSSFWorkbook wb, List<ConfigMetadata> configMetadataList) throws Exception {
		// Row 0 is left to the template header. The n-th metadata goes to row n, so the third
		// lands in row 3.
		int i = 1;
		// This becomes 16 once any row is written, so autosizing covers columns 0 to 16.
		int lastColumnNum = 0;
		// The name must match the sheet in the template. POI returns null for an unknown sheet
		// name.
		HSSFSheet sheet = wb.getSheet("SysConfig List");
		for (ConfigMetadata cm : configMetadataList) {
			// create the row
			HSSFRow row = sheet.createRow(i);

			// When kind is null or empty, no cell is created and column 0 stays blank.
			if (StringUtils.isNotEmpty(cm.getKind())) {
				// set value for sysconfig type (filter)
				String kind = getAttributeDescriptionByCodeAndType(cm.getKind().trim(), "FR005_KindConfigMetadata");
				row.createCell(0).setCellValue(new HSSFRichTextString(kind));
				row.getCell(0).setCellStyle(styleMap.get("TEXT_STYLE"));
			}

			// set value for sysconfig domain
			String domainName = getAttributeDescriptionByCodeAndType(cm.getApplication().trim(), "FR001_ConfigApplicationList");
			row.createCell(1).setCellValue(new HSSFRichTextString(domainName));
			row.getCell(1).setCellStyle(styleMap.get("TEXT_STYLE"));

			// set value for sysconfig code
			row.createCell(2).setCellValue(new HSSFRichTextString(cm.getCode()));
			row.getCell(2).setCellStyle(styleMap.get("TEXT_STYLE"));

			// set value for sysconfig release
			row.createCell(3).setCellValue(new HSSFRichTextString(cm.getFromVersion()));
			row.getCell(3).setCellStyle(styleMap.get("TEXT_STYLE"));

			// set value for sysconfig description
			row.createCell(4).setCellValue(new HSSFRichTextString(cm.getHelper()));
			row.getCell(4).setCellStyle(styleMap.get("TEXT_STYLE"));

			// set value for sysconfig default value
			row.createCell(5).setCellValue(new HSSFRichTextString(cm.getDefaultValue()));
			row.getCell(5).setCellStyle(styleMap.get("TEXT_STYLE"));

			// set value for sysconfig type
			row.createCell(6).setCellValue(new HSSFRichTextString(cm.getType()));
			row.getCell(6).setCellStyle(styleMap.get("TEXT_STYLE"));

			// set value for sysconfig application
			row.createCell(7).setCellValue(new HSSFRichTextString(cm.getApplication()));
			row.getCell(7).setCellStyle(styleMap.get("TEXT_STYLE"));

			// set value for sysconfig section
			row.createCell(8).setCellValue(new HSSFRichTextString(cm.getSection()));
			row.getCell(8).setCellStyle(styleMap.get("TEXT_STYLE"));

			// set value for sysconfig fieldset
			row.createCell(9).setCellValue(new HSSFRichTextString(cm.getFieldset()));
			row.getCell(9).setCellStyle(styleMap.get("TEXT_STYLE"));

			// set value for is multiple
			row.createCell(10).setCellValue(convertBooleanTo01(cm.isMultipleYN()));
			row.getCell(10).setCellStyle(styleMap.get("NUMERIC_STYLE"));

			// set value for is map
			row.createCell(11).setCellValue(convertBooleanTo01(cm.isMapYN()));
			row.getCell(11).setCellStyle(styleMap.get("NUMERIC_STYLE"));

			// set value for is company
			row.createCell(12).setCellValue(convertBooleanTo01(cm.isCompanyYN()));
			row.getCell(12).setCellStyle(styleMap.get("NUMERIC_STYLE"));

			// set value for is cluster
			row.createCell(13).setCellValue(convertBooleanTo01(cm.isClusterYN()));
			row.getCell(13).setCellStyle(styleMap.get("NUMERIC_STYLE"));

			// set value for is system
			row.createCell(14).setCellValue(convertBooleanTo01(cm.isSystemYN()));
			row.getCell(14).setCellStyle(styleMap.get("NUMERIC_STYLE"));

			// set value for is mandatory
			row.createCell(15).setCellValue(convertBooleanTo01(cm.isMandatoryYN()));
			row.getCell(15).setCellStyle(styleMap.get("NUMERIC_STYLE"));

			// set value for is configurable
			row.createCell(16).setCellValue(convertBooleanTo01(cm.isConfigurableValuesYN()));
			row.getCell(16).setCellStyle(styleMap.get("NUMERIC_STYLE"));

			i++;
			lastColumnNum = 16;
		}

		// Align column width to the content
		for (int c = 0; c <= lastColumnNum; c++) {
			// This runs after all rows exist, so widths reflect the full content.
			sheet.autoSizeColumn(c);
		}
	}

	/**
	 * A POI cell style belongs to the workbook that created it, so the map entries are replaced
	 * for every new workbook.
	 */
	private void populateCellStylesMap(HSSFWorkbook wb) {
		// Create style for the excel work sheet
		HSSFCellStyle textStyle = wb.createCellStyle();
		textStyle.setWrapText(true);
		styleMap.put("TEXT_STYLE", textStyle);

		HSSFCellStyle numericStyle = wb.createCellStyle();
		numericStyle.setAlignment(CellStyle.ALIGN_RIGHT);
		styleMap.put("NUMERIC_STYLE", numericStyle);
	}

	private int convertBooleanTo01(boolean boolValue) {
		if (boolValue) {
			return 1;
		}
		return 0;
	}

	/**
	 * The lookup uses the default organization and language. If the attribute is not found, the
	 * code itself is returned, e.g. an unknown kind is exported as its code.
	 */
	private String getAttributeDescriptionByCodeAndType(String code, String type) throws DAOFinderException {
		String description = "";
		String organization = Organization.DEFAULT.getCode();
		String language = Language.DEFAULT.getLanguage();
		try {
			Attribute attribute = frameworkCoreManager.attributeGetByTypeCodeOrganizationAndLanguage(type, code, organization, language);
			description = attribute.getDescription();
		} catch (DAOFinderException e) {
			// no description found for the code: just propagate the code value
			// itself
			log.warn("Error on export sysconfig, attribute description not found", e);
			// Only DAOFinderException falls back to the code. Other failures propagate and abort
			// the export.
			description = code;
		}
		return description;
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public Map<String, CellStyle> getStyleMap() {
		return styleMap;
	}

	public void setStyleMap(Map<String, CellStyle> styleMap) {
		this.styleMap = styleMap;
	}

	public SimpleDateFormat getSdf() {
		return sdf;
	}

	public void setSdf(SimpleDateFormat sdf) {
		this.sdf = sdf;
	}

}
