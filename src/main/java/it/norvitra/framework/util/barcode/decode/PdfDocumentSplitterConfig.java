/*
 * Holds the settings that PdfDocumentSplitter reads: output and debug directories, optional crop
 * expressions, split mode, compression quality, ZXing hints and the class name of the splitting
 * algorithm. The constructors set the crop fields to empty strings and install default hints, so a
 * new config decodes whole images with the given barcode formats, all of them by default.
 */
package it.norvitra.framework.util.barcode.decode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PdfDocumentSplitterConfig {

	private String debugDirectory;
	private String outputDirecotry;
	private String x;
	private String y;
	private String w;
	private String h;
	private boolean debugEnabled;
	/**
	 * SEARCHALL tries to decode every page, while SEARCHFIRST decodes only the first page and
	 * pages that follow a black page.
	 */
	private SplitMode splitMode = SplitMode.SEARCHALL;
	/**
	 * Defaults to 0, which disables compression.
	 */
	private float compressionQuality;
	private Map<DecodeHintType, Object> whatHints = new HashMap<DecodeHintType, Object>();
	private String splitterAlgorythmClassName = PdfSplitterAlgorythmStandard.class.getName();
	/**
	 * Marker stored in the per-page code sequence for pages judged black.
	 */
	public final static String BLACKPAGE = "black";

	/**
	 * Hands out strictly increasing millisecond-based values across threads: a call within the
	 * same millisecond as the previous one gets the previous value plus one, so values can run
	 * ahead of the clock.
	 */
	public static class TimeIdGenerator {

		private static Object mutex = new Object();
		private static long time = 0;

		public static long getTime() {
			synchronized (mutex) {
				long currentTimeMillis = System.currentTimeMillis();
				if (time < currentTimeMillis) {
					time = currentTimeMillis;
				} else {
					time = time + 1;
				}
				return time;
			}
		}

	}

	public static enum SplitMode {

		SEARCHALL(0), SEARCHFIRST(1);

		private int mode;

		private SplitMode(int mode) {
			this.mode = mode;
		}

		public int getMode() {
			return mode;
		}

		/**
		 * Changing the number of an enum constant affects every user of that constant in the JVM.
		 */
		public void setMode(int mode) {
			this.mode = mode;
		}
	}

	public boolean searchOnAllPage() {
		// Cropping applies only when all four expressions are non-empty; a single empty field
		// means the whole image is scanned.
		return StringUtils.isEmpty(x) || StringUtils.isEmpty(y) || StringUtils.isEmpty(w) || StringUtils.isEmpty(h);
	}

	public PdfDocumentSplitterConfig(String outputDirecotry) {
		this(outputDirecotry, Arrays.asList(BarcodeFormat.values()));
	}

	public PdfDocumentSplitterConfig(String outputDirecotry, List<BarcodeFormat> barcodeFormatList) {
		this.outputDirecotry = outputDirecotry;
		this.debugEnabled = false;
		this.x = "";
		this.y = "";
		this.w = "";
		this.h = "";
		// TRY_HARDER is requested by default. PURE_BARCODE is left out: ZXing reads its presence,
		// whatever its value, as a pure barcode. Calling setWhatHints with an empty map makes
		// decoding run without hints.
		this.whatHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		this.whatHints.put(DecodeHintType.POSSIBLE_FORMATS, barcodeFormatList);

	}

	public String getDebugDirectory() {
		return debugDirectory;
	}

	public void setDebugDirectory(String debugDirectory) {
		this.debugDirectory = debugDirectory;
	}

	public String getOutputDirecotry() {
		return outputDirecotry;
	}

	public void setOutputDirecotry(String outputDirecotry) {
		this.outputDirecotry = outputDirecotry;
	}

	public boolean isDebugEnabled() {
		return debugEnabled;
	}

	public void setDebugEnabled(boolean debugEnabled) {
		this.debugEnabled = debugEnabled;
	}

	public Map<DecodeHintType, Object> getWhatHints() {
		return whatHints;
	}

	public void setWhatHints(Map<DecodeHintType, Object> whatHints) {
		this.whatHints = whatHints;
	}

	public SplitMode getSplitMode() {
		return splitMode;
	}

	public void setSplitMode(SplitMode splitMode) {
		this.splitMode = splitMode;
	}

	public float getCompressionQuality() {
		return compressionQuality;
	}

	public void setCompressionQuality(float compressionQuality) {
		this.compressionQuality = compressionQuality;
	}

	public String getSplitterAlgorythmClassName() {
		return splitterAlgorythmClassName;
	}

	public void setSplitterAlgorythmClassName(String splitterAlgorythmClassName) {
		this.splitterAlgorythmClassName = splitterAlgorythmClassName;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getW() {
		return w;
	}

	public void setW(String w) {
		this.w = w;
	}

	public String getH() {
		return h;
	}

	public void setH(String h) {
		this.h = h;
	}

}
