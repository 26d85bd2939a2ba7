/*
 * Checks that PDFListener gives an average colour sum of at most 50000 for a page holding an
 * all-black image and above 50000 for an all-white one. The listener is fed each page's content
 * through iText's parser. The test writes a two-page PDF with iText and then parses both pages
 * with the same listener. The page number is set before each processContent call, and getAvgSum is
 * read right after it.
 */
package it.norvitra.framework.util.barcode.decode;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;

import org.junit.Test;

public class PDFListenerTest {

	/**
	 * Builds a 100x100 RGB image filled with one colour and wraps it as an iText Image; the null
	 * argument marks no colour as transparent.
	 */
	private static Image filled(Color color) throws Exception {
		BufferedImage bi = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 100, 100);
		g.dispose();
		return Image.getInstance(bi, null);
	}

	@Test
	public void pageImageColourSumTellsBlackFromWhite() throws Exception {
		File dir = Files.createTempDirectory("listener").toFile();
		File pdf = new File(dir, "pages.pdf");
		Document doc = new Document();
		// The writer is bound to the document before open, and doc.close flushes and closes the
		// stream, so the reader below sees a complete file.
		PdfWriter.getInstance(doc, new FileOutputStream(pdf));
		doc.open();
		doc.add(filled(Color.BLACK));
		doc.newPage();
		doc.add(filled(Color.WHITE));
		doc.close();

		PdfReaderContentParser parser = new PdfReaderContentParser(new PdfReader(pdf.getPath()));
		PDFListener listener = new PDFListener();
		listener.setFileName(new File(dir, "pages").getPath());
		listener.setPage(1);
		// One listener is reused, so each assertion reads getAvgSum right after parsing the page
		// it is about.
		parser.processContent(1, listener);
		assertTrue(listener.getAvgSum() <= 50000);
		listener.setPage(2);
		parser.processContent(2, listener);
		assertTrue(listener.getAvgSum() > 50000);
	}
}
