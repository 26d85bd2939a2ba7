package it.norvitra.framework.core.handler;

import it.norvitra.framework.core.autogen.AutogenAbstractClass;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.FrameworkRuntimeException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Attribute;
import it.norvitra.framework.core.model.AttributeType;
import it.norvitra.framework.core.model.AttributeTypeAttribute;
import it.norvitra.framework.core.model.AttributeView;
import it.norvitra.framework.core.model.Language;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.model.enumeration.AttributeTypeCategoriaEnum;
import it.norvitra.framework.core.model.enumeration.AttributeTypeEnumTipo;
import it.norvitra.framework.core.model.enumeration.AttributeTypeSiNoEnum;
import it.norvitra.framework.core.search.AttributeSearch;
import it.norvitra.framework.core.search.AttributeSearchView;
import it.norvitra.framework.core.utils.SysAttributeUtils;
import it.norvitra.framework.core.validation.InvalidConstraintImpl;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.exception.ValidationException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.lib.bigdecimal.text.BigDecimalFormat;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SysAttributeHandlerImpl implements SysAttributeHandler, ApplicationContextAware {

	/**
	 * One logger is shared by all instances. It records debug traces for failed number
	 * conversions, warnings for ids that fail to load, and errors from autogeneration.
	 */
	private static Log log = LogFactory.getLog(SysAttributeHandlerImpl.class);

	/**
	 * Saves, validation, ordered searches, flag updates and loading an attribute by id all go
	 * through this manager rather than the cache.
	 */
	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	/**
	 * Serves attribute types, single attributes, lists and counts, and owns cache invalidation.
	 * Methods here that change data through FrameworkCoreManager follow up with one of its reset
	 * methods, or with addAttributeTypeInCache after a type save.
	 */
	@Resource(name = "sysAttributeCacheHandler")
	private SysAttributeCacheHandler sysAttributeCacheHandler;

	/**
	 * Type codes of the framework's own attribute types. initialize() builds one AttributeType per
	 * constant, using the constant as both code and description, and looks up the stored copy by
	 * that code. These label, helper and metadata codes are registered in the Hidden category.
	 */
	public static final String SYSTEM_ATTRIBUTE_METADATA = "METADATA";
	public static final String SYSTEM_ATTRIBUTE_CODE_LABEL = "CODE_LABEL";
	public static final String SYSTEM_ATTRIBUTE_DESCR_HELPER = "DESCR_HELPER";
	public static final String SYSTEM_ATTRIBUTE_DESCR_LABEL = "DESCR_LABEL";
	public static final String SYSTEM_ATTRIBUTE_CODE_HELPER = "CODE_HELPER";
	public static final String SYSTEM_ATTRIBUTE_ATT1_LABEL = "ATT1_LABEL";
	public static final String SYSTEM_ATTRIBUTE_ATT1_HELPER = "ATT1_HELPER";
	public static final String SYSTEM_ATTRIBUTE_ATT2_LABEL = "ATT2_LABEL";
	public static final String SYSTEM_ATTRIBUTE_ATT2_HELPER = "ATT2_HELPER";
	public static final String SYSTEM_ATTRIBUTE_ATT3_LABEL = "ATT3_LABEL";
	public static final String SYSTEM_ATTRIBUTE_ATT3_HELPER = "ATT3_HELPER";
	public static final String SYSTEM_ATTRIBUTE_ATT4_LABEL = "ATT4_LABEL";
	public static final String SYSTEM_ATTRIBUTE_ATT4_HELPER = "ATT4_HELPER";
	public static final String SYSTEM_ATTRIBUTE_ATT5_LABEL = "ATT5_LABEL";
	public static final String SYSTEM_ATTRIBUTE_ATT5_HELPER = "ATT5_HELPER";
	public static final String SYSTEM_ATTRIBUTE_ATT6_LABEL = "ATT6_LABEL";
	public static final String SYSTEM_ATTRIBUTE_ATT6_HELPER = "ATT6_HELPER";
	public static final String SYSTEM_ATTRIBUTE_ATT7_LABEL = "ATT7_LABEL";
	public static final String SYSTEM_ATTRIBUTE_ATT7_HELPER = "ATT7_HELPER";
	public static final String SYSTEM_ATTRIBUTE_ATT8_LABEL = "ATT8_LABEL";
	public static final String SYSTEM_ATTRIBUTE_ATT8_HELPER = "ATT8_HELPER";
	public static final String SYSTEM_ATTRIBUTE_ATT9_LABEL = "ATT9_LABEL";
	public static final String SYSTEM_ATTRIBUTE_ATT9_HELPER = "ATT9_HELPER";
	public static final String SYSTEM_ATTRIBUTE_ATT10_LABEL = "ATT10_LABEL";
	public static final String SYSTEM_ATTRIBUTE_ATT10_HELPER = "ATT10_HELPER";

	// ATTRIBUTE TYPE ATTRIBUTE FIELD
	public static final String SYSTEM_ATTRIBUTE_AT_CODE = "AT_CODE";
	/**
	 * Registered by initialize() in the Hidden category, alongside AT_CODE.
	 */
	public static final String SYSTEM_ATTRIBUTE_AT_DESCR = "AT_DESCR";
	public static final String SYSTEM_ATTRIBUTE_AT_ATT1 = "AT_ATT_1";
	public static final String SYSTEM_ATTRIBUTE_AT_ATT2 = "AT_ATT_2";
	public static final String SYSTEM_ATTRIBUTE_AT_ATT3 = "AT_ATT_3";
	public static final String SYSTEM_ATTRIBUTE_AT_ATT4 = "AT_ATT_4";
	public static final String SYSTEM_ATTRIBUTE_AT_ATT5 = "AT_ATT_5";
	public static final String SYSTEM_ATTRIBUTE_AT_ATT6 = "AT_ATT_6";
	public static final String SYSTEM_ATTRIBUTE_AT_ATT7 = "AT_ATT_7";
	public static final String SYSTEM_ATTRIBUTE_AT_ATT8 = "AT_ATT_8";
	public static final String SYSTEM_ATTRIBUTE_AT_ATT9 = "AT_ATT_9";
	public static final String SYSTEM_ATTRIBUTE_AT_ATT10 = "AT_ATT_10";

	/**
	 * These six data-type codes are spelled exactly like the AttributeTypeEnumTipo constants that
	 * encodeString and decodeString test for. initialize() registers them in the System category
	 * rather than Hidden.
	 */
	public static final String SYSTEM_ATTRIBUTE_TEXT = "Testo";
	public static final String SYSTEM_ATTRIBUTE_INTEGER = "Intero";
	public static final String SYSTEM_ATTRIBUTE_DECIMAL = "Decimale";
	public static final String SYSTEM_ATTRIBUTE_BOOLEAN = "Vero_Falso";
	public static final String SYSTEM_ATTRIBUTE_DATA = "Data";
	public static final String SYSTEM_ATTRIBUTE_OTHERATTRIBUTE = "Altro_Attribute";

	/**
	 * Also registered in the System category, but neither encodeString nor decodeString tests for
	 * these two names.
	 */
	public static final String SYSTEM_ATTRIBUTE_MULTILANGUAGE_TEXT = "Testo_Multilingua";
	public static final String SYSTEM_ATTRIBUTE_COLOR_PICKER = "Color_Picker";

	/**
	 * Set once by Spring through setApplicationContext. getAutogenClassResult reads it, so
	 * autogeneration works only after the context has been injected.
	 */
	private ApplicationContext applicationContext;

	/**
	 * Runs the manager's copy of the working active flag for the given type, then resets that
	 * type's cache entries so later reads see the result. A failure in either step, the cache
	 * reset included, is wrapped in FrameworkRuntimeException.
	 */
	@Override
	public void copyWrkActiveFlagToActiveFlag(String type) throws FrameworkRuntimeException {
		try {
			this.frameworkCoreManager.attributeCopyWrkActiveFlag(type);
			sysAttributeCacheHandler.reset(type);
		} catch (Exception e) {
			throw new FrameworkRuntimeException("Error on copyWrkActiveFlag method.", e);
		}
	}

	// TODO METODO DA IMPLEMENTARE
	@Override
	public long countAttributeByExampleList(AttributeView attribute, UserContext userContext) throws ValidationException, FrameworkRuntimeException {
		return 0;
	}

	/**
	 * Counts matching attributes after the same preparation as the list search: the type is
	 * resolved, the search view is encoded field by field, and the manager's validation runs on
	 * the result. An unknown type is reported as a notNull constraint on .type rather than as a
	 * lookup error, so callers handle it like any other input error.
	 */
	@Override
	public long countAttributeList(AttributeSearchView attributeSearchView, UserContext userContext) throws ValidationException, FrameworkRuntimeException {
		AttributeType attributeType = null;

		// Any failure while resolving the type, not only a missing one, ends here as a
		// ValidationException holding a single constraint. The search view is attached as the
		// invalid bean and the type text as the invalid value.
		try {
			attributeType = getAttributeType(attributeSearchView.getType());
		} catch (Exception e) {
			InvalidConstraint<?> ic = new InvalidConstraintImpl<AttributeSearchView>(AttributeSearchView.class, "error.notNull", ".type", attributeSearchView,
					attributeSearchView.getType());
			Set<InvalidConstraint<?>> ics = new HashSet<InvalidConstraint<?>>();
			ics.add(ic);
			throw new ValidationException(ics);
		}

		// This set collects the encoding errors from getAttributeSearch and the manager's
		// validation errors. The caller then receives every problem in one exception instead of
		// only the first.
		Set<InvalidConstraint<?>> errors = new HashSet<InvalidConstraint<?>>();

		AttributeSearch attributeSearch = getAttributeSearch(attributeSearchView, userContext, attributeType, errors);

		// Validation runs even when encoding has already failed, so both kinds of error reach the
		// caller together.
		try {
			frameworkCoreManager.attributeValidateSearch(userContext, attributeSearch);
		} catch (ValidationException e) {
			Set<InvalidConstraint<?>> invalidConstraints = e.getInvalidConstraints();
			errors.addAll(invalidConstraints);
		}

		// Thrown before the cache handler is asked anything, so an invalid search never reaches
		// it.
		if (!errors.isEmpty()) {
			throw new ValidationException(errors);
		}

		// Counts always come from the cache handler, whereas getAttributeList goes to the database
		// when an order is given.
		long countAttributeList = sysAttributeCacheHandler.getCountAttributeList(attributeSearch, attributeType, userContext);

		// A negative count from the cache handler is turned into 0; a positive count is returned
		// unchanged.
		if (countAttributeList > 0) {
			return countAttributeList;
		}

		return 0;
	}

	/**
	 * Copies a search view into an AttributeSearch. Each attribute filter, and its From and To
	 * bounds, goes through encodeString with the field's position, so bounds on number fields get
	 * the same fixed-width form as stored values. Encoding problems are added to errors instead of
	 * being thrown, and the caller decides whether to stop. The type must define an entry for
	 * every position whose filter is non-empty; otherwise the list access inside encodeString
	 * throws out of this method.
	 */
	private AttributeSearch getAttributeSearch(AttributeSearchView attributeSearchView, UserContext userContext, AttributeType attributeType, Set<InvalidConstraint<?>> errors) {
		// TODO Fare un dozer dalla View
		AttributeSearch attributeSearch = new AttributeSearch();
		// Field number n selects the n-th entry of the type's attribute list. An empty value
		// becomes null without touching that list, so empty filters never fail, even for a type
		// with fewer than ten entries.
		attributeSearch.setAttribute1(encodeString(attributeSearchView.getAttribute1(), attributeType, userContext, 1, "attribute1", errors)); // TODO
																																				// GESTIRE
																																				// CONVERT
																																				// STRING
		attributeSearch.setAttribute1From(encodeString(attributeSearchView.getAttribute1From(), attributeType, userContext, 1, "attribute1From", errors)); // TODO
																																							// GESTIRE
																																							// CONVERT
																																							// STRING
		attributeSearch.setAttribute1To(encodeString(attributeSearchView.getAttribute1To(), attributeType, userContext, 1, "attribute1To", errors)); // TODO
																																					// GESTIRE
																																					// CONVERT
																																					// STRING
		attributeSearch.setAttribute2(encodeString(attributeSearchView.getAttribute2(), attributeType, userContext, 2, "attribute2", errors)); // TODO
																																				// GESTIRE
																																				// CONVERT
																																				// STRING
		attributeSearch.setAttribute2From(encodeString(attributeSearchView.getAttribute2From(), attributeType, userContext, 2, "attribute2From", errors)); // TODO
																																							// GESTIRE
																																							// CONVERT
																																							// STRING
		attributeSearch.setAttribute2To(encodeString(attributeSearchView.getAttribute2To(), attributeType, userContext, 2, "attribute2To", errors)); // TODO
																																					// GESTIRE
																																					// CONVERT
																																					// STRING
		attributeSearch.setAttribute3(encodeString(attributeSearchView.getAttribute3(), attributeType, userContext, 3, "attribute3", errors)); // TODO
																																				// GESTIRE
																																				// CONVERT
																																				// STRING
		attributeSearch.setAttribute3From(encodeString(attributeSearchView.getAttribute3From(), attributeType, userContext, 3, "attribute3From", errors)); // TODO
																																							// GESTIRE
																																							// CONVERT
																																							// STRING
		attributeSearch.setAttribute3To(encodeString(attributeSearchView.getAttribute3To(), attributeType, userContext, 3, "attribute3To", errors)); // TODO
																																					// GESTIRE
																																					// CONVERT
																																					// STRING
		attributeSearch.setAttribute4(encodeString(attributeSearchView.getAttribute4(), attributeType, userContext, 4, "attribute4", errors)); // TODO
																																				// GESTIRE
																																				// CONVERT
																																				// STRING
		attributeSearch.setAttribute4From(encodeString(attributeSearchView.getAttribute4From(), attributeType, userContext, 4, "attribute4From", errors)); // TODO
																																							// GESTIRE
																																							// CONVERT
																																							// STRING
		attributeSearch.setAttribute4To(encodeString(attributeSearchView.getAttribute4To(), attributeType, userContext, 4, "attribute4To", errors)); // TODO
																																					// GESTIRE
																																					// CONVERT
																																					// STRING
		attributeSearch.setAttribute5(encodeString(attributeSearchView.getAttribute5(), attributeType, userContext, 5, "attribute5", errors)); // TODO
																																				// GESTIRE
																																				// CONVERT
																																				// STRING
		attributeSearch.setAttribute5From(encodeString(attributeSearchView.getAttribute5From(), attributeType, userContext, 5, "attribute5From", errors)); // TODO
																																							// GESTIRE
																																							// CONVERT
																																							// STRING
		attributeSearch.setAttribute5To(encodeString(attributeSearchView.getAttribute5To(), attributeType, userContext, 5, "attribute5To", errors)); // TODO
																																					// GESTIRE
																																					// CONVERT
																																					// STRING
		attributeSearch.setAttribute6(encodeString(attributeSearchView.getAttribute6(), attributeType, userContext, 6, "attribute6", errors)); // TODO
																																				// GESTIRE
																																				// CONVERT
																																				// STRING
		attributeSearch.setAttribute6From(encodeString(attributeSearchView.getAttribute6From(), attributeType, userContext, 6, "attribute6From", errors)); // TODO
																																							// GESTIRE
																																							// CONVERT
																																							// STRING
		attributeSearch.setAttribute6To(encodeString(attributeSearchView.getAttribute6To(), attributeType, userContext, 6, "attribute6To", errors)); // TODO
																																					// GESTIRE
																																					// CONVERT
																																					// STRING
		attributeSearch.setAttribute7(encodeString(attributeSearchView.getAttribute7(), attributeType, userContext, 7, "attribute7", errors)); // TODO
																																				// GESTIRE
																																				// CONVERT
																																				// STRING
		attributeSearch.setAttribute7From(encodeString(attributeSearchView.getAttribute7From(), attributeType, userContext, 7, "attribute7From", errors)); // TODO
																																							// GESTIRE
																																							// CONVERT
																																							// STRING
		attributeSearch.setAttribute7To(encodeString(attributeSearchView.getAttribute7To(), attributeType, userContext, 7, "attribute7To", errors)); // TODO
																																					// GESTIRE
																																					// CONVERT
																																					// STRING
		attributeSearch.setAttribute8(encodeString(attributeSearchView.getAttribute8(), attributeType, userContext, 8, "attribute8", errors)); // TODO
																																				// GESTIRE
																																				// CONVERT
																																				// STRING
		attributeSearch.setAttribute8From(encodeString(attributeSearchView.getAttribute8From(), attributeType, userContext, 8, "attribute8From", errors)); // TODO
																																							// GESTIRE
																																							// CONVERT
																																							// STRING
		attributeSearch.setAttribute8To(encodeString(attributeSearchView.getAttribute8To(), attributeType, userContext, 8, "attribute8To", errors)); // TODO
																																					// GESTIRE
																																					// CONVERT
																																					// STRING
		attributeSearch.setAttribute9(encodeString(attributeSearchView.getAttribute9(), attributeType, userContext, 9, "attribute9", errors)); // TODO
																																				// GESTIRE
																																				// CONVERT
																																				// STRING
		attributeSearch.setAttribute9From(encodeString(attributeSearchView.getAttribute9From(), attributeType, userContext, 9, "attribute9From", errors)); // TODO
																																							// GESTIRE
																																							// CONVERT
																																							// STRING
		attributeSearch.setAttribute9To(encodeString(attributeSearchView.getAttribute9To(), attributeType, userContext, 9, "attribute9To", errors)); // TODO
																																					// GESTIRE
																																					// CONVERT
																																					// STRING
		attributeSearch.setAttribute10(encodeString(attributeSearchView.getAttribute10(), attributeType, userContext, 10, "attribute10", errors)); // TODO
																																					// GESTIRE
																																					// CONVERT
																																					// STRING

		attributeSearch
				.setAttribute10From(encodeString(attributeSearchView.getAttribute10From(), attributeType, userContext, 10, "attribute10From", errors)); // TODO
																																						// GESTIRE
																																						// CONVERT
																																						// STRING
		attributeSearch.setAttribute10To(encodeString(attributeSearchView.getAttribute10To(), attributeType, userContext, 10, "attribute10To", errors)); // TODO
																																						// GESTIRE
																																						// CONVERT
																																						// STRING

		attributeSearch.setCode(attributeSearchView.getCode());
		// From here on the fields are copied unchanged; none of them depends on the attribute
		// type.
		attributeSearch.setDeleteDateFrom(attributeSearchView.getDeleteDateFrom());
		attributeSearch.setDeleteDateTo(attributeSearchView.getDeleteDateTo());
		attributeSearch.setDeleteUser(attributeSearchView.getDeleteUser());
		attributeSearch.setDescription(attributeSearchView.getDescription());
		attributeSearch.setLanguage(attributeSearchView.getLanguage());
		attributeSearch.setOrganization(attributeSearchView.getOrganization());
		attributeSearch.setPage(attributeSearchView.getPage());
		attributeSearch.setReset(attributeSearchView.isReset());
		attributeSearch.setRowPerPage(attributeSearchView.getRowPerPage());
		attributeSearch.setSearch(attributeSearchView.isSearch());
		attributeSearch.setSearchEnabled(attributeSearchView.getSearchEnabled());
		attributeSearch.setTotal(attributeSearchView.getTotal());
		attributeSearch.setOrder(attributeSearchView.getOrder());
		attributeSearch.setOrderBy(attributeSearchView.getOrderBy());
		attributeSearch.setType(attributeSearchView.getType());
		attributeSearch.setActiveFlag(attributeSearchView.getActiveFlag());
		attributeSearch.setUpdateDateFrom(attributeSearchView.getUpdateDateFrom());
		attributeSearch.setUpdateDateTo(attributeSearchView.getUpdateDateTo());

		return attributeSearch;
	}

	/**
	 * Deletion and restore are left entirely to the cache handler, which receives the view
	 * unconverted. No encoding or validation happens in this class for either operation.
	 */
	@Override
	public void deleteAttribute(AttributeView attributeView, UserContext userContext) throws DAOFinderException, Exception {
		sysAttributeCacheHandler.deleteAttribute(attributeView, userContext);
	}

	@Override
	public void restoreAttribute(AttributeView attributeView, UserContext userContext) throws DAOFinderException, Exception {
		sysAttributeCacheHandler.restoreAttribute(attributeView, userContext);
	}

	/**
	 * This method retrieves the attribute specified by the type, language,
	 * organization and code parameters. If it is not found, the default
	 * language of the attribute type is tried.
	 * 
	 * @param type Attribute type
	 * @param language Attribute language
	 * @param organization Attribute organization
	 * @param code Attribute code
	 * @param userContext UserContext object to track the logged in user
	 * @return
	 * @throws FrameworkRuntimeException
	 * @throws DAOFinderException
	 */
	@Override
	public AttributeView getAttribute(String type, Language language, Organization organization, String code, UserContext userContext) throws FrameworkRuntimeException, DAOFinderException {
		// The type is resolved before the lookup because both the default-language retry and the
		// conversion back to a view need its settings. A missing type surfaces as
		// DAOFinderException from getAttributeType.
		AttributeType attributeType = getAttributeType(type);
		return getAttribute(type, language, organization, code, userContext, attributeType);
	}

	/**
	 * Looks the attribute up with the requested language and, only when the cache handler reports
	 * it as not found, once more with the type's default language. Any other failure of the first
	 * lookup is wrapped in FrameworkRuntimeException at once, without a retry.
	 */
	private AttributeView getAttribute(String type, Language language, Organization organization, String code, UserContext userContext, AttributeType attributeType)
			throws DAOFinderException {
		Attribute attribute;

		try {
			attribute = sysAttributeCacheHandler.getAttribute(type, language, organization, code, userContext, attributeType);
		} catch (DAOFinderException e) {
			// get di default
			String linguaDefault = attributeType.getLinguaDefault();
			// The parameter is reassigned so that the not-found message below names the default
			// language that was tried last, not the one the caller asked for.
			language = new Language(linguaDefault);
			try {
				attribute = sysAttributeCacheHandler.getAttribute(type, language, organization, code, userContext, attributeType);
			} catch (DAOFinderException ex) {
				// This exception is thrown from inside a catch block, so the catch (Exception)
				// clause below does not catch it. It reaches the caller as DAOFinderException,
				// with the second not-found as its cause.
				throw new DAOFinderException("Error getting an attribute with type: " + type + " language: " + language + " organization: " + organization + " and code: " + code, ex);
			}
		} catch (Exception e) {
			throw new FrameworkRuntimeException("Error on find attribute", e);
		}

		// Reached only when one of the two lookups succeeded.
		return createAttributeView(userContext, attributeType, attribute);
	}

	/**
	 * This method allows conversion from attribute to attributeview. Before an
	 * attribute is inserted inside an attribute view, it is converted according
	 * to the data type attribute.
	 * 
	 * @param userContext UserContext object to track the logged in user
	 * @param attributeType Attribute Type object
	 * @param attribute Attribute object to convert
	 * @return
	 */
	private AttributeView createAttributeView(UserContext userContext, AttributeType attributeType, Attribute attribute) {
		// TODO Fare un dozer dalla Entity
		AttributeView view = new AttributeView();
		// Each numbered field is decoded with its own position so integer and decimal fields
		// return to display form. The order of these calls does not matter, because decodeString
		// only reads its inputs and logs.
		view.setAttribute1(decodeString(attribute.getAttribute1(), attributeType, userContext, 1));
		view.setAttribute10(decodeString(attribute.getAttribute10(), attributeType, userContext, 10));
		view.setAttribute2(decodeString(attribute.getAttribute2(), attributeType, userContext, 2));
		view.setAttribute3(decodeString(attribute.getAttribute3(), attributeType, userContext, 3));
		view.setAttribute4(decodeString(attribute.getAttribute4(), attributeType, userContext, 4));
		view.setAttribute5(decodeString(attribute.getAttribute5(), attributeType, userContext, 5));
		view.setAttribute6(decodeString(attribute.getAttribute6(), attributeType, userContext, 6));
		view.setAttribute7(decodeString(attribute.getAttribute7(), attributeType, userContext, 7));
		view.setAttribute8(decodeString(attribute.getAttribute8(), attributeType, userContext, 8));
		view.setAttribute9(decodeString(attribute.getAttribute9(), attributeType, userContext, 9));
		view.setCode(attribute.getCode());
		view.setDeleteDate(attribute.getDeleteDate());
		view.setActiveFlag(attribute.isActiveFlag());
		view.setActiveFlagWK(attribute.isActiveFlagWK());
		view.setDeleteUser(attribute.getDeleteUser());
		view.setDescription(attribute.getDescription());
		view.setId(attribute.getId());
		// Unlike the other fields, language and organization are set by SysAttributeUtils, which
		// receives the type as well as the value.
		SysAttributeUtils.setLanguageOnAttributeView(attribute.getLanguage(), attributeType, view);
		SysAttributeUtils.setOrganizationOnAttributeView(attribute.getOrganization(), attributeType, view);
		view.setOrdinamento(attribute.getOrdinamento());
		view.setType(attribute.getType());
		view.setStyle(attribute.getStyle());
		return view;
	}

	/**
	 * On attribute entity save, this method creates an attribute. Before an
	 * attribute view is inserted inside an attribute, it is converted according
	 * to the data type attribute.
	 * 
	 * @param userContext UserContext object to track the logged in user
	 * @param attributeType Attribute type
	 * @param attributeView Attribute View object
	 * @param errors
	 * @return
	 */
	private Attribute createAttributeFromView(UserContext userContext, AttributeType attributeType, AttributeView attributeView, Set<InvalidConstraint<?>> errors) {
		// TODO Fare un dozer dalla View
		Attribute attribute = new Attribute(true, frameworkCoreManager);

		// When the view carries an id, the stored attribute is loaded first, so fields this method
		// never sets keep their stored values. If loading fails, a warning is logged and the
		// freshly built Attribute is used instead.
		if (attributeView.getId() != null) {
			try {
				attribute = frameworkCoreManager.getAttribute(attributeView.getId());
			} catch (Exception e) {
				log.warn("Attribute by id (" + attributeView.getId() + ") not found!", e);
			}
		}

		// Encoding errors go into the shared errors set, and the field still receives whatever
		// encodeString returned. saveAttribute refuses to save while that set is non-empty.
		attribute.setAttribute1(encodeString(attributeView.getAttribute1(), attributeType, userContext, 1, "attribute1", errors));
		attribute.setAttribute10(encodeString(attributeView.getAttribute10(), attributeType, userContext, 10, "attribute10", errors));
		attribute.setAttribute2(encodeString(attributeView.getAttribute2(), attributeType, userContext, 2, "attribute2", errors));
		attribute.setAttribute3(encodeString(attributeView.getAttribute3(), attributeType, userContext, 3, "attribute3", errors));
		attribute.setAttribute4(encodeString(attributeView.getAttribute4(), attributeType, userContext, 4, "attribute4", errors));
		attribute.setAttribute5(encodeString(attributeView.getAttribute5(), attributeType, userContext, 5, "attribute5", errors));
		attribute.setAttribute6(encodeString(attributeView.getAttribute6(), attributeType, userContext, 6, "attribute6", errors));
		attribute.setAttribute7(encodeString(attributeView.getAttribute7(), attributeType, userContext, 7, "attribute7", errors));
		attribute.setAttribute8(encodeString(attributeView.getAttribute8(), attributeType, userContext, 8, "attribute8", errors));
		attribute.setAttribute9(encodeString(attributeView.getAttribute9(), attributeType, userContext, 9, "attribute9", errors));
		attribute.setCode(attributeView.getCode());
		attribute.setDeleteDate(attributeView.getDeleteDate());
		attribute.setActiveFlag(attributeView.isActiveFlag());
		attribute.setActiveFlagWK(attributeView.isActiveFlagWK());
		attribute.setDeleteUser(attributeView.getDeleteUser());
		attribute.setDescription(attributeView.getDescription());
		// The view's id is set even on a freshly built object, so a failed load by id still
		// produces an attribute carrying that id.
		attribute.setId(attributeView.getId());
		SysAttributeUtils.setLanguageOnAttribute(attributeView.getLanguage(), attributeType, attribute);
		SysAttributeUtils.setOrganizationOnAttribute(attributeView.getOrganization(), attributeType, attribute);
		attribute.setOrdinamento(attributeView.getOrdinamento());
		attribute.setType(attributeView.getType());
		attribute.setStyle(attributeView.getStyle());

		return attribute;
	}

	/**
	 * Conversione automatica dei campi intero e decimale
	 * 
	 * @param value
	 * @param attributeType
	 * @param userContext
	 * @param n
	 * @return
	 */
	private String decodeString(String value, AttributeType attributeType, UserContext userContext, int n) {

		// Blank values, including whitespace-only text, are returned unchanged without consulting
		// the type. Field n maps to entry n-1 of the type's attribute list. If the type defines
		// fewer entries, the IndexOutOfBoundsException is caught below and the stored text is
		// returned as is.
		if (StringUtils.isNotBlank(value)) {
			try {
				AttributeTypeEnumTipo tipo = null;
				// valueOf needs the entry's tipo to match an AttributeTypeEnumTipo constant name
				// exactly. Any other name throws IllegalArgumentException, which the catch below
				// does not handle.
				tipo = AttributeTypeEnumTipo.valueOf(attributeType.getAttributeTypeAttributes().get(n - 1).getTipo());
				switch (tipo) {
					case Intero:
						try {
							// Parsing strips the zero padding added by encodeString: a
							// 50-character stored value ending in 42 comes back as "42". Text that
							// does not parse as a long is returned unchanged and logged only at
							// debug level.
							long longValue = Long.parseLong(value);
							return String.valueOf(longValue);
						} catch (Exception e) {
							log.debug("Error converting " + value + " to long", e);
							return value;
						}
					// The pattern defaults to "#,##0.00" and is replaced by the user's
					// "format.bigDecimal" text when a text provider is available. This is the same
					// choice encodeString makes for the same user context.
					case Decimale: {
						String format = "#,##0.00";
						if (userContext != null && userContext.getTextProviderProxy() != null) {
							format = userContext.getTextProviderProxy().getTextProvider().getText("format.bigDecimal");
						}
						BigDecimalFormat bdf = new BigDecimalFormat(format);
						BigDecimal b;
						try {
							b = bdf.parse(value);
							// Dividing by 10^10 undoes the scaling applied in encodeString.
							// BigDecimal division by a power of ten always has an exact result, so
							// this form of divide cannot fail on non-terminating decimals. For
							// example, a stored count of 12345000000000 becomes 1234.5 before
							// formatting.
							b = b.divide(new BigDecimal(10000000000L));

							return bdf.format(b);
						} catch (Exception e) {
							log.debug("Error converting " + value + " to decimal", e);
							return value;
						}

					}
					case Data:
						// TODO Gestire la conversione della data
						break;
					case Vero_Falso:
						break;
					case Altro_Attribute:
						break;
					case Testo:
						break;
				}
				// Reached for every data type without a conversion above, so those values are
				// returned exactly as stored.
				return value;
			} catch (IndexOutOfBoundsException e) {
				// The gap is logged at info level rather than as an error, and the stored text is
				// returned undecoded.
				log.info("Attribute " + n + " undefined for type " + attributeType.getTipo_descrizione());
				return value;
			}
		}
		return value;
	}

	/**
	 * Converts one input field to its storage form according to the tipo of entry n-1 in the
	 * type's attribute list. Null or empty input yields null. Whitespace-only input is not empty,
	 * so it goes on to conversion. Conversion failures are added to ics as error.notValid under
	 * "." + fieldName instead of being thrown. Unlike decodeString, a position outside the list or
	 * an unknown tipo name throws out of this method.
	 */
	private String encodeString(String value, AttributeType attributeType, UserContext userContext, int n, String fieldName, Set<InvalidConstraint<?>> ics) {
		if (value != null && !StringUtils.isEmpty(value)) {

			AttributeTypeEnumTipo tipo = null;

			tipo = AttributeTypeEnumTipo.valueOf(attributeType.getAttributeTypeAttributes().get(n - 1).getTipo());

			// Text is stored exactly as typed.
			if (tipo == AttributeTypeEnumTipo.Testo) {
				return value;
			}

			// Text that is not a valid long, such as "12.5" or "abc", fails Long.parseLong and is
			// recorded as error.notValid for the field.
			if (tipo == AttributeTypeEnumTipo.Intero) {
				try {
					long longValue = Long.parseLong(value);
					// Integers are left-padded with zeros to exactly 50 characters so that stored
					// values, and the From/To bounds encoded the same way, compare in numeric
					// order as plain text for non-negative numbers. For example, 42 becomes 48
					// zeros followed by "42", and -42 becomes "-", 47 zeros and "42", which
					// parses back and sorts before every non-negative value. Any long fits, since
					// a long has at most 19 digits.
					String v = String.format("%050d", longValue);
					return (StringUtils.substring(v, v.length() - 50));
				} catch (Exception e) {
					ics.add(new InvalidConstraintImpl<Attribute>(Attribute.class, "error.notValid", "." + fieldName, null, value));
				}
			}

			if (tipo == AttributeTypeEnumTipo.Decimale) {
				// The pattern is chosen the same way as in decodeString, so a value that was read
				// back and is saved again is parsed with the pattern it was formatted with.
				String format = "#,##0.00";
				if (userContext != null && userContext.getTextProviderProxy() != null) {
					format = userContext.getTextProviderProxy().getTextProvider().getText("format.bigDecimal");
				}
				BigDecimalFormat bdf = new BigDecimalFormat(format);
				BigDecimal b;
				try {
					b = bdf.parse(value);
					// Decimals are stored as an integer count of 10^-10 units, padded like
					// integers. With the default pattern, "1,234.50" parses to 1234.50 and becomes
					// 12345000000000 before padding. Digits after the tenth decimal place are
					// dropped by toBigInteger. A negative count keeps its sign in front, as
					// integers do.
					b = b.multiply(new BigDecimal(10000000000L));
					String v = String.format("%050d", b.toBigInteger());
					return (StringUtils.substring(v, v.length() - 50));
				} catch (Exception e) {
					ics.add(new InvalidConstraintImpl<Attribute>(Attribute.class, "error.notValid", "." + fieldName, null, value));
				}
			}

			if (tipo == AttributeTypeEnumTipo.Data) {
				// TODO DA IMPLEMENTARE POI SE SERVE
			}

			if (tipo == AttributeTypeEnumTipo.Vero_Falso) {
				try {
					// Accepts the three AttributeTypeSiNoEnum names as well as plain boolean text:
					// Si becomes "true", No becomes "false", and Tutti yields an empty string.
					if (AttributeTypeSiNoEnum.Tutti.name().equals(value) || AttributeTypeSiNoEnum.Si.name().equals(value) || AttributeTypeSiNoEnum.No.name().equals(value)) {
						if (AttributeTypeSiNoEnum.Si.name().equals(value)) {
							return "true";
						} else if (AttributeTypeSiNoEnum.No.name().equals(value)) {
							return "false";
						} else
							return "";
					} else {
						// Boolean.valueOf never throws and returns true only for "true" in any
						// letter case. So "TRUE" is stored as "true", while "yes" or "1" is stored
						// as "false".
						Boolean b = Boolean.valueOf(value);
						return b.toString();
					}
				} catch (Exception e) {
					ics.add(new InvalidConstraintImpl<Attribute>(Attribute.class, "error.notValid", "." + fieldName, null, value));
				}
			}

			if (tipo == AttributeTypeEnumTipo.Altro_Attribute) {
				return value;
				// TODO DA IMPLEMENTARE POI SE SERVE
			}

			return value;
		}
		// Null input and empty input both yield null.
		return null;
	}

	/**
	 * This method retrieves the first attribute specified by type, language
	 * and code.
	 * 
	 * @param type
	 * @param language
	 * @param code
	 * @param userContext
	 * @return
	 * @throws FrameworkRuntimeException
	 * @throws DAOFinderException
	 */
	@Override
	public AttributeView getAttribute(String type, Language language, String code, UserContext userContext) throws FrameworkRuntimeException, DAOFinderException {
		// The organization is fixed to Organization.DEFAULT; the default-language retry in the
		// shared lookup still applies.
		AttributeType attributeType = getAttributeType(type);
		return getAttribute(type, language, Organization.DEFAULT, code, userContext, attributeType);
	}

	/**
	 * This method retrieves the first attribute specified by type, organization
	 * and code.
	 * 
	 * @param type
	 * @param organization
	 * @param code
	 * @param userContext
	 * @return
	 * @throws FrameworkRuntimeException
	 * @throws DAOFinderException
	 */
	@Override
	public AttributeView getAttribute(String type, Organization organization, String code, UserContext userContext) throws FrameworkRuntimeException, DAOFinderException {
		// The language is fixed to Language.DEFAULT. If that lookup finds nothing, the retry uses
		// the type's own default language, which need not equal Language.DEFAULT.
		AttributeType attributeType = getAttributeType(type);
		return getAttribute(type, Language.DEFAULT, organization, code, userContext, attributeType);
	}

	/**
	 * This method retrieves the first attribute specified by type and code.
	 * 
	 * @param type
	 * @param code
	 * @param userContext
	 * @return
	 * @throws FrameworkRuntimeException
	 * @throws DAOFinderException
	 */
	@Override
	public AttributeView getAttribute(String type, String code, UserContext userContext) throws FrameworkRuntimeException, DAOFinderException {
		// Language and organization both start at their defaults; only the language can change on
		// the retry.
		AttributeType attributeType = getAttributeType(type);
		return getAttribute(type, Language.DEFAULT, Organization.DEFAULT, code, userContext, attributeType);
	}

	// TODO METODO DA IMPLEMENTARE
	@Override
	public List<AttributeView> getAttributeByExampleList(AttributeView attribute, UserContext userContext) throws ValidationException, FrameworkRuntimeException {
		return null;
	}

	/**
	 * Returns every attribute the cache handler gives for the type, organization and language,
	 * inactive ones included, each converted to a view. An unresolvable type is reported as a
	 * ValidationException on .type, as in countAttributeList, but with no bean attached to the
	 * constraint.
	 */
	@Override
	public List<AttributeView> getAttributeList(String type, Organization organization, Language language, UserContext userContext) throws ValidationException {
		AttributeType attributeType = null;

		try {
			attributeType = getAttributeType(type);
		} catch (Exception e) {
			InvalidConstraint<?> ic = new InvalidConstraintImpl<AttributeSearchView>(AttributeSearchView.class, "error.notNull", ".type", null, type);
			Set<InvalidConstraint<?>> ics = new HashSet<InvalidConstraint<?>>();
			ics.add(ic);
			throw new ValidationException(ics);
		}

		List<AttributeView> returnList = new ArrayList<AttributeView>();

		// Unlike the single-attribute lookup, this method makes no second attempt with the type's
		// default language.
		List<Attribute> attributeList = sysAttributeCacheHandler.getAttributeList(type, organization, language, attributeType, userContext);

		for (Attribute attribute : attributeList) {
			returnList.add(createAttributeView(userContext, attributeType, attribute));
		}

		return returnList;
	}

	/**
	 * This method retrieves only the active attributes specified by type,
	 * organization and language.
	 * 
	 * @param type
	 * @param organization
	 * @param language
	 * @param userContext
	 * @return
	 * @throws ValidationException
	 */
	@Override
	public List<AttributeView> getAttributeOnlyActiveList(String type, Organization organization, Language language, UserContext userContext) throws ValidationException {
		// Follows the same path as getAttributeList(type, organization, language, userContext),
		// except for the filter below. That filter tests the live active flag only; the working
		// flag plays no part.
		AttributeType attributeType = null;

		try {
			attributeType = getAttributeType(type);
		} catch (Exception e) {
			InvalidConstraint<?> ic = new InvalidConstraintImpl<AttributeSearchView>(AttributeSearchView.class, "error.notNull", ".type", null, type);
			Set<InvalidConstraint<?>> ics = new HashSet<InvalidConstraint<?>>();
			ics.add(ic);
			throw new ValidationException(ics);
		}

		List<AttributeView> returnList = new ArrayList<AttributeView>();

		List<Attribute> attributeList = sysAttributeCacheHandler.getAttributeList(type, organization, language, attributeType, userContext);

		for (Attribute attribute : attributeList) {
			// The full list is fetched first, and inactive rows are dropped before conversion, so
			// they never go through decodeString.
			if (attribute.isActiveFlag()) {
				returnList.add(createAttributeView(userContext, attributeType, attribute));
			}
		}

		return returnList;
	}

	/**
	 * This method retrieves a list of attribute specified by AttributeSearchView; including pagination and order by.
	 * 
	 * @param attributeSearchView
	 * @param userContext
	 * @return
	 * @throws ValidationException
	 * @throws FrameworkRuntimeException
	 */
	@Override
	public List<AttributeView> getAttributeList(AttributeSearchView attributeSearchView, UserContext userContext) throws ValidationException, FrameworkRuntimeException {
		// Resolution, encoding and validation follow the same steps as countAttributeList; the two
		// differ in where the rows come from.
		AttributeType attributeType = null;

		try {
			attributeType = getAttributeType(attributeSearchView.getType());
		} catch (Exception e) {
			InvalidConstraint<?> ic = new InvalidConstraintImpl<AttributeSearchView>(AttributeSearchView.class, "error.notNull", ".type", attributeSearchView,
					attributeSearchView.getType());
			Set<InvalidConstraint<?>> ics = new HashSet<InvalidConstraint<?>>();
			ics.add(ic);
			throw new ValidationException(ics);
		}

		Set<InvalidConstraint<?>> errors = new HashSet<InvalidConstraint<?>>();

		AttributeSearch attributeSearch = getAttributeSearch(attributeSearchView, userContext, attributeType, errors);

		try {
			frameworkCoreManager.attributeValidateSearch(userContext, attributeSearch);
		} catch (ValidationException e) {
			Set<InvalidConstraint<?>> invalidConstraints = e.getInvalidConstraints();
			errors.addAll(invalidConstraints);
		}

		// As in countAttributeList, no rows are read while any constraint is open.
		if (!errors.isEmpty()) {
			throw new ValidationException(errors);
		}

		List<AttributeView> returnList = new ArrayList<AttributeView>();

		List<Attribute> attributeList = new ArrayList<Attribute>();

		// se è presente un orderby interrogo direttamente il DB attraverso la
		// ricerca, altrimenti uso la cache
		if (attributeSearch.getOrderBy() != null && attributeSearch.getOrderBy().length > 0) {
			// Database failures on this branch are wrapped in SystemException, not
			// FrameworkRuntimeException.
			try {
				attributeList = frameworkCoreManager.attributeGetList(attributeSearch, attributeType);
			} catch (Exception e) {
				throw new SystemException("Error getting a list of attribute from DB by attributeType: " + attributeType, e);
			}
		} else {
			attributeList = sysAttributeCacheHandler.getAttributeList(attributeSearch, attributeType, userContext);
		}

		// Rows from the database and rows from the cache are converted the same way, so the result
		// does not show which source answered.
		for (Attribute attribute : attributeList) {
			returnList.add(createAttributeView(userContext, attributeType, attribute));
		}

		return returnList;
	}

	/**
	 * This method allows the removal of the attribute cache.
	 * 
	 * @throws FrameworkRuntimeException
	 */
	@Override
	public void resetCache() throws FrameworkRuntimeException {
		// Clears cached data for all types; resetCache(String) below clears only one type.
		sysAttributeCacheHandler.reset();
	}

	/**
	 * This method allows the removal, from cache, of the records for which the
	 * attribute type is passed as a parameter.
	 * 
	 * @param type Attribute type
	 * @throws FrameworkRuntimeException
	 */
	@Override
	public void resetCache(String type) throws FrameworkRuntimeException {
		sysAttributeCacheHandler.reset(type);
	}

	// TODO DA FARE? A cosa serve?
	@Override
	public void getCacheDetails() throws FrameworkRuntimeException {
	}

	/**
	 * This method creates the rows of the attribute types needed by the
	 * framework. When the attributes are initialised for the first time, new
	 * rows are created with these attribute types. Each time attributes are
	 * initialized, if some of the framework attribute types have been migrated,
	 * they will be updated.
	 * 
	 * @deprecated It is recommended to use the method {@link #initialize()}
	 *             instead of this method.
	 * @param userContext UserContext object to track the logged in user
	 * @throws FrameworkRuntimeException
	 */
	@Override
	@Deprecated
	public void initialize(UserContext userContext) throws FrameworkRuntimeException {
		// Delegates to the no-argument version, and the user context is not used at all.
		initialize();
	}

	/**
	 * Makes sure each of the framework's 45 built-in attribute types exists in the store with the
	 * expected settings, then clears the whole cache. Types missing from the store are saved as
	 * new. Stored types whose category, multi-language, multi-organization, default language,
	 * sortable or cacheable settings differ are updated in place. Setting the system property
	 * skipFrameworkAttributeInitialization to "true" skips the store work but not the cache reset.
	 */
	@Override
	public void initialize() throws FrameworkRuntimeException {
		long startTime = System.nanoTime();
		log.debug("Begin sysAttribute initialization ... ");

		// TYPECODE
		// CODICE_ATTRIBUTETYPE ; DESCRIZIONE_ATTRIBUTETYPE; CATEGORIA_ATTRIBUTETYPE; MULTISOCIETA_ATTRIBUTETYPE;
		// LINGUA_DEFAULT_ATTRIBUTETYPE; CACHEBLE_ATTRIBUTETYPE; MULTILINGUA_ATTRIBUTETYPE; ORDINABILE_ATTRIBUTETYPE
		AttributeType SYSTEM_METADATA = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_METADATA, SYSTEM_ATTRIBUTE_METADATA,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);
		// Every built-in type uses its code as its description and the same flag arguments. Only
		// the category differs: Hidden for labels, helpers, metadata and the AT_ entries, System
		// for the data types.
		AttributeType SYSTEM_CODE_LABEL = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_CODE_LABEL, SYSTEM_ATTRIBUTE_CODE_LABEL,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);
		AttributeType SYSTEM_DESCR_HELPER = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_DESCR_HELPER, SYSTEM_ATTRIBUTE_DESCR_HELPER,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);
		AttributeType SYSTEM_DESCR_LABEL = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_DESCR_LABEL, SYSTEM_ATTRIBUTE_DESCR_LABEL,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);
		AttributeType SYSTEM_CODE_HELPER = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_CODE_HELPER, SYSTEM_ATTRIBUTE_CODE_HELPER,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);

		AttributeType SYSTEM_ATT1_LABEL = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_ATT1_LABEL, SYSTEM_ATTRIBUTE_ATT1_LABEL,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);
		AttributeType SYSTEM_ATT1_HELPER = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_ATT1_HELPER, SYSTEM_ATTRIBUTE_ATT1_HELPER,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);

		AttributeType SYSTEM_ATT2_LABEL = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_ATT2_LABEL, SYSTEM_ATTRIBUTE_ATT2_LABEL,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);
		AttributeType SYSTEM_ATT2_HELPER = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_ATT2_HELPER, SYSTEM_ATTRIBUTE_ATT2_HELPER,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);

		AttributeType SYSTEM_ATT3_LABEL = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_ATT3_LABEL, SYSTEM_ATTRIBUTE_ATT3_LABEL,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);
		AttributeType SYSTEM_ATT3_HELPER = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_ATT3_HELPER, SYSTEM_ATTRIBUTE_ATT3_HELPER,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);

		AttributeType SYSTEM_ATT4_LABEL = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_ATT4_LABEL, SYSTEM_ATTRIBUTE_ATT4_LABEL,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);
		AttributeType SYSTEM_ATT4_HELPER = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_ATT4_HELPER, SYSTEM_ATTRIBUTE_ATT4_HELPER,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);

		AttributeType SYSTEM_ATT5_LABEL = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_ATT5_LABEL, SYSTEM_ATTRIBUTE_ATT5_LABEL,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);
		AttributeType SYSTEM_ATT5_HELPER = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_ATT5_HELPER, SYSTEM_ATTRIBUTE_ATT5_HELPER,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);

		AttributeType SYSTEM_ATT6_LABEL = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_ATT6_LABEL, SYSTEM_ATTRIBUTE_ATT6_LABEL,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);
		AttributeType SYSTEM_ATT6_HELPER = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_ATT6_HELPER, SYSTEM_ATTRIBUTE_ATT6_HELPER,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);

		AttributeType SYSTEM_ATT7_LABEL = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_ATT7_LABEL, SYSTEM_ATTRIBUTE_ATT7_LABEL,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);
		AttributeType SYSTEM_ATT7_HELPER = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_ATT7_HELPER, SYSTEM_ATTRIBUTE_ATT7_HELPER,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);

		AttributeType SYSTEM_ATT8_LABEL = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_ATT8_LABEL, SYSTEM_ATTRIBUTE_ATT8_LABEL,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);
		AttributeType SYSTEM_ATT8_HELPER = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_ATT8_HELPER, SYSTEM_ATTRIBUTE_ATT8_HELPER,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);

		AttributeType SYSTEM_ATT9_LABEL = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_ATT9_LABEL, SYSTEM_ATTRIBUTE_ATT9_LABEL,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);
		AttributeType SYSTEM_ATT9_HELPER = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_ATT9_HELPER, SYSTEM_ATTRIBUTE_ATT9_HELPER,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);

		AttributeType SYSTEM_ATT10_LABEL = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_ATT10_LABEL, SYSTEM_ATTRIBUTE_ATT10_LABEL,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);
		AttributeType SYSTEM_ATT10_HELPER = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_ATT10_HELPER, SYSTEM_ATTRIBUTE_ATT10_HELPER,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);

		// ATTRIBUTE TYPE CODE e DESCR
		AttributeType SYSTEM_AT_CODE = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_AT_CODE, SYSTEM_ATTRIBUTE_AT_CODE,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);
		AttributeType SYSTEM_AT_DESCR = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_AT_DESCR, SYSTEM_ATTRIBUTE_AT_DESCR,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);
		AttributeType SYSTEM_AT_ATT1 = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_AT_ATT1, SYSTEM_ATTRIBUTE_AT_ATT1,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);
		AttributeType SYSTEM_AT_ATT2 = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_AT_ATT2, SYSTEM_ATTRIBUTE_AT_ATT2,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);
		AttributeType SYSTEM_AT_ATT3 = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_AT_ATT3, SYSTEM_ATTRIBUTE_AT_ATT3,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);
		AttributeType SYSTEM_AT_ATT4 = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_AT_ATT4, SYSTEM_ATTRIBUTE_AT_ATT4,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);
		AttributeType SYSTEM_AT_ATT5 = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_AT_ATT5, SYSTEM_ATTRIBUTE_AT_ATT5,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);
		AttributeType SYSTEM_AT_ATT6 = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_AT_ATT6, SYSTEM_ATTRIBUTE_AT_ATT6,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);
		AttributeType SYSTEM_AT_ATT7 = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_AT_ATT7, SYSTEM_ATTRIBUTE_AT_ATT7,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);
		AttributeType SYSTEM_AT_ATT8 = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_AT_ATT8, SYSTEM_ATTRIBUTE_AT_ATT8,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);
		AttributeType SYSTEM_AT_ATT9 = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_AT_ATT9, SYSTEM_ATTRIBUTE_AT_ATT9,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);
		AttributeType SYSTEM_AT_ATT10 = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_AT_ATT10, SYSTEM_ATTRIBUTE_AT_ATT10,
				AttributeTypeCategoriaEnum.Hidden.name(), false, null, false, false, true);

		// TIPI ATTRIBUTO DI SISTEMA
		AttributeType SYSTEM_TEXT = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_TEXT, SYSTEM_ATTRIBUTE_TEXT, AttributeTypeCategoriaEnum.System.name(), false, null,
				false, false, true);
		AttributeType SYSTEM_INTEGER = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_INTEGER, SYSTEM_ATTRIBUTE_INTEGER,
				AttributeTypeCategoriaEnum.System.name(), false, null, false, false, true);
		AttributeType SYSTEM_DECIMAL = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_DECIMAL, SYSTEM_ATTRIBUTE_DECIMAL, AttributeTypeCategoriaEnum.System.name(), false,
				null, false, false, true);
		AttributeType SYSTEM_BOOLEAN = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_BOOLEAN, SYSTEM_ATTRIBUTE_BOOLEAN, AttributeTypeCategoriaEnum.System.name(), false,
				null, false, false, true);
		AttributeType SYSTEM_DATA = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_DATA, SYSTEM_ATTRIBUTE_DATA, AttributeTypeCategoriaEnum.System.name(), false, null, false,
				false, true);
		AttributeType SYSTEM_OTHERATTRIBUTE = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_OTHERATTRIBUTE, SYSTEM_ATTRIBUTE_OTHERATTRIBUTE,
				AttributeTypeCategoriaEnum.System.name(), false, null, false, false, true);
		AttributeType SYSTEM_MULTILANGUAGE_TEXT = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_MULTILANGUAGE_TEXT, SYSTEM_ATTRIBUTE_MULTILANGUAGE_TEXT,
				AttributeTypeCategoriaEnum.System.name(), false, null, false, false, true);

		AttributeType SYSTEM_COLOR_PICKER = new AttributeType(true, this.frameworkCoreManager, SYSTEM_ATTRIBUTE_COLOR_PICKER, SYSTEM_ATTRIBUTE_COLOR_PICKER, AttributeTypeCategoriaEnum.System.name(), false,
				null, false, false, true);

		// This array decides which types are checked and in what order; a type built above but
		// left out of it would not be saved by this method. All 45 types built above are listed.
		AttributeType[] SYSTEM_ATTRIBUTE_TYPES = new AttributeType[] { SYSTEM_CODE_LABEL, SYSTEM_CODE_HELPER, SYSTEM_DESCR_LABEL, SYSTEM_DESCR_HELPER, SYSTEM_ATT1_LABEL, SYSTEM_ATT1_HELPER,
				SYSTEM_ATT2_LABEL, SYSTEM_ATT2_HELPER, SYSTEM_ATT3_LABEL, SYSTEM_ATT3_HELPER, SYSTEM_ATT4_LABEL, SYSTEM_ATT4_HELPER, SYSTEM_ATT5_LABEL, SYSTEM_ATT5_HELPER, SYSTEM_ATT6_LABEL,
				SYSTEM_ATT6_HELPER, SYSTEM_ATT7_LABEL, SYSTEM_ATT7_HELPER, SYSTEM_ATT8_LABEL, SYSTEM_ATT8_HELPER, SYSTEM_ATT9_LABEL, SYSTEM_ATT9_HELPER, SYSTEM_ATT10_LABEL, SYSTEM_ATT10_HELPER,
				SYSTEM_METADATA, SYSTEM_AT_ATT1, SYSTEM_AT_ATT2, SYSTEM_AT_ATT3, SYSTEM_AT_ATT4, SYSTEM_AT_ATT5, SYSTEM_AT_ATT6, SYSTEM_AT_ATT7, SYSTEM_AT_ATT8, SYSTEM_AT_ATT9, SYSTEM_AT_ATT10,
				SYSTEM_AT_CODE, SYSTEM_AT_DESCR, SYSTEM_TEXT, SYSTEM_INTEGER, SYSTEM_DECIMAL, SYSTEM_BOOLEAN, SYSTEM_DATA, SYSTEM_OTHERATTRIBUTE, SYSTEM_MULTILANGUAGE_TEXT,
				SYSTEM_COLOR_PICKER };

		// Only the exact text "true" skips the sync; any other value, or no property at all, runs
		// it.
		if ("true".equals(System.getProperty("skipFrameworkAttributeInitialization"))) {
			log.info("System Properties skipFrameworkAttributeInitialization is present! Update of System Attribute skipped!");
		} else {
			for (AttributeType attributeType : SYSTEM_ATTRIBUTE_TYPES) {
				try {
					// The stored type is read through the cache handler by its code. A
					// DAOFinderException means the type is not stored yet and leads to the insert
					// in the catch below.
					AttributeType attributeTypeByAK = this.sysAttributeCacheHandler.getAttributeType(attributeType.getTipo());
					boolean changed = false;
					// Each check runs only while changed is still false, so the first difference
					// found decides. The category and the default language are compared only when
					// the built-in definition sets them, so a null definition value never counts
					// as a difference.
					if (!changed && (attributeType.getCategoria() != null && !attributeType.getCategoria().equals(attributeTypeByAK.getCategoria()))) {
						changed = true;
					}
					if (!changed && (attributeType.isMultilinguaYN() != attributeTypeByAK.isMultilinguaYN())) {
						changed = true;
					}
					if (!changed && (attributeType.isMultisocietaYN() != attributeTypeByAK.isMultisocietaYN())) {
						changed = true;
					}
					if (!changed && (attributeType.getLinguaDefault() != null && !attributeType.getLinguaDefault().equals(attributeTypeByAK.getLinguaDefault()))) {
						changed = true;
					}
					if (!changed && (attributeType.isOrdinabileYN() != attributeTypeByAK.isOrdinabileYN())) {
						changed = true;
					}
					if (!changed && (attributeType.isCachebleYN() != attributeTypeByAK.isCachebleYN())) {
						changed = true;
					}

					// All six settings are copied together, so a difference in any one of them
					// also brings the stored category and default language in line with the
					// definition.
					if (changed) {
						attributeTypeByAK.setCategoria(attributeType.getCategoria());
						attributeTypeByAK.setMultilinguaYN(attributeType.isMultilinguaYN());
						attributeTypeByAK.setLinguaDefault(attributeType.getLinguaDefault());
						attributeTypeByAK.setMultisocietaYN(attributeType.isMultisocietaYN());
						attributeTypeByAK.setOrdinabileYN(attributeType.isOrdinabileYN());
						attributeTypeByAK.setCachebleYN(attributeType.isCachebleYN());
						frameworkCoreManager.attributeTypeSave(attributeTypeByAK);
						log.debug("Update configuration for attribute " + attributeType.getTipo());
					}
				} catch (DAOFinderException e) {
					try {
						frameworkCoreManager.attributeTypeSave(attributeType);
					} catch (Exception e2) {
						throw new FrameworkRuntimeException("Error on initialize sys_attribute", e2);
					}
				} catch (Exception e) {
					throw new FrameworkRuntimeException("Error on initialize sys_attribute", e);
				}
			}
		}

		// FIXME mi sembra ridondante anche se forse utile per l'utente
		sysAttributeCacheHandler.reset();

		// The cache has been cleared just above, after either the loop or the skip, so cached
		// types and lists are re-read with any settings changed here. Elapsed time is logged in
		// whole milliseconds by integer division; for example, 2,750,000 ns is logged as 2 ms.
		long stopTime = System.nanoTime();

		log.debug("End sysAttribute initialization ... Time: " + (stopTime - startTime) / 1000000 + " ms.");
	}

	/**
	 * This method saves the attribute built from the AttributeView parameter.
	 * Before saving, it validates the attribute. If the AttributeType cannot
	 * be found, a FrameworkRuntimeException is thrown.
	 * 
	 * @param attributeView AttributeView object to save
	 * @param userContext UserContext object to track the logged in user
	 * @throws ValidationException
	 * @throws FrameworkRuntimeException
	 */
	@Override
	public void saveAttribute(AttributeView attributeView, UserContext userContext) throws ValidationException, FrameworkRuntimeException {
		// Steps run in a fixed order: resolve the type, build the entity while collecting encoding
		// errors, add the manager's validation errors, throw if any were found, save, and only
		// then reset the type's cache. When validation fails, nothing is saved and the cache is
		// untouched.
		String type = attributeView.getType();

		// reperisco l'AttributeType
		AttributeType attributeType;
		try {
			// Here a missing type becomes FrameworkRuntimeException, whereas the searches report
			// it as a ValidationException on .type.
			attributeType = getAttributeType(type);
		} catch (DAOFinderException dfe) {
			throw new FrameworkRuntimeException("Error on save attribute: cannot find attributeType with type = " + type, dfe);
		}

		Set<InvalidConstraint<?>> errors = new HashSet<InvalidConstraint<?>>();

		Attribute attribute = createAttributeFromView(userContext, attributeType, attributeView, errors);

		try {
			// Validation runs on the encoded entity, so number fields are checked in their stored
			// fixed-width form.
			frameworkCoreManager.attributeValidate(userContext, attribute);
		} catch (ValidationException e) {
			Set<InvalidConstraint<?>> invalidConstraints = e.getInvalidConstraints();
			errors.addAll(invalidConstraints);
		}

		if (!errors.isEmpty()) {
			throw new ValidationException(errors);
		}

		try {
			// Save failures are wrapped in a plain RuntimeException, and the cache reset below is
			// then skipped.
			this.frameworkCoreManager.attributeSave(userContext, attribute);
		} catch (Exception e) {
			throw new RuntimeException("Error on save attribute", e);
		}

		// The reset uses the code from the resolved AttributeType and runs after the save, so this
		// type's cached entries are dropped only once the row is stored.
		sysAttributeCacheHandler.reset(attributeType.getTipo());
	}

	/**
	 * This method saves the attribute type object and adds it to the cache.
	 * 
	 * @param attributeType AttributeType object to write
	 * @param userContext UserContext object to track the logged in user
	 */
	@Override
	public void saveAttributeType(AttributeType attributeType, UserContext userContext) {
		// The type is added to the cache only after a successful save, so a failed save leaves the
		// cache as it was.
		try {
			this.frameworkCoreManager.attributeTypeSave(attributeType);
		} catch (Exception e) {
			throw new RuntimeException("Error on save attribute type: " + attributeType.getTipo(), e);
		}

		sysAttributeCacheHandler.addAttributeTypeInCache(attributeType);
	}

	/**
	 * It returns the attributetype object specified by type.
	 * 
	 * @param type The name of the attribute type.
	 * @return
	 * @throws DAOFinderException
	 */
	@Override
	public AttributeType getAttributeType(String type) throws DAOFinderException {
		AttributeType attributeType = new AttributeType(true, this.frameworkCoreManager);
		// Not-found errors stay DAOFinderException and every other failure becomes
		// FrameworkRuntimeException. Callers such as saveAttribute rely on this split to tell a
		// missing type apart from other errors.
		try {
			// REPERISCO l'attribute type con chiave type dalla cache
			attributeType = sysAttributeCacheHandler.getAttributeType(type);
		} catch (DAOFinderException dfe) {
			throw new DAOFinderException("Error on find attribute type", dfe);
		} catch (Exception e) {
			throw new FrameworkRuntimeException("Error on find attribute type", e);
		}

		return attributeType;
	}

	/**
	 * Shorthand with neither model nor index; the integer branches of
	 * populateAutogenAttributeCodeDescrAtt1to10 call it this way.
	 */
	@Override
	public Object getAutogenClassResult(String beanName) {
		return getAutogenClassResult(beanName, null);
	}

	@Override
	public Object getAutogenClassResult(String beanName, Object model) {
		return getAutogenClassResult(beanName, model, null);
	}

	/**
	 * Looks the generator up by bean name in the Spring context on every call and asks it for a
	 * value for the given model and index. getBean fails if no bean has that name, and the cast
	 * fails if the bean is not an AutogenAbstractClass.
	 */
	public Object getAutogenClassResult(String beanName, Object model, Integer index) {
		AutogenAbstractClass autogenAbstractClass = (AutogenAbstractClass) this.applicationContext.getBean(beanName);
		return autogenAbstractClass.getValue(model, index);
	}

	/**
	 * This method populates the attribute with the autogen values for the code
	 * and for the autogen attributes.
	 * 
	 * @param attributeTypeCode Attribute type code
	 * @param attributeTypeDescr Attribute type descr
	 * @param attributeTypeAttributes List of attribute type attributes with
	 *            autogen attributes
	 * @param attribute Attribute entity to populate
	 * @return
	 */
	@Override
	public Attribute populateAutogenAttributeCodeDescrAtt1to10(AttributeTypeAttribute attributeTypeCode, AttributeTypeAttribute attributeTypeDescr,
			List<AttributeTypeAttribute> attributeTypeAttributes, Attribute attribute) {

		if (attributeTypeCode.isAutogeneratoYN()) {
			String autogenClassResult;

			final String beanName = getBeanName(attributeTypeCode);

			if (attributeTypeCode.getTipo().equals(AttributeTypeEnumTipo.Intero.name())) {
				Integer autogenClassResultInt = (Integer) this.getAutogenClassResult(beanName);
				autogenClassResult = String.valueOf(autogenClassResultInt);
			} else {
				autogenClassResult = (String) this.getAutogenClassResult(beanName, attribute.getType());
			}

			attribute.setCode(autogenClassResult);
		}

		for (AttributeTypeAttribute atAttribute : attributeTypeAttributes) {
			final int index = atAttribute.getPosizioneInLista();

			try {
				if (atAttribute.isAutogeneratoYN()) {

					String autogenClassResult = null;

					final String beanName = getBeanName(atAttribute);

					Method setAttribute = attribute.getClass().getMethod("setAttribute" + index, String.class);

					if (atAttribute.getTipo().equals(AttributeTypeEnumTipo.Intero.name())) {
						Integer autogenClassResultInt = (Integer) this.getAutogenClassResult(beanName);
						autogenClassResult = String.valueOf(autogenClassResultInt);
					} else {
						// Non-integer field generators also receive the field position as index,
						// which the code generator call above does not pass.
						autogenClassResult = (String) this.getAutogenClassResult(beanName, attribute.getType(), index);
					}

					if (setAttribute != null) {
						setAttribute.invoke(attribute, autogenClassResult);
					}
				}
			} catch (Exception e) {
				log.error("Error on create Method setAttribute", e);
			}
		}

		// The same Attribute instance is changed in place and returned.
		return attribute;
	}

	/**
	 * Takes the text after the last dot of the configured bean name and lowercases its first
	 * letter, so "a.b.CodeGenerator" gives "codeGenerator". A name without a dot returns null. So
	 * does a name made only of dots, such as "..", which splits into no parts.
	 */
	private String getBeanName(AttributeTypeAttribute attributeTypeAttribute) {
		String beanName = null;
		if (attributeTypeAttribute.getAutogenBeanName().contains(".")) {
			List<String> strings = Arrays.asList(attributeTypeAttribute.getAutogenBeanName().toString().split("\\."));
			if (strings.size() > 0) {
				beanName = WordUtils.uncapitalize(strings.get(strings.size() - 1));
			}
		}
		return beanName;
	}

	/**
	 * This method retrieves a list of attributes with code passed as a parameter.
	 * 
	 * @param code attribute code
	 * @return
	 */
	@Override
	public List<Attribute> getAttributeListByCode(String code) {
		// Searches through the manager directly, bypassing the cache, and passes a newly built
		// AttributeType rather than one resolved by code. Any failure becomes
		// FrameworkRuntimeException naming the code.
		AttributeSearch attributeSearch = new AttributeSearch();
		attributeSearch.setPage(-1);
		attributeSearch.setCode(code);
		List<Attribute> attributeList = new ArrayList<Attribute>();
		try {
			attributeList = frameworkCoreManager.attributeGetList(attributeSearch, new AttributeType(true, frameworkCoreManager));
		} catch (Exception e) {
			throw new FrameworkRuntimeException("Error getting a list of attribute by code: " + code, e);
		}

		return attributeList;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	/**
	 * This method changes the value of the wrk active flag of all the
	 * attributes of the given type and resets the corresponding cache.
	 * 
	 * @param type Attribute type
	 * @param value New active flag value
	 * @throws FrameworkRuntimeException
	 * @throws DAOFinderException
	 */
	@Override
	public void setAllWrkActiveFlag(String type, boolean value) throws FrameworkRuntimeException, DAOFinderException {
		// The type's cache is reset after the store update. Unlike in
		// copyWrkActiveFlagToActiveFlag, errors here are not wrapped and reach the caller as
		// thrown.
		this.frameworkCoreManager.attributeSetAllWrkActiveFlag(type, value);
		sysAttributeCacheHandler.reset(type);
	}

	public SysAttributeCacheHandler getSysAttributeCacheHandler() {
		return sysAttributeCacheHandler;
	}

	public void setSysAttributeCacheHandler(SysAttributeCacheHandler sysAttributeCacheHandler) {
		this.sysAttributeCacheHandler = sysAttributeCacheHandler;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		// Called by Spring because the class implements ApplicationContextAware. Until this call,
		// getAutogenClassResult has no context to search.
		this.applicationContext = applicationContext;

	}

	@Override
	public void initialize(String context) {
	}

	/**
	 * Handles named commands sent to this handler. "resetCache" clears one type when extraData
	 * holds a "type" value and the whole cache otherwise; any other command is ignored. The
	 * returned map is always newly created and empty.
	 */
	@Override
	public Map<String, Object> consume(String command, Map<String, Object> extraData) throws Exception {
		Map<String, Object> outputData = new HashMap<String, Object>();
		if ("resetCache".equals(command)) {
			String type = (String) extraData.get("type");
			if (type != null) {
				this.resetCache(type);
			} else {
				this.resetCache();
			}
		}
		return outputData;
	}

	@Override
	public String getTemplate(String command, Map<String, Object> extraData) {
		return null;
	}

	@Override
	public String getName() {
		return "SysAttributeHandler";
	}

	/**
	 * Lists the one command that consume acts on; it has to match the string tested there.
	 */
	@Override
	public String[] getCommandList() {
		String[] commandList = new String[1];
		commandList[0] = "resetCache";
		return commandList;
	}
}
