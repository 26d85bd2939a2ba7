/*
 * Generic JPA data access base in which a subclass fixes the entity type through its generic
 * superclass, init resolves that type to a Class, and the entity manager supplied through
 * setEntityManager serves create, update, delete and lookup by key. Expected provider errors are
 * turned into DAO exceptions, and others are logged and wrapped in SystemException. init and
 * setEntityManager must both run before use, because get and deleteByKey need the resolved class
 * and every operation needs entityManager.
 */
package it.norvitra.framework.core.dao;

import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.util.exceptions.SystemException;

import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityExistsException;
import javax.persistence.EntityManager;
import javax.persistence.Id;
import javax.persistence.Query;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractDAO<MODEL, KEY> {
	
	private static Log log = LogFactory.getLog(AbstractDAO.class);
	
	protected EntityManager entityManager;
	
	private Class<MODEL> persistentClass;
	
	/**
	 * Reads the first type argument of the direct generic superclass. The cast throws
	 * ClassCastException if that superclass carries no type arguments. For a class declared X<T
	 * extends Order> extends AbstractDAO<T, Long>, the argument is the variable T and its first
	 * bound Order is used. A parameterized bound such as List<String> reduces to its raw type
	 * List.
	 */
	@SuppressWarnings("unchecked")
	public void init() {
		Type type = getClass().getGenericSuperclass();
		ParameterizedType parameterizedType = (ParameterizedType) type;
		Object typeArgument = parameterizedType.getActualTypeArguments()[0];
		if (typeArgument instanceof TypeVariable) {
			TypeVariable<GenericDeclaration> typeVariable = (TypeVariable<GenericDeclaration>)typeArgument;
			Type bound = typeVariable.getBounds()[0];
			persistentClass = (Class<MODEL>)(bound instanceof ParameterizedType ? ((ParameterizedType)bound).getRawType() : bound);
		}
		else {
			persistentClass = (Class<MODEL>)typeArgument;	
		}
	}
	
	public abstract void setEntityManager(EntityManager entityManager);
	
	/**
	 * EntityExistsException becomes a DAOCreateException without logging; any other failure is
	 * logged at error level and wrapped in SystemException.
	 */
	public void create(MODEL model) throws DAOCreateException, SystemException {
		try {
			entityManager.persist(model);
		}
		catch (EntityExistsException e) {
			throw new DAOCreateException(e);
		}
		catch (Exception e) {
			if (log.isErrorEnabled()) {
				log.error(e.getMessage(),e);
			}
			throw new SystemException(e);
		}
	}
	
	/**
	 * Returns the managed instance produced by merge, not the argument, so callers must continue
	 * with the returned object. An IllegalArgumentException from merge becomes DAOStoreException.
	 */
	public MODEL update(MODEL model) throws DAOStoreException, SystemException {
		try {
			model = entityManager.merge(model);
			model.getClass().getAnnotation(Id.class);
			return model;
		}
		catch (IllegalArgumentException e) {
			throw new DAOStoreException(e);
		}
		catch (Exception e) {
			if (log.isErrorEnabled()) {
				log.error(e.getMessage(),e);
			}
			throw new SystemException(e);
		}
	}
	
	/**
	 * Lookup comes first, so a missing key surfaces as DAOFinderException from get before any
	 * removal is attempted.
	 */
	public void deleteByKey(KEY key) throws DAOFinderException, DAODeleteException {
		MODEL model = get(key);
		delete(model);
	}
	
	public void delete(MODEL model) throws DAODeleteException, SystemException {
		try {
			// remove accepts only managed entities, so merging first lets a detached instance be
			// deleted.
			entityManager.remove(entityManager.merge(model));
		}
		catch (IllegalArgumentException e) {
			throw new DAODeleteException(e);
		}
		catch (Exception e) {
			if (log.isErrorEnabled()) {
				log.error(e.getMessage(),e);
			}
			throw new SystemException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public MODEL get(KEY key) throws DAOFinderException, SystemException {
		try {
			// find returns null for a missing row, which is turned into a DAOFinderException
			// naming the entity class and the key.
			MODEL model = entityManager.find(persistentClass, key);
			if (model == null) {
				throw new DAOFinderException("Entity " + persistentClass.getName() + " by key " + key + " not found");
			}
			return model;
		}
		catch (IllegalStateException e) {
			if (log.isErrorEnabled()) {
				log.error(e.getMessage(),e);
			}
			throw new SystemException(e);
		}
		catch (IllegalArgumentException e) {
			if (log.isErrorEnabled()) {
				log.error(e.getMessage(),e);
			}
			throw new SystemException(e);
		}
	}
	
	/**
	 * Runs a JPQL string without parameters; the unchecked cast assumes every result row is a
	 * MODEL.
	 */
	@SuppressWarnings("unchecked")
	protected List<MODEL> getList(String query) {
		Query jpaQuery = entityManager.createQuery(query);
		return (List<MODEL>)jpaQuery.getResultList();
	}
	
	/**
	 * Binds each map entry as a named parameter. An empty map binds nothing, and a null map throws
	 * NullPointerException.
	 */
	protected void setParameters(Map<String, Object> parameters, Query jpaQuery) {
		for (String key: parameters.keySet()) {
			jpaQuery.setParameter(key, parameters.get(key));
		}
	}

	/**
	 * Uses the same named-parameter binding as setParameters but returns an untyped list, so it
	 * also fits projection queries. A null params map throws NullPointerException.
	 */
	public List<?> executeQuery(final String query, final Map<String,Object> params) {
		final Query jpaQuery = entityManager.createQuery(query);
		final Iterator<String> keys = params.keySet().iterator();
		while (keys.hasNext()) {
			final String name = keys.next();
			jpaQuery.setParameter(name, params.get(name));
		}
		return jpaQuery.getResultList();
	}

	public EntityManager getEntityManager() {
		return entityManager;
	}
}
