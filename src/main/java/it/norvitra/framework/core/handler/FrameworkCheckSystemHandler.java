/*
 * Runs startup health checks and records what they find as title/message pairs in the warning and
 * error lists the caller passes in, with texts taken from framework labels. checkSystem first
 * inspects JVM system properties, then asks every QuixFlyway bean in the Spring context for its
 * migration errors and current schema version. Label texts come from getLabel, which stores the
 * Italian framework labels in the database the first time a lookup misses, then resets the label
 * cache before looking again. Each finding is also written to the database log, and a failed write
 * is only logged. Separate helpers read a library's version and build time from its packaged Maven
 * pom.properties, with fallback values when that file cannot be read.
 */
package it.norvitra.framework.core.handler;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Application;
import it.norvitra.framework.core.model.Label;
import it.norvitra.framework.core.model.Language;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.utils.ExceptionLogUtils;
import it.norvitra.framework.core.view.CheckSystemError;
import it.norvitra.framework.core.view.FlywayDbVersion;
import org.flywaydb.core.QuixFlyway;
import it.norvitra.framework.util.exceptions.SystemException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class FrameworkCheckSystemHandler implements ApplicationContextAware {

	// ******************************************************************
	// STATIC FIELDS
	// ******************************************************************

	private static final Log log = LogFactory.getLog(FrameworkCheckSystemHandler.class);

	// ******************************************************************
	// MEMBERS
	// ******************************************************************

	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	/**
	 * Injected by the bean name dbLabelHandler, so this specific LabelHandler bean is used for all
	 * label lookups and cache resets here.
	 */
	@Resource(name = "dbLabelHandler")
	private LabelHandler labelHandler;

	@Resource(name = "sysConfigHandler")
	private SysConfigHandler sysConfigHandler;

	/**
	 * Spring context supplied through setApplicationContext; getDatabaseVersion needs it set
	 * before it runs, to list the QuixFlyway beans.
	 */
	private ApplicationContext ctx;

	// ******************************************************************
	// BEAN METHODS
	// ******************************************************************

	protected Label createLabel(String labelID, String text) {
		// Every check label shares the FRAMEWORK application, DEFAULT organization and Italian
		// language; only the id and the text vary.
		return new Label(Application.FRAMEWORK, Organization.DEFAULT, Language.IT, labelID, text, true, frameworkCoreManager);
	}

	/**
	 * Builds the full set of check labels and hands it to insertOnlyLabel in one call. Any failure
	 * is rethrown as SystemException, so it escapes getLabel and the check that asked for the
	 * label.
	 */
	protected void initializeLabels() {
		List<Label> labelList = new ArrayList<Label>();
		labelList.add(createLabel("check.noLogSystemProperties.title", "Log non impostati correttamente"));
		labelList.add(createLabel("check.noLogSystemProperties.message", "La system propeties che indica la direcotry di log non \u00e8 impostata. Aggiungere il parametro -DlogDir al avvio dell'application server."));

		labelList.add(createLabel("check.noNodeNameSystemProperties.title", "Nodo non impostato correttamente"));
		labelList.add(createLabel("check.noNodeNameSystemProperties.message", "La system propeties che indica il nodo del cluster non \u00e8 impostata. Aggiungere il parametro corretto al avvio dell'application server."));

		labelList.add(createLabel("check.errorPomProperties.title", "Errore nel recupero delle informazioni della libreria"));
		labelList.add(createLabel("check.errorPomProperties.message", "Non \u00e8 stato possibile ricavare i dettagli della libreria per il seguente errore imprevisto:"));

		labelList.add(createLabel("check.flywaydbWarn.title", "Problema nel aggiornamento del database"));
		labelList.add(createLabel("check.flywaydbWarn.message", "Il database di destinazione non \u00e8 vuoto e non contiene la tabella di migrazione dello schema. L'aggiornamento automatico del database \u00e8 disabilitato"));

		labelList.add(createLabel("check.flywaydbInternalError.message", "Errore imprevisto nel validare la versione del database:"));

		try {
			frameworkCoreManager.insertOnlyLabel(labelList);
		} catch (Exception e) {
			throw new SystemException("Error on insert labels", e);
		}
	}

	/**
	 * Joins the messages along the cause chain, each followed by ". "; an exception "A" caused by
	 * "B" gives "A. B. ", and a null message appears as "null".
	 */
	protected String getExceptionMessage(Throwable e) {
		int i = 0;

		StringBuilder sb = new StringBuilder();
		while (e != null && i < 10) {
			sb.append(e.getMessage()).append(". ");
			e = e.getCause();
		}

		return sb.toString();
	}

	/**
	 * Looks up the label for the user's system language and organization. On a miss it stores the
	 * framework labels and resets the cache before the second lookup, so the retry does not depend
	 * on what the cache held before the insert. The retry uses getLabel with two false flags
	 * instead of getLabelWithoutDefault.
	 */
	protected String getLabel(String id, UserContext uc) {
		String labelWithoutDefault = labelHandler.getLabelWithoutDefault(id, uc.getLanguageForSysAttribute(), uc.getOrganizationForSysSysAttribute(), Application.FRAMEWORK);

		if (labelWithoutDefault == null) {
			initializeLabels();

			labelHandler.resetCache();
			labelWithoutDefault = labelHandler.getLabel(id, uc.getLanguageForSysAttribute(), uc.getOrganizationForSysSysAttribute(), Application.FRAMEWORK, false, false);

		}

		return labelWithoutDefault;
	}

	/**
	 * Adds the finding to the given list, then writes "title: message" to the database log with
	 * the user context and the optional object. A failed database write is logged as a warning
	 * only, so the check goes on to the next finding.
	 */
	protected void addError(List<CheckSystemError> list, String title, String message, UserContext uc, Object object) {
		list.add(new CheckSystemError(title, message));

		String msg = title + ": " + message;

		try {
			ExceptionLogUtils.handleDbLogging(msg, uc, uc.getContext(), new Date(System.currentTimeMillis()), frameworkCoreManager, object);

		} catch (Exception e2) {
			log.warn("Error on log exception on database", e2);
		}
	}

	/**
	 * Variant for an exception: it logs the exception with its stack trace, uses the cause-chain
	 * text as the message, and passes the exception itself to the database logger.
	 */
	protected void addError(List<CheckSystemError> list, String title, Exception e, UserContext uc, Object object) {
		log.error(title, e);
		list.add(new CheckSystemError(title, getExceptionMessage(e)));

		String msg = title + ": " + getExceptionMessage(e);

		try {
			ExceptionLogUtils.handleDbLogging(e, msg, uc, uc.getContext(), new Date(System.currentTimeMillis()), frameworkCoreManager, object);

		} catch (Exception e2) {
			log.warn("Error on log exception on database", e2);
		}
	}

	/**
	 * Both checks append to the caller's lists: configuration and migration-table problems go to
	 * the warning list, other migration errors and failures to the error list.
	 */
	public void checkSystem(List<CheckSystemError> warnMessage, List<CheckSystemError> errorMessage, UserContext uc) {
		checkSystemProperties(warnMessage, errorMessage, uc);
		getDatabaseVersion(warnMessage, errorMessage, uc);
	}

	private void checkSystemProperties(List<CheckSystemError> warnMessage, List<CheckSystemError> errorMessage, UserContext uc) {
		// StringUtils.isEmpty treats an unset property (null) and an empty value alike, so both
		// raise the warning.
		if (StringUtils.isEmpty(System.getProperty("logDir"))) {
			addError(warnMessage, getLabel("check.noLogSystemProperties.title", uc), getLabel("check.noLogSystemProperties.message", uc), uc, null);
		}

		// The name of the node property is itself read from sysConfigHandler, so the configuration
		// decides which JVM property is checked.
		if (StringUtils.isEmpty(System.getProperty(sysConfigHandler.getNodeNameSystemProps()))) {
			addError(warnMessage, getLabel("check.noNodeNameSystemProperties.title", uc), getLabel("check.noNodeNameSystemProperties.message", uc), uc, null);
		}
	}

	/**
	 * Public lookup that never throws: any failure, including a missing pom.properties, is logged
	 * and yields "n.d.".
	 */
	public String parsePomPropertiesForVersion(String groupId, String artId) {
		try {
			return _parsePomPropertiesForVersion(groupId, artId);

		} catch (Exception e) {
			log.error("Error on parse pom.properties for groupId " + groupId + " and artifactId " + artId);
			return "n.d.";
		}
	}

	/**
	 * The findings go into throwaway lists, so only the version for each Flyway bean reaches the
	 * caller.
	 */
	public List<FlywayDbVersion> getDatabaseVersion(UserContext uc) {
		return getDatabaseVersion(new ArrayList<CheckSystemError>(), new ArrayList<CheckSystemError>(), uc);
	}

	/**
	 * Returns one FlywayDbVersion per QuixFlyway bean, in the order the context lists them. The
	 * defaults, name "" and version "n.d.", stay in place if the bean cannot be fetched or a step
	 * fails before they are replaced.
	 */
	protected List<FlywayDbVersion> getDatabaseVersion(List<CheckSystemError> warnMessage, List<CheckSystemError> errorMessage, UserContext uc) {
		List<FlywayDbVersion> list = new ArrayList<FlywayDbVersion>();

		String[] beans = ctx.getBeanNamesForType(QuixFlyway.class);

		for (String beanName : beans) {
			String name = "";
			String version = "n.d.";

			try {
				QuixFlyway flyway = (QuixFlyway) ctx.getBean(beanName);
				name = flyway.getName();

				boolean warn = false;
				for (String str : flyway.getErrorList()) {
					// This exact text means the database is not empty and has no schema version
					// table; it is reported as a warning with a localized message, and it stops
					// the version lookup.
					if (str.equals("Database is not empty and SCHEMA_VERSION table is not present. Not migrate database.")) {
						addError(warnMessage, getLabel("check.flywaydbWarn.title", uc) + " " + name, getLabel("check.flywaydbWarn.message", uc), uc, null);
						warn = true;

					} else {
						// Any other error text goes to the error list unchanged, under the same
						// title.
						addError(errorMessage, getLabel("check.flywaydbWarn.title", uc) + " " + name, str, uc, null);
					}
				}

				// After the warning the version stays "n.d."; entries on the error list alone
				// still let getCurrentVersion run.
				if (!warn) {
					version = flyway.getCurrentVersion();
				}
			} catch (Exception e) {
				log.error("Error on read database version for bean " + beanName, e);
				// name is still "" here if the bean could not be obtained, so the title then ends
				// with a space.
				addError(errorMessage, getLabel("check.flywaydbWarn.title", uc) + " " + name, getLabel("check.flywaydbInternalError.message", uc) + " " + getExceptionMessage(e), uc, null);
			}

			// Added outside the try, so beans that failed still appear in the result.
			list.add(new FlywayDbVersion(beanName, name, version));
		}

		return list;
	}

	/**
	 * Reads both values only to detect problems and discards them; any failure becomes a single
	 * warning whose title ends with "[groupId:artId]".
	 */
	protected void parsePomPropertiesForVersion(String groupId, String artId, List<CheckSystemError> warnMessage, UserContext uc) {
		try {
			_parsePomPropertiesForVersion(groupId, artId);
			_parsePomPropertiesForDate(groupId, artId);

		} catch (Exception e) {
			addError(warnMessage, getLabel("check.errorPomProperties.title", uc) + " [" + groupId + ":" + artId + "]", getLabel("check.errorPomProperties.message", uc) + " " + getExceptionMessage(e), uc, null);
		}
	}

	/**
	 * Reads the pom.properties packaged under META-INF/maven for the given coordinates and expects
	 * its third line to be "version=...". If the resource cannot be read, the exception reaches
	 * the caller.
	 */
	private String _parsePomPropertiesForVersion(String groupId, String artId) throws Exception {
		InputStream resourceAsStream = null;
		BufferedReader r = null;

		try {
			resourceAsStream = getClass().getResourceAsStream("/META-INF/maven/" + groupId + "/" + artId + "/pom.properties");

			r = new BufferedReader(new InputStreamReader(resourceAsStream));

			// Assumes exactly two lines come before the version entry; with another line order,
			// substring removes the wrong prefix or fails.
			r.readLine(); // first line
			r.readLine(); // second line
			String version = r.readLine(); // third line

			if (log.isTraceEnabled()) {
				log.trace("Pom.properties third line = " + version);
			}

			// Drops the first eight characters, the length of "version="; "version=X" yields "X".
			return version.substring("version=".length());

		} finally {
			try {
				resourceAsStream.close();
			} catch (Exception e) {
				log.warn("Error on close InputStream", e);
			}

			try {
				r.close();
			} catch (Exception e) {
				log.warn("Error on close BufferedReader", e);
			}
		}
	}

	/**
	 * Never throws: on any failure it logs and returns Date(0), time zero, instead of null.
	 */
	public Date parsePomPropertiesForDate(String groupId, String artId) {
		try {
			return _parsePomPropertiesForDate(groupId, artId);

		} catch (Exception e) {
			log.error("Error on parse pom.properties for groupId " + groupId + " and artifactId " + artId);
			return new Date(0l);
		}
	}

	/**
	 * Takes the second line of pom.properties, a comment line holding the build timestamp.
	 */
	private Date _parsePomPropertiesForDate(String groupId, String artId) throws Exception {
		InputStream resourceAsStream = null;
		BufferedReader r = null;

		try {
			resourceAsStream = getClass().getResourceAsStream("/META-INF/maven/" + groupId + "/" + artId + "/pom.properties");
			r = new BufferedReader(new InputStreamReader(resourceAsStream));
			r.readLine(); // first line
			String releaseDateStr = r.readLine(); // second line

			if (log.isTraceEnabled()) {
				log.trace("Pom.properties second line = " + releaseDateStr);
			}

			// Removes the leading '#' of that comment line before parsing.
			releaseDateStr = releaseDateStr.substring(1);

			// Expects English day and month abbreviations, day of month, 24-hour time, a time-zone
			// name and a four-digit year; Locale.US lets the names parse whatever the JVM default
			// locale is.
			SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.US);

			return sdf.parse(releaseDateStr);

		} finally {
			try {
				resourceAsStream.close();
			} catch (Exception e) {
				log.warn("Error on close InputStream", e);
			}

			try {
				r.close();
			} catch (Exception e) {
				log.warn("Error on close BufferedReader", e);
			}
		}
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public LabelHandler getLabelHandler() {
		return labelHandler;
	}

	public void setLabelHandler(LabelHandler labelHandler) {
		this.labelHandler = labelHandler;
	}

	public SysConfigHandler getSysConfigHandler() {
		return sysConfigHandler;
	}

	public void setSysConfigHandler(SysConfigHandler sysConfigHandler) {
		this.sysConfigHandler = sysConfigHandler;
	}

	@Override
	public void setApplicationContext(ApplicationContext ctx) throws BeansException {
		this.ctx = ctx;
	}
}
