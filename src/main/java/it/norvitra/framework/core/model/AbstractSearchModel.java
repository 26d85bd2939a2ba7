package it.norvitra.framework.core.model;

import it.norvitra.framework.core.codegen.annotation.OrderByTypeEnum;

import java.io.Serializable;

/**
 * Base of every search model: the paging (1-based page, rows per page, total rows found) and the
 * order code that the DAOs turn into an ORDER BY. A negative page asks for all rows.
 */
public abstract class AbstractSearchModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int page = 1;

	private int rowPerPage = 10;

	private long total;

	private int order;

	/**
	 * Maps a field name and a direction to the order code of this search. The base knows no
	 * fields, so it keeps the current order.
	 */
	public int orderByManagement(String orderField, OrderByTypeEnum orderType) {
		return order;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getRowPerPage() {
		return rowPerPage;
	}

	public void setRowPerPage(int rowPerPage) {
		this.rowPerPage = rowPerPage;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
