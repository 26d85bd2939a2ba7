/*
 * Issues random tokens that stand in for a stored URL, then resolves them back while enforcing
 * expiry and single use. create builds a UrlToken with a 100-character random value, an expiry of
 * now plus the given minutes and an optional one-time flag, optionally appends a Puma auth code to
 * the URL, and saves it through frameworkCoreManager. getUrl loads the token, deletes and rejects
 * it once expired, deletes one-time tokens on their first successful read, and maps every failure
 * to UrlTokenNotValidException. The optional keyValue groups tokens so they can later be listed or
 * deleted together.
 */
package it.norvitra.framework.core.handler;

import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.UrlTokenNotValidException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.UrlToken;
import it.norvitra.puma.core.PumaManager;
import it.norvitra.puma.core.PumaManagerFactory;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UrlTokenHandler {

	private static final Log log = LogFactory.getLog(UrlTokenHandler.class);

	private static final SecureRandom TOKEN_RANDOM = new SecureRandom();

	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	@Resource(name = "pumaDataSource")
	private DataSource pumaDataSource;

	@Resource(name = "sysConfigHandler")
	private SysConfigHandler sysConfigHandler;

	/**
	 * Get updated instance of puma manager
	 * 
	 * @return the puma manager, configured from sysconfig or from puma.properties as fallback
	 */
	protected PumaManager getPumaManager() {

		try {
			// Any failure while reading or applying the sysconfig map, not only a missing entry,
			// drops through to the factory call without parameters.
			Map<String, String> pumaParameters = sysConfigHandler.getConfigAsMap("Framework", "DEFAULT", "FRMK040_PumaProperties");
			return PumaManagerFactory.getPumaManagerWithException(pumaDataSource, pumaParameters);
		} catch (Exception e) {
			log.warn("Error on read sysconfig FRMK040_PumaProperties. The system will use puma.properties configurations.");
			return PumaManagerFactory.getPumaManagerWithException(pumaDataSource);
		}

	}

	public String create(String url, int validityInMinutes, boolean oneTimeToken, boolean appendAuthCode, String userId) throws DAOCreateException {

		return create(url, validityInMinutes, oneTimeToken, appendAuthCode, userId, null);
	}

	public String create(String url, int validityInMinutes, boolean oneTimeToken, boolean appendAuthCode, String userId, String keyValue) throws DAOCreateException {

		UrlToken t = new UrlToken();
		// With start and end both 0 and no character set, RandomStringUtils draws only ASCII
		// letters and digits, here from a shared SecureRandom.
		t.setToken(RandomStringUtils.random(100, 0, 0, true, true, null, TOKEN_RANDOM));
		t.setCreateDate(new Date());
		t.setCreateUser(userId);
		Calendar instance = Calendar.getInstance();
		// A zero validity makes the token expire almost at once, and a negative one puts the
		// expiry in the past, so getUrl deletes and rejects it on first use.
		instance.add(Calendar.MINUTE, validityInMinutes);
		t.setValidityDate(instance.getTime());
		if (oneTimeToken) {
			t.setOneTimeToken(1);
		}

		if (appendAuthCode) {
			PumaManager pumaManager = getPumaManager();
			// The auth code is given the same expiry instant as the token itself.
			String authCode = pumaManager.createAuthCode(userId, instance.getTime());
			// Picks the separator from the URL: "/page?x=1" becomes "/page?x=1&authcode=...",
			// while "/page" becomes "/page?authcode=...".
			if (url.contains("?")) {
				t.setUrl(url + "&authcode=" + authCode);
			} else {
				t.setUrl(url + "?authcode=" + authCode);
			}
		} else {
			t.setUrl(url);
		}

		t.setKeyValue(keyValue);

		frameworkCoreManager.saveUrlToken(t);
		// The caller receives the random token, not the URL; the URL is only returned later by
		// getUrl.
		return t.getToken();
	}

	public String getUrl(String token) throws UrlTokenNotValidException {
		try {
			UrlToken m = frameworkCoreManager.getUrlToken(token);
			// An expired token is removed before the exception is thrown, so a second call with it
			// fails as not found rather than as expired.
			if (m.getValidityDate().getTime() < System.currentTimeMillis()) {
				frameworkCoreManager.deleteUrlToken(token);
				throw new UrlTokenNotValidException("UrlToken not valid!");
			}
			// A one-time token is deleted before its URL is returned; if that delete fails, the
			// catch below reports an internal error and the URL is not handed out.
			if (m.getOneTimeToken() > 0) {
				frameworkCoreManager.deleteUrlToken(token);
			}

			return m.getUrl();
		} catch (UrlTokenNotValidException e) {
			// Rethrown as is so the generic catch below does not rewrap the expiry error as
			// "Internal Error!".
			throw e;
		} catch (DAOFinderException e) {
			throw new UrlTokenNotValidException("UrlToken not found!", e);
		} catch (Exception e) {
			throw new UrlTokenNotValidException("Internal Error!", e);
		}

	}

	// load the tokens of all UrlToken by keyValue
	public List<String> getUrlListByKeyValue(String keyValue) {
		// Collects the token strings of the matching records, not their URLs; an empty match
		// yields an empty list.
		List<String> resultList = new ArrayList<String>();
		List<UrlToken> urlTokenList = frameworkCoreManager.getUrlTokenListByKeyValue(keyValue);
		for (UrlToken urlToken : urlTokenList) {
			resultList.add(urlToken.getToken());
		}
		return resultList;
	}

	// delete Urltoken by keyValue
	public void deleteByKeyValue(String keyValue) {
		frameworkCoreManager.deleteUrlTokenByKeyValue(keyValue);
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

}
