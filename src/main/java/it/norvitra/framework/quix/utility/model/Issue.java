/*
 * Mutable bean for one tracker issue: its identity (id, project short name, number in project),
 * text, timestamps, updater and reporter as login plus full name, counters, classification
 * strings, time figures and the parent reference. Counts and times are Integer and the flag is
 * Boolean, so an absent value stays null. Setters store what they get without checks.
 */
package it.norvitra.framework.quix.utility.model;

import java.util.Date;

/**
 * A YouTrack issue as YTDownloadIssueJob reads it from the REST answer and stores it in yt_issue.
 * The parent fields describe the Feature the issue is a subtask of.
 */
public class Issue {

	private String idIssue;
	private String projectShortName;
	/**
	 * There is a setter but no getter, so JavaBeans introspection sees a write-only property and
	 * this value cannot be read back through accessors.
	 */
	private Integer numberInProject;
	private String summary;
	private String description;
	/**
	 * Held by reference; Date is mutable, so callers sharing the object share its changes.
	 */
	private Date created;
	private Date updated;
	/**
	 * Login and full name are separate fields; nothing keeps them consistent with each other.
	 */
	private String updaterName;
	private String updaterFullName;
	private String reporterName;
	private String reporterFullName;
	/**
	 * Counts are Integer, so a missing count reads null, not 0.
	 */
	private Integer commentsCount;
	private Integer votes;
	private String priority;
	private String state;
	private String type;
	private String subsystem;
	/**
	 * No unit is fixed in this class; estimation and spentTime only compare correctly if both were
	 * filled in the same unit.
	 */
	private Integer estimation;
	private Integer spentTime;
	private String nc;
	/**
	 * Boxed Boolean; null means not set, and unboxing a null throws.
	 */
	private Boolean creatorNotified;
	/**
	 * All three parent fields are null for an issue without a parent; nothing here keeps them
	 * filled together.
	 */
	private String parentId;
	private String parentSummary;
	private String parentProjectId;

	public String getIdIssue() {
		return idIssue;
	}

	public void setIdIssue(String idIssue) {
		this.idIssue = idIssue;
	}

	public String getProjectShortName() {
		return projectShortName;
	}

	public void setProjectShortName(String projectShortName) {
		this.projectShortName = projectShortName;
	}

	public void setNumberInProject(Integer numberInProject) {
		this.numberInProject = numberInProject;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Date getUpdated() {
		return updated;
	}

	public void setUpdated(Date updated) {
		this.updated = updated;
	}

	public String getUpdaterName() {
		return updaterName;
	}

	public void setUpdaterName(String updaterName) {
		this.updaterName = updaterName;
	}

	public String getUpdaterFullName() {
		return updaterFullName;
	}

	public void setUpdaterFullName(String updaterFullName) {
		this.updaterFullName = updaterFullName;
	}

	public String getReporterName() {
		return reporterName;
	}

	public void setReporterName(String reporterName) {
		this.reporterName = reporterName;
	}

	public String getReporterFullName() {
		return reporterFullName;
	}

	public void setReporterFullName(String reporterFullName) {
		this.reporterFullName = reporterFullName;
	}

	public Integer getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(Integer commentsCount) {
		this.commentsCount = commentsCount;
	}

	public Integer getVotes() {
		return votes;
	}

	public void setVotes(Integer votes) {
		this.votes = votes;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubsystem() {
		return subsystem;
	}

	public void setSubsystem(String subsystem) {
		this.subsystem = subsystem;
	}

	public Integer getEstimation() {
		return estimation;
	}

	public void setEstimation(Integer estimation) {
		this.estimation = estimation;
	}

	public Integer getSpentTime() {
		return spentTime;
	}

	public void setSpentTime(Integer spentTime) {
		this.spentTime = spentTime;
	}

	public String getNc() {
		return nc;
	}

	public void setNc(String nc) {
		this.nc = nc;
	}

	/**
	 * Returns null when unset; test with Boolean.TRUE.equals before branching.
	 */
	public Boolean getCreatorNotified() {
		return creatorNotified;
	}

	public void setCreatorNotified(Boolean creatorNotified) {
		this.creatorNotified = creatorNotified;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentSummary() {
		return parentSummary;
	}

	public void setParentSummary(String parentSummary) {
		this.parentSummary = parentSummary;
	}

	public String getParentProjectId() {
		return parentProjectId;
	}

	public void setParentProjectId(String parentProjectId) {
		this.parentProjectId = parentProjectId;
	}
}
