package it.norvitra.framework.core.model;

import it.norvitra.framework.core.handler.AuthcodeHandler;
import it.norvitra.framework.core.handler.PumaHandler;
import it.norvitra.framework.core.utils.TextProvider;
import it.norvitra.framework.core.view.UserInformation;
import it.norvitra.framework.util.model.UserContextInterface;
import it.norvitra.puma.core.PumaManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * What the framework knows of the user of an HTTP session or of an authcode call: who is logged in,
 * the roles, locale and organization, and the paths of the web application's resources. Made by
 * the Spring prototype bean "userContext"; login(String) or authCodeLogin(String) fills it.
 */
public class UserContext implements UserContextInterface, Serializable {

	private static final long serialVersionUID = 1L;
	private static final Log log = LogFactory.getLog(UserContext.class);

	private static final String FRAMEWORK_FOLDER = "/frmk";

	@Resource(name = "pumaHandler")
	private transient PumaHandler pumaHandler;

	@Resource(name = "authcodeHandler")
	private transient AuthcodeHandler authcodeHandler;

	/**
	 * Context path of the web application, e.g. "/framework".
	 */
	private String context = "";

	private User realUser;

	private Set<String> roles = new HashSet<String>();

	private Locale locale = Locale.getDefault();

	private String codCompany;

	/**
	 * Languages the user works with; set on the bean, else the user's own.
	 */
	private List<String> languages;

	private boolean jsonPrettyPrint = false;

	private TextProviderProxy textProviderProxy = new TextProviderProxy();

	/**
	 * Logs in the user with this dn as found in the user store, with the roles, language and
	 * company it has there.
	 *
	 * @return false when the user is not found
	 */
	public boolean login(String userDn) {
		try {
			PumaManager pumaManager = pumaHandler.getPumaManager();
			it.norvitra.puma.core.User pumaUser = pumaManager.getUser(userDn);
			if (pumaUser == null) {
				log.warn("User " + userDn + " not found");
				return false;
			}
			List<Object> userRoles = new ArrayList<Object>(pumaManager.getRolesByUser(pumaUser.getDn(), true));
			setUser(new UserWrapper(pumaUser), userRoles, (String) pumaUser.get("language"), (String) pumaUser.get("company"));
			return true;
		} catch (Exception e) {
			log.error("Login of user " + userDn + " failed", e);
			return false;
		}
	}

	/**
	 * Logs in the user an authcode stands for: a "v2-" authcode carries the user, roles, language and
	 * organization saved at its creation; any other is resolved by the user store.
	 *
	 * @return false when the authcode is unknown or expired
	 */
	public Boolean authCodeLogin(String authcode) {
		try {
			if (authcode.startsWith("v2-")) {
				UserInformation userInformation = authcodeHandler.getUserInformationByToken(authcode);
				List<Object> userRoles = new ArrayList<Object>();
				if (userInformation.getRoles() != null) {
					userRoles.addAll((Collection<?>) userInformation.getRoles());
				}
				setUser(userInformation.getUser(), userRoles, userInformation.getLanguage(), userInformation.getOrganization());
				return realUser != null;
			}
			String userDn = pumaHandler.getPumaManager().resolveAuthCode(authcode);
			return userDn != null && login(userDn);
		} catch (Exception e) {
			log.warn("Login with authcode failed", e);
			return false;
		}
	}

	/**
	 * Roles may be store roles, saved roles or plain names; the role check uses their names.
	 */
	private void setUser(User user, List<Object> userRoles, String language, String company) {
		this.realUser = user;
		this.roles = new HashSet<String>();
		for (Object role : userRoles) {
			if (role instanceof it.norvitra.puma.core.Role) {
				roles.add(((it.norvitra.puma.core.Role) role).getDn());
			} else if (role instanceof Role) {
				roles.add(((Role) role).getDn());
			} else if (role != null) {
				roles.add(String.valueOf(role));
			}
		}
		if (language != null && language.length() > 0) {
			this.locale = new Locale(language);
		}
		this.codCompany = company;
	}

	public boolean isUserInRole(String role) {
		return role != null && roles.contains(role);
	}

	public User getRealUser() {
		return realUser;
	}

	public String getRealUserDn() {
		return realUser == null ? null : realUser.getDn();
	}

	/**
	 * The user the work is done for: the logged-in user.
	 */
	public User getWorkAsUser() {
		return realUser;
	}

	@Override
	public String getWorkUserDn() {
		return getRealUserDn();
	}

	@Override
	public it.norvitra.framework.util.model.TextProvider getTextProvider() {
		return textProviderProxy.getTextProvider();
	}

	public TextProviderProxy getTextProviderProxy() {
		return textProviderProxy;
	}

	/**
	 * The user's company, or null when the user store gives none.
	 */
	public String getCodCompany() {
		return codCompany;
	}

	/**
	 * The user's organization, DEFAULT when it has none.
	 */
	public Organization getOrganizationForSysSysAttribute() {
		return codCompany == null || codCompany.length() == 0 ? Organization.DEFAULT : new Organization(codCompany);
	}

	public Language getLanguageForSysAttribute() {
		return new Language(locale.getLanguage());
	}

	public List<String> getLanguages() {
		if (languages == null) {
			List<String> own = new ArrayList<String>();
			own.add(locale.getLanguage());
			return own;
		}
		return languages;
	}

	public void setLanguages(List<String> languages) {
		this.languages = languages;
	}

	/**
	 * @return the organizations the user works with: the user's own
	 */
	public List<String> getOrganizations() {
		List<String> own = new ArrayList<String>();
		own.add(getOrganizationForSysSysAttribute().getCode());
		return own;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context == null ? "" : context;
	}

	public String getImagesPath() {
		return context + "/images";
	}

	public String getScriptsPath() {
		return context + "/scripts";
	}

	public String getThemesPath() {
		return context + "/themes";
	}

	/**
	 * Resources of the framework's own pages, unpacked under /frmk by InitServlet.
	 */
	public String getFrameworkImagesPath() {
		return context + FRAMEWORK_FOLDER + "/images";
	}

	/**
	 * The framework images of a version, e.g. "/frmk/images/2"; without a version the current ones.
	 */
	public String getFrameworkImagesPath(String version) {
		return version == null || version.length() == 0 ? getFrameworkImagesPath() : getFrameworkImagesPath() + "/" + version;
	}

	public String getFrameworkScriptsPath() {
		return context + FRAMEWORK_FOLDER + "/scripts";
	}

	public String getFrameworkThemesPath() {
		return context + FRAMEWORK_FOLDER + "/themes";
	}

	public boolean isJsonPrettyPrint() {
		return jsonPrettyPrint;
	}

	public void setJsonPrettyPrint(boolean jsonPrettyPrint) {
		this.jsonPrettyPrint = jsonPrettyPrint;
	}

	public void setAuthcodeHandler(AuthcodeHandler authcodeHandler) {
		this.authcodeHandler = authcodeHandler;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(user=" + getRealUserDn() + ", locale=" + locale + ", company=" + codCompany + ")";
	}

	/**
	 * Holds the text provider of the current action, which the interceptor sets on each request.
	 */
	public static class TextProviderProxy implements Serializable {

		private static final long serialVersionUID = 1L;

		private transient TextProvider textProvider;

		public TextProvider getTextProvider() {
			return textProvider;
		}

		public void setTextProvider(TextProvider textProvider) {
			this.textProvider = textProvider;
		}
	}
}
