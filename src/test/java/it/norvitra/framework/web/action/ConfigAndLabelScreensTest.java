package it.norvitra.framework.web.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import it.norvitra.framework.core.handler.SysConfigHandler;

/**
 * The configuration and label screens, driven through struts.xml: a value set on its screen is
 * what the handler reads, and a saved label is found by the label search; the exported files
 * import back what was deleted.
 */
public class ConfigAndLabelScreensTest extends ScreenTestCase {

	@Test
	public void configValueSetOnTheScreenIsReadByTheHandler() throws Exception {
		loginAs("configAdmin");
		String code = "SCR" + System.currentTimeMillis();
		// an application of its own, so that the import meets the setting still cached after its delete
		String app = "APP" + code;
		assertEquals("list", run("configMetadata", "list"));
		assertEquals("edit", run("configMetadata", "edit", "reset", "true"));
		assertEquals("save", run("configMetadata", "save", "configMetadata.code", code, "configMetadata.application", app,
				"configMetadata.section", "SCREENSECTION", "configMetadata.type", "String", "configMetadata.label", "Screen value"));

		assertEquals("editValues", run("configMetadata", "editValues", "reset", "true", "applicationName", app, "codeConfigMetadata", code));
		assertEquals("/frmk/jsp/configMetadata/editValues.jsp", response.getForwardedUrl());
		assertEquals("save", run("configMetadata", "saveValues", "configList[0].value", "hello"));

		SysConfigHandler handler = (SysConfigHandler) applicationContext.getBean("sysConfigHandler");
		assertEquals("hello", handler.getConfigAsStringFromDB(app, "DEFAULT", code));

		assertEquals("ajax", run("configMetadata", "saveJson", "configList[0].value", "json", "configList[0].company", "DEFAULT"));
		assertTrue(body(), body().contains("OK"));
		assertEquals("json", handler.getConfigAsStringFromDB(app, "DEFAULT", code));

		// the exported file, with the values, restores the deleted setting
		assertEquals("file", run("configMetadata", "exportToXml"));
		File xml = File.createTempFile("configs", ".xml");
		Files.write(xml.toPath(), response.getContentAsByteArray());
		assertEquals("save", run("configMetadata", "delete", "configMetadataId", handler.getConfigMetadata(app, code).getConfigMetadataId()));
		assertEquals("closePopupAndList", upload("configMetadata", "importFromXml", xml, "application/xml"));
		assertEquals("json", handler.getConfigAsStringFromDB(app, "DEFAULT", code));
		xml.delete();
	}

	@Test
	public void labelSavedIsFound() throws Exception {
		loginAs("labelAdmin");
		String key = "screen.label." + System.currentTimeMillis();
		assertEquals("ajax", run("label", "saveLabelList", "applicationCode", "SCREENAPP", "organizationCode", "DEFAULT",
				"labelList[0].labelKey.labelId", key, "labelList[0].translationMap['DEFAULT']", "Screen text"));
		assertEquals("ajax", run("label", "listLabel", "applicationCode", "SCREENAPP", "organizationCode", "DEFAULT"));
		String json = body();
		assertTrue(json.contains(key) && json.contains("Screen text"));

		// the downloaded file, uploaded again, restores the deleted label
		assertEquals("file", run("label", "download", "applicationCode", "SCREENAPP", "organizationCode", "DEFAULT"));
		File xls = File.createTempFile("labels", ".xls");
		Files.write(xls.toPath(), response.getContentAsByteArray());
		new JdbcTemplate(applicationContext.getBean("frameworkDataSource", DataSource.class)).update("DELETE FROM FRMK_LABEL WHERE application = ? AND labelId = ?",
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
		assertEquals("/frmk/jsp/configMetadata/edit.jsp", response.getForwardedUrl());
		assertTrue(((ConfigMetadataManagerAction) action).getFieldErrors().containsKey("configMetadata.code"));

		assertEquals("inputDownload", run("label", "download"));
		assertPage("/frmk/jsp/error.jsp");
	}
}
