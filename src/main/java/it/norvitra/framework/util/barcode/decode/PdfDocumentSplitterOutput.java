package it.norvitra.framework.util.barcode.decode;

/**
 * One document cut out of a scanned PDF: pages startPage to endPage (1-based, both included),
 * saved under fileName in the output directory.
 */
public class PdfDocumentSplitterOutput {

	private int startPage;
	private int endPage;
	private String fileName;

	public PdfDocumentSplitterOutput(int startPage, int endPage, String fileName) {
		this.startPage = startPage;
		this.endPage = endPage;
		this.fileName = fileName;
	}

	public int getStartPage() {
		return startPage;
	}

	public int getEndPage() {
		return endPage;
	}

	public String getFileName() {
		return fileName;
	}

	@Override
	public String toString() {
		return fileName + " [" + startPage + "-" + endPage + "]";
	}
}
