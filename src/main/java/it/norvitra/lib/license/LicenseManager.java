package it.norvitra.lib.license;

import java.util.List;
import java.util.Map;

/**
 * Interfaccia del gestore delle licenze
 */
public interface LicenseManager {
	
	
	/**
	 *  Check if a License has been loaded and is valid for this machine
	 * 
	 * @param ambito
	 * @throws LicenseException
	 */
	public boolean hasValidLicense (String ambito) throws LicenseException;

	/**
	 *  restituisce la licenza attualmente caricata 
	 *  
	 * @throws LicenseException
	 */
	public License getLicense() throws LicenseException;
	
	
	/**
	 * Imposta la vecchia licenza con una nuova licenza
	 * 
	 * @param licenseKey
	 * @throws LicenseException
	 */
	public void setLicense(String licenseKey) throws LicenseException;
	
	/**
	 *  Restituisce la chiave-macchina
	 *  
	 * @return
	 * 				chiave-macchina
	 * @throws LicenseException
	 */
	public long getMachineKey() throws LicenseException;
	
	public String getLicenseFile();
	public String getPrivateKeyFile();
	public String getPublicKeyFile();
	
	public void setLicenseFile(String nomefile);
	public void setPrivateKeyFile(String nomefile);
	public void setPublicKeyFile(String nomefile);
	
	

	public void reset();
	
	public List<String> getNetworkInterfaceList(Map<String, String> networkInterfacesName);
}
