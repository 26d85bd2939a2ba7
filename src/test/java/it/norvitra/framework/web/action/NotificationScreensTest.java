/*
 * Tests the notification, history, registry, template, job-notification and message screens end to
 * end. The three notification screens share `jsonCrud`, which saves a row through an ajax task,
 * finds its id in the JSON list by its unique value, and exports the list. It then uses
 * `assertRealTexts` to check that no label was left unresolved, deletes the row, and confirms the
 * row is gone. Templates, job notifications and messages get their own tests, with checks such as
 * date cells, form round trips, the main page and paging.
 */
package it.norvitra.framework.web.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.opensymphony.xwork2.ActionContext;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.JobNotification;
import it.norvitra.framework.core.model.Message;

/**
 * Rows of the notification, history, registry, template, job-notification and message screens are
 * created, listed, exported and deleted.
 */
public class NotificationScreensTest extends ScreenTestCase {

	/** Creates a row through the save task, finds it in the JSON list, exports the list and deletes the row. */
	private void jsonCrud(String action, String entity, String field, String export, String idParam, String... more) throws Exception {
		loginAs("notificationAdmin");
		String value = action + System.nanoTime();
		// Every entity gets the tested field with a unique value, plus a userId and the ANDROID
		// channel.
		String[] params = { entity + "." + field, value, entity + ".userId", "notificationAdmin", entity + ".channelType", "ANDROID" };
		// `more` holds name and value pairs, each name prefixed with the entity. An odd count
		// throws ArrayIndexOutOfBoundsException at the last name.
		for (int i = 0; i < more.length; i += 2) {
			params = ArrayUtils.addAll(params, entity + "." + more[i], more[i + 1]);
		}
		assertEquals("ajax", run(action, "save", params));
		assertTrue(body(), body().contains("OK"));
		// A thousand rows per page keeps the new row on the first page of the JSON list.
		assertEquals("ajax", run(action, "list", entity + "Search.rowPerPage", "1000"));
		String id = idOf(body(), value);
		assertEquals("file", run(action, export));
		assertRealTexts();
		assertEquals("ajax", run(action, "delete", idParam, id));
		assertEquals("ajax", run(action, "list", entity + "Search.rowPerPage", "1000"));
		// After the delete, the unique value must be absent from the whole list.
		assertFalse(body().contains(value));
	}

	/** The exported workbook's sheet names, footers and cells hold texts, not "???key???" placeholders. */
	private void assertRealTexts() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray()));
		StringBuilder texts = new StringBuilder();
		for (Sheet sheet : wb) {
			// Sheet names and right footers are checked with the cells, since labels can appear
			// there too.
			texts.append(sheet.getSheetName()).append(sheet.getFooter().getRight());
			for (Row row : sheet) {
				for (Cell cell : row) {
					texts.append(' ').append(cell);
				}
			}
		}
		// "???" marks a message key with no text found.
		assertFalse(texts.toString(), texts.toString().contains("???"));
	}

	/** The id of the JSON object that holds the value. */
	private static String idOf(String json, String value) {
		int at = json.indexOf(value);
		assertTrue(json, at >= 0);
		// The object runs from the '{' before the value to the first '}' after it. It is used only
		// as the failure message.
		String object = json.substring(json.lastIndexOf('{', at), json.indexOf('}', at));
		// The search starts at that brace and takes the first string value of "id" or "templateId"
		// from there on. Templates name their id templateId.
		Matcher m = Pattern.compile("\"(?:id|templateId)\"\\s*:\\s*\"([^\"]+)\"").matcher(json.substring(json.lastIndexOf('{', at)));
		assertTrue(object, m.find());
		return m.group(1);
	}

	@Test
	public void notifications() throws Exception {
		jsonCrud("notification", "notification", "title", "exportXls", "notification.id");
	}

	@Test
	public void notificationHistory() throws Exception {
		jsonCrud("notificationHistory", "notificationHistory", "title", "exportXls", "notificationHistory.id", "contentAvailable", "false", "channelId", "device-1",
				"externalStaticId", "ext-1");
	}

	@Test
	public void notificationRegistry() throws Exception {
		jsonCrud("notificationRegistry", "notificationRegistry", "appName", "exportXls", "notificationRegistry.id");
	}

	@Test
	public void templates() throws Exception {
		loginAs("templateAdmin");
		String name = "tpl" + System.nanoTime();
		assertEquals("ajax", run("template", "save", "template.name", name, "template.application", "Framework", "template.organization", "DEFAULT",
				"template.language", "en", "template.ftl", "Hello"));
		assertEquals("ajax", run("template", "list", "search.name", name));
		String id = idOf(body(), name);
		assertEquals("file", run("template", "createExcel"));
		assertRealTexts();
		// the creation date, a date column with no format, is written as a date
		Row row = null;
		// Column 3 holds the template name. The last row that matches is kept, and none matching
		// leaves `row` null.
		for (Row r : new HSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheetAt(0)) {
			if (r.getCell(3) != null && name.equals(r.getCell(3).toString())) {
				row = r;
			}
		}
		// Column 5 holds the creation date, which must be a numeric cell, the form Excel uses for
		// dates.
		assertEquals(CellType.NUMERIC, row.getCell(5).getCellTypeEnum());
		assertEquals("ajax", run("template", "delete", "templateId", id));
		assertEquals("ajax", run("template", "list", "search.name", name));
		assertFalse(body().contains(name));
	}

	@Test
	public void jobNotifications() throws Exception {
		loginAs("jobNotificationAdmin");
		String name = "jn" + System.nanoTime();
		// An edit with no id opens an empty form.
		assertEquals("edit", run("jobNotification", "edit"));
		assertPage("/frmk/jsp/jobNotification/edit.jsp");
		assertEquals("save", run("jobNotification", "save", "jobNotification.name", name, "jobNotification.execOrder", "1", "jobNotification.description", name,
				"jobNotification.datasource", "frameworkDataSource", "jobNotification.querySql", "SELECT 1", "jobNotification.enableYN", "Y",
				"jobNotification.schedType", "GIORNO", "jobNotification.frequenza", "1", "jobNotification.startDay", "1", "jobNotification.startTime", today(" 23:30:00")));
		assertEquals("list", run("jobNotification", "list", "jobNotificationSearch.rowPerPage", "1000"));
		assertPage("/frmk/jsp/jobNotification/list.jsp");
		// The id is looked up by name in the list the action holds after the list task; null means
		// no match.
		String id = jobNotificationId(name);
		assertNotNull(id);
		// The saved row's edit form is posted back with its own fields. The stored datasource,
		// enable flag, schedule, start day and start time must come through unchanged.
		page("jobNotification", null, fields(page("jobNotification", "edit", "jobNotification", id)));
		JobNotification saved = ((FrameworkCoreManager) applicationContext.getBean("frameworkCoreManager")).jobNotificationGet(id);
		// The fields are joined into one string, so a single assertion shows them all on failure.
		assertEquals("frameworkDataSource Y GIORNO 1 " + today(" 23:30:00"), saved.getDatasource() + " " + saved.getEnableYN() + " " + saved.getSchedType() + " "
				+ saved.getStartDay() + " " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(saved.getStartTime()));
		assertEquals("delete", run("jobNotification", "delete", "jobNotificationId", id));
		assertEquals("list", run("jobNotification", "list", "jobNotificationSearch.rowPerPage", "1000"));
		assertNull(jobNotificationId(name));
	}

	/** Today in the date format of the forms, followed by time. */
	private static String today(String time) {
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date()) + time;
	}

	private String jobNotificationId(String name) {
		for (JobNotification j : ((JobNotificationManagerAction) action).getJobNotificationList()) {
			if (name.equals(j.getName())) {
				return j.getId();
			}
		}
		return null;
	}

	@Test
	public void messages() throws Exception {
		loginAs("messageAdmin");
		String content = "msg" + System.nanoTime();
		// a message typed to expire late today is still shown, with its time
		String r = run("message", "save", "message.content", content, "message.expiration", today(" 23:59:59"));
		// The field errors serve as the failure message, showing why the save was refused.
		assertEquals(((MessageManagerAction) action).getFieldErrors() + "", "save", r);
		// The admin main page lists the messages that have not yet expired.
		String main = page("admin", "mainPage");
		assertTrue(main, main.contains("<li>" + content + "</li>"));
		String list = page("message", "list");
		// The list shows the expiration with its time, in the format of the form.
		assertTrue(list, list.contains("<td>" + content + "</td><td>" + today(" 23:59:59") + "</td>"));
		assertEquals("list", run("message", "list"));
		assertPage("/frmk/jsp/message/list.jsp");
		String id = null;
		for (Message m : ((MessageManagerAction) action).getMessageList()) {
			if (content.equals(m.getContent())) {
				id = m.getMessageId();
			}
		}
		assertNotNull(id);
		// The edit puts the expiration on the value stack, formatted with its time as typed.
		assertEquals("edit", run("message", "edit", "message", id));
		assertEquals(today(" 23:59:59"), ActionContext.getContext().getValueStack().findString("message.expiration"));
		assertEquals("delete", run("message", "delete", "message.messageId", id));
		assertEquals("list", run("message", "list"));
		for (Message m : ((MessageManagerAction) action).getMessageList()) {
			assertFalse(content.equals(m.getContent()));
		}

		// the list has page links, which its script opens by number
		JdbcTemplate jdbc = frameworkDb();
		for (int i = 0; i < 2; i++) {
			// The messages are inserted directly, with an expiration far ahead, as content0 and
			// content1.
			jdbc.update("INSERT INTO FRMK_MESSAGE (messageId, content, expiration) VALUES (UUID(), ?, '2099-12-31')", content + i);
		}
		try {
			String paged = page("message", "list", "rowPerPage", "1");
			// With one row per page and two messages, the pager links to page 2 through goToPage.
			// The list's script builds the listPage URL from the page number.
			assertTrue(paged, paged.contains("javascript:goToPage(2,") && paged.contains("\"message.action?task=listPage&page=\" + page"));
			assertTrue(page("message", "listPage", "page", "2").contains("<li class=\"active\"><a href=\"#\">2</a></li>"));
		} finally {
			// "_" matches exactly one character, so this removes content0 and content1. Running it
			// in finally cleans them up even when a check fails.
			jdbc.update("DELETE FROM FRMK_MESSAGE WHERE content LIKE ?", content + "_");
		}
	}
}
