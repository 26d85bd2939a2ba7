package it.norvitra.framework.core.model;

import java.util.Date;

/**
 * An logical deletable entity.
 *
 */
public interface LogicalDelete {

	/**
	 * Return the date of delete
	 * @return the deleteDate
	 */
	Date getDeleteDate();
	
	/**
	 * Set the delete date of this model
	 * @param deleteDate the deleteDate to set
	 */
	void setDeleteDate(Date deleteDate);

}
