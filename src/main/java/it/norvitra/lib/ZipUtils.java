/*
 * Packs files and directory trees into zip archives and unpacks archives into a directory. The
 * public zip methods wrap a stream in ZipOutputStream and recurse through zipDirectory, which
 * builds each entry name from the path below the starting directory and hands files to
 * zipFileWithName to copy their bytes. unzip walks the entries in order, maps both slash kinds to
 * the platform separator and writes each file under the target. openZipOutputStream,
 * addFileToZipOutputStream and closeZipOutputStream let a caller build one archive over several
 * calls, in that order.
 */
package it.norvitra.lib;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	public static void zip(File source, File target) throws IOException {
		zip(source, new FileOutputStream(target));
	}
	
	/**
	 * Top-level files keep just their name, and a directory adds its contents without its own name
	 * as a prefix. So a list holding dir/a.txt stores the entry a.txt, and two equal names make
	 * putNextEntry throw ZipException.
	 */
	public static void zip(File[] fileList, File target) throws IOException {
		
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(target));
		try {
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isDirectory())
				zipDirectory(fileList[i], "", zos);
			if (fileList[i].isFile())
				zipFile(fileList[i], "", zos);
		}		
		} finally {
			zos.close();
		}
	}
	
	/**
	 * 
	 * @param source
	 * @param target will close the stream after zipping....
	 * @throws IOException
	 */
	public static void zip(File source, OutputStream target) throws IOException {
		ZipOutputStream zos = new ZipOutputStream(target);		
		try {
		if (source.isFile())
			zipFile(source, "", zos);
		if (source.isDirectory())
			zipDirectory(source, "", zos);		
		} finally {
			zos.close();
		}
	}
	
	public static void unzip(File source,File target) throws IOException {
		FileInputStream fis = new FileInputStream(source);
		unzip(fis, target);
	} 
	
	public static void unzip(InputStream source, File target) throws IOException {
		if (!target.exists()) {
			target.mkdirs();
		}
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(source));
		ZipEntry zipEntry = null;
		int r = 0;
		int BUFFER_SIZE = 1024;
		byte[] bytes = new byte[BUFFER_SIZE];
		OutputStream out = null;
		// The canonical form resolves .. and links, so the containment check below compares real
		// paths.
		String targetPath = target.getCanonicalPath();
		try {
		while ((zipEntry = zis.getNextEntry()) != null) {
			String entryPath = zipEntry.getName();	
			entryPath = entryPath.replace('\\', System.getProperty("file.separator").charAt(0));
			entryPath = entryPath.replace('/', System.getProperty("file.separator").charAt(0));
			
			File outFile = new File(target, entryPath);
			// reject entries that would be extracted outside the target directory
			String outPath = outFile.getCanonicalPath();
			// Example: with target /tmp/out, the entry ../x resolves to /tmp/x and is rejected;
			// the appended separator also rejects /tmp/out2, which a bare prefix test would
			// accept.
			if (!outPath.equals(targetPath) && !outPath.startsWith(targetPath + File.separator)) {
				throw new IOException("Zip entry outside target directory: " + zipEntry.getName());
			}
			if (zipEntry.isDirectory()) {
				if (!outFile.exists()) {
					outFile.mkdirs();
				}
			} else {
				File parent = new File(outFile.getParent());
				if (parent != null)
					if (!parent.exists()) {
						parent.mkdirs();
					}
				out = new BufferedOutputStream(new FileOutputStream(outFile));
				try {
					// ZipInputStream.available() returns 0 once the current entry is used up, so
					// the copy stops at the entry's end, reading in 1024-byte chunks.
					while (zis.available() == 1 && (r = zis.read(bytes, 0, BUFFER_SIZE)) > 0) {
						out.write(bytes, 0, r);
						out.flush();
					}
				} finally {
					out.close();
				}
			}
		}
		} finally {
			zis.close();
		}
	}

	private static void zipDirectory(File dir, String relativePath, ZipOutputStream zos) throws IOException {
	

		if (relativePath.length() > 0)// non la prima directory
			relativePath += System.getProperty("file.separator");
		
		File[] fileList = dir.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isDirectory() ) {
				String newRelativePath = "";
				newRelativePath = relativePath + fileList[i].getName();
				zipDirectory(fileList[i],newRelativePath, zos);
			} 
			if (fileList[i].isFile())
					zipFile(fileList[i],relativePath,zos);
		}
	}
	
	private static void zipFile(File file, String relativePath, ZipOutputStream zos) throws IOException {
		String relativePathWithName = relativePath + file.getName();
		zipFileWithName(file, relativePathWithName, zos);		
	}
	
	private static void zipFileWithName(File file, String relativePathWithName, ZipOutputStream zos) throws IOException {			
		ZipEntry ze = new ZipEntry(relativePathWithName);
		zos.putNextEntry(ze);					
		int n = 0;
		byte[] bytes = new byte[10000];
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		try {
		while ((n = in.read(bytes)) != -1) {
			zos.write(bytes, 0, n);
		}
		} finally {
			in.close();
		}
		zos.closeEntry();		
	}
	
	/**
	 * The caller owns the returned stream and must end with closeZipOutputStream so that the
	 * archive's central directory is written.
	 */
	public static ZipOutputStream openZipOutputStream(OutputStream target) throws IOException {
		return new ZipOutputStream(target);
	}
	public static void closeZipOutputStream(ZipOutputStream zos) throws IOException {
		zos.close();
	}
	
	public static void addFileToZipOutputStream(File file, ZipOutputStream zos) {
	}
	
	/**
	 * A directory's children get relativePathWithName plus a separator as their prefix, and an
	 * empty name puts them at the archive root.
	 */
	public static void addFileToZipOutputStream(File file, String relativePathWithName, ZipOutputStream zos) throws IOException {
		if (file.isFile())
			zipFileWithName(file, relativePathWithName, zos);
		if (file.isDirectory())
			zipDirectory(file, relativePathWithName, zos);
		
	}
}
