/*
 * Imports default-language labels into the database at startup from a marked section of the
 * classpath file /resources/application.properties. init does nothing unless checkLabels is set.
 * When it is set, each key=value line between an "ENABLE AUTO-IMPORT" and a "DISABLE AUTO-IMPORT"
 * comment becomes a label for applicationCode, but only if the database has none yet. New labels
 * are saved through frameworkCoreManager and added to the label handler's cache, and the lookup
 * cache is reset once the whole file has been read. Any failure is logged and ends the import, and
 * the streams are closed either way.
 */
package it.norvitra.framework.core.handler;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Application;
import it.norvitra.framework.core.model.Label;
import it.norvitra.framework.core.model.Language;
import it.norvitra.framework.core.model.Organization;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InitSystemHandler {

	// ******************************************************************
	// STATIC FIELDS
	// ******************************************************************

	private static final Log log = LogFactory.getLog(InitSystemHandler.class);

	// ******************************************************************
	// MEMBERS
	// ******************************************************************

	@Resource(name = "dbLabelHandler")
	protected LabelHandler dbLabelHandler;

	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	/**
	 * Application the imported labels belong to; used both to look up existing labels and on each
	 * saved label.
	 */
	private String applicationCode;
	/**
	 * Gates init; when false, the file is never read.
	 */
	private boolean checkLabels;

	// ******************************************************************
	// METHODS
	// ******************************************************************

	public void init() {
		if (checkLabels) {
			log.debug("Inizialize labels....");
			initLabels();
		}
	}

	private void initLabels() {
		InputStream mainApplicationInputStream = null;
		BufferedReader r = null;
		// Starts false, so lines before the first ENABLE marker are never imported.
		boolean inSection = false;

		try {
			mainApplicationInputStream = InitSystemHandler.class.getResourceAsStream("/resources/application.properties");
			r = new BufferedReader(new InputStreamReader(mainApplicationInputStream));

			String line = null;
			while ((line = r.readLine()) != null) {
				// A line starting with '#' is a comment: it can open or close the section but is
				// never imported. A comment holding both markers leaves the section closed,
				// because DISABLE is tested second.
				if (line.startsWith("#")) {
					if (line.contains("ENABLE AUTO-IMPORT")) {
						inSection = true;
					}

					if (line.contains("DISABLE AUTO-IMPORT")) {
						inSection = false;
					}

					continue;
				}

				// Lines are read as written, not through java.util.Properties. A line needs an '='
				// and is split at the first one, so "a.b = x = y" gives key "a.b" and text "x =
				// y", both trimmed.
				if (inSection && !StringUtils.isEmpty(line) && line.contains("=")) {
					String labelCode = StringUtils.trimToEmpty(StringUtils.substring(line, 0, line.indexOf('=')));
					String text = StringUtils.trimToEmpty(StringUtils.substring(line, line.indexOf('=') + 1));

					String labelWithoutDefault = dbLabelHandler.getLabelWithoutDefault(labelCode, Language.DEFAULT, Organization.DEFAULT, new Application(applicationCode));
					// A result starting with "???" counts as not found, the same as null; existing
					// labels are never overwritten.
					if (labelWithoutDefault == null || labelWithoutDefault.startsWith("???")) {
						log.debug("Create label " + labelCode);

						Label label = new Label();
						label.setApplication(applicationCode);
						label.setLabelId(labelCode);
						label.setLanguage("DEFAULT");
						label.setOrganization("DEFAULT");
						label.setActiveFlagWK(true);
						label.setTechnicalLabel(false);
						label.setTranslation(text);
						frameworkCoreManager.saveLabel(label, null);

						// The angular cache is updated directly; the lookup cache, which read the
						// labels before they were stored, is reset after the import.
						dbLabelHandler.insertKeyOnCache(applicationCode, "DEFAULT", "DEFAULT", labelCode, text);
					}
				}
			}
			// Reached only if the whole file was read; an earlier exception skips both the
			// remaining lines and this reset.
			dbLabelHandler.resetCache();

		} catch (Exception e) {
			// The error is only logged, so startup goes on without the labels.
			log.error("Error on init labels", e);
		} finally {
			closeInputSream(mainApplicationInputStream);
			closeReader(r);
		}
	}

	private void closeInputSream(InputStream in) {
		try {
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
			// Close failures are logged at trace level only.
			log.trace("Error on close input stream");
		}

	}

	private void closeReader(Reader r) {
		try {
			if (r != null) {
				r.close();
			}
		} catch (Exception e) {
			log.trace("Error on close reader");
		}
	}

	public LabelHandler getDbLabelHandler() {
		return dbLabelHandler;
	}

	public void setDbLabelHandler(LabelHandler dbLabelHandler) {
		this.dbLabelHandler = dbLabelHandler;
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public String getApplicationCode() {
		return applicationCode;
	}

	public void setApplicationCode(String applicationCode) {
		this.applicationCode = applicationCode;
	}

	public boolean isCheckLabels() {
		return checkLabels;
	}

	public void setCheckLabels(boolean checkLabels) {
		this.checkLabels = checkLabels;
	}
}
