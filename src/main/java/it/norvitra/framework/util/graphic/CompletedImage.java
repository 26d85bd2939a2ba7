package it.norvitra.framework.util.graphic;

import java.awt.Image;

/**
 * An image with the size it reported once loaded; a size of 0 or less means it was not known.
 */
public class CompletedImage {

	public Image image;
	public int width;
	public int height;

	public CompletedImage(Image image, int width, int height) {
		this.image = image;
		this.width = width;
		this.height = height;
	}
}
