package it.norvitra.framework.util.composer.exporter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One column of a {@link Table}: the row bean property it shows (name), its header (label), the
 * cell type, and for COMBO columns the allowed codes.
 */
public class Column implements Serializable {
	private static final long serialVersionUID = -2905837604519846721L;

	public enum ColumnType {
		STRING, COMBO, INTEGER, DECIMAL, DATE
	}

	private String name;
	private String label;
	private ColumnType columnType = ColumnType.STRING;
	private ArrayList<CodeDescriptionInterface> valueList;
	/** COMBO cells show "(code) description" when true, "description (code)" when false. */
	private boolean codeFirst;
	private boolean autoSize;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public ColumnType getColumnType() {
		return columnType;
	}
	public void setColumnType(ColumnType columnType) {
		this.columnType = columnType;
	}
	public ArrayList<CodeDescriptionInterface> getValueList() {
		return valueList;
	}
	public void setValueList(ArrayList<CodeDescriptionInterface> valueList) {
		this.valueList = valueList;
	}
	public boolean isCodeFirst() {
		return codeFirst;
	}
	public void setCodeFirst(boolean codeFirst) {
		this.codeFirst = codeFirst;
	}
	public boolean isAutoSize() {
		return autoSize;
	}
	public void setAutoSize(boolean autoSize) {
		this.autoSize = autoSize;
	}
}
