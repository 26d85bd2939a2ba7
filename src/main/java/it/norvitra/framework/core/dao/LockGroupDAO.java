/*
 * Declares the persistence contract for LockGroup records: a filtered list and a matching count
 * driven by one LockGroupSearch, lookup by string id, and create, update and delete either by
 * entity or by key. Failures are reported through the DAO exception types, while the list and
 * count calls declare no checked exceptions.
 */
package it.norvitra.framework.core.dao;

import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.model.LockGroup;
import it.norvitra.framework.core.search.LockGroupSearch;

import java.util.List;

public interface LockGroupDAO {

	// SELECT
	public List<LockGroup> getList(LockGroupSearch lockGroupSearch);

	// COUNT
	public Integer count(LockGroupSearch lockGroupSearch);

	// FIND
	public LockGroup get(String id) throws DAOFinderException, SystemException;
	
	// CREATE
	public LockGroup create(LockGroup lockGroup ) throws DAOCreateException, SystemException;

	// UPDATE
	public LockGroup update(LockGroup lockGroup) throws DAOStoreException, SystemException;

	// DELETE
	public void delete( LockGroup lockGroup) throws DAODeleteException, SystemException;

	/**
	 * Declares DAOFinderException but not SystemException, unlike delete(LockGroup).
	 */
	public void deleteByKey(String id) throws DAODeleteException, DAOFinderException;
}
