/*
 * Serializable model built on AbstractModel with two parallel groups of fields, suffixed QS and
 * AM, each with its own id, date, length, description and token. It also holds a creation date, a
 * work item id, a user and a company code. JPA annotations on the fields mark idQS as the
 * identifier and map most fields as columns, and the getters and setters only copy values in and
 * out.
 */
package it.norvitra.framework.quix.utility.model;

import it.norvitra.framework.core.model.AbstractModel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Qst2Activity extends AbstractModel implements Serializable {

	
	/**
	 * Fixed serialization version; keep it unchanged so earlier serialized instances still
	 * deserialize.
	 */
	private static final long serialVersionUID = 3487637456565735625L;
	private static Log log=LogFactory.getLog(Qst2Activity.class);
	
	
		
	public Qst2Activity() {
		super();
	}
	
	@Id
	@Column
	private BigInteger idQS;
	
	@Column
	private BigInteger idAM;
	
	@Column 
	private Date dateQS;
	@Column 
	private Date dateAM;
		
	/**
	 * Lengths use BigDecimal so fractional values stay exact; the default column names follow the
	 * field names exactly as they are spelled.
	 */
	@Column 
	private BigDecimal lenghtQS;
	@Column 
	private BigDecimal lenghtAM;
	
	@Column
	private String   descriptionQS;
	@Column
	private String   descriptionAM;
	@Column
	private String   tokenQS;
	@Column
	private String   tokenAM;
	
	@Column 
	private Date creationdate;
	@Column
	private String  ytworkitemid;
	@Column
	private String user;
	
	private String companyCode;

	

	


	public BigInteger getIdQS() {
		return idQS;
	}

	public void setIdQS(BigInteger idQS) {
		this.idQS = idQS;
	}



	public BigInteger getIdAM() {
		return idAM;
	}

	public void setIdAM(BigInteger idAM) {
		this.idAM = idAM;
	}

	public Date getDateQS() {
		return dateQS;
	}

	public void setDateQS(Date dateQS) {
		this.dateQS = dateQS;
	}

	public Date getDateAM() {
		return dateAM;
	}

	public void setDateAM(Date dateAM) {
		this.dateAM = dateAM;
	}

	public BigDecimal getLenghtQS() {
		return lenghtQS;
	}

	public void setLenghtQS(BigDecimal lenghtQS) {
		this.lenghtQS = lenghtQS;
	}

	public BigDecimal getLenghtAM() {
		return lenghtAM;
	}

	public void setLenghtAM(BigDecimal lenghtAM) {
		this.lenghtAM = lenghtAM;
	}

	public String getDescriptionQS() {
		return descriptionQS;
	}

	public void setDescriptionQS(String descriptionQS) {
		this.descriptionQS = descriptionQS;
	}

	public String getDescriptionAM() {
		return descriptionAM;
	}

	public void setDescriptionAM(String descriptionAM) {
		this.descriptionAM = descriptionAM;
	}

	public String getTokenQS() {
		return tokenQS;
	}

	public void setTokenQS(String tokenQS) {
		this.tokenQS = tokenQS;
	}

	public String getTokenAM() {
		return tokenAM;
	}

	public void setTokenAM(String tokenAM) {
		this.tokenAM = tokenAM;
	}

	public Date getCreationdate() {
		return creationdate;
	}

	public void setCreationdate(Date creationdate) {
		this.creationdate = creationdate;
	}

	public String getYtworkitemid() {
		return ytworkitemid;
	}

	public void setYtworkitemid(String ytworkitemid) {
		this.ytworkitemid = ytworkitemid;
	}

	

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}



	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

}//fine classe qst2activity
