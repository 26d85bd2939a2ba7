/*
 * Declares the service for typed attributes. It saves, deletes and restores attributes and reads
 * one by type and code, optionally narrowed by language and organization. It lists and counts
 * attributes by a search view or by an example attribute, and keeps per-type caches. It also
 * copies or sets working active flags per attribute type and resolves autogen classes. Most
 * operations take a UserContext, while the flag, cache and autogen methods take none.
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

public interface SysAttributeHandler extends FrameworkEventListener {

	public void saveAttribute(AttributeView attributeView, UserContext userContext) throws ValidationException, FrameworkRuntimeException;

	public AttributeType getAttributeType(String attributeTypeCode) throws DAOFinderException;

	/**
	 * The four getAttribute overloads differ only in whether a Language and an Organization are
	 * passed. Every overload needs the type, the code and a UserContext.
	 */
	public AttributeView getAttribute(String type, Language language, Organization organization, String code, UserContext userContext) throws FrameworkRuntimeException, DAOFinderException;

	public AttributeView getAttribute(String type, Language language, String code, UserContext userContext) throws FrameworkRuntimeException, DAOFinderException;

	public AttributeView getAttribute(String type, Organization organization, String code, UserContext userContext) throws FrameworkRuntimeException, DAOFinderException;

	public AttributeView getAttribute(String type, String code, UserContext userContext) throws FrameworkRuntimeException, DAOFinderException;

	/**
	 * The by-example variant below takes a sample AttributeView instead of a search view. Each
	 * variant has a count method taking the same argument.
	 */
	public List<AttributeView> getAttributeList(AttributeSearchView searchView, UserContext userContext) throws ValidationException, FrameworkRuntimeException;

	public List<AttributeView> getAttributeByExampleList(AttributeView attributeView, UserContext userContext) throws ValidationException, FrameworkRuntimeException;

	public long countAttributeList(AttributeSearchView searchView, UserContext userContext) throws ValidationException, FrameworkRuntimeException;

	public long countAttributeByExampleList(AttributeView attributeView, UserContext userContext) throws ValidationException, FrameworkRuntimeException;

	/**
	 * Delete and restore both take the full AttributeView. Both declare plain Exception besides
	 * DAOFinderException, so callers must handle Exception.
	 */
	public void deleteAttribute(AttributeView attributeView, UserContext userContext) throws DAOFinderException, Exception;

	public void restoreAttribute(AttributeView attributeView, UserContext userContext) throws DAOFinderException, Exception;

	/**
	 * Takes an attribute type code. Its working active flags are copied into the active flags.
	 */
	public void copyWrkActiveFlagToActiveFlag(String type) throws FrameworkRuntimeException;

	/**
	 * Sets every working active flag of the given attribute type to the given value.
	 */
	public void setAllWrkActiveFlag(String type, boolean value) throws FrameworkRuntimeException, DAOFinderException;

	/**
	 * @deprecated
	 */
	@Deprecated
	public void initialize(UserContext userContext) throws FrameworkRuntimeException;

	/**
	 * Initialize this manager with cached values on memory.
	 *
	 * @throws FrameworkRuntimeException
	 */
	public void initialize() throws FrameworkRuntimeException;

	/**
	 *
	 * @param attributeTypeCode
	 * @param currentOrganization
	 * @param currentLanguage
	 * @param userContext
	 * @return
	 * @throws ValidationException
	 */
	public List<AttributeView> getAttributeList(String attributeTypeCode, Organization currentOrganization, Language currentLanguage, UserContext userContext) throws ValidationException;

	/**
	 *
	 * @param attributeTypeCode
	 * @param currentOrganization
	 * @param currentLanguage
	 * @param userContext
	 * @return
	 * @throws ValidationException
	 */
	public List<AttributeView> getAttributeOnlyActiveList(String attributeTypeCode, Organization currentOrganization, Language currentLanguage, UserContext userContext) throws ValidationException;

	/**
	 * Overloaded below with a variant that takes an attribute type code. Both overloads declare
	 * FrameworkRuntimeException.
	 */
	public void resetCache() throws FrameworkRuntimeException;

	public void resetCache(String attributeTypeCode) throws FrameworkRuntimeException;

	/**
	 * Returns nothing, so whatever details it gathers cannot reach the caller through the return
	 * value.
	 */
	public void getCacheDetails() throws FrameworkRuntimeException;


	/**
	 * Two overloads: by bean name alone, or by an explicit autogen class name with an
	 * attribute object.
	 */
	public Object getAutogenClassResult(String beanName);


	/**
	 * Takes the attribute type attribute being handled, a reference one, the reference main list
	 * and the attribute, and returns an Attribute. It declares no checked exception and takes no
	 * UserContext.
	 */
	public Attribute populateAutogenAttributeCodeDescrAtt1to10(AttributeTypeAttribute attributeTypeAttribute,
	                                                           AttributeTypeAttribute refAttributeTypeAttribute, List<AttributeTypeAttribute> refAttributeTypeAttributeMainList, Attribute attribute);


	/**
	 * Returns Object, so callers cast the result to the type they expect.
	 */
	public Object getAutogenClassResult(String autogenClass, Object attribute);

	/**
	 * Returns model Attribute objects rather than AttributeView and declares no checked exception.
	 * The final on the parameter does not bind implementations.
	 */
	public List<Attribute> getAttributeListByCode(final String attributeCode);

	/**
	 * Saves an AttributeType model object directly. Unlike saveAttribute, it declares no
	 * ValidationException.
	 */
	public void saveAttributeType(final AttributeType data, UserContext userContext);
}
