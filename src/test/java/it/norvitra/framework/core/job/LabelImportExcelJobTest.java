/*
 * Exports one LABELAPP label to an .xls sheet, edits its translations and adds a row, then imports
 * the sheet through the handler with insertUpdate, through the handler with insertUpdateDelete
 * after the application's rows are deleted, and through a scheduled LabelImportExcelJob that reads
 * its INPUT_FOLDER setting. Each test starts and ends with no LABELAPP rows, which labelSheet
 * needs since it inserts the same two rows every time. The scheduled test also runs the job on a
 * missing folder and expects the failure in both its result map and a mail.
 */
package it.norvitra.framework.core.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.norvitra.framework.core.handler.LabelImportExportHandler;
import it.norvitra.framework.core.model.Application;
import it.norvitra.framework.core.model.LabelImportPolicy;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.UserContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.opensymphony.xwork2.util.LocalizedTextUtil;

/**
 * The label import job on a sheet written by the export, with a changed translation and a new
 * row: started from the upload path (LabelImportExportHandler.importFile) it updates and inserts,
 * scheduled it imports the sheets of its INPUT_FOLDER setting.
 */
public class LabelImportExcelJobTest extends JobTestCase {

	@Resource(name = "importExportLabelHandler")
	private LabelImportExportHandler importExportLabelHandler;

	/** The labels that the tests import, before and after each test. */
	@Before
	@After
	public void removeTestRows() {
		db.update("DELETE FROM FRMK_LABEL WHERE application = 'LABELAPP'");
	}

	@Test
	public void uploadedSheetUpdatesAndInsertsLabels() throws Exception {
		File file = labelSheet(File.createTempFile("labels", ".xls"));

		// Expects the edited IT translation of the existing label to be updated and the added row
		// to be inserted.
		importExportLabelHandler.importFile(file, LabelImportPolicy.insertUpdate, new UserContext());

		assertEquals("Buongiorno", db.queryForObject("SELECT translation FROM FRMK_LABEL WHERE application = 'LABELAPP' AND labelId = 'import.greeting' AND language = 'IT'", String.class));
		assertEquals("Nuovo", db.queryForObject("SELECT translation FROM FRMK_LABEL WHERE application = 'LABELAPP' AND labelId = 'import.new' AND language = 'IT'", String.class));
		file.delete();
	}

	@Test
	public void syncedSheetFillsAnApplicationThatHasNoLabelsYet() throws Exception {
		File file = labelSheet(File.createTempFile("labels", ".xls"));
		// The sheet already holds the exported rows, so deleting them here leaves the import an
		// application with no labels.
		db.update("DELETE FROM FRMK_LABEL WHERE application = 'LABELAPP'");

		importExportLabelHandler.importFile(file, LabelImportPolicy.insertUpdateDelete, new UserContext());

		assertEquals("Nuovo", db.queryForObject("SELECT translation FROM FRMK_LABEL WHERE application = 'LABELAPP' AND labelId = 'import.new' AND language = 'IT'", String.class));
		file.delete();
	}

	@Test
	public void scheduledRunImportsTheSheetsOfItsInputFolder() throws Exception {
		File folder = Files.createTempDirectory("labels").toFile();
		File file = labelSheet(new File(folder, "labels.xls"));
		register("LabelImportExcelJob");
		db.update("DELETE FROM FRMK_CONFIG WHERE code = 'LabelImportExcelJob_INPUT_FOLDER'");
		// Takes the code from the metadata row, so nothing is inserted when no Framework metadata
		// with that code exists; with no LIMIT, each matching row adds a setting.
		db.update("INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id) SELECT UUID(), code, 1, 'DEFAULT', ?, configMetadataId FROM FRMK_CONFIG_METADATA WHERE code = 'LabelImportExcelJob_INPUT_FOLDER' AND application = 'Framework'",
				folder.getPath());
		try {
			assertEquals("SUCCESS", run("LabelImportExcelJob").get("result"));

			// with no input folder the run fails without an exception: its history row and error mail say so
			db.update("UPDATE FRMK_CONFIG SET value = ? WHERE code = 'LabelImportExcelJob_INPUT_FOLDER'", new File(folder, "missing").getPath());
			// The mail count before the failing run makes index mails point at the first mail that
			// run causes.
			int mails = smtp.getReceivedMessages().length;
			Map<String, Object> failed = run("LabelImportExcelJob");
			String text = "Error on executing job LabelImportExcelJob: job return success=false without exception.";
			// Passing the whole map as the assertion message shows every entry if the message
			// differs.
			assertEquals(failed + "", text, failed.get("message"));
			assertTrue(GreenMailUtil.getBody(smtp.getReceivedMessages()[mails]).contains(text));
		} finally {
			db.update("DELETE FROM FRMK_CONFIG WHERE code = 'LabelImportExcelJob_INPUT_FOLDER'");
			// The file goes first because File.delete removes only an empty directory.
			file.delete();
			folder.delete();
		}
		// Runs after cleanup; the row can only come from the first, successful run.
		assertEquals("Nuovo", db.queryForObject("SELECT translation FROM FRMK_LABEL WHERE application = 'LABELAPP' AND labelId = 'import.new' AND language = 'IT'", String.class));
	}

	/** Exports LABELAPP's one label to the file, then changes its translations and adds a row. */
	private File labelSheet(File file) throws Exception {
		// These two rows are all LABELAPP holds after the @Before cleanup, so the exported sheet
		// has this one label.
		db.update("INSERT INTO FRMK_LABEL (application, organization, language, labelId, translation, technicalLabel, activeFlagWk) VALUES ('LABELAPP', 'DEFAULT', 'IT', 'import.greeting', 'Ciao', 0, 1), ('LABELAPP', 'DEFAULT', 'DEFAULT', 'import.greeting', 'Hi', 0, 1)");
		LocalizedTextUtil.addDefaultResourceBundle("resources.application"); // the label texts, as the Struts start registers them
		UserContext userContext = new UserContext();
		userContext.setLanguages(Collections.singletonList("IT"));
		importExportLabelHandler.exportFile(file, new Organization("DEFAULT"), new Application("LABELAPP"), userContext);

		HSSFWorkbook workbook;
		try (FileInputStream in = new FileInputStream(file)) {
			workbook = new HSSFWorkbook(in);
		}
		// column D holds the default translation, E the user's language
		assertEquals("Hi", workbook.getSheetAt(0).getRow(4).getCell(3).getStringCellValue());
		// Row index 4 is the fifth row, where the export put the label; changing both columns
		// makes the IT cell differ from the stored Ciao.
		workbook.getSheetAt(0).getRow(4).getCell(3).setCellValue("Hello");
		workbook.getSheetAt(0).getRow(4).getCell(4).setCellValue("Buongiorno");
		HSSFRow added = workbook.getSheetAt(0).createRow(5);
		// Values for columns A to E; the new label has a default and an IT translation, which the
		// import tests read back.
		String[] cells = { "Y", "N", "import.new", "New", "Nuovo" };
		for (int i = 0; i < cells.length; i++) {
			added.createCell(i).setCellValue(cells[i]);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			workbook.write(out);
		}
		return file;
	}
}
