package it.norvitra.framework.util.pdf;

import it.norvitra.framework.util.file.FileUtils;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.imaging.Imaging;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDJpeg;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDXObjectImage;

/**
 * Converts a TIFF into a PDF with one page for each image it contains.
 */
public class TiffToPDF {

	/**
	 * 
	 * @param sourceFile
	 *            is the tiff
	 * @param destinationFile
	 *            is the pdf
	 * @throws IOException
	 */
	public void generatePdfFromTiff(File sourceFile, File destinationFile) throws IOException {

		if (sourceFile == null) {
			throw new IOException("SourceFile: is null");
		}

		if (!sourceFile.canRead()) {
			throw new IOException("SourceFile:" + sourceFile.getAbsolutePath() + " can't be read");
		}

		if (destinationFile == null) {
			throw new IOException("DestinationFile: is null");
		}

		// Checks the parent folder, since the destination file need not exist yet. getAbsoluteFile
		// gives relative names a parent.
		if (!destinationFile.getAbsoluteFile().getParentFile().canWrite()) {

			throw new IOException("DestinationFile:" + destinationFile.getAbsolutePath() + " can't be written");

		}

		String tiffFileExtension = FileUtils.getFileExtension(sourceFile.getName());

		// Only the name's extension is checked, case-insensitively, not the file content.
		if (!"tif".equalsIgnoreCase(tiffFileExtension) && ! "tiff".equalsIgnoreCase(tiffFileExtension)) {

			throw new IOException("SourceFile:" + sourceFile.getAbsolutePath() + " is not a .tif or .tiff.");

		}

		// creating a pdf
		PDDocument doc = new PDDocument();
		try {
			List<BufferedImage> bimages = Imaging.getAllBufferedImages(sourceFile);

			// copy images as pages to the PDF
			for (BufferedImage bi : bimages) {
				PDPage page =  new PDPage();
				doc.addPage(page);
				PDPageContentStream contentStream = new PDPageContentStream(doc, page);
				
				try {
					// Each image is re-encoded as a JPEG with compression quality 0.08 on a 0 to 1
					// scale.
					PDXObjectImage image = new PDJpeg(doc, bi, 0.08f);
					Dimension scaledDim = getScaledDimension(new Dimension(image.getWidth(),image.getHeight()), page.getMediaBox().createDimension());
					// Drawn one unit in from the bottom-left corner, at the fitted size.
					contentStream.drawXObject(image, 1, 1, scaledDim.width, scaledDim.height);
				} finally {
					contentStream.close();
				}
			}
			doc.save(destinationFile);
		} catch (Exception e) {
			throw new IOException("Error occured converting " + sourceFile.getAbsolutePath() + " to " + destinationFile.getAbsolutePath(), e);
		} finally {
			doc.close();
		}
	}

	/**
	 * Shrinks the image to fit the boundary while keeping its aspect ratio, and never enlarges it.
	 * In a 600x800 boundary, 1000x500 becomes 600x300 and 400x1000 becomes 320x800. Integer
	 * division truncates.
	 */
	private Dimension getScaledDimension(Dimension imgSize, Dimension boundary) {
		int original_width = imgSize.width;
		int original_height = imgSize.height;
		int bound_width = boundary.width;
		int bound_height = boundary.height;
		int new_width = original_width;
		int new_height = original_height;

		// first check if we need to scale width
		if (original_width > bound_width) {
			// scale width to fit
			new_width = bound_width;
			// scale height to maintain aspect ratio
			new_height = (new_width * original_height) / original_width;
		}

		// then check if we need to scale even with the new height
		if (new_height > bound_height) {
			// scale height to fit instead
			new_height = bound_height;
			// scale width to maintain aspect ratio
			new_width = (new_height * original_width) / original_height;
		}

		return new Dimension(new_width, new_height);
	}

}
