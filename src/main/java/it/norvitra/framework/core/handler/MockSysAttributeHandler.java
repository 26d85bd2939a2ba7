/*
 * Stands in for the attribute handler with no fields and no dependencies, so its methods give the
 * same result in any call order and from any thread. Lists, maps and arrays come back as null
 * rather than empty, so a caller that iterates them needs a null check first. None of the declared
 * exceptions is ever thrown.
 */
package it.norvitra.framework.core.handler;

import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.FrameworkRuntimeException;
import it.norvitra.framework.core.model.Attribute;
import it.norvitra.framework.core.model.AttributeType;
import it.norvitra.framework.core.model.AttributeTypeAttribute;
import it.norvitra.framework.core.model.AttributeView;
import it.norvitra.framework.core.model.Language;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.search.AttributeSearchView;
import it.norvitra.framework.core.validation.exception.ValidationException;

import java.util.List;
import java.util.Map;

/**
 * Attribute handler stub. Every lookup returns null, every count returns zero, and every save,
 * delete, cache or initialize call does nothing.
 */
public class MockSysAttributeHandler implements SysAttributeHandler
{
	@Override
	public AttributeType getAttributeType(String type)
	{
		return null;
	}

	@Override
	public AttributeView getAttribute(String type, Language language, Organization organization, String code, UserContext userContext) throws FrameworkRuntimeException, DAOFinderException
	{
		// Each of the four getAttribute overloads returns null whatever the type, language,
		// organization or code, and the arguments are never read, so a null argument is accepted
		// too.
		return null;
	}

	@Override
	public AttributeView getAttribute(String type, Language language, String code, UserContext userContext) throws FrameworkRuntimeException, DAOFinderException
	{
		return null;
	}

	@Override
	public AttributeView getAttribute(String type, Organization organization, String code, UserContext userContext) throws FrameworkRuntimeException, DAOFinderException
	{
		return null;
	}

	@Override
	public AttributeView getAttribute(String type, String code, UserContext userContext) throws FrameworkRuntimeException, DAOFinderException
	{
		return null;
	}

	@Override
	public List<AttributeView> getAttributeList(AttributeSearchView attributeSearchView, UserContext userContext) throws ValidationException, FrameworkRuntimeException
	{
		return null;
	}

	@Override
	public List<AttributeView> getAttributeList(String type, Organization organization, Language language, UserContext userContext) throws ValidationException
	{
		return null;
	}

	@Override
	public long countAttributeList(AttributeSearchView attributeSearchView, UserContext userContext) throws ValidationException, FrameworkRuntimeException
	{
		// Zero here goes with a null list from getAttributeList, so a caller cannot rely on the
		// count matching a list size.
		return 0;
	}

	@Override
	public List<AttributeView> getAttributeByExampleList(AttributeView attribute, UserContext userContext) throws ValidationException, FrameworkRuntimeException
	{
		return null;
	}

	@Override
	public long countAttributeByExampleList(AttributeView attribute, UserContext userContext) throws ValidationException, FrameworkRuntimeException
	{
		return 0;
	}

	/**
	 * Nothing is stored, so a getAttribute after a save still returns null.
	 */
	@Override
	public void saveAttribute(AttributeView attributeView, UserContext userContext) throws ValidationException, FrameworkRuntimeException
	{
	}

	/**
	 * Nothing is removed and, like restoreAttribute, nothing is thrown even though Exception is
	 * declared.
	 */
	@Override
	public void deleteAttribute(AttributeView attributeView, UserContext userContext) throws DAOFinderException, Exception
	{
	}

	@Override
	public void restoreAttribute(AttributeView attributeView, UserContext userContext) throws DAOFinderException, Exception
	{
	}

	@Override
	public void copyWrkActiveFlagToActiveFlag(String type) throws FrameworkRuntimeException
	{
	}

	@Override
	public void setAllWrkActiveFlag(String type, boolean value) throws FrameworkRuntimeException
	{
	}

	/**
	 * Like the other two initialize overloads, this sets up no state, so calling it repeatedly or
	 * never changes no later result.
	 */
	@Override
	@Deprecated
	public void initialize(UserContext userContext) throws FrameworkRuntimeException
	{
	}

	@Override
	public void initialize() throws FrameworkRuntimeException
	{
	}

	@Override
	public List<AttributeView> getAttributeOnlyActiveList(String type, Organization organization, Language language, UserContext userContext) throws ValidationException
	{
		return null;
	}

	/**
	 * Both resetCache overloads do nothing, since no cache is held.
	 */
	@Override
	public void resetCache() throws FrameworkRuntimeException
	{
	}

	@Override
	public void resetCache(String type) throws FrameworkRuntimeException
	{
	}

	@Override
	public void getCacheDetails() throws FrameworkRuntimeException
	{
	}

	/**
	 * Both getAutogenClassResult overloads return null, and the model argument of the second is
	 * ignored.
	 */
	@Override
	public Object getAutogenClassResult(String beanName)
	{
		return null;
	}

	/**
	 * The passed attribute is neither filled in nor handed back, so callers get null in place of
	 * it.
	 */
	@Override
	public Attribute populateAutogenAttributeCodeDescrAtt1to10(AttributeTypeAttribute attributeTypeCode, AttributeTypeAttribute attributeTypeDescr, List<AttributeTypeAttribute> attributeTypeAttributes, Attribute attribute)
	{
		return null;
	}

	@Override
	public Object getAutogenClassResult(String beanName, Object model)
	{
		return null;
	}

	@Override
	public List<Attribute> getAttributeListByCode(String code)
	{
		return null;
	}

	@Override
	public void saveAttributeType(AttributeType attributeType, UserContext userContext)
	{
	}

	@Override
	public void initialize(String context)
	{
	}

	/**
	 * Returns null rather than a map, so reading entries from the result needs a null check.
	 */
	@Override
	public Map<String, Object> consume(String command, Map<String, Object> extraData) throws Exception
	{
		return null;
	}

	@Override
	public String getTemplate(String command, Map<String, Object> extraData)
	{
		return null;
	}

	@Override
	public String getName()
	{
		// Returns null, unlike MockLabelHandler, which returns its class name.
		return null;
	}

	/**
	 * A for-each over this null array throws a NullPointerException, so callers must check it
	 * first.
	 */
	@Override
	public String[] getCommandList()
	{
		return null;
	}

}
