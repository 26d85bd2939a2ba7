/*
 * Serializable record of one opportunity row, with its account and contract references, dates,
 * amount and a deleted flag, built on the shared AbstractModel base. Fields keep snake_case names
 * and the accessors follow them (getOpportunity_type, getContract_name), so bean-style tools see
 * property names such as opportunity_type rather than camelCase ones. Nothing is validated or
 * derived, and toString lists every field.
 */
package it.norvitra.framework.quix.utility.model;

import it.norvitra.framework.core.model.AbstractModel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class CrmOpportunitiesView extends AbstractModel implements Serializable{
	/**
	 * Fixed version id: instances serialized with this value deserialize only while it stays
	 * unchanged; changing it makes older serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -785341032250128003L;

	
	private String name;
	private String description;
	private String opportunity_type;
	private String assigned_user_id;
	/**
	 * Dates are java.util.Date objects held by reference, so a caller who mutates a Date after
	 * setting it also changes this object's value.
	 */
	private java.util.Date date_entered;
	private java.util.Date date_closed;
	private BigDecimal amount;
	/**
	 * Primitive flag, so it defaults to false and can never be null; its getter is isDeleted
	 * rather than getDeleted.
	 */
	private boolean deleted;
	private String account_id;
	/**
	 * The contract reference is kept as a plain String id next to contract_name; nothing here
	 * checks that the two match.
	 */
	private String contract_id;
	private String reference_code;
	private String contract_name;
	
	@Override
	public String toString() {
		return "CrmOpportunitiesView [name=" + name + ", description=" + description + ", opportunity_type="
				+ opportunity_type + ", assigned_user_id=" + assigned_user_id + ", date_entered=" + date_entered
				+ ", date_closed=" + date_closed + ", amount=" + amount + ", deleted=" + deleted + ", account_id="
				+ account_id + ", contract_id=" + contract_id + ", reference_code=" + reference_code
				+ ", contract_name=" + contract_name + "]";
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getOpportunity_type() {
		return opportunity_type;
	}
	public void setOpportunity_type(String opportunity_type) {
		this.opportunity_type = opportunity_type;
	}
	public String getAssigned_user_id() {
		return assigned_user_id;
	}
	public void setAssigned_user_id(String assigned_user_id) {
		this.assigned_user_id = assigned_user_id;
	}
	public java.util.Date getDate_entered() {
		return date_entered;
	}
	public void setDate_entered(java.util.Date date_entered) {
		this.date_entered = date_entered;
	}
	public java.util.Date getDate_closed() {
		return date_closed;
	}
	public void setDate_closed(java.util.Date date_closed) {
		this.date_closed = date_closed;
	}
	public BigDecimal getAmount() {
		return amount;
	}
	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}
	public boolean isDeleted() {
		return deleted;
	}
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
	public String getAccount_id() {
		return account_id;
	}
	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}
	public String getContract_id() {
		return contract_id;
	}
	public void setContract_id(String contract_id) {
		this.contract_id = contract_id;
	}
	public String getReference_code() {
		return reference_code;
	}
	public void setReference_code(String reference_code) {
		this.reference_code = reference_code;
	}
	public String getContract_name() {
		return contract_name;
	}
	public void setContract_name(String contract_name) {
		this.contract_name = contract_name;
	}

	
	
	
	
}
