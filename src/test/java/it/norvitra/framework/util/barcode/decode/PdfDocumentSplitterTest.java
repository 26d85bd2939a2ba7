package it.norvitra.framework.util.barcode.decode;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDPixelMap;
import org.junit.Test;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

public class PdfDocumentSplitterTest {

	private static void addPage(PDDocument doc, BufferedImage image) throws Exception {
		PDPage page = new PDPage();
		doc.addPage(page);
		PDPageContentStream content = new PDPageContentStream(doc, page);
		float w = page.getMediaBox().getWidth(), h = page.getMediaBox().getHeight();
		content.drawXObject(new PDPixelMap(doc, image), 0, 0, w, h);
		content.close();
	}

	private static BufferedImage qr(String text) throws Exception {
		return MatrixToImageWriter.toBufferedImage(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300));
	}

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
		out.mkdir();
		File bulk = new File(dir, "bulk.pdf");
		PDDocument doc = new PDDocument();
		addPage(doc, qr("ORD1"));
		addPage(doc, qr("ORD1"));
		addPage(doc, black());
		addPage(doc, qr("ORD2"));
		doc.save(bulk.getPath());
		doc.close();

		PdfDocumentSplitter.splitPdfFile(bulk.getPath(), new PdfDocumentSplitterConfig(out.getPath()));

		String[] names = out.list();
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
}
