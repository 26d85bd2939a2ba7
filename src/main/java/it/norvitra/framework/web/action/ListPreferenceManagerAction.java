/*
 * Stores and edits per-user column settings (name, position, visibility, width) for the table
 * named by tableName, persisting them through FrameworkCoreManager. A preference whose user name
 * is "*" acts as a shared default: nothing here deletes it, and columnList copies it into a new
 * preference owned by the current work-as user. The AJAX methods (save, update, delete) read
 * indexed request parameters and answer with a small JSON-like string carrying OK or KO.
 * columnList and the toggle methods work on listPreference and end by running columnList again, so
 * the columns come back sorted by position.
 */
package it.norvitra.framework.web.action;

import com.opensymphony.xwork2.ActionContext;

import it.norvitra.framework.core.exception.ApplicationException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.ListPreference;
import it.norvitra.framework.core.model.ListPreferenceColumn;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.web.annotation.QwScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

public class ListPreferenceManagerAction extends QuixActionSupport {

	private static final long serialVersionUID = -3574128470860753918L;

	private static Log log = LogFactory.getLog(ListPreferenceManagerAction.class);

	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	private UserContext userContext;

	/**
	 * Table key used for every preference lookup and as the prefix of the session keys written by
	 * updateListPreference.
	 */
	@QwScope
	private String tableName;

	/**
	 * Holds the preference last loaded by columnList; togglePositionUp and togglePositionDown walk
	 * its columns without reloading it, so it must already be filled.
	 */
	@QwScope
	private ListPreference listPreference;

	/**
	 * Id of the column that toggleVisibility and the two position toggles load and change.
	 */
	private String columnId;

	/**
	 * Replaces the user's saved columns with those posted as param1..paramN, visible1..visibleN
	 * and width1..widthN, reading from index 1 upward and stopping at the first missing paramN.
	 */
	public String saveListPreference() {
		try {
			Map<String, Object> parameters = ActionContext.getContext().getParameters();
			// reset
			try {
				// Any failure in this lookup, including no preference being found, is swallowed,
				// so a first save still goes on to create one.
				ListPreference listPreference = frameworkCoreManager.listPreferenceGet(tableName, this.getUserContext().getWorkAsUser().getDn());
				// Only a user-owned preference is removed; the shared "*" one stays in place.
				if (!"*".equals(listPreference.getUserName())) {
					frameworkCoreManager.listPreferenceDelete(listPreference);
				}
			} catch (Exception e) {

			}
			// add
			{
				ListPreference listPreference = new ListPreference(true, this.getFrameworkCoreManager());
				listPreference.setActionName(this.tableName);
				listPreference.setUserName(this.getUserContext().getWorkAsUser().getDn());
				// The preference is saved before its columns are built and saved again once they
				// are all attached.
				frameworkCoreManager.listPreferenceSave(listPreference);
				for (int i = 1; parameters.containsKey("param" + i); i++) {
					ListPreferenceColumn lpc = new ListPreferenceColumn(true, this.getFrameworkCoreManager());
					String[] nameArray = (String[]) parameters.get("param" + i);
					String name = nameArray[0];
					String[] visArray = (String[]) parameters.get("visible" + i);
					boolean visible = Boolean.parseBoolean(visArray[0]);
					String[] widthArray = (String[]) parameters.get("width" + i);
					String width = widthArray[0];
					// Units are stripped before parsing, e.g. "120px" becomes 120; any other
					// suffix makes parseInt throw and the reply becomes KO.
					width = StringUtils.replace(width, "px", "");
					width = StringUtils.replace(width, "pt", "");
					lpc.setColumnName(name);
					// Position is the 1-based parameter index, so the posted order becomes the
					// stored order.
					lpc.setPosition(i);
					lpc.setVisible(visible);
					lpc.setWidth(Integer.parseInt(width));
					listPreference.addColumn(lpc);
					frameworkCoreManager.listPreferenceColumnSave(lpc);
				}
				frameworkCoreManager.listPreferenceSave(listPreference);
			}
			return this.sendAjaxResponseToClient("{result: \"OK\", message: \"\"}");
		} catch (Exception e) {
			log.error("Error on save list preference.", e);
			// The exception message is escaped for JavaScript so it can sit inside the quoted
			// message field.
			return this.sendAjaxResponseToClient("{result: \"KO\", message: \"" + StringEscapeUtils.escapeJavaScript(e.getMessage()) + "\"}");
		}
	}

	/**
	 * Applies the posted column settings to the HTTP session only, without persisting anything,
	 * and tells the client which columns to hide.
	 */
	public String updateListPreference() {
		try {
			Map<String, Object> parameters = ActionContext.getContext().getParameters();
			StringBuilder colsHidden = new StringBuilder();
			colsHidden.append("[");
			boolean first = true;
			for (int i = 1; parameters.containsKey("param" + i); i++) {
				String[] nameArray = (String[]) parameters.get("param" + i);
				String name = nameArray[0];
				String[] visArray = (String[]) parameters.get("visible" + i);
				boolean visible = Boolean.parseBoolean(visArray[0]);
				String[] widthArray = (String[]) parameters.get("width" + i);
				String width = widthArray[0];
				width = StringUtils.replace(width, "px", "");
				width = StringUtils.replace(width, "pt", "");
				// A visible column stores 0 under tableName + "ColumnPreference" + name; a hidden
				// one stores its width string with units removed.
				if (visible) {
					ServletActionContext.getContext().getSession().put(tableName + "ColumnPreference" + name, 0);
				} else {
					if (first) {
						first = false;
					} else {
						colsHidden.append(",");
					}
					// Hidden indices are joined with commas: columns 1 visible, 2 and 3 hidden
					// give columnsToHide: [2,3], and no hidden column gives [].
					colsHidden.append(i);
					ServletActionContext.getContext().getSession().put(tableName + "ColumnPreference" + name, width);
				}
				// Every column, visible or not, also records its 1-based index under the same key
				// followed by "Index".
				ServletActionContext.getContext().getSession().put(tableName + "ColumnPreference" + name + "Index", i);
			}
			// return
			colsHidden.append("]");
			return this.sendAjaxResponseToClient("{result: \"OK\", message: \"\", columnsToHide: " + colsHidden.toString() + "}");
		} catch (Exception e) {
			log.error("Error on save list preference.", e);
			return this.sendAjaxResponseToClient("{result: \"KO\", message: \"" + StringEscapeUtils.escapeJavaScript(e.getMessage()) + "\"}");
		}
	}

	/**
	 * Deletes the user's own preference; if the lookup yields the shared "*" one nothing is
	 * removed but OK is still sent, and a failed lookup is reported as KO.
	 */
	public String deleteListPreference() {
		try {
			// delete
			ListPreference listPreference = frameworkCoreManager.listPreferenceGet(tableName, this.getUserContext().getWorkAsUser().getDn());
			if (!"*".equals(listPreference.getUserName())) {
				frameworkCoreManager.listPreferenceDelete(listPreference);
			}
			return this.sendAjaxResponseToClient("{result: \"OK\", message: \"\"}");
		} catch (Exception e) {
			log.error("Error on save list preference.", e);
			return this.sendAjaxResponseToClient("{result: \"KO\", message: \"" + StringEscapeUtils.escapeJavaScript(e.getMessage()) + "\"}");
		}
	}

	/**
	 * Loads the preference to show for tableName and the current work-as user, giving the user an
	 * own copy when needed, then sorts its columns by position.
	 */
	public String columnList() throws Exception {
		try {
			listPreference = frameworkCoreManager.listPreferenceGet(tableName, this.getUserContext().getWorkAsUser().getDn());
			// When the lookup returns the shared "*" preference, each column is copied into a new
			// preference for this user, and the saved copy replaces listPreference, so later
			// toggles change the copy and not the default.
			if (listPreference.getUserName().equals("*")) {
				ListPreference userListPreference = new ListPreference(true, this.getFrameworkCoreManager());
				userListPreference.setActionName(listPreference.getActionName());
				userListPreference.setUserName(this.getUserContext().getWorkAsUser().getDn());
				List<ListPreferenceColumn> newColumns = new ArrayList<ListPreferenceColumn>();
				for (ListPreferenceColumn column : listPreference.getColumns()) {
					ListPreferenceColumn newColumn = new ListPreferenceColumn(true, getFrameworkCoreManager());
					newColumn.setColumnName(column.getColumnName());
					newColumn.setListPreference(userListPreference);
					newColumn.setPosition(column.getPosition());
					newColumn.setVisible(column.getVisible());
					newColumn.setWidth(column.getWidth());
					newColumns.add(newColumn);
				}
				userListPreference.setColumns(newColumns);
				listPreference = frameworkCoreManager.listPreferenceSave(userListPreference);
			}
		} catch (ApplicationException e) {
			try {
				listPreference = frameworkCoreManager.listPreferenceGet(tableName, "*");
			} catch (ApplicationException ae) {
				createListPreference();
			}
		}
		// Sorts in place by ascending position; Collections.sort is stable, so columns sharing a
		// position keep their stored order.
		Collections.sort(listPreference.getColumns(), new Comparator<ListPreferenceColumn>() {
			public int compare(ListPreferenceColumn o1, ListPreferenceColumn o2) {
				if (o1.getPosition() > o2.getPosition()) {
					return 1;
				} else if (o1.getPosition() < o2.getPosition()) {
					return -1;
				}
				return 0;
			}
		});
		return "columnList";
	}

	/**
	 * Flips the visible flag of the column with columnId, saves it, and runs columnList again to
	 * reload and sort.
	 */
	public String toggleVisibility() throws Exception {
		ListPreferenceColumn listPreferenceColumn = frameworkCoreManager.listPreferenceColumnGet(columnId);
		listPreferenceColumn.setVisible(!listPreferenceColumn.getVisible());
		frameworkCoreManager.listPreferenceColumnSave(listPreferenceColumn);
		return columnList();
	}

	/**
	 * Swaps the column one place up with the column in the target slot: moving the column at 3
	 * sets it to 2 and the one found at 2 to 3. If no other column holds the target position, only
	 * the moved column changes, so moving up from 1 gives 0.
	 */
	public String togglePositionUp() throws Exception {
		ListPreferenceColumn listPreferenceColumn = frameworkCoreManager.listPreferenceColumnGet(columnId);
		int position = listPreferenceColumn.getPosition() - 1;
		listPreferenceColumn.setPosition(position);
		for (ListPreferenceColumn column : listPreference.getColumns()) {
			if (!column.getId().equals(listPreferenceColumn.getId())) {
				if (column.getPosition() == position) {
					column.setPosition(position + 1);
					frameworkCoreManager.listPreferenceColumnSave(column);
					break;
				}
			}
		}
		frameworkCoreManager.listPreferenceColumnSave(listPreferenceColumn);
		return columnList();
	}

	/**
	 * Mirror of togglePositionUp: the column goes to position + 1 and the column found there drops
	 * by one; moving down from the last position finds no partner and only raises the number.
	 */
	public String togglePositionDown() throws Exception {
		ListPreferenceColumn listPreferenceColumn = frameworkCoreManager.listPreferenceColumnGet(columnId);
		int position = listPreferenceColumn.getPosition() + 1;
		listPreferenceColumn.setPosition(position);
		for (ListPreferenceColumn column : listPreference.getColumns()) {
			if (!column.getId().equals(listPreferenceColumn.getId())) {
				if (column.getPosition() == position) {
					column.setPosition(position - 1);
					frameworkCoreManager.listPreferenceColumnSave(column);
					break;
				}
			}
		}
		frameworkCoreManager.listPreferenceColumnSave(listPreferenceColumn);
		return columnList();
	}

	/**
	 * Removes the user's own preference, unless the lookup returns the shared "*" one, then
	 * reloads through columnList; unlike deleteListPreference, a failed lookup propagates as an
	 * exception instead of a KO reply.
	 */
	public String cleanColumnList() throws Exception {
		// delete
		listPreference = frameworkCoreManager.listPreferenceGet(tableName, this.getUserContext().getWorkAsUser().getDn());
		if (!"*".equals(listPreference.getUserName())) {
			frameworkCoreManager.listPreferenceDelete(listPreference);
		}
		return columnList();
	}

	/**
	 * Returns null whatever the task name.
	 */
	@Override
	public String getValidatedBeanName(String taskName) {
		return null;
	}

	@Override
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	@Override
	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public ListPreference getListPreference() {
		return listPreference;
	}

	public void setListPreference(ListPreference listPreference) {
		this.listPreference = listPreference;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

}
