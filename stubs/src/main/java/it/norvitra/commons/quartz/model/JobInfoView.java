/*
 * Stand-in for the shared commons library's Quartz helpers (it.norvitra.commons.quartz), which
 * are not shipped with this project: a registered job (table sys_job), with the class that runs
 * it and the state of its executions.
 */
package it.norvitra.commons.quartz.model;

import java.io.Serializable;
import java.util.Date;

public class JobInfoView implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;

	private long idtype;

	private String job_name;

	private String classname;

	private String codcompany;

	private String context;

	private String hostname;

	private int port;

	private String j_user;

	private String j_password;

	private String mailto;

	private int enable;

	/**
	 * 1 idle, 2 running.
	 */
	private int execstatus;

	/**
	 * Entries of the job's log up to this level are written (see JobLog).
	 */
	private int debuglevelexec;

	private Date lastexecution;

	/**
	 * 1 success, 0 failure.
	 */
	private int lastexecutionresult;

	private Date nextexecution;

	private int numberofexecution;

	private int progress;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getIdtype() {
		return idtype;
	}

	public void setIdtype(long idtype) {
		this.idtype = idtype;
	}

	public String getJob_name() {
		return job_name;
	}

	public void setJob_name(String job_name) {
		this.job_name = job_name;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getCodcompany() {
		return codcompany;
	}

	public void setCodcompany(String codcompany) {
		this.codcompany = codcompany;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getJ_user() {
		return j_user;
	}

	public void setJ_user(String j_user) {
		this.j_user = j_user;
	}

	public String getJ_password() {
		return j_password;
	}

	public void setJ_password(String j_password) {
		this.j_password = j_password;
	}

	public String getMailto() {
		return mailto;
	}

	public void setMailto(String mailto) {
		this.mailto = mailto;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public int getExecstatus() {
		return execstatus;
	}

	public void setExecstatus(int execstatus) {
		this.execstatus = execstatus;
	}

	public int getDebuglevelexec() {
		return debuglevelexec;
	}

	public void setDebuglevelexec(int debuglevelexec) {
		this.debuglevelexec = debuglevelexec;
	}

	public Date getLastexecution() {
		return lastexecution;
	}

	public void setLastexecution(Date lastexecution) {
		this.lastexecution = lastexecution;
	}

	public int getLastexecutionresult() {
		return lastexecutionresult;
	}

	public void setLastexecutionresult(int lastexecutionresult) {
		this.lastexecutionresult = lastexecutionresult;
	}

	public Date getNextexecution() {
		return nextexecution;
	}

	public void setNextexecution(Date nextexecution) {
		this.nextexecution = nextexecution;
	}

	public int getNumberofexecution() {
		return numberofexecution;
	}

	public void setNumberofexecution(int numberofexecution) {
		this.numberofexecution = numberofexecution;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
