/*
 * Carries the criteria for a job-history query as plain properties: five string filters and two
 * date ranges, one on the start date and one on the end date. Nothing is validated here, so a From
 * later than its To is kept exactly as given.
 */
package it.norvitra.framework.core.search;

import it.norvitra.framework.core.model.AbstractSearchModel;

import java.util.Date;

/**
 * Search model used to query the job history. Name and context match exactly, the
 * other strings as substrings, and each From/To pair bounds its date inclusively.
 */
public class JobHistorySearch extends AbstractSearchModel {

	private static final long serialVersionUID = 1L;

	private String name;

	private String context;

	private String nodeName;

	private String state;

	private String result;

	/**
	 * dateStartFrom and dateStartTo form one range on the start date; either end may be left null.
	 */
	private Date dateStartFrom;

	private Date dateStartTo;

	/**
	 * The same pairing for the end date: dateEndFrom is the lower bound and dateEndTo the upper.
	 */
	private Date dateEndFrom;

	private Date dateEndTo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public Date getDateStartFrom() {
		return dateStartFrom;
	}

	/**
	 * Stores the caller's Date instance itself, so changing that Date afterwards changes this
	 * criterion too.
	 */
	public void setDateStartFrom(Date dateStartFrom) {
		this.dateStartFrom = dateStartFrom;
	}

	public Date getDateStartTo() {
		return dateStartTo;
	}

	public void setDateStartTo(Date dateStartTo) {
		this.dateStartTo = dateStartTo;
	}

	public Date getDateEndFrom() {
		return dateEndFrom;
	}

	public void setDateEndFrom(Date dateEndFrom) {
		this.dateEndFrom = dateEndFrom;
	}

	public Date getDateEndTo() {
		return dateEndTo;
	}

	public void setDateEndTo(Date dateEndTo) {
		this.dateEndTo = dateEndTo;
	}
}
