/*
 * Checks the list column preference screens against a list whose defaults are stored directly
 * through FrameworkCoreManager. A user's own columns are saved, shown, hidden, moved and reset by
 * the listPreference tasks. A list can also be created whole from one string of columns. List
 * names are "screenTable" plus `System.nanoTime()`, which `removeTestRows` matches with its LIKE
 * pattern.
 */
package it.norvitra.framework.web.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.ListPreference;
import it.norvitra.framework.core.model.ListPreferenceColumn;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A user's list columns are hidden, moved and reset to the default of the list (user "*").
 */
public class ListPreferenceScreensTest extends ScreenTestCase {

	/** The lists that the test makes, with every user's columns, before and after it. */
	@Before
	@After
	public void removeTestRows() {
		JdbcTemplate db = frameworkDb();
		// Columns go first, since they point at their list through listPreference_Id.
		db.update("DELETE FROM FRMK_LISTPREF_COL WHERE listPreference_Id IN (SELECT id FROM FRMK_LISTPREF WHERE actionName LIKE 'screenTable%')");
		db.update("DELETE FROM FRMK_LISTPREF WHERE actionName LIKE 'screenTable%'");
	}

	@Test
	public void columnsAreHiddenMovedAndReset() throws Exception {
		FrameworkCoreManager manager = (FrameworkCoreManager) applicationContext.getBean("frameworkCoreManager");
		String table = "screenTable" + System.nanoTime();
		ListPreference defaults = new ListPreference(true, manager);
		defaults.setActionName(table);
		defaults.setUserName("*");
		manager.listPreferenceSave(defaults);
		for (int i = 1; i <= 2; i++) {
			ListPreferenceColumn column = new ListPreferenceColumn(true, manager);
			column.setColumnName("col" + i);
			column.setPosition(i);
			column.setVisible(true);
			column.setWidth(100);
			defaults.addColumn(column);
			manager.listPreferenceColumnSave(column);
		}
		// The defaults are saved once more after both columns are attached, so the stored list
		// holds them.
		manager.listPreferenceSave(defaults);

		loginAs("columnUser");
		// The columns are sent as numbered parameters, paramN, visibleN and widthN, with the width
		// given in px.
		assertEquals("ajax", run("listPreference", "saveListPreference", "tableName", table, "param1", "col1", "visible1", "true", "width1", "100px",
				"param2", "col2", "visible2", "true", "width2", "100px"));
		assertEquals("columnList", run("listPreference", "columnList", "tableName", table));
		assertPage("/frmk/jsp/listPreference/columnList.jsp");
		// `columns()` reads the preference held by the action of the last task run, so each check
		// sees the state after that task.
		String first = columns().get(0).getId();
		String html = page("listPreference", "columnList", "tableName", table);
		assertTrue(html, html.contains("<td>col1</td>") && html.contains("columnId=" + first));
		assertEquals("columnList", run("listPreference", "toggleVisibility", "columnId", first));
		assertFalse(columns().get(0).getVisible());
		// Moving the first column down puts its id at index 1.
		assertEquals("columnList", run("listPreference", "togglePositionDown", "columnId", first));
		assertEquals(first, columns().get(1).getId());
		// cleanColumnList puts the defaults back: col1 first again and visible.
		assertEquals("columnList", run("listPreference", "cleanColumnList"));
		assertEquals("col1", columns().get(0).getColumnName());
		assertTrue(columns().get(0).getVisible());
	}

	@Test
	public void aUsersOwnListIsCreatedWithItsColumns() throws Exception {
		loginAs("columnCreator");
		String table = "screenTable" + System.nanoTime();
		// Rows are separated by ';' and fields by ','. The column name is third, followed by
		// position, visibility and width.
		assertEquals("ajax", run("listPreference", "createListPreference", "columnListString", table + ",x,col1,1,true,120;" + table + ",x,col2,2,false,80"));
		assertEquals(2, frameworkDb().queryForObject("SELECT COUNT(*) FROM FRMK_LISTPREF_COL C JOIN FRMK_LISTPREF P ON C.listPreference_Id = P.id"
				+ " WHERE P.actionName = ?", Integer.class, table).intValue());
	}

	private List<ListPreferenceColumn> columns() {
		return ((ListPreferenceManagerAction) action).getListPreference().getColumns();
	}
}
