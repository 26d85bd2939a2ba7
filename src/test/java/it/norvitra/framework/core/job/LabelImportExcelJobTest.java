package it.norvitra.framework.core.job;

import static org.junit.Assert.assertEquals;

import it.norvitra.framework.core.handler.LabelImportExportHandler;
import it.norvitra.framework.core.model.Application;
import it.norvitra.framework.core.model.LabelImportPolicy;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.UserContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;

import javax.annotation.Resource;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

import com.opensymphony.xwork2.util.LocalizedTextUtil;

/**
 * J10: the label import job started from the upload path (LabelImportExportHandler.importFile), on
 * a sheet written by the export: a changed translation is updated and a new row is inserted.
 */
public class LabelImportExcelJobTest extends JobTestCase {

	@Resource(name = "importExportLabelHandler")
	private LabelImportExportHandler importExportLabelHandler;

	@Test
	public void uploadedSheetUpdatesAndInsertsLabels() throws Exception {
		db.update("DELETE FROM FRMK_LABEL WHERE application = 'J10APP'");
		db.update("INSERT INTO FRMK_LABEL (application, organization, language, labelId, translation, technicalLabel, activeFlagWk) VALUES ('J10APP', 'DEFAULT', 'IT', 'j10.greeting', 'Ciao', 0, 1), ('J10APP', 'DEFAULT', 'DEFAULT', 'j10.greeting', 'Hi', 0, 1)");
		LocalizedTextUtil.addDefaultResourceBundle("resources.application"); // the label texts, as the Struts start registers them
		File file = File.createTempFile("labels", ".xls");
		UserContext userContext = new UserContext();
		userContext.setLanguages(Collections.singletonList("IT"));
		importExportLabelHandler.exportFile(file, new Organization("DEFAULT"), new Application("J10APP"), userContext);

		HSSFWorkbook workbook;
		try (FileInputStream in = new FileInputStream(file)) {
			workbook = new HSSFWorkbook(in);
		}
		// column D holds the default translation, E the user's language
		assertEquals("Hi", workbook.getSheetAt(0).getRow(4).getCell(3).getStringCellValue());
		workbook.getSheetAt(0).getRow(4).getCell(3).setCellValue("Hello");
		workbook.getSheetAt(0).getRow(4).getCell(4).setCellValue("Buongiorno");
		HSSFRow added = workbook.getSheetAt(0).createRow(5);
		String[] cells = { "Y", "N", "j10.new", "New", "Nuovo" };
		for (int i = 0; i < cells.length; i++) {
			added.createCell(i).setCellValue(cells[i]);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			workbook.write(out);
		}

		importExportLabelHandler.importFile(file, LabelImportPolicy.insertUpdate, userContext);

		assertEquals("Buongiorno", db.queryForObject("SELECT translation FROM FRMK_LABEL WHERE application = 'J10APP' AND labelId = 'j10.greeting' AND language = 'IT'", String.class));
		assertEquals("Nuovo", db.queryForObject("SELECT translation FROM FRMK_LABEL WHERE application = 'J10APP' AND labelId = 'j10.new' AND language = 'IT'", String.class));
		file.delete();
	}
}
