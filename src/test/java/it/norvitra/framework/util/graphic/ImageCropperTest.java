/*
 * Checks ImageCropper.cropJpg on a 200x100 JPEG whose left half is red and right half blue.
 * Anchored CENTER_RIGHT, a 60x40 crop must come from the blue half, and with the border flag true
 * its left edge is dark. A write into a missing folder must be answered with false rather than an
 * exception.
 */
package it.norvitra.framework.util.graphic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImageCropperTest {

	@Test
	public void jpegIsCroppedAtItsAnchorToTheAskedSize() throws Exception {
		// left half red, right half blue
		BufferedImage source = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = source.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 100, 100);
		g.setColor(Color.BLUE);
		g.fillRect(100, 0, 100, 100);
		g.dispose();
		File dir = Files.createTempDirectory("crop").toFile();
		File jpg = new File(dir, "source.jpg");
		ImageIO.write(source, "jpg", jpg);
		File cropped = new File(dir, "cropped.jpg");

		assertTrue(ImageCropper.cropJpg(jpg, ImageCropper.StartPosition.CENTER_RIGHT, 60, 40, true, cropped));

		// The size read back through ImageToolkit must match the requested 60x40.
		CompletedImage loaded = new ImageToolkit().load(cropped.getPath());
		assertEquals(60, loaded.width);
		assertEquals(40, loaded.height);
		BufferedImage result = ImageIO.read(cropped);
		// Pixel (30, 20) is the centre of the 60x40 result; the loose thresholds allow for JPEG
		// colour error.
		Color inside = new Color(result.getRGB(30, 20));
		Color edge = new Color(result.getRGB(0, 20));
		assertTrue("blue right half expected, got " + inside, inside.getBlue() > 200 && inside.getRed() < 60);
		// A sum below 150 out of the 765 maximum counts as black.
		assertTrue("black border expected, got " + edge, edge.getRed() + edge.getGreen() + edge.getBlue() < 150);

		// a folder that does not exist is a failure to write, answered false
		assertFalse(ImageCropper.cropJpg(jpg, ImageCropper.StartPosition.CENTER, 60, 40, false, new File(dir, "missing/cropped.jpg")));
	}
}
