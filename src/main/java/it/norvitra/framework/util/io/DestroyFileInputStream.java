package it.norvitra.framework.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Classe di utilità per aprire un file e cancellarlo da filesystem al termine
 * della sua lettura: the file is deleted when the stream is closed.
 */
public class DestroyFileInputStream extends FileInputStream {

	private final File file;

	public DestroyFileInputStream(File file) throws FileNotFoundException {
		super(file);
		this.file = file;
	}

	/**
	 * Closes the stream, then deletes the file.
	 */
	@Override
	public void close() throws IOException {
		try {
			super.close();
		} finally {
			file.delete();
		}
	}

}
