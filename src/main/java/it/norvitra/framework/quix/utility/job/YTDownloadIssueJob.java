/*
 * Copies every issue from a YouTrack server into the yt_issue table and mails a count report once
 * the copy ends. execute reads the server address, the credentials and the mail recipients from
 * system configuration, then logs in, lists the projects, pages through each project's issues,
 * rewrites the table and sends the mail, in that order. The shared HTTP client carries the login
 * session into the later GET calls, so loginToYoutrack must run first. The per-run counters and
 * error list are instance fields: storeToDB fills them and sendMail reads them, so the mail must
 * follow the store.
 */
package it.norvitra.framework.quix.utility.job;

import it.norvitra.framework.core.handler.MailHandler;
import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.model.Mail;
import it.norvitra.framework.core.scheduler.AbstractJob;
import it.norvitra.framework.quix.utility.dao.DAOFactory;
import it.norvitra.framework.quix.utility.exception.UserCredentialNotValidException;
import it.norvitra.framework.quix.utility.model.Issue;
import it.norvitra.framework.util.exceptions.SystemException;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class YTDownloadIssueJob extends AbstractJob {

	/**
	 * Logger for progress, full response bodies at debug level, and per-issue insert errors.
	 */
	private Log log = LogFactory.getLog(YTDownloadIssueJob.class);

	/**
	 * Built once in the constructor and reused by login and every GET, so the session the login
	 * establishes applies to all later requests of the same job instance.
	 */
	private HttpClient httpClient = null;

	/**
	 * Base server address, set at the start of execute; the login and fetch methods prepend it to
	 * each REST path, so it must be set before any of them is called.
	 */
	private String youtrackUri = null;

	@Resource(name = "sysConfigHandler")
	private SysConfigHandler sysConfigHandler;

	@Resource(name = "daoFactory")
	private DAOFactory daoFactory;

	@Resource(name = "quixproDataSource")
	private DataSource quixproDataSource;

	@Resource(name = "mailHandler")
	private MailHandler mailHandler;

	/**
	 * Counts every issue storeToDB attempts to insert; it is one of the numbers handed to the mail
	 * template.
	 */
	private int issueTotali = 0;

	/**
	 * Incremented only when an insert reports at least one affected row.
	 */
	private int issueInserite = 0;

	/**
	 * Incremented when an insert affects zero rows or throws an SQLException.
	 */
	private int issueErrore = 0;

	/**
	 * Space-separated ids of the issues that failed to insert, e.g. "ARC-4 ARC-9 ", assigned once
	 * after the insert loop.
	 */
	private String errorList = "";

	public YTDownloadIssueJob() {
		httpClient = HttpClientBuilder.create().build();
	}

	public boolean execute() {
		try {

			// All four settings come from the same module and group; the recipients setting is
			// read as a list, the others as strings.
			youtrackUri = sysConfigHandler.getConfigAsString("FrameworkUtil", "DEFAULT", "FRMKUTIL001_youtrackURI");
			List<String> defaultMailreceiver = sysConfigHandler.getConfigAsList("FrameworkUtil", "DEFAULT",
					"FRMKUTIL002_jobResultEmailTo");
			String youtrackUser = sysConfigHandler.getConfigAsString("FrameworkUtil", "DEFAULT", "FRMKUTIL003_youtrackUser");
			String youtrackPassword = sysConfigHandler.getConfigAsString("FrameworkUtil", "DEFAULT", "FRMKUTIL004_youtrackPassword");
			// An empty filter makes getProjects return every project found on the server.
			String projectNamesToFilter = "";

			log.info("Login a youtrack");
			// A non-200 login aborts here with a SystemException, so nothing is fetched, stored or
			// mailed.
			loginToYoutrack(youtrackUser, youtrackPassword);

			List<String> projectList = getProjects(projectNamesToFilter);

			log.info("Trovati " + projectList.size() + " progetti");
			List<Issue> issuesFiltered = getIssuesFiltered(projectList);
			log.info("Trovate " + issuesFiltered.size() + " issue");

			// Empties the table before inserting, so the table holds only this run's issues.
			storeToDB(issuesFiltered);
			
			log.info("Invio la mail col report a " + defaultMailreceiver);
			sendMail(defaultMailreceiver);

			return true;
		}
		catch (Exception e) {
			log.error("Error on download Issue From YT", e);
			return false;
		}
	}

	/**
	 * Builds the report from the four counter fields, so it reflects whatever storeToDB recorded.
	 */
	private void sendMail(List<String> defaultMailreceiver) throws Exception {
		Mail mail = new Mail();
		mail.setTo(defaultMailreceiver);
		// The sender address is fixed here rather than read from configuration.
		mail.setFrom("prova@mittente.example");
		mail.setSubject("Download Issues from YouTrack Report");
		// The body is rendered from this template name with the variables put into the map below.
		mail.setTemplateName("ytDownloadIssueReport.ftl");
		Map<String, Object> templateVars = new HashMap<String, Object>();
		templateVars.put("issueTotali", issueTotali);
		templateVars.put("issueInserite", issueInserite);
		templateVars.put("issueErrore", issueErrore);
		templateVars.put("errorList", errorList);

		mail.setTemplateVars(templateVars);
		mailHandler.sendMail(mail);
	}

	/**
	 * Effettua il login su youtrack con le credenziali indicate.
	 * 
	 * @param username
	 * @param password
	 * @throws UserCredentialNotValidException
	 */
	public void loginToYoutrack(String username, String password) throws UserCredentialNotValidException {
		HttpPost method = null;
		try {
			// Sends the credentials as a URL-encoded form body with the fields login and password.
			method = new HttpPost(youtrackUri + "/rest/user/login");
			NameValuePair[] pairs = { new BasicNameValuePair("login", username), new BasicNameValuePair("password", password) };
			method.setEntity(new UrlEncodedFormEntity(Arrays.asList(pairs)));
			HttpResponse httpResponse = httpClient.execute(method);
			int result = httpResponse.getStatusLine().getStatusCode();
			log.debug("youtrack login result for user:" + username + " on uri:" + youtrackUri + " is:" + result);
			// The body is read fully and logged at debug level only; the outcome is decided solely
			// by the status code.
			byte[] bytes = EntityUtils.toByteArray(httpResponse.getEntity());
			String responseBody = new String(bytes, "UTF-8");
			log.debug("responseBody:" + responseBody);
			// Any status other than 200 counts as bad credentials; this exception is caught by the
			// block below and reaches the caller wrapped in a SystemException.
			if (result != HttpStatus.SC_OK) {
				throw new UserCredentialNotValidException("User " + username + " can't login. Wrong username or password");
			}
		}
		catch (Exception e) {
			throw new SystemException("Errore durante il login su youtrack", e);
		}
		finally {
			if (method != null) {
				// Releases the connection back to the client whether the login succeeded or threw.
				method.releaseConnection();
			}
		}

	}

	/**
	 * Effettua una chiamata di tipo GET ai progetti contenuti nello youtrack.
	 * Il servizio ritorna un xml contenente l'elenco dei progetti, ciascuno
	 * con l'attributo shortName.<br>
	 * Se projectNames non è vuoto vengono restituiti solo i progetti il cui
	 * shortName compare nell'elenco separato da virgole.
	 * 
	 * @param projectNames
	 *            elenco dei progetti separati da virgola, vuoto per tutti
	 * @return List<String> elenco degli shortName dei progetti
	 * @throws Exception
	 */
	public List<String> getProjects(String projectNames) throws Exception {
		List<String> projectList = new ArrayList<String>();
		HttpGet method = null;
		int result;
		try {
			String uri = youtrackUri + "/rest/project/all";
			method = new HttpGet(uri);
			HttpResponse httpResponse = httpClient.execute(method);
			result = httpResponse.getStatusLine().getStatusCode();
			// A non-200 reply aborts before parsing and surfaces as a SystemException from the
			// outer catch.
			if (HttpStatus.SC_OK != result) {
				throw new Exception("getProjects exception");
			}
			byte[] bytes = EntityUtils.toByteArray(httpResponse.getEntity());
			String responseBodyAsString = new String(bytes, "UTF-8");
			log.debug("responseBodyAsString=" + responseBodyAsString);
			// A new factory is created per call; the two features set below apply only to parsers
			// it builds.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder;
			try {
				// nessuna entità esterna nella risposta remota
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				builder = factory.newDocumentBuilder();

				InputSource is = new InputSource(new StringReader(responseBodyAsString));
				org.w3c.dom.Document doc = builder.parse(is);
				doc.getDocumentElement().normalize();

				// Collects every element named project anywhere in the reply; each one contributes
				// its shortName attribute.
				NodeList nList = doc.getElementsByTagName("project");

				for (int i = 0; i < nList.getLength(); i++) {

					Node nNode = nList.item(i);
					if (nNode.getNodeType() == Node.ELEMENT_NODE) {
						Element eElement = (Element) nNode;
						// With a filter such as "TAK,ARC", only projects whose shortName matches
						// one entry exactly are kept; an empty filter keeps all of them.
						if (!"".equals(projectNames)) {
							if (filterProjectNames(projectNames, eElement.getAttribute("shortName"))) {
								projectList.add(eElement.getAttribute("shortName"));
							}
						} else {
							projectList.add(eElement.getAttribute("shortName"));
						}
					}
				}
			}
			catch (ParserConfigurationException | SAXException | IOException e) {
				// Parse errors are rethrown unchanged to the outer catch, which wraps them in a
				// SystemException.
				throw e;
			}
			return projectList;

		}
		catch (Exception e) {
			throw new SystemException("Errore addTagToAnIssue su youtrack ", e);
		}
		finally {
			if (method != null) {
				method.releaseConnection();
			}
		}
	}

	/**
	 * Prende tutte le issue dei progetti indicati, a blocchi di 500.
	 * <br>
	 * Per ogni issue vengono estratti i dettagli; per le issue figlie di una
	 * feature vengono valorizzati i campi relativi alla feature padre.
	 * 
	 * @param projectList
	 *            elenco degli shortName dei progetti
	 * @return List<Issue>
	 * @throws Exception
	 */
	public List<Issue> getIssuesFiltered(List<String> projectList) throws Exception {
		HttpGet method = null;
		int result;

		List<Issue> issueList = new ArrayList<Issue>();

		// creo l'element Tree solo per le feature
		Map<String, Issue> featuresById = new HashMap<String, Issue>();

		try {
			// issueList accumulates across all projects and pages and is returned as one list.
			for (int i = 0; i < projectList.size(); i++) {
				int after = 0;
				NodeList nList = null;
				do {
					// Spaces are removed from the shortName before it is placed in the path; each
					// request asks for at most 500 issues.
					String uri = youtrackUri + "/rest/issue/byproject/" + projectList.get(i).replaceAll(" ", "") + "?max=500";
					if (after != 0) {
						// The offset grows by 500 per page. A project with 1200 issues is fetched
						// with offsets 0, 500, 1000 and 1500, and the fourth, empty page ends the
						// loop.
						uri += "&after=" + after;
					}
					method = new HttpGet(uri);

					HttpResponse httpResponse = httpClient.execute(method);
					result = httpResponse.getStatusLine().getStatusCode();
					if (HttpStatus.SC_OK != result) {
						throw new Exception("getIssuesFiltered Exception ");
					}
					byte[] bytes = EntityUtils.toByteArray(httpResponse.getEntity());
					String responseBodyAsString = new String(bytes, "UTF-8");
					log.debug("responseBodyAsString=" + responseBodyAsString);
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					DocumentBuilder builder;

					try {
						// nessuna entità esterna nella risposta remota
						factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
						factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						builder = factory.newDocumentBuilder();
						InputSource is = new InputSource(new StringReader(responseBodyAsString));
						org.w3c.dom.Document doc = builder.parse(is);
						doc.getDocumentElement().normalize();

						// The issue elements of this page; their count decides whether another
						// page is requested.
						nList = doc.getElementsByTagName("issue");
						if (nList != null) {
							for (int issueIndex = 0; issueIndex < nList.getLength(); issueIndex++) {

								Node nNode = nList.item(issueIndex);
								// An issue is created and added for every issue element, even if
								// none of its fields match a known name.
								Issue issue = new Issue();
								String idIssue = "";
								if (nNode.getNodeType() == Node.ELEMENT_NODE) {
									Element eElement = (Element) nNode;
									idIssue = eElement.getAttribute("id");
									issue.setIdIssue(idIssue);
								}

								NodeList childNodes = nNode.getChildNodes();

								for (int fieldIndex = 0; fieldIndex < childNodes.getLength(); fieldIndex++) {
									Node field = childNodes.item(fieldIndex);
									// Only direct children named field are read; their name
									// attribute selects which Issue property receives the value.
									if ("field".equals(field.getNodeName())) {
										Element eElement = (Element) field;
										String name = eElement.getAttribute("name");

										if (field.getNodeType() == Node.ELEMENT_NODE) {

											NodeList childNodes2 = field.getChildNodes();
											// The value is the text of the first child of the
											// field's first child. A field with no value throws
											// here and aborts the whole download as a
											// SystemException.
											String value = childNodes2.item(0).getChildNodes().item(0).getNodeValue();

											if ("projectShortName".equals(name)) {
												issue.setProjectShortName(value);
											} else if ("numberInProject".equals(name)) {
												// Numeric fields go through Integer.valueOf, so a
												// non-numeric value throws and aborts the whole
												// download as a SystemException.
												issue.setNumberInProject(Integer.valueOf(value));
											} else if ("summary".equals(name)) {
												issue.setSummary(value);
											} else if ("description".equals(name)) {
												issue.setDescription(value);
											} else if ("created".equals(name)) {
												// The created and updated values are read as
												// milliseconds since the epoch and turned into Date
												// objects.
												issue.setCreated(new Date(Long.valueOf(value)));
											} else if ("updated".equals(name)) {
												issue.setUpdated(new Date(Long.valueOf(value)));
											} else if ("updaterName".equals(name)) {
												issue.setUpdaterName(value);
											} else if ("updaterFullName".equals(name)) {
												issue.setUpdaterFullName(value);
											} else if ("reporterName".equals(name)) {
												issue.setReporterName(value);
											} else if ("reporterFullName".equals(name)) {
												issue.setReporterFullName(value);
											} else if ("commentsCount".equals(name)) {
												issue.setCommentsCount(Integer.valueOf(value));
											} else if ("votes".equals(name)) {
												issue.setVotes(Integer.valueOf(value));
											} else if ("links".equals(name)) {

												// Scans this field's value children and takes the
												// text of the first one typed Subtask with role
												// "subtask of" as the parent id; any further matches
												// are ignored.
												for (int linkIndex = 0; linkIndex < childNodes2.getLength(); linkIndex++) {
													Node valueNode = childNodes2.item(linkIndex);
													Element eElement2 = (Element) valueNode;
													if (valueNode.getNodeType() == Node.ELEMENT_NODE
															&& "Subtask".equals(eElement2.getAttribute("type"))
															&& "subtask of".equals(eElement2.getAttribute("role"))) {
														// salviamo come parentId
														// il valore del link subtask of
														issue.setParentId(valueNode.getTextContent());
														break;
													}
												}
											} else if ("Priority".equals(name)) {
												issue.setPriority(value);
											} else if ("State".equals(name)) {
												issue.setState(value);
											} else if ("Type".equals(name)) {

												// Only issues typed Feature are indexed for parent
												// lookup, keyed by the id attribute read above.
												if ("Feature".equals(value)) {
													featuresById.put(idIssue, issue);
												}
												issue.setType(value);
											} else if ("Subsystem".equals(name)) {
												issue.setSubsystem(value);
											} else if ("Estimation".equals(name)) {
												issue.setEstimation(Integer.valueOf(value));
											} else if ("Spent time".equals(name)) {
												issue.setSpentTime(Integer.valueOf(value));
											} else if ("N.C.".equals(name)) {
												issue.setNc(value);
											} else if ("Creator notified".equals(name)) {
												issue.setCreatorNotified(Boolean.valueOf(value));
											}

										} // fine getNodeType()
									}
								}// fine prima for su childNode
								// Added after all of its fields have been processed.
								issueList.add(issue);
							}
						}
						// da qui si analizzano le feature
						for (Issue issue : issueList) {
							// l'id parent contiene l'id della feature associata
							String parentId = issue.getParentId();
							// Runs after each page over every issue collected so far, so a subtask
							// whose feature is read on a later page or in a later project gets
							// linked once that page is processed. Issues without a parent id, or
							// whose parent is not a Feature, are left unchanged.
							if (featuresById.containsKey(parentId)) {
								// cerco la feature della issue corrente
								Issue parentIssue = featuresById.get(parentId);
								// recupero la summary della feature
								String parentSummary = parentIssue.getSummary();
								// salvo il parentSummary sull'issue
								issue.setParentSummary(parentSummary);

								// A bracketed prefix in the feature summary becomes the parent
								// project id. For "[ARC] Login", "[" sits at index 0 and "]" at
								// index 4, so substring(1, 4) gives "ARC".
								if (parentSummary.indexOf("[") != -1 && parentSummary.indexOf("]") != -1) {
									String parentProjectId = parentSummary.substring(parentSummary.indexOf("[") + 1, parentSummary.indexOf("]")).trim();
									issue.setParentProjectId(parentProjectId);
								}
							}
						}
					}
					catch (ParserConfigurationException | SAXException | IOException e) {
						throw e;
					}
					// Advanced even for the empty final page, which then ends the loop.
					after += 500;
				} while (nList != null && nList.getLength() > 0);
			}
			return issueList;

		}
		catch (Exception e) {
			// Network, status and parse failures all reach the caller as a SystemException with
			// the same message.
			throw new SystemException("Errore addTagToAnIssue su youtrack ", e);
		}
		finally {
			if (method != null) {
				// Releases only the request held in method, which is the one made last.
				method.releaseConnection();
			}
		}
	}

	/**
	 * Salva su base dati i dettagli delle issue lette da youtrack, dopo aver
	 * svuotato la tabella yt_issue.
	 * 
	 * @param issuesFiltered
	 *            issue da salvare
	 */
	private void storeToDB(List<Issue> issuesFiltered) {
		Connection connection = null;
		PreparedStatement pstmt = null;
		log.debug("Starting store to DB");
		try {
			// Uses one connection for the truncate and all inserts; it is closed in the finally
			// block.
			connection = quixproDataSource.getConnection();
			// truncate
			log.debug("Truncate table yt_issue");
			String q = "TRUNCATE TABLE yt_issue";
			pstmt = connection.prepareStatement(q);
			// Runs before any insert, so if the job fails later in this method the table may hold
			// only part of the issues.
			pstmt.executeUpdate();
			
			StringBuilder errorIssueSb = new StringBuilder();
			for (Issue issue : issuesFiltered) {

				issueTotali++;
				// issueTotali is incremented before the insert, so the attempted count includes
				// failed inserts.
				log.debug("executing insert n° " + issueTotali + " of " + issuesFiltered.size());

				StringBuilder sb = new StringBuilder();
				sb.append("INSERT INTO yt_issue ");
				sb.append("(idissue, projectshortname, summary, description, created, updated, updatername, ");
				sb.append("	updaterfullname, reportername, reporterfullname, commentscount, votes, priority, ");
				sb.append("	state, type, subsystem, estimation, spenttime, nc, creatornotified, parentid, ");
				sb.append(" parentsummary, parentprojectid) ");
				sb.append("VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				// Closes the previous statement, which on the first pass is the truncate, before
				// preparing this issue's insert.
				pstmt.close();
				pstmt = connection.prepareStatement(sb.toString());

				int p = 1;
				// Parameters follow the column order of the INSERT above; p runs from 1 to 23.
				pstmt.setString(p++, issue.getIdIssue());
				pstmt.setString(p++, issue.getProjectShortName());
				pstmt.setString(p++, issue.getSummary());
				pstmt.setString(p++, issue.getDescription());
				// Missing dates are stored as SQL NULL, while missing numbers below become 0 and a
				// missing flag becomes false.
				pstmt.setTimestamp(p++, issue.getCreated() != null ? new Timestamp(issue.getCreated().getTime()) : null);
				pstmt.setTimestamp(p++, issue.getUpdated() != null ? new Timestamp(issue.getUpdated().getTime()) : null);
				pstmt.setString(p++, issue.getUpdaterName());
				pstmt.setString(p++, issue.getUpdaterFullName());
				pstmt.setString(p++, issue.getReporterName());
				pstmt.setString(p++, issue.getReporterFullName());
				pstmt.setInt(p++, issue.getCommentsCount() != null ? issue.getCommentsCount() : 0);
				pstmt.setInt(p++, issue.getVotes() != null ? issue.getVotes() : 0);
				pstmt.setString(p++, issue.getPriority());
				pstmt.setString(p++, issue.getState());
				pstmt.setString(p++, issue.getType());
				pstmt.setString(p++, issue.getSubsystem());
				pstmt.setInt(p++, issue.getEstimation() != null ? issue.getEstimation() : 0);
				pstmt.setInt(p++, issue.getSpentTime() != null ? issue.getSpentTime() : 0);
				pstmt.setString(p++, issue.getNc());
				pstmt.setBoolean(p++, issue.getCreatorNotified() != null ? issue.getCreatorNotified() : false);
				pstmt.setString(p++, issue.getParentId());
				pstmt.setString(p++, issue.getParentSummary());
				pstmt.setString(p++, issue.getParentProjectId());

				try {
					int result = pstmt.executeUpdate();
					// An insert that affects no rows is recorded as an error just like an
					// SQLException, but without stopping the loop.
					if (result == 0) {
						log.error("Errore durante la creazione della issue con id=" + issue.getIdIssue());
						errorIssueSb.append(issue.getIdIssue()).append(" ");
						issueErrore++;
						continue;
					}
					else {
						issueInserite++;
					}
				}
				catch (SQLException e) {
					log.error("Errore durante le operazioni di scrittura della issue con Id " + issue.getIdIssue(), e);
					errorIssueSb.append(issue.getIdIssue()).append(" ");
					issueErrore++;
				}
			}
			log.info("Issue totali: " + issueTotali + " issues");
			log.info("Issues inserite correttamente: " + issueInserite + " issues");
			log.info("Issues con errore: " + issueErrore + " issues");
			// Published only after the loop completes; if a failure outside the per-row handling
			// occurs, the earlier value stays.
			errorList = errorIssueSb.toString();
			log.info("Issues con errore: " + errorList);
			
		}
		catch (SQLException e) {
			// Only failures outside the per-row handling, such as getting the connection or the
			// truncate, end up here.
			throw new SystemException("Errore durante le operazioni di scrittura della tabella yt_issue ", e);
		}
		finally {
			// Close errors, including a statement or connection that was never obtained, are
			// ignored so the original outcome stands.
			try {
				pstmt.close();
			}
			catch (Exception e) {
			}
			try {
				connection.close();
			}
			catch (Exception e) {
			}
		}
	}

	/**
	 * torna vero se shortName compare nell'elenco projectNames
	 * 
	 * @param projectNames
	 *            -> elenco dei progetti dei quali si vogliono le issue separate
	 *            da virgola (TAK,ARC,PROJ)
	 * @param shortName
	 *            shortName del progetto da cercare
	 * @return true se il progetto è presente nell'elenco
	 */
	private boolean filterProjectNames(String projectNames, String shortName) {
		// The list is split on commas without trimming, so "TAK, ARC" yields " ARC", which does
		// not match the shortName "ARC".
		String[] split = projectNames.split(",");
		for (String projectName : split) {
			// Case-sensitive exact comparison; the first match returns true.
			if (projectName.equals(shortName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Accessors for the injected collaborators, letting them be set by hand as well as through the
	 * resource annotations.
	 */
	public SysConfigHandler getSysConfigHandler() {
		return sysConfigHandler;
	}

	public void setSysConfigHandler(SysConfigHandler sysConfigHandler) {
		this.sysConfigHandler = sysConfigHandler;
	}

	public DAOFactory getDaoFactory() {
		return daoFactory;
	}

	public void setDaoFactory(DAOFactory daoFactory) {
		this.daoFactory = daoFactory;
	}

	public DataSource getQuixproDataSource() {
		return quixproDataSource;
	}

	public void setQuixproDataSource(DataSource quixproDataSource) {
		this.quixproDataSource = quixproDataSource;
	}
}
