/*
 * Copies users and their group memberships from LDAP directories into Puma, one directory per
 * DomainServer record. process gets a PumaManager and makes sure a Puma group named after each
 * domain server exists. It then calls alignDomainServer for each server, which binds to the
 * primary URL (or the secondary one), pages through the search results, adds or updates each user
 * and adds group memberships found through memberOf. At the end it removes or disables the Puma
 * users of that domain that LDAP no longer returned. pumaManager and alignGroupEnabled are set in
 * process, so the other methods that use them depend on process having run first.
 */
package it.norvitra.framework.core.scheduler;

import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.enumeration.ConfigTypeEnum;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.puma.core.DomainServer;
import it.norvitra.puma.core.Group;
import it.norvitra.puma.core.PumaFinderException;
import it.norvitra.puma.core.PumaManager;
import it.norvitra.puma.core.PumaManagerFactory;
import it.norvitra.puma.core.PumaPersistenceException;
import it.norvitra.puma.core.User;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;
import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Classe parent dei jobs LDAP.
 *
 */
public abstract class AbstractLDAPJob extends AbstractJob {

    private static Log log = LogFactory.getLog(AbstractLDAPJob.class);

    /**
     * Injected by resource name and passed to PumaManagerFactory in getPumaManager.
     */
    @Resource(name = "pumaDataSource")
    private DataSource pumaDataSource;
    /**
     * Replaced at the start of every process run; addUser, updateUser and alignDomainServer all
     * use this instance.
     */
    protected PumaManager pumaManager;
    /**
     * Set to TRUE in process, so the group-membership part of alignDomainServer runs on every run.
     */
    private Boolean alignGroupEnabled;

    /**
     * Portal a cui appartiene l'utente importato
     */
    public static final String PORTAL = "ldap_portal";

    /**
     * Organizzazione a cui appartiene l'utente importato
     */
    public static final String ORGANIZATION = "ldap_organization";

    /**
     * Email fittizia da impostare se non presente in LDAP
     */
    public static final String FAKE_EMAIL = "fake_email";

    /**
     * Lingua di default assegnata agli utenti importati
     */
    public static final String USER_DEFAULT_LANGUAGE = "user_default_language";

    /**
     * Se gli utenti sono stati eliminati su LDAP, saranno rimossi dagli aster
     */
    public static final String USERS_LOGICAL_DELETION = "users_logical_deletion";

    /**
     * Registers the five job configurations read by this class, adding their errors to the shared
     * set after the parent's own checks.
     */
    @Override
    public void initAndValidate(String jobName, Set<InvalidConstraint<?>> errors) {
        // The parent check runs first so its errors come before the LDAP-specific ones.
        super.initAndValidate(jobName, errors);

        checkExistAndCreateConfigMetadata(PORTAL, ConfigTypeEnum.String, "job", true, false, false,
                ConfigStructure.SINGLE, errors);
        checkExistAndCreateConfigMetadata(ORGANIZATION, ConfigTypeEnum.String, "job", true, false, false,
                ConfigStructure.SINGLE, errors);
        checkExistAndCreateConfigMetadata(FAKE_EMAIL, ConfigTypeEnum.String, "job", true, false, false,
                ConfigStructure.SINGLE, errors);
        checkExistAndCreateConfigMetadata(USER_DEFAULT_LANGUAGE, ConfigTypeEnum.String, "job", true, false, false,
                ConfigStructure.SINGLE, errors);
        checkExistAndCreateConfigMetadata(USERS_LOGICAL_DELETION, ConfigTypeEnum.Boolean, "job", true, false, false,
                ConfigStructure.SINGLE, errors);
    }

    /**
     * Aggiunge un utente a partire dai paramtri di un utente LDAP.
     */
    protected void addUser(User user, Attributes attributes) throws Exception {
        // All three values are read for the default organization code on every call, not once per
        // run.
        String portal = getJobConfigAsString(PORTAL, Organization.DEFAULT.getCode());
        String organization = getJobConfigAsString(ORGANIZATION, Organization.DEFAULT.getCode());
        String fakeEmail = getJobConfigAsString(FAKE_EMAIL, Organization.DEFAULT.getCode());

        // The full name starts as displayName, or the Puma DN when displayName is absent.
        if (attributes.get("displayName") != null) {
            String fullName = (String) attributes.get("displayName").get(0);
            user.setFullName(fullName);
        } else {
            user.setFullName(user.getDn());
        }
        // Only the first value of a multi-valued attribute is used.
        if (attributes.get("sn") != null) {
            user.set("lastname", ((String) attributes.get("sn").get(0)));
        }
        if (attributes.get("givenName") != null) {
            user.set("firstname", ((String) attributes.get("givenName").get(0)));
        }
        user.set("portal", portal);
        user.set("organisation", organization);
        // cn is applied after displayName, so it wins when both exist: displayName "Rossi Mario"
        // and cn "mrossi" leave the full name "mrossi".
        if (attributes.get("cn") != null) {
            user.setFullName((String) attributes.get("cn").get(0));
        }
        // Without a mail attribute the configured fake email is stored, which replaces the empty
        // email set by alignDomainServer before this call.
        if (attributes.get("mail") != null) {
            user.set("email", ((String) attributes.get("mail").get(0)));
        } else {
            user.set("email", fakeEmail);
        }
        // A persistence failure is only logged, so the caller goes on to add the user to groups as
        // if creation had worked.
        try {
            pumaManager.createUser(user);
            log.debug("\tUser " + user.getDn() + " added.");
        } catch (PumaPersistenceException e) {
            log.error("\tERROR:Can't add user: " + e.getMessage(), e);
        }
    }

    /**
     * Aggiorna un utente a partire dai paramtri di un utente LDAP.
     */
    protected void updateUser(User user, Attributes attributes) throws Exception {
        // Same attribute mapping as addUser, except that portal and organisation are set after cn
        // and the user is re-enabled before storing.
        String portal = getJobConfigAsString(PORTAL, Organization.DEFAULT.getCode());
        String organization = getJobConfigAsString(ORGANIZATION, Organization.DEFAULT.getCode());
        String fakeEmail = getJobConfigAsString(FAKE_EMAIL, Organization.DEFAULT.getCode());

        if (attributes.get("displayName") != null) {
            String fullName = (String) attributes.get("displayName").get(0);
            user.setFullName(fullName);
        } else {
            user.setFullName(user.getDn());
        }
        if (attributes.get("sn") != null) {
            user.set("lastname", ((String) attributes.get("sn").get(0)));
        }
        if (attributes.get("givenName") != null) {
            user.set("firstname", ((String) attributes.get("givenName").get(0)));
        }

        if (attributes.get("cn") != null) {
            user.setFullName((String) attributes.get("cn").get(0));
        }
        user.set("portal", portal);
        user.set("organisation", organization);
        if (attributes.get("mail") != null) {
            user.set("email", ((String) attributes.get("mail").get(0)));
        } else {
            user.set("email", fakeEmail);
        }
        // Re-enables users that an earlier run disabled in the removal loop of alignDomainServer
        // because they had vanished from LDAP.
        user.setDisabled(false);
        try {
            pumaManager.storeUser(user);
            log.debug("\tUser " + user.getDn() + " updated.");
        } catch (PumaPersistenceException e) {
            log.error("\tERROR:Can't update user: " + e.getMessage(), e);
        }
    }

    /**
     * Ottiene il PumaManager dalla sysconfig FRMK040_PumaProperties, oppure dalle configurazioni di puma.properties
     * se la lettura della sysconfig fallisce.
     *
     * @return il PumaManager
     */
    protected PumaManager getPumaManager() {
        // Any exception while reading the sysconfig map or building the manager from it leads to
        // the fallback below.
        try {
            Map<String, String> pumaParameters = sysConfigHandler.getConfigAsMap("Framework", "DEFAULT",
                    "FRMK040_PumaProperties");

            return PumaManagerFactory.getPumaManagerWithException(pumaDataSource, pumaParameters);
        } catch (Exception e) {
            log.warn("Error on read sysconfig FRMK040_PumaProperties. The system will use puma.properties configurations.");

            // The fallback uses only the data source, so the factory takes its settings from
            // puma.properties.
            return PumaManagerFactory.getPumaManagerWithException(pumaDataSource);
        }
    }

    /**
     * Every DomainServer record stored in Puma is treated as one LDAP directory to synchronize.
     */
    protected void process() throws Exception {
        pumaManager = getPumaManager();
        alignGroupEnabled = Boolean.TRUE;

        // allineamento utenti in PUMA
        List<DomainServer> domainServerList = pumaManager.getDomainServerList();

        // With no domain servers nothing is read or changed, not even the removal of users.
        log.debug("domainServerList size = " + domainServerList.size());

        if (domainServerList.size() == 0) {
            log.info("No Primary Controller were found on database");
            return;
        }

        // Zero-based position of the current server, handed to alignDomainServer with the total so
        // hooks can report progress.
        int counter = 0;
        for (DomainServer domainServer : domainServerList) {
            String groupName = domainServer.getName();
            Group ldapGroup;
            try {
                // Each server owns a Puma group whose DN is the server name; a PumaFinderException
                // means it is missing and it is created here.
                ldapGroup = pumaManager.getGroup(groupName);
            } catch (PumaFinderException ex) {
                log.debug("creating group=" + groupName);
                ldapGroup = new Group();
                ldapGroup.setDn(groupName);
                ldapGroup.setFullName("Utenti importati da LDAP " + domainServer.getName());
                pumaManager.createGroup(ldapGroup);
            }

            log.debug("ldapGroup=" + groupName);

            log.debug("INIZIO SINCRONIZZAZIONE " + domainServer.getName());
            // Each server is handled completely, including its removals, before the next one
            // starts; exceptions from one server are caught inside alignDomainServer and do not
            // stop the loop.
            this.alignDomainServer(domainServer, ldapGroup, counter++, domainServerList.size());
            log.debug("FINE SINCRONIZZAZIONE " + domainServer.getName());
        }
    }

    /**
     * Una volta letti i paramatri di configurazione, si occupa di importare in Puma o di aggiornare gli utenti appartenenti ad uno specifico
     * domain server
     *
     * @param domainServer
     *            DomainServer
     * @throws Exception
     */
    protected void alignDomainServer(DomainServer domainServer, Group ldapGroup, Integer counterDomainServer, Integer totalDomainServer)
            throws Exception {
        // These settings apply to every user of this server, and usersLogicalDeletion picks
        // between removing and disabling at the end.
        String userDefaultLanguage = this.getJobConfigAsString(USER_DEFAULT_LANGUAGE, Organization.DEFAULT.getCode());
        String organization = this.getJobConfigAsString(ORGANIZATION, Organization.DEFAULT.getCode());
        Boolean usersLogicalDeletion = this.getJobConfigAsBoolean(USERS_LOGICAL_DELETION, Organization.DEFAULT.getCode());

        log.debug("allignDomainServer:" + domainServer);

        // Connessione al server primario. Se la connessione fallisce
        // si prova a connettere vs il server secondario

        LdapContext context = null;
        // The outer try ensures the context is closed in finally on every path, including the
        // early return when no secondary URL exists.
        try {
            // Any exception from the primary bind, not only NamingException, triggers the
            // secondary attempt.
            try {
                context = getDirContext(domainServer, domainServer.getUrl());
            } catch (Exception e) {
                log.error("Error connecting vs LDAP primary server. Url: " + domainServer.getUrl() + ". " + domainServer, e);

                // Connessione al sever secondario
                if (!StringUtils.isNotBlank(domainServer.getUrlSecondary())) {
                    // A blank secondary URL ends this server's work with nothing synchronized and
                    // no user removed.
                    return;
                }

                log.info("Trying to connect vs secondary LDAP server.");
                // A failure here falls to the outer catch, which logs it, so this server is again
                // left unchanged.
                context = getDirContext(domainServer, domainServer.getUrlSecondary());
            }

            // Ciclo di ottenimento di tutti gli utenti LDAP

            byte[] cookie = null;

            // At most 10000 entries per search, taken from the whole subtree under the server's
            // context.
            SearchControls constraints = new SearchControls();
            constraints.setCountLimit(10000);
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // Pages of 2000 entries; the null cookie asks for the first page, and CRITICAL makes
            // the server reject the search if it cannot page.
            Control[] ctls = new Control[] { new PagedResultsControl(2000, cookie, Control.CRITICAL) };
            context.setRequestControls(ctls);

            // elenco utenti attualmente presenti in PUMA
            Map<String, String> searchParams = new HashMap<String, String>();
            searchParams.put("userdomain", domainServer.getName());
            // Loads up to 10000 Puma users of this domain; the map built below tracks which of
            // them LDAP still returns.
            Collection<User> pumaUsers = pumaManager.getUsers(null, searchParams, 0, 10000);

            // trasformo la lista ottenuta in un hashtable per poter effettuare
            // controlli veloci
            Map<String, User> pumaUsersHash = new HashMap<String, User>();
            for (User user : pumaUsers) {
                // Repeats the domain filter on the returned list, keyed by the stored Puma DN.
                if (user.get("userdomain").equals(domainServer.getName())) {
                    pumaUsersHash.put(user.getDn(), user);
                }
            }

            // Each pass runs the same search; only the cookie in the request controls changes,
            // which moves it to the next page.
            do {
                // Ottenimento utenti LDAP da processare
                NamingEnumeration<SearchResult> ldapUsers = context.search(domainServer.getContext(), domainServer.getQuery(), constraints);

                log.debug("connected " + domainServer.getName());
                // Counts entries within the current page only, since it is reset on each pass.
                Integer counterUser = 0;
                while ((ldapUsers != null) && ldapUsers.hasMore()) {
                    SearchResult sr = ldapUsers.next();
                    Attributes attributes = sr.getAttributes();

                    // salvo il valore del DN dell'utente su LDAP
                    String ldapDN = sr.getName() + "," + domainServer.getContext();

                    String dn = null;
                    // sAMAccountName is preferred over uid; entries with neither are skipped
                    // without touching Puma, but are still counted.
                    if ((attributes.get("sAMAccountName") != null) && (attributes.get("sAMAccountName").get(0) != null)) {
                        dn = (String) attributes.get("sAMAccountName").get(0);
                    } else if ((attributes.get("uid") != null) && (attributes.get("uid").get(0) != null)) {
                        dn = (String) attributes.get("uid").get(0);
                    }

                    if (dn != null) {
                        dn = dn.trim();

                        log.debug("Found " + sr.getName() + " " + dn);

                        // The lowercase login is the lookup key, so an existing user matches only
                        // if its Puma DN is stored in lowercase.
                        dn = dn.toLowerCase();

                        User user = null;
                        boolean isInLDAPGroup = false;
                        // Users found here are updated and keep their existing group memberships.
                        if (pumaUsersHash.containsKey(dn)) {
                            // l'utente è già presente, si aggiornano i paramentri
                            log.debug("\tUser " + dn + " already present on Puma");

                            user = pumaUsersHash.get(dn);

                            user.set("ldapdn", ldapDN);

                            updateUser(user, attributes);

                            // Checks whether the user already belongs to the server's own group,
                            // so addMember below is not repeated.
                            Collection<Group> groups = pumaManager.getGroups(user);
                            for (Group group : groups) {
                                if (group.getDn().equalsIgnoreCase(ldapGroup.getDn())) {
                                    isInLDAPGroup = true;
                                    break;
                                }
                            }
                        } else {
                            // l'utente non è ancora presente, lo si aggiunghe
                            // in
                            // PUMA
                            log.debug("\tUser " + dn + " not present on Puma");

                            // A login not in this domain's map may still exist in Puma under
                            // another domain; such a user is left alone, and continue also skips
                            // the counter increment at the bottom.
                            try {
                                User u = pumaManager.getUser(dn);
                                log.warn("\tERROR:Can't add user " + dn + " for domain " + domainServer.getName()
                                        + " because is already present for another domain (" + u.get("userdomain") + ").");
                                continue;
                            } catch (PumaFinderException ex) {
                                // PumaFinderException means the login is free, so a new user is
                                // built with the domain fields; addUser then fills in name, email,
                                // portal and organisation.
                                user = new User();
                                user.setDn(dn.trim());
                                user.setPassword("");
                                user.set("email", "");
                                user.set("language", userDefaultLanguage);
                                user.set("userdomain", domainServer.getName());
                                user.set("organisation", organization);
                                this.addUser(user, attributes);
                            }
                        }

                        // New users always get here with the flag false and join the server's
                        // group; existing users join only if they were not members already.
                        if (!isInLDAPGroup) {
                            try {
                                pumaManager.addMember(ldapGroup, user);
                            } catch (PumaPersistenceException e) {
                                log.error("Errore durante l'aggiunta di " + user.getDn() + " al gruppo " + ldapGroup.getDn(), e);
                            }
                        }

                        // Subclass hook, called for each matched user whether created or updated;
                        // 10000 is passed as the total, matching the search count limit.
                        extraAttributeToSetOnUser(user, sr, context, domainServer, constraints, counterDomainServer, totalDomainServer,
                                counterUser, 10000);

                        // Removing the login marks the user as still present in LDAP, so the final
                        // loop will not remove or disable it.
                        pumaUsersHash.remove(dn);

                        // Group membership sync: each group the user has in LDAP that is missing
                        // from their Puma groups of this domain is created if needed and the user
                        // is added to it.
                        if (Boolean.TRUE.equals(alignGroupEnabled)) {
                            /**
                             *
                             * Parte dedicata alla sincronizzazione dei GRUPPI da AD (LDAP) ad Aster-Del (Puma).
                             *
                             */

                            // Gruppi di PUMA dell'utente
                            Collection<Group> pumaGroups = pumaManager.getGroups(dn);
                            // Only groups tagged with this server's groupdomain count as existing
                            // memberships.
                            Map<String, Group> pumaGroupsHash = new HashMap<String, Group>();
                            for (Group group : pumaGroups) {
                                if (domainServer.getName().equals(group.get("groupdomain"))) {
                                    pumaGroupsHash.put(group.getDn(), group);
                                }
                            }

                            // Gruppi di LDAP dell'utente
                            Set<String> ldapGroups = new HashSet<String>();

                            // Fills the empty set with the accepted group names, following nested
                            // memberOf links.
                            ldapGroups = getAllGroups(context, dn, attributes, ldapGroups, ldapDN);

                            for (String groupDn : ldapGroups) {
                                if (pumaGroupsHash.containsKey(groupDn)) {

                                    // L'utente è già member in Puma
                                    log.debug(dn + " is already memeber of " + groupDn + ".");

                                } else {
                                    // Il gruppo è già stato creato?
                                    try {
                                        // A successful lookup means the group exists, so the code
                                        // goes straight to adding the member.
                                        pumaManager.getGroup(groupDn);
                                    } catch (PumaFinderException ex) {
                                        log.debug("Group " + groupDn + " not present.");

                                        // New groups use the LDAP group name as both DN and full
                                        // name and are tagged with this server's domain.
                                        Group group = new Group();
                                        group.setDn(groupDn.trim());
                                        group.setFullName(groupDn.trim());
                                        group.set("groupdomain", domainServer.getName());

                                        // If creation fails the error is only logged, and the
                                        // addMember below is still attempted.
                                        try {
                                            pumaManager.createGroup(group);
                                            log.debug("Group " + groupDn + " created.");
                                        } catch (PumaPersistenceException ex2) {
                                            log.error("Can't create group=" + groupDn, ex2);
                                        }
                                    }

                                    // Associazione gruppo--utente

                                    try {
                                        // Membership is added by DN strings, not by the Group and
                                        // User objects used for the server group.
                                        pumaManager.addMember(groupDn, dn);
                                    } catch (PumaPersistenceException ex) {
                                        log.error("Can't associate group=" + groupDn + ", dn=" + dn, ex);
                                    }
                                }
                                // Rimuovo il gruppo LDAP dalla mappa dei gruppi Puma dell'utente
                                pumaGroupsHash.remove(groupDn);
                            }
                        }

                    }
                    // Counts every entry of the page except those skipped by continue.
                    counterUser++;
                }

                // A null or empty cookie means the last page has been read and ends the do-while;
                // otherwise the next request carries it.
                cookie = getCookie(context);
                // The page size and criticality must match the first request; only the cookie
                // changes.
                context.setRequestControls(new Control[] { new PagedResultsControl(2000, cookie, Control.CRITICAL) });

            } while ((cookie != null) && (cookie.length != 0));

            log.debug("Fine importazione utenti da " + domainServer.getName());

            /**
             * In pumaUsersHash solo gli utenti che non sono più necessari. Si rimuovono / disabilitano
             */
            for (User userToRemove : pumaUsersHash.values()) {
                // Removal in logical-deletion mode first drops the user's group memberships, then
                // the user; otherwise the user is kept but disabled, and updateUser re-enables it
                // if it comes back.
                try {
                    // The boolean setting chooses between deleting the user and only disabling it.
                    if (usersLogicalDeletion) {
                        pumaManager.removeGroups(userToRemove);
                        pumaManager.removeUser(userToRemove);
                        log.debug("Rimosso utente " + userToRemove);
                    } else {
                        userToRemove.setDisabled(true);
                        pumaManager.storeUser(userToRemove);
                        log.debug("Disabilitato utente " + userToRemove);
                    }
                } catch (PumaPersistenceException ex) {
                    // Failures are logged per user, so one failure does not stop the rest of the
                    // loop.
                    log.error("can't remove/disable user " + userToRemove.getDn(), ex);
                }
            }

        } catch (Exception ex) {
            // Errors are logged and not rethrown, so process goes on with the next domain server.
            log.error("Received error with: " + domainServer, ex);
            ex.printStackTrace();
        } finally {
            // Runs on every exit path; disconnectContext tolerates a null context when no bind
            // succeeded.
            disconnectContext(context);
        }
    }

    /**
     * In questo metodo si può personalizzare l'importazione degli utenti in Puma sovrascrivendolo nella Job che effettua l'import particolare
     * Vi si può accedere a tutti gli attributi LDAP dell'utente e modificare il valore dei paramètri personalizzati di Puma a livello di user
     *
     * @param user
     *            User
     * @param sr
     *            SearchResult
     * @param context
     *            LDAP Context
     * @param domainServer
     *            DomainServer
     * @param constraints
     *            SearchControls
     * @param counterDomainServer
     *            int
     * @param totalDomainServer
     *            int
     * @param counterUser
     *            int
     * @param totalUser
     *            int
     */
    protected void extraAttributeToSetOnUser(User user, SearchResult sr, LdapContext context, DomainServer domainServer,
            SearchControls constraints, Integer counterDomainServer, Integer totalDomainServer, Integer counterUser, Integer totalUser) {
        // insere nel metodo implementativo
    }

    /**
     * Metodo che cerca, in maniera ricorsiva, tutti i gruppi dell'utente
     *
     * @param context
     *            DirContext
     * @param dn
     *            Stringa dn dell'utente
     * @param attributes
     *            Attributes
     * @param ldapGroups
     *            Set di String. Non deve essere nullo
     * @param ldapDN
     *            Dn del gruppo all'interno di Ldap
     * @return Set di String (ldapGroups valorizzato)
     * @throws NamingException
     *             NamingException
     */
    protected Set<String> getAllGroups(DirContext context, String dn, Attributes attributes, Set<String> ldapGroups, String ldapDN)
            throws NamingException {
        // Only a memberOf attribute is followed; an entry without it adds nothing and returns the
        // set unchanged.
        if (attributes.get("memberOf") != null) {
            log.debug(dn + " has memberOf attribute.");
            NamingEnumeration serverGroups = attributes.get("memberOf").getAll();
            while ((serverGroups != null) && serverGroups.hasMore()) {
                String groupName = null;
                String gdn = (String) serverGroups.next();
                try {
                    // Each group DN is read back from the directory to get its short name and
                    // distinguished name.
                    Attributes groupAttributes = context.getAttributes(gdn);
                    if ((groupAttributes.get("sAMAccountName") != null) && (groupAttributes.get("sAMAccountName").get(0) != null)
                            && (groupAttributes.get("distinguishedName").get(0) != null)) {
                        log.debug("Cerco nel gruppo " + ((String) groupAttributes.get("sAMAccountName").get(0))
                                + " l'appartenenza al ramo  QUIX");
                        String dnGroup = (String) groupAttributes.get("distinguishedName").get(0);
                        log.debug(dnGroup);
                        // Only groups whose distinguished name contains the organizational-unit
                        // marker after its first character are kept; the others are ignored and
                        // their nested groups are not followed.
                        if (dnGroup.toUpperCase().indexOf("OU=QUIX") > 0) {
                            log.debug("Il gruppo appartiene al ramo quix");
                            groupName = (String) groupAttributes.get("sAMAccountName").get(0);
                        }
                    }

                    // Checking the set before recursing stops cycles of nested groups: a group
                    // already collected is neither added nor searched again.
                    if ((groupName != null) && !ldapGroups.contains(groupName)) {
                        ldapGroups.add(groupName);
                        // The recursion fills the same set, so addAll adds nothing new. The
                        // group's own DN is passed as the last argument.
                        ldapGroups.addAll(getAllGroups(context, groupName, groupAttributes, ldapGroups, gdn));
                    }
                } catch (NamingException e) {
                    // A lookup failure skips only this group; the other memberOf values are still
                    // processed.
                    log.error("Naming exception on user: " + dn, e);
                }
            }
        }

        return ldapGroups;
    }

    /**
     * Metodo che disconnette il contesto LDAP
     *
     * @param context
     *            Context
     */
    protected void disconnectContext(Context context) {
        // Close errors are logged and not rethrown, so closing in finally never hides the real
        // outcome.
        try {
            if (context != null) {
                context.close();
            }
        } catch (NamingException e) {
            log.error("An error occurred disconnecting a context: " + context, e);
        }
    }

    /**
     * Metodo che istanzia un InitialLdapContext a partire dai dati di connessione del DOMAIN-SERVER
     *
     * @param domainServer
     *            Il domain server
     * @param url
     *            Url del server LDAP
     * @return Ldap Context
     * @throws NamingException
     *             Naming exception
     */
    protected LdapContext getDirContext(DomainServer domainServer, String url) throws NamingException {
        InitialLdapContext context = null;
        log.debug("connecting " + domainServer.getName() + "...");

        // Simple bind with the server's principal and credential. The connection times out after 5
        // s and each read after 50 s, referrals are followed, LDAP version 3 is used and results
        // are fetched in batches of 10000.
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, url);
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, domainServer.getPrincipal());
        env.put(Context.SECURITY_CREDENTIALS, domainServer.getCredential());
        env.put(Context.REFERRAL, "follow");
        env.put("com.sun.jndi.ldap.connect.timeout", "5000");
        env.put("com.sun.jndi.ldap.read.timeout", "50000");
        env.put("java.naming.ldap.version", "3");
        env.put(Context.BATCHSIZE, "10000");

        // No request controls are set here; alignDomainServer adds the paging control after the
        // bind.
        context = new InitialLdapContext(env, null);

        return context;
    }

    /**
     * Reads the paging cookie from the response of the last search; the first
     * PagedResultsResponseControl found wins.
     */
    protected static byte[] getCookie(LdapContext lctxt) throws NamingException {
        // Examine the paged results control response
        Control[] controls = lctxt.getResponseControls();
        if (controls != null) {
            for (int i = 0; i < controls.length; i++) {
                if (controls[i] instanceof PagedResultsResponseControl) {
                    PagedResultsResponseControl prrc = (PagedResultsResponseControl) controls[i];
                    return prrc.getCookie();
                }
            }
        }

        // A null return, when there are no controls or no paging response, ends the paging loop in
        // alignDomainServer.
        return null;
    }

    public DataSource getPumaDataSource() {
        return pumaDataSource;
    }

    public void setPumaDataSource(DataSource dataSource) {
        pumaDataSource = dataSource;
    }

}
