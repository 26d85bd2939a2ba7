/*
 * Plain mutable holder for one sales opportunity: the owning user and salesperson, the customer,
 * name and amount, five free-text descriptive fields, a development start date and a sales stage.
 * It is not Serializable, has no toString and performs no checks, so every field is null until its
 * setter runs.
 */
package it.norvitra.framework.quix.utility.model;

import java.math.BigDecimal;
import java.util.Date;

public class Opportunity   {
	
	

	private String   userId;
	/**
	 * salesId and sales are separate fields with independent setters, so nothing keeps the id and
	 * the sales value consistent; the same holds for customerId and customer.
	 */
	private String   salesId;
	private String   sales;
	
	private String   customer;
	private String   customerId;
	
	
	
	private String   name;
	/**
	 * BigDecimal keeps the amount exact; no scale, sign or currency is attached.
	 */
	private BigDecimal amount;
	
	private String stimolo;
	private String mancanza;
	private String conseguenzePositive;
	private String mappaDecisionale;
	private String prossimiStep;	
	
	/**
	 * Stored by reference: mutating the Date passed to setDateStartDevelopment afterwards changes
	 * this value too.
	 */
	private Date dateStartDevelopment;
	

	/**
	 * Any string is accepted; no fixed set of stages is enforced here.
	 */
	private String   salesStage;


	public Date getDateStartDevelopment() {
		return dateStartDevelopment;
	}





	public void setDateStartDevelopment(Date dateStartDevelopment) {
		this.dateStartDevelopment = dateStartDevelopment;
	}





	public String getSalesId() {
		return salesId;
	}





	public void setSalesId(String salesId) {
		this.salesId = salesId;
	}





	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}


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

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getAmount() {
		return amount;
	}





	public void setStimolo(String stimolo) {
		this.stimolo = stimolo;
	}





	public String getStimolo() {
		return stimolo;
	}





	public void setMancanza(String mancanza) {
		this.mancanza = mancanza;
	}





	public String getMancanza() {
		return mancanza;
	}





	public void setConseguenzePositive(String conseguenzePositive) {
		this.conseguenzePositive = conseguenzePositive;
	}





	public String getConseguenzePositive() {
		return conseguenzePositive;
	}





	public void setMappaDecisionale(String mappaDecisionale) {
		this.mappaDecisionale = mappaDecisionale;
	}





	public String getMappaDecisionale() {
		return mappaDecisionale;
	}





	public void setProssimiStep(String prossimiStep) {
		this.prossimiStep = prossimiStep;
	}





	public String getProssimiStep() {
		return prossimiStep;
	}





	public String getSales() {
		return sales;
	}





	public void setSales(String sales) {
		this.sales = sales;
	}





	public String getCustomerId() {
		return customerId;
	}





	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}





	public String getSalesStage() {
		return salesStage;
	}


	public void setSalesStage(String salesStage) {
		this.salesStage = salesStage;
	}
	
	
	
	




}
