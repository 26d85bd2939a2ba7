/*
 * Converts request strings to BigDecimal and back for Struts fields. Parsing first tries a fixed
 * English-locale pattern and only on failure walks the value stack to find the target field, using
 * its QcBigDecimal pattern or the format.bigDecimal message pattern with the request locale.
 * Formatting rebuilds the property path from the OGNL expression tree, resolves the owning bean
 * for each stack object, applies the same annotation-then-message order, and falls back to the
 * message pattern alone.
 */
package it.norvitra.framework.web.converter;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.conversion.TypeConversionException;
import com.opensymphony.xwork2.util.CompoundRoot;
import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.converter.annotation.QcBigDecimal;
import it.norvitra.framework.core.utils.ReflectionUtils;
import it.norvitra.framework.web.action.QuixActionSupport;
import it.norvitra.framework.web.exception.QuixTypeConversionException;
import it.norvitra.framework.web.util.ConverterUtil;
import it.norvitra.lib.bigdecimal.text.BigDecimalFormat;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import ognl.Node;
import ognl.OgnlContext;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts2.util.StrutsTypeConverter;

public class BigDecimalConverter extends StrutsTypeConverter {

	@Override
	/**
	 * @see org.apache.struts2.util.StrutsTypeConverter#convertFromString(java.util.Map, java.lang.String[], java.lang.Class)
	 */
	public Object convertFromString(Map context, String[] values, Class toClass) {
		// Only the first submitted value is read; empty or null input means no value, not zero.
		if (StringUtils.isEmpty(values[0])) {
			return null;
		}

		if (!toClass.equals(BigDecimal.class)) {
			throw new TypeConversionException();
		}
		
		ValueStack stack = ActionContext.getContext().getValueStack(); 
		
		// Full path of the property being set; it picks which field's annotation supplies the
		// pattern.
		String path = (String) context.get("conversion.property.fullName");
		
		try {
			BigDecimalFormat bdf = new BigDecimalFormat("#0.###############", Locale.ENGLISH);
			return bdf.parse(values[0]);
		} catch (Exception e) {
			// Each value stack object is tried in turn, and the first pattern that parses the
			// input returns.
			CompoundRoot root = stack.getRoot();
			Iterator<Object> iterator = root.iterator();
			while (iterator.hasNext()) {
				try {
					Object obj = iterator.next();
					Object bean = ConverterUtil.getBean(context, obj, path);
					String fpath = ConverterUtil.getFpath(context, path);

					if (obj != null) {
						Locale locale = ActionContext.getContext().getLocale();
						Field field = ReflectionUtils.getField(bean.getClass() , fpath);
						QcBigDecimal annotation = field.getAnnotation(QcBigDecimal.class);		
						try {
							// A failed parse with the annotated pattern raises
							// QuixTypeConversionException carrying the annotation's bundleKey and
							// the field name.
							if (annotation != null) {
								BigDecimalFormat bdf = new BigDecimalFormat(annotation.formatString(), locale);
								return bdf.parse(values[0]);
							}
						} catch (Exception e2) {
							throw new QuixTypeConversionException(annotation.bundleKey(), fpath, ActionContext.getContext());
						}
						try {
							// Unannotated fields use the format.bigDecimal message pattern; its
							// failures are ignored so the next stack object is tried.
							String decimalFormat = stack.findString("getText('format.bigDecimal')");
							BigDecimalFormat bdf = new BigDecimalFormat(decimalFormat, locale);
							return bdf.parse(values[0]);
						} catch (Exception e3) {
						}						
					}
				} catch (Exception e2) {					
				}				
			}
			
			throw new TypeConversionException();
		}
	}

	@Override
	/**
	 * @see org.apache.struts2.util.StrutsTypeConverter#convertToString(java.util.Map, java.lang.Object)
	 */
	public String convertToString(Map context, Object number) {
		if (number == null) {
			return "";
		}

		if (!(number instanceof BigDecimal)) {
			throw new TypeConversionException();
		}
		
		ValueStack stack = ActionContext.getContext().getValueStack(); 
		
		OgnlContext cont = (OgnlContext) context;
		// The node is climbed to the root of the expression so the whole property path can be
		// rebuilt, not only its last segment.
		Node node = cont.getCurrentNode();
		boolean parentNode = false;
		
		while (node.jjtGetParent() != null) {
			node = node.jjtGetParent();
			parentNode = true;
		}
		
		String path = "";
		Object pageBean = null;
		
		try {
			if (parentNode) {
				int childrenNum = node.jjtGetNumChildren();
				for (int i=0; i<childrenNum; i++) {
					Node leaf = node.jjtGetChild(i);
					
					while(leaf.jjtGetNumChildren() > 0) {
						leaf = leaf.jjtGetChild(0);
					}

					// Leaf values build the path: integers add [n], strings add dot-joined names,
					// and other objects become pageBean, where navigation starts. Leaves order,
					// lines, 2, amount give order.lines[2].amount; no dot is added while path is
					// empty, so a leading pageBean leaf leaves no leading dot.
					Object value = leaf.getValue(cont, null);
					if (value instanceof Integer) {
						path += "[" + value + "]";
					}
					else if (value instanceof String) {
						path += ((i > 0 && StringUtils.isNotEmpty(path)) ? "." : "") + value;
					}
					else {
						pageBean = value;
					}
				}
			}
			else {
				// A single-node expression's value is the path; a non-String value is swallowed
				// and path stays empty.
				path = (String)node.getValue(cont, null);
			}
		} catch (Exception e) {
		}
		
		CompoundRoot root = stack.getRoot();
		Iterator<Object> iterator = root.iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			Object bean = null;
			String fpath = null;
			
			// A path such as order.lines[2].amount splits into npath order.lines[2] and field
			// amount. Only QuixActionSupport objects are navigated along npath, starting from
			// pageBean when set; other stack objects serve as the bean directly.
			if (path.contains(".")) {
				String npath = path.substring(0, path.lastIndexOf('.'));
				fpath = path.substring(path.lastIndexOf('.') + 1);

				try {
					if (obj instanceof QuixActionSupport) {
						Object property = PropertyUtils.getProperty(pageBean == null ? obj : pageBean, npath);
						if (property != null) {
							bean = property;
						}
					} else {
						bean = obj;
					}
				} catch (Exception e) {
					System.out.println(e);
				}
			}
			else {
				bean = pageBean == null ? obj : pageBean;
				fpath = path;
			}
			
			Locale locale = ActionContext.getContext().getLocale();
			if (bean != null) {
				Field field = ReflectionUtils.getField(bean.getClass() , fpath);
				if (field != null) {
					try {
						QcBigDecimal annotation = field.getAnnotation(QcBigDecimal.class);		
						if (annotation != null) {
							BigDecimalFormat bdf = new BigDecimalFormat(annotation.formatString(), locale);
							return bdf.format((BigDecimal) number);
						}
					} catch (Exception e) {
					}
					try {
						String decimalFormat = stack.findString("getText('format.bigDecimal')");
						BigDecimalFormat bdf = new BigDecimalFormat(decimalFormat, locale);
						return bdf.format((BigDecimal) number);
					} catch (Exception e) {
					}
				}
			}
		}
		
		// Used when no stack object yielded a formattable field, for example when path stayed
		// empty.
		try {
			Locale locale = ActionContext.getContext().getLocale();
			String decimalFormat = stack.findString("getText('format.bigDecimal')");
			BigDecimalFormat bdf = new BigDecimalFormat(decimalFormat, locale);
			return bdf.format((BigDecimal) number);
		} catch (Exception e) {
			throw new TypeConversionException();
		}
	}

}
