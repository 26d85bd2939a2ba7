package it.norvitra.framework.web.servlet;

import flexjson.JSONSerializer;

import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.framework.core.handler.FrameworkEventListener;
import it.norvitra.framework.core.handler.SysAttributeHandler;
import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.EventDispatcherEvent;
import it.norvitra.framework.core.model.EventDispatcherHistory;
import it.norvitra.framework.core.model.EventDispatcherRegister;
import it.norvitra.framework.core.model.JobRunning;
import it.norvitra.framework.core.model.map.ComponentMap;
import it.norvitra.framework.core.model.map.ComponentPropertyAccessor;
import it.norvitra.framework.core.scheduler.AbstractJob;
import it.norvitra.framework.core.scheduler.StartJobHelper;
import it.norvitra.framework.core.search.JobRunningSearch;
import it.norvitra.framework.util.FrameworkFileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import ognl.OgnlRuntime;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Classe da inserire tra le servlet della struttura dell' applicazione.
 */
public class InitServlet extends HttpServlet {

	private static Log log = LogFactory.getLog(InitServlet.class);

	private static final long serialVersionUID = 6354483738055097677L;

	private static final String FRAMEWORK_CONTEXT = "/framework";

	private static final String FRAMEWORK_JOB_PACKAGE = "it.norvitra.framework.core.job";

	/** Timer usato quando effettua il controllo dei job schedulati */
	private Timer jobPollTimer;

	/** Timer utilizzato durante il consumo degli EVENT */
	private Timer eventDispatcherTimer;

	private ServletConfig config;

	private String servletContextName;

	private SysConfigHandler sysConfigHandler;

	/**
	 * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		// Kept for destroy(), which reaches the servlet context through this field.
		this.config = config;
		// Must run before getServletContext() is used below, because GenericServlet reads the
		// context from the stored config.
		super.init(config);

		log.info("Begin framework initialization!");
		
		// Inizializzo il PropertyAccessor dei ComponentMap
		ComponentPropertyAccessor componentPropertyAccessor = new ComponentPropertyAccessor();
		// OGNL accessors are registered globally per class, so every OGNL evaluation on a
		// ComponentMap in this class loader goes through this accessor from now on.
		OgnlRuntime.setPropertyAccessor(ComponentMap.class, componentPropertyAccessor);
		log.info("ComponentMap accessor initialized!");

		// Inizializza i parametri di configurazione sysConfig
		WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext());
		SysAttributeHandler handler = (SysAttributeHandler) wac.getBean("sysAttributeHandler");
		sysConfigHandler = (SysConfigHandler) wac.getBean("sysConfigHandler");
		handler.initialize();
		log.info("SysAttributeHandler initialized!");

		// Spacchetta l'archivio per le pagine JSP di amministrazione
		try {
			// Extraction failures are only logged, so the servlet still starts without the admin
			// pages.
			unzipAdminPages();
		} catch (Exception e) {
			// Eccezioni disturbanti solamente
			log.error("Error on process framework-jsp.jar content", e);
		}
		log.info("Admin pages initialized!");

		// Inizializza lo scheduler che richiama periodicamente lo
		// StartJobHelper.
		initJobScheduler(config);
		log.info("JobScheduler initialized!");

		// Inizializza l'event dispatcher
		try {
			log.info("Initializing EventDispatcher");
			// Throws when context-path or the node-name system property is missing; the catch keeps
			// the rest of init running.
			initEventDispatcher(wac);
			log.info("EventDispatcher initialized!");
		} catch (Exception e) {
			// Eccezioni disturbanti solamente
			log.error("Error on EventDispatcher initialize", e);
		}

		// Inizializza la collezione di Job presente nel container spring
		// dell'applicazione
		try {
			log.info("Initializing Jobs ...");
			// Must run after initJobScheduler, which sets servletContextName. Without context-path
			// that name stays null or empty, and only jobs outside the framework package register.
			initJobs(wac);
			log.info("Jobs initialized!");
		} catch (Exception e) {
			// Eccezioni disturbanti solamente
			log.error("Error on Jobs initialize", e);
		}
	}

	// Inizializza la collezione di job presente nel context di spring
	@SuppressWarnings("unchecked")
	private void initJobs(WebApplicationContext wac) {
		String[] beans = wac.getBeanNamesForType(AbstractJob.class);
		for (String beanId : beans) {
			AbstractJob job = (AbstractJob) wac.getBean(beanId);
			String canonicalName = job.getClass().getCanonicalName();
			// I job del framework vengono registrati solo dal context del framework
			if (canonicalName.startsWith(FRAMEWORK_JOB_PACKAGE) && !FRAMEWORK_CONTEXT.equals(servletContextName)) {
				log.info("Job " + canonicalName + " not registered!");
			} else {
				// Provvede a registrare il job per questo context
				job.autoregister(servletContextName);
				log.info("Job " + canonicalName + " registered!");
			}
		}
	}

	// Inizializza lo scheduler che ogni 30 secondi richiama il bean
	// startJobHelper, che vive all'interno del container spring, per il
	// context di questa applicazione.
	private void initJobScheduler(ServletConfig config) {
		servletContextName = config.getServletContext().getInitParameter("context-path");
		log.debug("initJobScheduler context-path : " + servletContextName);
		// Without context-path no polling timer is created, and jobPollTimer stays null;
		// destroy() checks for that.
		if (StringUtils.isEmpty(servletContextName)) {
			log.debug("Context-param context-path not found in web.xml. Job will not starts.");
			return;
		}
		
		WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(config.getServletContext());
		final StartJobHelper startJobHelper = (StartJobHelper) wac.getBean("startJobHelper");
		if (log.isInfoEnabled()) {
			log.info("ReadingJobFilter Initialized!");
		}
		// The daemon flag keeps this thread from holding the JVM open. The context in the name
		// tells apart the timers of different webapps.
		jobPollTimer = new Timer("Quix.ReadJobFilterTimer-servletContextName=" + servletContextName, true);
		// The first run is after 30 s, then every 30 s at a fixed rate, so delayed runs fire back
		// to back to catch up. An exception escaping run() ends this Timer and all later polls.
		jobPollTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				startJobHelper.invoke(servletContextName);
			}
		}, 30000, 30000);
	}
	
	
	/**
	 * Unzip delle pagine di amministrazione framework
	 * 
	 * @throws Exception
	 */
	private void unzipAdminPages() throws Exception {
		// -Dnounzipadminpages=true --> no unzip delle pagine di amministrazione framework
		if ("true".equals(System.getProperty("nounzipadminpages"))) {
			log.info("-Dnounzipadminpages=true --> no unzip of admin pages");
			return;
		}

		// Controlla se il jar con le pagine di amministrazione esiste sul
		// classpath
		InputStream systemResourceAsStream = this.getClass().getResourceAsStream("/checkFrameworkJspJar.txt");
		// The marker resource doubles as the presence test for the admin-pages jar; without it
		// nothing is extracted.
		if (systemResourceAsStream == null) {
			log.info("Framework JSP JAR non present.");
			return;
		}
		// This URL locates the jar holding the marker, and copyFiles derives the jar path from it.
		URL resource = this.getClass().getResource("/checkFrameworkJspJar.txt");

		String realPath = getServletContext().getRealPath("/");
		// Backslashes are normalised so the path checks below also match Windows paths.
		realPath = StringUtils.replace(realPath, "\\", "/");

		// Se sono in framework-war maven esce
		if (realPath.toLowerCase().contains("/framework-web/")) {
			log.info("framework-war module detected. No unzip of admin jsp.");
			return;
		}

		// Cerco la directory piu' esterna all' interno della quale devo spostare il contenuto dell'archivio
		if (realPath.toLowerCase().contains("/target/")) {
			// In a Maven build layout, the files go into the source webapp rather than the built
			// copy. For example, C:/work/app/target/app-1/ becomes
			// C:/work/app/src/main/webapp/frmk.
			realPath = realPath.substring(0, realPath.indexOf("/target/"));
			realPath = realPath + "/src/main/webapp/frmk";
		} else if (realPath.contains("/WEB-INF/")) {
			realPath = realPath.substring(0, realPath.indexOf("/WEB-INF/"));
			realPath = realPath + "/frmk";
		} else {

			// Strips one trailing slash so "/srv/app/" and "/srv/app" both give "/srv/app/frmk".
			if (realPath.endsWith("/")) {
				realPath = realPath.substring(0, realPath.length() - 1);
			}

			realPath = realPath + "/frmk";
		}

		// Creo la directory
		File webappDir = new File(realPath);
		// The mkdirs result is ignored, because an already existing directory is fine.
		webappDir.mkdirs();

		// Eseguo il copia dei nuovi file e directory
		copyFiles(webappDir, resource);
	
	}

	/**
	 * Copia nuovi file e directory
	 * 
	 * @param webappDir
	 * @param resource
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	private void copyFiles(File webappDir, URL resource) throws MalformedURLException, IOException, FileNotFoundException {
		
		// The marker is itself a root entry of the jar and is written into webappDir during
		// extraction. A disk copy that matches byte for byte therefore skips the whole copy. Any
		// difference rechecks every entry.
		File checkFile = new File(webappDir, "checkFrameworkJspJar.txt");
		if (checkFile.exists()) {

			// Leggo il file di controllo originale
			ByteArrayOutputStream originalOut = new ByteArrayOutputStream();
			InputStream resourceAsStream = this.getClass().getResourceAsStream("/checkFrameworkJspJar.txt");
			IOUtils.copy(resourceAsStream, originalOut);
			resourceAsStream.close();
			originalOut.close();
			String originalVersion = new String(originalOut.toByteArray());

			// Leggo il file di controllo eventualmente modificato sul disco
			ByteArrayOutputStream currentOut = new ByteArrayOutputStream();
			InputStream currentIn = new BufferedInputStream(new FileInputStream(checkFile));
			IOUtils.copy(currentIn, currentOut);
			currentIn.close();
			currentOut.close();
			String currentVersion = new String(currentOut.toByteArray());

			// Se no differenze esco
			if (originalVersion.equals(currentVersion)) {
				log.info("No pages to update!");
				return;
			}
		}

		// Nome jar
		String jarPath = resource.toString();
		// The resource must be a jar: URL. For example,
		// jar:file:/C:/lib/framework-jsp.jar!/checkFrameworkJspJar.txt gives
		// C:/lib/framework-jsp.jar. Without "!", substring throws and init only logs it.
		jarPath = jarPath.substring(0, jarPath.indexOf("!"));
		jarPath = jarPath.replace("jar:file:/", "");

		log.debug("Unzip jar: " + jarPath);

		File jarFile = new File(jarPath);
		// The buffer is shared by both copy loops, since entries are handled one at a time.
		byte[] buffer = new byte[4096];

		JarInputStream jarIn = null;
		try {
			jarIn = new JarInputStream(new FileInputStream(jarFile));
			for (JarEntry entry = jarIn.getNextJarEntry(); entry != null; entry = jarIn.getNextJarEntry()) {
				if (entry.isDirectory()) {
					log.debug("Making directory: " + entry.getName());
					File file = new File(webappDir, entry.getName());
					file.mkdirs();
				} else {

					// Entry names are resolved under webappDir as they stand, keeping the jar's
					// folder layout.
					File outFile = new File(webappDir, entry.getName());

					// Calcola l' HASH del file di destinazione gia' presente
					String outHash = "";
					try {
						if (outFile.exists()) {
							outHash = FrameworkFileUtils.calulateHash(outFile);
						}
					} catch (Exception e) {
						log.debug("Error on calculate file HASH", e);
					}

					// Only the base name goes into the temp-file suffix, so the suffix holds no
					// path separators. For example, "a/b/page.jsp" gives "page.jsp".
					String name = entry.getName();
					if (name.lastIndexOf('\\') >= 0) {
						name = StringUtils.substring(name, name.lastIndexOf('\\') + 1);
					}
					if (name.lastIndexOf('/') >= 0) {
						name = StringUtils.substring(name, name.lastIndexOf('/') + 1);
					}

					// Copio su tmp l' entry appena letta
					File tempFile = File.createTempFile("framework-jsp-", name);
					OutputStream tempOut = null;
					InputStream tempIn = null;
					OutputStream outFileOut = null;

					try {

						tempOut = new FileOutputStream(tempFile);
						// Reads on a JarInputStream stop at the end of the current entry, so only
						// this entry is copied.
						for (int len = jarIn.read(buffer); len != -1; len = jarIn.read(buffer)) {
							tempOut.write(buffer, 0, len);
						}
						tempOut.close();

						// Calcola l' HASH della copia su disco temporaneo
						// dell' entry appena letta
						String inHash = "-";
						try {
							inHash = FrameworkFileUtils.calulateHash(tempFile);
						} catch (Exception e) {
							log.debug("Error on calculate file HASH", e);
						}

						// Copio su destinazione se gli HASH sono differenti
						if (!outHash.equalsIgnoreCase(inHash)) {

							log.debug("Hash changed from " + outHash + " to " + inHash);
							log.debug("Installing Binary: " + entry.getName());

							tempIn = new BufferedInputStream(new FileInputStream(tempFile));
							outFileOut = new FileOutputStream(outFile);
							for (int len = tempIn.read(buffer); len != -1; len = tempIn.read(buffer)) {
								outFileOut.write(buffer, 0, len);
							}
							outFileOut.close();
						}

					} finally {

						// Provvedo a cancellare il file temporaneo
						try {
							// File.delete reports failure by returning false, so deleteOnExit is
							// reached only when delete throws.
							tempFile.delete();
						} catch (Exception e) {
							log.debug("Error on delete temp file", e);
							try {
								tempFile.deleteOnExit();
							} catch (Exception e2) {
								log.debug("Error on mark to delete temp file", e2);
							}
						}

						// A stream is still null if its step was not reached. Each close has its
						// own guard, so one failure does not skip the others.
						try {
							tempIn.close();
						} catch (Exception e) {
							// Exception disturbing
						}
						try {
							tempOut.close();
						} catch (Exception e) {
							// Exception disturbing
						}
						try {
							outFileOut.close();
						} catch (Exception e) {
							// Exception disturbing
						}
					}

				}
			}

		} finally {
			try {
				jarIn.close();
			} catch (Exception e) {
				// Exception disturbing
			}
		}
	}

	/**
	 * Inizializza l' Event Dispatcher
	 * 
	 * @throws Exception
	 */
	private void initEventDispatcher(WebApplicationContext wac) throws Exception {

		final FrameworkCoreManager frameworkCoreManager = (FrameworkCoreManager)
			wac.getBean("frameworkCoreManager");

		// context-path and the node-name system property key both the register and the event rows.
		// If either is missing, the dispatcher does not start, and init only logs the exception.
		final String context = wac.getServletContext().getInitParameter("context-path");
		if (StringUtils.isEmpty(context)) {
			throw new Exception("context-path not found in web.xml. EventDispatcher will not start");
		}
		final String node = System.getProperty(sysConfigHandler.getNodeNameSystemProps());
		if (StringUtils.isEmpty(node)) {
			throw new Exception("nodeName not found among system properties. EventDispatcher will not start");
		}
		// Effettuo la rimozione degli eventi precedentemente registrati per
		// questa istanza (inteso come context e nodo)
		try {
			// Clears this context and node's rows from an earlier start so the registration below
			// does not duplicate them. DAODeleteException is taken to mean there was nothing to
			// delete.
			frameworkCoreManager.deleteEventDispatcherRegister(context, node);
		} catch (DAODeleteException e) {
			log.debug("No EventDispatcherRegister records found to delete with context=" + context + " and node=" + node);
		}
		frameworkCoreManager.notPersistenceEventDispatcherDelete(context, node);
		
		log.debug("eventDispatcherRegistrationPhase started");
		// Must precede consumption, because the consume timer maps each event to a bean through
		// the register rows written here.
		eventDispatcherRegistrationPhase(wac, frameworkCoreManager, context, node);
		log.debug("eventDispatcherRegistrationPhase ended");

		log.debug("eventDispatcherConsumePhase started");
		eventDispatcherConsumePhase(wac, frameworkCoreManager, context, node);
		log.debug("eventDispatcherConsumePhase ended");
	}

	/**
	 * Registra gli Eventi presenti nel context di spring per questa istanza
	 * (intesa come context e nodo)
	 * 
	 * @throws Exception
	 */
	private void eventDispatcherRegistrationPhase(WebApplicationContext wac, FrameworkCoreManager frameworkCoreManager, String context, String node) throws Exception {

		// Recupero la lista di tutti i Bean che estendono FrameworkEventListener
		Map<String, FrameworkEventListener> beansEventMap = wac.getBeansOfType(FrameworkEventListener.class);
		for (String beanId : beansEventMap.keySet()) {
			FrameworkEventListener bean = beansEventMap.get(beanId);

			// Inizializzo il bean
			bean.initialize(context);
			String component = bean.getName();

			// Registro l'evento
			String[] commandList = bean.getCommandList();
			JSONSerializer jsonSerializer = new JSONSerializer();
			// Stored as a JSON array string; for example, {"a","b"} becomes ["a","b"].
			String commandListString = jsonSerializer.deepSerialize(commandList);
			EventDispatcherRegister eventDispatcherRegister = new EventDispatcherRegister();
			eventDispatcherRegister.setBeanId(beanId);
			eventDispatcherRegister.setCommandList(commandListString);
			eventDispatcherRegister.setComponent(component);
			eventDispatcherRegister.setContext(context);
			eventDispatcherRegister.setNode(node);
			Date now = Calendar.getInstance().getTime();
			eventDispatcherRegister.setRegisterDate(now);
			frameworkCoreManager.eventDispatcherRegister(eventDispatcherRegister);
			log.debug("EventDispatcherRegister record for component=" + component + ", context=" + context + ", node=" + node + " created!");
		}
	}

	/**
	 * Consuma gli EVENT registrati provenienti da COMPONENT diversi per questa
	 * applicazione
	 */
	private void eventDispatcherConsumePhase(WebApplicationContext wac, final FrameworkCoreManager frameworkCoreManager, final String context, final String node) {

		// Recupero la lista di tutti i Bean che estendono FrameworkEventListener
		final Map<String, FrameworkEventListener> beansEventMap = wac.getBeansOfType(FrameworkEventListener.class);

		// Daemon timer polling every 30 s after a 30 s delay, like the job timer.
		eventDispatcherTimer = new Timer("Quix.EventDispatcherTimer-servletContextName=" + context, true);
		eventDispatcherTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {

				// An exception from this query escapes run() and ends the Timer. Failures for
				// single events are caught inside the loop.
				List<EventDispatcherEvent> eventDispatcherEventList = frameworkCoreManager.getEventDispatcherEventListByContextAndNode(context, node);
				for (EventDispatcherEvent event : eventDispatcherEventList) {
					String component = event.getComponent();
					String command = event.getCommand();
					Map<String, Object> extraData = event.getExtraData();
					try {

						// Recupero il bean che dovra' eseguire il consumo dell'
						// evento
						String beanId = frameworkCoreManager.getBeanIdByComponentContextAndNode(component, context, node);
						// The beanId comes from the register rows, but the bean comes from this
						// context's Spring map. An unmatched id gives null, so consume throws and
						// the failure counts as a retry.
						FrameworkEventListener bean = beansEventMap.get(beanId);

						// Chiamo il consumo dell' evento
						Map<String, Object> outputData = null;
						Integer maxRetryNr = event.getMaxRetryNr();
						boolean writeHistory = false;
						try {

							// Consuma l' evento ed ottiene i dati di OUTPUT
							outputData = bean.consume(command, extraData);

							log.debug("Event " + command + " with extraData=" + extraData + " consumed correctly by bean=" + beanId);

							writeHistory = true;
						} catch (Exception e) {

							// Incremento il numero di retry dell'evento
							Integer retryNr = event.getRetryNr();
							// retryNr is increased and saved only on failure; a success leaves it
							// unchanged.
							event.setRetryNr(retryNr + 1);
							frameworkCoreManager.updateEventDispatcherEventRetryNr(event);

							// Se raggiunto il max retry scrivo comunque la history
							log.error("Error during consumation of event " + command + " with extraData=" + extraData + " by bean=" + beanId + ". RetryNr=" + event.getRetryNr(), e);
							// History is written only on the failure that makes retryNr equal
							// maxRetryNr, for example the third failure when the max is 3.
							if (event.getRetryNr().compareTo(maxRetryNr) == 0) {
								writeHistory = true;
							}
						}

						// Scrivo HISTORY se devo
						if (writeHistory) {
							EventDispatcherHistory eventDispatcherHistory = new EventDispatcherHistory(event);
							// Null when the last attempt failed.
							eventDispatcherHistory.setExtraData(outputData);
							String template = bean.getTemplate(command, extraData);
							eventDispatcherHistory.setTemplate(template);
							Date now = Calendar.getInstance().getTime();
							eventDispatcherHistory.setExecuteDate(now);
							String successYN = null;
							// With max 3, a success after one failure has retryNr 1 and gives OK,
							// while the third failure has retryNr 3 and gives KO.
							if (event.getRetryNr() < maxRetryNr) {
								successYN = "OK";
							} else {
								successYN = "KO";
							}
							eventDispatcherHistory.setSuccessYN(successYN);
							frameworkCoreManager.eventDispatcherHistory(eventDispatcherHistory);
							log.debug("EventDispatcherHistory record created!");
						}

					} catch (Exception e) {
						log.error("Error during eventDispatcherConsumePhase for event with component=" + component + ", context=" + context + ", node=" + node + ", progressiveNumber=" + event.getProgressiveNumber(), e);
					}
				}
			}
		}, 30000, 30000);
	}

	// Ferma i timer istanziati e richiede lo stop dei job in esecuzione.
	@Override
	public void destroy() {
		// Timers are cancelled first so no new polls run while jobs are being stopped.
		if (jobPollTimer != null) {
			try {
				jobPollTimer.cancel();
			} catch (Exception e) {
				log.error("Error on cancel Scheduler Timer", e);
			}
		}
		if (eventDispatcherTimer != null) {
			try {
				eventDispatcherTimer.cancel();
			} catch (Exception e) {
				log.error("Error on cancel Event Dispatcher Timer", e);
			}
		}
		// Controllo se ci sono job in running da interrompere
		try {

			log.info("Inzio procedura di stop controllato dei job ... ");
			
			// Recupero il context name
			if (StringUtils.isEmpty(servletContextName)) {
				log.debug("Context-param context-path not found in web.xml. Job will not stops.");
				return;
			}
			
			// Unlike the Required variant, this returns null instead of throwing when no context
			// is present.
			WebApplicationContext wac = WebApplicationContextUtils.getWebApplicationContext(config.getServletContext()); 
			
			FrameworkCoreManager manager = (FrameworkCoreManager)wac.getBean("frameworkCoreManager");
			
			JobRunningSearch search = new JobRunningSearch();
			search.setPage(-1); 
			search.setContext(servletContextName); 
			String nodeName = System.getProperty(sysConfigHandler.getNodeNameSystemProps());
			search.setNodeName(nodeName);
			List<JobRunning> jobRunningList = manager.getJobRunningList(search);
			
			log.info("Trovati " + jobRunningList.size() + " job running da fermare. ");
			
			// Elaboro tutte le richieste di stop
			for(JobRunning jobRunning : jobRunningList) {
				// Running jobs are only flagged as stopped and saved; nothing here interrupts
				// their threads.
				jobRunning.setStopped(true);
				manager.updateJobRunning(jobRunning);
			}
			

		} catch (Exception e) {

		}
	}
}
