package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.AttributeTypeAttribute;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.model.enumeration.AttributeTypeEnumTipo;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AttributeTypeAttributeValidator extends AbstractValidator<AttributeTypeAttribute> {

    /**
     * Static logger shared by all instances. Its category is taken from
     * AttributeTypeValidator.class, so these debug lines appear under that validator's name.
     */
    private static Log log = LogFactory.getLog(AttributeTypeValidator.class);


    /**
     * Filled by the container from the bean named frmConstraintFactory. The getConstraintFactory
     * override returns it, and the setter below can replace it.
     */
    @Resource(name = "frmConstraintFactory")
    private ConstraintFactory constraintFactory;
    /**
     * Filled from the bean named validatorFactoryFramework and returned by the getValidatorFactory
     * override.
     */
    @Resource(name = "validatorFactoryFramework")
    private ValidatorFactory validatorFactory;

    /**
     * getCode() must be non-null because equals is called on it first. propertyPath is prepended
     * exactly as given, with no separator added. With an empty path, a failing type on code
     * "ATTR3" is reported as "attribute3_tipo". userContext and groups are not read here.
     */
    @Override
    protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, AttributeTypeAttribute attributeTypeAttribute, String... groups) {
        if (log.isDebugEnabled()) {
            log.debug("Call customValidation method for class AttributeTypeAttributeValidator ");
        }
        // Branch for every code except the two fixed ones. These property names carry the numeric
        // index of the attribute.
        if ((!attributeTypeAttribute.getCode().equals("AT_CODE")) &&
        		(!attributeTypeAttribute.getCode().equals("AT_DESCR"))) {
            // the attribute index is the last character of its code
            int codeLength = attributeTypeAttribute.getCode().length();
            // Example: code "ATTR3" has length 5, substring(4) is "3" and index is 3. Only one
            // trailing character is read. A non-digit there makes Integer.valueOf throw
            // NumberFormatException. The parse runs before the visibility test, so this happens
            // even for hidden attributes.
            int index = Integer.valueOf(attributeTypeAttribute.getCode().substring(codeLength - 1)).intValue();

            // A hidden attribute gets no checks at all and adds nothing to errors.
            if (attributeTypeAttribute.isVisibileYN()) {
                // StringUtils.isEmpty is true for null and "" only. A type of "  " counts as set
                // and goes on to the Altro_Attribute comparison.
                if (StringUtils.isEmpty(attributeTypeAttribute.getTipo())) {
                    InvalidConstraint<AttributeTypeAttribute> ic = new InvalidConstraintImpl<AttributeTypeAttribute>(AttributeTypeAttribute.class,
                            "error.notNull",
                            propertyPath + "attribute" + index + "_tipo",
                            attributeTypeAttribute,
                            attributeTypeAttribute.getTipo());
                    errors.add(ic);
                } else if (attributeTypeAttribute.getTipo().equals(AttributeTypeEnumTipo.Altro_Attribute.toString()) && StringUtils.isEmpty(attributeTypeAttribute.getTipoAttribute())) {
                    InvalidConstraint<AttributeTypeAttribute> ic = new InvalidConstraintImpl<AttributeTypeAttribute>(AttributeTypeAttribute.class,
                            "error.notNull",
                            propertyPath + "attribute" + index + "_tipoAttribute",
                            attributeTypeAttribute,
                            attributeTypeAttribute.getTipoAttribute());
                    errors.add(ic);
                }
                // Independent of the type checks. A visible attribute with no type and an autogen
                // flag but no bean name adds two entries.
                if (attributeTypeAttribute.isAutogeneratoYN() && StringUtils.isEmpty(attributeTypeAttribute.getAutogenBeanName())) {
                    InvalidConstraint<AttributeTypeAttribute> ic = new InvalidConstraintImpl<AttributeTypeAttribute>(AttributeTypeAttribute.class,
                            "error.notNull",
                            propertyPath + "attribute" + index + "_autogenBeanName",
                            attributeTypeAttribute,
                            attributeTypeAttribute.getAutogenBeanName());
                    errors.add(ic);
                }
            }
        } else { // attributi codice/descrizione
            if (attributeTypeAttribute.isVisibileYN()) {
                if (StringUtils.isEmpty(attributeTypeAttribute.getTipo())) {
	            	// Any code reaching the else branch below is AT_DESCR, given the outer
	            	// condition.
	            	if (attributeTypeAttribute.getCode().equals("AT_CODE")) {
	                    InvalidConstraint<AttributeTypeAttribute> ic = new InvalidConstraintImpl<AttributeTypeAttribute>(AttributeTypeAttribute.class,
	                            "error.notNull",
	                            propertyPath + "attributeTypeCode_tipo",
	                            attributeTypeAttribute,
	                            attributeTypeAttribute.getTipo());
	                    errors.add(ic);
	            	} else {
	                    InvalidConstraint<AttributeTypeAttribute> ic = new InvalidConstraintImpl<AttributeTypeAttribute>(AttributeTypeAttribute.class,
	                            "error.notNull",
	                            propertyPath + "attributeTypeDescr_tipo",
	                            attributeTypeAttribute,
	                            attributeTypeAttribute.getTipo());
	                    errors.add(ic);
	            	}
                } else {
                	if (attributeTypeAttribute.getCode().equals("AT_CODE")) {
                		// Example: AT_CODE with type Altro_Attribute and tipoAttribute null adds
                		// propertyPath + "attributeTypeCode_tipoAttribute".
                		if (attributeTypeAttribute.getTipo().equals(AttributeTypeEnumTipo.Altro_Attribute.toString()) && StringUtils.isEmpty(attributeTypeAttribute.getTipoAttribute())) {
                            InvalidConstraint<AttributeTypeAttribute> ic = new InvalidConstraintImpl<AttributeTypeAttribute>(AttributeTypeAttribute.class,
                                    "error.notNull",
                                    propertyPath + "attributeTypeCode_tipoAttribute",
                                    attributeTypeAttribute,
                                    attributeTypeAttribute.getTipoAttribute());
                            errors.add(ic);
                		}
                	} else {
                		// Same rule for AT_DESCR, reported under attributeTypeDescr_tipoAttribute.
                		if (attributeTypeAttribute.getTipo().equals(AttributeTypeEnumTipo.Altro_Attribute.toString()) && StringUtils.isEmpty(attributeTypeAttribute.getTipoAttribute())) {
                            InvalidConstraint<AttributeTypeAttribute> ic = new InvalidConstraintImpl<AttributeTypeAttribute>(AttributeTypeAttribute.class,
                                    "error.notNull",
                                    propertyPath + "attributeTypeDescr_tipoAttribute",
                                    attributeTypeAttribute,
                                    attributeTypeAttribute.getTipoAttribute());
                            errors.add(ic);
                		}
                		
                		
                	}
                }
                // Runs whether or not a type error was already added above.
                if (attributeTypeAttribute.isAutogeneratoYN() && StringUtils.isEmpty(attributeTypeAttribute.getAutogenBeanName())) {
                	if (attributeTypeAttribute.getCode().equals("AT_CODE")) {
	                    InvalidConstraint<AttributeTypeAttribute> ic = new InvalidConstraintImpl<AttributeTypeAttribute>(AttributeTypeAttribute.class,
	                            "error.notNull",
	                            propertyPath + "attributeTypeCode_autogenBeanName",
	                            attributeTypeAttribute,
	                            attributeTypeAttribute.getAutogenBeanName());
	                    errors.add(ic);
                	} else {
	                    InvalidConstraint<AttributeTypeAttribute> ic = new InvalidConstraintImpl<AttributeTypeAttribute>(AttributeTypeAttribute.class,
	                            "error.notNull",
	                            propertyPath + "attributeTypeDescr_autogenBeanName",
	                            attributeTypeAttribute,
	                            attributeTypeAttribute.getAutogenBeanName());
	                    errors.add(ic);
                	
                	}
                }
            }


        }

    }

	@Override
	public ConstraintFactory getConstraintFactory() {
		// Returns the injected factory, or null if neither injection nor the setter has supplied
		// one.
		return constraintFactory;
	}

	/**
	 * @param constraintFactory the constraintFactory to set
	 */
	public void setConstraintFactory(ConstraintFactory constraintFactory) {
		// Replaces the factory; later getConstraintFactory calls return this one.
		this.constraintFactory = constraintFactory;
	}

	@Override
	public ValidatorFactory getValidatorFactory() {
		// Returns the injected validator factory, or the one set through the setter.
		return validatorFactory;
	}

	/**
	 * @param validatorFactory the validatorFactory to set
	 */
	public void setValidatorFactory(ValidatorFactory validatorFactory) {
		this.validatorFactory = validatorFactory;
	}
}
