package it.norvitra.framework.util.barcode.decode;

import it.norvitra.framework.util.exceptions.PdfDocumentSplitterException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * Come funziona quest'algoritmo?<br>
 * Scorrendo le pagine di un bulk una pagina alla volta, facendo riferimento al lastBarCode.<br>
 * Se nella pagina è presente un codice a barre, considerarlo come possibile inizio di documento, settando il flag attach=false.<br>
 * Nel caso di una pagina senza codice settare invece attach=true.<br>
 * Una pagina nera fa da separatore: setta l'attributo end e definisce al tempo stesso il file pdf.
 * <br><br>
 * Un codice a barre diverso da quello della pagina precedente, senza una pagina nera in mezzo,
 * viene trattato come allegato senza separatore.
 * <br>
 * Le pagine rimaste dopo l'ultima pagina nera formano un ultimo file che termina a fine pdf.
 *
 */
public class PdfSplitterAlgorythmStandard implements PdfSplitterAlgorythmInterface{
	/**
	 * Pages are numbered from 1 in list order. "" marks a page without a barcode and "black" marks
	 * a separator page. An empty list gives an empty result.
	 */
	@Override
	public List<PdfDocumentSplitterOutput> getPdfDocumentSplitterOutputs(List<String> barCodesSequence) throws PdfDocumentSplitterException{
		List<PdfDocumentSplitterOutput> returnList = new ArrayList<>();
		String lastBarCode = null;
		// start==0 means no document is open. start and end are 1-based page numbers, both
		// included.
		int i = 1, start = 0, end = 0;
		boolean attach = false;
		String prevPage = null;
		boolean noSeparator = false;
		
		for(String barCode:barCodesSequence){
			try{
				if(barCode.isEmpty() || "black".equals(barCode)){
					
					if(barCode.isEmpty()){
						//non è una pagina nera
						if(start!=0 && lastBarCode!=null && lastBarCode.equals(prevPage)){
							//sono nel blocco degli attachment: chiudo il documento dell'ordine
							end = i-1;
							// The first blank page after barcoded pages closes the order at the
							// previous page. Then start is reset, so the blank page opens the
							// attachments.
							returnList.add(new PdfDocumentSplitterOutput(start, end, lastBarCode+"-ordine-"+PdfDocumentSplitterConfig.TimeIdGenerator.getTime()+".pdf"));
							start = 0;
						}
						attach = true;
						start = initializeStart(start, i);
					}
					else if("black".equals(barCode)){
						// The black page itself is left out: a separator at page 5 closes pages
						// start..4.
						end = i-1;
						try{
							if(noSeparator){
								returnList.add(new PdfDocumentSplitterOutput(start, end, "allegati_noSeparatore-"+PdfDocumentSplitterConfig.TimeIdGenerator.getTime()+".pdf"));
								attach = false;
								lastBarCode = null;
								start = 0;
								noSeparator = false;
							}
							else if(attach && StringUtils.isNotEmpty(lastBarCode)){
								returnList.add(new PdfDocumentSplitterOutput(start, end, lastBarCode+"-allegati-"+PdfDocumentSplitterConfig.TimeIdGenerator.getTime()+".pdf"));
								attach = false;
								lastBarCode = null;
								start = 0;
								noSeparator = false;
							}
							else if(attach && lastBarCode==null){
								returnList.add(new PdfDocumentSplitterOutput(start, end, "allegati-"+PdfDocumentSplitterConfig.TimeIdGenerator.getTime()+".pdf"));
								attach = false;
								lastBarCode = null;
								start = 0;
								noSeparator = false;
							}
							else if(!attach && StringUtils.isNotEmpty(lastBarCode)){
								returnList.add(new PdfDocumentSplitterOutput(start, end, lastBarCode+"-ordine-"+PdfDocumentSplitterConfig.TimeIdGenerator.getTime()+".pdf"));
								attach = false;
								lastBarCode = null;
								start = 0;
								noSeparator = false;
							}
						}
						finally{
							// This reset runs even when no branch matched, so the page after a
							// separator always opens a new document.
							attach = false;
							lastBarCode = null;
							start = 0;
							noSeparator = false;
						}
					}
				}
				else if(i>1 && !"black".equals(prevPage) && !barCode.equals(prevPage)){
					/*
					 * codice a barre diverso dalla pagina precedente senza pagina nera
					 * di separazione: la pagina viene trattata come allegato senza separatore
					 */
					noSeparator = true;
					// Rewriting barCode makes prevPage "", so the barcoded pages that follow also
					// count as different and join the same block.
					barCode="";
					lastBarCode=null;
				}
				else{
					start = initializeStart(start, i);
					lastBarCode = barCode;
					attach = false;
				}
			}
			finally{
				i++;
				prevPage = barCode;
			}
		}
		// If the last page is black, everything has already been written. Otherwise the open block
		// ends at the last page, which is the list size.
		if(start>0 && !"black".equals(prevPage)){
			end = barCodesSequence.size();
			if(lastBarCode==null){
				String attachName = "allegati-";
				if(noSeparator){
					attachName = "allegati_noSeparatore-";
				}
				returnList.add(new PdfDocumentSplitterOutput(start, end, attachName+PdfDocumentSplitterConfig.TimeIdGenerator.getTime()+".pdf"));
			}
			else if(attach) returnList.add(new PdfDocumentSplitterOutput(start, barCodesSequence.size(), lastBarCode+"-allegati-"+PdfDocumentSplitterConfig.TimeIdGenerator.getTime()+".pdf"));
			else returnList.add(new PdfDocumentSplitterOutput(start, barCodesSequence.size(), lastBarCode+"-ordine-"+PdfDocumentSplitterConfig.TimeIdGenerator.getTime()+".pdf"));
		}
		return returnList;
	}

	/**
	 * Keeps the first page of an open document: start 0 and i 4 give 4, while start 3 and i 5 stay
	 * 3.
	 */
	private int initializeStart(int start, int i) {
		if(start==0)
			start = i;
		return start;
	}
	
}
