/*
 * Holds a license decoded from a '#'-separated key in one of two layouts: three tokens giving
 * machine key, license code and a dd/MM/yyyy expiry, or a layout starting with "2" that carries an
 * element count, the machine key and one LicenseFunction per later token. Expiry checks use the
 * single expiration date when one is set, and otherwise the first function whose name starts with
 * the application prefix or is "*". getLicenseKey writes only the second layout.
 */
package it.norvitra.lib.license;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class License {

	private String machineKey;
	private String localMachineKey;
	private String licenseCode;
	private Date expirationDate;

	private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

	private String version = "2";
	/**
	 * Second token of a version-2 key, kept as text; it stays null for three-token keys, which
	 * LicenseManagerImpl reads as version 1.
	 */
	private String nrElement;
	
	private List<LicenseFunction> licenseFunctionList = new ArrayList<LicenseFunction>();
	
	public License(String licenseKey) throws LicenseException {
		setLicenseKey(licenseKey);
	}

	public License(String machineKey, String licenseCode, String expirationDate) throws LicenseException {
		setMachineKey(machineKey);
		setLicenseCode(licenseCode);
		setExpirationDate(expirationDate);
	}

	public License(String machineKey, String licenseCode, Date expirationDate) {
		setMachineKey(machineKey);
		setLicenseCode(licenseCode);
		setExpirationDate(expirationDate);
	}

	public String getMachineKey() {
		return machineKey;
	}

	public void setMachineKey(String machineKey) {
		this.machineKey = machineKey;
	}

	/**
	 * For "M#C#31/12/2025" the three tokens set machine key, code and date. For
	 * "2#4#M#F1$...#F2$..." the count "4" and "M" are stored and each later token becomes a
	 * LicenseFunction appended to the existing list, while the top-level expiration date is left
	 * unset.
	 */
	public void setLicenseKey(String licenseKey) throws LicenseException {
		String [] tokens = licenseKey.split("#");
		if(tokens.length < 3){
			throw new LicenseException("LicenseKey is invalid");
		}
		else if(tokens.length == 3){
			setMachineKey(tokens[0]);
			setLicenseCode(tokens[1]);
			setExpirationDate(tokens[2]);
		}
		else{
			if(!tokens[0].equals("2")){
				throw new LicenseException("LicenseKey is invalid");
			}
			setNrElement(tokens[1]);
			setMachineKey(tokens[2]);
			
			for(int i=3; i< tokens.length;i++){
				LicenseFunction lf= new LicenseFunction(tokens[i]);
				licenseFunctionList.add(lf);
			}
		}
		
	}

	/**
	 * The count written is the function total plus two, so two functions give "2#4#...". Each
	 * function is written as name$date$extension$logId, the form LicenseFunction parses; the
	 * license code and top-level date are not written.
	 */
	public String getLicenseKey() {
		StringBuilder sb = new StringBuilder("");
		sb.append("2" +
				"#" + 
				(licenseFunctionList.size() +2)  + 
				"#" + 
				machineKey);
		
		for(LicenseFunction lf: licenseFunctionList){
			sb.append("#" + 
					lf.getFunction() + 
					"$" + 
					 getExpirationDateString(lf.getExpirationDate()) +
					"$" + 
					lf.getFunctionExtension() + 
					"$" + 
					lf.getLogId());
		}
		
		return sb.toString();
	}

	public String getLicenseCode() {
		return licenseCode;
	}

	public void setLicenseCode(String licenseCode) {
		this.licenseCode = licenseCode;
	}

	/**
	 * Returns the first match in list order, or null when there is neither a top-level date nor a
	 * matching function.
	 */
	public Date getExpirationDate(String applicationPrefix) {
		if(expirationDate != null)
			return expirationDate;
		else{
			for(LicenseFunction lf: licenseFunctionList){
				if(lf.getFunction().startsWith(applicationPrefix) ||lf.getFunction().equals("*")){
					return lf.getExpirationDate();
				}
			}
			return null;
		}
	}

	public String getExpirationDateString() {
		return sdf.format(expirationDate);
	}
	
	/**
	 * Parsed dates fall at midnight local time, so "31/12/2025" counts as expired from the start
	 * of that day.
	 */
	public void setExpirationDate(String expirationDateStr) throws LicenseException {
		try {
			Date date = sdf.parse(expirationDateStr);
			expirationDate = date;
		} catch (Exception e) {
			throw new LicenseException(e.getMessage());
		}
	}
	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	/**
	 * Uses the same selection as getExpirationDate; with no date and no matching function it
	 * reports not expired.
	 */
	public boolean isExpired(String applicationPrefix) {
		if(expirationDate != null)
			return (System.currentTimeMillis() > expirationDate.getTime());
		else{
			for(LicenseFunction lf: licenseFunctionList){
				if(lf.getFunction().startsWith(applicationPrefix) || lf.getFunction().equals("*")){
					return (System.currentTimeMillis() > lf.getExpirationDate().getTime());
				}
			}
			return false;
		}
		
	}

	public String getLocalMachineKey() {
		return localMachineKey;
	}

	public void setLocalMachineKey(String localMachineKey) {
		this.localMachineKey = localMachineKey;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getNrElement() {
		return nrElement;
	}

	public void setNrElement(String nrElement) {
		this.nrElement = nrElement;
	}

	public List<LicenseFunction> getLicenseFunctionList() {
		return licenseFunctionList;
	}

	public void setLicenseFunctionList(List<LicenseFunction> licenseFunctionList) {
		this.licenseFunctionList = licenseFunctionList;
	}

	public String getExpirationDateString(Date expirationDate) {
		return sdf.format(expirationDate);
	}

}
