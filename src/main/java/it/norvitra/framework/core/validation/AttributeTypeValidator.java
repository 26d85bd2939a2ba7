/*
 * Checks an AttributeType against four independent rules. tipo may not be exactly "METADATA" and
 * may not contain '|'. tipo_descrizione must not be empty. linguaDefault is required when
 * multilingua is on. Each failure adds one InvalidConstraint to errors, with its own message key
 * and the path of the offending field. tipo must be non-null because equals and contains are
 * called on it directly.
 */
package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.AttributeType;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AttributeTypeValidator extends AbstractValidator<AttributeType> {

    /**
     * Static logger, used only for the entry debug line.
     */
    private static Log log = LogFactory.getLog(AttributeTypeValidator.class);


    /**
     * Injected from the bean frmConstraintFactory and exposed through getConstraintFactory.
     */
    @Resource(name = "frmConstraintFactory")
    private ConstraintFactory constraintFactory;
    /**
     * Injected from the bean validatorFactoryFramework and exposed through getValidatorFactory.
     */
    @Resource(name = "validatorFactoryFramework")
    private ValidatorFactory validatorFactory;

    /**
     * Example: tipo "A|B", an empty description and multilingua with no linguaDefault give three
     * entries. They are error.carattereRiservato on tipo, error.notNull on tipo_descrizione and
     * error.linguaDefaultIfMultilingua on linguaDefault.
     */
    @Override
    protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, AttributeType attributeType, String... groups) {
        if (log.isDebugEnabled()) {
            log.debug("Call customValidation method for class AttributeTypeValidator ");
        }
        
        // The comparison is exact and case-sensitive, so "metadata" passes this rule.
        if (attributeType.getTipo().equals("METADATA")) {
            InvalidConstraint<AttributeType> ic = new InvalidConstraintImpl<AttributeType>(AttributeType.class,
                    "error.impossCreareQuestoTipo",
                    propertyPath + "tipo",
                    attributeType,
                    attributeType.getTipo());
            errors.add(ic);
        }
        
        // A '|' anywhere in tipo fails the check. "METADATA" has none, so one tipo never triggers
        // both of these errors.
        if (attributeType.getTipo().contains("|")) {
            InvalidConstraint<AttributeType> ic = new InvalidConstraintImpl<AttributeType>(AttributeType.class,
                    "error.carattereRiservato",
                    propertyPath + "tipo",
                    attributeType,
                    attributeType.getTipo());
            errors.add(ic);
        }
        
        // Only null or "" fail; whitespace counts as a value.
        if (StringUtils.isEmpty(attributeType.getTipo_descrizione())) {
            InvalidConstraint<AttributeType> ic = new InvalidConstraintImpl<AttributeType>(AttributeType.class,
                    "error.notNull",
                    propertyPath + "tipo_descrizione",
                    attributeType,
                    attributeType.getTipo_descrizione());
            errors.add(ic);
        }
        
        /*se è stato settata la multilingua bisogna settare anche il campo lingua*/
        if (attributeType.isMultilinguaYN()) {
        	// When multilingua is off, linguaDefault is not checked.
        	if (StringUtils.isEmpty(attributeType.getLinguaDefault())) {
	            InvalidConstraint<AttributeType> ic = new InvalidConstraintImpl<AttributeType>(AttributeType.class,
	                    "error.linguaDefaultIfMultilingua",
	                    propertyPath + "linguaDefault",
	                    attributeType,
	                    attributeType.getLinguaDefault());
	            errors.add(ic);
        	}
        }
        


    }

	@Override
	public ConstraintFactory getConstraintFactory() {
		// Returns the injected factory, or null if none was supplied.
		return constraintFactory;
	}

	/**
	 * @param constraintFactory the constraintFactory to set
	 */
	public void setConstraintFactory(ConstraintFactory constraintFactory) {
		this.constraintFactory = constraintFactory;
	}

	@Override
	public ValidatorFactory getValidatorFactory() {
		// Returns the injected validator factory or the one passed to the setter.
		return validatorFactory;
	}

	/**
	 * @param validatorFactory the validatorFactory to set
	 */
	public void setValidatorFactory(ValidatorFactory validatorFactory) {
		this.validatorFactory = validatorFactory;
	}
}
