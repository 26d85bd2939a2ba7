package it.norvitra.framework.util;

import it.norvitra.framework.util.exceptions.SystemException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe di utility per operare su file e directory
 * 
 */
public class FrameworkFileUtils {

    /**
     * metodo per calcolare un hash SHA1 di un file
     * 
     * @param datafile
     *            file da calcolare
     */
    public static String calulateHash(File datafile) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA1");
        StringBuilder sb = new StringBuilder();
        InputStream fis = new BufferedInputStream(new FileInputStream(datafile));

        try {
            byte[] dataBytes = new byte[4096];

            int nread = 0;
            while ((nread = fis.read(dataBytes)) != -1)
                md.update(dataBytes, 0, nread);

            byte[] mdbytes = md.digest();
            // convert the byte to hex format

            for (int i = 0; i < mdbytes.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so
                // byte 0x0a gives "10a" and then "0a". A SHA1 result is always 40 characters.
                sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
            }
        } finally {
            try {
                // Close failures are swallowed so that they cannot replace an exception from
                // reading.
                fis.close();
            }
            catch (Exception ex) {

            }
        }
        return sb.toString();
    }

    /**
     * Metodo per copiare un file o una directory nella destinazione indicata
     * 
     * @param src
     *            file o directory sorgente
     * @param dest
     *            file o directory di destinazione
     * @throws FileNotFoundException
     *             se la sorgente non esiste
     * @throws IOException
     *             se sorgente e destinazione non sono compatibili o la copia non riesce
     */
    public static void copy(File src, File dest) throws FileNotFoundException, IOException {

        // The type checks apply only when dest already exists. A missing dest is created as a file
        // or a directory to match src.
        if (!src.exists())
            throw new FileNotFoundException("Source directory does not exists.");
        if (dest.exists() && dest.isFile() && src.isDirectory())
            throw new IOException("Can't copy a directory to a file.");

        if (dest.exists() && dest.isDirectory() && src.isFile())
            throw new IOException("Can't copy a file to a directory.");

        if (src.isFile()) {
            copyFile(src, dest);
        }
        if (src.isDirectory()) {
            copyDirectory(src, dest);
        }
    }

    /**
     * Effettua la copia della directory specificata
     * 
     * @param src
     *            directory sorgente da copiare
     * @param dest
     *            directory di destinazione da creare
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static void copyDirectory(File src, File dest) throws FileNotFoundException, IOException {

        String srcStr = src.getAbsolutePath();
        String destStr = dest.getAbsolutePath();
        // Appending the separator keeps "/a/bc" from counting as inside "/a/b". Copying into
        // itself or a subdirectory would recurse without end.
        if (destStr.equals(srcStr) || destStr.startsWith(srcStr + File.separator))
            throw new SystemException("Target directory is contained in the source directory.");

        if (!src.exists())
            throw new FileNotFoundException("Source directory does not exists.");

        if (!dest.exists())
            dest.mkdirs();

        File[] files = src.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                // Files and subdirectories keep their names under dest, so the tree is copied into
                // dest rather than into a child named after src.
                File f = new File(dest, files[i].getName());
                copyFile(files[i], f);
            } else if (files[i].isDirectory()) {
                File f = new File(dest, files[i].getName());
                copyDirectory(files[i], f);
            }
        }
    }

    /**
     * Metodo di utilità per effettuare la copia di un file
     * 
     * @param src
     *            file sorgente
     * @param dest
     *            file destinazione
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static void copyFile(File src, File dest) throws FileNotFoundException, IOException {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(src));
            // FileOutputStream truncates an existing dest, so its old content is replaced rather
            // than appended to.
            bos = new BufferedOutputStream(new FileOutputStream(dest));
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = bis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }

        } finally {
            if (bis != null)
                bis.close();
            if (bos != null)
                bos.close();
        }
    }

    /**
     * Metodo per copiare un file di nota sorgente e destinazione
     * 
     * @param src
     *            path del file sorgente
     * @param dest
     *            path del file destinazione da creare
     * @throws FileNotFoundException
     *             se il file sorgente non viene trovato
     * @throws IOException
     *             se non è possibile eseguire la copia del file
     */
    public static void copyFile(String src, String dest) throws FileNotFoundException, IOException {
        File in = new File(src);
        File out = new File(dest);

        copyFile(in, out);
    }

    /**
     * metodo per eliminare una directory con il suo contenuto ricorsivamente
     * 
     * @param file
     *            path della direcotry da eliminare
     */
    public static void deleteDirectory(File file) {
        // listFiles returns null for a plain file, so a file passed here is simply deleted.
        // Children go first because a directory must be empty before it can be deleted.
        File[] files = file.listFiles();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory())
                    deleteDirectory(files[i]);
                else
                    files[i].delete();
            }
        }
        file.delete();
    }

    /**
     * Metodo per ottenere la sola estensione del file del suo nome
     * 
     * @param fileName
     *            stringa che identifica il nome file
     * @return stringa che contiene solo l'estensione dipendentemente dal punto
     */
    public static String getFileExtension(String fileName) {
        // Uses the last dot: "archive.tar.gz" gives "gz". A trailing dot or no dot gives "".
        int i = fileName.lastIndexOf(".");

        if (i != -1)
            return fileName.substring(i + 1, fileName.length());
        else
            return "";
    }

    /**
     * Metodo per ottenere la grandezza, in byte di un file
     * 
     * @param file
     *            file di cui si vuole ottenere le informazioni interne
     * @return grandezza in byte del file
     */
    public static long size(File file) {
        // A null or nonexistent file yields 0. Directories are summed recursively over their
        // regular files.
        long size = 0;

        if (file != null && file.isDirectory()) {
            File[] files = file.listFiles();

            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory())
                    size += size(files[i]);
                if (files[i].isFile())
                    size += files[i].length();
            }
        }

        if (file != null && file.isFile()) {
            size = file.length();
        }

        return size;

    }

    /**
     * faccio la copia basandomi sul file sourceListFile dave ho un elenco "source_path;dest_path;"
     * 
     * @param sourceListFile
     *            file di testo contenete la mappatura dei path
     * @param errorsListFile
     *            file contenete glierrori del processo di copia
     * @throws FileNotFoundException
     *             qualora non venga trovato uno dei file
     * @throws IOException
     *             qualora non sia possibile eseguire la copia
     * 
     */
    public static void bulkCopy(File sourceListFile, File errorsListFile) throws IOException {
        if (!sourceListFile.exists()) {
            throw new SystemException("Il file sorgente non esiste");
        }

        FileReader sourcefr = null;
        BufferedReader sourcebr = null;

        FileWriter wr = null;
        PrintWriter pw = null;

        try {
            sourcefr = new FileReader(sourceListFile);
            sourcebr = new BufferedReader(sourcefr);

            File errorsListDir = errorsListFile.getParentFile();
            // Creates the folders above the error file so that FileWriter can open it. If there is
            // no parent, the file goes in the working directory.
            if (errorsListDir != null && !errorsListDir.exists()) {
                boolean done = errorsListDir.mkdirs();
                if (!done) {
                    throw new SystemException("Impossibile creare il file degli errori");
                }
            }

            wr = new FileWriter(errorsListFile);
            pw = new PrintWriter(wr);

            String line;
            // Each line must hold "source;dest;". Failures on single files are written to the
            // error file in the same form plus a message, and the loop goes on.
            while ((line = sourcebr.readLine()) != null) {
                FilePair fp = new FilePair(line);
                copy(fp, pw);
            }

        } finally {
            try {
                // Each close is wrapped separately because any of these may still be null if
                // opening failed. Closing pw already closes wr.
                pw.close();
            } catch (Exception ex) {

            }
            try {
                wr.close();
            } catch (Exception ex) {

            }

            try {
                sourcebr.close();
            } catch (Exception ex) {

            }
            try {
                sourcefr.close();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * copio dal source id alla destinazione, se è una directory copio tutta la struttura a partire da quella directory se è un file copio il file
     */
    private static void copy(FilePair fp, PrintWriter pw) {
        if (fp.getSourceFile().isFile()) {
            fp.getDestFile().mkdirs();
            try {
                // For a file source, dest is treated as a directory. "/in/a.txt;/out/x;" writes
                // /out/x/a.txt.
                copy(fp.getSourceFile(), new File(fp.getDestFile(), fp.getSourceFile().getName()));
            } catch (FileNotFoundException e) {
                pw.println(fp.getSourceFile().getAbsolutePath() + ";" + fp.getDestFile().getAbsolutePath() + ";File non trovato:" + e);
            } catch (IOException e) {
                pw.println(fp.getSourceFile().getAbsolutePath() + ";" + fp.getDestFile().getAbsolutePath() + ";Problema in copia:" + e);
            }
        } else if (fp.getSourceFile().isDirectory()) {
            if (!fp.getDestFile().exists()) {
                fp.getDestFile().mkdirs();
            }
            List<FilePair> dirToExplore = new ArrayList<FilePair>();
            dirToExplore.add(fp);

            while (!dirToExplore.isEmpty()) {
                // The list is used as a stack (last in, first out), which gives a depth-first walk
                // without recursion. So a deep tree does not grow the call stack.
                FilePair curPair = dirToExplore.get(dirToExplore.size() - 1);
                System.out.println("Copy:" + curPair.getSourceFile().getAbsolutePath());
                dirToExplore.remove(dirToExplore.size() - 1);

                File[] files = curPair.getSourceFile().listFiles();
                if (files == null) {
                    pw.println(curPair.getSourceFile().getAbsolutePath() + ";" + curPair.getDestFile().getAbsolutePath() + ";Directory non leggibile");
                    continue;
                }

                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        // Unlike the file case, the directory's contents go straight into dest,
                        // not into dest/<source name>.
                        File f = new File(curPair.getDestFile(), files[i].getName());

                        // Errors are logged per file so that one failure does not stop the rest of
                        // the tree.
                        try {
                            copyFile(files[i], f);
                        } catch (FileNotFoundException e) {
                            pw.println(files[i].getAbsolutePath() + ";" + f.getAbsolutePath() + ";File non trovato:" + e);
                        } catch (IOException e) {
                            pw.println(files[i].getAbsolutePath() + ";" + f.getAbsolutePath() + ";Problema in copia:" + e);
                        }
                    } else if (files[i].isDirectory() && !files[i].getAbsoluteFile().equals(fp.getDestFile().getAbsoluteFile())) {
                        // The destination is not walked as source when it lies inside the source.
                        File f = new File(curPair.getDestFile(), files[i].getName());
                        f.mkdir();
                        FilePair fp2 = new FilePair(files[i], f);
                        dirToExplore.add(fp2);
                    }
                }
            }
        } else {
            pw.println(fp.getSourceFile().getAbsolutePath() + ";" + fp.getDestFile().getAbsolutePath() + ";sorgente non riconosciuto:");
        }
    }

    private static class FilePair {
        private File sourceFile;
        private File destFile;

        public FilePair(File src, File dest) {
            sourceFile = src;
            destFile = dest;
        }

        public FilePair(String line) {
            // A line lacking two ';' makes substring throw, which ends the whole bulkCopy. Text
            // after the second ';' is ignored.
            int separatorIndex = line.indexOf(';');
            int secondSeparatorIndex = line.indexOf(';', separatorIndex + 1);
            String src = line.substring(0, separatorIndex);
            String dest = line.substring(separatorIndex + 1, secondSeparatorIndex);

            sourceFile = new File(src);
            destFile = new File(dest);
        }

        public File getDestFile() {
            return destFile;
        }

        public File getSourceFile() {
            return sourceFile;
        }

    }

}
