package it.norvitra.framework.core.io;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Classe di utilità per aprire un file e cancellarlo da filesystem al termine
 * della sua lettura
 *
 * @deprecated clone of {@link it.norvitra.framework.util.io.DestroyFileInputStream}, use this class instead
 */
@Deprecated
public class DestroyFileInputStream extends it.norvitra.framework.util.io.DestroyFileInputStream{
    
    /**
     * Adds no behaviour of its own; everything is inherited from the superclass.
     */
    public DestroyFileInputStream(File file) throws FileNotFoundException {
	super(file);
	
    }
    
}
