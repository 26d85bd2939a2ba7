package it.norvitra.framework.core.validation.api;

import it.norvitra.framework.core.dao.AbstractDaoFactory;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * A constraint that also sees the object owning the field, the field itself and the DAO factories,
 * so it can compare fields or query data.
 *
 * @param <T> type of the value checked
 */
public interface ConstraintAdvanced<T> extends Constraint<T> {

	/**
	 * @param object the object owning the field
	 * @param field the annotated field
	 * @param value the value of the field
	 * @param daoFactoryMap the DAO factories, under their Spring bean name
	 * @return true when the value satisfies the constraint
	 */
	boolean isValid(Object object, Field field, T value, Map<String, AbstractDaoFactory> daoFactoryMap);
}
