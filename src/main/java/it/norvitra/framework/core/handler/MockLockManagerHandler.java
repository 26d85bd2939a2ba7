/*
 * Provides a LockManagerHandler that keeps no locks. The release, force-release and check calls do
 * nothing and never throw. acquireLock returns a fresh LockGroup built with a null manager, and
 * verifyIsLocked reports every entity as locked. The lookups return null instead of empty results.
 * No method is synchronized, and the only state is two timing fields.
 */
package it.norvitra.framework.core.handler;

import it.norvitra.framework.core.exception.AlreadyLockedException;
import it.norvitra.framework.core.exception.LockInUseException;
import it.norvitra.framework.core.exception.LockNotOwnException;
import it.norvitra.framework.core.exception.LockRemovedException;
import it.norvitra.framework.core.exception.LockSystemTypeException;
import it.norvitra.framework.core.model.LockGroup;
import it.norvitra.framework.core.model.LockInUseView;
import it.norvitra.framework.core.model.LockItem;

import java.util.List;

public class MockLockManagerHandler implements LockManagerHandler{

	/**
	 * massimo tempo consentito per tenere un lock prima che vengo avvertito l'utente 
	 * di perdita del lock
	 */
	private int maxTimeToLockInMin=480;
	/**
	 * tempo di tolleranza di cui ha diritto l'utente prima di perdere il lock.
	 */
	private int timeGuaranteedInMin=2;
	
	/* (non-Javadoc)
	 * @see it.norvitra.framework.core.handler.LockManagerHandler#releaseLock(java.lang.String, java.lang.String)
	 */
	@Override
	public void releaseLock(String idLockGroup, String lockUser)
			throws LockNotOwnException, LockRemovedException {
	}

	/* (non-Javadoc)
	 * @see it.norvitra.framework.core.handler.LockManagerHandler#forceLockRelased(java.lang.String, java.lang.String)
	 */
	@Override
	public void forceLockRelased(String idLockGroup, String user)
			throws LockInUseException, LockSystemTypeException,
			LockRemovedException {
	}
	
	@Override
	public void forceLockRelased(LockGroup lockGroup, String user)
			throws LockInUseException, LockSystemTypeException,
			LockRemovedException {
	}

	/* (non-Javadoc)
	 * @see it.norvitra.framework.core.handler.LockManagerHandler#forceSystemLockRelased(java.lang.String, java.lang.String)
	 */
	@Override
	public void forceSystemLockRelased(String idLockGroup, String user)
			throws LockInUseException, LockRemovedException {
	}

	/* (non-Javadoc)
	 * @see it.norvitra.framework.core.handler.LockManagerHandler#acquireLock(java.lang.String, boolean, java.util.List)
	 */
	@Override
	public LockGroup acquireLock(String user, boolean system,
			List<LockItem> lockItems) throws AlreadyLockedException {
		//ritorno sempre un lockGroup vuoto
		return new LockGroup(true,null);
	}

	/* (non-Javadoc)
	 * @see it.norvitra.framework.core.handler.LockManagerHandler#checkMyLock(java.lang.String, java.lang.String)
	 */
	@Override
	public void checkMyLock(String idLockGroup, String lockUser)
			throws LockNotOwnException, LockRemovedException {
	}

	public int getMaxTimeToLockInMin() {
		return maxTimeToLockInMin;
	}

	public void setMaxTimeToLockInMin(int maxTimeToLockInMin) {
		this.maxTimeToLockInMin = maxTimeToLockInMin;
	}

	public int getTimeGuaranteedInMin() {
		return timeGuaranteedInMin;
	}

	public void setTimeGuaranteedInMin(int timeGuaranteedInMin) {
		this.timeGuaranteedInMin = timeGuaranteedInMin;
	}

	@Override
	public boolean verifyIsLocked(String entityKey, String entityName) {
		// Returns true for any key and name even though no lock is ever stored.
		return true;
	}

	@Override
	public LockGroup getLockGroupByLockItem(String entityName, String entityKey) {
		return null;
	}

	@Override
	public List<LockInUseView> getLockInUseViewListByLockGroup(String groupId,
			long numLock) {
		// Null rather than a list, unlike LockManagerHandlerImpl, whose version always returns a
		// list.
		return null;
	}
	
	@Override
	public List<LockItem> getLockItemByLockGroup(String groupId){
		// Also null instead of a list.
		return null;
	}
	
}
