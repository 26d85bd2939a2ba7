/*
 * Mutable holder for a presales activity: its id, name and customer, the opportunity it refers to,
 * and the user ids of the planner, presales, sales and assigned users. Every field is a String,
 * including the opportunity reference, and nothing is validated or linked, so each field stays
 * null until set.
 */
package it.norvitra.framework.quix.utility.model;

public class PresalesActivity   {
	

	private String plannerUserId;
	
	private String id;
	
	private String customer;
	
	private String name;
	
	/**
	 * Holds the opportunity as a plain String rather than an Opportunity object, so no opportunity
	 * data is loaded or checked through this field.
	 */
	private String opportunity; 
	
	private String presalesUserId; 
	
	private String salesUserId;
	
	private String assignedId;

	

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public String getCustomer() {
		return customer;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	

	
	public String getOpportunity() {
		return opportunity;
	}

	public void setOpportunity(String opportunity) {
		this.opportunity = opportunity;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPlannerUserId() {
		return plannerUserId;
	}

	public void setPlannerUserId(String plannerUserId) {
		this.plannerUserId = plannerUserId;
	}

	

	public String getPresalesUserId() {
		return presalesUserId;
	}

	public void setPresalesUserId(String presalesUserId) {
		this.presalesUserId = presalesUserId;
	}

	public String getSalesUserId() {
		return salesUserId;
	}

	public void setSalesUserId(String salesUserId) {
		this.salesUserId = salesUserId;
	}

	
	

	public String getAssignedId() {
		return assignedId;
	}

	public void setAssignedId(String assignedId) {
		this.assignedId = assignedId;
	}
	
	
	




}
