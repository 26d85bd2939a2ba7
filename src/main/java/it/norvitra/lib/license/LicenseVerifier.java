package it.norvitra.lib.license;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * Verifica della firma di una licenza.
 * <p>
 * Il contenuto del file di licenza e' formato da due righe: la chiave di licenza in chiaro (il
 * formato letto da {@link License#setLicenseKey(String)}) e la sua firma SHA256withRSA in Base64.
 * Il file della chiave pubblica contiene la chiave RSA in formato X.509, binario (DER) o PEM.
 * </p>
 */
public class LicenseVerifier {

	private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

	/**
	 * Verifica la firma della licenza con la chiave pubblica e restituisce la licenza.
	 *
	 * @param licenseString il contenuto del file di licenza
	 * @param publicKeyFile il percorso del file della chiave pubblica
	 * @return la licenza letta dalla chiave firmata
	 * @throws LicenseException se la licenza o la chiave mancano, sono illeggibili o la firma non corrisponde
	 */
	public static License validateLicense(String licenseString, String publicKeyFile) throws LicenseException {
		if (licenseString == null || licenseString.trim().isEmpty()) {
			throw new LicenseException("License is empty");
		}
		if (publicKeyFile == null) {
			throw new LicenseException("Public key file is not set");
		}
		String[] lines = licenseString.trim().split("\\r?\\n");
		if (lines.length != 2) {
			throw new LicenseException("License is invalid");
		}
		String licenseKey = lines[0].trim();
		try {
			PublicKey publicKey = readPublicKey(publicKeyFile);
			Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
			signature.initVerify(publicKey);
			signature.update(licenseKey.getBytes(StandardCharsets.UTF_8));
			if (!signature.verify(Base64.getDecoder().decode(lines[1].trim()))) {
				throw new LicenseException("License signature is invalid");
			}
		} catch (LicenseException e) {
			throw e;
		} catch (Exception e) {
			throw new LicenseException("License can't be verified: " + e, e);
		}
		return new License(licenseKey);
	}

	private static PublicKey readPublicKey(String publicKeyFile) throws Exception {
		byte[] bytes = Files.readAllBytes(Paths.get(publicKeyFile));
		String text = new String(bytes, StandardCharsets.US_ASCII);
		if (text.contains("-----BEGIN")) {
			String base64 = text.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
			bytes = Base64.getDecoder().decode(base64);
		}
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(bytes));
	}
}
