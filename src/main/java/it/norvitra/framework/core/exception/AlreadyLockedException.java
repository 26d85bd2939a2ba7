package it.norvitra.framework.core.exception;

import it.norvitra.framework.core.model.LockGroup;
import it.norvitra.framework.core.model.LockInUseView;

import java.util.List;

/**
 * Signals that a lock could not be acquired because some of its items are already locked by
 * others. It keeps the locks in use and the lock group that was being acquired.
 */
public class AlreadyLockedException extends Exception {

	private static final long serialVersionUID = 1L;

	private final List<LockInUseView> lockInUseViewList;

	private final LockGroup lockGroup;

	public AlreadyLockedException(final List<LockInUseView> lockInUseViewList, final LockGroup lockGroup) {
		super("Lock already in use: " + lockInUseViewList);
		this.lockInUseViewList = lockInUseViewList;
		this.lockGroup = lockGroup;
	}

	public List<LockInUseView> getLockInUseViewList() {
		return lockInUseViewList;
	}

	public LockGroup getLockGroup() {
		return lockGroup;
	}

}
