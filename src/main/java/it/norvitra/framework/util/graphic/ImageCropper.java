/*
 * Cuts a rectangular region out of an image, optionally outlines it with a one-pixel black border,
 * and can save the result as a JPEG. The region comes from an explicit top-left corner, a
 * Rectangle, or one of nine anchor positions. Anchor overloads resolve to a corner through
 * translatePosition. File sources are read with ImageResizer.loadImage. Every overload ends in the
 * cropJpg that takes a BufferedImage and coordinates, and the overloads with a destination write
 * through ImageResizer.writeJpgToFile.
 */
package it.norvitra.framework.util.graphic;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.RasterFormatException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImageCropper {
	
	private static Log log = LogFactory.getLog(ImageCropper.class);

	/**
	 * Names the part of the source image the crop keeps; translatePosition turns each constant
	 * into a top-left corner.
	 */
	public static enum StartPosition {
		TOP_LEFT,
		TOP_CENTER,
		TOP_RIGHT,
		BOTTOM_LEFT,
		BOTTOM_CENTER,
		BOTTOM_RIGHT,
		CENTER_LEFT,
		CENTER,
		CENTER_RIGHT
	};
	
	/**
	 * Mutable holder for the corner that translatePosition computes.
	 */
	private static class Position {
		int x;
		int y;
	}

	/**
	 * Places a width x height box against the named edges. Centred axes use integer division, so
	 * odd slack rounds down. Example: an 800x600 source with a 200x100 crop gives (300,250) for
	 * CENTER and (600,500) for BOTTOM_RIGHT. A crop larger than the source yields negative
	 * coordinates, which getSubimage rejects with RasterFormatException.
	 */
	private static Position translatePosition(StartPosition start, int srcWidth, int srcHeight, int width, int height) {
		Position pos = new Position();
		switch (start) {
			case TOP_LEFT:
				pos.x = 0;
				pos.y = 0;
				break;
			case TOP_CENTER:
				pos.x = (srcWidth - width) / 2;
				pos.y = 0;
				break;
			case TOP_RIGHT:
				pos.x = srcWidth - width;
				pos.y = 0;
				break;
			case BOTTOM_LEFT:
				pos.x = 0;
				pos.y = srcHeight - height;
				break;
			case BOTTOM_CENTER:
				pos.x = (srcWidth - width) / 2;
				pos.y = srcHeight - height;
				break;
			case BOTTOM_RIGHT:
				pos.x = srcWidth - width;
				pos.y = srcHeight - height;
				break;
			case CENTER:
				pos.x = (srcWidth - width) / 2;
				pos.y = (srcHeight - height) / 2;
				break;
			case CENTER_LEFT:
				pos.x = 0;
				pos.y = (srcHeight - height) / 2;
				break;
			case CENTER_RIGHT:
				pos.x = srcWidth - width;
				pos.y = (srcHeight - height) / 2;
				break;
			// No constant reaches this branch; a null start throws NullPointerException at the
			// switch instead.
			default:
				pos.x = 0;
				pos.y = 0;
				break;
		}
		return pos;
	}
	
	/**
	 * Loads the source, crops it and saves it. Any IOException from reading or writing is logged
	 * and reported as false, while RasterFormatException from an out-of-bounds box reaches the
	 * caller.
	 */
	public static boolean cropJpg(File source, int startX, int startY, int width, int height, boolean border, File destination) throws RasterFormatException {
		boolean success = false;
		try {
			BufferedImage cropped = cropJpg(source, startX, startY, width, height, border);
			ImageResizer.writeJpgToFile(cropped, 1.0f, destination);
			success = true;
		} catch (IOException e) {
			log.error("Error on saving image to file " + destination.getAbsolutePath(), e);
		}
		return success;
	}
	
	/**
	 * Same contract as the coordinate variant, with the corner derived from the anchor and the
	 * source's size.
	 */
	public static boolean cropJpg(File source, StartPosition start, int width, int height, boolean border, File destination) throws RasterFormatException {
		boolean success = false;
		try {
			BufferedImage cropped = cropJpg(source, start, width, height, border);
			ImageResizer.writeJpgToFile(cropped, 1.0f, destination);
			success = true;
		} catch (IOException e) {
			log.error("Error on saving image to file " + destination.getAbsolutePath(), e);
		}
		return success;
	}
	
	/**
	 * Skips loading; only a write failure can make this return false.
	 */
	public static boolean cropJpg(BufferedImage source, StartPosition start, int width, int height, boolean border, File destination) throws RasterFormatException {
		boolean success = false;
		try {
			BufferedImage cropped = cropJpg(source, start, width, height, border);
			ImageResizer.writeJpgToFile(cropped, 1.0f, destination);
			success = true;
		} catch (IOException e) {
			log.error("Error on saving image to file " + destination.getAbsolutePath(), e);
		}
		return success;
	}
	
	public static boolean cropJpg(BufferedImage source, int startX, int startY, int width, int height, boolean border, File destination) throws RasterFormatException {
		boolean success = false;
		try {
			BufferedImage cropped = cropJpg(source, startX, startY, width, height, border);
			ImageResizer.writeJpgToFile(cropped, 1.0f, destination);
			success = true;
		} catch (IOException e) {
			log.error("Error on saving image to file " + destination.getAbsolutePath(), e);
		}
		return success;
	}
	
	public static BufferedImage cropJpg(File source, StartPosition start, int width, int height, boolean border) throws RasterFormatException, FileNotFoundException, IOException {
		return cropJpg(ImageResizer.loadImage(source), start, width, height, border);
	}
	
	/**
	 * start must be non-null, because its name is logged before the position is resolved.
	 */
	public static BufferedImage cropJpg(BufferedImage source, StartPosition start, int width, int height, boolean border) throws RasterFormatException {
		log.info("Start cropping image by " + start.name() + " with size " + width + "x" + height);
		Position pos = translatePosition(start,  source.getWidth(), source.getHeight(), width, height);
		return cropJpg(source, pos.x, pos.y, width, height, border);
	}
	
	/**
	 * Rectangle's double getters are truncated to int before delegating.
	 */
	public static BufferedImage cropJpg(BufferedImage source, Rectangle cropArea, boolean border) throws RasterFormatException {
		log.info("Start cropping image by rectangle " + cropArea.toString());
		return cropJpg(source, (int) cropArea.getX(), (int) cropArea.getY(), (int) cropArea.getWidth(), (int) cropArea.getHeight(), border);
	}
	
	public static BufferedImage cropJpg(File source, int startX, int startY, int width, int height, boolean border) throws RasterFormatException, FileNotFoundException, IOException {
		return cropJpg(ImageResizer.loadImage(source), startX, startY, width, height, border);
	}
	
	/**
	 * getSubimage shares its pixel data with source, so the border drawn below also appears in the
	 * source image. The box must lie wholly inside source, or RasterFormatException is thrown.
	 */
	public static BufferedImage cropJpg(BufferedImage source, int startX, int startY, int width, int height, boolean border) throws RasterFormatException {
		log.info("Start cropping image from (" + startX + ":" + startY + ") with size " + width + "x" + height);
		BufferedImage cropped = source.getSubimage(startX, startY, width, height);
		Graphics2D graphics2D = cropped.createGraphics();
		graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		graphics2D.drawImage(cropped, 0, 0, width, height, null);
		graphics2D.dispose();
		// Using width-1 and height-1 keeps the outline on the outermost pixel ring. For 200x100,
		// it covers columns 0 to 199 and rows 0 to 99, while full width and height would push the
		// right and bottom edges outside the image.
		if (border) {
			Graphics2D graphicsBlack = cropped.createGraphics();
			graphicsBlack.setColor(Color.BLACK);
			graphicsBlack.drawRect(0, 0, width - 1, height - 1);
			graphicsBlack.dispose();
		}
		log.info("Image successfully cropped");
		return cropped;
	}

}
