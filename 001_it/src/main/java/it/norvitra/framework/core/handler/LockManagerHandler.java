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
	public void releaseLock(String lockGroup, String user) throws LockNotOwnException, LockRemovedException, ValidationException;
	
	/**
	 * Forcing the release of the block
	 * 
	 * @param lockGroupName the name of lock group of which to acquire the lock
	 * @param user the user id of the user that forces the release of the lock
	 * @throws ValidationException when validation of input parameters fails
	 */
	public void forceLockRelased(String lockGroupName, String user) throws LockInUseException, LockSystemTypeException, LockRemovedException, ValidationException;
	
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
	 * @param lockGroupName the name of lock group of which to acquire the lock
	 * @param user the user id of the user that forces the release of the lock
	 * @throws ValidationException when validation of input parameters fails
	 */
	public void forceSystemLockRelased( String lockGroupName, String user) throws LockInUseException, LockRemovedException, ValidationException;
	
	/**
	 * <p>
	 * Trying of get a lock for B the object O. If the operation fail an AlreadyLockedException was thrown. The returned object is in acquire condition.
	 * 
	 * @param lockGroupName The name of lock group 
	 * @param exclusive the flag that indicate if the target of the lock is Exclusive or not
	 * @param lockItems the items to lock
	 * @throws AlreadyLockedException when the lock target is already in use
	 */
	public LockGroup acquireLock(String lockGroupName, boolean exclusive, List<LockItem> lockItems) throws AlreadyLockedException, Exception;
	
	/**
	 * Checks that the user holds the named lock group; failures are reported through the declared
	 * exceptions.
	 */
	public void checkMyLock(String lockGroup, String user) throws LockNotOwnException, LockRemovedException, ValidationException, LockmanagerException;
	
	/**
	 * Tells whether the lock group is locked.
	 * 
	 * @param lockGroupName The name of lock group 
	 * @param user the user id
	 */
	public boolean verifyIsLocked(String lockGroupName, String user);
	
	public LockGroup getLockGroupByLockItem(String lockItemName, String user) throws ValidationException;
	
	public List<LockItem> getLockItemByLockGroup(String lockGroupName);
	
	/**
	 * maxSize limits how many in-use views are returned.
	 */
	public List<LockInUseView> getLockInUseViewListByLockGroup(String lockGroupName, long maxSize);
	
}
