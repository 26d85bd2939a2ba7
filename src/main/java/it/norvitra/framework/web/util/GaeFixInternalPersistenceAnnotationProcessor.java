package it.norvitra.framework.web.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Versione fittizia di internalPersistenceAnnotationProcessor
 * per aggirare il problema della blacklist di GAE
 *
 */
public class GaeFixInternalPersistenceAnnotationProcessor
{
    private static final Log log = LogFactory.getLog(GaeFixInternalPersistenceAnnotationProcessor.class);

    /**
     * This constructor only logs; the class has no other behaviour.
     */
    public GaeFixInternalPersistenceAnnotationProcessor()
    {
        super();
        
        log.info("Creating fake internalPersistenceAnnotationProcessor to bypass GAE blacklist problem");
    }
}
