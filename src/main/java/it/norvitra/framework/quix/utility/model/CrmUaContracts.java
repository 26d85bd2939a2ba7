/*
 * Mutable bean for one contract record: text ids for the linked account, currency and users, the
 * contract dates, three money amounts as BigDecimal and a Boolean deleted flag. Every field has a
 * plain getter and setter with no checks. Wrapper types are used throughout, so a column with no
 * value can stay null. toString prints only the id, name, reference code and status.
 */
package it.norvitra.framework.quix.utility.model;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A row of the CRM contracts table (ua_contracts), as CrmUaContractsDAO reads it. Field and
 * accessor names keep the column names with their underscores.
 */
public class CrmUaContracts {

	private String id;
	private String name;
	private Date date_entered;
	private Date date_modified;
	private String modified_user_id;
	private String created_by;
	private String description;
	/**
	 * Boxed Boolean, so null, true and false are three distinct states; test it with
	 * Boolean.TRUE.equals, because unboxing a null throws.
	 */
	private Boolean deleted;
	private String assigned_user_id;
	private String status;
	private String reference_code;
	/**
	 * Only the id is kept; no linked account object is loaded or held here.
	 */
	private String account_id;
	private String currency_id;
	private Date expiration_notice;
	/**
	 * Any string is accepted; no fixed set of values is enforced.
	 */
	private String type;
	private Date start_date;
	private Date end_date;
	private Date customer_signed_date;
	private Date company_signed_date;
	private Date maintenance_start_date;
	private Date maintenance_end_date;
	/**
	 * BigDecimal keeps the exact decimal value; moving to double for arithmetic can lose
	 * precision, for example 0.1 has no exact double form.
	 */
	private BigDecimal contract_maintenance_value;
	private BigDecimal travel_fee_amount;
	private BigDecimal lunch_fee_amount;

	/**
	 * Dates and amounts are left out, so two contracts that differ only there print the same text.
	 */
	@Override
	public String toString() {
		return "CrmUaContracts [id=" + id + ", name=" + name + ", reference_code=" + reference_code + ", status=" + status + "]";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Stores the Date reference itself, so later changes to that Date object also show in this
	 * contract.
	 */
	public void setDate_entered(Date date_entered) {
		this.date_entered = date_entered;
	}

	public void setDate_modified(Date date_modified) {
		this.date_modified = date_modified;
	}

	public void setModified_user_id(String modified_user_id) {
		this.modified_user_id = modified_user_id;
	}

	public void setCreated_by(String created_by) {
		this.created_by = created_by;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public String getAssigned_user_id() {
		return assigned_user_id;
	}

	public void setAssigned_user_id(String assigned_user_id) {
		this.assigned_user_id = assigned_user_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReference_code() {
		return reference_code;
	}

	public void setReference_code(String reference_code) {
		this.reference_code = reference_code;
	}

	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}

	public void setCurrency_id(String currency_id) {
		this.currency_id = currency_id;
	}

	public void setExpiration_notice(Date expiration_notice) {
		this.expiration_notice = expiration_notice;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Date getStart_date() {
		return start_date;
	}

	public void setStart_date(Date start_date) {
		this.start_date = start_date;
	}

	public Date getEnd_date() {
		return end_date;
	}

	public void setEnd_date(Date end_date) {
		this.end_date = end_date;
	}

	public void setCustomer_signed_date(Date customer_signed_date) {
		this.customer_signed_date = customer_signed_date;
	}

	public void setCompany_signed_date(Date company_signed_date) {
		this.company_signed_date = company_signed_date;
	}

	public void setMaintenance_start_date(Date maintenance_start_date) {
		this.maintenance_start_date = maintenance_start_date;
	}

	public void setMaintenance_end_date(Date maintenance_end_date) {
		this.maintenance_end_date = maintenance_end_date;
	}

	public BigDecimal getContract_maintenance_value() {
		return contract_maintenance_value;
	}

	public void setContract_maintenance_value(BigDecimal contract_maintenance_value) {
		this.contract_maintenance_value = contract_maintenance_value;
	}

	public BigDecimal getTravel_fee_amount() {
		return travel_fee_amount;
	}

	public void setTravel_fee_amount(BigDecimal travel_fee_amount) {
		this.travel_fee_amount = travel_fee_amount;
	}

	public BigDecimal getLunch_fee_amount() {
		return lunch_fee_amount;
	}

	public void setLunch_fee_amount(BigDecimal lunch_fee_amount) {
		this.lunch_fee_amount = lunch_fee_amount;
	}

	/**
	 * Returns the stored Date, not a copy; a caller that changes it changes this object.
	 */
	public Date getDate_entered() {
		return date_entered;
	}

	public Date getDate_modified() {
		return date_modified;
	}

	public String getModified_user_id() {
		return modified_user_id;
	}

	public String getCreated_by() {
		return created_by;
	}

	/**
	 * May return null; unboxing it straight into a boolean throws a NullPointerException.
	 */
	public Boolean getDeleted() {
		return deleted;
	}

	public String getAccount_id() {
		return account_id;
	}

	public String getCurrency_id() {
		return currency_id;
	}

	public Date getExpiration_notice() {
		return expiration_notice;
	}

	public String getType() {
		return type;
	}

	public Date getCustomer_signed_date() {
		return customer_signed_date;
	}

	public Date getCompany_signed_date() {
		return company_signed_date;
	}

	public Date getMaintenance_start_date() {
		return maintenance_start_date;
	}

	public Date getMaintenance_end_date() {
		return maintenance_end_date;
	}
}
