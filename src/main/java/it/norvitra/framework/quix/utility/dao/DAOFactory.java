/*
 * Holds one reference to each of eight DAOs so callers can fetch the DAO they need through the
 * matching getter rather than being wired to each one. The container fills each field using the
 * bean name in its @Resource annotation, and the setters let the same fields be assigned by hand,
 * replacing whatever was injected.
 */
package it.norvitra.framework.quix.utility.dao;

import javax.annotation.Resource;

public class DAOFactory {

	@Resource(name="qst2ActivityDAO")
	private Qst2ActivityDAO qst2ActivityDAO;

	@Resource(name="crmUaContractsDAO")
	private CrmUaContractsDAO crmUaContractsDAO;

	@Resource(name="crmUsersDAO")
	private CrmUsersDAO crmUsersDAO;

	@Resource(name="amTablesDAO")
	private AMTablesDAO amTablesDAO;

	@Resource(name="opportunitiesDAO")
	private OpportunitiesDAO opportunitiesDAO;

	@Resource(name="presalesActivitiesDAO")
	private PresalesActivitiesDAO presalesActivitiesDAO;

	@Resource(name="jiraTablesDAO")
	private JiraTablesDAO jiraTablesDAO;

	@Resource(name="jiraExportTablesDAO")
	private JiraExportTablesDAO jiraExportTablesDAO;

	/**
	 * Getters return the stored reference as is, with no lazy creation, so a getter called before
	 * injection or a setter returns null.
	 */
	public JiraTablesDAO getJiraTablesDAO() {
		return jiraTablesDAO;
	}

	public void setJiraTablesDAO(JiraTablesDAO jiraTablesDAO) {
		this.jiraTablesDAO = jiraTablesDAO;
	}

	public JiraExportTablesDAO getJiraExportTablesDAO() {
		return jiraExportTablesDAO;
	}

	public void setJiraExportTablesDAO(JiraExportTablesDAO jiraExportTablesDAO) {
		this.jiraExportTablesDAO = jiraExportTablesDAO;
	}

	public Qst2ActivityDAO getQst2ActivityDAO() {
		return qst2ActivityDAO;
	}

	public void setQst2ActivityDAO(Qst2ActivityDAO qst2ActivityDAO) {
		this.qst2ActivityDAO = qst2ActivityDAO;
	}

	public CrmUaContractsDAO getCrmUaContractsDAO() {
		return crmUaContractsDAO;
	}

	public void setCrmUaContractsDAO(CrmUaContractsDAO crmUaContractsDAO) {
		this.crmUaContractsDAO = crmUaContractsDAO;
	}

	public CrmUsersDAO getCrmUsersDAO() {
		return crmUsersDAO;
	}

	public void setCrmUsersDAO(CrmUsersDAO crmUsersDAO) {
		this.crmUsersDAO = crmUsersDAO;
	}

	public AMTablesDAO getAmTablesDAO() {
		return amTablesDAO;
	}

	public void setAmTablesDAO(AMTablesDAO amTablesDAO) {
		this.amTablesDAO = amTablesDAO;
	}
	
	public OpportunitiesDAO getOpportunitiesDAO() {
		return opportunitiesDAO;
	}

	public void setOpportunitiesDAO(OpportunitiesDAO opportunitiesDAO) {
		this.opportunitiesDAO = opportunitiesDAO;
	}

	public PresalesActivitiesDAO getPresalesActivitiesDAO() {
		return presalesActivitiesDAO;
	}

	public void setPresalesActivitiesDAO(PresalesActivitiesDAO presalesActivitiesDAO) {
		this.presalesActivitiesDAO = presalesActivitiesDAO;
	}
}
