/*
 * Blocks the calling thread until an AWT image reports its width and height, or an error, for at
 * most 5000 ms. Both load methods reset the shared done/width/height fields under this object's
 * monitor. imageUpdate, called by the image producer, fills those fields and wakes the waiting
 * thread.
 */
package it.norvitra.framework.util.graphic;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

public class ImageToolkit implements ImageObserver {
	private boolean done;
	private int width;
	private int height;

	public ImageToolkit() {
	}

	/**
	 * Returns false to stop further callbacks once both dimensions are positive or ERROR is
	 * flagged, and notifies the waiting load call.
	 */
	public boolean imageUpdate(Image img, int infoflags, int x, int y,
			int width, int height) {
		synchronized (this) {
			if (done) {
				notify();
				return false;
			}
			if ((infoflags & ImageObserver.HEIGHT) != 0 && (infoflags & ImageObserver.WIDTH) != 0 && width > 0 && height > 0) {
				this.width = width;
				this.height = height;
				done = true;
			}
			if ((infoflags & ImageObserver.ERROR) != 0) {
				done = true;
			}
			if (done) {
				notify();
				return false;
			}
		}
		return true;
	}

	/**
	 * wait releases the monitor so imageUpdate can run. On timeout or error, the returned sizes
	 * can be 0 or -1. A null image yields a null image at 0x0.
	 */
	public synchronized CompletedImage load(Image image) {
		CompletedImage cimg = new CompletedImage(null, 0, 0);
		done = false;
		width = 0;
		height = 0;
		if (image == null)
			return (cimg);
		width = image.getWidth(this);
		height = image.getHeight(this);
		if (width <= 0 || height <= 0) {
			try {
				wait(5000);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so callers can still see the interruption.
				Thread.currentThread().interrupt();
			}
		}
		cimg.image = image;
		cimg.width = width;
		cimg.height = height;
		return (cimg);
	}

	public synchronized CompletedImage load(String filename) {
		CompletedImage cimg = new CompletedImage(null, 0, 0);
		done = false;
		width = 0;
		height = 0;
		// Only names ending in .jpg or .gif, in any case, are loaded; anything else returns a null
		// image at 0x0.
		if ((filename.toLowerCase().endsWith(".jpg"))||(filename.toLowerCase().endsWith(".gif"))) {
			Image image = Toolkit.getDefaultToolkit().createImage(filename);
			if (image == null)
				return (cimg);
			width = image.getWidth(this);
			height = image.getHeight(this);
			if (width <= 0 || height <= 0) {
				try {
					wait(5000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			cimg.image = image;
			cimg.width = width;
			cimg.height = height;
		}
		return (cimg);
	}

}
