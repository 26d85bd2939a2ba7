package it.norvitra.framework.util.file;

import it.norvitra.lib.exception.SystemException;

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
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Utility class for file handling.
 */
@Deprecated
public class FileUtils {

	/**
	 *
	 * @param src File o dir sorgente
	 * @param dest File o  dir destinazione
	 * @throws FileNotFoundException if the source does not exist.
	 * @throws IOException if source and destination are of incompatible types or the copy fails.
	 *
	 */
	@Deprecated
	public static void copy(File src, File dest)throws FileNotFoundException, IOException {

		// The type checks apply only when dest already exists. A missing dest takes the kind of
		// src.
		if (!src.exists()) {
			throw new FileNotFoundException("Source directory does not exists.");
		}

		if ((dest.exists()) && (dest.isFile()) && (src.isDirectory())) {
			throw new IOException("Can't copy a directory to a file.");
		}

		if ((dest.exists()) && (dest.isDirectory()) && (src.isFile())) {
			throw new IOException("Can't copy a file to a directory.");
		}



		if (src.isFile()) {
			copyFile(src, dest);
		}

		if (src.isDirectory()) {
			copyDirectory(src, dest);
		}

	}



	/**
	 *
	 * @param src Directory sorgente
	 * @param dest Directory destinazione
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	@Deprecated
	public static void  copyDirectory(File src, File dest) throws FileNotFoundException, IOException {

		//la directory dest non deve essere contenuta nella dir sorgente
		String srcStr = src.getAbsolutePath();
		String destStr = dest.getAbsolutePath();
		// Adding the separator keeps a sibling such as /data/a2 from matching /data/a, while
		// /data/a/b still counts as inside. Without this check, the copy would recurse into its
		// own output.
		if (destStr.equals(srcStr) || destStr.startsWith(srcStr + File.separator)) {
			throw new SystemException("Target directory is contained in the source directory.");
		}

		if (!src.exists()) {
			throw new FileNotFoundException("Source directory does not exists.");
		}

		if  (!dest.exists()) {
			dest.mkdirs();
		}

		File[] files = src.listFiles();
		for (int i = 0; i < files.length; i++) {
			// se il file sorgente è un file lo copio
			if (files[i].isFile()) {
				File f= new File(dest, files[i].getName());
				copyFile(files[i], f);
			} else if (files[i].isDirectory()) {
				File f= new File(dest, files[i].getName());
				// The walk is depth first. A same-named file already in dest is overwritten by
				// copyFile.
				copyDirectory(files[i], f);
			}
		}
	}

	/**
	 * Copia il contenuto del file sorgente nel file destinazione
	 * @param src
	 * @param dest
	 */
	@Deprecated
	public static void copyFile(File src, File dest) throws FileNotFoundException, IOException {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(src));
			// FileOutputStream truncates an existing dest. A missing parent directory makes this
			// throw FileNotFoundException.
			bos = new BufferedOutputStream(new FileOutputStream(dest));

			byte[] buf = new byte[1024];
			int i = 0;
			// read returns the number of bytes actually read, which can be under 1024, so only
			// that many are written.
			while ((i = bis.read(buf)) != -1) {
				bos.write(buf, 0, i);
			}

		} finally {
			if (bis != null) {
				bis.close();
			}
			if (bos != null) {
				bos.close();
			}
		}
	}

	@Deprecated
	  public static void copyFile(String src,String dest) throws  FileNotFoundException, IOException {
			File in = new File(src);
			File out = new File(dest);
			copyFile(in,out);
	  }

	/**
	 * Crea un path passato
	 * @param absolutePath
	 */
	@Deprecated
	public static void createDirectory(String absolutePath) {
		// The path is rebuilt one segment at a time, with mkdir called for each missing level.
		// StringTokenizer drops empty tokens, so repeated separators collapse; an absolute path
		// keeps its leading separator through the start value.
		StringTokenizer st = new StringTokenizer(absolutePath, System.getProperty("file.separator"));
		String dir = absolutePath.startsWith(System.getProperty("file.separator")) ? System.getProperty("file.separator") : "";
		while (st.hasMoreTokens()) {
			dir +=  st.nextToken() + System.getProperty("file.separator");
			File f = new File(dir);
			if (!f.exists()) {
				f.mkdir();
			}
		}

	}

	/**
	 * Cancella una directory e il suo contenuto
	 * @param file
	 */
	@Deprecated
	public static void deleteDirectory(File file) {
		// listFiles returns null for a plain file, so a file argument goes straight to the final
		// delete. Children are removed first because File.delete only removes empty directories.
		File[] files = file.listFiles();

		if (files != null) {

			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}

		file.delete();
	}

	/**
	 * @param fileName
	 * @return l'estensione del file senza il punto, oppure una stringa vuota se assente
	 */
	@Deprecated
	public static String getFileExtension(String fileName) {
		// The last dot wins: "a.tar.gz" gives "gz", and "name." gives an empty string.
		int i = 	fileName.lastIndexOf(".");
		if (i != -1) {
			return fileName.substring(i + 1, fileName.length());
		} else {
			return "";
		}

	}

	@Deprecated
	public static long size(File file) {
		long size = 0;
		// Directory entries add nothing themselves; only file lengths are summed, recursively. A
		// null or nonexistent file gives 0.
		if ((file != null ) && (file.isDirectory())) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					size += size(files[i]);
				}
				if (files[i].isFile()) {
					size += files[i].length();
				}
			}
		}
		if ((file != null ) && (file.isFile())) {
			size = file.length();
		}
		return size;
	}

	/**
	 * Effettua la bulkCopy di file dati in ingresso
	 * @param sourceListFile File contenente la lista dei file da copiare in formato
	 * csv
	 * sourceDir;destDir;
	 *
	 * @param errorsListFile File contenente i file che hanno provocato errore,
	 * in formato csv
	 * sorgente;destinazione;messaggio
	 *
	 * @throws IOException
	 */
	@Deprecated
	public static void bulkCopy(File sourceListFile, File errorsListFile) throws IOException {

		if (!sourceListFile.exists()) {
			throw new SystemException("Il file sorgente non esiste");
		}

		FileReader sourcefr = new FileReader(sourceListFile);
		BufferedReader sourcebr = new BufferedReader(sourcefr);
		FileWriter wr = null;
		PrintWriter pw = null;
		try {

		File errorsListDir = errorsListFile.getParentFile();
		// getParentFile is null for a bare file name, and the file then goes in the working
		// directory.
		if ((errorsListDir != null) && (!errorsListDir.exists())) {
			boolean done = errorsListDir.mkdirs();
			if (!done) {
				throw new SystemException("Impossibile creare il file degli errori");
			}
		}
		wr = new FileWriter(errorsListFile);
		pw = new PrintWriter(wr);

		String line;

		// Each line holds one source;dest pair. Copy failures go to the errors file, and the loop
		// continues with the next line.
		while ((line = sourcebr.readLine()) != null) {

			FilePair fp = new FilePair(line);

			copy(fp, pw);
		}
		} finally {
		if (pw != null) {
			pw.close();
		}
		if (wr != null) {
			wr.close();
		}
		sourcebr.close();
		sourcefr.close();
		}

	}

	@Deprecated
	private static void copy(FilePair fp, PrintWriter pw) {
		// A file source is copied into dest under its own name, so dest names a folder, not the
		// target file.
		if (fp.getSourceFile().isFile()) {

			//crea le directory se necessario
			fp.getDestFile().mkdirs();

			try {
				copy(fp.getSourceFile(), new File(fp.getDestFile(), fp.getSourceFile().getName()));
			} catch (FileNotFoundException e) {
				pw.println(fp.getSourceFile().getAbsolutePath() + ";" + fp.getDestFile().getAbsolutePath() + ";File non trovato:" + e);

			} catch (IOException e) {
				pw.println(fp.getSourceFile().getAbsolutePath() + ";" + fp.getDestFile().getAbsolutePath() + ";Problema in copia:" + e);

			}
		} else if (fp.getSourceFile().isDirectory()) {
			//se la directory di destinazione non esiste
			if (!fp.getDestFile().exists()) {
				fp.getDestFile().mkdirs();
			}

			// This is an explicit stack in place of recursion. The last pair is taken each time,
			// so the traversal is depth first.
			ArrayList dirToExplore = new ArrayList();
			dirToExplore.add(fp);

			while(! dirToExplore.isEmpty()) {
				//prendo l'elemento in coda della lista
				FilePair curPair = (FilePair)dirToExplore.get(dirToExplore.size()-1);

				System.out.println("Copy:"+curPair.getSourceFile().getAbsolutePath());

				//lo cancello della lista di elementi da visitare
				dirToExplore.remove(dirToExplore.size()-1);
				File[] files = curPair.getSourceFile().listFiles();
				if (files == null) {
					pw.println(curPair.getSourceFile().getAbsolutePath() + ";" + curPair.getDestFile().getAbsolutePath() + ";Directory non leggibile");
					continue;
				}
				// A failure on one file is logged as source;target;message and does not stop the
				// walk.
				for (int i = 0; i < files.length; i++) {
					if (files[i].isFile()) {
						File f= new File(curPair.getDestFile(), files[i].getName());
						try {
							copyFile(files[i], f);
						} catch (FileNotFoundException e){
							pw.println(files[i].getAbsolutePath() + ";" + f.getAbsolutePath() + ";" + "File non trovato:" + e);
						} catch (IOException e) {
							pw.println(files[i].getAbsolutePath() + ";" + f.getAbsolutePath() + ";" + "Problema in copia:" + e);
						}
					} else if (files[i].isDirectory() && !files[i].getAbsoluteFile().equals(fp.getDestFile().getAbsoluteFile())) {
						// The destination is not walked as source when it lies inside the source.
						File f2 = new File(curPair.getDestFile(), files[i].getName());
						//creo la diretory nel percorso di destinazione
						f2.mkdir();

						//inserisco la sottodirectory tra quelle da visitare
						FilePair fp2 = new FilePair(files[i],f2);
						dirToExplore.add(fp2);
					}
				}
			}

		} else {
			pw.println(fp.getSourceFile().getAbsolutePath() + ";" + fp.getDestFile().getAbsolutePath() + ";sorgente non riconosciuto:");
		}

	}

	@Deprecated
	private static class FilePair {

		private File sourceFile;
		private File destFile;

		public FilePair(File src, File dest) {
			sourceFile = src;
			destFile = dest;
		}

		public FilePair(String line) {
			// The line needs at least two semicolons, as in "src;dest;", and anything after the
			// second is ignored. Without them, substring throws StringIndexOutOfBoundsException.
			int idx = line.indexOf(';');
			int idx2 = line.indexOf(';',idx+1);

			String src = line.substring(0, idx);
			String dest = line.substring(idx+1, idx2);

			sourceFile = new File(src);
			destFile = new File(dest);
		}

		public File getDestFile() {
			return destFile;
		}
		public File getSourceFile() {
			return sourceFile;
		}

		public void setDestFile(File file) {
			destFile = file;
		}

		public void setSourceFile(File file) {
			sourceFile = file;
		}

	}


	/**
	 * args[0] is the list file and args[1] the errors file.
	 */
	public static void main(String[] args) {
		try {
			File sourceListFile = new File(args[0]);
			File errorsListFile = new File(args[1]);

			bulkCopy(sourceListFile, errorsListFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
