package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.dao.AbstractDaoFactory;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.utils.ReflectionUtils;
import it.norvitra.framework.core.validation.annotation.QvNestedValidation;
import it.norvitra.framework.core.validation.api.Constraint;
import it.norvitra.framework.core.validation.api.ConstraintAdvanced;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.Validator;
import it.norvitra.framework.core.validation.api.ValidatorFactory;
import it.norvitra.framework.core.validation.api.annotation.QfConstraintValidator;
import it.norvitra.framework.core.validation.exception.ValidationException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Base class for validators.
 * Provides base validation logic like QV annotation based validation, JPA annotation based validation, custom validation.
 * Can perform nested validation on annotated fields.
 * Need to initialize the daoFactoryMap by calling init() method in order to have the daos inside constraints
 * 
 * @param <T> type of object to be validated
 * 
 *
 */
public abstract class AbstractValidator<T> implements Validator<T>, ApplicationContextAware {
	
	/**
	 * Logging instance
	 */
	private static Log log = LogFactory.getLog(AbstractValidator.class);
	
	/**
	 * The Spring context
	 */
	private ApplicationContext applicationContext;
	
	/**
	 * The map of DAO factories, under bean name
	 */
	private Map<String, AbstractDaoFactory> daoFactoryMap;
	
	/**
	 * Init method for this validator
	 */
	public void init() {
		// Must run after setApplicationContext, or applicationContext is null. Until it runs,
		// daoFactoryMap is null and ConstraintAdvanced constraints receive null. Keys are Spring
		// bean names.
		this.daoFactoryMap = applicationContext.getBeansOfType(AbstractDaoFactory.class);
	}
	
	@Override
	public void validate(UserContext userContext, T object, String... groups) throws ValidationException {
		// The short form always turns annotation validation on.
		this.validate(userContext, object, true, groups);		
	}
	
    @Override
    public void validate(UserContext userContext, T object, boolean enableAnnotationValidation, String... groups) throws ValidationException {
    	// One error set and one visited list are shared across the whole object graph. Errors from
    	// nested objects land here, and each instance is validated once. The root path "." gives
    	// paths such as ".name", ".child.name" and ".items[0].name".
    	Set<InvalidConstraint<?>> errors = new HashSet<>();
    	List<Object> validatedObjects = new ArrayList<>();
    	this.validate(userContext, errors, ".", object, enableAnnotationValidation, validatedObjects, groups);
    	// Throws only after the full traversal, so every error is reported together rather than
    	// just the first.
    	if (!errors.isEmpty()) {
            throw new ValidationException(errors, "errors.validationErrors");
        }
    }
    
    /**
     * The object is registered before its fields are walked. A reference cycle back to it is then
     * skipped by the identity check in checkNestedAnnotations instead of recursing forever. Custom
     * validation runs even when annotation validation is off, and always after it.
     */
    @Override
    public void validate(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, T object, boolean enableAnnotationValidation, List<Object> validatedObjects, String... groups) {
    	// Add current object to validated objects
    	validatedObjects.add(object);
    	
        // Annotation based validation
        if (enableAnnotationValidation) {
        	this.validateAnnotations(userContext, errors, propertyPath, object, validatedObjects, groups);
        }
        
        // Custom validation
        this.customValidation(userContext, errors, propertyPath, object, groups);
    }

    /**
     * This method take the validation annotations in a bean and check its values
     * @param userContext The currently logged user
     * @param errors Set of errors that is filled with the result of validation
     * @param propertyPath Path of the properties in the nested structure
     * @param object Object to be validated
     * @param validatedObjects the list of objects already validated
     * @param groups The validation groups active
     */
    private void validateAnnotations(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, T object, List<Object> validatedObjects, String... groups) {

        // QV Validation
    	this.validateQvAnnotations(userContext, errors, propertyPath, object, validatedObjects, groups);

    	// JPA-bases annotation validation
        // This method will search for JPA annotations to build field constraints checking
    	// This feature is available only when no groups are given
        if (groups == null || groups.length == 0) {
        	// JPA checks are skipped whenever any group is requested.
        	this.validateJPAAnnotations(userContext, errors, propertyPath, object, validatedObjects, groups);
        }
        
        // Check nested objects
        this.checkNestedAnnotations(userContext, errors, propertyPath, object, validatedObjects, groups);
    }
	
	@SuppressWarnings({"unchecked" })
	private void validateQvAnnotations(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, T object, List<Object> validatedObjects, String... groups) {
		// A null object yields no annotation errors.
		if (object == null) {
			return;
		}
        
		// Checking class constraints
        Annotation[] annotations = object.getClass().getAnnotations();
        for (Annotation annotation : annotations) {
            // Checking if it is a constraint
            Class annotationClass = annotation.annotationType();
            // A class-level annotation counts as a constraint only when its own type carries
            // QfConstraintValidator. The constraint receives the whole object, not a field value.
            if (annotationClass.isAnnotationPresent(QfConstraintValidator.class) && constraintAnnotationInGroup(annotation, groups)) {
                QfConstraintValidator qfConstraintAnnotation = (QfConstraintValidator) annotationClass.getAnnotation(QfConstraintValidator.class);
                Class constraintClass = qfConstraintAnnotation.value();
                // A fresh constraint is obtained for each annotation and must be initialized
                // before isValid.
                Constraint constraint = this.getConstraintFactory().getInstance(constraintClass);
                constraint.initialize(annotation);
                boolean valid = constraint.isValid(object);
                if (!valid) {
                    // Not valid, building the InvalidConstraint and adding to errors
                    String message = null;
                    String[] placeHolders = null;
                    try {
                        // A reflection failure aborts the whole validation with SystemException
                        // rather than being recorded as a validation error.
                        Method method = annotation.getClass().getMethod("message");
                        if (method != null) {
                            message = (String) method.invoke(annotation);
                            // Placeholders are read from the same constraint instance after
                            // isValid, so they can reflect that check.
                            placeHolders = constraint.getErrorMessageParameters();
                        }
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                        throw new SystemException(e);
                    }
                    
                    // Getting property name
                    String property = "";
                    try {
                        Method method = annotation.getClass().getMethod("property");
                        if (method != null) {
                            property = (String) method.invoke(annotation);
                        }
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                        throw new SystemException(e);
                    }

                    // With path ".", property "endDate" gives ".endDate". Class-level errors carry
                    // the constraint's placeholders, while field errors below carry the field
                    // value.
                    InvalidConstraintImpl<T> ic = new InvalidConstraintImpl<T>(object.getClass(), annotation, message, propertyPath + property, object, placeHolders);
                    errors.add(ic);
                }
            }
        }

        // Checking fields' constraints
        Field[] declaredFields = ReflectionUtils.getFields(object.getClass());
        for (Field field : declaredFields) {
        	Annotation[] fieldAnnotations = field.getAnnotations();
            for (Annotation annotation : fieldAnnotations) {
                // Checking if it is a constraint
                Class annotationClass = annotation.annotationType();
                if (annotationClass.isAnnotationPresent(QfConstraintValidator.class) && constraintAnnotationInGroup(annotation, groups)) {
                    QfConstraintValidator qfConstraintAnnotation = (QfConstraintValidator) annotationClass.getAnnotation(QfConstraintValidator.class);
                    Class constraintClass = qfConstraintAnnotation.value();
                    Constraint constraint = this.getConstraintFactory().getInstance(constraintClass);
                    constraint.initialize(annotation);
                    Object value = ReflectionUtils.getPropertyValue(object, field.getName());
                    boolean valid = false;
                    // Advanced constraints also see the owning object, the Field and the DAO
                    // factories, so they can compare fields or query data. Plain constraints see
                    // only the value.
                    if (constraint instanceof ConstraintAdvanced<?>) {
                    	ConstraintAdvanced<Object> constraintAdvanced = (ConstraintAdvanced<Object>) constraint;
                    	valid = constraintAdvanced.isValid(object, field, value, this.daoFactoryMap);
                    } else {
                    	valid = constraint.isValid(value);
                    }
                    if (!valid) {
                        // Not valid, building the InvalidConstraint and adding to errors
                        String message = null;
                        try {
                            // Here the method is looked up on the annotation type.
                            Method method = annotation.annotationType().getMethod("message");
                            if (method != null) {
                                message = (String) method.invoke(annotation);
                            }
                        } catch (Exception e) {
                            log.error(e.getMessage(), e);
                            throw new SystemException(e);
                        }

                        InvalidConstraintImpl<T> ic = new InvalidConstraintImpl<T>(object.getClass(), annotation, message, propertyPath + field.getName(), object, value);
                        errors.add(ic);
                    }
                }
            }
        }
	}
	
	/**
	 * This method take the JPA annotations in a bean and check its limits
	 * @param userContext The currently logged user
	 * @param errors Set of errors that is filled with the result of validation
	 * @param propertyPath Path of the properties in the nested structure
	 * @param object Object to be validated
	 * @param validatedObjects the list of objects already validated
	 * @param groups The validation groups active
	 */
	private void validateJPAAnnotations(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, T object, List<Object> validatedObjects, String... groups) {
		if (object == null) {
			return;
		}
		
		// Checking fields' constraints
        Field[] declaredFields = ReflectionUtils.getFields(object.getClass());
        for (Field field : declaredFields) {
        	if (field.isAnnotationPresent(Column.class)) {
        		Column column = field.getAnnotation(Column.class);
        		// The length check applies only to String fields and is skipped for @Lob. With the
        		// JPA default length of 255, a 256-character value produces error.string.length
        		// with params ["0", "255"]. Null passes this check.
        		if (field.getType().equals(String.class)) {
        			// Check for string size
        			boolean lob = false;
        			if(field.isAnnotationPresent(Lob.class)) {
        				lob = true;
        			}
        			int maxLength = column.length();
        			String value = (String) ReflectionUtils.getPropertyValue(object, field.getName());
        			String[] params = new String[2];
        			params[0] = "0";
        			params[1] = Integer.toString(maxLength);
        			if (!lob && value != null && value.length() > maxLength) {
        				InvalidConstraintImpl<T> ic = new InvalidConstraintImpl<T>(object.getClass(), column, "error.string.length", propertyPath + field.getName(), object, params);
                        errors.add(ic);
        			}
        		}
        		
        		// Id and generated fields are exempt because their value may still be unset before
        		// persisting. The check uses the raw nullable flag, so @Column(nullable = false)
        		// fields are checked whatever their type.
        		if (!column.nullable() && !field.isAnnotationPresent(GeneratedValue.class) && !field.isAnnotationPresent(Id.class)) {
	        		// Considered null
	        		Object value = ReflectionUtils.getPropertyValue(object, field.getName());
		        	if (value == null) {
		                // Value is null
		        		InvalidConstraintImpl<T> ic = new InvalidConstraintImpl<T>(object.getClass(), column, "error.notNull", propertyPath + field.getName(), object, value);
		                errors.add(ic);
		            }
		            // An empty string counts as missing too. A null value cannot reach this
		            // branch, so each field yields at most one error.notNull here.
		            if (value instanceof String) {
		            	String val = (String) value;
		            	if (StringUtils.isEmpty(val)) {
		            		// String is empty
		            		InvalidConstraintImpl<T> ic = new InvalidConstraintImpl<T>(object.getClass(), column, "error.notNull", propertyPath + field.getName(), object, value);
			                errors.add(ic);
		            	}
		            }
        		}
	            
        		
	            // Runs only if the column declares a precision or scale. Only boxed Double and
	            // Float, BigDecimal and BigInteger fields are converted; other types leave bd null
	            // and are not checked. BigDecimal 123.45 has precision 5 and scale 2, so a column
	            // with precision 4 and scale 1 gets both error.precision and error.scale.
	            if (column.precision() > 0 || column.scale() > 0) {
	            	BigDecimal bd = null;
	            	if (field.getType().equals(Double.class)) {
	            		Double value = (Double) ReflectionUtils.getPropertyValue(object, field.getName());
	            		if (value != null) {
	            			bd = new BigDecimal(BigDecimal.valueOf(value).stripTrailingZeros().toPlainString());
	            		}
	            	}
	            	if (field.getType().equals(Float.class)) {
	            		Float value = (Float) ReflectionUtils.getPropertyValue(object, field.getName());
	            		if (value != null) {
	            			bd = new BigDecimal(new BigDecimal(value.toString()).stripTrailingZeros().toPlainString());
	            		}
	            	}
	            	if (field.getType().equals(BigDecimal.class)) {
	            		bd = (BigDecimal) ReflectionUtils.getPropertyValue(object, field.getName());
	            	}
	            	if (field.getType().equals(BigInteger.class)) {
	            		BigInteger value = (BigInteger) ReflectionUtils.getPropertyValue(object, field.getName());
	            		if (value != null) {
	            			bd = new BigDecimal(value);
	            		}
	            	}
	            	if (bd != null) {
	            		if (column.precision() > 0 && bd.precision() > column.precision()) {
	            			InvalidConstraintImpl<T> ic = new InvalidConstraintImpl<T>(object.getClass(), column, "error.precision", propertyPath + field.getName(), object, bd);
			                errors.add(ic);
	            		}
	            		if (bd.scale() > column.scale()) {
	            			InvalidConstraintImpl<T> ic = new InvalidConstraintImpl<T>(object.getClass(), column, "error.scale", propertyPath + field.getName(), object, bd);
			                errors.add(ic);
	            		}
	            	}
	            }
        	}
        	
        	// A non-optional relation must be set. A field with both relation annotations can get
        	// two errors.
        	if (field.isAnnotationPresent(OneToOne.class)) {
        		OneToOne oneToOne = field.getAnnotation(OneToOne.class);
        		if (!oneToOne.optional()) {
	        		// Considered null
	        		Object value = ReflectionUtils.getPropertyValue(object, field.getName());
		        	if (value == null) {
		                // Value is null
		        		InvalidConstraintImpl<T> ic = new InvalidConstraintImpl<T>(object.getClass(), oneToOne, "error.notNull", propertyPath + field.getName(), object, value);
		                errors.add(ic);
		            }
        		}
        	}
        	if (field.isAnnotationPresent(ManyToOne.class)) {
        		ManyToOne manyToOne = field.getAnnotation(ManyToOne.class);
        		if (!manyToOne.optional()) {
	        		// Considered null
	        		Object value = ReflectionUtils.getPropertyValue(object, field.getName());
		        	if (value == null) {
		                // Value is null
		        		InvalidConstraintImpl<T> ic = new InvalidConstraintImpl<T>(object.getClass(), manyToOne, "error.notNull", propertyPath + field.getName(), object, value);
		                errors.add(ic);
		            }
        		}
        	}
        	
        }
	}
	
	/**
	 * This method check if there are nested objects (that need to be validated) inside the current object
	 * @param userContext the logged user
	 * @param errors Set of errors that is filled with the result of validation
	 * @param propertyPath Path of the properties in the nested structure
	 * @param object Object to be validated
	 * @param validatedObjects the list of objects already validated
	 * @param groups The validation groups to validate
	 * @throws SystemException in case of error
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void checkNestedAnnotations(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, Object object, List<Object> validatedObjects, String... groups) throws SystemException {
		if (object == null) {
			return;
		}
		
		Field[] declaredFields = ReflectionUtils.getFields(object.getClass());
        for (Field field : declaredFields) {
        	// Only fields marked QvNestedValidation are descended into, and only when the
        	// annotation's groups match the requested ones.
        	if (field.isAnnotationPresent(QvNestedValidation.class)) {
        		QvNestedValidation nestedValidation = field.getAnnotation(QvNestedValidation.class);
        		if (constraintAnnotationInGroup(nestedValidation, groups)) {
        			// Nested object to be validated
            		Object nested = null;
            		
            		nested = ReflectionUtils.getPropertyValue(object, field.getName());
            		if (nested != null) {
            			if (nested instanceof Collection<?>) {
            				// Nested object is a Collection
                			Collection<?> collection = (Collection) nested;
                			
                			// The index counts every element, including ones already validated, so
                			// "[n]" matches the iteration position.
                			int collectionIndex = 0;
                			Iterator<?> iterator = collection.iterator();
                			while (iterator.hasNext()) {
                				Object nestedObject = iterator.next();
                				
                				boolean alreadyChecked = false;
                				// Uses identity, not equals. Distinct but equal objects are each
                				// validated, and only the same instance is skipped.
                				for (Object o : validatedObjects) {
                					if (o == nestedObject) {
                						alreadyChecked = true;
                						break;
                					}
                				}
                				if (!alreadyChecked) {
                					// The validator is chosen by the element's runtime class. No
                					// validator for it aborts with SystemException.
                					Validator nestedValidator = this.getValidatorFactory().getInstance(nestedObject.getClass());
                    				if (nestedValidator == null) {
                    					throw new SystemException("Cannot find validator for class " + nestedObject.getClass().getCanonicalName());
                    				} else {
                    					// Nested objects are always validated with annotations on,
                    					// whatever the caller asked for. Errors and the visited
                    					// list are shared with the parent.
                    					nestedValidator.validate(userContext, errors, propertyPath + field.getName() + "[" + collectionIndex + "]" + ".", nestedObject, true, validatedObjects, groups);
                    				}
                				}
                				
                				collectionIndex ++;
                			}
                		} else {
                			
                			boolean alreadyChecked = false;
            				for (Object o : validatedObjects) {
            					if (o == nested) {
            						alreadyChecked = true;
            						break;
            					}
            				}
            				if (!alreadyChecked) {
            					Validator nestedValidator = this.getValidatorFactory().getInstance(nested.getClass());
            					if (nestedValidator == null) {
            						throw new SystemException("Cannot find validator for class " + nested.getClass().getCanonicalName());
            					}
		            			// Path example: field "child" under "." gives ".child.".
		            			nestedValidator.validate(userContext, errors, propertyPath + field.getName() + ".", nested, true, validatedObjects, groups);
            				}
                			
                			
                		}
            		}
        		}
        		
        	}
        }
	}
	
	
	/**
	 * Check if a group is into a group array
	 * 
	 * @param groups the groups array
	 * @param group the group to be checked
	 * @return true if group is into groups
	 */
	public boolean groupsContainsString(String[] groups, String group) {
		// groups must not be null. An empty array returns false.
		for (String g : groups) {
			if (g.equals(group)) {
				return true;
			}
		}
		return false;
	}
	
	/**
     * Perform manual validation
     * Each component that extends AbstractValidator has to override this method
     * in order to perform custom validation
     * 
     * @param userContext a {@link UserContext} that contains logged user informations
     * @param errors a set of {@link InvalidConstraint} that contains validation errors
     * @param propertyPath of the current validation
     * @param object the object to be validated
     * @param groups groups under which make validation
     */
    protected abstract void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, T object, String... groups);
    
    /**
     * An annotation with no groups (null or empty) applies to every validation. One that lists
     * groups applies only when at least one requested group matches exactly. Annotation groups
     * {"insert"} with requested {"update", "insert"} gives true, and with no requested groups
     * gives false. An annotation without a groups() method makes this throw SystemException.
     */
    private boolean constraintAnnotationInGroup(Annotation annotation, String... groups) {
    	String[] annotationGroups = null;
        try {
            Method method = annotation.getClass().getMethod("groups");
            annotationGroups = (String[]) method.invoke(annotation);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new SystemException(e);
        }
        if (annotationGroups == null) {
        	// Annotation constraint valid for every validation
        	return true;
        }
        if (annotationGroups.length == 0) {
        	// Annotation constraint valid for every validation
        	return true;
        }
        if (groups == null) {
        	// Method called without groups but annotation constraint has group, nothing to validate
        	return false;
        }
        if (groups.length == 0) {
        	// Method called without groups but annotation constraint has group, nothing to validate
        	return false;
        }
        
        for (String group : groups) {
        	for (String annotationGroup : annotationGroups) {
        		if (group.equals(annotationGroup)) {
        			return true;
        		}
        	}
        }
        return false;
    }
    
    /**
     * Return the constraint factory to be used for this validator
     * 
     * @return the constraint factory
     */
    public abstract ConstraintFactory getConstraintFactory();
    
    /**
     * Return the validator factory to be used for this validator
     * 
     * @return the validator factory
     */
    public abstract ValidatorFactory getValidatorFactory();

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		// Kept only so init can look up the DAO factories.
		this.applicationContext = applicationContext;
	}

}
