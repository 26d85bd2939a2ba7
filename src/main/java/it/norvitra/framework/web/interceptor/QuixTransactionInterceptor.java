/*
 * Declares the rest of each action invocation as one Spring transaction with REQUIRED propagation,
 * which joins a running transaction or starts a new one.
 */
package it.norvitra.framework.web.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.Interceptor;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class QuixTransactionInterceptor implements Interceptor {

	private static final long serialVersionUID = 6235878382175709103L;

	protected EntityManager em;

	/**
	 * The container injects the EntityManager through this annotated setter.
	 */
	@PersistenceContext
	public void setEntityManager(EntityManager em) {
		this.em = em;
	}

	@Override
	public void destroy() {

	}

	@Override
	public void init() {

	}

	@Override
	@Transactional(propagation=Propagation.REQUIRED)
	public String intercept(ActionInvocation invocation) throws Exception {
		// The later interceptors, the action and its result all run inside this call, and so
		// inside the declared transaction.
		return invocation.invoke();
	}
}
