/*
 * Checks the file hash and the CSV-driven bulk copy of FrameworkFileUtils on temporary files.
 */
package it.norvitra.framework.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class FrameworkFileUtilsTest {

	@Test
	public void hashIsTheSha1OfTheContent() throws Exception {
		File f = File.createTempFile("hash", ".txt");
		Files.write(f.toPath(), "abc".getBytes("UTF-8"));
		// A 40-digit hex string, the length of a SHA-1 digest, expected for the three UTF-8 bytes
		// written above.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", FrameworkFileUtils.calulateHash(f));
	}

	@Test
	public void bulkCopyCopiesEachListedFileAndFolder() throws Exception {
		File dir = Files.createTempDirectory("bulk").toFile();
		File file = new File(dir, "a.txt");
		Files.write(file.toPath(), "alpha".getBytes());
		File folder = new File(dir, "folder/sub");
		folder.mkdirs();
		Files.write(new File(folder, "b.txt").toPath(), "beta".getBytes());
		File toFolderA = new File(dir, "out/fileTarget");
		File toFolderB = new File(dir, "out/folderTarget");
		File list = new File(dir, "list.csv");
		// Each line is source;target; and a folder source copies its contents, so sub/b.txt lands
		// directly under folderTarget.
		Files.write(list.toPath(), (file + ";" + toFolderA + ";\n" + new File(dir, "folder") + ";" + toFolderB + ";\n").getBytes());
		File errors = new File(dir, "errors/errors.csv");

		FrameworkFileUtils.bulkCopy(list, errors);
		assertEquals("alpha", new String(Files.readAllBytes(new File(toFolderA, "a.txt").toPath())));
		assertEquals("beta", new String(Files.readAllBytes(new File(toFolderB, "sub/b.txt").toPath())));
		// File.length is 0 for an empty or an absent file, so this holds either way.
		assertEquals(0, errors.length());
	}
}
