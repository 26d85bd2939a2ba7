/*
 * Builds a downloadable Excel (.xls) report of attribute types and their stored values by copying
 * a bundled template into a temp file, filling three named sheets through Apache POI and writing
 * the workbook back over that same file. The public create method drives everything: it registers
 * the cell styles, loads every Normal-category attribute type through the framework core manager,
 * writes one row per type on the list sheet, then splits types by their STD/CST genre into two
 * value sheets. The style map and date format are instance state shared by every row writer. The
 * styles belong to the workbook being built, so they must be registered before any cell is
 * written.
 */
package it.norvitra.framework.web.util;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Attribute;
import it.norvitra.framework.core.model.AttributeType;
import it.norvitra.framework.core.model.AttributeTypeAttribute;
import it.norvitra.framework.core.model.Language;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.enumeration.AttributeTypeCategoriaEnum;
import it.norvitra.framework.core.model.enumeration.AttributeTypeEnumTipo;
import it.norvitra.framework.core.search.AttributeSearch;
import it.norvitra.framework.core.search.AttributeTypeSearch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;

public class SysAttributeTypeAndValuesExcelUtil
{
	/**
	 * Log used only for progress messages during the export.
	 */
	private Log							log					= LogFactory.getLog(SysAttributeTypeAndValuesExcelUtil.class);
	/**
	 * Injected by resource name; every database read in this class goes through it, so it must be
	 * set before the create method runs.
	 */
	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager		frameworkCoreManager;
	/**
	 * Holds the styles of the workbook currently being built, keyed by the two constants below;
	 * each export overwrites both entries with styles created on its own workbook.
	 */
	private Map<String, CellStyle>		styleMap			= new HashMap<String, CellStyle>();
	/**
	 * Formats attribute delete dates as text, for example day, month, year, then a 24-hour time
	 * with seconds.
	 */
	private SimpleDateFormat			sdf					= new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	private static final String			TEXT_STYLE			= "TEXT_STYLE";
	private static final String			NUMERIC_STYLE		= "NUMERIC_STYLE";

	/**
	 * Builds the export from a copy of the bundled template and returns the temp file. On success
	 * the file is not deleted here, so whoever calls this is responsible for removing it; on failure
	 * it is deleted. Only IOExceptions are wrapped; other exceptions reach the caller unchanged.
	 */
	public File createSysAttributeTypeAndValuesExcelFile() throws Exception
	{
		// Declared outside the try so both catch blocks can delete the partly written file.
		File excelFile = null;
		
		try
		{
			excelFile = File.createTempFile("SysAttributeTypeAndValuesList",".xls");
			
			log.info("Coping excel model file SysAttributeTypeAndValues_MOD.xls");
			// The template is read fully into memory and its stream is closed before the copy is
			// written, so the workbook below opens the temp copy and not the classpath resource.
			InputStream xlsModInputStream = getClass().getResourceAsStream("/SysAttributeTypeAndValues_MOD.xls");
			byte[] byteArray;
			try
			{
				byteArray = IOUtils.toByteArray(xlsModInputStream);
			}
			finally
			{
				IOUtils.closeQuietly(xlsModInputStream);
			}
			FileUtils.writeByteArrayToFile(excelFile, byteArray);
			
			// apache poi workbook
			InputStream xlsInputStream = new FileInputStream(excelFile);
			// The workbook is loaded from the temp copy, so all three sheets looked up later by
			// name must already exist in the template.
			HSSFWorkbook wb = new HSSFWorkbook(xlsInputStream);
			// Styles must be created on this workbook before any sheet is filled, because every
			// cell writer reads them from the shared map.
			populateCellStylesMap(wb);
			
			AttributeTypeSearch attributeTypeSearch = new AttributeTypeSearch();
			attributeTypeSearch.setPage(-1);
			attributeTypeSearch.setCategoria(AttributeTypeCategoriaEnum.Normal);
			List<AttributeType> attributeTypeList = null;
			try
			{
				attributeTypeList = frameworkCoreManager.attributeTypeGetList(attributeTypeSearch);
			}
			catch (Exception e1)
			{
				// Wraps the lookup failure with the search values in the message; being a plain
				// Exception, it reaches the second catch and is rethrown unchanged after the file
				// is deleted.
				throw new Exception("An error occurred retrieving the list of all sysAttributeType from db by search values: " + attributeTypeSearch.toString(), e1);
			}
			
			// With no types found the sheets stay as in the template, but the file is still
			// written and returned.
			if ( attributeTypeList != null && attributeTypeList.size() > 0 )
			{
				// Complete the available sys attribute type list sheet
				log.info("Retrieving all attribute type from database: ");
				// The list sheet gets every retrieved type, whatever its genre.
				completeAttributeTypeSheet(wb, attributeTypeList);
				
				// Split the attribute types into standard and custom ones
				List<AttributeType> standardATList = new ArrayList<AttributeType>();
				List<AttributeType> customATList = new ArrayList<AttributeType>();
				for( AttributeType attributeType : attributeTypeList )
				{
					// Types whose genre is empty or neither "STD" nor "CST" appear on the list
					// sheet but on neither value sheet.
					if ( StringUtils.isNotEmpty(attributeType.getGenere()) && "STD".equals(attributeType.getGenere()) )
					{
						standardATList.add(attributeType);
					}
					else if ( StringUtils.isNotEmpty(attributeType.getGenere()) && "CST".equals(attributeType.getGenere()) )
					{
						customATList.add(attributeType);
					}
				}
				// Complete the standard SysAttributeTypes Values sheet
				HSSFSheet standardValuesSheet = wb.getSheet("Standard SysAttributes Values");
				completeAttributeValuesSheet(standardValuesSheet, standardATList);
				
				// Complete the custom SysAttributeTypes Values sheet
				HSSFSheet customValuesSheet = wb.getSheet("Custom SysAttributes Values");
				completeAttributeValuesSheet(customValuesSheet, customATList);
			}
			else
			{
				log.info("No attributes were found on database by search values: " + attributeTypeSearch.toString());
			}
			
			// Overwrites the template copy in place with the filled workbook.
			FileOutputStream fileOut = new FileOutputStream(excelFile);
			wb.write(fileOut);
			fileOut.close();
			return excelFile;
		}
		catch( IOException e )
		{
			FileUtils.deleteQuietly(excelFile);
			// Only I/O failures are wrapped; the temp file is removed first so no half-written
			// export is left behind.
			throw new IOException("An error occurred creating an excel file of all sysAttribute types and values", e);
		}
		catch( Exception e )
		{
			FileUtils.deleteQuietly(excelFile);
			throw e;
		}
	}

	/**
	 * Writes one row per attribute type from row 1 down, leaving row 0 for the template header.
	 * Columns 0 to 15 are fixed; each extra attribute then adds nine columns starting at 16, and
	 * the widest row sets how many columns are auto-sized.
	 */
	private void completeAttributeTypeSheet(HSSFWorkbook wb, List<AttributeType> attributeTypeList) throws Exception
	{
		int i = 1;
		int lastColumnNum = 0;
		// Complete the available sys attribute type list sheet
		HSSFSheet listSheet = wb.getSheet("SysAttributes List");
		
		for (AttributeType at : attributeTypeList)
		{
			List<AttributeTypeAttribute> ataList = at.getAttributeTypeAttributes();
			// The AT_CODE entry describes the code column itself; when missing, its type,
			// precision, search, autogen and bean-name cells fall back to empty or N.
			AttributeTypeAttribute ataCode = getAtaCodeFromList(ataList);
			HSSFRow row = listSheet.createRow(i);

			row.createCell(0).setCellValue(new HSSFRichTextString(at.getTipo()));
			row.getCell(0).setCellStyle( styleMap.get(TEXT_STYLE));

			row.createCell(1).setCellValue(new HSSFRichTextString(at.getGenere()));
			row.getCell(1).setCellStyle( styleMap.get(TEXT_STYLE));

			String ataCodeType = "";
			Integer precisionInt = null;
			// Boolean objects are unboxed below, so their defaults must stay non-null.
			Boolean ricercaYN = false;
			Boolean autoGenYN = false;
			String beanName = "";
			
			if( ataCode != null )
			{
				ataCodeType = ataCode.getTipo();
				precisionInt = ataCode.getPrecisionInt();
				ricercaYN = ataCode.isRicercaYN();
				autoGenYN = ataCode.isAutogeneratoYN();
				beanName = ataCode.getAutogenBeanName();
			}
			
			row.createCell(2).setCellValue(new HSSFRichTextString(ataCodeType));
			row.getCell(2).setCellStyle( styleMap.get(TEXT_STYLE));
			
			if (precisionInt != null)
			{
				// Precision is written as a number without a style; the cell is skipped entirely
				// when null.
				row.createCell(3).setCellValue(( precisionInt ));
				row.getCell(3).setCellType(HSSFCell.CELL_TYPE_NUMERIC);
			}

			row.createCell(4).setCellValue(new HSSFRichTextString(at.getTipo_descrizione()));
			row.getCell(4).setCellStyle( styleMap.get(TEXT_STYLE));

			row.createCell(5).setCellValue(new HSSFRichTextString(at.getFromVersion()));
			row.getCell(5).setCellStyle( styleMap.get(TEXT_STYLE));

			if (at.getUsatoDa() != null )
			{
				row.createCell(6).setCellValue(new HSSFRichTextString(at.getUsatoDa()));
				row.getCell(6).setCellStyle( styleMap.get(TEXT_STYLE));
			}
			
			row.createCell(7).setCellValue(new HSSFRichTextString(convertBooleanToYN(at.isMultisocietaYN())));
			row.getCell(7).setCellStyle( styleMap.get(TEXT_STYLE));
			
			row.createCell(8).setCellValue(new HSSFRichTextString(convertBooleanToYN(at.isOrdinabileYN())));
			row.getCell(8).setCellStyle( styleMap.get(TEXT_STYLE));
			
			row.createCell(9).setCellValue(new HSSFRichTextString(convertBooleanToYN(at.isCachebleYN())));
			row.getCell(9).setCellStyle( styleMap.get(TEXT_STYLE));
			
			row.createCell(10).setCellValue(new HSSFRichTextString(convertBooleanToYN(at.isMultilinguaYN())));
			row.getCell(10).setCellStyle( styleMap.get(TEXT_STYLE));
			
			if (at.getLinguaDefault() != null )
			{
				row.createCell(11).setCellValue(new HSSFRichTextString(at.getLinguaDefault()));
				row.getCell(11).setCellStyle( styleMap.get(TEXT_STYLE));
			}
			
			row.createCell(12).setCellValue(new HSSFRichTextString(convertBooleanToYN(ricercaYN.booleanValue())));
			row.getCell(12).setCellStyle( styleMap.get(TEXT_STYLE));
			
			row.createCell(13).setCellValue(new HSSFRichTextString(convertBooleanToYN(autoGenYN.booleanValue())));
			row.getCell(13).setCellStyle( styleMap.get(TEXT_STYLE));
			
			if( ataCode != null && ataCode.getAutogenBeanName() != null )
			{
				row.createCell(14).setCellValue(new HSSFRichTextString(beanName));
				row.getCell(14).setCellStyle( styleMap.get(TEXT_STYLE));
			}
			
			// Y when any entry other than AT_CODE and AT_DESCR is mandatory.
			row.createCell(15).setCellValue(new HSSFRichTextString(checkIfAtLeastOneAttrMandatory(ataList)));
			row.getCell(15).setCellStyle( styleMap.get(TEXT_STYLE));
			
			int j = 16;
			List<Attribute> attributeList = null;
			// Types with at most two entries, such as only AT_CODE and AT_DESCR, get no extra
			// columns, and j stays 16.
			if (ataList.size() > 2)
			{
				// Load the label/helper attributes of the current AttributeType
				AttributeSearch attributeSearch = new AttributeSearch();
				attributeSearch.setCode(at.getTipo());
				if (at.isMultilinguaYN())
				{
					// Labels for multilingual types are read in English, others in the default
					// language.
					attributeSearch.setLanguage("en");
				}
				else
					attributeSearch.setLanguage(Language.DEFAULT.getLanguage());
				attributeSearch.setOrganization(Organization.DEFAULT.getCode());
				attributeSearch.setPage(-1);
				attributeList = frameworkCoreManager.attributeGetList(attributeSearch, at);

				for (AttributeTypeAttribute ataAttr : ataList)
				{
					// Entries are taken in list order and the scan stops at the first AT_CODE, so
					// entries after it are never written. Two extra entries before AT_CODE move j
					// from 16 to 34.
					if (!"AT_CODE".equals(ataAttr.getCode()))
						j = completeAttributeTypeAttributeCells(ataAttr, j, row, at, attributeList);
					else
						break;
				}
			}
			i++;
			// Tracks the widest row so every populated column gets sized, not just the last row's.
			lastColumnNum = Math.max(lastColumnNum, j);
		}
		
		// Inclusive bound, so one column past the last written index is also sized.
		for (int c = 0; c <= lastColumnNum; c++)
			listSheet.autoSizeColumn(c);
	}

	/**
	 * Fills one value sheet: for each type, its attributes in the default organization are grouped
	 * by code, and each code becomes one row starting at row 1. Groups keep the order the query
	 * returned, which is sorted by its second column.
	 */
	private void completeAttributeValuesSheet(HSSFSheet sheet, List<AttributeType> attributeTypeList) throws Exception
	{
		int rownum = 1;
		int lastColumnNum = 0;
		for( AttributeType at : attributeTypeList )
		{
			// Search all attributes belonging to an attribute type
			AttributeSearch attributeSearch = new AttributeSearch();
			attributeSearch.setType(at.getTipo());
			attributeSearch.setOrganization(Organization.DEFAULT.getCode());
			attributeSearch.setOrderBy(new int[]{2});
			attributeSearch.setPage(-1);
			List<Attribute> attributeList = frameworkCoreManager.attributeGetList(attributeSearch, at);
			Map<String, List<Attribute>> sameCodeAttrMap = populateSameAttributeCodeMap(attributeList);

			// foreach attribute create a row and a cell for each value (different languages)
			for( String code : sameCodeAttrMap.keySet() )
			{
				List<Attribute> sameCodeAttrList = sameCodeAttrMap.get(code);
				HSSFRow row = sheet.createRow(rownum);
				
				// The map depends only on the current type; it tells which of ATT1 to ATT10 are
				// defined and how to format them.
				Map<Integer, AttributeTypeAttribute> extraAttributeMap = populateAttrTypeAttrByPositionMap(at);
				// The returned column index is the same for every row, so keeping the last one is
				// enough to size the columns.
				lastColumnNum = createSingleRowByCode(sameCodeAttrList, row, extraAttributeMap);
				rownum++;
			}
		}
		for ( int c = 0; c <= lastColumnNum; c++ ){
			sheet.autoSizeColumn(c);
		}
	}

	/**
	 * Creates a wrapping text style and a right-aligned numeric style on the given workbook,
	 * replacing any styles from an earlier export in the map.
	 */
	private void populateCellStylesMap(HSSFWorkbook wb)
	{
		// Create a cell row style
		HSSFCellStyle textStyle = wb.createCellStyle();
		textStyle.setWrapText(true);
		styleMap.put(TEXT_STYLE, textStyle);
		
		HSSFCellStyle numericStyle = wb.createCellStyle();
		numericStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
		styleMap.put(NUMERIC_STYLE, numericStyle);
	}
	
	/**
	 * Names which field of an attribute is joined across languages: DESCR for descriptions, ATT1
	 * to ATT10 for the numbered attribute values.
	 */
	public enum AttributeMultiLanguageField
	{
		DESCR, ATT1, ATT2, ATT3, ATT4, ATT5, ATT6, ATT7, ATT8, ATT9, ATT10;

		/**
		 * Maps 1 to 10 to ATT1 to ATT10 and 12 to DESCR; any other number, 11 included, yields
		 * null, which matches no branch in the multilingual join.
		 */
		public static AttributeMultiLanguageField getNameByCode(int code)
		{
			switch (code)
			{
				case 1:
					return ATT1;
				case 2:
					return ATT2;
				case 3:
					return ATT3;
				case 4:
					return ATT4;
				case 5:
					return ATT5;
				case 6:
					return ATT6;
				case 7:
					return ATT7;
				case 8:
					return ATT8;
				case 9:
					return ATT9;
				case 10:
					return ATT10;
				case 12:
					return DESCR;
				default:
					return null;
			}
		}
	}
	
	/**
	 * Returns the first entry whose code is AT_CODE, or null when there is none.
	 */
	private AttributeTypeAttribute getAtaCodeFromList(List<AttributeTypeAttribute> ataList)
	{
		for (AttributeTypeAttribute ata : ataList)
		{
			if ("AT_CODE".equals(ata.getCode()))
				return ata;
		}
		return null;
	}
	
	private String convertBooleanToYN(boolean boolValue)
	{
		if (boolValue)
			return "Y";
		else
			return "N";
	}
	
	/**
	 * Only the two fixed entries are excluded, so a mandatory AT_CODE or AT_DESCR does not count.
	 */
	private String checkIfAtLeastOneAttrMandatory(List<AttributeTypeAttribute> ataList)
	{
		for (AttributeTypeAttribute ata : ataList)
		{
			if (!"AT_CODE".equals(ata.getCode()) && !"AT_DESCR".equals(ata.getCode()))
				if (ata.isObbligatorioYN())
					return "Y";
		}
		return "N";
	}
	
	/**
	 * Writes the nine columns for one extra attribute starting at j and returns the next free
	 * column. j advances even when an optional cell is skipped, so columns stay aligned across
	 * rows.
	 */
	private int completeAttributeTypeAttributeCells(AttributeTypeAttribute ataAttr, int j, HSSFRow row, AttributeType at, List<Attribute> attributeList) throws Exception
	{
		String codeLabel = "";
		String descrLabel = "";
		int extraAttNr = ataAttr.getPosizioneInLista();
		for (Attribute attribute : attributeList)
		{
			// Labels and helpers are looked up by type name built from the list position, for
			// example position 3 matches ATT3_LABEL and ATT3_HELPER; a later match overwrites an
			// earlier one, and no match leaves the cell empty.
			if( attribute.getType().equals("ATT"+extraAttNr+"_LABEL") )
				codeLabel = attribute.getDescription();
			else if( attribute.getType().equals("ATT"+extraAttNr+"_HELPER") )
				descrLabel = attribute.getDescription();
		}

		//SysAttributeType column set of values
		row.createCell(j).setCellValue(new HSSFRichTextString(ataAttr.getTipo()));
		row.getCell(j).setCellStyle( styleMap.get(TEXT_STYLE));
		j++;
		
		if( ataAttr.getTipoAttribute() != null )
		{
			row.createCell(j).setCellValue(new HSSFRichTextString(ataAttr.getTipoAttribute()));
			row.getCell(j).setCellStyle( styleMap.get(TEXT_STYLE));
		}
		j++;
		
		row.createCell(j).setCellValue(new HSSFRichTextString(convertBooleanToYN(ataAttr.isObbligatorioYN())));
		row.getCell(j).setCellStyle( styleMap.get(TEXT_STYLE));
		j++;
		
		row.createCell(j).setCellValue(new HSSFRichTextString(codeLabel));
		row.getCell(j).setCellStyle( styleMap.get(TEXT_STYLE));
		j++;
		
		row.createCell(j).setCellValue(new HSSFRichTextString(descrLabel));
		row.getCell(j).setCellStyle( styleMap.get(TEXT_STYLE));
		j++;

		row.createCell(j).setCellValue(new HSSFRichTextString(convertBooleanToYN(ataAttr.isRicercaYN())));
		row.getCell(j).setCellStyle( styleMap.get(TEXT_STYLE));
		j++;

		row.createCell(j).setCellValue(new HSSFRichTextString(convertBooleanToYN(ataAttr.isAutogeneratoYN())));
		row.getCell(j).setCellStyle( styleMap.get(TEXT_STYLE));
		j++;

		if( ataAttr.getAutogenBeanName() != null )
		{
			row.createCell(j).setCellValue(new HSSFRichTextString(ataAttr.getAutogenBeanName()));
			row.getCell(j).setCellStyle( styleMap.get(TEXT_STYLE));
		}
		j++;
		
		if( ataAttr.getDefaultValue() != null )
		{
			row.createCell(j).setCellValue(new HSSFRichTextString(ataAttr.getDefaultValue()));
			row.getCell(j).setCellStyle( styleMap.get(TEXT_STYLE));
		}
		j++;
		return j;
	}
	
	/**
	 * Groups attributes by code, one entry per language. The LinkedHashMap keeps first-seen order,
	 * so rows follow the query order instead of hash order.
	 */
	private Map<String, List<Attribute>> populateSameAttributeCodeMap(List<Attribute> attributeList)
	{
		Map<String, List<Attribute>> sameCodeAttrMap = new LinkedHashMap<String, List<Attribute>>();
		for (Attribute attr : attributeList)
		{
		    List<Attribute> list = sameCodeAttrMap.get(attr.getCode());
		    if(list == null) 
		    { 
		    	list = new ArrayList<Attribute>();
		    }
		    list.add(attr);
		    sameCodeAttrMap.put(attr.getCode(), list);
		}
		return sameCodeAttrMap;
	}
	
	/**
	 * Builds one row from a group of same-code attributes: columns 0 to 4 hold type, code, joined
	 * descriptions, ordering and organization, taken from the first element except the
	 * description. Columns 5 to 14 hold ATT1 to ATT10, then active flag, delete user and delete
	 * date in 15 to 17. It returns 17, the index of the last column.
	 */
	private int createSingleRowByCode(List<Attribute> sameCodeAttrList, HSSFRow row, Map<Integer, AttributeTypeAttribute> extraAttributeMap)
	{
		// The first element supplies every non-multilingual value, so the group must not be empty;
		// grouping always puts at least one attribute in each list.
		Attribute attr = sameCodeAttrList.get(0);
		
		// TYPE
		int j = 0;
		row.createCell(j).setCellValue(new HSSFRichTextString(attr.getType()));
		row.getCell(j).setCellStyle( styleMap.get(TEXT_STYLE));
		j++;
		
		// CODE
		row.createCell(j).setCellValue(new HSSFRichTextString(attr.getCode()));
		row.getCell(j).setCellStyle( styleMap.get(TEXT_STYLE));
		j++;
		
		// DESCRIPTION
		String description = getMultilanguageField(sameCodeAttrList, AttributeMultiLanguageField.DESCR);
		row.createCell(j).setCellValue(new HSSFRichTextString(description));
		row.getCell(j).setCellStyle( styleMap.get(TEXT_STYLE));
		j++;
		
		// ORDINAMENTO
		if ( attr.getOrdinamento() != null )
		{
			row.createCell(j).setCellValue((attr.getOrdinamento()));
			row.getCell(j).setCellType(HSSFCell.CELL_TYPE_NUMERIC);
		}
		j++;

		// ORGANIZATION
		row.createCell(j).setCellValue(new HSSFRichTextString(attr.getOrganization()));
		row.getCell(j).setCellStyle( styleMap.get(TEXT_STYLE));
		j++;
		
		for (int attrNr = 1; attrNr <= 10; attrNr++)
		{
			// An empty value leaves the cell unwritten, but j still advances so ATTn stays in its
			// fixed column.
			String attributeValue = getAttributeValue(extraAttributeMap, attr, sameCodeAttrList, attrNr);

			// ATTx value
			if ( StringUtils.isNotEmpty(attributeValue) )
			{
				row.createCell(j);
				AttributeTypeAttribute extraAttribute = extraAttributeMap.get(attrNr);
				// The value arrives as text and is turned into a number according to its declared
				// type; text that does not parse throws NumberFormatException, which ends the
				// export and deletes the file.
				if ( extraAttribute.getTipo().equals(AttributeTypeEnumTipo.Intero.name()) || extraAttribute.getTipo().equals(AttributeTypeEnumTipo.Decimale.name()) )
				{

					if ( extraAttribute.getTipo().equals(AttributeTypeEnumTipo.Intero.name()) )
					{
						Integer intValue = new Integer(attributeValue);
						row.getCell(j).setCellValue(intValue.intValue());
					}
					else
					{
						BigDecimal decimalValue = new BigDecimal(attributeValue);
						// Stored decimals carry no point; the scale moves it, so "12345" with
						// scale 2 becomes 123.45.
						decimalValue = decimalValue.movePointLeft(extraAttribute.getScale());
						row.getCell(j).setCellValue((decimalValue.doubleValue()));
					}
					row.getCell(j).setCellStyle( styleMap.get(NUMERIC_STYLE));
				}
				else
				{
					row.getCell(j).setCellStyle( styleMap.get(TEXT_STYLE));
					row.getCell(j).setCellValue(attributeValue);
				}
			}
			j++;
		}
	
		// ACTIVE FLAG
		row.createCell(j).setCellValue(new HSSFRichTextString(convertBooleanToYN(attr.isActiveFlag())));
		row.getCell(j).setCellStyle( styleMap.get(TEXT_STYLE));
		j++;
		
		// DELETE USER
		if( StringUtils.isNotEmpty(attr.getDeleteUser()) )
		{
			row.createCell(j).setCellValue(new HSSFRichTextString(attr.getDeleteUser()));
			row.getCell(j).setCellStyle( styleMap.get(TEXT_STYLE));
		}
		j++;
		
		// DELETE DATE
		if( attr.getDeleteDate() != null )
		{
			// Written as formatted text without a style.
			String formattedDate = sdf.format(attr.getDeleteDate());
			row.createCell(j).setCellValue(formattedDate);
		}

		// No increment after the date, so this is the last column's index and not the next free
		// one.
		return j;
	}
	
	/**
	 * Joins one field across every language variant, one line per variant, and strips the leading
	 * newline. Descriptions are tagged with their language: "en"/Red and "it"/Rosso become "[en]
	 * Red" and "[it] Rosso" on two lines.
	 */
	private String getMultilanguageField(List<Attribute> sameCodeAttrList, AttributeMultiLanguageField field)
	{
		String multiLangField = "";
		if (sameCodeAttrList.size() > 0)
		{
			for (int i = 0; i < sameCodeAttrList.size(); i++)
			{
				if (AttributeMultiLanguageField.DESCR.equals(field))
					multiLangField += "\n" + "[" + sameCodeAttrList.get(i).getLanguage() + "] " + sameCodeAttrList.get(i).getDescription();
				else if (AttributeMultiLanguageField.ATT1.equals(field))
					multiLangField += "\n" + sameCodeAttrList.get(i).getAttribute1();
				else if (AttributeMultiLanguageField.ATT2.equals(field))
					multiLangField += "\n" + sameCodeAttrList.get(i).getAttribute2();
				else if (AttributeMultiLanguageField.ATT3.equals(field))
					multiLangField += "\n" + sameCodeAttrList.get(i).getAttribute3();
				else if (AttributeMultiLanguageField.ATT4.equals(field))
					multiLangField += "\n" + sameCodeAttrList.get(i).getAttribute4();
				else if (AttributeMultiLanguageField.ATT5.equals(field))
					multiLangField += "\n" + sameCodeAttrList.get(i).getAttribute5();
				else if (AttributeMultiLanguageField.ATT6.equals(field))
					multiLangField += "\n" + sameCodeAttrList.get(i).getAttribute6();
				else if (AttributeMultiLanguageField.ATT7.equals(field))
					multiLangField += "\n" + sameCodeAttrList.get(i).getAttribute7();
				else if (AttributeMultiLanguageField.ATT8.equals(field))
					multiLangField += "\n" + sameCodeAttrList.get(i).getAttribute8();
				else if (AttributeMultiLanguageField.ATT9.equals(field))
					multiLangField += "\n" + sameCodeAttrList.get(i).getAttribute9();
				else if (AttributeMultiLanguageField.ATT10.equals(field))
					multiLangField += "\n" + sameCodeAttrList.get(i).getAttribute10();
			}
		}
		return StringUtils.removeStart(multiLangField, "\n");
	}

	/**
	 * Returns "" when position attrNr has no entry, so the caller writes no cell. Multilingual
	 * text joins all languages; any other type reads only the first attribute's value.
	 */
	private String getAttributeValue(Map<Integer, AttributeTypeAttribute> extraAttributeMap, Attribute attr, List<Attribute> sameCodeAttrList, Integer attrNr)
	{
		String attribute = "";
		if (extraAttributeMap.get(attrNr) != null)
		{
			AttributeTypeAttribute ata = extraAttributeMap.get(attrNr);
			
			if ( ata.getTipo().equals(AttributeTypeEnumTipo.Testo_Multilingua.name()) )
				attribute = getMultilanguageField(sameCodeAttrList, AttributeMultiLanguageField.getNameByCode(attrNr));
			else
			{
				switch (attrNr)
				{
					case 1:
						attribute = attr.getAttribute1();
						break;
					case 2:
						attribute = attr.getAttribute2();
						break;
					case 3:
						attribute = attr.getAttribute3();
						break;
					case 4:
						attribute = attr.getAttribute4();
						break;
					case 5:
						attribute = attr.getAttribute5();
						break;
					case 6:
						attribute = attr.getAttribute6();
						break;
					case 7:
						attribute = attr.getAttribute7();
						break;
					case 8:
						attribute = attr.getAttribute8();
						break;
					case 9:
						attribute = attr.getAttribute9();
						break;
					case 10:
						attribute = attr.getAttribute10();
						break;
				}
			}
		}
		return attribute;
	}
	
	/**
	 * Indexes the type's entries by list position; if two share a position, the later one wins.
	 */
	private Map<Integer, AttributeTypeAttribute> populateAttrTypeAttrByPositionMap(AttributeType at)
	{
		Map<Integer, AttributeTypeAttribute> attrTypeAttrByPositionMap = new HashMap<Integer, AttributeTypeAttribute>();
		List<AttributeTypeAttribute> attributeTypeAttributes = at.getAttributeTypeAttributes();
		for (AttributeTypeAttribute ata : attributeTypeAttributes)
		{
			Integer posizioneInLista = ata.getPosizioneInLista();
			attrTypeAttrByPositionMap.put(posizioneInLista, ata);
		}
		return attrTypeAttrByPositionMap;
	}

	public FrameworkCoreManager getFrameworkCoreManager()
	{
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager)
	{
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public Map<String, CellStyle> getStyleMap()
	{
		return styleMap;
	}

	/**
	 * Replacing the map does not register styles; the create method still fills the new map at its
	 * start.
	 */
	public void setStyleMap(Map<String, CellStyle> styleMap)
	{
		this.styleMap = styleMap;
	}

	public SimpleDateFormat getSdf()
	{
		return sdf;
	}

	public void setSdf(SimpleDateFormat sdf)
	{
		this.sdf = sdf;
	}
}
