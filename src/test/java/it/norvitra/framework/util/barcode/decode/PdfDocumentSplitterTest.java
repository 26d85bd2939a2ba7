/*
 * Checks PdfDocumentSplitter on PDFs built with PDFBox. Pages are grouped into one output file per
 * barcode value, a solid black page ends a group and is not copied, and a codeless page after a
 * black page goes to a file named allegati. Helpers draw full-page images (a bare QR code, a
 * simulated scan with a heading and a code at the top right, or solid black) and a text-only page.
 * The last test calls getBarCodes directly, with a crop window given as expressions over the page
 * width w and height h.
 */
package it.norvitra.framework.util.barcode.decode;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDJpeg;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDPixelMap;
import org.junit.Test;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

public class PdfDocumentSplitterTest {

	/**
	 * Adds a page whose only content is the image stretched over the whole media box, so any code
	 * must be found in the image.
	 */
	private static void addPage(PDDocument doc, BufferedImage image) throws Exception {
		PDPage page = new PDPage();
		doc.addPage(page);
		PDPageContentStream content = new PDPageContentStream(doc, page);
		float w = page.getMediaBox().getWidth(), h = page.getMediaBox().getHeight();
		content.drawXObject(new PDPixelMap(doc, image), 0, 0, w, h);
		content.close();
	}

	/**
	 * A 300x300 black-and-white QR code of the text.
	 */
	private static BufferedImage qr(String text) throws Exception {
		return MatrixToImageWriter.toBufferedImage(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300));
	}

	/** A scanned page: a heading at the left and the code at the top right. */
	private static BufferedImage scan(BarcodeFormat format, String text) throws Exception {
		// On this 600x800 page the 200x200 code drawn at (380, 20) covers x 380 to 580 and y 20 to
		// 220, which is the right half and roughly the top quarter.
		BufferedImage bi = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 600, 800);
		g.setColor(Color.BLACK);
		g.drawString("Delivery note", 30, 40);
		g.drawImage(MatrixToImageWriter.toBufferedImage(new MultiFormatWriter().encode(text, format, 200, 200)), 380, 20, null);
		g.dispose();
		return bi;
	}

	/**
	 * A page with only the word "notes" as text and no image.
	 */
	private static void addTextPage(PDDocument doc) throws Exception {
		PDPage page = new PDPage();
		doc.addPage(page);
		PDPageContentStream content = new PDPageContentStream(doc, page);
		content.beginText();
		content.setFont(PDType1Font.HELVETICA, 12);
		content.drawString("notes");
		content.endText();
		content.close();
	}

	/**
	 * Solid black 300x300 image used as the separator page.
	 */
	private static BufferedImage black() {
		BufferedImage bi = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, 300, 300);
		g.dispose();
		return bi;
	}

	@Test
	public void pdfIsSplitAtItsBarcodeAndBlackPages() throws Exception {
		File dir = Files.createTempDirectory("split").toFile();
		File out = new File(dir, "out");
		// The output folder is made empty beforehand, so its listing holds only what the split
		// writes.
		out.mkdir();
		File bulk = new File(dir, "bulk.pdf");
		PDDocument doc = new PDDocument();
		addPage(doc, qr("ORD1"));
		addPage(doc, qr("ORD1"));
		addPage(doc, black());
		addPage(doc, qr("ORD2"));
		doc.save(bulk.getPath());
		doc.close();

		// The source pages are ORD1, ORD1, black, ORD2; the expected result is two files of two
		// and one page, with the black page in neither.
		PdfDocumentSplitter.splitPdfFile(bulk.getPath(), new PdfDocumentSplitterConfig(out.getPath()));

		String[] names = out.list();
		// Sorting puts the ORD1 file first; only the prefix before the variable part after
		// "-ordine-" is checked.
		Arrays.sort(names);
		assertEquals(2, names.length);
		assertEquals(true, names[0].startsWith("ORD1-ordine-"));
		assertEquals(true, names[1].startsWith("ORD2-ordine-"));
		int[] pages = new int[2];
		for (int i = 0; i < 2; i++) {
			PDDocument part = PDDocument.load(new File(out, names[i]));
			pages[i] = part.getNumberOfPages();
			part.close();
		}
		assertEquals(2, pages[0]);
		assertEquals(1, pages[1]);
	}

	@Test
	public void scannedBatchIsSplitOneFilePerCodeAndCompressed() throws Exception {
		File dir = Files.createTempDirectory("scan").toFile();
		File bulk = new File(dir, "bulk.pdf");
		PDDocument doc = new PDDocument();
		addPage(doc, scan(BarcodeFormat.QR_CODE, "Q1"));
		addPage(doc, scan(BarcodeFormat.QR_CODE, "Q1"));
		addPage(doc, black());
		addPage(doc, scan(BarcodeFormat.CODE_128, "C2"));
		addPage(doc, black());
		addTextPage(doc);
		doc.save(bulk.getPath());
		doc.close();
		// Here the output folder is the one holding bulk.pdf, so the listing below includes the
		// source file too.
		PdfDocumentSplitterConfig config = new PdfDocumentSplitterConfig(dir.getPath());
		// The loop below checks that the first page image of each output is a PDJpeg, meaning
		// pages are written as JPEG at this quality.
		config.setCompressionQuality(0.5f);

		PdfDocumentSplitter.splitPdfFile(bulk.getPath(), config);

		String[] names = dir.list();
		Arrays.sort(names);
		// The regex strips "-digits.pdf" from each name, while bulk.pdf has no dash and stays; in
		// code-point order the upper-case names C2 and Q1 come before allegati and bulk.
		assertEquals("[C2-ordine, Q1-ordine, allegati, bulk.pdf]", Arrays.toString(names).replaceAll("-\\d+\\.pdf", ""));
		int[] pages = new int[3];
		// Only the first three sorted names are outputs; index 3 is bulk.pdf.
		for (int i = 0; i < 3; i++) {
			PDDocument part = PDDocument.load(new File(dir, names[i]));
			pages[i] = part.getNumberOfPages();
			assertEquals(true, ((PDPage) part.getDocumentCatalog().getAllPages().get(0)).getResources().getImages().values().iterator().next() instanceof PDJpeg);
			part.close();
		}
		// C2 has one page because the black page after it is dropped, Q1 has two, and allegati
		// holds the single text page.
		assertEquals("[1, 2, 1]", Arrays.toString(pages));
	}

	@Test
	public void codeIsReadInsideTheCropWindowOnly() throws Exception {
		// read whole, the page gives the QR code: ZXing tries harder on 1D codes last
		BufferedImage page = scan(BarcodeFormat.CODE_128, "IN");
		Graphics2D g = page.createGraphics();
		// The "OUT" QR code covers x 30 to 330 and y 480 to 780, the lower part of the page, while
		// the Code 128 of "IN" sits at x 380 to 580 and y 20 to 220.
		g.drawImage(qr("OUT"), 30, 480, null);
		g.dispose();
		PDDocument doc = new PDDocument();
		addPage(doc, page);
		PdfDocumentSplitterConfig config = new PdfDocumentSplitterConfig("unused");
		// The window is the right half of the page from the top, 40 percent of its height: on
		// 600x800 that is x 300 to 600 and y 0 to 320, which holds "IN" and misses "OUT".
		config.setX("w*0.5");
		config.setY("0");
		config.setW("w*0.5");
		config.setH("h*0.4");

		List<String> codes = PdfDocumentSplitter.getBarCodes(doc.getDocumentCatalog().getAllPages(), config, "page.pdf");
		doc.close();
		// Only the code inside the window is returned for the single page.
		assertEquals(Arrays.asList("IN"), codes);
	}
}
