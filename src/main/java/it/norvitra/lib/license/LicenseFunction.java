/*
 * Parses one function token of a version-2 license key: exactly four '$'-separated parts giving
 * function name, dd/MM/yyyy expiry, extension and log id, e.g. "APP$31/12/2025$x$7". A wrong part
 * count or an unparsable date raises LicenseException.
 */
package it.norvitra.lib.license;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LicenseFunction {
	
	private String function;
	private Date expirationDate;
	private String functionExtension; 
	private String logId;
	
	private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

	public LicenseFunction() {
	}
	
	public LicenseFunction(String licenseFunction) throws LicenseException {
		
		// The '$' is escaped because split takes a regex. Trailing empty parts are dropped, so
		// "APP$31/12/2025$x$" yields three tokens and is rejected.
		String [] tokens = licenseFunction.split("\\$");
		if(tokens.length != 4){
			throw new LicenseException("LicenseKey is invalid");
		}
		
		setFunction(tokens[0]);
		setExpirationDate(tokens[1]);
		setFunctionExtension(tokens[2]);
		setLogId(tokens[3]);
	}

	public String getFunction() {
		return function;
	}
	public void setFunction(String function) {
		this.function = function;
	}
	public Date getExpirationDate() {
		return expirationDate;
	}
	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}
	
	public void setExpirationDate(String expirationDateStr) throws LicenseException  {
		try {
			Date date = sdf.parse(expirationDateStr);
			expirationDate = date;
		} catch (Exception e) {
			// The message names the offending input and the expected format instead of passing on
			// the parser's message.
			throw new LicenseException("Error parsing expiration string date " + 
					expirationDateStr + " by this format: dd/MM/yyyy.");
		}
	}
	
	public String getFunctionExtension() {
		return functionExtension;
	}
	public void setFunctionExtension(String functionExtension) {
		this.functionExtension = functionExtension;
	}
	public String getLogId() {
		return logId;
	}
	public void setLogId(String logId) {
		this.logId = logId;
	}
	
	
}
