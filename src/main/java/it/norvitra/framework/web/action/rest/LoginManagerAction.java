/*
 * Exposes login-related actions that answer in JSON: password login that issues a time-limited
 * authcode, authcode check and resolution, self-subscription with an emailed activation ticket,
 * activation by that ticket, push-notification channel registration and removal, and lookup of
 * system attributes. Request values reach the action's fields through their setters. Each action
 * method reads only the fields it needs, validates them, then calls a PUMA manager or a framework
 * handler. getPumaManager builds the PUMA manager per call from a configured parameter map and
 * falls back to a datasource-only factory call. Results go through the inherited manageSerialize,
 * manageOkMessage and manageException helpers, while rejected credentials and unresolvable
 * authcodes send HTTP 403 with a null result.
 */
package it.norvitra.framework.web.action.rest;

import flexjson.JSONSerializer;

import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.handler.AuthcodeHandler;
import it.norvitra.framework.core.handler.MailHandler;
import it.norvitra.framework.core.handler.NotificationHandler;
import it.norvitra.framework.core.handler.SysAttributeHandler;
import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.handler.UrlTokenHandler;
import it.norvitra.framework.core.model.AttributeView;
import it.norvitra.framework.core.model.Mail;
import it.norvitra.framework.core.model.NotificationRegistry;
import it.norvitra.framework.core.model.RoleWrapper;
import it.norvitra.framework.core.model.UserProfile;
import it.norvitra.framework.core.model.UserWrapper;
import it.norvitra.framework.core.notification.NotificationRegistrySearchResult;
import it.norvitra.framework.core.search.UserProfileSearch;
import it.norvitra.framework.core.view.UserInformation;
import it.norvitra.framework.web.action.AbstractFrameworkManagerAction;
import it.norvitra.framework.web.annotation.QsPublic;
import it.norvitra.framework.web.annotation.QwJson;
import it.norvitra.puma.core.PumaFinderException;
import it.norvitra.puma.core.PumaManager;
import it.norvitra.puma.core.PumaManagerFactory;
import it.norvitra.puma.core.PumaPersistenceException;
import it.norvitra.puma.core.Role;
import it.norvitra.puma.core.User;
import it.norvitra.puma.core.UserTicket;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

/**
 * Gestisce le operazioni di login alla gestione della protezione. In particolare
 * vengono fornite le seguenti funzioni: - login (tramite user e pass) - subscribe -
 * autovalidate - registrazione
 * 
 * Tutta la comunicazione è restituita in formato JSON
 * 
 * 
 */
public class LoginManagerAction extends AbstractFrameworkManagerAction {

  private static final long serialVersionUID = -4645273295268933544L;

  private static Log log = LogFactory.getLog(LoginManagerAction.class);

  /**
   * Datasource handed to the PUMA manager factory on every getPumaManager call, with or without
   * configured parameters.
   */
  @Resource(name = "pumaDataSource")
  private DataSource pumaDataSource;

  @Resource(name = "sysConfigHandler")
  private SysConfigHandler sysConfigHandler;
  
  @Resource(name = "sysAttributeHandler")
  private SysAttributeHandler sysAttributeHandler;

  @Resource(name = "mailHandler")
  private MailHandler mailHandler;

  @Resource(name = "notificationHandler")
  private NotificationHandler notificationHandler;
  
  @Resource(name = "authcodeHandler")
  private AuthcodeHandler authcodeHandler;
  
  @Resource(name = "urlTokenHandler")
  private UrlTokenHandler urlTokenHandler;

  /**
   * Username and password read by login; both must be non-empty.
   */
  private String usr;

  private String pwd;

  /**
   * Optional authcode scheme chosen by the caller; login fills it from configuration when absent,
   * and only the value 2 selects the handler-based scheme.
   */
  private Integer authcodeVersion;

  /**
   * User submitted to subscribe; dn, password and full name are required, and every entry of
   * pumaAttributes is copied onto it before creation.
   */
  private User pumaUser;

  private Map<String, String> pumaAttributes;

  /**
   * Numeric activation ticket as text, parsed by activate with Integer.parseInt.
   */
  private String token;

  /**
   * Authcode resolved by loginAccessManager; it must be at most 50 characters long.
   */
  private String authcode;

  /**
   * Channel type and id identify the registration record in registerApp and deregisterApp.
   */
  private String channeltype;

  private String channelid;

  /**
   * Token stored on the registration record on every registerApp call, for both new and existing
   * records.
   */
  private String channeltoken;

  private String appname;

  /**
   * UTC offset in minutes as text, turned into a GMT±HH:MM string by convertTimezone.
   */
  private String timezone;
  
  private String appVersion;
  
  /**
   * Attribute type looked up by sysAttribute; required.
   */
  private String sysAttributeType;
  
  @Override
  public String getValidatedBeanName(String action) {
    return null;
  }

  @QwJson
  @QsPublic
  public String login() throws Exception {
    // Taken before validation so the credential-rejection branch can send 403 directly on the
    // servlet response.
    HttpServletResponse response = ServletActionContext.getResponse();
    // Missing credentials are reported through manageException rather than with a 403.
    if (StringUtils.isEmpty(usr) || StringUtils.isEmpty(pwd)) {
      return manageException("Usr and pwd parameters are mandatory");
    }
    try {
      PumaManager pumaManager = getPumaManager();
      // checkUserAndUpdate decides the credentials; false leads to the 403 branch below.
      if (pumaManager.checkUserAndUpdate(usr, pwd)) {
        User user = pumaManager.getUser(usr);
        // Expiry is four hours from now, e.g. a login at 10:15 gets an authcode expiring at 14:15;
        // the same instant is returned as expire.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR, 4);
        // A missing configuration entry falls back to version 1; other errors from the config
        // lookup reach the outer catch and are reported as an authcode error.
        if (authcodeVersion == null){
          String code = "FRMK071_AuthcodeVersionDefault";
          try {
            authcodeVersion = sysConfigHandler.getConfigAsInteger("Framework", "DEFAULT", code).intValue();
          }catch(DAOFinderException dfe){
            log.error("Cannot find SysConfig with code = "+code);
            // Impongo il valore di default
            authcodeVersion = 1;
          }
        }
        // This local shadows the authcode field, which only loginAccessManager reads.
        String authcode = null;
        // Version 2 stores a serialized profile with the authcode handler; any other value, 1
        // included, asks PUMA to create the code.
        if (authcodeVersion == 2){
          Map<String, Object> userSerializedMap = populateUserSerializedMap(pumaManager, user);
          authcode = authcodeHandler.registerUser(usr, c.getTime(), false, this.getClass().getSimpleName(), userSerializedMap);
        }else{
          authcode =  pumaManager.createAuthCode(usr, c.getTime());
        }
        if (authcode != null) {
          // The pattern includes milliseconds and a numeric zone offset such as +0100.
          SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

          Map<String, Object> jsonMap = new HashMap<String, Object>();
          jsonMap.put("authcode", authcode);
          jsonMap.put("expire", formatter.format(c.getTime()));
          // The response carries the user's dn as uid plus the full name and five profile
          // attributes read by name from the PUMA user.
          jsonMap.put("uid", user.getDn());
          jsonMap.put("fullName", user.getFullName());
          jsonMap.put("firstname", user.get("firstname"));
          jsonMap.put("lastname", user.get("lastname"));
          jsonMap.put("email", user.get("email"));
          jsonMap.put("language", user.get("language"));
          jsonMap.put("organisation", user.get("organisation"));
          return manageSerialize(jsonMap, new JSONSerializer());
        } else {
          return manageException("Error in generating authcode, authCode is null");
        }
      } else {
        // Wrong credentials send 403 and return null, so the action renders no result.
        response.sendError(HttpServletResponse.SC_FORBIDDEN);
        return null;
      }
    } catch (Exception e) {
      // Any failure after validation, including PUMA lookups and handler errors, is reported as a
      // generic authcode error.
      return manageException("Error in generating authcode", e);
    }
  }
  
  /**
   * Resolves the user from the request's user context rather than from a parameter, using the
   * factory's no-argument getter instead of getPumaManager. It returns the same profile fields as
   * login plus error=false and message=OK.
   */
  public String checkAuthcode() throws Exception {
    try {
      Map<String, Object> jsonMap = new HashMap<String, Object>();
      User user = PumaManagerFactory.getPumaManager().getUser(getUserContext().getRealUserDn());
      jsonMap.put("uid", user.getDn());
      jsonMap.put("fullName", user.getFullName());
      jsonMap.put("firstname", user.get("firstname"));
      jsonMap.put("lastname", user.get("lastname"));
      jsonMap.put("email", user.get("email"));
      jsonMap.put("language", user.get("language"));
      jsonMap.put("organisation", user.get("organisation"));
      jsonMap.put("error", false);
      jsonMap.put("message", "OK");
      return manageSerialize(jsonMap, new JSONSerializer());
    } catch (Exception e) {
      return manageException("Error on check authcode", e);
    }
  }

  @QsPublic
  public String subscribe() throws UnsupportedEncodingException {
    // The user fields are checked first, then the email attribute; each failure returns its own
    // message.
    if (pumaUser == null || StringUtils.isEmpty(pumaUser.getDn()) || StringUtils.isEmpty(pumaUser.getPassword())
        || StringUtils.isEmpty(pumaUser.getFullName())) {
      return manageException("pumaUser.dn, pumaUser.password and pumaUser.fullName are mandatory");
    }
    if (pumaAttributes == null || StringUtils.isEmpty(pumaAttributes.get("email"))) {
      return manageException("pumaAttributes['email'] is mandatory");
    }
    try {
      PumaManager pumaManager = getPumaManager();
      if(this.pumaAttributes != null){
        // Every submitted attribute, email included, overwrites the same key on the user before it
        // is created.
        for (String key : pumaAttributes.keySet()) {
          pumaUser.set(key, pumaAttributes.get(key));
        }
      }
      // New subscriptions are created disabled; activate is the path that takes the emailed ticket
      // back to PUMA.
      pumaUser.setDisabled(true);
      try{
        pumaManager.createUser(pumaUser);
        log.debug("pumaUser " + pumaUser + " successfully created!");
      }catch (PumaPersistenceException ppe){
        // L'utenza è già presente a sistema.
        // Non devo procedere ad inserirla, ma controllo se l'utenza già inserita è disabilitata
        // e registrata con la stessa email, a cui va il ticket di attivazione
        try{
          // A persistence error is treated as an existing dn. The stored user is reused only if it
          // is still disabled and its email matches, ignoring case; otherwise the original error
          // is rethrown.
          User oldPumaUser = pumaManager.getUser(pumaUser.getDn());
          if (oldPumaUser.isDisabled() && StringUtils.equalsIgnoreCase((String) oldPumaUser.get("email"), pumaAttributes.get("email"))){
            // Before storeUser writes the new user object, it takes from the stored record the
            // creation, last-login, login-counter and password-change values, plus disabledReason
            // and portal.
            pumaUser.setCreated(oldPumaUser.getCreated());
            pumaUser.setLastLogin(oldPumaUser.getLastLogin());
            pumaUser.setLoginCounter(oldPumaUser.getLoginCounter());
            pumaUser.setPasswordChanged(oldPumaUser.getPasswordChanged());
            pumaUser.set("disabledReason",oldPumaUser.get("disabledReason"));
            pumaUser.set("portal", oldPumaUser.get("portal"));
            // Language is kept from the old record only when the request did not supply one.
            if (pumaUser.get("language") == null){
              pumaUser.set("language", oldPumaUser.get("language"));
            }
            pumaManager.storeUser(pumaUser);
          }else{
            // Rethrowing ppe keeps the original persistence error as the reported cause for
            // enabled or differently addressed accounts.
            throw ppe;
          }
        }catch(PumaFinderException pfe){
          // Non ho trovato l'utente in puma: rilancio l'errore originale
          throw ppe;
        }
      }

      // Create UserTicket
      Calendar expirationCalendar = Calendar.getInstance();
      // The activation ticket is valid for 30 minutes from now.
      expirationCalendar.add(Calendar.MINUTE, 30);
      Date expirationDate = expirationCalendar.getTime();

      UserTicket userTicket = new UserTicket();
      // The ticket is a number from 0 to 999999, so it can have fewer than six digits; e.g. 4213
      // is mailed as 4213 without padding.
      int ticket = new SecureRandom().nextInt(1000000);

      userTicket.setTicket(ticket);
      userTicket.setUserId(pumaUser.getDn());
      userTicket.setPassword("");
      userTicket.setExpirationdate(expirationDate);

      // The ticket is stored before the mail is sent, so a mail failure still leaves the user and
      // ticket stored while the caller receives an error.
      pumaManager.createUserTicket(userTicket);

      // ***********************************
      // Invio mail di registrazione
      // ***********************************
      Mail mail = new Mail();
      // The recipient is the email attribute copied from pumaAttributes onto the user above.
      mail.setTo(Arrays.asList(new String[] { (String) pumaUser.get("email") }));

      // Sender, subject, template name and embedded images all come from Framework/DEFAULT
      // configuration; a failing lookup ends in the outer catch.
      String from = sysConfigHandler.getConfigAsString("Framework", "DEFAULT", "FRMK060_SubscribeMailFrom");
      mail.setFrom(from);

      String subject = sysConfigHandler.getConfigAsString("Framework", "DEFAULT", "FRMK061_SubscribeMailSubject");
      mail.setSubject(subject);

      String templateName = sysConfigHandler.getConfigAsString("Framework", "DEFAULT",
          "FRMK062_SubscribeMailTemplateName");
      mail.setTemplateName(templateName);

      Map<String, String> embeddedImg = sysConfigHandler.getConfigAsMap("Framework", "DEFAULT",
          "FRMK027_MailStyleImage");
      mail.setEmbeddedimg(embeddedImg);

      Map<String, String> templateVars = new HashMap<String, String>();
      // The template receives the user's full name and the numeric ticket as token, the value
      // activate expects back.
      templateVars.put("user", pumaUser.getFullName());
      templateVars.put("token", String.valueOf(userTicket.getTicket()));
      mail.setTemplateVars(templateVars);

      mailHandler.sendMail(mail);

      return manageOkMessage();
    } catch (Exception e) {
      // The message embeds the string form of pumaUser.
      return manageException("There was an error during call of subscribe rest method for pumaUser: "
          + pumaUser + ".", e);
    }
  }

  @QsPublic
  public String activate() throws UnsupportedEncodingException {
    if (StringUtils.isEmpty(token)) {
      return manageException("token is mandatory");
    }
    try {
      PumaManager pumaManager = getPumaManager();
      // A non-numeric token throws NumberFormatException and, like any PUMA error, is reported as
      // an expired link or an already activated user.
      Boolean validated = pumaManager.autoValidate(Integer.parseInt(token));
      // A false result is reported as a missing user, separately from the exception path.
      if (validated) {
        log.debug("User enabled!");
        return manageOkMessage();
      } else {
        return manageException("User doesn't exists");
      }
    } catch (Exception e) {
      return manageException("Link expired or user already activated with token: " + token + ".", e);
    }
  }

  public String registerApp() throws Exception {
    try {
      // The user id comes from the user context; timezone is the only input not required.
      String userId = getUserContext().getRealUserDn();
      if(StringUtils.isBlank(userId) || StringUtils.isBlank(channeltype) || StringUtils.isBlank(channelid) || StringUtils.isBlank(appname) || StringUtils.isBlank(channeltoken) || StringUtils.isBlank(appVersion)){
        return manageException("Parametri mancanti: "
            + "userid="+userId
            +", channeltype="+channeltype
            +", channelid="+channelid
            +", appname="+appname
            +", channeltoken="+channeltoken
            +", appVersion="+appVersion+"");
      }
      // The lookup passes null for the user id and filters on channel type and id; the branch
      // below handles a match owned by another user.
      NotificationRegistrySearchResult nrsr = notificationHandler.retrieveNotificationRegistryListByUserIdAndChannelTypeAndChannelId(null, channeltype, channelid);
      NotificationRegistry nr = null;
      // When nothing matches, a new record starts with access counter 1 and both creation and
      // last-access dates set to now.
      if (nrsr.getCount().intValue() == 0){
        // Non ho trovato nessuna utenza
        nr = new NotificationRegistry();
        nr.setAccessCounter(1);
        nr.setAppName(appname);
        nr.setChannelId(channelid);
        nr.setChannelType(channeltype);
        nr.setCreationDate(new Date());
        nr.setLastAccessDate(new Date());
        nr.setUserId(userId);
      }else {
        // Ho trovato l'utenza da qualche parte
        nr = nrsr.getList().get(0);
        // Only the first match is used. A record owned by another user is deleted and then reused
        // as a template: clearing the id and setting the current user make the save below write
        // its values for this user.
        if (!nr.getUserId().equals(userId)){
          // L'utenza con id nr.getUserId() presente in quel canale non è quella giusta, quindi la cancello
          notificationHandler.deleteNotificationRegistry(nr.getId());

          // Resetto l'id in modo da duplicare tutto per mandare le notifications nella giusta direzione
          nr.setId(null);
          nr.setUserId(userId);
        }
      }

      // Both new and reused records get the current token, timezone, app name and version; a
      // same-user record keeps its counter and dates unchanged here.
      nr.setChannelToken(this.channeltoken);
      // Conversione da modalità "min" a GMT±HH:MM
      String convertedTimezone = convertTimezone(this.timezone);
      nr.setTimezone(convertedTimezone);
      nr.setAppName(appname);
      nr.setAppVersion(this.appVersion);

      notificationHandler.saveNotificationRegistry(nr);
      log.debug("NotificationRegistry with id="+nr.getId()+" saved correctly");
      return manageOkMessage();
    } catch (Exception e) {
      log.error("Errore nel metodo registerApp", e);
      return manageException("Errore nel metodo registerApp", e);
    }
  }

  public String deregisterApp() throws Exception {
    try {
      String userId = getUserContext().getRealUserDn();
      // Unlike registerApp, the lookup includes the current user, so only this user's record on
      // the channel is removed.
      NotificationRegistrySearchResult nrsr = notificationHandler.retrieveNotificationRegistryListByUserIdAndChannelTypeAndChannelId(userId, this.channeltype, this.channelid);
      NotificationRegistry nr = null;
      // No match is still reported as success. Only the first match is deleted, through
      // frameworkCoreManager rather than notificationHandler.
      if (nrsr.getCount().intValue() != 0){
        // Ho trovato un record con lo stesso user, channel type e channel id:
        nr = nrsr.getList().get(0);
        frameworkCoreManager.deleteNotificationRegistry(nr.getId());
      }
      return manageOkMessage();
    } catch (Exception e) {
      log.error("Errore nel metodo registerApp", e);
      return manageException("Errore nel metodo registerApp", e);
    }
  }

  public String sysAttribute(){
    if (StringUtils.isEmpty(this.sysAttributeType)) {
      return manageException("sysAttributeType is mandatory");
    }
    try {
      // Organization and language for the lookup come from the user context, which is also passed
      // whole.
      List<AttributeView> attributeList = sysAttributeHandler.getAttributeList(this.sysAttributeType, 
          getUserContext().getOrganizationForSysSysAttribute(), getUserContext().getLanguageForSysAttribute(), getUserContext());
      
      return manageDeepSerialize(attributeList);
    } catch (Exception e) {
      return manageException("There was an error during call of sysAttribute rest method with type: "
          + sysAttributeType + ".", e);
    }
  }
  
  
  @QsPublic
  public String loginAccessManager() throws Exception{
    // Every failure after the emptiness check answers 403 with a null result, not a JSON error.
    HttpServletResponse response = ServletActionContext.getResponse();
    if (StringUtils.isEmpty(authcode)){
      return manageException("authcode parameter is mandatory");
    }
    // Lo uso solo per il login, non per una richiesta reale. Conterrà lo username
    try {
      Map<String, Object> jsonMap = new HashMap<String, Object>();
      String userId = "";
      // Codes longer than 50 characters are rejected outright; e.g. a 51-character code goes
      // straight to the 403 branch.
      if (authcode.length() <= 50){
        // Codes with the v2- prefix are looked up through the authcode handler and all others
        // through PUMA, where a null user id counts as failure.
        if (authcode.startsWith("v2-")){
          // Un authcode v2 generato dalla funzione di login.
          UserInformation userInformation = authcodeHandler.getUserInformationByToken(authcode);
          userId = userInformation.getUser().getDn();
        }else{
          // Un authcode puma-based da verificare.
          userId = getPumaManager().resolveAuthCode(authcode);
          if (userId == null){
            throw new Exception("No puma user found for authcode");
          }
        }
      }else{
        throw new Exception("Invalid authcode length");
      }
      // The response holds only the resolved user id, under username.
      jsonMap.put("username", userId);
      return manageSerialize(jsonMap, new JSONSerializer());
    }catch(Exception e){
      log.error("No user found for authcode", e);
      response.sendError(HttpServletResponse.SC_FORBIDDEN);
      return null;
    }
  }

  /**
   * Builds a PUMA manager per call from the Framework/DEFAULT FRMK040_PumaProperties map. Any
   * exception, including one from the factory call with that map, triggers the fallback without
   * parameters.
   */
  private PumaManager getPumaManager() throws Exception {
    try {
      Map<String, String> pumaParameters = sysConfigHandler.getConfigAsMap("Framework", "DEFAULT",
          "FRMK040_PumaProperties");
      return PumaManagerFactory.getPumaManagerWithException(pumaDataSource, pumaParameters);
    } catch (Exception e) {
      log.warn("Error on read sysconfig FRMK040_PumaProperties. The system will use puma.properties configurations.");
      return PumaManagerFactory.getPumaManagerWithException(pumaDataSource);
    }
  }

  /**
   * Raccoglie una struttura di dati rappresentante tutte le informazioni del profilo di un utente dal PUMA + da Db Framework
   * 
   * @param pumaManager
   * @param user
   * @return userSerializedMap
   */
  private Map<String, Object> populateUserSerializedMap(PumaManager pumaManager, User user){
    Map<String, Object> userSerializedMap = new HashMap<String, Object>();
    // The map holds the wrapped user, wrapped roles, language, organization and grouped
    // preferences, and login stores it with a version 2 authcode.
    userSerializedMap.put("user", new UserWrapper(user));
    Collection<Role> rolesByPuma = pumaManager.getRolesByUser(user.getDn(), true);
    List<it.norvitra.framework.core.model.Role> roles = new ArrayList<it.norvitra.framework.core.model.Role>();
    for (Role r : rolesByPuma){
      roles.add(new RoleWrapper(r));
    }
    userSerializedMap.put("roles", roles);
    String language = (String) user.get("language");
    userSerializedMap.put("language", language);
    // Organization is read from the company attribute, not from organisation as in the login
    // response.
    String organization = (String) user.get("company");
    userSerializedMap.put("organization", organization);
    
    Map<String, List<String>> userPreferences = new HashMap<String,List<String>>();
    UserProfileSearch userProfileSearch = new UserProfileSearch();
    userProfileSearch.setUserId(user.getDn());
    userProfileSearch.setPage(-1);
    // Preferences are grouped by attribute in list order, e.g. (theme,dark), (lang,it),
    // (theme,compact) become theme=[dark, compact] and lang=[it].
    List<UserProfile> userProfileList = frameworkCoreManager.getUserProfileList(userProfileSearch);
    if (!userProfileList.isEmpty()){
      for (UserProfile userProfile : userProfileList){
        String attribute = userProfile.getAttribute();
        String value = userProfile.getValue();
        List<String> attributeList = new ArrayList<String>();
        if (userPreferences.containsKey(attribute)){
          attributeList = userPreferences.get(attribute);
        }
        attributeList.add(value);
        userPreferences.put(attribute, attributeList);
      }
    }
    userSerializedMap.put("userPreferences", userPreferences);
    return userSerializedMap;
  }
  
  /**
   * Converte timezoneValue in base alla modalità min.
   * 
   * @param timezoneValue
   * @return convertedTimezone
   */
  private String convertTimezone(String timezoneValue){
    // The sign is inverted: zero or negative minutes give +, positive give -. E.g. -120 gives
    // GMT+02:00 and 330 gives GMT-05:30, while -90 yields hours -1 and minutes -30, written as
    // GMT+01:30 after abs.
    String convertedTimezone = null;
    try{
      int tmzInt = Integer.parseInt(timezoneValue);
      int hours = tmzInt / 60;
      int minutes = tmzInt % 60;
      convertedTimezone = "GMT" + (tmzInt <= 0 ? "+" : "-") + StringUtils.leftPad("" + Math.abs(hours), 2, '0') + ":" +StringUtils.leftPad("" + Math.abs(minutes), 2, '0');
    }catch(NumberFormatException e){
      // For null or non-numeric input the method only logs this warning and returns null.
      log.warn("Received timezone:" + this.timezone + " not in numeric format. GMT +00:00 will be used.");
    }
    return convertedTimezone;
  }
  
  // GETTER/SETTER
  public String getUsr() {
    return usr;
  }

  public void setUsr(String usr) {
    this.usr = usr;
  }

  public String getPwd() {
    return pwd;
  }

  public void setPwd(String psw) {
    this.pwd = psw;
  }
  
  public Integer getAuthcodeVersion() {
    return authcodeVersion;
  }

  public void setAuthcodeVersion(Integer authcodeVersion) {
    this.authcodeVersion = authcodeVersion;
  }

  public DataSource getPumaDataSource() {
    return pumaDataSource;
  }

  public void setPumaDataSource(DataSource pumaDataSource) {
    this.pumaDataSource = pumaDataSource;
  }

  /**
   * Overrides the superclass accessor and returns this class's own injected handler.
   */
  @Override
  public SysConfigHandler getSysConfigHandler() {
    return sysConfigHandler;
  }

  @Override
  public void setSysConfigHandler(SysConfigHandler sysConfigHandler) {
    this.sysConfigHandler = sysConfigHandler;
  }

  /**
   * Overrides the superclass accessor and returns this class's own injected handler.
   */
  @Override
  public SysAttributeHandler getSysAttributeHandler() {
    return sysAttributeHandler;
  }

  @Override
  public void setSysAttributeHandler(SysAttributeHandler sysAttributeHandler) {
    this.sysAttributeHandler = sysAttributeHandler;
  }

  public MailHandler getMailHandler() {
    return mailHandler;
  }

  public void setMailHandler(MailHandler mailHandler) {
    this.mailHandler = mailHandler;
  }

  public NotificationHandler getNotificationHandler() {
    return notificationHandler;
  }

  public void setNotificationHandler(NotificationHandler notificationHandler) {
    this.notificationHandler = notificationHandler;
  }

  public AuthcodeHandler getAuthcodeHandler() {
    return authcodeHandler;
  }

  public void setAuthcodeHandler(AuthcodeHandler authcodeHandler) {
    this.authcodeHandler = authcodeHandler;
  }

  public UrlTokenHandler getUrlTokenHandler() {
    return urlTokenHandler;
  }

  public void setUrlTokenHandler(UrlTokenHandler urlTokenHandler) {
    this.urlTokenHandler = urlTokenHandler;
  }

  public User getPumaUser() {
    return pumaUser;
  }

  public void setPumaUser(User pumaUser) {
    this.pumaUser = pumaUser;
  }

  public Map<String, String> getPumaAttributes() {
    return pumaAttributes;
  }

  public void setPumaAttributes(Map<String, String> pumaAttributes) {
    this.pumaAttributes = pumaAttributes;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getAuthcode() {
    return authcode;
  }

  public void setAuthcode(String authcode) {
    this.authcode = authcode;
  }

  public String getChanneltype() {
    return channeltype;
  }

  public void setChanneltype(String channeltype) {
    this.channeltype = channeltype;
  }

  public String getChannelid() {
    return channelid;
  }

  public void setChannelid(String channelid) {
    this.channelid = channelid;
  }

  public String getChanneltoken() {
    return channeltoken;
  }

  public void setChanneltoken(String channeltoken) {
    this.channeltoken = channeltoken;
  }

  public String getAppname() {
    return appname;
  }

  public void setAppname(String appname) {
    this.appname = appname;
  }

  public String getTimezone() {
    return timezone;
  }

  public void setTimezone(String timezone) {
    this.timezone = timezone;
  }

  public String getAppVersion() {
    return appVersion;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }
  
  public String getSysAttributeType() {
    return sysAttributeType;
  }

  public void setSysAttributeType(String sysAttributeType) {
    this.sysAttributeType = sysAttributeType;
  }
}
