package it.norvitra.framework.core.utils;

import it.norvitra.framework.util.exceptions.SystemException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection helpers working on declared fields, whatever their visibility, along the class
 * hierarchy.
 */
public final class ReflectionUtils {

	private ReflectionUtils() {
	}

	/**
	 * @param clazz the class to inspect
	 * @return the fields declared by the class and by its superclasses, the class's own first
	 */
	public static Field[] getFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!field.isSynthetic()) {
					fields.add(field);
				}
			}
		}
		return fields.toArray(new Field[fields.size()]);
	}

	/**
	 * @param clazz the class to inspect
	 * @param name the field name
	 * @return the field declared with that name by the class or its nearest superclass, null when none
	 */
	public static Field getField(Class<?> clazz, String name) {
		return org.springframework.util.ReflectionUtils.findField(clazz, name);
	}

	/**
	 * Reads the value of a field by name, whatever its visibility.
	 *
	 * @param object the object to read
	 * @param name the field name
	 * @return the field value
	 * @throws SystemException when the object has no such field or it cannot be read
	 */
	public static Object getPropertyValue(Object object, String name) {
		Field field = getField(object.getClass(), name);
		if (field == null) {
			throw new SystemException("No field " + name + " in class " + object.getClass().getName());
		}
		try {
			field.setAccessible(true);
			return field.get(object);
		} catch (Exception e) {
			throw new SystemException("Cannot read field " + name + " of class " + object.getClass().getName(), e);
		}
	}
}
