/*
 * Manages entity locks stored through FrameworkCoreManager. A LockGroup records an owner, a system
 * flag and a last check time, and its LockItems name the locked entities by name and key.
 * acquireLock checks each requested item and purges groups whose check time is older than the
 * configured maximum. It then fails if a live group belongs to another user, and otherwise
 * replaces the caller's live groups with a new one. checkMyLock refreshes the check time as a
 * keep-alive, and the release methods delete a group subject to ownership, the system flag and a
 * configured grace period. Every public method that can change locks is synchronized on the
 * handler instance.
 */
package it.norvitra.framework.core.handler;

import it.norvitra.framework.core.exception.AlreadyLockedException;
import it.norvitra.framework.core.exception.ApplicationException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.FrameworkRuntimeException;
import it.norvitra.framework.core.exception.LockInUseException;
import it.norvitra.framework.core.exception.LockNotOwnException;
import it.norvitra.framework.core.exception.LockRemovedException;
import it.norvitra.framework.core.exception.LockSystemTypeException;
import it.norvitra.framework.core.exception.LockmanagerException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Counter;
import it.norvitra.framework.core.model.LockGroup;
import it.norvitra.framework.core.model.LockInUseView;
import it.norvitra.framework.core.model.LockItem;
import it.norvitra.framework.core.search.LockItemSearch;
import it.norvitra.framework.core.validation.exception.ValidationException;

import java.math.BigInteger;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LockManagerHandlerImpl implements LockManagerHandler {

	private static Log log = LogFactory.getLog(LockManagerHandlerImpl.class);

	/**
	 * Persistence gateway for groups, items and counters; every read, save and delete in this
	 * class goes through it.
	 */
	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;
	
	/**
	 * Source of the two timing settings, which this class reads on every expiry or release check
	 * rather than caching them.
	 */
	@Resource(name = "sysConfigHandler")
	protected SysConfigHandler sysConfigHandler;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * it.norvitra.framework.core.handler.LockManagerHandler#releaseLock(java.lang
	 * .String, java.lang.String)
	 */
	@Override
	public synchronized void releaseLock(String idLockGroup, String lockUser) throws LockNotOwnException, LockRemovedException, ValidationException {
		// A missing group counts as already released, so releasing twice is silent; only an
		// existing group owned by someone else is an error.
		LockGroup lockGroup = null;
		try {
			lockGroup = frameworkCoreManager.lockGroupGet(idLockGroup);
		} catch (DAOFinderException e) {
			log.debug("The lock with id: " + idLockGroup + " is already unlocked. ", e);
			return;
		}
		if (!lockGroup.getLockUser().equals(lockUser))
			throw (new LockNotOwnException(lockGroup));
		try {
			// The caller is the owner here, so neither the system-flag check nor the grace period
			// can reject, and those two exceptions become runtime errors. A group deleted between
			// the ownership check and the re-read inside forceSystemLockRelased still surfaces as
			// LockRemovedException.
			forceLockRelased(lockGroup, lockUser);
		} catch (LockInUseException e) { //NO SONAR Forza un errore per trattare un errore inatteso
			throw (new FrameworkRuntimeException("Errore nel unlock di un mio lock. Questa condizione non dovrebbe mai succedere.", e)); //NO SONAR Forza un errore per trattare un errore inatteso
		} catch (LockSystemTypeException e) { //NO SONAR Forza un errore per trattare un errore inatteso
			throw (new FrameworkRuntimeException("Errore nel unlock di un mio lock. Questa condizione non dovrebbe mai succedere.", e)); //NO SONAR Forza un errore per trattare un errore inatteso
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * it.norvitra.framework.core.handler.LockManagerHandler#forceLockRelased(java
	 * .lang.String, java.lang.String)
	 */
	@Override
	public synchronized void forceLockRelased(String idLockGroup, String user) throws LockInUseException, LockSystemTypeException, LockRemovedException, ValidationException {
		// Unlike releaseLock, a missing group is reported as LockRemovedException instead of being
		// ignored.
		LockGroup lockGroup = null;
		try {
			lockGroup = frameworkCoreManager.lockGroupGet(idLockGroup);
		} catch (DAOFinderException e) {
			throw new LockRemovedException(idLockGroup);
		}
		forceLockRelased(lockGroup, user);
	}
	
	/**
	 * Only the owner can release a system group; any other group goes on to the grace-period
	 * check, which re-reads the group by its id.
	 */
	@Override
	public synchronized void forceLockRelased(LockGroup lockGroup, String user) throws LockInUseException, LockSystemTypeException, LockRemovedException, ValidationException {
		if (lockGroup.getSystem() && !lockGroup.getLockUser().equals(user))
			throw (new LockSystemTypeException(lockGroup));
		forceSystemLockRelased(lockGroup.getId(), user);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * it.norvitra.framework.core.handler.LockManagerHandler#forceSystemLockRelased
	 * (java.lang.String, java.lang.String)
	 */
	@Override
	public synchronized void forceSystemLockRelased(String idLockGroup, String user) throws LockInUseException, LockRemovedException, ValidationException {
		// The group is read again by id, so the grace check uses the stored check time, not
		// whatever object an overload passed in.
		LockGroup lockGroup = null;
		try {
			lockGroup = frameworkCoreManager.lockGroupGet(idLockGroup);
		} catch (DAOFinderException e) {
			throw new LockRemovedException(idLockGroup);
		}

		BigInteger timeGuaranteedInMin ;
		try {
			timeGuaranteedInMin = sysConfigHandler.getConfigAsInteger("Framework", "DEFAULT", "FRMK002_TimeGuaranteedInMin");
		} catch (Exception e1) { //NO SONAR Forza un errore per trattare un errore inatteso
			throw (new FrameworkRuntimeException("Error in method deleteLock in LockManagerHandler: SysConfig FRMK001_MaxTimeToLockInMin not found. ", e1)); //NO SONAR Forza un errore per trattare un errore inatteso
		}
		// A non-owner must wait until the grace period since the last check has run out; e.g. with
		// grace 2 and check time 10:00:00, others are refused until just after 10:02:00, while the
		// owner may release at once. The system flag is not looked at on this path.
		long timeGuaranteedInMinLong = timeGuaranteedInMin.longValue();
		if (lockGroup.getCheckTime().getTime() + timeGuaranteedInMinLong * 60 * 1000 > System.currentTimeMillis() && !lockGroup.getLockUser().equals(user))
			throw (new LockInUseException(lockGroup, timeGuaranteedInMin.intValue()));
		frameworkCoreManager.lockGroupDelete(lockGroup);
	}

	/**
	 * Verifica se un lockGroup e' ancora nello stato di lock e se necessario lo
	 * cancella
	 * 
	 * @throws LockmanagerException
	 */
	private boolean groupIsLocked(LockGroup lockGroup) throws LockmanagerException {

		// Confronto il giorno/ora attuale con (la data di ultimo controllo + tempo massimo di lock)
		// Se la data ultimo controllo piu' il tempo massimo di lock e' antecedente
		// al giorno ora attuale sblocco il gruppo.

		BigInteger maxTimeToLockInMin;
		try {
			maxTimeToLockInMin = sysConfigHandler.getConfigAsInteger("Framework", "DEFAULT", "FRMK001_MaxTimeToLockInMin");
		} catch (Exception e1) { //NO SONAR Forza un errore per trattare un errore inatteso
			throw (new FrameworkRuntimeException("Error in method deleteLock in LockManagerHandler: SysConfig FRMK001_MaxTimeToLockInMin not found. ", e1)); //NO SONAR Forza un errore per trattare un errore inatteso
		}
		// Minutes converted to milliseconds; e.g. 480 minutes gives 28,800,000.
		long maxTimeToLockinSec = (maxTimeToLockInMin.longValue() * 60 * 1000);
        long now = System.currentTimeMillis();
		Date checkTime = lockGroup.getCheckTime();
    	long checkTimeLong = checkTime.getTime();
        // Expired only when the last check is strictly older than the window, so a check exactly
        // at the limit still counts as locked; e.g. with 480 minutes, a check 8 h 1 min ago
        // expires the group.
        if (checkTimeLong < (now  -  maxTimeToLockinSec)) {
        	
			// Expiry is acted on here: the group's items are deleted first, then the group, so a
			// false result means the lock is already gone.
			LockItemSearch lockItemSearch=new LockItemSearch();
			lockItemSearch.setPage(-1);
			String lockGroupId = lockGroup.getId();
			lockItemSearch.setGroupId(lockGroupId);
			List<LockItem> lockItemList =frameworkCoreManager.lockItemGetList(lockItemSearch);

			for (LockItem lockItem: lockItemList){
				frameworkCoreManager.lockItemDelete(lockItem);
			}

			frameworkCoreManager.lockGroupDelete(lockGroup);
			return false;
			
        } else {
        	// Still within the window; nothing is changed and the check time is not refreshed.
        	return true;
        }
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * it.norvitra.framework.core.handler.LockManagerHandler#acquireLock(java.lang
	 * .String, boolean, java.util.List)
	 */
	@Override
	public synchronized LockGroup acquireLock(String user, boolean system, List<LockItem> lockItems) throws AlreadyLockedException, Exception {
		// The views collect every live conflicting item, the caller's own included, for the
		// exception. ownLockGroups is keyed by id, so a group matched by several items is deleted
		// once, in first-seen order.
		List<LockInUseView> lockInUserViewList = new ArrayList<>();
		Map<String, LockGroup> ownLockGroups = new LinkedHashMap<>();
		// Holds the last live group found that belongs to another user; non-null means the request
		// must fail.
		LockGroup lockGroup = null;
		for (LockItem lockItem : lockItems) {
			try {
				LockItem lockItemByEntity;
				// Both this lookup and the group lookup below throw DAOFinderException when
				// nothing is stored, and the catch treats that as a free item.
				lockItemByEntity = frameworkCoreManager.lockItemGetByEntity(lockItem.getName(), lockItem.getKeyId());

				LockGroup itemLockGroup = frameworkCoreManager.lockGroupGet(lockItemByEntity.getGroupId());

				// An expired group is purged as a side effect and its items are treated as free.
				boolean groupIsLocked = groupIsLocked(itemLockGroup);
				if (!groupIsLocked)
					continue;
				LockInUseView view = null;
				view = new LockInUseView(itemLockGroup.getNumLock(), lockItemByEntity.getKeyId(), lockItemByEntity.getName(), lockItemByEntity.getGroupId(), true);

				lockInUserViewList.add(view);
				if (!itemLockGroup.getLockUser().equals(user))
					lockGroup = itemLockGroup;
				else
					ownLockGroups.put(itemLockGroup.getId(), itemLockGroup);
			} catch (DAOFinderException e) {
				log.debug("Non ho trovato un lock per l'entit\ufffd " + lockItem.getName() + ", chiave " + lockItem.getKeyId() + ", quindi posso salvare un nuovo lock.");
			}
		}
		if (!lockInUserViewList.isEmpty()) {
			// Any live group owned by another user refuses the request. The caller's own live
			// groups are deleted and a new one is created in their place.
			if (lockGroup != null)
				throw (new AlreadyLockedException(lockInUserViewList, lockGroup));
			for (LockGroup ownLockGroup : ownLockGroups.values())
				frameworkCoreManager.lockGroupDelete(ownLockGroup);
		}
		// The new group is built only after any own groups were removed; check time and lock time
		// both start at now.
		LockGroup lg = new LockGroup(true, frameworkCoreManager);
		lg.setCheckTime(new Date(System.currentTimeMillis()));
		lg.setLockTime(new Date(System.currentTimeMillis()));
		lg.setLockUser(user);
		// A hostname failure is only logged, and the group is then stored with UNKNOWN.
		String hostname = "UNKNOWN";
		try {
			hostname = InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			log.warn("Error on get hostname", e);
		}
		lg.setMachineName(hostname);
		Counter counter;
		try {
			// The lock number comes from the counter named locks; a failed lookup becomes a
			// runtime error.
			counter = frameworkCoreManager.counterGet("locks");
		} catch (ApplicationException e) {
			throw (new FrameworkRuntimeException(e));
		}
		lg.setNumLock(counter.getValue());
		lg.setSystem(system);
		
		try {
			// Stores the group with all requested items, whether they were free or held by the
			// caller; an empty item list still reaches lockGroupCreate.
			lg = frameworkCoreManager.lockGroupCreate(lg, lockItems);
		} catch (Exception e) {
			throw (new FrameworkRuntimeException(e));
		} 
		
		return lg;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * it.norvitra.framework.core.handler.LockManagerHandler#checkMyLock(java.lang
	 * .String, java.lang.String)
	 */
	@Override
	public synchronized void checkMyLock(String idLockGroup, String lockUser) throws LockNotOwnException, LockRemovedException, ValidationException, LockmanagerException {
		// Works as a keep-alive, in the order lookup, ownership, expiry, refresh.
		LockGroup lockGroup = null;
		try {
		    lockGroup = frameworkCoreManager.lockGroupGet(idLockGroup);
		} catch (DAOFinderException e) {
			throw new LockRemovedException(idLockGroup);
		}
		// Ownership is checked before expiry, so a non-owner's call fails without deleting
		// anything.
		if (!lockGroup.getLockUser().equals(lockUser)) {
			throw (new LockNotOwnException(lockGroup));
		}
		// An expired group is deleted and reported as removed, not revived.
		boolean groupIsLocked = groupIsLocked(lockGroup);
		if (!groupIsLocked)
			throw (new LockRemovedException(idLockGroup));
		// Moving the check time to now restarts both the expiry window and the grace period other
		// users must wait out.
		lockGroup.setCheckTime(new Date(System.currentTimeMillis()));
		try {
			frameworkCoreManager.lockGroupSave(lockGroup, false);
		} catch (LockmanagerException e) {
			throw (new FrameworkRuntimeException("Error on update lock group", e)); //NO SONAR Forza un errore per trattare un errore inatteso
		} catch (ValidationException e) {
			throw (new FrameworkRuntimeException("Error on update lock group", e)); //NO SONAR Forza un errore per trattare un errore inatteso
		}
	}

	@Override
	public synchronized boolean verifyIsLocked(String entityKey, String entityName){
		
		LockItem lockItemByEntity;
		try {
			// The parameters arrive as key then name, but the manager takes name then key.
			lockItemByEntity = frameworkCoreManager.lockItemGetByEntity(entityName, entityKey);
		} catch (DAOFinderException e1) {
			return false;
		}
		String groupId = lockItemByEntity.getGroupId();
		
		LockGroup lockGroup;
		// An item whose group cannot be loaded is a runtime error here, whereas acquireLock treats
		// it as free.
		try {
			lockGroup = frameworkCoreManager.lockGroupGet(groupId);
		} catch (Exception e) { //NO SONAR Forza un errore per trattare un errore inatteso
			throw (new FrameworkRuntimeException("Error on method verifyIsLocked when recovery lockGroup by groupId (frameworkCoreManager.getLockGroup(groupId)). ", e)); //NO SONAR Forza un errore per trattare un errore inatteso
		}
		boolean groupIsLocked;
		try {
			// As elsewhere, an expired group is deleted before false is returned.
			groupIsLocked = groupIsLocked(lockGroup);
		} catch (LockmanagerException e) { //NO SONAR Forza un errore per trattare un errore inatteso
			throw (new RuntimeException("Error on method verifyIsLocked. ", e)); //NO SONAR Forza un errore per trattare un errore inatteso
		}
		if (!groupIsLocked) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public synchronized LockGroup getLockGroupByLockItem(
			String entityName, String entityKey) throws ValidationException {
		try {
			// Expiry is not checked, so an expired group that nobody has purged yet is still
			// returned; a missing item or group gives null after an error is logged.
			LockItem lockItemByEntity = frameworkCoreManager.lockItemGetByEntity(entityName, entityKey);
			
			if (lockItemByEntity == null) {
				return null;
			}
			LockGroup lockGroup = frameworkCoreManager.lockGroupGet(lockItemByEntity.getGroupId());
			
			if (lockGroup == null) {
				return null;
			}
			return lockGroup;
		} catch (DAOFinderException e) {
			log.error("Errore durante il reperimento di un lockGroup passando questo lockItem come parametro -> Classe: " 
					+ entityName + " Chiave: " + entityKey, e);
			return null;
		}
			
	}
	
	@Override
	public List<LockItem> getLockItemByLockGroup(String groupId){
		// Only the group id is set on the search; unlike groupIsLocked, the page is left unset.
		LockItemSearch lockItemSearch=new LockItemSearch();
		lockItemSearch.setGroupId(groupId);
		return frameworkCoreManager.lockItemGetList(lockItemSearch);
	}
	
	@Override
	public List<LockInUseView> getLockInUseViewListByLockGroup(String groupId, long numLock){
		// Every view gets the numLock passed in, not one read from the group; a null or empty item
		// list yields an empty list.
		List<LockInUseView> lockInUseViews=new ArrayList<LockInUseView>();
		List<LockItem> lockItemByLockGroup = getLockItemByLockGroup(groupId);
		if (lockItemByLockGroup != null && lockItemByLockGroup.size() != 0) {
			for (LockItem lockItem: lockItemByLockGroup){
				LockInUseView lockInUseView = new LockInUseView(numLock, lockItem.getKeyId(), lockItem.getName(), lockItem.getGroupId(), true);
				lockInUseViews.add(lockInUseView);
			}
		}
		return lockInUseViews;
	}

	public void setFrameworkCoreManager(
			FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public SysConfigHandler getSysConfigHandler() {
		return sysConfigHandler;
	}

	public void setSysConfigHandler(SysConfigHandler sysConfigHandler) {
		this.sysConfigHandler = sysConfigHandler;
	}

}
