/*
 * Writes the labels of one application and organization to a spreadsheet, and hands label imports
 * to a job bean looked up by name. exportFile first calls getLabelData, which reloads every label
 * from frameworkCoreManager into maps keyed by label id and upper-cased language and builds
 * labelIdList. It then writes header rows and one row per label id, with the default translation
 * and one column per language of the user context. The export maps and labelIdList are instance
 * fields that each export replaces, so the row loop depends on getLabelData having run earlier in
 * the same call.
 */
package it.norvitra.framework.core.handler;

import it.norvitra.framework.core.exception.FrameworkRuntimeException;
import it.norvitra.framework.core.job.LabelImportExcelJob;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Application;
import it.norvitra.framework.core.model.Label;
import it.norvitra.framework.core.model.LabelImportPolicy;
import it.norvitra.framework.core.model.Language;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.search.LabelSearch;
import it.norvitra.framework.core.utils.ResourceBundleTextProvider;
import it.norvitra.framework.core.utils.TextProvider;
import it.norvitra.framework.core.view.LabelAOLIKey;
import it.norvitra.framework.core.view.LabelAOLKey;
import it.norvitra.framework.core.view.LabelLILKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.annotation.Resource;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Font;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class LabelImportExportHandlerImpl implements LabelImportExportHandler, ApplicationContextAware {
		
	private static Log log = LogFactory.getLog(LabelImportExportHandlerImpl.class);
	
	private ApplicationContext applicationContext;

	@Resource(name="frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	@Resource(name="sysConfigHandler")
	protected SysConfigHandler sysConfigHandler;
	
	private static Executor executor = Executors.newFixedThreadPool(1);
	
	
	private HashMap<LabelAOLIKey, String> labelCacheMap = new HashMap<LabelAOLIKey, String>();
	private HashSet<LabelAOLKey> dbLoadCache = new HashSet<LabelAOLKey>();
	
	/**
	 * Label ids in the order their rows are written. Built by getLabelData and null until the
	 * first export.
	 */
	private List<String> labelIdList;
	/**
	 * Translation text keyed by label id plus upper-cased language. A language with no record for
	 * a label has no entry, which the export writes as an empty cell.
	 */
	private HashMap<LabelLILKey, String> labelIdLanguageCacheMap = new HashMap<LabelLILKey, String>();
	/**
	 * Holds booleans as strings from ConvertUtils.convert, read back with Boolean.valueOf. A
	 * missing key gives null, which reads as false.
	 */
	private HashMap<LabelLILKey, String> labelIdLanguageTechnicalLabelCacheMap = new HashMap<LabelLILKey, String>();
	private HashMap<LabelLILKey, String> labelIdLanguageActiveFlagCacheMap = new HashMap<LabelLILKey, String>();
	/**
	 * Distinct label ids across all languages. A label stored in three languages adds one id here.
	 */
	private HashSet<String> labelIdCache = new HashSet<String>();

	@Override
	public void importFile(File inputFile, LabelImportPolicy lip, UserContext userContext) throws Exception {
		// The job is fetched from the context on each call and configured through setters before
		// executeJob, which is called directly on this thread rather than through the executor
		// field. Its exceptions reach the caller.
		final LabelImportExcelJob labelImportExcelJob = (LabelImportExcelJob)applicationContext.getBean("labelImportExcelJob");
		labelImportExcelJob.setLabelImportPolicy(lip);
		labelImportExcelJob.setInputExcelFolder(inputFile);
		labelImportExcelJob.setUserContext(userContext);
		
			labelImportExcelJob.executeJob();
		
	}

	
	@Override
	public void exportFile(File file, Organization organization, Application application, UserContext uc) {
		// Declared outside the try so the finally block can close it when writing fails midway.
		FileOutputStream fileOut = null;
		try {
			final TextProvider textProvider = new ResourceBundleTextProvider(null);
			fileOut = new FileOutputStream(file);
			HSSFWorkbook workbook = new HSSFWorkbook();			
			// The sheet name joins both codes. For example, application CRM and organization ACME
			// give Label_CRM_ACME.
			HSSFSheet worksheet = workbook.createSheet("Label_" + application.getCode() + "_" + organization.getCode());

			// Must run before any label row is written, because it refills labelIdList and the
			// maps for this application and organization.
			getLabelData(application.getCode(),organization.getCode());
			
			// Create Columns Name
			
			HSSFCell cellTL = null;
			// One yellow, solid-fill style object is shared by every header cell.
			HSSFCellStyle cellStyle = workbook.createCellStyle();
			cellStyle.setFillForegroundColor(HSSFColor.YELLOW.index);
			cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND); 
			
			// APPLICATION
			HSSFRow row1=worksheet.createRow((short)0);
			HSSFCell cellB1 = row1.createCell((short) 1);
			cellB1.setCellValue(textProvider.getText("label.application"));
			cellB1.setCellStyle(cellStyle);
			HSSFCell cellC1 = row1.createCell((short) 2);
			cellC1.setCellValue(application.getCode());
			cellC1.setCellStyle(cellStyle);
			
			// ORGANIZATION
			HSSFRow row2=worksheet.createRow((short)1);
			HSSFCell cellB2 = row2.createCell((short) 1);
			cellB2.setCellValue(textProvider.getText("label.organization"));
			cellB2.setCellStyle(cellStyle);
			HSSFCell cellC2 = row2.createCell((short) 2);
			cellC2.setCellValue(organization.getCode());
			cellC2.setCellStyle(cellStyle);
			
			// Row index 3 is the column header row: A active flag, B technical label, C label id,
			// D default language, then one column per user language.
			HSSFRow row4=worksheet.createRow((short)3);
			HSSFCell cellA4 = row4.createCell((short) 0);
			cellA4.setCellValue(textProvider.getText("label.activeFlagWK"));
			cellA4.setCellStyle(cellStyle);			
			HSSFCell cellB4 = row4.createCell((short) 1);
			cellB4.setCellValue(textProvider.getText("label.technicalLabel"));
			cellB4.setCellStyle(cellStyle);
			HSSFCell cellC4 = row4.createCell((short) 2);
			cellC4.setCellValue(textProvider.getText("label.label"));
			cellC4.setCellStyle(cellStyle);
			// The import reads each column's header as the language of its translations: the
			// default column is headed by the language the default translations are stored under.
			HSSFCell cellD4 = row4.createCell((short) 3);
			cellD4.setCellValue(Language.DEFAULT.getLanguage());
			cellD4.setCellStyle(cellStyle);
			// User languages take columns in list order. With languages [it, en], their headers go
			// to columns 4 and 5.
			for (int i=0; i< uc.getLanguages().size();i++) {
				HSSFCell cellE4_N = row4.createCell((short) 4+i);
				cellE4_N.setCellValue(uc.getLanguages().get(i));
				cellE4_N.setCellStyle(cellStyle);
			}
			HSSFCellStyle cellStyleRed = workbook.createCellStyle();
	        Font font = workbook.createFont();
	        font.setColor(HSSFColor.RED.index);
	        cellStyleRed.setFont(font);
	        // Row 2 is created after row 3. It holds only a red note above the default-language
	        // column.
	        HSSFRow row3=worksheet.createRow((short)2);
			HSSFCell cellD3 = row3.createCell((short) 3);
			cellD3.setCellValue(textProvider.getText("label.technicalLabelMessage"));
			cellD3.setCellStyle(cellStyleRed);
			
			// j is incremented before use, so the first label lands on row index 4, just below the
			// header row.
			int j=3;
			
			
			for(String labelId : labelIdList) {
				j++;
				HSSFRow rowCurrentLabel = worksheet.createRow((short)j);
				HSSFCell labelIdCell = rowCurrentLabel.createCell((short) 2);
				labelIdCell.setCellValue(labelId);
				
				LabelLILKey lil = new LabelLILKey();
				lil.setLabel_id(labelId);	
				// Upper-cased as the keys built in getLabelData.
				lil.setLanguage(Language.DEFAULT.getLanguage().toUpperCase());
				String translation = labelIdLanguageCacheMap.get(lil);
				// A label with no default-language record gets null here, which reads as false and
				// is written as N.
				boolean isActiveFlagWK = Boolean.valueOf(labelIdLanguageActiveFlagCacheMap.get(lil));
				
				HSSFCell cellAF = rowCurrentLabel.createCell((short) 0);
				cellAF.setCellValue("N");
				if(isActiveFlagWK) {
					cellAF.setCellValue("Y");
				}
				
				// A missing translation is written as an empty text: the import skips it, while it
				// stops the sheet at a blank cell.
				HSSFCell defaultTranslationCell = rowCurrentLabel.createCell((short) 3);
				boolean isTechicalLabel = Boolean.valueOf(labelIdLanguageTechnicalLabelCacheMap.get(lil));
				defaultTranslationCell.setCellValue(translation != null ? translation : "");
				
				// Column B starts from the default record's technical flag and becomes Y if any
				// user-language record is technical.
				cellTL = rowCurrentLabel.createCell((short) 1);
				cellTL.setCellValue("N");
				if(isTechicalLabel) {
					defaultTranslationCell.setCellStyle(cellStyleRed);
					cellTL.setCellValue("Y");
				}
				
				int k = 3;
				for (String language : uc.getLanguages() ) {
										
					k++;
					
					HSSFCell cellN_translation = rowCurrentLabel.createCell((short) k);
					lil = new LabelLILKey();
					lil.setLabel_id(labelId);	
					// Upper-cased to match the map keys, while the header cells show the language
					// exactly as uc lists it.
					lil.setLanguage(language.toUpperCase());
					translation = labelIdLanguageCacheMap.get(lil);
					isTechicalLabel = Boolean.valueOf(labelIdLanguageTechnicalLabelCacheMap.get(lil));
					
					cellN_translation.setCellValue(translation != null ? translation : "");
					if(isTechicalLabel) {
						cellN_translation.setCellStyle(cellStyleRed);
						cellTL.setCellValue("Y");
					}
				}	
			}
			
			int size = uc.getLanguages().size();
			
			// Width is in 1/256 of a character. With two languages this loop sets columns 0 to 5.
			for(int i=0;i<(size+4);i++) {
				worksheet.setColumnWidth(i,8000);
			}
			// The stream is closed here and again in finally. A second close on a FileOutputStream
			// has no effect.
			workbook.write(fileOut);;
			fileOut.flush();
			fileOut.close();
		} catch(IOException e) {
			// Only IOException is wrapped with both codes. Runtime exceptions from the label load
			// or POI propagate unwrapped, and the finally block still closes the stream.
			throw new FrameworkRuntimeException("Errore durante la creazione del file excel delle labels per applicationCode="+application.getCode()+" organizationCode="+organization.getCode(),e);
		} finally {
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (IOException e) {
					log.warn("Unable to close output file", e);
				}
			}
		}
	}	
	
	/**
	 * Replaces all four collections before loading, so entries from a previous application or
	 * organization never leak into this export.
	 */
	private void getLabelData(String applicationCode,String organizationCode) {
		labelIdLanguageCacheMap = new HashMap<LabelLILKey, String>();
		labelIdLanguageTechnicalLabelCacheMap = new HashMap<LabelLILKey, String>();
		labelIdLanguageActiveFlagCacheMap = new HashMap<LabelLILKey, String>();
		labelIdCache = new HashSet<String>();
		
		LabelAOLKey dbLoadKey = new LabelAOLKey();
		dbLoadKey.setApplication(applicationCode);
		dbLoadKey.setOrganization(organizationCode);		
		
		LabelSearch search = new LabelSearch();
		search.setApplication( dbLoadKey.getApplication());
		search.setOrganization( dbLoadKey.getOrganization() );
		search.setPage(-1);
		List<Label> listLabel = frameworkCoreManager.labelGetList(search);	
		for(Label label : listLabel) {
			LabelLILKey lil = new LabelLILKey();
			lil.setLabel_id(label.getLabelId());
			lil.setLanguage(label.getLanguage().toUpperCase());
			// If two records share a label id and language, the later one in the list overwrites
			// the earlier in all three maps.
			labelIdLanguageCacheMap.put(lil, label.getTranslation());
			labelIdLanguageTechnicalLabelCacheMap.put(lil, ConvertUtils.convert(label.isTechnicalLabel()));
			labelIdLanguageActiveFlagCacheMap.put(lil, ConvertUtils.convert(label.isActiveFlagWK()));
			labelIdCache.add(label.getLabelId());
		}
		// Built from a HashSet, and the comparator below keeps that order. Rows therefore follow
		// the set's iteration order, not alphabetical order.
		labelIdList = new ArrayList<String>(labelIdCache);
		Collections.sort(labelIdList, new Comparator<String>() {
	          @Override
	          public int compare(String a, String b) {
	        	  // all elements compare equal, so the current order is kept
	        	  return 0;
	          }
	        });
	}
	
	
	
	/**
	 * Clears only the two lookup caches. The export maps are left alone, since getLabelData
	 * rebuilds them on each export.
	 */
	public void resetCache() {
		labelCacheMap = new HashMap<LabelAOLIKey, String>();
		dbLoadCache = new HashSet<LabelAOLKey>();
	}



	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

}
