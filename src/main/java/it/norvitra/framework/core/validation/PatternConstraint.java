package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.validation.annotation.QvPattern;
import it.norvitra.framework.core.validation.api.Constraint;

import java.lang.annotation.Annotation;
import java.util.regex.Pattern;

/**
 * Checks {@link QvPattern}: the value, as a String, must match the whole regular expression. A
 * null value passes, as missing values are the business of the not-null checks.
 */
public class PatternConstraint implements Constraint<Object> {

	private Pattern pattern;

	@Override
	public void initialize(Annotation annotation) {
		this.pattern = Pattern.compile(((QvPattern) annotation).regex());
	}

	@Override
	public boolean isValid(Object value) {
		return value == null || pattern.matcher(value.toString()).matches();
	}

	@Override
	public String[] getErrorMessageParameters() {
		return new String[] { pattern.pattern() };
	}
}
