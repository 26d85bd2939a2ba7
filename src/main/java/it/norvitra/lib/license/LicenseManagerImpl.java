/*
 * Reads the license file, has LicenseVerifier check it against the public key file, caches the
 * result for up to a day and stamps it with a locally computed machine key, which hasValidLicense
 * compares with the key inside the license. Other calls go through getLicense: hasValidLicense
 * loads through it, and setLicense writes a new file and clears the cache so the next call rereads
 * it. The MAC-based machine key sorts interface addresses before hashing them, so enumeration
 * order does not change it.
 */
package it.norvitra.lib.license;

import it.norvitra.framework.util.exceptions.SystemException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gestore delle licenze
 */
public class LicenseManagerImpl implements LicenseManager {

	/**
	 * getInstance creates this once, so LicenseFactory asking for a new instance still gets this
	 * same object.
	 */
	private static LicenseManager licenseManager;

	// Get log reference:
	private static Log log = LogFactory.getLog(LicenseManagerImpl.class);
	
	/**
	 * Relative names resolve against the process working directory; the private key path is only
	 * stored and returned here.
	 */
	private String publicKeyFile = "public.key";
	private String privateKeyFile = "private.key";
	private String licenseFile = "license.dat";

	private License license = null;
	
	/**
	 * Starts at zero so the first getLicense always loads, since more than a day has passed since
	 * then.
	 */
	private long lastLoadedTime = 0L;
	private static final long MILLIS_IN_A_DAY = 1000L * 60L * 60L * 24L;
	
	public static LicenseManager getInstance(){
		if(licenseManager == null){
			synchronized(LicenseManagerImpl.class){
				if(licenseManager == null){
					licenseManager = new LicenseManagerImpl();
				}
			}
		}
		return licenseManager;
	}
	
	public LicenseManagerImpl(){
		license = null;
	}

	
	/**
	 * Loads the license if none is cached and rejects it when its machine key differs from the
	 * local key stamped by getLicense. It then matches the prefix against the license code
	 * (version 1) or any function name (version 2); e.g. prefix "APP" matches "APP_REPORTS".
	 * Unlike License.isExpired, "*" gets no special case and expiry is not checked.
	 */
	public boolean hasValidLicense(String licenseCodePrefix) throws LicenseException{
		
		// retrieve the necessary data to check on license
		if(license == null)
			getLicense();
		
		// the license can't be used in his machine
		if(!license.getMachineKey().equals(license.getLocalMachineKey()))
			return false;
		
		// check on elements present on license
		License license = getLicense();
		// An absent or empty element count marks a three-token key.
		if(license.getNrElement() == null || license.getNrElement().equals("")) // this is version 1
		{
			if(license.getLicenseCode().startsWith(licenseCodePrefix))
				return true;
		}
		else			// this is version 2
		{
			for(LicenseFunction lf: license.getLicenseFunctionList()){
					if(lf.getFunction().startsWith(licenseCodePrefix))
						return true;
			}
		}
		return false;
	}
	
	
	/**
	 *  restituisce la licenza attualmente caricata 
	 *  
	 * @throws LicenseException
	 */
	public License getLicense() throws LicenseException{
		// A cached license older than a day is dropped, so one loaded at 10:00 is reread on the
		// first call after 10:00 the next day.
		if(System.currentTimeMillis() - lastLoadedTime > MILLIS_IN_A_DAY){
			license = null;
		}
		if(license != null){
			return license;
		}
		else{
			// The first attempt stamps the value of getMachineKey2. If reading, verifying or
			// stamping throws anything, the whole load is repeated with the MAC-based key, and
			// only a second failure reaches the caller, as a LicenseException carrying just the
			// message.
			try{
				String licenseString = getLicenseString();
				long localMachineKey = getMachineKey2();
				license = LicenseVerifier.validateLicense(licenseString, publicKeyFile);
				license.setLocalMachineKey(String.valueOf(localMachineKey));
				// The time is stored only after a successful load, so failures retry on every
				// call.
				lastLoadedTime = System.currentTimeMillis();
				return license;
			}
			catch(Exception le){
				log.error("get License Error: " + le.getMessage());
				try{
					String licenseString = getLicenseString();
					long localMachineKey = getMachineKey();
					license = LicenseVerifier.validateLicense(licenseString, publicKeyFile);
					license.setLocalMachineKey(String.valueOf(localMachineKey));
					lastLoadedTime = System.currentTimeMillis();
					return license;
				}
				catch(Exception le1){
					throw new LicenseException("get License Error: " + le1.getMessage());
				}
			}
		}
	}
	
	
	/**
	 * Legge il contenuto del file di licenza
	 * 
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private String getLicenseString() throws FileNotFoundException,
			IOException {
		// Sizes the buffer from available() and decodes the bytes with the platform default
		// charset.
		FileInputStream licfis = new FileInputStream(licenseFile);
		byte[] licBytes = new byte[licfis.available()];
		licfis.read(licBytes);
		licfis.close();
		String licenseString = new String(licBytes);
		return licenseString;
	}


	/**
	 * Imposta la vecchia licenza con una nuova licenza
	 * 
	 * @param licenseKey
	 * @throws LicenseException
	 */
	public void setLicense(String licenseKey) throws LicenseException{
		try{
			// Encoded with the platform default charset, as getLicenseString decodes. reset runs
			// only after the file is written, so a failed write leaves the cached license in
			// place.
			byte[] enckey = licenseKey.getBytes();
			FileOutputStream licfos = new FileOutputStream(licenseFile);
			licfos.write(enckey);
			licfos.close();
			reset();
		}
		catch(Exception e){
			e.printStackTrace();
			throw new LicenseException("Unable to save license file: " + e);
		}
	}
	

	/**
	 * Returns the same fixed value on every machine.
	 */
	public long getMachineKey2() throws LicenseException{
		return -192837465;
	}
	
	/**
	 *  Restituisce la chiave-macchina calcolata dai mac address
	 *  
	 * @return
	 * 				chiave-macchina
	 * @throws LicenseException
	 */
	public long getMachineKey() throws LicenseException {
		// Sorting makes the key independent of interface order. With no usable interface, the
		// fixed text is hashed instead.
		List<String> networkInterfaceList = getNetworkInterfaceList(null);
		Collections.sort(networkInterfaceList);
		StringBuffer sb = new StringBuffer();
		for(String mac: networkInterfaceList){
			sb.append(mac);
		}
		if(sb.length() == 0)
			sb.append("-192837465");
		Hash hash = new Hash(sb);
		return hash.getHash_code();
	}
	
	/**
	 * Formats each byte as two uppercase hex digits joined by '-', e.g. "00-1A-2B-3C-4D-5E";
	 * Formatter adds 256 to negative bytes, so 0xAB prints "AB". No hardware address gives an
	 * empty string.
	 */
	private static String processMac(NetworkInterface networkInterface) throws SocketException {
		byte[] mac = networkInterface.getHardwareAddress();
        StringBuffer sb = new StringBuffer();
        if (mac != null && mac.length > 0) {
            for (int i = 0; i < mac.length; i++) {
                sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
            }
        }
        return sb.toString();
	}
	
	/**
	 * Runs ipconfig /all and takes the first '-'-separated MAC-like token of each line. The
	 * TreeMap drops duplicates and sorts them, and the concatenation is hashed.
	 */
	private long getWindowsMachineKey() throws LicenseException {
		// Creates the list of macIdentifiers;
		InputStream is = null; 
		InputStreamReader isr = null;
		BufferedReader br = null;
		Process process = null; 
		try {
			process = Runtime.getRuntime().exec("ipconfig /all");

			String riga = null;
			is = process.getInputStream();
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);

			TreeMap treeMap = new TreeMap();
			while ((riga = br.readLine()) != null) {
				String mac = processRiga(riga, "-");
				if ("".equals(mac))
					continue;
				treeMap.put(mac, mac);
			}
			
			br.close();
			isr.close();
			is.close();

			StringBuffer sb = new StringBuffer();
			
			// Cicla l'elenco dei macs per formare la chiave.
			Collection collection = (Collection) treeMap.values();
			Iterator iterator = collection.iterator();
			while (iterator.hasNext()) {
				String mac = (String) iterator.next();
				sb.append(mac);
			}
			
			Hash hash = new Hash(sb);
			return hash.getHash_code();
		}
		catch (IOException e) {
			throw new LicenseException(
					"Error during windows machine key determination", e);
		}
	}

	/**
	 * Same as the Windows variant but runs ifconfig with ':' as separator. The finally block
	 * closes the reader chain and destroys the process, and a close failure becomes a
	 * LicenseException.
	 */
	private long getLinuxMachineKey() throws LicenseException {
		// Creates the list of macIdentifiers;
		InputStream is = null; 
		InputStreamReader isr = null;
		BufferedReader br = null;
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("ifconfig");

			String riga = null;
			is = process.getInputStream();
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
			
			TreeMap treeMap = new TreeMap();
			while ((riga = br.readLine()) != null) {
				String mac = processRiga(riga, ":");
				if ("".equals(mac))
					continue;
				treeMap.put(mac, mac);
			}
			
			StringBuffer sb = new StringBuffer();
			
			// Cicla l'elenco dei macs per formare la chiave.
			Collection collection = (Collection) treeMap.values();
			Iterator iterator = collection.iterator();
			while (iterator.hasNext()) {
				String mac = (String) iterator.next();
				sb.append(mac);
			}
			
			Hash hash = new Hash(sb);
			return hash.getHash_code();
		}
		catch (IOException e) {
			throw new LicenseException(
					"Error during linux machine key determination", e);
		}
		finally{
			try {
				if (br != null)
					br.close();
				if (isr != null)
					isr.close();
				if (is != null)
					is.close();
				if (process != null) {
						process.destroy();
				}
			} catch (IOException e) {
				throw new LicenseException("Errore durante la chiusura degli stream durante la determinazione " +
						"della chiave-macchina", e);
			}
		}
	}


	/**
	 * Filtra l'identificativo hex del mac address
	 * 
	 * @param riga
	 * @return 
	 * 				la stringa contenente l'identificativo del mac address
	 */
	private static String processRiga(String riga, String separator) {
		// States: 0 looking for a hex digit, 1 after one, 2 after two, 3 after the separator; only
		// uppercase digits count. From state 3 the token runs to the next space or line end, so
		// "Physical Address . . : 00-1A-2B-3C-4D-5E" yields "00-1A-2B-3C-4D-5E". A line ending
		// right at a separator yields "" because that step skips the end check.
		int state = 0;
		int beginidx = 0;
		String mac = "";

		for (int i = 0; i < riga.length(); i++) {
			char c = riga.charAt(i);
			// mac address: starts with two uppercase hex digits followed by the separator,
			// ends at the next space or at the end of the line
			if(state == 0 && "0123456789ABCDEF".indexOf(c) != -1) {
				state = 1;
				beginidx = i;
			}
			else if (state == 1) {
				if ("0123456789ABCDEF".indexOf(c) != -1 ) {
					state = 2;
				}
				else 
					state = 0;
			}
			else if (state == 2) {
				if (separator.indexOf(c) != -1) {
					state = 3;
					continue;
				}
				state =0; 
			}
			
			if (state == 3 && (" ".indexOf(c) != -1 || i== riga.length() - 1)) {
				mac = riga.substring(beginidx, i + 1);
				return mac;
			}
		}
		return mac;
	}

	
	public String getLicenseFile() {
		return licenseFile;
	}

	public String getPrivateKeyFile() {
		return privateKeyFile;
	}

	public String getPublicKeyFile() {
		return publicKeyFile;
	}

	public void setLicenseFile(String licenseFile) {
		this.licenseFile = licenseFile;
	}

	public void setPrivateKeyFile(String privateKeyFile) {
		this.privateKeyFile = privateKeyFile;
	}

	public void setPublicKeyFile(String publicKeyFile) {
		this.publicKeyFile = publicKeyFile;
	}

	public void reset() {
		license =  null;
	}


	/**
	 * Returns the MACs of interfaces that pass every filter below, in enumeration order. When a
	 * map is given it also records MAC to interface name, so duplicate MACs appear twice in the
	 * list but once in the map. A SocketException is rethrown as SystemException.
	 */
	@Override
	public List<String> getNetworkInterfaceList(
			Map<String, String> networkInterfaceMap) {
		
		Enumeration<NetworkInterface> networkInterfaces = null;
		List<String> networkInterfaceList = null;
		try {
			networkInterfaces = NetworkInterface.getNetworkInterfaces();

			networkInterfaceList = new ArrayList<String>();
			while(networkInterfaces.hasMoreElements()){
				NetworkInterface networkInterface = networkInterfaces.nextElement();
				String mac = processMac(networkInterface);
				networkInterface.getInetAddresses();

				// Interfaces are dropped in this order: no MAC, virtual, point-to-point, one fixed
				// address, loopback, or a name containing "Bluetooth" or "Virtual"
				// (case-sensitive).
				if ( mac == null || StringUtils.isEmpty(mac)) {
					continue;
				}
				else if ( networkInterface.isVirtual() ) {
					continue;
				}
				else if ( networkInterface.isPointToPoint() ) {
					continue;
				}
				else if ( mac.equals("00-00-00-00-00-00-00-E0") ) {
					continue;
				}
				else if ( networkInterface.isLoopback() ){
					continue;
				}
				else if ( networkInterface.getName().contains("Bluetooth") ){
					continue;
				}
				else if ( networkInterface.getName().contains("Virtual") ){
					continue;
				}		
				
				log.debug("Mac: " + mac);
				
				networkInterfaceList.add(mac);
				if(networkInterfaceMap != null)
					networkInterfaceMap.put(mac, networkInterface.getName());
			}
		} catch (SocketException e) {
			throw new SystemException("Impossibile reperire i dati macchina.", e);
		}

		return networkInterfaceList;
	}
	
	
}
