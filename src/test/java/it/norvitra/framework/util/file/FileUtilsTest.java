/*
 * Checks that FileUtils copies a folder tree recursively, that it sums the sizes of the files in a
 * tree, and that it creates nested folders from an absolute path.
 */
package it.norvitra.framework.util.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class FileUtilsTest {

	@Test
	public void directoryTreeIsCopiedAndSized() throws Exception {
		File src = Files.createTempDirectory("src").toFile();
		new File(src, "sub/deeper").mkdirs();
		Files.write(new File(src, "a.txt").toPath(), new byte[3000]);
		Files.write(new File(src, "sub/deeper/b.txt").toPath(), "beta".getBytes());
		// The "copy" folder does not exist yet, so copy has to create it along with the
		// subfolders.
		File dest = new File(Files.createTempDirectory("dest").toFile(), "copy");

		FileUtils.copy(src, dest);
		assertEquals("beta", new String(Files.readAllBytes(new File(dest, "sub/deeper/b.txt").toPath())));
		// The 3000 zero bytes of a.txt plus the 4 bytes of "beta" give 3004.
		assertEquals(3004, FileUtils.size(dest));
	}

	@Test
	public void absoluteDirectoryIsCreatedWhereAsked() throws Exception {
		File dir = new File(Files.createTempDirectory("abs").toFile(), "one/two");
		// Neither "one" nor "two" exists before the call.
		FileUtils.createDirectory(dir.getAbsolutePath());
		assertEquals(true, dir.isDirectory());
	}
}
