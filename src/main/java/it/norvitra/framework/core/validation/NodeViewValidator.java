/*
 * Checks a NodeView for required and length-limited text fields. Each failure becomes an
 * InvalidConstraintImpl added to the caller's errors set, rather than an exception. Node name,
 * tomcat name and path must be non-empty, the joined node and tomcat names must fit in 200
 * characters, and the path must fit in 2000. Every check runs independently, so one object can
 * collect several constraints. The property names are bare field names and do not include
 * propertyPath.
 */
package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;
import it.norvitra.framework.core.view.NodeView;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NodeViewValidator extends AbstractValidator<NodeView>
{

	/**
	 * Static logger, used only for the debug trace at the start of customValidation.
	 */
	private static Log					log = LogFactory.getLog(NodeViewValidator.class);

	@Resource(name = "frmConstraintFactory")
	private ConstraintFactory	constraintFactory;

	@Resource(name = "validatorFactoryFramework")
	private ValidatorFactory	validatorFactory;

	public NodeViewValidator()
	{
		super();
	}

	/**
	 * nodeView must be non-null, because every check calls its getters directly. The errors set is
	 * changed in place and is the method's only output.
	 */
	@Override
	protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, NodeView nodeView, String... groups)
	{
		if (log.isDebugEnabled())
		{
			log.debug("Call customValidation method for class AttributeTypeValidator ");
		}
		
		// StringUtils.isEmpty is true for both null and the empty string, so either case produces
		// error.notNull for nodeName.
		if (StringUtils.isEmpty(nodeView.getNodeName()))
		{
			InvalidConstraint<NodeView> ic = new InvalidConstraintImpl<NodeView>(NodeView.class, "error.notNull", "nodeName",
					nodeView, nodeView.getNodeName());
			errors.add(ic);
		}
		
		// Same required-field rule for tomcatName, reported under the bare name tomcatName.
		if (StringUtils.isEmpty(nodeView.getTomcatName()))
		{
			InvalidConstraint<NodeView> ic = new InvalidConstraintImpl<NodeView>(NodeView.class, "error.notNull", "tomcatName",
					nodeView, nodeView.getTomcatName());
			errors.add(ic);
		}
		
		if (StringUtils.isEmpty(nodeView.getPath()))
		{
			InvalidConstraint<NodeView> ic = new InvalidConstraintImpl<NodeView>(NodeView.class, "error.notNull", "path",
					nodeView, nodeView.getPath());
			errors.add(ic);
		}
		//200 is the max length of the combination of nodeName field with tomcatName field.
		if ((nodeView.getNodeName() + "|" + nodeView.getTomcatName()).length() > 200)
		{
			InvalidConstraint<NodeView> ic = new InvalidConstraintImpl<NodeView>(NodeView.class, "error.length", "nodeName",
					nodeView, nodeView.getNodeName());
			InvalidConstraint<NodeView> ic2 = new InvalidConstraintImpl<NodeView>(NodeView.class, "error.length", "tomcatName",
					nodeView, nodeView.getTomcatName());
			errors.add(ic);
			errors.add(ic2);
		}
		
		// The null test is needed because length() is called directly. An empty path was already
		// reported above and passes here. A path of 2000 characters passes; 2001 fails.
		if (nodeView.getPath() != null && nodeView.getPath().length() > 2000)
		{
			InvalidConstraint<NodeView> ic = new InvalidConstraintImpl<NodeView>(NodeView.class, "error.length", "path",
					nodeView, nodeView.getPath());
			errors.add(ic);
		}

	}

	/**
	 * @return the constraintFactory
	 */
	public ConstraintFactory getConstraintFactory()
	{
		return this.constraintFactory;
	}

	/**
	 * @param constraintFactory
	 *            the constraintFactory to set
	 */
	public void setConstraintFactory(ConstraintFactory constraintFactory)
	{
		this.constraintFactory = constraintFactory;
	}

	/**
	 * @return the validatorFactory
	 */
	public ValidatorFactory getValidatorFactory()
	{
		return this.validatorFactory;
	}

	/**
	 * @param validatorFactory
	 *            the validatorFactory to set
	 */
	public void setValidatorFactory(ValidatorFactory validatorFactory)
	{
		this.validatorFactory = validatorFactory;
	}

}
