/*
 * Converts primary keys between objects and text for Struts type conversion. A key of a simple
 * type (String, the numeric wrappers, Boolean or Date) is written as plain text. Any other key
 * class is treated as a bean: serializePK writes its non-static fields as length-prefixed
 * segments, and unserialize reads them back in the same field order. unserialize finds the key
 * class from the subclass's generic type argument and reuses convertFromString to parse each
 * field. convertToString and convertFromString are the single-value conversions that the other two
 * methods mirror.
 */
package it.norvitra.framework.web.converter;

import it.norvitra.framework.util.exceptions.SystemException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts2.util.StrutsTypeConverter;

/**
 * The direct subclass must name PK as a concrete class, for example extends
 * AbstractTypeConverter<Long>, because unserialize reads it back from getGenericSuperclass; a raw
 * or still-generic subclass makes that cast fail.
 */
public abstract class AbstractTypeConverter<PK> extends StrutsTypeConverter {

	/**
	 * Matches on the exact runtime class, so a subclass of a listed type, such as
	 * java.sql.Timestamp for Date, falls through to the exception. A Date becomes its epoch
	 * milliseconds, so new Date(1500) gives "1500". pk must be non-null because getClass is called
	 * first.
	 */
	protected String convertToString(Object pk) throws Exception {

		if (pk.getClass().equals(String.class)) {
			return (String) pk;
		}
		if (pk.getClass().equals(Integer.class)) {
			return String.valueOf((Integer) pk);
		}
		if (pk.getClass().equals(Boolean.class)) {
			return String.valueOf((Boolean) pk);
		}
		if (pk.getClass().equals(Long.class)) {
			return String.valueOf((Long) pk);
		}
		if (pk.getClass().equals(BigInteger.class)) {
			return String.valueOf((BigInteger) pk);
		}
		if (pk.getClass().equals(BigDecimal.class)) {
			return String.valueOf((BigDecimal) pk);
		}
		if (pk.getClass().equals(Date.class)) {
			return String.valueOf(((Date) pk).getTime());
		}
		if (pk.getClass().equals(Double.class)) {
			return String.valueOf((Double) pk);
		}
		if (pk.getClass().equals(Float.class)) {
			return String.valueOf((Float) pk);
		}
		if (pk.getClass().equals(Short.class)) {
			return String.valueOf((Short) pk);
		}

		throw new SystemException("Error on Serialize PK. Type " + pk.getClass()
				+ " not managed by AbstractTypeConverter.");
	}

	/**
	 * Inverse of convertToString, with clazz choosing the parser. Malformed numbers throw
	 * NumberFormatException. Boolean.parseBoolean never throws and yields true only for "true" in
	 * any case, so "yes" becomes false. Date text must be epoch milliseconds.
	 */
	protected Object convertFromString(String pk, Class clazz) throws Exception {

		if (clazz.equals(String.class)) {
			return pk;
		}
		if (clazz.equals(Integer.class)) {
			return Integer.parseInt(pk);
		}
		if (clazz.equals(Boolean.class)) {
			return Boolean.parseBoolean(pk);
		}
		if (clazz.equals(Long.class)) {
			return Long.parseLong(pk);
		}
		if (clazz.equals(BigInteger.class)) {
			return new BigInteger(pk);
		}
		if (clazz.equals(BigDecimal.class)) {
			return new BigDecimal(pk);
		}
		if (clazz.equals(Date.class)) {
			return new Date(Long.parseLong(pk));
		}
		if (clazz.equals(Double.class)) {
			return Double.parseDouble(pk);
		}
		if (clazz.equals(Float.class)) {
			return Float.parseFloat(pk);
		}
		if (clazz.equals(Short.class)) {
			return Short.parseShort(pk);
		}

		throw new SystemException("Error on Serialize PK. Type " + clazz
				+ " not managed by AbstractTypeConverter.");
	}

	/**
	 * Simple key types give the same text as convertToString; any other key class falls through to
	 * the field-by-field encoding below.
	 */
	protected String serializePK(PK pk) throws Exception {

		if (pk.getClass().equals(String.class)) {
			return (String) pk;
		}
		if (pk.getClass().equals(Integer.class)) {
			return String.valueOf((Integer) pk);
		}
		if (pk.getClass().equals(Boolean.class)) {
			return String.valueOf((Boolean) pk);
		}
		if (pk.getClass().equals(Long.class)) {
			return String.valueOf((Long) pk);
		}
		if (pk.getClass().equals(BigInteger.class)) {
			return String.valueOf((BigInteger) pk);
		}
		if (pk.getClass().equals(BigDecimal.class)) {
			return String.valueOf((BigDecimal) pk);
		}
		if (pk.getClass().equals(Date.class)) {
			return String.valueOf(((Date) pk).getTime());
		}
		if (pk.getClass().equals(Double.class)) {
			return String.valueOf((Double) pk);
		}
		if (pk.getClass().equals(Float.class)) {
			return String.valueOf((Float) pk);
		}
		if (pk.getClass().equals(Short.class)) {
			return String.valueOf((Short) pk);
		}

		// Uso BeanUtils per ricavare i dati del modello

		StringBuffer sb = new StringBuffer();
		// Each non-static declared field becomes one "length$value" segment, read through its
		// public getter. For a key with code = "AB" and year = 2024 the result is "2$AB4$2024".
		// Because the reader takes exactly length characters, a value that contains '$' is still
		// split correctly. Inherited fields are not included, since getDeclaredFields covers only
		// this class.
		for (Field f : pk.getClass().getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				int segmentStart = sb.length();

				if (f.getType().equals(String.class)) {
					Method getter = MethodUtils.getAccessibleMethod(pk.getClass(),
							"get" + StringUtils.capitalize(f.getName()), new Class[] {});
					// A null String is written as an empty value, "0$", and reads back as ""
					// rather than null.
					String value = StringUtils.defaultString((String) getter.invoke(pk));
					value.trim();
					sb.append(value.length()).append("$").append(value);
				}

				if (f.getType().equals(Integer.class)) {
					Method getter = MethodUtils.getAccessibleMethod(pk.getClass(),
							"get" + StringUtils.capitalize(f.getName()), new Class[] {});
					Integer valueInt = (Integer) getter.invoke(pk);
					// String.valueOf on a null wrapper yields the four-character text "null",
					// giving the segment "4$null".
					String value = String.valueOf(valueInt);
					sb.append(value.length()).append("$").append(value);
				}

				if (f.getType().equals(Boolean.class)) {
					Method getter = MethodUtils.getAccessibleMethod(pk.getClass(),
							"get" + StringUtils.capitalize(f.getName()), new Class[] {});
					Boolean valueBool = (Boolean) getter.invoke(pk);
					String value = String.valueOf(valueBool);
					sb.append(value.length()).append("$").append(value);
				}

				// A primitive boolean field is read through an is-prefixed getter instead of get,
				// and the result is unboxed to "4$true" or "5$false".
				if (f.getType().equals(boolean.class)) {
					Method getter = MethodUtils.getAccessibleMethod(pk.getClass(),
							"is" + StringUtils.capitalize(f.getName()), new Class[] {});
					boolean valuebool = (Boolean) getter.invoke(pk);
					String value = String.valueOf(valuebool);
					sb.append(value.length()).append("$").append(value);
				}

				if (f.getType().equals(Long.class)) {
					Method getter = MethodUtils.getAccessibleMethod(pk.getClass(),
							"get" + StringUtils.capitalize(f.getName()), new Class[] {});
					Long valueLong = (Long) getter.invoke(pk);
					String value = String.valueOf(valueLong);
					sb.append(value.length()).append("$").append(value);
				}

				if (f.getType().equals(BigInteger.class)) {
					Method getter = MethodUtils.getAccessibleMethod(pk.getClass(),
							"get" + StringUtils.capitalize(f.getName()), new Class[] {});
					BigInteger valueBigInt = (BigInteger) getter.invoke(pk);
					String value = String.valueOf(valueBigInt);
					sb.append(value.length()).append("$").append(value);
				}

				if (f.getType().equals(BigDecimal.class)) {
					Method getter = MethodUtils.getAccessibleMethod(pk.getClass(),
							"get" + StringUtils.capitalize(f.getName()), new Class[] {});
					BigDecimal valueBigDec = (BigDecimal) getter.invoke(pk);
					String value = String.valueOf(valueBigDec);
					sb.append(value.length()).append("$").append(value);
				}

				if (f.getType().equals(Date.class)) {
					Method getter = MethodUtils.getAccessibleMethod(pk.getClass(),
							"get" + StringUtils.capitalize(f.getName()), new Class[] {});
					Date valueDate = (Date) getter.invoke(pk);
					// A null Date is written as the literal "null", which unserialize turns back
					// into null; any other Date is written as its epoch milliseconds.
					String value = valueDate == null ? "null" : String.valueOf(valueDate.getTime());
					sb.append(value.length()).append("$").append(value);
				}

				if (f.getType().equals(Double.class)) {
					Method getter = MethodUtils.getAccessibleMethod(pk.getClass(),
							"get" + StringUtils.capitalize(f.getName()), new Class[] {});
					Double valueDouble = (Double) getter.invoke(pk);
					String value = String.valueOf(valueDouble);
					sb.append(value.length()).append("$").append(value);
				}

				if (f.getType().equals(Float.class)) {
					Method getter = MethodUtils.getAccessibleMethod(pk.getClass(),
							"get" + StringUtils.capitalize(f.getName()), new Class[] {});
					Float valueFloat = (Float) getter.invoke(pk);
					String value = String.valueOf(valueFloat);
					sb.append(value.length()).append("$").append(value);
				}

				if (f.getType().equals(Short.class)) {
					Method getter = MethodUtils.getAccessibleMethod(pk.getClass(),
							"get" + StringUtils.capitalize(f.getName()), new Class[] {});
					Short valueShort = (Short) getter.invoke(pk);
					String value = String.valueOf(valueShort);
					sb.append(value.length()).append("$").append(value);
				}

				// A field of any other type is written as an empty segment, since unserialize
				// reads one segment for every non-static field.
				if (sb.length() == segmentStart) {
					sb.append("0$");
				}
			}

		}
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	protected PK unserialize(String pk) throws Exception {

		// The key class is the first type argument of this converter's direct superclass, for
		// example Long for a subclass declared as extends AbstractTypeConverter<Long>.
		Type type = this.getClass().getGenericSuperclass();
		ParameterizedType pt = (ParameterizedType) type;
		Class<?> pkClass = (Class) pt.getActualTypeArguments()[0];

		// Simple key types are parsed from the whole string, mirroring the first branch of
		// serializePK.
		if (pkClass.equals(String.class)) {
			return (PK) pk;
		}
		if (pkClass.equals(Integer.class)) {
			return (PK) Integer.valueOf(Integer.parseInt(pk));
		}
		if (pkClass.equals(Boolean.class)) {
			return (PK) Boolean.valueOf(Boolean.parseBoolean(pk));
		}
		if (pkClass.equals(Long.class)) {
			return (PK) Long.valueOf(Long.parseLong(pk));
		}
		if (pkClass.equals(BigInteger.class)) {
			return (PK) new BigInteger(pk);
		}
		if (pkClass.equals(BigDecimal.class)) {
			return (PK) new BigDecimal(pk);
		}
		if (pkClass.equals(Date.class)) {
			return (PK) new Date(Long.parseLong(pk));
		}
		if (pkClass.equals(Double.class)) {
			return (PK) Double.valueOf(Double.parseDouble(pk));
		}
		if (pkClass.equals(Float.class)) {
			return (PK) Float.valueOf(Float.parseFloat(pk));
		}
		if (pkClass.equals(Short.class)) {
			return (PK) Short.valueOf(Short.parseShort(pk));
		}


		// A composite key needs a no-argument constructor reachable through newInstance. Its
		// fields are then filled in getDeclaredFields order, so this method and serializePK must
		// see the same field list in the same order.
		PK pkObj = (PK) pkClass.newInstance();
		for (Field f : pkClass.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {

				// Splits off one segment: the text before the first '$' is the length, and exactly
				// that many following characters are the value. Tracing "2$AB4$2024" gives length
				// 2, val "AB" and remainder "4$2024"; the next field gets length 4 and val "2024".
				// A missing '$' or a remainder that is too short throws
				// StringIndexOutOfBoundsException, and a non-numeric prefix throws
				// NumberFormatException.
				String lengthPrefix = pk.substring(0, pk.indexOf('$'));
				int length = Integer.parseInt(lengthPrefix);
				pk = pk.substring(pk.indexOf('$') + 1);
				String val = pk.substring(0, length);
				pk = pk.substring(length);

				if (f.getType().equals(String.class)) {
					// Setters are looked up by name and by the exact parameter type of the field,
					// for example setCode(String).
					Method setter = MethodUtils.getAccessibleMethod(pkClass,
							"set" + StringUtils.capitalize(f.getName()), new Class[] { String.class });
					setter.invoke(pkObj, val);
				}

				if (f.getType().equals(Integer.class)) {
					Method setter = MethodUtils.getAccessibleMethod(pkClass,
							"set" + StringUtils.capitalize(f.getName()), new Class[] { Integer.class });
					setter.invoke(pkObj, convertFromString(val, Integer.class));
				}

				if (f.getType().equals(Boolean.class)) {
					Method setter = MethodUtils.getAccessibleMethod(pkClass,
							"set" + StringUtils.capitalize(f.getName()), new Class[] { Boolean.class });
					setter.invoke(pkObj, convertFromString(val, Boolean.class));
				}

				// The setter is found by its primitive boolean parameter, and invoke unboxes the
				// Boolean that convertFromString returns.
				if (f.getType().equals(boolean.class)) {
					Method setter = MethodUtils.getAccessibleMethod(pkClass,
							"set" + StringUtils.capitalize(f.getName()), new Class[] { boolean.class });
					setter.invoke(pkObj, convertFromString(val, Boolean.class));
				}

				if (f.getType().equals(Long.class)) {
					Method setter = MethodUtils.getAccessibleMethod(pkClass,
							"set" + StringUtils.capitalize(f.getName()), new Class[] { Long.class });
					setter.invoke(pkObj, convertFromString(val, Long.class));
				}

				if (f.getType().equals(BigInteger.class)) {
					Method setter = MethodUtils.getAccessibleMethod(pkClass,
							"set" + StringUtils.capitalize(f.getName()), new Class[] { BigInteger.class });
					setter.invoke(pkObj, convertFromString(val, BigInteger.class));
				}

				if (f.getType().equals(BigDecimal.class)) {
					Method setter = MethodUtils.getAccessibleMethod(pkClass,
							"set" + StringUtils.capitalize(f.getName()), new Class[] { BigDecimal.class });
					setter.invoke(pkObj, convertFromString(val, BigDecimal.class));
				}

				if (f.getType().equals(Date.class)) {
					Method setter = MethodUtils.getAccessibleMethod(pkClass,
							"set" + StringUtils.capitalize(f.getName()), new Class[] { Date.class });
					// The literal "null" that serializePK writes for a missing date restores null
					// instead of reaching Long.parseLong.
					setter.invoke(pkObj, "null".equals(val) ? null : convertFromString(val, Date.class));
				}

				if (f.getType().equals(Double.class)) {
					Method setter = MethodUtils.getAccessibleMethod(pkClass,
							"set" + StringUtils.capitalize(f.getName()), new Class[] { Double.class });
					setter.invoke(pkObj, convertFromString(val, Double.class));
				}

				if (f.getType().equals(Float.class)) {
					Method setter = MethodUtils.getAccessibleMethod(pkClass,
							"set" + StringUtils.capitalize(f.getName()), new Class[] { Float.class });
					setter.invoke(pkObj, convertFromString(val, Float.class));
				}

				if (f.getType().equals(Short.class)) {
					Method setter = MethodUtils.getAccessibleMethod(pkClass,
							"set" + StringUtils.capitalize(f.getName()), new Class[] { Short.class });
					setter.invoke(pkObj, convertFromString(val, Short.class));
				}

			}
		}
		// For a field of an unlisted type, its segment has been consumed but no setter is called,
		// so the field keeps whatever the constructor gave it.
		return pkObj;
	}

	

}
