package it.norvitra.framework.core.handler;

import it.norvitra.framework.core.validation.InvalidConstraintImpl;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.exception.ValidationException;
import it.norvitra.lib.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;

/**
 * Static upload checks. Each failure is thrown as a ValidationException holding one constraint
 * tied to fieldName.
 */
public class ValidatorHandler {

    /**
     * Check upload file.
     * 
     * @param mimeTypeConverter
     * @param acceptedMimeTypes
     * @param acceptedMimeTypesInZIP
     * @param errorWrongFileExtension
     * @param errorWrongFileExtensionInZIP
     * @param errorFileExtensionNotAllowend
     * @param errorFileSentMimeTypeExtensionNotMatch
     * @param fieldName
     * @param fileUpload
     * @param fileUploadContentType
     * @param fileUploadFileName
     * @throws ValidationException
     * @throws IOException
     */
    public static void checkUploadFile(MimeTypeConverter mimeTypeConverter, List<String> acceptedMimeTypes,
	    List<String> acceptedMimeTypesInZIP, String errorWrongFileExtension, String errorWrongFileExtensionInZIP,
	    String errorFileExtensionNotAllowend, String errorFileSentMimeTypeExtensionNotMatch, String fieldName,
	    File fileUpload, String fileUploadContentType, String fileUploadFileName) throws ValidationException,
	    IOException {

	// Perform common check
	checkUploadFile(mimeTypeConverter, acceptedMimeTypes, errorWrongFileExtension,
		errorFileExtensionNotAllowend, errorFileSentMimeTypeExtensionNotMatch, fieldName,
		fileUploadContentType, fileUploadFileName);

	// Names ending in ".zip", in any case, have their entries checked. The declared content type
	// has already passed the common check.
	if (fileUploadFileName.toLowerCase().endsWith(".zip")) { // controllo anche sui
						   // file contenuti
	    File lock = File.createTempFile("import", ".tmp");
	    String name = lock.getName();
	    // The temp file serves only to get a unique name. Its 4-character ".tmp" suffix is
	    // stripped for the extraction folder, e.g. "import123.tmp" gives "import123".
	    name = name.substring(0, name.length() - 4);
	    File dir = new File(lock.getParentFile(), name);
	    dir.mkdir();
	    try {
	    ZipUtils.unzip(fileUpload, dir);
	    File[] listFiles = dir.listFiles();
	    if (listFiles.length > 0) {
		for (File file : listFiles) {
		    // The type is derived from the lower-cased entry name, not from the file content. Only
		    // top-level entries of the extracted folder are checked.
		    String mimeType = mimeTypeConverter.getMimeType(file.getName().toLowerCase());
		    // text/xml is normalised here, so the accepted list needs to hold only
		    // application/xml.
		    if ("text/xml".equalsIgnoreCase(mimeType)) {
			mimeType = "application/xml";
		    }
		    // The first rejected entry aborts the check. Later entries are not examined.
		    if (!acceptedMimeTypesInZIP.contains(mimeType)) {
			Set<InvalidConstraint<?>> ics = new HashSet<InvalidConstraint<?>>();

			InvalidConstraint<File> ic = new InvalidConstraintImpl<File>(File.class,
				errorWrongFileExtensionInZIP, fieldName, null, null);
			ics.add(ic);

			throw new ValidationException(ics);
		    }
		}
	    }
	    } finally {
		FileUtils.deleteQuietly(dir);
		lock.delete();
	    }
	}
    }

    /**
     * Check upload file.
     * 
     * @param mimeTypeConverter
     * @param acceptedMimeTypes
     * @param errorWrongFileExtension
     * @param errorFileExtensionNotAllowend
     * @param errorFileSentMimeTypeExtensionNotMatch
     * @param fieldName
     * @param fileUploadContentType
     * @param fileUploadFileName
     * @throws ValidationException
     * @throws IOException
     */
    public static void checkUploadFile(MimeTypeConverter mimeTypeConverter, List<String> acceptedMimeTypes,
	    String errorWrongFileExtension, String errorFileExtensionNotAllowend,
	    String errorFileSentMimeTypeExtensionNotMatch, String fieldName, String fileUploadContentType,
	    String fileUploadFileName) throws ValidationException, IOException {

	// The client-declared content type is compared by exact string match, and the type derived
	// from the file name must also be accepted.
	String mimeType = mimeTypeConverter.getMimeType(fileUploadFileName.toLowerCase());
	if (!acceptedMimeTypes.contains(mimeType)
		&& !("text/xml".equalsIgnoreCase(mimeType) && acceptedMimeTypes.contains("application/xml"))) {
	    Set<InvalidConstraint<?>> ics = new HashSet<InvalidConstraint<?>>();
	    ics.add(new InvalidConstraintImpl<File>(File.class, errorFileExtensionNotAllowend, fieldName, null, null));
	    throw new ValidationException(ics);
	}
	if (!acceptedMimeTypes.contains(fileUploadContentType)) {
	    Set<InvalidConstraint<?>> ics = new HashSet<InvalidConstraint<?>>();
	    InvalidConstraint<File> ic = new InvalidConstraintImpl<File>(File.class, errorWrongFileExtension,
		    fieldName, null, null);
	    ics.add(ic);

	    throw new ValidationException(ics);

	}
    }
}
