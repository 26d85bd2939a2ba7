/*
 * Checks that PDFMerger.mergePdf joins a 2-page and a 3-page PDF into one file holding all 5
 * pages.
 */
package it.norvitra.framework.util.pdf;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;

public class PDFMergerTest {

	/**
	 * Saves a PDF with the given number of blank pages and returns its file.
	 */
	private static File pdf(File dir, String name, int pages) throws Exception {
		PDDocument doc = new PDDocument();
		for (int i = 0; i < pages; i++) {
			doc.addPage(new PDPage());
		}
		File f = new File(dir, name);
		doc.save(f.getPath());
		doc.close();
		return f;
	}

	@Test
	public void twoPdfsMergeIntoOneWithAllPages() throws Exception {
		File dir = Files.createTempDirectory("merge").toFile();
		File out = new File(dir, "out.pdf");
		PDFMerger.mergePdf(Arrays.asList(pdf(dir, "a.pdf", 2), pdf(dir, "b.pdf", 3)), dir, 10, out);
		// The merged file is closed in finally, so it is released even when the assertion fails.
		PDDocument merged = PDDocument.load(out);
		try {
			assertEquals(5, merged.getNumberOfPages());
		} finally {
			merged.close();
		}
	}
}
