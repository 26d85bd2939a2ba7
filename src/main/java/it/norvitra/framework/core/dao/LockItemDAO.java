/*
 * Declares the persistence contract for LockItem records: a filtered list and count over a
 * LockItemSearch, lookup by id or by an entity name and entity id pair, create, update and delete,
 * and bulk deletion by lock group id. Unlike LockGroupDAO.create, create here returns nothing, so
 * a caller that needs the stored row must read it back itself.
 */
package it.norvitra.framework.core.dao;

import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.model.LockItem;
import it.norvitra.framework.core.search.LockItemSearch;

import java.util.List;

public interface LockItemDAO {

	// SELECT
	public List<LockItem> getList(LockItemSearch lockItemSearch);

	// COUNT
	public Integer count(LockItemSearch lockItemSearch);

	// FIND
	public LockItem get(String id) throws DAOFinderException, SystemException;
	
	
	// CREATE
	public void create(LockItem lock) throws DAOCreateException, SystemException;

	// STORE
	public LockItem update(LockItem lock) throws DAOStoreException, SystemException;

	// DELETE
	public void delete(LockItem lock) throws DAODeleteException, SystemException;

	/**
	 * Looks up by the pair of entity name and entity id rather than by the LockItem's own id, and
	 * declares the same exceptions as get.
	 */
	public LockItem getByEntity( String entityName, String entityId ) throws DAOFinderException, SystemException;

	// DELETE
	public void deleteByKey(String id) throws DAODeleteException, DAOFinderException;

	// DELETE
	public void deleteByIdLockGroup(String idLockGroup) throws DAODeleteException;
}
