package it.norvitra.framework.core.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Queue read by a long-polling client. The queue counts as active while the client has polled it
 * within the inactivity timeout; an inactive queue is dropped by its owner.
 *
 * @param <E> type of the queued items
 */
public class LongPollingLinkedBlockingQueue<E> extends LinkedBlockingQueue<E> {

	private static final long serialVersionUID = 1L;

	/**
	 * Milliseconds without a poll after which the queue is inactive
	 */
	private final long inactivityTimeout;

	/**
	 * Time of creation or of the last poll
	 */
	private volatile long lastAccess = System.currentTimeMillis();

	/**
	 * @param inactivityTimeout milliseconds without a poll after which the queue is inactive
	 */
	public LongPollingLinkedBlockingQueue(long inactivityTimeout) {
		super();
		this.inactivityTimeout = inactivityTimeout;
	}

	/**
	 * @return true while the queue was created or polled within the inactivity timeout
	 */
	public boolean isActive() {
		return System.currentTimeMillis() - lastAccess <= inactivityTimeout;
	}

	@Override
	public E poll(long timeout, TimeUnit unit) throws InterruptedException {
		lastAccess = System.currentTimeMillis();
		try {
			return super.poll(timeout, unit);
		} finally {
			lastAccess = System.currentTimeMillis();
		}
	}

	@Override
	public E poll() {
		lastAccess = System.currentTimeMillis();
		return super.poll();
	}
}
