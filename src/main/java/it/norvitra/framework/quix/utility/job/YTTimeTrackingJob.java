/*
 * Copies activity records from a DAO view into YouTrack time-tracking work items over its REST
 * API, then reports the outcome by mail. execute reads the base URI and recipients, then
 * updateTimeTracking walks the rows, logs in as each row's owner through loginToYoutrack on the
 * one shared client, and for each row creates, updates or moves a work item with
 * addWorkItemToItem, updateWorkItem and deleteWorkItem, writing the returned work item id back
 * through the DAO. Per-row failures do not stop the loop; they collect in errors, userLogonProblem
 * and wrongTokens, which sendEmail turns into owner notices and a final summary. youtrackUri must
 * be set before any REST helper runs.
 */
package it.norvitra.framework.quix.utility.job;

import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.handler.MailHandler;
import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.model.Mail;
import it.norvitra.framework.core.scheduler.AbstractJob;
import it.norvitra.framework.quix.utility.dao.DAOFactory;
import it.norvitra.framework.quix.utility.exception.UserCredentialNotValidException;
import it.norvitra.framework.quix.utility.exception.YTTokenNotValidException;
import it.norvitra.framework.quix.utility.exception.YTUserNotAuthorizedException;
import it.norvitra.framework.quix.utility.model.CodeDescription;
import it.norvitra.framework.quix.utility.model.Qst2Activity;
import it.norvitra.framework.util.exceptions.ExceptionUtil;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.puma.core.PumaFinderException;
import it.norvitra.puma.core.PumaManagerFactory;
import it.norvitra.puma.core.User;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class YTTimeTrackingJob extends AbstractJob {
	private Log                     log              	= LogFactory.getLog(YTTimeTrackingJob.class);
	/**
	 * One client serves every request, so whatever session state it keeps from loginToYoutrack
	 * applies to the work item calls that follow.
	 */
	private HttpClient 				httpClient 			= null;
	/**
	 * Set in execute; every REST helper prefixes its path with it.
	 */
	private String                  youtrackUri 		= null;
	/**
	 * Login of the owner the client last logged in as; each row's owner is compared with it to
	 * decide whether to log in again, and it appears in permission error messages.
	 */
	private String 					user    			= "";
	/**
	 * Filled by addError during the run; whether it is empty picks the OK or the error template of
	 * the summary mail.
	 */
	private List<String>			errors				= new ArrayList<>(); 

	@Resource(name = "sysConfigHandler")
	private SysConfigHandler        sysConfigHandler;

	@Resource(name = "daoFactory")
	private DAOFactory              daoFactory;

	@Resource(name = "quixproDataSource")
	private DataSource              quixproDataSource;
	
	@Resource(name = "mailHandler")
	private MailHandler mailHandler;
	
	/**
	 * Owners with a blank YouTrack password or a failed login; their remaining rows are skipped,
	 * so each is reported once.
	 */
	private List<String> userLogonProblem = new ArrayList<>();
	/**
	 * Wrong tokens of the current owner: addWorkItemToItem adds one on a 404, and
	 * updateTimeTracking mails and replaces the list when the owner changes.
	 */
	private List<String> wrongTokens = new ArrayList<>();
	
	/**
	 * Replaced in execute by the configured list; used whenever sendEmail gets a null list.
	 */
	private List<String> defaultMailreceiver = new ArrayList<String>();
	/**
	 * Selects subject, template and template variables in sendEmail.
	 */
	private enum MailType{
		jobExecutionEnded,
		logonPasswordBlank,
		pumaLogonError,
		wrongTokens
	}
	
	public YTTimeTrackingJob(){
		httpClient = HttpClientBuilder.create().build();
	}

	/**
	 * Any exception escaping here, such as a configuration or DAO failure, is printed and yields
	 * false without the summary mail; errors caught per row inside updateTimeTracking end up in
	 * the summary instead.
	 */
	@Override
	public boolean execute() {
		try {
			youtrackUri = sysConfigHandler.getConfigAsString("FrameworkUtil", "DEFAULT", "FRMKUTIL001_youtrackURI");
			defaultMailreceiver = sysConfigHandler.getConfigAsList("FrameworkUtil", "DEFAULT", "FRMKUTIL002_jobResultEmailTo");
			updateTimeTracking();
			sendEmail(null, MailType.jobExecutionEnded);
			return true;
		} catch (DAOFinderException e) {
			e.printStackTrace();
		} catch (UserCredentialNotValidException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * A null list means the default recipients. Every failure, the mail handler's included, is
	 * logged and swallowed, so a mail problem never interrupts the loop or changes the result of
	 * execute.
	 */
	private void sendEmail(List<String> emailToList, MailType mailType){
		try {
			Mail mail = new Mail();
			Map<String, Object> templateVars = new HashMap<>();
			if(emailToList==null) {
				emailToList=defaultMailreceiver;
			}
			mail.setTo(emailToList);
			mail.setFrom("noReply@company.example");
			
			//embedded image
			Map<String, String> embeddedImages = new HashMap<String, String>();
			embeddedImages.put("logo", "/mail/ftl/logo.png");
			mail.setEmbeddedimg(embeddedImages);
			
			switch (mailType) {
			case jobExecutionEnded:
				// errors is complete only when this runs after updateTimeTracking, as execute
				// calls it.
				if(errors.isEmpty()) {
					mail.setSubject("Esito job YTTimeTrackingJob: OK");
					mail.setTemplateName("ok.ftl");
				}else {
					mail.setSubject("Esito job YTTimeTrackingJob: ERRORE");
					mail.setTemplateName("jobExecutionWithErrors.ftl");
					templateVars.put("errors", errors);
				}
				break;
			case logonPasswordBlank:
				mail.setSubject("Elaborazione allineamento Youtrack - AM");
				mail.setTemplateName("ytLogonProblem.ftl");
				templateVars.put("message", "Attenzione: impostare la password di accesso a YouTrack.");
				break;
			case pumaLogonError:
				mail.setSubject("Elaborazione allineamento Youtrack - AM");
				mail.setTemplateName("ytLogonProblem.ftl");
				templateVars.put("message", "Attenzione: impostare su PUMa la password di accesso a YouTrack.");
				break;
			case wrongTokens:
				mail.setSubject("Elaborazione allineamento Youtrack - AM: Token non corretti");
				mail.setTemplateName("ytWrongToken.ftl");
				// The whole list goes to the template, one entry per rejected token.
				templateVars.put("message", wrongTokens);
				break;

			default:
				break;
			}			
			mail.setTemplateVars(templateVars);
			mailHandler.sendMail(mail);	
		} catch (Exception e) {
			log.error("Errore nell'invio dell'email at method: sendEmail at class:YTTimeTrackingJob", e);
		}

	}
	
	private void testInserimentoTime() {
		HttpPut method = null;
		try {	
			
			method = new HttpPut(youtrackUri+"/rest/import/issue/QX-39/workitems");
			
		 	StringBuilder sb = new StringBuilder("<workItems>");
		 	sb.append("<workItem>");
		 	sb.append("<author login=\"").append("john.doe").append("\">").append("</author>");
		 	sb.append("<date>").append(new Date().getTime()).append("</date>");
		 	sb.append("<duration>").append("30").append("</duration>");
		 	sb.append("<description>").append("test jdoe").append("</description>");
		 	sb.append("</workItem>");
		 	sb.append("</workItems>");

		 	
		 	method.addHeader("Content-Type", "text/xml");
		 	method.setEntity(new StringEntity(sb.toString()));
		 	
			HttpResponse httpResponse = httpClient.execute(method);
			int result = httpResponse.getStatusLine().getStatusCode();
			byte[] bytes = EntityUtils.toByteArray(httpResponse.getEntity());
			String body = new String(bytes, "UTF-8");
			Header[] responseHeaders = method.getAllHeaders();
			for(int i=0;i<responseHeaders.length;i++){
				Header header=responseHeaders[i];
				log.debug(header);
			}
			
			log.debug("result="+result+" - body="+body);
			
			
		} catch (Exception e) {
			log.error(e);
		}
	}
	
	@SuppressWarnings("unused")
	private void removeAllCompanyTags(){
		HttpDelete method = null;
		try {
			List<CodeDescription> companiesActiveInLastNDays = daoFactory.getQst2ActivityDAO().getCompaniesActiveInLastNDays(365);
			for (CodeDescription cd : companiesActiveInLastNDays) {
				String tagName = cd.getDescription()+" ("+cd.getCode()+")";
				tagName = URLEncoder.encode(tagName);
				tagName = StringUtils.replace(tagName, "+", "%20");
				method = new HttpDelete(youtrackUri+"/rest/user/tag/"+tagName);
				HttpResponse httpResponse = httpClient.execute(method);
				int result = httpResponse.getStatusLine().getStatusCode();
				byte[] bytes = EntityUtils.toByteArray(httpResponse.getEntity());
				String body = new String(bytes, "UTF-8");
				log.debug("result="+result+" - body="+body);
			}
		} catch (Exception e) {
			log.error(e);
		}
	}
	
	
	/**
	 * Keeps the text for the summary mail and logs it.
	 */
	private void addError(String error) {
		errors.add(error);
		log.error(error);
	}

	/**
	 * Same, with the stack trace appended to the text kept for the mail.
	 */
	private void addError(String error,Exception e) {
		errors.add(error + " - "+ExceptionUtil.printStackTrace(e));
		log.error(error,e);
	}

	
	
	/** Execute login
	 * @param username 
	 * @param password
	 */
	public void loginToYoutrack(String username,String password) throws UserCredentialNotValidException{
		// Posts the credentials as a form. The body is checked before the status, so any body
		// other than exactly <login>ok</login> raises UserCredentialNotValidException whatever the
		// code; only an ok body with a non-200 status, or an I/O failure, becomes SystemException.
		HttpPost method = null;
		try {	
			method = new HttpPost(youtrackUri+"/rest/user/login");
			NameValuePair[] pairs={new BasicNameValuePair("login",username),new BasicNameValuePair("password",password)};
			method.setEntity(new UrlEncodedFormEntity(Arrays.asList(pairs)));
			HttpResponse httpResponse = httpClient.execute(method);
			int result = httpResponse.getStatusLine().getStatusCode();
			log.debug("youtrack login result for user:"+username+" on uri:"+youtrackUri+" is:"+result);
			byte[] bytes = EntityUtils.toByteArray(httpResponse.getEntity());
			String responseBody = new String(bytes, "UTF-8");
			log.debug("responseBody:"+responseBody);
			if(!"<login>ok</login>".equals(responseBody)){
				throw new UserCredentialNotValidException("User "+username+" can't login. Wrong username or password");
			}
			if(result!=HttpStatus.SC_OK){
				throw new SystemException("Problemi nella comunicazione con youtrack. youtrackUri="+youtrackUri);
			}
		} catch (IOException e) {
			throw new SystemException("Problemi nella comunicazione con youtrack. youtrackUri="+youtrackUri, e);
		}finally{
			method.releaseConnection();
		}
	}
	
// TimeTracking

	public void updateTimeTracking() throws PumaFinderException, DAOStoreException, SQLException, DAOCreateException {
		// Rows are handled in the order the DAO returns them. A new login happens only when a
		// row's owner differs from the last logged-in one, so adjacent rows of one owner share a
		// login, while an owner who reappears later logs in again.
		List<Qst2Activity> list = daoFactory.getQst2ActivityDAO().getActivityViewList();

		// Last owner who logged in successfully, so the wrong tokens gathered so far are mailed to
		// them rather than to the new owner.
		String previousUser = "";
		for (Qst2Activity qst2Activity : list) {
			boolean loginFailed = false;
			String currentUser = qst2Activity.getUser(); // card owner
			
			//Se un utente va in errore di login una volta, saltiamo le successive attività di quell'utente.
			try{
				if(userLogonProblem.contains(currentUser)) continue;

				if (!user.equals(currentUser)) {
					// Invia mail all'utente precedente in caso di token errati
					sendWrongTokensEmail(previousUser);
					// The new owner starts with an empty list, since the previous owner's tokens
					// were just handled.
					wrongTokens = new ArrayList<> ();
					
					String youtrackPassword = getYoutrackPassword(currentUser);
					// getYoutrackPassword gives null for a disabled user and a trimmed value
					// otherwise; isBlank is true for null, empty and whitespace, so all of these
					// count as a missing password and the owner is skipped.
					if (StringUtils.isBlank(youtrackPassword)) {
						addError("L'utente " + currentUser + " non ha settato il campo YT password su PUMa");
						userLogonProblem.add(currentUser);
						continue;
					}
					if (youtrackPassword != null) {
						// user and previousUser change only after loginToYoutrack returns, so a
						// failed login leaves them on the last owner who succeeded.
						loginToYoutrack(currentUser, youtrackPassword);
						previousUser = currentUser;
						user = currentUser;
					} else {
						continue;
					}
				}
				
				// No stored id means no work item yet. Length times 60 gives the minutes sent,
				// e.g. 1.25 becomes 75.00; the returned id is set on the row before it is
				// inserted.
				if (qst2Activity.getIdQS() == null) {
					// Nuovo workItem
					BigDecimal length = qst2Activity.getLenghtAM().multiply(BigDecimal.valueOf(60));
					String youtrackId = addWorkItemToItem(qst2Activity.getTokenAM(), qst2Activity.getDateAM(), length, qst2Activity.getDescriptionAM(), qst2Activity.getIdAM());
					qst2Activity.setYtworkitemid(youtrackId);
					daoFactory.getQst2ActivityDAO().addQst2Activity(qst2Activity);
				}
				
				// Same token on both sides: update only if description, length or date differ.
				// BigDecimal.equals also compares scale, so 1.5 against 1.50 counts as a change.
				if (qst2Activity.getIdQS() != null && qst2Activity.getTokenAM().equals(qst2Activity.getTokenQS())
						&& (!qst2Activity.getDescriptionAM().equals(qst2Activity.getDescriptionQS())
								|| !qst2Activity.getLenghtAM().equals(qst2Activity.getLenghtQS())
								|| !qst2Activity.getDateAM().equals(qst2Activity.getDateQS()))) {
					// Stesso TK in QS e AM, update tracking
					updateWorkItem(qst2Activity.getTokenAM(), qst2Activity.getYtworkitemid(), qst2Activity.getDateAM(),
							qst2Activity.getLenghtAM().multiply(BigDecimal.valueOf(60)),
							qst2Activity.getDescriptionAM());
					// The row is written only after YouTrack accepted the change; a failed update
					// throws first and leaves it as it was.
					daoFactory.getQst2ActivityDAO().updateQst2ActivityWithFieldsFromAM(qst2Activity);
				}
				
				// The new item is added and stored first, then the old one is deleted. If the add
				// throws, the stored row keeps its old token and work item id.
				if (qst2Activity.getIdQS() != null && !qst2Activity.getTokenAM().equals(qst2Activity.getTokenQS())) {
					// Token cambiato: elimina il workItem sul vecchio token e lo ricrea sul nuovo
					String oldTokenQS = qst2Activity.getTokenQS();
					String oldWorkItemId = qst2Activity.getYtworkitemid();
					String youtrackId = addWorkItemToItem(qst2Activity.getTokenAM(), qst2Activity.getDateAM(),
							qst2Activity.getLenghtAM().multiply(BigDecimal.valueOf(60)), qst2Activity.getDescriptionAM(),
							qst2Activity.getIdAM());
					qst2Activity.setYtworkitemid(youtrackId);
					daoFactory.getQst2ActivityDAO().updateQst2ActivityWithFieldsFromAM(qst2Activity);
					// A failing delete throws SystemException, recorded below as a generic error;
					// the row already points to the new work item.
					deleteWorkItem(oldTokenQS, oldWorkItemId);

				}
			}catch(UserCredentialNotValidException e) {
				addError("Errore in fase di login nell'inserimento dei work items (utente: "+currentUser+").");
				loginFailed = true;
			}catch(YTTokenNotValidException e) {
				// addWorkItemToItem has already added this token to wrongTokens for the owner's
				// mail; here it also goes into the summary.
				addError("Errore su inserimento di un nuovo token in YT: "+qst2Activity.getIdAM()+" / "+qst2Activity.getTokenAM()+". Utente: "+currentUser+" Motivo:"+e.getMessage());
			}catch(Exception e) {
				// Everything else, including YTUserNotAuthorizedException, SystemException and DAO
				// errors, is recorded and the loop goes on with the next row.
				addError("Errore generico per attivita: "+qst2Activity.getIdAM()+" / "+qst2Activity.getTokenAM()+". Utente: "+currentUser+" Motivo:"+e.getMessage());				
			}

			// Kept outside the try so the notice and the marking happen once per failing owner;
			// the mail goes to an address built from the owner's login.
			if(loginFailed) {
				List<String> mailTo = new ArrayList<>();
				mailTo.add(currentUser+"@company.example");
				sendEmail(mailTo, MailType.pumaLogonError);						
				userLogonProblem.add(currentUser);
				
			}
			
		}
		// the last user's wrong tokens, which no next user's turn mails
		sendWrongTokensEmail(previousUser);

	}

	/**
	 * An empty list sends nothing; otherwise the collected tokens go to an address built from
	 * owner.
	 */
	private void sendWrongTokensEmail(String owner) {
		if(wrongTokens.size()>0) {
			List<String> mailTo = new ArrayList<>();
			mailTo.add(owner+"@company.example");
			sendEmail(mailTo, MailType.wrongTokens);
		}
	}

	/**
	 * DELETE /rest/issue/{issueId}/timetracking/workitem/{workItemId}
	 * 
	 * @param workItemId Delete a work item. Currently logged user must have
	 *                   permission to delete the work items created by specified
	 *                   user.
	 */
	public void deleteWorkItem(String itemId, String workItemId) {
		// Any status other than 200, and any exception including that status check's, ends as
		// SystemException, so callers see one exception type.
		HttpDelete method = null;
		try {
			String uri = youtrackUri + "/rest/issue/" + itemId + "/timetracking/workitem/" + workItemId;
			method = new HttpDelete(uri);
			HttpResponse httpResponse = httpClient.execute(method);
			int result = httpResponse.getStatusLine().getStatusCode();
			byte[] bytes = EntityUtils.toByteArray(httpResponse.getEntity());
			String responseBody = new String(bytes, "UTF-8");
			log.debug("youtrack deleteWorkItem result on uri:" + uri + " is:" + result);
			if (HttpStatus.SC_OK != result) {
				throw new SystemException(
						"Errore nel delete di un workItem:" + workItemId + " issue:" + itemId + responseBody);
			}
		} catch (Exception e) {
			throw new SystemException(
					"Errore durante deleteWorkItemToItem su youtrack workItem:" + workItemId + " issue:" + itemId, e);
		} finally {
			method.releaseConnection();
		}
	}

	/**
	 * Looks the owner up in PUMa through the data source; StringUtils.trim keeps a missing
	 * attribute as null.
	 */
	private String getYoutrackPassword(String user) throws PumaFinderException {
		User pumaUser = PumaManagerFactory.getPumaManager(quixproDataSource).getUser(user);
		if(pumaUser.isDisabled()) {
			return null;
		}
		String youtrackPassword = (String) pumaUser.get("youtrackPassword");
		return StringUtils.trim(youtrackPassword);
	}

	/**
	 * POST /rest/issue/{issueId}/timetracking/workitem Requests a work item to be
	 * created.
	 * 
	 * @param date
	 * @param durationInMinutes
	 * @param description
	 * @throws YTUserNotAuthorizedException
	 */
	public String addWorkItemToItem(String itemId, Date date, BigDecimal durationInMinutes, String description,
			BigInteger idAm) throws YTUserNotAuthorizedException, YTTokenNotValidException {
		// Returns the id YouTrack assigns. 403 raises YTUserNotAuthorizedException, 404 records
		// the token and raises YTTokenNotValidException, 201 is parsed for the id; any other
		// status, a 201 whose Location lacks the id, and any other failure become SystemException.
		HttpPost method = null;
		try {
			// Formats only the date kept in wrongTokens; the body sends epoch milliseconds.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			String uri = youtrackUri + "/rest/issue/" + itemId + "/timetracking/workitem";
			method = new HttpPost(uri);
			// Duration is sent in whole minutes
			durationInMinutes = durationInMinutes.setScale(0, BigDecimal.ROUND_HALF_UP);
			// @formatter:off
			StringBuilder sb = new StringBuilder("<workItem>");
			sb.append("<date>").append(date.getTime()).append("</date>");
			// After the rounding above, 74.50 is sent as 75 and 74.40 as 74.
			sb.append("<duration>").append(String.valueOf(durationInMinutes)).append("</duration>");
			// Escaping keeps characters such as < or & in the description from breaking the XML
			// body.
			sb.append("<description>").append(StringEscapeUtils.escapeXml(description)).append("</description>");
			sb.append("</workItem>");
			// @formatter:on
			method.addHeader("Content-Type", "text/xml");
			method.setEntity(new StringEntity(sb.toString()));
			HttpResponse httpResponse = httpClient.execute(method);
			int result = httpResponse.getStatusLine().getStatusCode();
			byte[] bytes = EntityUtils.toByteArray(httpResponse.getEntity());
			String responseBody = new String(bytes, "UTF-8");
			log.debug("youtrack addWorkItemToItem result on uri:" + uri + " is:" + result);
			if (result == HttpStatus.SC_FORBIDDEN) {
				throw new YTUserNotAuthorizedException(
						"User " + user + "  has no permission to update work item in project CL ");
			}
			if (result == HttpStatus.SC_NOT_FOUND) {
				// Issue, activity id and date let the owner find the row in the mail
				// sendWrongTokensEmail sends.
				wrongTokens.add("Token: "+ itemId +"/"+ idAm +" - data: "+sdf.format(date));
				throw new YTTokenNotValidException(
						"Wrong token, issue not found. Please check id in am_activity: " + idAm);
			}
			if (HttpStatus.SC_CREATED == result) {
				// The id is the part of Location after /timetracking/workitem/, e.g.
				// .../timetracking/workitem/12-3 gives 12-3; without that marker the code falls
				// through to SystemException.
				Header location = httpResponse.getLastHeader("Location");
				String locationStr = location.getValue();
				log.debug("youtrack location:" + locationStr);
				int indexOf = locationStr.indexOf("/timetracking/workitem/");
				if (indexOf >= 0) {
					return StringUtils.substring(locationStr, indexOf + "/timetracking/workitem/".length());
				}
			}
			throw new SystemException("Errore nell'aggiunta di un workItem. " + responseBody);
		} catch (YTUserNotAuthorizedException e) {
			// The two typed exceptions pass through unchanged so updateTimeTracking can tell them
			// apart; only other failures are wrapped.
			throw e;
		} catch (YTTokenNotValidException e) {
			throw e;
		} catch (Exception e) {
			throw new SystemException("Errore durante addWorkItemToItem su youtrack", e);
		} finally {
			method.releaseConnection();
		}
	}

	/**
	 * 
	 * @param date
	 * @param durationInMinutes
	 * @param description
	 * @throws YTUserNotAuthorizedException
	 */
	public void updateWorkItem(String itemId, String workItemId, Date date, BigDecimal durationInMinutes,
			String description) throws YTUserNotAuthorizedException {
		// Sends a PUT with the same body shape addWorkItemToItem posts. 403 raises
		// YTUserNotAuthorizedException; any other non-200 status or failure becomes
		// SystemException.
		HttpPut method = null;
		try {
			String uri = youtrackUri + "/rest/issue/" + itemId + "/timetracking/workitem/" + workItemId;
			method = new HttpPut(uri);
			// Duration is sent in whole minutes, as addWorkItemToItem sends it
			durationInMinutes = durationInMinutes.setScale(0, BigDecimal.ROUND_HALF_UP);
// @formatter:off
			StringBuilder sb = new StringBuilder("<workItem>");
			sb.append("<date>").append(date.getTime()).append("</date>");
			sb.append("<duration>").append(String.valueOf(durationInMinutes)).append("</duration>");
			sb.append("<description>").append(StringEscapeUtils.escapeXml(description)).append("</description>");
			sb.append("</workItem>");
// @formatter:on
			method.addHeader("Content-Type", "text/xml");
			method.setEntity(new StringEntity(sb.toString()));
			HttpResponse httpResponse = httpClient.execute(method);
			int result = httpResponse.getStatusLine().getStatusCode();
			byte[] bytes = EntityUtils.toByteArray(httpResponse.getEntity());
			String responseBody = new String(bytes, "UTF-8");
			log.debug("youtrack updateWorkItem result on uri:" + uri + " is:" + result);
			if (result == HttpStatus.SC_FORBIDDEN) {
				throw new YTUserNotAuthorizedException("User " + user + "  has no permission to update work item "
						+ itemId + " in project ");
			}
			if (HttpStatus.SC_OK != result) {
				throw new SystemException(
						"Errore nell'update di un workItem:" + workItemId + " issue:" + itemId + responseBody);
			}
		} catch (YTUserNotAuthorizedException e) {
			// Rethrown as is, so the catch below does not wrap the permission error.
			throw e;
		} catch (Exception e) {
			throw new SystemException(
					"Errore durante updateWorkItemToItem su youtrack workItem:" + workItemId + " issue:" + itemId, e);
		} finally {
			method.releaseConnection();
		}
	}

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
