package it.norvitra.framework.core.handler;

import it.norvitra.framework.core.exception.AlreadyLockedException;
import it.norvitra.framework.core.exception.LockInUseException;
import it.norvitra.framework.core.exception.LockNotOwnException;
import it.norvitra.framework.core.exception.LockRemovedException;
import it.norvitra.framework.core.exception.LockSystemTypeException;
import it.norvitra.framework.core.exception.LockmanagerException;
import it.norvitra.framework.core.model.LockGroup;
import it.norvitra.framework.core.model.LockInUseView;
import it.norvitra.framework.core.model.LockItem;
import it.norvitra.framework.core.validation.exception.ValidationException;

import java.util.List;

/**
 * Contract for acquiring, checking and releasing named lock groups made of LockItems on behalf of
 * a user id.
 */
public interface LockManagerHandler {
	
	/**
	 * Release the lock A owed.
	 * 
	 * @param user User ID who performs the unlocking
	 * @throws ValidationException when validation of input parameters fails
	 */
	public void releaseLock(String idLockGroup, String user) throws LockNotOwnException, LockRemovedException, ValidationException;
	
	/**
	 * Forcing the release of the block
	 * 
	 * @param idLockGroup the id of the lock group of which to release the lock
	 * @param user the user id of the user that forces the release of the lock
	 * @throws ValidationException when validation of input parameters fails
	 */
	public void forceLockRelased(String idLockGroup, String user) throws LockInUseException, LockSystemTypeException, LockRemovedException, ValidationException;
	
	/**
	 * Forcing the release of the block
	 * 
	 * @param lockGroupObject the lock group of which to acquire the lock
	 * @param user the user id of the user that forces the release of the lock
	 * @throws ValidationException when validation of input parameters fails
	 */
	public void forceLockRelased(LockGroup lockGroupObject, String user) throws LockInUseException, LockSystemTypeException, LockRemovedException, ValidationException;
	
	/**
	 * 
	 * @param idLockGroup the id of the lock group of which to release the lock
	 * @param user the user id of the user that forces the release of the lock
	 * @throws ValidationException when validation of input parameters fails
	 */
	public void forceSystemLockRelased( String idLockGroup, String user) throws LockInUseException, LockRemovedException, ValidationException;
	
	/**
	 * <p>
	 * Trying of get a lock for B the object O. If the operation fail an AlreadyLockedException was thrown. The returned object is in acquire condition.
	 * 
	 * @param user the user id of the user that acquires the lock
	 * @param system the flag that marks the new lock group as a system lock
	 * @param lockItems the items to lock
	 * @throws AlreadyLockedException when the lock target is already in use
	 */
	public LockGroup acquireLock(String user, boolean system, List<LockItem> lockItems) throws AlreadyLockedException, Exception;
	
	/**
	 * Checks that the user holds the lock group with the given id; failures are reported through the declared
	 * exceptions.
	 */
	public void checkMyLock(String idLockGroup, String user) throws LockNotOwnException, LockRemovedException, ValidationException, LockmanagerException;
	
	/**
	 * Tells whether the lock group holding the lock item of the given entity is locked.
	 * 
	 * @param entityKey the key of the locked entity
	 * @param entityName the name of the locked entity
	 */
	public boolean verifyIsLocked(String entityKey, String entityName);
	
	public LockGroup getLockGroupByLockItem(String entityName, String entityKey) throws ValidationException;
	
	public List<LockItem> getLockItemByLockGroup(String groupId);
	
	/**
	 * numLock is copied into every returned in-use view.
	 */
	public List<LockInUseView> getLockInUseViewListByLockGroup(String groupId, long numLock);
	
}
