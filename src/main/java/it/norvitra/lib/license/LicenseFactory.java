package it.norvitra.lib.license;

public class LicenseFactory {
	
	private static LicenseManager licenseManager;
	
	/**
	 *  restituisce l'istanza del gestore delle licenze
	 *  	 
	 * @return 
	 * 			      l'istanza del gestore delle licenze
	 */
	public static LicenseManager getLicenseManager(){
		return getLicenseManager(false);
	}

	/**
	 *  restituisce l'istanza del gestore delle licenze
	 *  	 
	 * @param forseNewInstance
	 * 			        TRUE: forza la creazione di una nuova istanza
	 * 					FALSE: crea una nuova istanza solo se non è mai stata creata in precedenza.
	 *         
	 * @return 
	 * 			        l'istanza del gestore delle licenze
	 */
	public static LicenseManager getLicenseManager(boolean forseNewInstance){
		if(licenseManager == null || forseNewInstance){
			synchronized(LicenseFactory.class){
				if(licenseManager == null || forseNewInstance){
					licenseManager = LicenseManagerImpl.getInstance();
				}
			}
		}
		return licenseManager;
	}
	
	/**
	 *  cancella dalla memoria interna l'istanza del gestore delle licenze
	 */
	public static void reset(){
		synchronized(LicenseFactory.class){
			licenseManager = null;
		}
	}
	
	/**
	 *  associa come gestore delle licenze il parametro passato
	 */
	public static void setLicenseManager(LicenseManager licManager){
		licenseManager = licManager;
	}
}
