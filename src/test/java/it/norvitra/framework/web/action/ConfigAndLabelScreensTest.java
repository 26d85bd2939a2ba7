/*
 * Drives the configuration metadata, configuration value and label screens through struts.xml, and
 * checks what they store through SysConfigHandler and the database. A setting is defined with
 * save, its values are opened with editValues and written with saveValues or saveJson, and then
 * read back through the handler. Exports are written to temporary files, the rows are deleted, and
 * the files are imported or uploaded to bring them back. Codes end with the current milliseconds,
 * and `removeTestRows` clears the test applications' rows before and after each test.
 */
package it.norvitra.framework.web.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.search.ConfigMetadataSearch;

/**
 * The configuration and label screens, driven through struts.xml: a value set on its screen is
 * what the handler reads, and a saved label is found by the label search; the exported files
 * import back what was deleted.
 */
public class ConfigAndLabelScreensTest extends ScreenTestCase {

	/** The settings, applications, section and labels that the tests make, before and after each test. */
	@Before
	@After
	public void removeTestRows() {
		JdbcTemplate db = frameworkDb();
		// SCREENAPP is the shared test application. 'APPSCR%' covers the per-test applications,
		// named "APP" plus a code that starts with "SCR".
		String applications = "application = 'SCREENAPP' OR application LIKE 'APPSCR%'";
		// Values go before their metadata because they point at it through configMetadata_id, and
		// the subquery needs the metadata rows still present.
		db.update("DELETE FROM FRMK_CONFIG WHERE configMetadata_id IN (SELECT configMetadataId FROM FRMK_CONFIG_METADATA WHERE " + applications + ")");
		db.update("DELETE FROM FRMK_CONFIG_METADATA WHERE " + applications);
		// The application, section and field-set entries that carry the test codes are removed
		// from the three FR lists.
		db.update("DELETE FROM FRMK_ATTRIBUTE WHERE type IN ('FR001_ConfigApplicationList', 'FR002_ConfigSectionList', 'FR003_ConfigFieldsetList') "
				+ "AND (code IN ('SCREENAPP', 'SCREENSECTION') OR code LIKE 'APPSCR%' OR code LIKE 'FieldsetSCR%')");
		db.update("DELETE FROM FRMK_LABEL WHERE application = 'SCREENAPP'");
	}

	@Test
	public void configValueSetOnTheScreenIsReadByTheHandler() throws Exception {
		loginAs("configAdmin");
		String code = "SCR" + System.currentTimeMillis();
		// an application of its own, so that the import meets the setting still cached after its delete
		String app = "APP" + code;
		// The list is visited before the edit, in the order a browser takes.
		assertEquals("list", run("configMetadata", "list"));
		assertEquals("edit", run("configMetadata", "edit", "reset", "true"));
		assertEquals("save", run("configMetadata", "save", "configMetadata.code", code, "configMetadata.application", app,
				"configMetadata.section", "SCREENSECTION", "configMetadata.fieldset", "Fieldset" + code, "configMetadata.type", "String",
				"configMetadata.label", "Screen value"));

		// editValues needs the setting's application and code; `reset=true` opens its values
		// afresh.
		assertEquals("editValues", run("configMetadata", "editValues", "reset", "true", "applicationName", app, "codeConfigMetadata", code));
		assertEquals("/frmk/jsp/configMetadata/editValues.jsp", response.getForwardedUrl());
		// Only the value is sent. The handler reads it back under company DEFAULT.
		assertEquals("save", run("configMetadata", "saveValues", "configList[0].value", "hello"));

		SysConfigHandler handler = (SysConfigHandler) applicationContext.getBean("sysConfigHandler");
		assertEquals("hello", handler.getConfigAsStringFromDB(app, "DEFAULT", code));

		// saveJson answers ajax with a body holding OK, and overwrites the same value.
		assertEquals("ajax", run("configMetadata", "saveJson", "configList[0].value", "json", "configList[0].company", "DEFAULT"));
		assertTrue(body(), body().contains("OK"));
		assertEquals("json", handler.getConfigAsStringFromDB(app, "DEFAULT", code));

		assertEquals("file", run("configMetadata", "createExcel"));
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheet("SysConfig List");
		String codes = "";
		// Column 2 holds the code, and the header row's cell reads "Code". Joining the cells with
		// spaces lets the check below match the whole code and not part of a longer one.
		for (Row row : sheet) {
			codes += row.getCell(2) + " ";
		}
		assertTrue(codes, codes.startsWith("Code ") && codes.contains(" " + code + " "));

		page("configMetadata", "list");
		// changeApplication shows the application's settings under a heading per field set, each
		// setting followed by its values.
		String list = page("configMetadata", "changeApplication", "configMetadataSearch.application", app);
		assertTrue(list, list.contains("<h2>Fieldset" + code + "</h2>") && list.contains("<td>" + code + "</td>") && list.contains("=json<br/>"));

		// the exported file, with the values, restores the deleted setting
		assertEquals("file", run("configMetadata", "exportToXml"));
		File xml = File.createTempFile("configs", ".xml");
		Files.write(xml.toPath(), response.getContentAsByteArray());
		// The setting is deleted by the id the handler finds for the application and code.
		assertEquals("save", run("configMetadata", "delete", "configMetadataId", handler.getConfigMetadata(app, code).getConfigMetadataId()));
		// This import answers closePopupAndList directly, with no progress polling. Reading "json"
		// back afterwards shows the file carried the values as well.
		assertEquals("closePopupAndList", upload("configMetadata", "importFromXml", xml, "application/xml"));
		assertEquals("json", handler.getConfigAsStringFromDB(app, "DEFAULT", code));
		xml.delete();
	}

	@Test
	public void missingPositionIsShownAtItsValue() throws Exception {
		loginAs("configAdmin");
		String code = "SCRPOS" + System.currentTimeMillis();
		page("configMetadata", "edit", "reset", "true");
		page("configMetadata", "save", "configMetadata.code", code, "configMetadata.application", "SCREENAPP", "configMetadata.section", "SCREENSECTION",
				"configMetadata.type", "String", "configMetadata.multipleYN", "true");
		page("configMetadata", "editValues", "reset", "true", "applicationName", "SCREENAPP", "codeConfigMetadata", code);
		page("configMetadata", "addConfig");
		// After addConfig, a value with an empty position is refused. The form returns with the
		// error right after the position input.
		String form = page("configMetadata", "saveValues", "configList[0].company", "DEFAULT", "configList[0].position", "", "configList[0].value", "v");
		assertTrue(form, form.contains("name=\"configList[0].position\" value=\"\"/><ul class=\"list-unstyled text-danger\"><li>"));

		// A second addConfig gives two rows, configList[0] and configList[1].
		page("configMetadata", "addConfig");
		page("configMetadata", "saveValues", "configList[0].company", "DEFAULT", "configList[0].position", "1", "configList[0].value", "first",
				"configList[1].company", "DEFAULT", "configList[1].position", "2", "configList[1].value", "second");
		SysConfigHandler handler = (SysConfigHandler) applicationContext.getBean("sysConfigHandler");
		// Index ONE returns the value at position 2. In this case positions 1 and 2 map to indexes
		// 0 and 1.
		assertEquals("second", handler.getConfigAsListElement("SCREENAPP", BigInteger.ONE, "DEFAULT", code));
	}

	@Test
	public void aSecondSettingOfTheSameCodeIsRefused() throws Exception {
		loginAs("configAdmin");
		// The same array is saved twice, so the second save repeats code, application and section
		// exactly.
		String[] setting = { "configMetadata.code", "SCRDUP" + System.currentTimeMillis(), "configMetadata.application", "SCREENAPP",
				"configMetadata.section", "SCREENSECTION", "configMetadata.type", "String" };
		run("configMetadata", "edit", "reset", "true");
		assertEquals("save", run("configMetadata", "save", setting));
		run("configMetadata", "edit", "reset", "true");
		assertEquals("inputSave", run("configMetadata", "save", setting));
		assertTrue(((ConfigMetadataManagerAction) action).getFieldErrors().toString(),
				((ConfigMetadataManagerAction) action).getFieldErrors().containsKey("configMetadata.code"));

		ConfigMetadataSearch search = new ConfigMetadataSearch();
		search.setApplication("SCREENAPP");
		SysConfigHandler handler = (SysConfigHandler) applicationContext.getBean("sysConfigHandler");
		// Exactly one setting is found in SCREENAPP. This holds because `removeTestRows` empties
		// that application before the test.
		assertEquals(1, handler.getConfigMetadataList(search, ((ConfigMetadataManagerAction) action).getUserContext()).size());
	}

	@Test
	public void dateSettingsAreSavedFromTheirForm() throws Exception {
		loginAs("configAdmin");
		SysConfigHandler handler = (SysConfigHandler) applicationContext.getBean("sysConfigHandler");
		// A date setting that is already seeded in the Framework application. It is only read and
		// saved back unchanged.
		String seeded = "JiraExportActivitytJob_dataInizioProcedura";
		Date before = handler.getConfigAsDateFromDB("Framework", "DEFAULT", seeded);
		String form = page("configMetadata", "editValues", "reset", "true", "applicationName", "Framework", "codeConfigMetadata", seeded);
		// The form shows the stored date as dd/MM/yyyy.
		assertTrue(form, form.contains("value=\"" + new SimpleDateFormat("dd/MM/yyyy").format(before) + "\""));
		// The form is posted back with its own fields, and saving them unchanged must keep the
		// same date.
		assertTrue(page("configMetadata", null, fields(form)).contains("saved"));
		assertEquals(before, handler.getConfigAsDateFromDB("Framework", "DEFAULT", seeded));

		String code = "SCRDT" + System.currentTimeMillis();
		page("configMetadata", "edit", "reset", "true");
		page("configMetadata", "save", "configMetadata.code", code, "configMetadata.application", "SCREENAPP", "configMetadata.section", "SCREENSECTION",
				"configMetadata.type", "DateTime");
		page("configMetadata", "editValues", "reset", "true", "applicationName", "SCREENAPP", "codeConfigMetadata", code);
		// A DateTime value is entered as dd/MM/yyyy HH:mm:ss. It is stored as yyyy-MM-dd HH:mm:ss,
		// and shown back in the entry format.
		assertTrue(page("configMetadata", "saveValues", "configList[0].company", "DEFAULT", "configList[0].value", "17/12/2026 23:30:00").contains("saved"));
		assertEquals("2026-12-17 23:30:00", handler.getConfigAsStringFromDB("SCREENAPP", "DEFAULT", code));
		form = page("configMetadata", "editValues", "reset", "true", "applicationName", "SCREENAPP", "codeConfigMetadata", code);
		assertTrue(form, form.contains("value=\"17/12/2026 23:30:00\""));
		// A value that is not a date is refused with an error after its input, and the stored
		// value stays as it was.
		form = page("configMetadata", "saveValues", "configList[0].company", "DEFAULT", "configList[0].value", "no date");
		assertTrue(form, form.contains("name=\"configList[0].value\" value=\"no date\"/><ul class=\"list-unstyled text-danger\"><li>"));
		assertEquals("2026-12-17 23:30:00", handler.getConfigAsStringFromDB("SCREENAPP", "DEFAULT", code));
		run("configMetadata", "list");
		run("configMetadata", "delete", "configMetadataId", handler.getConfigMetadata("SCREENAPP", code).getConfigMetadataId());
	}

	@Test
	public void labelSavedIsFound() throws Exception {
		loginAs("labelAdmin");
		String key = "screen.label." + System.currentTimeMillis();
		// saveLabelList answers ajax. The translation map is keyed by organization code.
		assertEquals("ajax", run("label", "saveLabelList", "applicationCode", "SCREENAPP", "organizationCode", "DEFAULT",
				"labelList[0].labelKey.labelId", key, "labelList[0].translationMap['DEFAULT']", "Screen text"));
		assertEquals("ajax", run("label", "listLabel", "applicationCode", "SCREENAPP", "organizationCode", "DEFAULT"));
		String json = body();
		assertTrue(json.contains(key) && json.contains("Screen text"));

		// the downloaded file, uploaded again, restores the deleted label
		assertEquals("file", run("label", "download", "applicationCode", "SCREENAPP", "organizationCode", "DEFAULT"));
		File xls = File.createTempFile("labels", ".xls");
		Files.write(xls.toPath(), response.getContentAsByteArray());
		// The label is removed with SQL rather than through a screen, so only the upload can bring
		// it back.
		frameworkDb().update("DELETE FROM FRMK_LABEL WHERE application = ? AND labelId = ?",
				"SCREENAPP", key);
		assertEquals("ajax", upload("label", "upload", xls, "application/vnd.ms-excel"));
		run("label", "listLabel", "applicationCode", "SCREENAPP", "organizationCode", "DEFAULT");
		assertTrue(body(), body().contains(key) && body().contains("Screen text"));
		xls.delete();
	}

	@Test
	public void emptyRequiredFieldReturnsTheEditPageWithTheError() throws Exception {
		loginAs("configAdmin");
		run("configMetadata", "list");
		run("configMetadata", "edit", "reset", "true");
		assertEquals("inputSave", run("configMetadata", "save", "configMetadata.code", ""));
		// This save maps inputSave to edit.jsp, unlike the attribute screens, which map it to
		// inputSave.jsp.
		assertEquals("/frmk/jsp/configMetadata/edit.jsp", response.getForwardedUrl());
		assertTrue(((ConfigMetadataManagerAction) action).getFieldErrors().containsKey("configMetadata.code"));

		// The label download, sent with no application or organization, answers inputDownload,
		// which is mapped to the error page.
		assertEquals("inputDownload", run("label", "download"));
		assertPage("/frmk/jsp/error.jsp");
	}
}
