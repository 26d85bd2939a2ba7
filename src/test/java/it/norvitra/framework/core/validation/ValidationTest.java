/*
 * Checks that the QvPattern annotation, looked up through its QfConstraintValidator
 * meta-annotation, yields a constraint that rejects values the regex does not match and accepts
 * null.
 */
package it.norvitra.framework.core.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.norvitra.framework.core.validation.annotation.QvPattern;
import it.norvitra.framework.core.validation.api.Constraint;
import it.norvitra.framework.core.validation.api.annotation.QfConstraintValidator;

import java.lang.annotation.Annotation;

import org.junit.Test;

public class ValidationTest {

	static class Bean {
		/**
		 * The regex matches strings with no pipe character, so a|b fails and abc passes.
		 */
		@QvPattern(regex = "[^|]*", message = "error.qvpattern.message")
		String id;
	}

	/**
	 * Follows the path of AbstractValidator: the constraint class named by the annotation's
	 * QfConstraintValidator comes from the constraint factory and is initialized with the annotation.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void patternConstraintRejectsBadValueAndAcceptsGoodOne() throws Exception {
		Annotation annotation = Bean.class.getDeclaredField("id").getAnnotation(QvPattern.class);
		Class<?> constraintClass = annotation.annotationType().getAnnotation(QfConstraintValidator.class).value();
		Constraint<Object> constraint = new FrameworkConstraintFactory().getInstance(constraintClass);
		constraint.initialize(annotation);
		assertFalse(constraint.isValid("a|b"));
		assertTrue(constraint.isValid("abc"));
		// A null value is expected to pass the pattern.
		assertTrue(constraint.isValid(null));
	}
}
