/*
 * Reads and writes one user profile value, keyed by the current work user, an attribute name and
 * an order number, and returns JSON. Both methods check their parameters first and return a
 * manageException error string if any is missing. A DAOFinderException from the lookup means no
 * profile is stored: the read answers with a null value, and the write creates a new record
 * instead of updating one.
 */
package it.norvitra.framework.web.action.rest;

import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.model.UserProfile;
import it.norvitra.framework.web.action.AbstractFrameworkManagerAction;
import it.norvitra.framework.web.annotation.QwJson;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserProfileRestManagerAction extends AbstractFrameworkManagerAction {

	private static final long serialVersionUID = 5176265063363762433L;

	private static Log log = LogFactory.getLog(UserProfileRestManagerAction.class);

	/**
	 * Together with the user, attribute and order identify one profile entry; value is used only
	 * by setAttributeValue.
	 */
	private String attribute;
	private Integer order;
	private String value;

	@QwJson
	public String getAttributeValue() {
		if (!StringUtils.isEmpty(this.attribute) && this.order != null) {
			try {
				Map<String, Object> returnMap = new HashMap<String, Object>();

				// Keyed by the work user DN, not the real user DN.
				String userId = this.getUserContext().getWorkUserDn();
				try {
					UserProfile userProfile = this.frameworkCoreManager.getUserProfileByIdAttributeOrder(userId, this.attribute, this.order);
					log.debug("Found UserProfile " + userProfile + " for userId " + userId + ", attribute " + this.attribute + " and order " + this.order);
					returnMap.put("value", userProfile.getValue());
				} catch (DAOFinderException dfe) {
					// A missing profile is not an error: the response is {"value": null}.
					returnMap.put("value", null);
				}

				return this.manageDeepSerialize(returnMap);
			} catch (Exception e) {
				return this.manageException("Error on call getAttributeValue method.", e);
			}
		} else {
			return this.manageException("Parameters attribute and order are mandatory");
		}
	}

	@QwJson
	public String setAttributeValue() {
		// value must also be non-empty, so an empty string can't be stored through this action.
		if (!StringUtils.isEmpty(this.attribute) && this.order != null && !StringUtils.isEmpty(this.value)) {
			try {
				String userId = this.getUserContext().getWorkUserDn();
				try {
					// An existing profile is updated in place and saved again.
					UserProfile userProfile = this.frameworkCoreManager.getUserProfileByIdAttributeOrder(userId, this.attribute, this.order);
					userProfile.setValue(this.value);
					this.frameworkCoreManager.saveUserProfile(userProfile);
					log.debug("UserProfile attribute " + this.attribute + " updated correctly with value " + this.value + "and ordernr " + this.order + " for user " + userId);
				} catch (DAOFinderException e) {
					// No profile found, so a new one is built from the work user, attribute, order
					// and value, then saved.
					UserProfile userProfile = new UserProfile();
					userProfile.setUserId(userId);
					userProfile.setAttribute(this.attribute);
					userProfile.setOrdernr(this.order);
					userProfile.setValue(this.value);
					this.frameworkCoreManager.saveUserProfile(userProfile);
					log.debug("UserProfile attribute " + this.attribute + " created correctly with value " + this.value + "and ordernr " + this.order + " for user " + userId);
				}

				return this.manageOkMessage();
			} catch (Exception e) {
				return this.manageException("Error on call setAttributeValue method.", e);
			}
		} else {
			return this.manageException("Parameters attribute, order and value are mandatory");
		}
	}

	/**
	 * Returns null for every task name.
	 */
	@Override
	public String getValidatedBeanName(String taskName) {
		return null;
	}

	public String getAttribute() {
		return this.attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public Integer getOrder() {
		return this.order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
