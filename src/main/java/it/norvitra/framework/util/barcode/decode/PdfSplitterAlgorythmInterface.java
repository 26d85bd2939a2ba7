/*
 * Turns the per-page code sequence into output documents, each with a file name and a page range.
 */
package it.norvitra.framework.util.barcode.decode;

import it.norvitra.framework.util.exceptions.PdfDocumentSplitterException;

import java.util.List;

public interface PdfSplitterAlgorythmInterface {
	public abstract List<PdfDocumentSplitterOutput> getPdfDocumentSplitterOutputs(List<String> codesReadSequence) throws PdfDocumentSplitterException;
}
