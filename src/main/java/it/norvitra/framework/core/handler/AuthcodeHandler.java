/*
 * Issues and redeems stored authorization codes that carry a JSON snapshot of a user. registerUser
 * serializes the caller's map, saves it under a new prefixed random id through the injected
 * FrameworkCoreManager and returns that id. getUserInformationByToken loads the record by that id
 * and rejects it once expired. It then rebuilds a UserInformation from the keys "user", "roles",
 * "language", "organization" and "userPreferences", and deletes one-time codes after reading, so
 * the map given to registerUser must use those keys.
 */
package it.norvitra.framework.core.handler;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Authcode;
import it.norvitra.framework.core.model.User;
import it.norvitra.framework.core.utils.RandomStringUtils;
import it.norvitra.framework.core.view.UserInformation;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AuthcodeHandler {

	private static Log log = LogFactory.getLog(AuthcodeHandler.class);

	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	public String registerUser(String userId, Date expireDate, Boolean oneTime, String source, Map<String, Object> userSerializedMap) throws Exception {
		Authcode authcode = new Authcode(true, frameworkCoreManager);

		// 45 random characters plus the 3-character prefix give a 48-character id.
		String generatedId = RandomStringUtils.generateToken(45);

		// The "v2-" prefix marks the authcode format
		authcode.setId("v2-" + generatedId);
		authcode.setUserId(userId);
		authcode.setExpireDate(expireDate);
		authcode.setOneTime(oneTime);
		authcode.setSource(source);
		// flexjson leaves collections out unless they are included, so "roles" and every nested
		// entry of "userPreferences" are named here to survive the round trip read back in
		// getUserInformationByToken.
		String userSerialized = new JSONSerializer().prettyPrint(true).include("roles").include("userPreferences.*").serialize(userSerializedMap);

		authcode.setUserSerialized(userSerialized);

		try {
			Authcode savedAuthcode = frameworkCoreManager.createAuthcode(authcode);

			log.debug("Authcode for user " + userId + " and expireDate " + expireDate + " created!");

			return savedAuthcode.getId();
		} catch (DAOCreateException e) {
			throw new Exception("Error creating authcode " + authcode, e);
		}
	}

	@SuppressWarnings("unchecked")
	public UserInformation getUserInformationByToken(String token) throws Exception {
		Map<String, Object> deserializeMap = null;
		UserInformation userInformation = null;

		try {
			userInformation = new UserInformation();

			Authcode authcode = frameworkCoreManager.getAuthcodeByToken(token);

			Date expireDate = authcode.getExpireDate();
			Date now = Calendar.getInstance().getTime();

			// after() is strict, so an expiry exactly equal to the current instant already counts
			// as expired.
			if (!expireDate.after(now)) {
				throw new Exception("Authorization for token " + token + " has expired");
			}

			String userSerialized = authcode.getUserSerialized();
			deserializeMap = (Map<String, Object>) new JSONDeserializer().deserialize(userSerialized);

			userInformation.setUser((User) deserializeMap.get("user"));
			userInformation.setRoles((List<String>) deserializeMap.get("roles"));
			userInformation.setLanguage((String) deserializeMap.get("language"));
			userInformation.setOrganization((String) deserializeMap.get("organization"));
			userInformation.setUserPreferences((Map<String, Object>) deserializeMap.get("userPreferences"));
			userInformation.setSource(authcode.getSource());

			try {

				// Deletion happens only after the snapshot was rebuilt, so a failure earlier
				// leaves a one-time code in place; a failed delete turns the whole call into an
				// error even though the information was read.
				if (authcode.getOneTime()) {
					frameworkCoreManager.deleteAuthcodeById(authcode.getId());
					log.debug("Authcode for token " + token + " deleted");
				}

			} catch (DAODeleteException dde) {
				throw new Exception("Error deleting oneTime authorization for token " + token);
			}

			log.debug("UserInformation found: " + userInformation);
			return userInformation;
		} catch (DAOFinderException e) {
			throw new Exception("No authorization found for token " + token);
		}
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

}
