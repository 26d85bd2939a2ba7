package it.norvitra.framework.core.manager;

import it.norvitra.framework.core.model.UserContext;

/**
 * Holds the UserContext of the current thread. The web layer sets it for each request
 * (setUserContext); the user context aspect binds the context passed to an annotated manager
 * method for the length of the call (setContext / clearContext), and the manager reads it
 * (getUserContext).
 */
public final class UserContextHolder {

	private static final ThreadLocal<UserContext> context = new ThreadLocal<UserContext>();

	/**
	 * Identity of a binding made by setContext: it keeps the context that was bound before, which
	 * clearContext puts back.
	 */
	private static final class Binding {
		private final UserContext previous;

		private Binding(UserContext previous) {
			this.previous = previous;
		}
	}

	private UserContextHolder() {
	}

	/**
	 * @return the UserContext of the current thread, or null
	 */
	public static UserContext getUserContext() {
		return context.get();
	}

	/**
	 * Sets the UserContext of the current thread, replacing any set before; null removes it.
	 */
	public static void setUserContext(UserContext userContext) {
		if (userContext == null) {
			context.remove();
		} else {
			context.set(userContext);
		}
	}

	/**
	 * Binds the UserContext to the current thread. When the same context is already bound (a
	 * nested call), nothing changes and the caller is not the owner.
	 * 
	 * @return the identity of the binding, to pass to isContextOwner and clearContext; null when
	 *         the caller is not the owner
	 */
	public static Object setContext(UserContext userContext) {
		UserContext previous = context.get();
		if (previous == userContext) {
			return null;
		}
		setUserContext(userContext);
		return new Binding(previous);
	}

	/**
	 * @return true when the identity is that of a binding made by setContext
	 */
	public static boolean isContextOwner(Object identity) {
		return identity instanceof Binding;
	}

	/**
	 * Ends the binding of the identity: the context bound before it is put back. An identity that
	 * is not an owner's (null included) changes nothing.
	 */
	public static void clearContext(Object identity) {
		if (identity instanceof Binding) {
			setUserContext(((Binding) identity).previous);
		}
	}

}
