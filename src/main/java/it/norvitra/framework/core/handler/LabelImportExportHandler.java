package it.norvitra.framework.core.handler;

import it.norvitra.framework.core.model.Application;
import it.norvitra.framework.core.model.LabelImportPolicy;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.UserContext;

import java.io.File;

/**
 * Imports labels from a file and exports them to a file.
 */
public interface LabelImportExportHandler {

	/**
	 * Import may throw any exception to the caller; export declares no checked exception.
	 */
	public void importFile(File file, LabelImportPolicy policy, UserContext context) throws Exception;

	public void exportFile(File file, Organization organization, Application application, UserContext context);

}
