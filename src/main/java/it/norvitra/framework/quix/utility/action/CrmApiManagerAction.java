/*
 * Handles notification tasks for CRM opportunities and presales activities, chosen by the task
 * parameter: execute() looks up a public no-argument method with that name and invokes it. Each
 * task method reads the record whose key is in the id field, renders an Italian mail template with
 * links built from sysconfig URLs, finds the recipients' email addresses through a PumaManager,
 * and sends the mail. rifiuta and approva also redirect the HTTP response. task and id must be set
 * before execute() runs, since every task method reads id.
 */
package it.norvitra.framework.quix.utility.action;

import flexjson.JSON;

import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.handler.MailHandler;
import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.handler.TemplateHandler;
import it.norvitra.framework.core.model.Mail;
import it.norvitra.framework.quix.utility.dao.DAOFactory;
import it.norvitra.framework.quix.utility.model.Opportunity;
import it.norvitra.framework.quix.utility.model.PresalesActivity;
import it.norvitra.puma.core.PumaManager;
import it.norvitra.puma.core.PumaManagerFactory;
import it.norvitra.puma.core.User;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.springframework.transaction.annotation.Transactional;

public class CrmApiManagerAction 
{
	/**
	 * One logger shared by all instances; the task methods use it to report failures, which they
	 * otherwise swallow.
	 */
	private static final Log log = LogFactory.getLog(CrmApiManagerAction.class);
	
	
	//-----------------------------------------------------------------------------------------------------
	// ATTRIBUTI INTERNI
	//-----------------------------------------------------------------------------------------------------
	
	@Resource(name="daoFactory")
	private DAOFactory daoFactory;
	
	@Resource(name="templateHandler")
	private TemplateHandler templateHandler;
	
	@Resource(name="mailHandler")
	private MailHandler mailHandler;
	
	/**
	 * Kept out of flexjson serialization, so the data source never appears in JSON output built
	 * from this action.
	 */
	@JSON (include=false)
	@Resource(name = "pumaDataSource")
	private DataSource pumaDataSource;
	
	/**
	 * Name of the method execute() invokes reflectively.
	 */
	private String task;
	
	/**
	 * Record key, used for DAO lookups and appended as-is to the link and redirect URLs.
	 */
	private String id;
	
	private String guid;
	
	@Resource(name="sysConfigHandler")
	private SysConfigHandler sysConfigHandler;
	
	/**
	 * Reads the PUMA settings from sysconfig on each call. If that read or the configured factory
	 * call throws, it falls back to the puma.properties configuration. An exception from the
	 * fallback call is not caught here.
	 */
	@Transactional
	public PumaManager getPumaManager()
	{
		try{
			Map<String,String> pumaParameters = sysConfigHandler.getConfigAsMap("Framework", "DEFAULT", "FRMK040_PumaProperties");
			return PumaManagerFactory.getPumaManagerWithException(pumaDataSource, pumaParameters);
		}
		catch (Exception e){
			log.warn("Error on read sysconfig FRMK040_PumaProperties. The system will use puma.properties configurations.");
			return PumaManagerFactory.getPumaManagerWithException(pumaDataSource);
		}
	}
	
	//-----------------------------------------------------------------------------------------------------
	// METODI DI STRUTTURA
	//-----------------------------------------------------------------------------------------------------
	
	@Transactional
	public String execute() throws Exception {
		// Refusing "execute" stops the reflective lookup from finding this method and invoking
		// itself.
		if(task == null || task.equals("execute")) {
			return "error";
		}
		try {
			// Matches only a public method with this exact name and no parameters. For example,
			// task "approva" resolves to approva(), while an unknown name yields null.
			Method accessibleMethod = MethodUtils.getAccessibleMethod(this.getClass(), task, new Class[0]);
			if(accessibleMethod == null) {
				throw new SystemException("Quix: Action invoked without passing the task parameter. Please add task parameter or override the execute method in your Action:" + this.getClass().getCanonicalName());
			}
			// Each task method in this class returns null, so the cast passes and execute() also
			// returns null.
			return (String)accessibleMethod.invoke(this);
		} catch (InvocationTargetException e) {
			// Unwraps the reflection wrapper so callers see the exception the task method threw. A
			// cause that is an Error leaves the wrapper to be rethrown.
			Throwable t = e.getCause();
			if(t instanceof Exception) {
				throw ((Exception)t);
			} else {
				throw e;
			}
		}
	}
	

	@Transactional
	public String inviaNotifica() {
		Opportunity o;
		try {
			o = daoFactory.getOpportunitiesDAO().getDataForNotification(id);
			Map<String,Object> vars = new HashMap<String, Object>();
			vars.put("o", o);
			String url = sysConfigHandler.getConfigAsString("FrameworkUtil", "DEFAULT", "CRM006_FrameworkBaseUrl");
			
			// The links route back through execute(). With base "B" and id "42", linkok is
			// "B?task=approva&id=42" and linkno is "B?task=rifiuta&id=42".
			vars.put("linkok", url+"?task=approva&id="+id);
			vars.put("linkno", url+"?task=rifiuta&id="+id);
			
			url = sysConfigHandler.getConfigAsString("FrameworkUtil", "DEFAULT", "CRM007_LinkOpportunity");
			// No separator is added, so the configured value must already end where the id
			// belongs.
			vars.put("linkopp", url+""+id);
			String body = templateHandler.getTemplate("FRAMEWORK", "DEFAULT", "IT", "INVIA_NOTIFICA_OPPORTUNITA", vars);
			
			// The mail goes to the opportunity's own user, looked up through PUMA by user id.
			User user = getPumaManager().getUser(o.getUserId());
			
			Mail m = new Mail();
			List<String> to = new ArrayList<String>();
			to.add((String) user.get("email"));
			m.setTo(to);
			m.setFrom("prova@mailer.example");
			m.setSubject("Richiesta di approvazione attività di pre-sales");
			m.setBody(body);
			mailHandler.sendMail(m);
			log.info("Sent mail to " + to + " for opportunity with id = " + id);
		} catch (Exception e) {
			// Any failure, including a failed lookup or send, is only logged. The method returns
			// null in both cases.
			log.error("Error on inviaNotifica",e);
		}
		return null;
	}
		
	
	@Transactional
	public String rifiuta() {
		Opportunity o;
		try {
			o = daoFactory.getOpportunitiesDAO().getDataForNotification(id);
			Map<String,Object> vars = new HashMap<String, Object>();
			vars.put("o", o);
			String body = templateHandler.getTemplate("FRAMEWORK", "DEFAULT", "IT", "INVIA_NOTIFICA_NEGA_OPPORTUNITA", vars);
			
			User user = getPumaManager().getUser(o.getUserId());
			User userSales = getPumaManager().getUser(o.getSales());
			
			Mail m = new Mail();
			List<String> to = new ArrayList<String>();
			List<String> cc = new ArrayList<String>();
			// The rejection goes to the sales user, with the opportunity's user in copy.
			to.add((String) userSales.get("email"));
			cc.add((String) user.get("email"));
			m.setTo(to);
			m.setCc(cc);
			m.setFrom("prova@mailer.example");
			m.setSubject("Richiesta di approvazione attività di pre-sales negata");
			m.setBody(body);
			mailHandler.sendMail(m);
			log.info("Sent mail to " + to + " for opportunity with id = " + id);

			String url = sysConfigHandler.getConfigAsString("FrameworkUtil", "DEFAULT", "CRM007_LinkOpportunity");

			
			log.info("redirecting to " + url + id.toString());
			// The redirect is inside the same try as the mail, so a failed send skips it and
			// leaves the response untouched.
			ServletActionContext.getResponse().sendRedirect(url + id.toString());
		} catch (Exception e) {
			log.error("Error on inviaNotifica",e);
		}
		
		
		return null;
	}
	

	@Transactional
	public String inviaPresalesConcluso() {
		PresalesActivity o;
		try {
			// Presales tasks read the activity by id, not the notification view used for
			// opportunities.
			o = daoFactory.getPresalesActivitiesDAO().getById(id);
			Map<String, Object> vars = new HashMap<String, Object>();
			vars.put("o", o);

			String url = sysConfigHandler.getConfigAsString("FrameworkUtil", "DEFAULT", "CRM005_LinkForPlanner");
		
			// Same link shape as inviaInPianificazione: the planner base URL followed directly by
			// the id.
			vars.put("link", url + id.toString());
			String body = templateHandler.getTemplate("FRAMEWORK", "DEFAULT", "IT", "INVIA_NOTIFICA_PRESALES_CONCLUSO", vars);

			User user = getPumaManager().getUser(o.getPresalesUserId());
			User userAssigned = getPumaManager().getUser(o.getAssignedId());
			
			Mail m = new Mail();
			List<String> to = new ArrayList<String>();
			List<String> cc = new ArrayList<String>();
			// The assigned user is the main recipient and the presales user is in copy.
			to.add((String) userAssigned.get("email"));
			cc.add((String) user.get("email"));
			m.setTo(to);
			m.setCc(cc);
			m.setFrom("prova@mailer.example");
			m.setSubject("Attività di pre-sales completata");
			m.setBody(body);
			mailHandler.sendMail(m);
			log.info("Sent mail to " + to + " for presales done with id = " + id);
		} catch (Exception e) {
			log.error("Error on inviaNotifica", e);
		}
		return null;
	}		

	
	
	@Transactional
	public String approva() {
		Opportunity o;
		try {
			o = daoFactory.getOpportunitiesDAO().getDataForNotification(id);
			// approve returns the guid that forms the tail of the redirect URL. It shadows the
			// guid field, which is left unchanged.
			String guid = daoFactory.getOpportunitiesDAO().approve(o,id);
			String url = sysConfigHandler.getConfigAsString("FrameworkUtil", "DEFAULT", "CRM004_Presales_Link");
			ServletActionContext.getResponse().sendRedirect(url + guid.toString());
		} catch (Exception e) {
			log.error("Error on approva",e);
			// Unlike the other tasks, approva rethrows as an unchecked exception. This lets
			// @Transactional see the failure, which under Spring's default rules marks the
			// transaction for rollback.
			throw new RuntimeException(e);
		}
		return null;
	}
	
	@Transactional
	public String inviaInPianificazione() {
		PresalesActivity o;
		try {
			o = daoFactory.getPresalesActivitiesDAO().getById(id);
			String url = sysConfigHandler.getConfigAsString("FrameworkUtil", "DEFAULT", "CRM005_LinkForPlanner");
			Map<String,Object> vars = new HashMap<String, Object>();
			vars.put("o", o);
			
			vars.put("link", url + id.toString());
			String body = templateHandler.getTemplate("FRAMEWORK", "DEFAULT", "IT", "INVIA_NOTIFICA_PIANIFICAZIONE", vars);
			
			// Only the planner user receives this mail. No copy is set.
			User user = getPumaManager().getUser(o.getPlannerUserId());
			
			Mail m = new Mail();
			List<String> to = new ArrayList<String>();
			to.add((String) user.get("email"));
			m.setTo(to);
			m.setFrom("prova@mailer.example");
			m.setSubject("Richiesta di pianificazione progetto");
			m.setBody(body);
			mailHandler.sendMail(m);
		} catch (Exception e) {
			log.error("Error on inviaInPianificazione",e);
		}
		return null;
	}

	
	@Transactional
	public String inviaAutorizzazionePresales() {
		PresalesActivity o;
		try {
			o = daoFactory.getPresalesActivitiesDAO().getById(id);
			// Without a presales user there is no one to send the mail to, so the method returns
			// before reading config or rendering the template.
			if (StringUtils.isBlank(o.getPresalesUserId())){
				log.error("Error missing presales user for scheda with id" + id);
				return null;
			} 
			String url = sysConfigHandler.getConfigAsString("FrameworkUtil", "DEFAULT", "CRM004_Presales_Link");
			Map<String,Object> vars = new HashMap<String, Object>();
			vars.put("o", o);
			vars.put("link", url + id.toString());
			String body = templateHandler.getTemplate("FRAMEWORK", "DEFAULT", "IT", "INVIA_NOTIFICA_PRESALES", vars);
			
			User user = getPumaManager().getUser(o.getPresalesUserId());
			
			Mail m = new Mail();
			List<String> to = new ArrayList<String>();
			to.add((String) user.get("email"));
			// The sales user is copied only when set. Otherwise setCc is never called and the mail
			// has only the to recipient.
			if (StringUtils.isNotBlank(o.getSalesUserId())){
				List<String> cc = new ArrayList<String>();
				User sales = getPumaManager().getUser(o.getSalesUserId());
				cc.add((String) sales.get("email"));
				m.setCc(cc);
				
			}
			
			// The to list is assigned after the optional copy, so both paths send to the presales
			// user.
			m.setTo(to);
			m.setFrom("prova@mailer.example");
			m.setSubject("Conferma attività di presales");
			m.setBody(body);
			mailHandler.sendMail(m);
		} catch (Exception e) {
			log.error("Error on inviaAutorizzazionePresales",e);
		}
		return null;
	}
	//-----------------------------------------------------------------------------------------------------
	// SET/GET
	//-----------------------------------------------------------------------------------------------------


	public String getTask() {
		return task;
	}


	public void setTask(String task) {
		// Sets the method name that execute() dispatches to. "execute" or null makes it return
		// "error".
		this.task = task;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		// Every task method reads this value, so it must be set before execute() is called.
		this.id = id;
	}


	public DAOFactory getDaoFactory() {
		return daoFactory;
	}


	public void setDaoFactory(DAOFactory daoFactory) {
		this.daoFactory = daoFactory;
	}

	public MailHandler getMailHandler() {
		return mailHandler;
	}
	
	
	public void setMailHandler(MailHandler mailHandler) {
		this.mailHandler = mailHandler;
	}
	
	public TemplateHandler getTemplateHandler() {
		return templateHandler;
	}
	
	
	public void setTemplateHandler(TemplateHandler templateHandler) {
		this.templateHandler = templateHandler;
	}


	public String getGuid() {
		return guid;
	}


	public void setGuid(String guid) {
		this.guid = guid;
	}


	public DataSource getPumaDataSource() {
		return pumaDataSource;
	}


	public void setPumaDataSource(DataSource pumaDataSource) {
		this.pumaDataSource = pumaDataSource;
	}


	public SysConfigHandler getSysConfigHandler() {
		return sysConfigHandler;
	}


	public void setSysConfigHandler(SysConfigHandler sysConfigHandler) {
		this.sysConfigHandler = sysConfigHandler;
	}


	
}
