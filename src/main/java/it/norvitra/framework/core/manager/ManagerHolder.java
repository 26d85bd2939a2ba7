package it.norvitra.framework.core.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds, for the current thread, the managers set by name (a job, a filter), so that code running
 * later on the same thread can reach them without a reference of its own.
 */
public final class ManagerHolder {

	private static final ThreadLocal<Map<String, Object>> managers = new ThreadLocal<Map<String, Object>>() {
		@Override
		protected Map<String, Object> initialValue() {
			return new HashMap<String, Object>();
		}
	};

	private ManagerHolder() {
	}

	/**
	 * Sets the manager under the name on the current thread, replacing any set before.
	 * 
	 * @param name the name of the manager, e.g. "frameworkCoreManager"
	 * @param manager the manager
	 */
	public static void setManagerOnThreadLocal(String name, Object manager) {
		managers.get().put(name, manager);
	}

}
