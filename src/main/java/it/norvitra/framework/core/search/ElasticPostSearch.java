/*
 * Carries search criteria made of thirteen nullable fields. They are an id, the inserting user and
 * time, a method, an entity id, a category, a call URL and body, a post status, an HTTP status
 * code, retryNy, and last-retry and index timestamps. All of them start null and are set through
 * their setters. equals and hashCode both work over these same thirteen fields through the
 * getters, so two searches holding identical criteria match and hash alike. toString prints every
 * field. Only the fields declared here take part in these three methods; nothing from
 * AbstractSearchModel is compared or printed.
 */
package it.norvitra.framework.core.search;

import it.norvitra.framework.core.codegen.annotation.OrderByTypeEnum;
import it.norvitra.framework.core.model.AbstractSearchModel;

import java.util.Date;
import java.util.Objects;

public class ElasticPostSearch extends AbstractSearchModel {


    private static final long serialVersionUID = 343085462324701712L;
    private Long elasticPostId;
    private String insertUser;
    private Date insertDateTime;
    private String method;
    private String entityId;
    private String category;
    private String callURL;
    private String callBody;
    private String postStatus;
    private Integer postHttpStatusCode;
    private Integer retryNy;
    private Date lastRetryDateTime;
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

    @Override
    public int orderByManagement(String orderField, OrderByTypeEnum orderType) {
        return 0;
    }

    /**
     * Exposes the serialization constant through a static getter. It is not an instance property
     * and plays no part in equals, hashCode or toString.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    @Override
    public boolean equals(Object o) {
        // A same-reference comparison returns true before any field is read.
        if (this == o) return true;
        // instanceof rejects null and unrelated types. A subclass instance passes this check and
        // is then compared on these thirteen fields alone.
        if (!(o instanceof ElasticPostSearch)) return false;
        ElasticPostSearch that = (ElasticPostSearch) o;
        // Objects.equals treats two nulls as equal. For example, two searches that both have
        // elasticPostId 5 and every other field null are equal. Date fields are compared with
        // Date.equals, which compares them to the millisecond.
        return Objects.equals(getElasticPostId(), that.getElasticPostId()) && Objects.equals(getInsertUser(), that.getInsertUser()) && Objects.equals(getInsertDateTime(), that.getInsertDateTime()) && Objects.equals(getMethod(), that.getMethod()) && Objects.equals(getEntityId(), that.getEntityId()) && Objects.equals(getCategory(), that.getCategory()) && Objects.equals(getCallURL(), that.getCallURL()) && Objects.equals(getCallBody(), that.getCallBody()) && Objects.equals(getPostStatus(), that.getPostStatus()) && Objects.equals(getPostHttpStatusCode(), that.getPostHttpStatusCode()) && Objects.equals(getRetryNy(), that.getRetryNy()) && Objects.equals(getLastRetryDateTime(), that.getLastRetryDateTime()) && Objects.equals(getIndexDateTime(), that.getIndexDateTime());
    }

    @Override
    public int hashCode() {
        // Hashes the same thirteen getters that equals compares, so equal objects always get equal
        // hash codes. Null fields contribute 0 inside Objects.hash, so the two searches in the
        // example above get the same hash.
        return Objects.hash(getElasticPostId(), getInsertUser(), getInsertDateTime(), getMethod(), getEntityId(), getCategory(), getCallURL(), getCallBody(), getPostStatus(), getPostHttpStatusCode(), getRetryNy(), getLastRetryDateTime(), getIndexDateTime());
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the other fields are printed bare. A null
        // String prints as 'null' inside the quotes. callBody is printed in full, so the output
        // grows with the size of the body.
        return "ElasticPostSearch{" +
                "elasticPostId=" + elasticPostId +
                ", insertUser='" + insertUser + '\'' +
                ", insertDateTime=" + insertDateTime +
                ", method='" + method + '\'' +
                ", entityId='" + entityId + '\'' +
                ", category='" + category + '\'' +
                ", callURL='" + callURL + '\'' +
                ", callBody='" + callBody + '\'' +
                ", postStatus='" + postStatus + '\'' +
                ", postHttpStatusCode=" + postHttpStatusCode +
                ", retryNy=" + retryNy +
                ", lastRetryDateTime=" + lastRetryDateTime +
                ", indexDateTime=" + indexDateTime +
                '}';
    }
}
