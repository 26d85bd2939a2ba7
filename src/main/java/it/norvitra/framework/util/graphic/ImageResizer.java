package it.norvitra.framework.util.graphic;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Reads images and writes them as JPEG, optionally scaled, with a chosen compression quality.
 */
public class ImageResizer {

	/**
	 * Reads an image file in any format ImageIO knows.
	 *
	 * @throws FileNotFoundException if the file does not exist
	 * @throws IOException if it can't be read as an image
	 */
	public static BufferedImage loadImage(File file) throws FileNotFoundException, IOException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getAbsolutePath());
		}
		BufferedImage image = ImageIO.read(file);
		if (image == null) {
			throw new IOException("Not a readable image: " + file.getAbsolutePath());
		}
		return image;
	}

	/**
	 * Scales the image by the factor (0.5 halves each side) and writes it as JPEG.
	 *
	 * @param quality the JPEG quality, from 0 (smallest) to 1 (best)
	 */
	public static void resizeJpg(BufferedImage image, File destination, double scale, float quality) throws IOException {
		int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
		int height = Math.max(1, (int) Math.round(image.getHeight() * scale));
		BufferedImage resized = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = resized.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		writeJpgToFile(resized, quality, destination);
	}

	/**
	 * Writes the image as JPEG with the quality, from 0 (smallest) to 1 (best).
	 */
	public static void writeJpgToFile(BufferedImage image, float quality, File destination) throws IOException {
		BufferedImage rgb = image;
		if (image.getType() != BufferedImage.TYPE_INT_RGB && image.getType() != BufferedImage.TYPE_3BYTE_BGR
				&& image.getType() != BufferedImage.TYPE_BYTE_GRAY) {
			// JPEG has no alpha channel: draw on an opaque RGB image first
			rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = rgb.createGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
		}
		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpg");
		if (!writers.hasNext()) {
			throw new IOException("No JPEG writer available");
		}
		ImageWriter writer = writers.next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(Math.max(0f, Math.min(1f, quality)));
		if (destination.exists() && !destination.delete()) {
			throw new IOException("Unable to replace " + destination.getAbsolutePath());
		}
		try (ImageOutputStream out = ImageIO.createImageOutputStream(destination)) {
			// null when the file can't be created, e.g. in a folder that does not exist
			if (out == null) {
				throw new IOException("Unable to write " + destination.getAbsolutePath());
			}
			writer.setOutput(out);
			writer.write(null, new IIOImage(rgb, null, null), param);
		} finally {
			writer.dispose();
		}
	}
}
