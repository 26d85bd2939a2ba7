/*
 * A plain mutable holder for one exported activity record: identifiers, author, start date, two
 * tokens, epic, title, description, duration, a processing flag and a decimal activity id. Each
 * getter returns its field as stored and each setter overwrites it with no checks, so calls may
 * come in any order.
 */
package it.norvitra.framework.quix.utility.model;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Unlike the other model classes, this one is neither Serializable nor an AbstractModel. Every
 * field but elaborato starts as null.
 */
public class JiraExportActivity {
	private java.lang.Integer id; 
	private java.lang.String author;
	/**
	 * The setter stores the given Date reference and the getter returns it, so changing that Date
	 * outside this object also changes this record's start date.
	 */
	private java.util.Date start_date;
	private java.lang.String internal_token;
	private java.lang.String sd_token;
	private java.lang.String epic;
	private java.lang.String title;
	private java.lang.String descr;
	
	/**
	 * No unit or range is enforced, so negative or null durations are kept as given.
	 */
	private java.lang.Long durata ;
	/**
	 * Starts at 0, not null, so a fresh instance reads 0 until set.
	 */
	private java.lang.Short elaborato= new Short(new Integer(0).shortValue());
	private BigDecimal activityId ;
	
	
	public java.lang.Integer getId() {
		return id;
	}
	public void setId(java.lang.Integer id) {
		this.id = id;
	}
	public java.lang.String getAuthor() {
		return author;
	}
	public void setAuthor(java.lang.String author) {
		this.author = author;
	}
	public java.util.Date getStart_date() {
		return start_date;
	}
	public void setStart_date(java.util.Date start_date) {
		this.start_date = start_date;
	}
	public java.lang.String getInternal_token() {
		return internal_token;
	}
	public void setInternal_token(java.lang.String internal_token) {
		this.internal_token = internal_token;
	}
	public java.lang.String getSd_token() {
		return sd_token;
	}
	public void setSd_token(java.lang.String sd_token) {
		this.sd_token = sd_token;
	}
	public java.lang.String getEpic() {
		return epic;
	}
	public void setEpic(java.lang.String epic) {
		this.epic = epic;
	}
	public java.lang.String getTitle() {
		return title;
	}
	public void setTitle(java.lang.String title) {
		this.title = title;
	}
	public java.lang.String getDescr() {
		return descr;
	}
	/**
	 * Stores whatever is passed, null included, under descr.
	 */
	public void setDescr(java.lang.String longtext) {
		this.descr = longtext;
	}
	public java.lang.Long getDurata() {
		return durata;
	}
	public void setDurata(java.lang.Long durata) {
		this.durata = durata;
	}
	public java.lang.Short getElaborato() {
		return elaborato;
	}
	/**
	 * Passing null replaces the initial 0, so callers of getElaborato must handle null after any
	 * setter call.
	 */
	public void setElaborato(java.lang.Short elaborato) {
		this.elaborato = elaborato;
	}
	public BigDecimal getActivityId() {
		return activityId;
	}
	/**
	 * Stored as given, with no rounding or scale change.
	 */
	public void setActivityId(BigDecimal bigDecimal) {
		this.activityId = bigDecimal;
	}

}
