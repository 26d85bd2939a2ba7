/*
 * Mutable bean with one field per history column plus actualChecksum. Setters store values
 * unchecked; the numeric fields are Integer and success is Boolean, so any of them can be null
 * when not filled.
 */
package it.norvitra.framework.setup;

import java.util.Date;

/**
 * One applied migration, as a row of the Flyway metadata table of a QuixFlyway, with the checksum
 * that the migration has now (actualChecksum) to compare with the stored one.
 */
public class FlyWayDbMigrationModel {

	private Integer installedRank;
	private String version;
	private String description;
	private String type;
	private String script;
	/**
	 * Compare this with actualChecksum using Objects.equals: == on two Integers compares
	 * references and can be false for equal values above 127.
	 */
	private Integer checksum;
	private Integer actualChecksum;
	private String installedBy;
	/**
	 * Held by reference, so later changes to the passed Date show here.
	 */
	private Date installedOn;
	private Integer executionTime;
	/**
	 * Null, true and false are all possible; unboxing a null throws.
	 */
	private Boolean success;

	public Integer getInstalledRank() {
		return installedRank;
	}

	public void setInstalledRank(Integer installedRank) {
		this.installedRank = installedRank;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public Integer getChecksum() {
		return checksum;
	}

	public void setChecksum(Integer checksum) {
		this.checksum = checksum;
	}

	public Integer getActualChecksum() {
		return actualChecksum;
	}

	public void setActualChecksum(Integer actualChecksum) {
		this.actualChecksum = actualChecksum;
	}

	public String getInstalledBy() {
		return installedBy;
	}

	public void setInstalledBy(String installedBy) {
		this.installedBy = installedBy;
	}

	public Date getInstalledOn() {
		return installedOn;
	}

	public void setInstalledOn(Date installedOn) {
		this.installedOn = installedOn;
	}

	public Integer getExecutionTime() {
		return executionTime;
	}

	public void setExecutionTime(Integer executionTime) {
		this.executionTime = executionTime;
	}

	public Boolean getSuccess() {
		return success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

}
