/*
 * Listens to iText page parsing and reacts only to images: each image becomes a BufferedImage, is
 * written briefly as a BMP named after fileName and page, and is reduced to a brightness score
 * kept in avgSum. Callers set fileName and page before parsing and read avgSum afterwards, while
 * the text callbacks do nothing. The static calcColorAvgSum is also what the splitter uses to
 * recognise black pages.
 */
package it.norvitra.framework.util.barcode.decode;

import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfImageObject;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;

import it.norvitra.lib.exception.SystemException;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PDFListener implements RenderListener {

  private Log log = LogFactory.getLog(PDFListener.class);

  private String fileName;
  private int page;
  /**
   * Last score computed by calcColorAvgSum; it keeps its previous value when an image yields no
   * BufferedImage.
   */
  private int avgSum;

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public int getPage() {
    return page;
  }

  public void setPage(int page) {
    this.page = page;
  }

  public int getAvgSum() {
    return avgSum;
  }

  public void setAvgSum(int avgSum) {
    this.avgSum = avgSum;
  }

  public void renderText(TextRenderInfo info) {

  }

  public void renderImage(ImageRenderInfo info) {
    File imgFile = null;
    try {
      PdfImageObject image = info.getImage();
      BufferedImage bi = image.getBufferedImage();
      // The finally block removes this file whether or not writing succeeded, so it does not
      // outlive the call.
      imgFile = new File(fileName + "_" + page + ".bmp");
      if (bi != null) {
        ImageIO.write(bi, "BMP", imgFile);
        avgSum = calcColorAvgSum(bi);
        log.info("Quadratic averages sum: " + avgSum);
      }
    } catch (IOException e) {
      String msg = "An error occurred retrieving RGB info from a page of this file: " + fileName;
      log.error(msg, e);
      // An unreadable image stops the parse with an unchecked SystemException instead of being
      // skipped.
      throw new SystemException(msg, e);
    } finally {
      if (imgFile != null && imgFile.exists()) {
        imgFile.delete();
      }
    }
  }

  public static int calcColorAvgSum(BufferedImage bi) {

    int width = bi.getWidth();
    int height = bi.getHeight();

    // Only the central 80% of each side is sampled, skipping a 10% border: for 1000x500 that is
    // the 800x400 block starting at (100,50), 320000 pixels. Math.max keeps the region at least
    // one pixel wide and high, and the last argument is the row stride.
    int[] rgbArray = bi.getRGB((int) (width * 0.1), (int) (height * 0.1),
      Math.max(1, (int) (width * 0.8)), Math.max(1, (int) (height * 0.8)), null, 0,
      Math.max(1, (int) (width * 0.8)));

    long redSum = 0;
    long greenSum = 0;
    long blueSum = 0;
    int red;
    int green;
    int blue;
    int i;
    for (i = 0; i < rgbArray.length; i++) {
      int rgb = rgbArray[i];
      red = (rgb >> 16) & 0x000000FF;
      green = (rgb >> 8) & 0x000000FF;
      blue = (rgb) & 0x000000FF;
      redSum += red;
      greenSum += green;
      blueSum += blue;
    }

    // The averages are truncated to integers and then squared, so the result ranges from 0 to
    // 3*255*255 = 195075; a mid-grey page at 128 per channel scores 49152.
    int redAvg = (int) (redSum / rgbArray.length);
    int greenAvg = (int) (greenSum / rgbArray.length);
    int blueAvg = (int) (blueSum / rgbArray.length);

    redAvg *= redAvg;
    greenAvg *= greenAvg;
    blueAvg *= blueAvg;

    return redAvg + greenAvg + blueAvg;
  }

  public void endTextBlock() {

  }

  public void beginTextBlock() {

  }

}
