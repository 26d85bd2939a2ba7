/*
 * Mutable holder linking a role name and product code to a day price, a responsible person and a
 * CRM contract object. Nothing is validated, so any field stays null until its setter is called.
 */
package it.norvitra.framework.quix.utility.model;

import java.math.BigDecimal;

public class AssistRolePriceContract {

	private String roleName;
	private String productCode;
	/**
	 * Kept as BigDecimal so price amounts stay exact decimal values; no scale or sign is enforced.
	 */
	private BigDecimal dayPrice;
	private String responsible;
	private CrmUaContracts crmContract;
	
	/**
	 * Prints only roleName, dayPrice and crmContract, the last through that object's own toString.
	 */
	@Override
	public String toString() {
		return "AssistRolePriceContract [roleName=" + roleName + ", dayPrice="
				+ dayPrice + ", crmContract=" + crmContract + "]";
	}

	public String getRoleName() {
		return roleName;
	}
	
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	
	public BigDecimal getDayPrice() {
		return dayPrice;
	}
	
	public void setDayPrice(BigDecimal dayPrice) {
		this.dayPrice = dayPrice;
	}

	public String getResponsible() {
		return responsible;
	}

	public void setResponsible(String responsible) {
		this.responsible = responsible;
	}

	public CrmUaContracts getCrmContract() {
		return crmContract;
	}

	public void setCrmContract(CrmUaContracts crmContract) {
		this.crmContract = crmContract;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	
	
	
}
