/*
 * A QR code written to a 200x200 PNG in UTF-8 is read back as the same string, including the euro
 * sign and Greek letters.
 */
package it.norvitra.framework.util.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class QrCodeUtilsTest {

	@Test
	public void qrCodeWrittenIsReadBack() throws Exception {
		File dir = Files.createTempDirectory("qr").toFile();
		String path = new File(dir, "code.png").getPath();
		QrCodeUtils.createQRCode("norvitra framework 42 € Καλημέρα", path, "UTF-8", null, 200, 200);
		assertEquals("norvitra framework 42 € Καλημέρα", QrCodeUtils.readQRCode(path, null));
	}
}
