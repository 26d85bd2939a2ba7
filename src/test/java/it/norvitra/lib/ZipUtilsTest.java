/*
 * Zips a temporary tree holding a top-level text file and a nested 5000-byte file, unzips it
 * elsewhere, and compares content and size. A hand-built archive whose entry name climbs out with
 * "../" must make unzip throw IOException, and nothing may be written in the target's parent.
 */
package it.norvitra.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class ZipUtilsTest {

	@Test
	public void directoryZippedIsUnzippedWithSameTree() throws Exception {
		File src = Files.createTempDirectory("zipsrc").toFile();
		new File(src, "sub").mkdir();
		Files.write(new File(src, "a.txt").toPath(), "alpha".getBytes());
		Files.write(new File(src, "sub/b.txt").toPath(), new byte[5000]);
		File zip = File.createTempFile("tree", ".zip");
		ZipUtils.zip(src, zip);

		File out = Files.createTempDirectory("zipout").toFile();
		ZipUtils.unzip(zip, out);
		assertEquals("alpha", new String(Files.readAllBytes(new File(out, "a.txt").toPath())));
		assertEquals(5000, new File(out, "sub/b.txt").length());
	}

	@Test
	public void entryOutsideTargetIsRejected() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(bytes);
		// The entry name points one level above whatever directory the archive is extracted into.
		zos.putNextEntry(new ZipEntry("../escaped.txt"));
		zos.write("x".getBytes());
		zos.close();
		File out = Files.createTempDirectory("zipslip").toFile();
		try {
			ZipUtils.unzip(new ByteArrayInputStream(bytes.toByteArray()), out);
			fail("entry outside the target accepted");
		} catch (IOException expected) {
			// Checked only on the expected exception: the file must not exist beside the target
			// directory.
			assertFalse(new File(out.getParentFile(), "escaped.txt").exists());
		}
	}
}
