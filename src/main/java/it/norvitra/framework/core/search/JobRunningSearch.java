/*
 * Holds the filters for a query on running jobs: four strings, a BigDecimal percentage and three
 * date ranges, on creation, start and end. Each field is a private property set and read through
 * its accessor. Nothing is checked, so a range whose From lies after its To is kept as given.
 */
package it.norvitra.framework.core.search;

import it.norvitra.framework.core.model.AbstractSearchModel;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Search model used to query running jobs. The name matches exactly, context, node
 * and state as substrings; percentage is an upper bound.
 */
public class JobRunningSearch extends AbstractSearchModel {

	private static final long serialVersionUID = 1L;

	private String name;

	private String context;

	private String nodeName;

	private String state;

	/**
	 * A BigDecimal, so a value such as 42.5 keeps its exact decimal digits; null leaves the bound
	 * unset.
	 */
	private BigDecimal percentage;

	/**
	 * creationDateFrom and creationDateTo pair up as the lower and upper bound on the creation
	 * date; the start and end pairs below follow the same pattern.
	 */
	private Date creationDateFrom;

	private Date creationDateTo;

	private Date startDateFrom;

	private Date startDateTo;

	private Date endDateFrom;

	private Date endDateTo;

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

	public BigDecimal getPercentage() {
		return percentage;
	}

	/**
	 * BigDecimal is immutable, so keeping the caller's instance cannot change the bound later,
	 * unlike the Date setters below.
	 */
	public void setPercentage(BigDecimal percentage) {
		this.percentage = percentage;
	}

	public Date getCreationDateFrom() {
		return creationDateFrom;
	}

	public void setCreationDateFrom(Date creationDateFrom) {
		this.creationDateFrom = creationDateFrom;
	}

	public Date getCreationDateTo() {
		return creationDateTo;
	}

	public void setCreationDateTo(Date creationDateTo) {
		this.creationDateTo = creationDateTo;
	}

	public Date getStartDateFrom() {
		return startDateFrom;
	}

	public void setStartDateFrom(Date startDateFrom) {
		this.startDateFrom = startDateFrom;
	}

	public Date getStartDateTo() {
		return startDateTo;
	}

	public void setStartDateTo(Date startDateTo) {
		this.startDateTo = startDateTo;
	}

	public Date getEndDateFrom() {
		return endDateFrom;
	}

	public void setEndDateFrom(Date endDateFrom) {
		this.endDateFrom = endDateFrom;
	}

	public Date getEndDateTo() {
		return endDateTo;
	}

	public void setEndDateTo(Date endDateTo) {
		this.endDateTo = endDateTo;
	}
}
