/*
 * A plain bean for one stored search-index call, with no logic of its own. It extends
 * AbstractModel rather than FrameworkAbstractModel, so it has no jdbc flag and no manager for
 * loading data when first asked for.
 */
package it.norvitra.framework.core.model;

import java.util.Date;

/**
 * A call to the search index kept for sending and retrying (FRMK_ELASTIC_POST). The database gives
 * the id on insert.
 */
public class ElasticPost extends AbstractModel {

	private static final long serialVersionUID = 1L;

	/**
	 * A Long that stays null until the database assigns a value on insert.
	 */
	private Long elasticPostId;
	private String insertUser;
	private Date insertDateTime;
	/**
	 * The method, target URL and body describe the call to be sent. They are kept as plain strings
	 * and are not checked here.
	 */
	private String method;
	private String entityId;
	private String category;
	private String callURL;
	private String callBody;
	/**
	 * The status text and the HTTP code are separate fields. The code is an Integer, so it can be
	 * null when no response has been stored.
	 */
	private String postStatus;
	private Integer postHttpStatusCode;
	/**
	 * The number of retries as an Integer, which can be null. Nothing here increases it or
	 * compares it with a limit.
	 */
	private Integer retryNy;
	private Date lastRetryDateTime;
	/**
	 * Separate from insertDateTime and lastRetryDateTime; any of the three dates can be null.
	 */
	private Date indexDateTime;

	public Long getElasticPostId() {
		return elasticPostId;
	}

	public void setElasticPostId(Long elasticPostId) {
		this.elasticPostId = elasticPostId;
	}

	public String getInsertUser() {
		return insertUser;
	}

	public void setInsertUser(String insertUser) {
		this.insertUser = insertUser;
	}

	public Date getInsertDateTime() {
		return insertDateTime;
	}

	public void setInsertDateTime(Date insertDateTime) {
		this.insertDateTime = insertDateTime;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCallURL() {
		return callURL;
	}

	public void setCallURL(String callURL) {
		this.callURL = callURL;
	}

	public String getCallBody() {
		return callBody;
	}

	public void setCallBody(String callBody) {
		this.callBody = callBody;
	}

	public String getPostStatus() {
		return postStatus;
	}

	public void setPostStatus(String postStatus) {
		this.postStatus = postStatus;
	}

	public Integer getPostHttpStatusCode() {
		return postHttpStatusCode;
	}

	public void setPostHttpStatusCode(Integer postHttpStatusCode) {
		this.postHttpStatusCode = postHttpStatusCode;
	}

	public Integer getRetryNy() {
		return retryNy;
	}

	public void setRetryNy(Integer retryNy) {
		this.retryNy = retryNy;
	}

	public Date getLastRetryDateTime() {
		return lastRetryDateTime;
	}

	public void setLastRetryDateTime(Date lastRetryDateTime) {
		this.lastRetryDateTime = lastRetryDateTime;
	}

	public Date getIndexDateTime() {
		return indexDateTime;
	}

	public void setIndexDateTime(Date indexDateTime) {
		this.indexDateTime = indexDateTime;
	}
}
