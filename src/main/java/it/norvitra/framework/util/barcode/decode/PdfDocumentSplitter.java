/*
 * Splits a scanned PDF into several PDFs according to barcodes found on its pages. splitPdfFile
 * loads the document, and getBarCodes renders each page and returns one string per page: decoded
 * text, the BLACKPAGE marker or empty. A PdfSplitterAlgorythmInterface loaded by class name turns
 * that sequence into page ranges and file names, and each range is extracted, saved and optionally
 * recompressed by compressImagePdf. Black pages are detected with PDFListener.calcColorAvgSum, and
 * crop expressions are evaluated by a lazily created JavaScript engine shared by all calls.
 */
package it.norvitra.framework.util.barcode.decode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;

import it.norvitra.framework.util.exceptions.PdfDocumentSplitterException;
import it.norvitra.framework.util.file.FileUtils;
import it.norvitra.framework.util.graphic.ImageResizer;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDPixelMap;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDXObjectImage;
import org.apache.pdfbox.util.PageExtractor;

public class PdfDocumentSplitter {

	private static Log log = LogFactory.getLog(PdfDocumentSplitter.class);

	/**
	 * Created on the first parseExpression call and reused by every later one.
	 */
	private static ScriptEngine jsEngine;

	public static void splitPdfFile(String pdfFileFullPath, PdfDocumentSplitterConfig splitConfig) throws PdfDocumentSplitterException {
		log.debug(String.format("splitPdfFile mode : %s - file: %s", splitConfig.getSplitMode().name(), pdfFileFullPath));
		PdfSplitterAlgorythmInterface pdfSplitterAlgorythm = null;
		// Instantiate algorythm class
		try {
			// The configured class needs a public no-argument constructor; if loading or creating
			// it fails, the error is only logged and the method returns without processing the
			// file or throwing.
			Class<?> clazz = Class.forName(splitConfig.getSplitterAlgorythmClassName());
			pdfSplitterAlgorythm = (PdfSplitterAlgorythmInterface) clazz.newInstance();
		} catch (Exception e) {
			log.error("Error on instantiation of pdfSplitterAlgorythm class", e);
			return;
		}

		InputStream in = null;
		PDDocument pdfDocument = null;
		String originalFileName = null;

		try {
			// Carico il PDF
			try {
				File pdfFile = new File(pdfFileFullPath);
				originalFileName = pdfFile.getAbsolutePath();
				in = new BufferedInputStream(new FileInputStream(pdfFile));
				pdfDocument = PDDocument.load(in);
			} catch (Exception ex) {
				throw new PdfDocumentSplitterException("Error on open input file (" + pdfFileFullPath + ")", ex);
			}

			// Verifico se si hanno pagine
			List<PDPage> pdfpages = pdfDocument.getDocumentCatalog().getAllPages();
			int numpages = pdfpages.size();
			log.debug(String.format("splitPdfFile numpages : %d", numpages));
			// A document with no pages is rejected before any page is rendered.
			if (numpages < 1) {
				throw new PdfDocumentSplitterException("Error on parse " + pdfFileFullPath + " document. Detected " + numpages + " pages!");
			}

			try {
				// Eseguo lo split delle pagine.
				List<String> codesReadSequence = new ArrayList<String>();

				long initMillis = System.currentTimeMillis();
				codesReadSequence = getBarCodes(pdfpages, splitConfig, originalFileName);
				long endMillis = System.currentTimeMillis();

				log.debug("getBarCodes END - elapsed time: " + (endMillis - initMillis));

				// The algorithm receives one entry per page, in page order; a null result means no
				// output file is written.
				List<PdfDocumentSplitterOutput> pdfDocumentSplitterOutputs = pdfSplitterAlgorythm.getPdfDocumentSplitterOutputs(codesReadSequence);

				// Output files generation
				if (pdfDocumentSplitterOutputs != null) {
					for (PdfDocumentSplitterOutput pdfDocumentOutput : pdfDocumentSplitterOutputs) {

						// Each output is saved under its own file name in the output directory,
						// and the extracted sub-document is closed even when saving fails.
						File outFile = new File(splitConfig.getOutputDirecotry(), pdfDocumentOutput.getFileName());
						PageExtractor extractor = new PageExtractor(pdfDocument, pdfDocumentOutput.getStartPage(), pdfDocumentOutput.getEndPage());
						PDDocument subPdf = extractor.extract();
						try {
							subPdf.save(outFile);
						} finally {
							subPdf.close();
						}
						// A quality of 0, the config default, skips compression; any positive
						// value rewrites the saved file in place.
						if (splitConfig.getCompressionQuality() > 0) {
							compressImagePdf(outFile.getPath(), true, splitConfig.getCompressionQuality());
						}
					}
				}

			} catch (PdfDocumentSplitterException e) {
				// A splitter exception raised in the loop is wrapped once more with this file's
				// path, and every other failure is also turned into a
				// PdfDocumentSplitterException, so callers handle one checked type.
				throw new PdfDocumentSplitterException("Error on split algorythm  (" + pdfFileFullPath + ")", e);
			} catch (Exception e) {
				throw new PdfDocumentSplitterException("Error on processing file (" + pdfFileFullPath + ")", e);
			}
		} finally {
			// Both close helpers log their own failures instead of throwing, so an exception from
			// the body is the one that propagates.
			closeInputStream(in);
			closeDocument(pdfDocument);
		}

	}

	/**
	 * Returns one string per page: the decoded text, BLACKPAGE, or "". A page with no image XObject
	 * gives "". When a page has several images, the last one decides.
	 */
	public static List<String> getBarCodes(List<PDPage> pdfpages, PdfDocumentSplitterConfig splitConfig, String originalFileName) throws Exception {

		List<String> splitResult = new ArrayList<String>();
		MultiFormatReader tmpBarcodeReader = new MultiFormatReader();

		int pageNr = 0;
		boolean firstPage = true;

		String codeRead = "";

		for (PDPage page : pdfpages) {
			pageNr++;

			// codeRead still holds the previous page's result here, so decoding is attempted on
			// page 1 and on any page right after a BLACKPAGE. For example, results "A", "",
			// "black" make page 4 a first page again.
			firstPage = PdfDocumentSplitterConfig.BLACKPAGE.equals(codeRead) || pageNr == 1;
			codeRead = "";

			// The full-page render is used for debug output and for black-page checks, while
			// barcodes are read from the page's embedded images.
			BufferedImage convertToImage = page.convertToImage();

			if (splitConfig.isDebugEnabled()) {
				File f = new File(originalFileName);
				String fName = f.getName();
				String outputFileName = StringUtils.substringBefore(fName, ".") + "-Page" + pageNr + "-pagina.bmp";
				File outputfile = new File(splitConfig.getDebugDirectory(), outputFileName);
				if (outputfile.exists()) {
					outputfile.delete();
				}
				ImageIO.write(convertToImage, "BMP", outputfile);
			}
			// In SEARCHFIRST mode, pages that are not first pages skip decoding and are only
			// tested for blackness, so they yield either BLACKPAGE or an empty string.
			if (PdfDocumentSplitterConfig.SplitMode.SEARCHFIRST.equals(splitConfig.getSplitMode()) && !firstPage) {
				log.debug("Skip code read attempt in page : " + pageNr + " >> Black page search");
				codeRead = checkBlackPage(convertToImage, pageNr);
			} else {

				PDResources resources = page.getResources();
				Map<String, PDXObject> pageImages = resources.getXObjects();

				Iterator<String> it = pageImages.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					PDXObject obj = pageImages.get(key);
					BufferedImage barcodeImage = null;
					if (obj instanceof PDXObjectImage) {
						barcodeImage = ((PDXObjectImage) obj).getRGBImage();
					} else if (obj instanceof PDPixelMap) {
						barcodeImage = ((PDPixelMap) obj).getRGBImage();
					} else {
						continue;
					}

					if (barcodeImage == null) {
						continue;
					}
					long initMillis = System.currentTimeMillis();

					// In x and w the letter w is replaced by the image width, and in y and h the
					// letter h by its height. With width 2000, x = "w-300" gives 1700 and w =
					// "300" gives 300; since 1700+300 >= 2000, x is pulled back to 1699. Any
					// exception here leaves the uncropped image in use.
					if (!splitConfig.searchOnAllPage()) {
						try {
							int height = barcodeImage.getHeight();
							int width = barcodeImage.getWidth();
							int x = parseExpression(StringUtils.replace(splitConfig.getX(), "w", "" + width));
							int y = parseExpression(StringUtils.replace(splitConfig.getY(), "h", "" + height));
							int w = parseExpression(StringUtils.replace(splitConfig.getW(), "w", "" + width));
							int h = parseExpression(StringUtils.replace(splitConfig.getH(), "h", "" + height));
							log.debug(String.format("Img dimension  h:%d w:%d ", height, width));
							if (x + w >= width) {
								x = width - w - 1;
								log.debug(String.format("X correction :%d", x));
							}
							if (y + h >= height) {
								y = height - h - 1;
								log.debug(String.format("Y correction :%d", y));
							}
							barcodeImage = barcodeImage.getSubimage(x, y, w, h);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (splitConfig.isDebugEnabled()) {
						File f = new File(originalFileName);
						String fName = f.getName();
						String outputFileName = StringUtils.substringBefore(fName, ".") + "-Page" + pageNr + "_code.bmp";
						File outputfile = new File(splitConfig.getDebugDirectory(), outputFileName);
						if (outputfile.exists()) {
							outputfile.delete();
						}
						ImageIO.write(barcodeImage, "BMP", outputfile);
					}

					// Hints are passed only when the map is non-empty; a null map also decodes
					// without hints.
					LuminanceSource tmpSource = new BufferedImageLuminanceSource(barcodeImage);
					BinaryBitmap tmpBitmap = new BinaryBitmap(new HybridBinarizer(tmpSource));
					Result tmpResult;
					try {
						// provide image to scan
						if (splitConfig.getWhatHints() == null || splitConfig.getWhatHints().isEmpty()) {
							tmpResult = tmpBarcodeReader.decode(tmpBitmap);
						} else {
							tmpResult = tmpBarcodeReader.decode(tmpBitmap, splitConfig.getWhatHints());
						}

						codeRead = String.valueOf(tmpResult.getText());
						long elapsedMillis = System.currentTimeMillis() - initMillis;
						log.debug("Code READ from page :" + pageNr + "!  - millis: " + elapsedMillis + " - code : " + codeRead);

					} catch (NotFoundException notFoundExcpt) {
						log.debug("Code NOT read from page  " + pageNr + " >> Black page search");
						codeRead = checkBlackPage(convertToImage, pageNr);
					} catch (Exception e) {
						// Any other decoding error aborts the split of the whole file.
						throw new Exception("Error on search code on page " + pageNr + ".", e);
					}
				}
			}
			splitResult.add(codeRead);
			// Clears the caller's list entry once the page is done, so afterwards the list holds
			// only nulls and must not be reused.
			pdfpages.set(pageNr - 1, null);
			firstPage = false;
		}

		return splitResult;
	}

	/**
	 * Any exception raised while closing is logged and never rethrown.
	 */
	private static void closeInputStream(InputStream in) {
		try {
			in.close();
		} catch (Exception e) {
			log.error("Error on close input stream.", e);
		}
	}

	private static void closeOutput(Document doc, FileOutputStream out) {
		try {
			if (doc != null && doc.isOpen()) {
				doc.close();
			}
		} catch (Exception e) {
			log.error("Error on close output document.", e);
		}
		try {
			if (out != null) {
				out.close();
			}
		} catch (Exception e) {
			log.error("Error on close output stream.", e);
		}
	}

	private static void closeDocument(PDDocument doc) {
		try {
			doc.close();
		} catch (Exception e) {
			log.error("Error on close close.", e);
		}
	}

	/**
	 * Rebuilds the PDF as one JPEG per page on zero-margin A4 pages. Each page is rendered, passed
	 * to ImageResizer.resizeJpg with factor 0.5 and the given quality into a temp folder named
	 * after the file, and then added as an iText image. The output path is the input with its last
	 * extension replaced by _c.pdf, so /out/a.pdf becomes /out/a_c.pdf.
	 */
	static void compressImagePdf(String inputFile, boolean replace, float quality) {

		File pdfFileIn = new File(inputFile);
		PDDocument pdfDocIn = null;
		BufferedInputStream in = null;
		boolean success = true;
		Document pdfDocOut = null;
		FileOutputStream fos = null;
		String compressedFilePath = StringUtils.substringBeforeLast(inputFile, ".") + "_c.pdf";
		String sep = System.getProperty("file.separator");
		try {

			File imgTmpgFolder = new File(System.getProperty("java.io.tmpdir"), pdfFileIn.getName());
			PageSize.A4.getWidth();

			pdfDocOut = new Document(PageSize.A4, 0, 0, 0, 0);
			fos = new FileOutputStream(compressedFilePath);
			PdfWriter.getInstance(pdfDocOut, fos);
			pdfDocOut.open();
			in = new BufferedInputStream(new FileInputStream(pdfFileIn));
			pdfDocIn = PDDocument.load(in);

			// The temp folder under java.io.tmpdir is cleared before use, which removes leftovers
			// from an earlier run on the same file name.
			if (imgTmpgFolder.exists()) {
				FileUtils.deleteDirectory(imgTmpgFolder);
			}
			imgTmpgFolder.mkdirs();

			List<?> pdfpages = pdfDocIn.getDocumentCatalog().getAllPages();
			int nPag = 0;
			for (Object object : pdfpages) {
				nPag++;
				try {
					PDPage p = (PDPage) object;
					BufferedImage inputImage = p.convertToImage();
					String compressedImagePath = imgTmpgFolder.getPath() + sep + nPag + ".jpg";
					File imgTemp = new File(compressedImagePath);
					ImageResizer.resizeJpg(inputImage, imgTemp, 0.5, quality);
					// Read now: iText writes an image that waits for the next page only later, after
					// its file is deleted.
					Image imgDoc = Image.getInstance(Files.readAllBytes(imgTemp.toPath()));

					pdfDocOut.add(imgDoc);
					imgTemp.delete();
				} catch (Exception e) {
					success = false;
					continue;
				}
				// Only pages that were processed successfully are nulled in the list.
				pdfpages.set(nPag - 1, null);
			}
			FileUtils.deleteDirectory(imgTmpgFolder);
			if (success) {
				pdfDocOut.close();
			}

		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		} finally {
			closeInputStream(in);
			closeDocument(pdfDocIn);
			// On failure the output is closed and the partial _c.pdf is deleted; on success the
			// output was already closed above.
			if (!success) {
				closeOutput(pdfDocOut, fos);
				new File(compressedFilePath).delete();
			}
		}

		// The original is deleted before the rename; if that delete fails, both files remain and
		// the original is left as it was.
		if (replace && success) {
			File pdfFileOut = new File(compressedFilePath);
			if (pdfFileOut.exists()) {
				if (pdfFileIn.delete()) {
					if (pdfFileOut.exists()) {
						pdfFileOut.renameTo(new File(inputFile));
					}
				}
			}
		}
	}

	/**
	 * Pixel (x,y) is drawn at (H-y, x), where H is the source height, so the top-left corner lands
	 * at the top-right of a target whose width and height are swapped.
	 */
	public static BufferedImage rotate90Clockwise(final BufferedImage image) throws IOException {
		BufferedImage imageTgt;
		Graphics2D g2D;
		AffineTransform at;

		imageTgt = new BufferedImage(image.getHeight(), image.getWidth(), image.getType());
		g2D = imageTgt.createGraphics();
		at = new AffineTransform(0, 1, -1, 0, image.getHeight(), 0);
		g2D.drawImage(image, at, null);

		return imageTgt;
	}

	public static String checkBlackPage(BufferedImage image, int pageNr) {
		String codeRead = "";
		int avgSum = PDFListener.calcColorAvgSum(image);
		// Since the score ranges from 0 to 195075, a page averaging 120 on every channel scores
		// 43200 and counts as black, while one averaging 130 scores 50700 and does not.
		if (avgSum <= 50000) {
			codeRead = PdfDocumentSplitterConfig.BLACKPAGE;
			log.debug("Black page found: " + pageNr);
		}
		return codeRead;
	}

	/**
	 * Evaluates the text as JavaScript and truncates the number toward zero, so "2000*0.15" yields
	 * 300; a script error or a non-numeric result gives 0.
	 */
	private static int parseExpression(String expression) {
		if (jsEngine == null) {
			ScriptEngineManager mgr = new ScriptEngineManager();
			jsEngine = mgr.getEngineByName("JavaScript");
		}

		try {
			Object eval = jsEngine.eval(expression);
			if (eval instanceof Double) {
				return ((Double) eval).intValue();
			} else if (eval instanceof Float) {
				return ((Float) eval).intValue();
			} else if (eval instanceof Integer) {
				return ((Integer) eval).intValue();
			}
		} catch (ScriptException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
