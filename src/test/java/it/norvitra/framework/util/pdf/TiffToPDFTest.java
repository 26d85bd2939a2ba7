/*
 * Checks that TiffToPDF.generatePdfFromTiff makes one PDF page for each frame of a multi-page
 * TIFF. The three-frame TIFF is written with an ImageIO writer sequence. That needs a TIFF writer,
 * and next() throws NoSuchElementException if none is registered.
 */
package it.norvitra.framework.util.pdf;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;

public class TiffToPDFTest {

	@Test
	public void multiPageTiffBecomesOnePdfPagePerFrame() throws Exception {
		File dir = Files.createTempDirectory("tiff").toFile();
		File tiff = new File(dir, "scan.tif");
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		ImageOutputStream ios = ImageIO.createImageOutputStream(tiff);
		writer.setOutput(ios);
		// prepareWriteSequence must come before any writeToSequence, and endWriteSequence and the
		// stream close must come after, so the file is complete before it is converted.
		writer.prepareWriteSequence(null);
		for (int i = 0; i < 3; i++) {
			writer.writeToSequence(new IIOImage(new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB), null, null), null);
		}
		writer.endWriteSequence();
		ios.close();

		File pdf = new File(dir, "scan.pdf");
		new TiffToPDF().generatePdfFromTiff(tiff, pdf);
		PDDocument doc = PDDocument.load(pdf);
		try {
			// Three frames of 200x300 must give exactly three pages.
			assertEquals(3, doc.getNumberOfPages());
		} finally {
			doc.close();
		}
	}
}
