/*
 * Imports label translations from the first sheet of .xls workbooks (read with HSSFWorkbook) into
 * the label store. initAndValidate resolves the INPUT_FOLDER configuration into inputExcelFolder.
 * execute then takes each file through validaFoglioExcel, readLabel (which fills labelList) and
 * writeLabel (which sets modifiedLabel through FrameworkCoreManager according to
 * labelImportPolicy). Every recorded problem is appended to erroriExcelList and sets stato to
 * ERROR, and callers inspect that state through isRunning and hasErrors. labelImportPolicy must be
 * set before execute, otherwise the write step fails and is recorded as an error.
 */
package it.norvitra.framework.core.job;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Config;
import it.norvitra.framework.core.model.ErroreExcel;
import it.norvitra.framework.core.model.Label;
import it.norvitra.framework.core.model.LabelImportPolicy;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.model.enumeration.ConfigTypeEnum;
import it.norvitra.framework.core.scheduler.AbstractJob;
import it.norvitra.framework.core.utils.ResourceBundleTextProvider;
import it.norvitra.framework.core.utils.TextProvider;
import it.norvitra.framework.core.validation.InvalidConstraintImpl;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.util.exceptions.SystemException;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Job per l'importazione delle label da un Excel.
 */

public class LabelImportExcelJob extends AbstractJob {

	private static Log log = LogFactory.getLog(LabelImportExcelJob.class);

	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	/**
	 * Either a folder or a single file. If it stays null, getFilesToBeProcessed returns null,
	 * iterating it throws, and execute ends with ERROR and returns false.
	 */
	private File inputExcelFolder;

	/**
	 * Accumulates over all files and runs, because execute never clears it; the public getter
	 * hands out this same list.
	 */
	private List<ErroreExcel> erroriExcelList = new ArrayList<ErroreExcel>();

	private UserContext userContext;

	/**
	 * READY at start, RUNNING during execute, OK after a file is written, and ERROR after any
	 * recorded error. A later successful file sets OK again even after an earlier failure.
	 */
	public enum ThreadStatus {
		READY, OK, RUNNING, ERROR
	}

	protected ThreadStatus stato = ThreadStatus.READY;

	/**
	 * Replaced at the start of each readLabel call, so it holds only the current file's labels.
	 */
	private List<Label> labelList = new ArrayList<>();

	protected LabelImportPolicy labelImportPolicy;

	/**
	 * The count returned by the manager for the last file that was written.
	 */
	protected int modifiedLabel = 0;

	@Override
	public void initAndValidate(String jobName, Set<InvalidConstraint<?>> errors) {
		super.initAndValidate(jobName, errors);
		log.info("START - LabelImportExcelJob initAndValidate method.");
		checkExistAndCreateConfigMetadata("INPUT_FOLDER", ConfigTypeEnum.String, "job", true, false, false, ConfigStructure.SINGLE);
		String inputFolderCode = jobConfigCode("INPUT_FOLDER");
		Config config = null;
		try {
			config = getSysConfigHandler().getConfigFromDB(application, "DEFAULT", inputFolderCode);
			String inputFolderPath = config.getValue();
			validatePath(inputFolderPath, false, ".", config, errors);
			inputExcelFolder = new File(inputFolderPath);
		} catch (Exception e) {
			log.debug("Validation error: " + inputFolderCode + " not filled.");
			// config may still be null here when the database lookup itself failed.
			InvalidConstraint<Config> ic = new InvalidConstraintImpl<Config>(Config.class, "error.configNotFilled", "." + inputFolderCode, config, null);
			errors.add(ic);
		}
		log.info("END - LabelImportExcelJob initAndValidate method.");
	}

	@Override
	protected boolean execute() {
		log.info("START - LabelImportExcelJob execute method.");
		stato = ThreadStatus.RUNNING;
		try {

			File[] listFiles = this.getFilesToBeProcessed();
			for (File file : listFiles) {

				log.info("Apertura file: " + file.getAbsolutePath());
				InputStream fileInputStream = new FileInputStream(file);
				HSSFWorkbook wb = new HSSFWorkbook(fileInputStream);
				Sheet sheet = wb.getSheetAt(0);

				log.info("Inizio validazione del file excel");
				boolean valid = false;
				try {
					// A header mismatch returns false and an unexpected exception is recorded, so
					// either way the file is skipped.
					valid = this.validaFoglioExcel(sheet);
				} catch (Exception ex) {
					String error = "Errore nella validazione dell'excel";
					valid = addErrorExcel(error);
				}
				if (valid) {
					log.info("Inizio lettura delle label contenute all'interno del file");
					try {
						// A reading failure returns false, so nothing from a partly read file is
						// written.
						valid = this.readLabel(sheet);
					} catch (Exception ex) {
						String error = "Errore durante la lettura delle label dell'excel" + ex.getMessage();
						valid = addErrorExcel(error);
						log.error("Errore durante la lettura delle label dell'excel" + ex.getMessage(), ex);
					}
					if (valid) {
						log.info("Inizio scrittura sul database");
						try {
							this.writeLabel();
						} catch (Exception e) {
							String error = "Errore durante la scrittura sul database delle label per il file " + file.getAbsolutePath() + e.getMessage();
							this.addErrorExcel(error);
							// Skips the success log and the OK state for this file and moves on to
							// the next one.
							continue;
						}
						log.info("File " + file.getAbsolutePath() + " processato correttamente.<br> Numero di label inserite/aggiornate: " + modifiedLabel);
						stato = ThreadStatus.OK;
					}
				}
			}
		} catch (Exception e) {
			stato = ThreadStatus.ERROR;
			String error = "Errore inaspettato durante l'elaborazione del job LabelImportExcelJob";
			log.error(error, e);
			return false;
		} finally {
			log.info("END - LabelImportExcelJob execute method.");
		}
		// Also returned when individual files recorded errors, so callers must check hasErrors or
		// erroriExcelList.
		return true;
	}

	/**
	 * Keeps only regular files, not subfolders, and does not filter by extension. listFiles
	 * returns null when the path is not a readable directory, so the path itself is then treated
	 * as the only file.
	 */
	private File[] getFilesToBeProcessed() {

		if (inputExcelFolder != null) {
			FileFilter filter = new FileFilter() {
				@Override
				public boolean accept(File file) {
					if (file.isFile()) {
						return true;
					}
					return false;
				}
			};
			File[] listFiles = inputExcelFolder.listFiles(filter);
			if (listFiles != null) {
				return listFiles;
			} else {
				// Il percorso non e' una cartella: viene trattato come singolo file
				listFiles = new File[1];
				listFiles[0] = inputExcelFolder;
				return listFiles;
			}
		} else {
			return null;
		}
	}

	private void writeLabel() throws Exception {
		// Each manager method returns the number of affected labels. A policy value not listed
		// here leaves modifiedLabel unchanged.
		switch (labelImportPolicy) {
			case insertOnly:
				modifiedLabel = frameworkCoreManager.insertOnlyLabel(labelList);
				break;
			case insertUpdate:
				modifiedLabel = frameworkCoreManager.insertUpdateLabel(labelList);
				break;
			case insertUpdateDelete:
				modifiedLabel = frameworkCoreManager.insertUpdateDeleteLabel(labelList);
				break;
			default:
				break;
		}

	}

	/**
	 * Reads this layout: the application code is at (0,2), the organization code at (1,2), and the
	 * languages are in row 3 from column 3. Data starts at row 4, where column 0 holds the active
	 * flag, column 1 the technical flag, column 2 the label id, and columns 3 onward hold one
	 * translation per language. Example: label id btn.save with "Salva" under it and an empty cell
	 * under en yields one Label (it, Salva).
	 */
	private boolean readLabel(Sheet sheet) throws Exception {

		labelList = new ArrayList<>();
		int i = 0;
		int j = 1;
		Label label = new Label();
		String applicationCode = "";
		String organizationCode = "";
		String translation = "";
		String language = "";
		String labelId = "";
		boolean technicalLabel = false;
		boolean activeFlagWk = false;

		// Application e organization si trovano nella terza colonna delle prime due righe
		Row rowHeader = sheet.getRow(0);
		// Rows 0 and 1 and their third cell must exist; otherwise the exception reaches execute
		// and is recorded as a reading error.
		Cell cellHeader = rowHeader.getCell(2);
		// A non-string cell leaves the code as an empty string.
		if (cellHeader.getCellType() == Cell.CELL_TYPE_STRING) {
			applicationCode = cellHeader.getStringCellValue().trim();
		}

		rowHeader = sheet.getRow(1);
		cellHeader = rowHeader.getCell(2);
		if (cellHeader.getCellType() == Cell.CELL_TYPE_STRING) {
			organizationCode = cellHeader.getStringCellValue().trim();
		}

		// Le label partono dalla quinta riga; la quarta contiene le lingue a partire dalla quarta colonna
		for (i = 4; i <= sheet.getLastRowNum(); i++) {

			Row currentRow = sheet.getRow(i);

			log.info("Lettura label riga excel: " + (i + 1));
			// getLastCellNum is one past the last cell index and is taken from the current row, so
			// a row shorter than the language header stops early.
			for (j = 3; j < currentRow.getLastCellNum(); j++) {
				label = new Label();
				label.setApplication(applicationCode);
				label.setOrganization(organizationCode);
				translation = "";
				// Reset for each column so that flags from the previous column do not carry over.
				// labelId and language are not reset, so only the log and error text can show
				// earlier values.
				technicalLabel = false;
				activeFlagWk = false;

				log.info("Lettura label colindex: " + (j + 1));

				rowHeader = sheet.getRow(3);
				cellHeader = rowHeader.getCell(j);
				if (cellHeader.getCellType() == Cell.CELL_TYPE_STRING) {
					language = cellHeader.getStringCellValue().trim();
					label.setLanguage(language);
				}

				rowHeader = sheet.getRow(i);
				cellHeader = rowHeader.getCell(0);
				// The flags are set only from string cells; "Y" in any case means true, and any
				// other text means false.
				if (cellHeader.getCellType() == Cell.CELL_TYPE_STRING) {
					String val = cellHeader.getStringCellValue().trim();
					if (val.toUpperCase().equals("Y")) {
						activeFlagWk = true;
					}
					label.setActiveFlagWK(activeFlagWk);
				}

				cellHeader = rowHeader.getCell(1);
				if (cellHeader.getCellType() == Cell.CELL_TYPE_STRING) {
					String val = cellHeader.getStringCellValue().trim();
					if (val.toUpperCase().equals("Y")) {
						technicalLabel = true;
					}
					label.setTechnicalLabel(technicalLabel);
				}

				cellHeader = rowHeader.getCell(2);
				if (cellHeader.getCellType() == Cell.CELL_TYPE_STRING) {
					labelId = cellHeader.getStringCellValue().trim();
					label.setLabelId(labelId);
				}

				cellHeader = rowHeader.getCell(j);
				// A missing cell adds no label for that language.
				if (cellHeader != null) {

					double numericCellValue = 0;
					try {
						if (cellHeader.getCellType() == Cell.CELL_TYPE_STRING) {
							translation = cellHeader.getStringCellValue().trim();
						} else if (cellHeader.getCellType() == Cell.CELL_TYPE_NUMERIC) {
							numericCellValue = cellHeader.getNumericCellValue();
							translation = Double.toString(numericCellValue);
							// A numeric cell such as 12 becomes "12.0" and then "12"; 1.5 stays
							// "1.5".
							translation = StringUtils.replace(translation, ".0", "");
						} else {
							// Blank, boolean and formula cells all end here, which aborts the read
							// of the whole file.
							throw new SystemException("Cell type " + cellHeader.getCellType() + " not managed!");
						}
					} catch (Exception e) {
						// Row and column are zero-based in this message, while the info logs above
						// print them one-based.
						String error = "Errore nel leggere la label " + labelId + " nella riga :" + i + " colonna:" + j + e.getMessage();
						log.error("Errore nel leggere la label " + labelId + " nella riga :" + i + " colonna:" + j + e.getMessage(), e);
						return addErrorExcel(error);
					}

					if (!translation.equals("")) {
						label.setTranslation(translation);
						log.info("Label: " + labelId + " language:" + language + " translation:" + translation + " technicalLabel:" + technicalLabel + " application: "
							+ applicationCode + " organization: " + organizationCode);
						labelList.add(label);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Compares header cells with localized texts: (0,1) application, (1,1) organization, (2,3) the
	 * technical-label notice, and row 3 columns 0 to 2. A cell that is not a string is not
	 * checked. The first mismatch is recorded with its position and returns false. A missing row
	 * or cell throws, and execute records that as a validation error.
	 */
	private boolean validaFoglioExcel(Sheet sheet) {
		Row row = sheet.getRow(0);
		Cell cell = row.getCell(1);
		TextProvider textProvider = new ResourceBundleTextProvider(null);
		if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
			if (!cell.getStringCellValue().equals(textProvider.getText("label.application"))) {
				String error = "Excel non formattato correttamente, non trovo la cella Application.";
				return addErrorExcel(error, cell.getRowIndex(), cell.getColumnIndex(), sheet.getSheetName());
			}
		}

		row = sheet.getRow(1);
		cell = row.getCell(1);
		if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
			if (!cell.getStringCellValue().equals(textProvider.getText("label.organization"))) {
				String error = "Excel non formattato correttamente, non trovo la cella Organization.";
				return addErrorExcel(error, cell.getRowIndex(), cell.getColumnIndex(), sheet.getSheetName());
			}
		}

		row = sheet.getRow(2);
		cell = row.getCell(3);
		if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
			if (!cell.getStringCellValue().equals(textProvider.getText("label.technicalLabelMessage"))) {
				String error = "Excel non formattato correttamente, non trovo la cella con la scritta: 'I campi evidenziati in rosso non devono essere tradotti.'";
				return addErrorExcel(error, cell.getRowIndex(), cell.getColumnIndex(), sheet.getSheetName());
			}
		}

		row = sheet.getRow(3);

		cell = row.getCell(0);
		if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
			if (!cell.getStringCellValue().equals(textProvider.getText("label.activeFlagWK"))) {
				String error = "Excel non formattato correttamente, non trovo la cella Active flag.";
				return addErrorExcel(error, cell.getRowIndex(), cell.getColumnIndex(), sheet.getSheetName());
			}
		}

		cell = row.getCell(1);
		if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
			if (!cell.getStringCellValue().equals(textProvider.getText("label.technicalLabel"))) {
				String error = "Excel non formattato correttamente, non trovo la cella Technical label.";
				return addErrorExcel(error, cell.getRowIndex(), cell.getColumnIndex(), sheet.getSheetName());
			}
		}

		cell = row.getCell(2);
		if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
			if (!cell.getStringCellValue().equals(textProvider.getText("label.label"))) {
				String error = "Excel non formattato correttamente, non trovo la cella Label.";
				return addErrorExcel(error, cell.getRowIndex(), cell.getColumnIndex(), sheet.getSheetName());
			}
		}

		return true;
	}

	/**
	 * Always returns false so that callers can assign the result directly to their validity flag.
	 */
	private boolean addErrorExcel(String error, int rowIndex, int columnIndex, String sheetName) {
		stato = ThreadStatus.ERROR;
		log.error(error + ". Riga: " + rowIndex + ", colonna: " + columnIndex);
		ErroreExcel erroreExcel = new ErroreExcel(error, sheetName, columnIndex, rowIndex);
		erroriExcelList.add(erroreExcel);
		return false;
	}

	/**
	 * Same as the positioned variant, but the error carries no sheet, row or column.
	 */
	private boolean addErrorExcel(String error) {
		stato = ThreadStatus.ERROR;
		log.error(error);
		ErroreExcel erroreExcel = new ErroreExcel(error);
		erroriExcelList.add(erroreExcel);
		return false;
	}

	public File getInputExcelFolder() {
		return inputExcelFolder;
	}

	public void setInputExcelFolder(File inputExcelFolder) {
		this.inputExcelFolder = inputExcelFolder;
	}

	public UserContext getUserContext() {
		return userContext;
	}

	public void setUserContext(UserContext userContext) {
		this.userContext = userContext;
	}

	public ThreadStatus getStato() {
		return stato;
	}

	public void setStato(ThreadStatus stato) {
		this.stato = stato;
	}

	public LabelImportPolicy getLabelImportPolicy() {
		return labelImportPolicy;
	}

	public void setLabelImportPolicy(LabelImportPolicy labelImportPolicy) {
		this.labelImportPolicy = labelImportPolicy;
	}

	/**
	 * Reflects only stato, not the error list.
	 */
	public boolean isRunning() {
		if (stato.equals(ThreadStatus.RUNNING)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Can return false while erroriExcelList is not empty, because a later successful file resets
	 * stato to OK.
	 */
	public boolean hasErrors() {
		if (stato.equals(ThreadStatus.ERROR)) {
			return true;
		} else {
			return false;
		}
	}

	public List<ErroreExcel> getErroriExcelList() {
		return erroriExcelList;
	}

	public void setErroriExcelList(List<ErroreExcel> erroriExcelList) {
		this.erroriExcelList = erroriExcelList;
	}

	public List<Label> getLabelList() {
		return labelList;
	}

	public void setLabelList(List<Label> labelList) {
		this.labelList = labelList;
	}

	public int getModifiedLabel() {
		return modifiedLabel;
	}

	public void setModifiedLabel(int modifiedLabel) {
		this.modifiedLabel = modifiedLabel;
	}

}
