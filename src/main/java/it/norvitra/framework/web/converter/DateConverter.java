/*
 * Converts between request strings and java.util.Date, picking patterns from field annotations and
 * from the format.date, format.datetime and format.time message resources. Parsing runs
 * convertFromStringInternal, which tries epoch milliseconds, an ISO timestamp and then each
 * annotation-driven pattern against every value stack object; convertFromString then enforces the
 * optional minDate and maxDate bounds. Formatting rebuilds the property path from the OGNL
 * expression, finds the target field and uses the first matching annotation's pattern, so fields
 * without one of these annotations cannot be formatted.
 */
package it.norvitra.framework.web.converter;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.conversion.TypeConversionException;
import com.opensymphony.xwork2.util.CompoundRoot;
import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.converter.annotation.QcCustomDateType;
import it.norvitra.framework.core.converter.annotation.QcDateTimeType;
import it.norvitra.framework.core.converter.annotation.QcDateType;
import it.norvitra.framework.core.converter.annotation.QcTimeType;
import it.norvitra.framework.core.utils.ReflectionUtils;
import it.norvitra.framework.util.FrameworkStringUtils;
import it.norvitra.framework.web.util.ConverterUtil;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import ognl.Node;
import ognl.OgnlContext;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.util.StrutsTypeConverter;

public class DateConverter extends StrutsTypeConverter {

	private static final Log log = LogFactory.getLog(DateConverter.class);
	/**
	 * Optional inclusive bounds on parsed dates; null disables a bound. They are set by the
	 * two-string constructor or the setters.
	 */
	private Date minDate;
	private Date maxDate;

	public DateConverter() {
	}

	/**
	 * Both bounds must be in dd/MM/yyyy form; other text throws ParseException and the converter
	 * is not built.
	 */
	public DateConverter(String minDate, String maxDate) throws ParseException {
		log.debug("Date converter inizialized with minDate = " + minDate + ", maxDate = " + maxDate);
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		this.minDate = sdf.parse(minDate);
		this.maxDate = sdf.parse(maxDate);
	}

	@Override
	/**
	 * @see org.apache.struts2.util.StrutsTypeConverter#convertFromString(java.util.Map, java.lang.String[], java.lang.Class)
	 */
	public Object convertFromString(Map context, String[] values, Class toClass) {
		// Empty input yields null from the internal method, which skips both bound checks. A date
		// equal to a bound passes, since after and before are strict.
		Date date = (Date) convertFromStringInternal(context, values, toClass);
		if (minDate != null && date != null && minDate.after(date)) {
			log.debug("Date " + date + " is not valid! MinValue = " + minDate);
			throw new TypeConversionException();
		}
		if (maxDate != null && date != null && maxDate.before(date)) {
			log.debug("Date " + date + " is not valid! MaxValue = " + maxDate);
			throw new TypeConversionException();
		}
		return date;
	}

	/**
	 * A pattern counts only when it reads the whole text: "17/12/2026 23:30:00" is no dd/MM/yyyy
	 * date, so it goes on to the date-time pattern instead of losing its time.
	 */
	private static Date parseWhole(SimpleDateFormat sdf, String text) throws ParseException {
		// This parse overload returns null instead of throwing and records how far it read, so
		// both a failure and unread trailing text become a ParseException.
		ParsePosition position = new ParsePosition(0);
		Date date = sdf.parse(text, position);
		if (date == null || position.getIndex() != text.length()) {
			throw new ParseException(text, position.getIndex());
		}
		return date;
	}

	@SuppressWarnings("rawtypes")
	private Date tryToConvertWithFormat(Object bean, String fpath, Class annotationClass, TemporalType t, String dateFormat, String[] values) {
		try {
			Object annotation = null;

			// With no annotation class, as for the ISO timestamp step, no field lookup is done, so
			// bean and fpath are not needed.
			if (annotationClass != null) {
				Field field = ReflectionUtils.getField(bean.getClass(), fpath);
				annotation = field.getAnnotation(annotationClass);
			}

			// When the field lacks the annotation the given pattern is still applied. For the
			// custom step that pattern is null, so SimpleDateFormat throws NullPointerException
			// and the catch returns null; custom patterns therefore apply only to annotated
			// fields.
			if (annotation != null) {
				if (QcCustomDateType.class.equals(annotationClass)) {
					String format = ((QcCustomDateType) annotation).format();
					SimpleDateFormat sdf = new SimpleDateFormat(format);
					// Strict parsing rejects out-of-range values, such as day 31 in February,
					// instead of rolling them into the next month.
					sdf.setLenient(false);
					return parseWhole(sdf, values[0]);
				} else if (Temporal.class.equals(annotationClass)) {
					TemporalType value = ((Temporal) annotation).value();
					// A Temporal annotation whose type differs from the requested one gives null,
					// letting the caller try the next TemporalType.
					if (t.equals(value)) {
						SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
						sdf.setLenient(false);
						return parseWhole(sdf, values[0]);
					} else {
						return null;
					}
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
					sdf.setLenient(false);
					return parseWhole(sdf, values[0]);
				}
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
				sdf.setLenient(false);
				return parseWhole(sdf, values[0]);
			}
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked", })
	public Object convertFromStringInternal(Map context, String[] values, Class toClass) {
		if (StringUtils.isEmpty(values[0])) {
			return null;
		}

		Date returnValue = null;

		if (!toClass.equals(Date.class)) {
			log.warn("DateConverter invoked with wrong toClass parameter. Accepted: java.util.Date, Actual: " + toClass.getCanonicalName());
			throw new TypeConversionException();
		}

		ValueStack stack = ActionContext.getContext().getValueStack();

		// Message patterns are read once per call and reused for every stack object.
		String dateFormat = stack.findString("getText('format.date')");
		String dateTimeFormat = stack.findString("getText('format.datetime')");
		String timeFormat = stack.findString("getText('format.time')");
		// ISO 8601 form with milliseconds and a zone designator; X accepts Z as well as offsets
		// such as +01.
		String jsonFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSX";

		CompoundRoot root = stack.getRoot();
		Iterator<Object> iterator = root.iterator();

		// Text that FrameworkStringUtils.isNumeric accepts is taken as epoch milliseconds before
		// any pattern is tried, so 1000 is one second after the epoch.
		if (FrameworkStringUtils.isNumeric(values[0])) {
			return new Date(Long.parseLong(values[0]));
		}

		while (iterator.hasNext()) {
			Object obj = iterator.next();
			// The property path and the bean and field name resolved from it by ConverterUtil are
			// recomputed for each stack object.
			String path = (String) context.get("conversion.property.fullName");
			Object bean = ConverterUtil.getBean(context, obj, path);
			String fpath = ConverterUtil.getFpath(context, path);

			if (obj == null) {
				continue;
			}

			// Order matters, and the first non-null result ends the loop. The ISO timestamp with
			// milliseconds and zone offset is tried first, then the annotation-driven patterns.
			// Unannotated fields still get parsed, so each step tries its pattern on every field;
			// a pattern must read the whole text, so a date-time reaches format.datetime.
			returnValue = tryToConvertWithFormat(bean, fpath, null, null, jsonFormat, values);
			if (returnValue != null)
				break;

			returnValue = tryToConvertWithFormat(bean, fpath, QcDateType.class, null, dateFormat, values);
			if (returnValue != null)
				break;

			returnValue = tryToConvertWithFormat(bean, fpath, QcDateTimeType.class, null, dateTimeFormat, values);
			if (returnValue != null)
				break;

			returnValue = tryToConvertWithFormat(bean, fpath, QcTimeType.class, null, timeFormat, values);
			if (returnValue != null)
				break;

			returnValue = tryToConvertWithFormat(bean, fpath, QcCustomDateType.class, null, null, values);
			if (returnValue != null)
				break;

			returnValue = tryToConvertWithFormat(bean, fpath, Temporal.class, TemporalType.DATE, dateFormat, values);
			if (returnValue != null)
				break;

			// TIMESTAMP is tried before TIME; if both fail, the loop continues with the next stack
			// object instead of breaking.
			returnValue = tryToConvertWithFormat(bean, fpath, Temporal.class, TemporalType.TIMESTAMP, dateTimeFormat, values);
			if (returnValue == null) {
				returnValue = tryToConvertWithFormat(bean, fpath, Temporal.class, TemporalType.TIME, timeFormat, values);
				if (returnValue == null)
					continue;
			}
			break;
		}

		// No stack object and pattern produced a date, so conversion fails and the bounds in
		// convertFromString are never reached.
		if (returnValue == null) {
			throw new TypeConversionException("Date conversion error");
		}

		return returnValue;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	/**
	 * @see org.apache.struts2.util.StrutsTypeConverter#convertToString(java.util.Map, java.lang.Object)
	 */
	public String convertToString(Map context, Object date) {
		if (date == null) {
			return "";
		}

		if (!(date instanceof Date)) {
			throw new TypeConversionException();
		}

		ValueStack stack = ActionContext.getContext().getValueStack();

		// The context is cast to OgnlContext, so this method needs an OGNL evaluation with a
		// current node.
		OgnlContext cont = (OgnlContext) context;
		Node node = cont.getCurrentNode();

		String dateFormat = stack.findString("getText('format.date')");
		String dateTimeFormat = stack.findString("getText('format.datetime')");
		String timeFormat = stack.findString("getText('format.time')");

		boolean parentNode = false;
		// The property path and pageBean are rebuilt from the expression tree exactly as in
		// BigDecimalConverter: integer leaves add [n], string leaves add dot-joined names, other
		// values become pageBean.
		while (node.jjtGetParent() != null) {
			node = node.jjtGetParent();
			parentNode = true;
		}

		String path = "";
		Object pageBean = null;

		try {
			if (parentNode) {
				int childrenNum = node.jjtGetNumChildren();
				for (int i = 0; i < childrenNum; i++) {
					Node leaf = node.jjtGetChild(i);

					while (leaf.jjtGetNumChildren() > 0) {
						leaf = leaf.jjtGetChild(0);
					}

					Object value = leaf.getValue(cont, null);
					if (value instanceof Integer) {
						path += "[" + value + "]";
					} else if (value instanceof String) {
						path += ((i > 0 && StringUtils.isNotEmpty(path)) ? "." : "") + value;
					} else {
						pageBean = value;
					}
				}
			} else {
				path = (String) node.getValue(cont, null);
			}
		} catch (Exception e) {
		}

		CompoundRoot root = stack.getRoot();
		Iterator<Object> iterator = root.iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			// When the expression started from an object leaf, ConverterUtil resolves the bean
			// from that pageBean instead of the stack object.
			Object bean = ConverterUtil.getBean(context, pageBean == null ? obj : pageBean, path);
			String fpath = ConverterUtil.getFpath(context, path);

			if (obj != null) {
				// Annotations are checked in a fixed order: QcDateType, QcDateTimeType,
				// QcTimeType, QcCustomDateType, then Temporal; the first one present decides the
				// pattern, and each lookup failure is swallowed.
				try {
					Field field = ReflectionUtils.getField(bean.getClass(), fpath);
					QcDateType annotation = field.getAnnotation(QcDateType.class);
					if (annotation != null) {
						SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
						sdf.setLenient(false);
						return sdf.format((Date) date);
					}
				} catch (Exception e) {
				}

				try {
					Field field = ReflectionUtils.getField(bean.getClass(), fpath);
					QcDateTimeType annotation = field.getAnnotation(QcDateTimeType.class);
					if (annotation != null) {
						SimpleDateFormat sdf = new SimpleDateFormat(dateTimeFormat);
						sdf.setLenient(false);
						return sdf.format((Date) date);
					}
				} catch (Exception e) {
				}

				try {
					Field field = ReflectionUtils.getField(bean.getClass(), fpath);
					QcTimeType annotation = field.getAnnotation(QcTimeType.class);
					if (annotation != null) {
						SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
						sdf.setLenient(false);
						return sdf.format((Date) date);
					}
				} catch (Exception e) {
				}

				try {
					Field field = ReflectionUtils.getField(bean.getClass(), fpath);
					QcCustomDateType annotation = field.getAnnotation(QcCustomDateType.class);
					if (annotation != null) {
						String format = annotation.format();
						SimpleDateFormat sdf = new SimpleDateFormat(format);
						sdf.setLenient(false);
						return sdf.format((Date) date);
					}
				} catch (Exception e) {
				}

				// Temporal's value picks among the three message patterns; a field without
				// Temporal falls through to the next stack object.
				try {
					Field field = ReflectionUtils.getField(bean.getClass(), fpath);
					Temporal annotation = field.getAnnotation(Temporal.class);
					if (annotation != null && annotation.value() == TemporalType.DATE) {
						SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
						sdf.setLenient(false);
						return sdf.format((Date) date);
					} else if (annotation != null && annotation.value() == TemporalType.TIME) {
						SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
						sdf.setLenient(false);
						return sdf.format((Date) date);
					} else if (annotation != null && annotation.value() == TemporalType.TIMESTAMP) {
						SimpleDateFormat sdf = new SimpleDateFormat(dateTimeFormat);
						sdf.setLenient(false);
						return sdf.format((Date) date);
					}
				} catch (Exception e) {
				}
			}
		}

		// Reached when no stack object's field carried one of these annotations.
		throw new TypeConversionException("Date conversion error");
	}

	public Date getMinDate() {
		return minDate;
	}

	public void setMinDate(Date minDate) {
		this.minDate = minDate;
	}

	public Date getMaxDate() {
		return maxDate;
	}

	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
	}
}
