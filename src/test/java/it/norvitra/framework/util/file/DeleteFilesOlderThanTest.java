/*
 * Checks that DeleteFilesOlderThan.deleteFiles removes files in a folder last modified more than
 * the given number of days ago and keeps newer ones.
 */
package it.norvitra.framework.util.file;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class DeleteFilesOlderThanTest {

	@Test
	public void onlyFilesOlderThanTheDaysAreDeleted() throws Exception {
		File dir = Files.createTempDirectory("old").toFile();
		File old = new File(dir, "old.log");
		File recent = new File(dir, "recent.log");
		old.createNewFile();
		recent.createNewFile();
		// Ten days is 10 × 24 × 3600 × 1000 = 864,000,000 ms back and two days is 172,800,000 ms,
		// so the 5-day limit falls between the two files.
		old.setLastModified(System.currentTimeMillis() - 10L * 24 * 3600 * 1000);
		recent.setLastModified(System.currentTimeMillis() - 2L * 24 * 3600 * 1000);

		new DeleteFilesOlderThan().deleteFiles(dir.getPath(), 5, null);
		assertFalse(old.exists());
		assertTrue(recent.exists());
	}
}
