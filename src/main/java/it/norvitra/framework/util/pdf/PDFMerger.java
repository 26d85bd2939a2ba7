package it.norvitra.framework.util.pdf;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.io.RandomAccessFile;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFMergerUtility;

/**
 * Dato l'elenco di file PDF da mettere in append, produce in uscita un PDF con tutti i file dati in input (appendati).
 */
public class PDFMerger {
    
    private static Log log = LogFactory.getLog(PDFMerger.class);
    private static final int MAX_DOCUMENTS_DEFAULT = 1500;

    /**
     * @param args
     * @throws COSVisitorException
     */
    public static void main(String[] args) throws IOException, COSVisitorException {

      // With no arguments, runs a sample merge of every file in a fixed source folder.
      if (args == null || args.length ==0){
          /*
           * ESEMPIO DI UTILIZZO
           */
          File workDirectory = new File("C:\\temp\\MergePDF");
          File srcDirectory = new File("C:\\temp\\MergePDF\\src");
          List<File> pdfList = Arrays.asList(srcDirectory.listFiles());
          
          File outFile = null;
          try {
              outFile = mergePdf(pdfList, workDirectory, MAX_DOCUMENTS_DEFAULT);
          } catch (Exception e) {
              log.error("Errore", e);
          } 
          
          if (outFile != null){
              System.out.println("Merge OK : "+ outFile.getPath());
          }
          
          
      } else {
          /*
           * ESEMPIO CHIAMATO DA LINEA COMANDO ARG PUNTUALI
           */
          if (args.length < 3) {
              System.out.println("Uso: PDFMerger <file pdf in entrata separati da ;> <file pdf in uscita> <cartella di lavoro>");
              return;
          }
          String srcPdfStr = args[0];  // FILE PDF IN ENTRATA (SEPARATI DA ;)
          String outPdfStr = args[1];  // FILE PDF IN USCITA
          String workFolderStr = args[2];   // CARTELLA DI LAVORO
          
          log.debug("srcPdfStr="+srcPdfStr +" outPdfStr="+outPdfStr+" workFolderStr="+workFolderStr);
          
          // The input paths are joined by ';', so "a.pdf;b.pdf" gives two entries.
          String [] srcPdfStrArray = srcPdfStr.split(";");
          
          
          List<File> pdfList = new ArrayList<File>();
          for (int i = 0; i < srcPdfStrArray.length; i++) {
              String pdfStr = srcPdfStrArray[i];
              log.debug("Adding "+ pdfStr +" to the file list");
              File f = new File(pdfStr);
              // Missing or unreadable files only log a warning and are still added, so the failure
              // surfaces when they are loaded.
              if (!f.exists()) log.warn("File "+ f+" non esiste");
              if (!f.canRead()) log.warn("File "+ f+" non ho i diritti di lettura o non riesco a leggerlo");
              pdfList.add(f);
          }
          
          File workDirectory = new File(workFolderStr);
          File outputFile  = new File(outPdfStr);
          try {
              // Errors are logged here, not rethrown, so the process still ends normally after a
              // failed merge.
              mergePdf(pdfList, workDirectory, MAX_DOCUMENTS_DEFAULT, outputFile);
              log.debug("Merge su "+ outputFile + " avvenuto con successo ");
          } catch (Exception e) {
              log.error("Errore", e);
          } 
          
      }
    }
    
    
    /**
     * genera il merge con la work directory di sistema e con un file di output generato
     * @param pdfList
     * @param maxDocs
     * @return
     * @throws IOException
     */
    public static File mergePdf(List<File> pdfList, int maxDocs) throws IOException  {
        // work directory temporanea di sistema
        File workDirectory = new File(System.getProperty("java.io.tmpdir"));
        // The name is the current time in milliseconds plus a fixed suffix. Two calls in the same
        // millisecond get the same file name.
        File outputFile  = new File(workDirectory, System.currentTimeMillis()+"_mergerd.pdf");
        return mergePdf(pdfList, workDirectory, maxDocs, outputFile);
    }
    
    /**
     * genera il merge con una work dir passata in input
     * @param pdfList files in entrata
     * @param maxDocs numero di file da processare
     * @return il file generato nella work dir
     * @throws IOException
     */
    public static File mergePdf(List<File> pdfList, File workDirectory, int maxDocs) throws IOException {
        File outputFile  = new File(workDirectory, System.currentTimeMillis()+"_merged.pdf");
        return mergePdf(pdfList, workDirectory, maxDocs, outputFile);
    }
    
    /**
     * genera il merge con la work directory di sistema e con il file di output passato in input
     * @param pdfList
     * @param outputfile file di output
     * @return
     * @throws IOException
     */
    public static File mergePdf(List<File> pdfList, int maxDocs,File outputFile) throws IOException {
        File workDirectory = new File(System.getProperty("java.io.tmpdir"));
        return mergePdf(pdfList, workDirectory, maxDocs,outputFile);
    }
    
    
    /**
     * Metodo su cui convergono gli altri overload.
     * @param pdfList
     * @param workDirectory
     * @param maxDocs
     * @param outputfile
     * @return
     * @throws IOException
     */
    public static File mergePdf(List<File> pdfList, File workDirectory, int maxDocs, File outputFile) throws IOException{

        // The cap can never exceed MAX_DOCUMENTS_DEFAULT. A maxDocs of 0 gives 0, which the check
        // below treats as "merge the whole list".
        int maxDocuments  = Math.min(MAX_DOCUMENTS_DEFAULT, maxDocs);
        
        if(!workDirectory.isDirectory()){
            throw new IOException("workDirectory non e' una cartella valida : "+workDirectory.getPath());
        }

        Date startTime = new Date();
        
        int cnt = pdfList.size();
        // An empty list writes nothing but still returns outputFile, which may not exist.
        if(cnt>0) {
            
            // For example, 2000 files with maxDocs 1500 merge only the first 1500. The rest are
            // dropped without notice.
            if (maxDocuments != 0 && maxDocuments < cnt) {
                cnt = maxDocuments;
            }
            
            // The scratch file sits in the work directory and is named by the current time in
            // milliseconds.
            String tempFileName = new Date().getTime()+"_temp";
            File tempFile = new File(workDirectory,tempFileName);
            
            PDDocument desPDDoc = null;
            PDFMergerUtility pdfMerger = new PDFMergerUtility();
            try{
                boolean hasCloneFirstDoc = false;
                for(int i=0;i<cnt;i++) {
                    File file = pdfList.get(i);
                    log.debug("Processing file "+i+" of "+cnt+" - Filename:" + file.getAbsolutePath());
                    PDDocument doc = null;
                    try{
                        // Each appended document is closed as soon as its iteration ends. The
                        // destination stays open until it is saved.
                        if (hasCloneFirstDoc) {
                            // Documents after the first one are appended to the destination document
                            doc = PDDocument.load( file);
                            pdfMerger.appendDocument(desPDDoc, doc);
                        } else {
                            //Adding the first document created to the pdf file
                            RandomAccessFile scratchFile = new RandomAccessFile(tempFile,"rw");
                            try {
                                desPDDoc = PDDocument.load(file, scratchFile);
                            } catch (IOException loadEx) {
                                scratchFile.close();
                                throw loadEx;
                            }
                            hasCloneFirstDoc = true;
                        }
                    } catch (IOException ioe) {
                        // The wrapper names the file so the failing input is identified.
                        throw new IOException("Problem occured processing PDF file: " + file.getName(), ioe);
                    }finally {
                        if (doc != null)
                            doc.close();
                    }
                }
                
                log.debug("Merging and saving the PDF to its destination: " + outputFile.getAbsolutePath());
                desPDDoc.save(outputFile.getAbsolutePath());
                Date endTime = new Date();
                // This value is in milliseconds. For example, 2345 is logged as "2 secs 345 ms".
                long timeTakenMillis = endTime.getTime() - startTime.getTime();
                log.debug("Process Completed: Time taken: " + timeTakenMillis / 1000 + " secs " + timeTakenMillis % 1000 + " ms");
            } catch (COSVisitorException e) {
                throw new IOException("Problems occured during PDF Merge", e);
            } finally {
               // Runs after success or failure. If closing throws, the scratch file is not
               // deleted.
               try {
                   if (desPDDoc != null)
                     desPDDoc.close();
               } catch (IOException ioe) {
                   throw new IOException("Problems occured closing destination PDF file",ioe);
               }
               //Deleting the temp file 
               tempFile.delete();
           }    
        } else {
            log.debug("pdfList passed as argument is empty.");
        }
        return outputFile;
    }
    
}
