package it.norvitra.framework.core.handler;

import it.norvitra.framework.core.job.FrameworkNotificationJob;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.DefaultPreference;
import it.norvitra.framework.core.model.Job;
import it.norvitra.framework.core.model.Notification;
import it.norvitra.framework.core.model.NotificationRegistry;
import it.norvitra.framework.core.model.UserPreference;
import it.norvitra.framework.core.notification.NotificationMessage;
import it.norvitra.framework.core.notification.NotificationRegistrySearchResult;
import it.norvitra.framework.core.search.NotificationSearch;
import it.norvitra.framework.util.FrameworkDateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Creates one scheduled message for each registered channel of each recipient, timed by the
 * user's, a group's or the global notification window. Preference lists are cached in static maps,
 * so every instance shares them.
 */
public class NotificationSenderHandler {
	private static final Log log = LogFactory
			.getLog(NotificationSenderHandler.class);

	/**
	 * Cache lifetime in milliseconds: 1000 * 60 * 15 = 900000, or fifteen minutes.
	 */
	private static long CACHE_TIME = 1000 * 60 * 15;
	/**
	 * One lock guards reloads of all three caches, so a slow load for one key delays reloads for
	 * every other key.
	 */
	private static Object mutex = new Object();
	/**
	 * Keyed by user id. The matching time map holds when each list was loaded, and an entry older
	 * than CACHE_TIME is reloaded on next use.
	 */
	private static Map<String, List<UserPreference>> userPreferenceCahceMap = new ConcurrentHashMap<String, List<UserPreference>>();
	private static Map<String, Long> userPreferenceCahceTime = new ConcurrentHashMap<String, Long>();

	/**
	 * Keyed by group id. The key "*" holds the global default preferences.
	 */
	private static Map<String, List<DefaultPreference>> defaultUserPreferenceCahceMap = new ConcurrentHashMap<String, List<DefaultPreference>>();
	private static Map<String, Long> defaultUserPreferenceCahceTime = new ConcurrentHashMap<String, Long>();

	@Resource(name = "notificationHandler")
	private NotificationHandler notificationHandler;
	@Resource(name = "jobHandler")
	private JobHandler jobHandler;
	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;
	@Resource(name = "pumaHandler")
	private PumaHandler pumaHandler;

	/**
	 * The push title and body reuse title and body. Users are handled one after another, so an
	 * exception for one user stops the users after it.
	 */
	public void sendNotificationByGroupId(String title, String body, Map<String, Object> payload, String category,
			String externalId, boolean doNotSendMultipleNotification, boolean executeJob, String groupId)
			throws Exception {
		List<String> userListByGroup = pumaHandler.getUserListByGroup(groupId);
		for (String userId : userListByGroup) {
			log.debug("Notification to send: title: " + title + " body: " + body + " category: " + category
					+ " externalId: " + externalId);
			sendNotification(title, body, title, body, payload, category, externalId, doNotSendMultipleNotification,
					executeJob, userId);
		}
	}

	public void sendNotificationByRoleId(String title, String body, Map<String, Object> payload, String category,
			String externalId, boolean doNotSendMultipleNotification, boolean executeJob, String roleId)
			throws Exception {
		List<String> userListByRole = pumaHandler.getUserListByRole(roleId);
		for (String userId : userListByRole) {
			log.debug("Notification to send: title: " + title + " body: " + body + " category: " + category
					+ " externalId: " + externalId);
			sendNotification(title, body, title, body, payload, category, externalId, doNotSendMultipleNotification,
					executeJob, userId);
		}
	}

	/**
	 * Recipients are all users present in the notification registry.
	 */
	public void sendNotification(String title, String body, Map<String, Object> payload, String category,
			String externalId, boolean doNotSendMultipleNotification, boolean executeJob) throws Exception {
		List<String> userList = frameworkCoreManager.getUserIdListInNotificationRegistry();
		for (String userId : userList) {
			log.debug("Notification to send: title: " + title + " body: " + body + " category: " + category
					+ " externalId: " + externalId);
			sendNotification(title, body, title, body, payload, category, externalId, doNotSendMultipleNotification,
					executeJob, userId);
		}
	}

	/**
	 * Same as the method above, but sendDate is passed on as the requested send time.
	 */
	public void sendNotification(String title, String body, Map<String, Object> payload, String category,
			String externalId, boolean doNotSendMultipleNotification, boolean executeJob, Date sendDate)
			throws Exception {
		List<String> userList = frameworkCoreManager.getUserIdListInNotificationRegistry();
		for (String userId : userList) {
			log.debug("Notification to send: title: " + title + " body: " + body + " category: " + category
					+ " externalId: " + externalId);
			sendNotification(title, body, title, body, payload, category, externalId, doNotSendMultipleNotification,
					executeJob, userId, sendDate);
		}
	}

	public void sendNotification(String title, String body, Map<String, Object> payload, String category,
			String externalId, boolean doNotSendMultipleNotification, boolean executeJob, String userId)
			throws Exception {
		log.debug("Notification to send: title: " + title + " body: " + body + " category: " + category + " externalId: "
				+ externalId);
		sendNotification(title, body, title, body, payload, category, externalId, doNotSendMultipleNotification,
				executeJob, userId);
	}

	public void sendNotification(String title, String body, String pushTitle, String pushBody,
			Map<String, Object> payload, String category, String externalId, boolean doNotSendMultipleNotification,
			boolean executeJob, String userId) throws Exception {
		this.sendNotification(title, body, pushTitle, pushBody, payload, category, externalId,
				doNotSendMultipleNotification, executeJob, userId, null);
	}

	/**
	 * A null sendDate lets the preference window alone decide. A non-null sendDate is used unless
	 * the window opens later.
	 */
	public void sendNotification(String title, String body, String pushTitle, String pushBody,
			Map<String, Object> payload, String category, String externalId, boolean doNotSendMultipleNotification,
			boolean executeJob, String userId, Date sendDate) throws Exception {
		Date dateToSet = new Date();
		// trovo i canali di notificazione per l'utente
		NotificationRegistrySearchResult registrySearchResult = notificationHandler
				.retrieveNotificationRegistryListByUserId(userId);
		// per ciasuno canale creo una notifica
		List<NotificationRegistry> list = registrySearchResult.getList();
		boolean find = false;
		// An empty registry list sends nothing and, since find stays false, starts no job.
		for (NotificationRegistry notificationRegistry : list) {
			String channelId = notificationRegistry.getChannelId();
			String channelType = notificationRegistry.getChannelType();
			if (doNotSendMultipleNotification) {
				// The search filters by user, icon and collapse key only, not by channel. Any
				// matching notification therefore suppresses this message on every channel of the
				// user.
				NotificationSearch ns = new NotificationSearch();
				ns.setPage(-1);
				ns.setUserId(userId);
				ns.setIcon(category);
				ns.setCollapseKey(externalId);
				List<Notification> notificationList = frameworkCoreManager.getNotificationList(ns);
				// se già trovata una notificazione con la stessa icona non la
				// invio
				if (!notificationList.isEmpty()) {
					log.debug("Notification already send to " + userId);
					continue;
				}
			}
			// recupero le preferenze utente
			Date sendDateUserPref = this.checkUserPreference(notificationRegistry.getUserId(), category,
					notificationRegistry.getChannelType(), notificationRegistry.getChannelId(),
					notificationRegistry.getTimezone());
			// se non rispetta le preferenze utente non la invio
			if (sendDateUserPref == null && sendDate == null) {
				log.debug("Notification do not respect the user preference");
				continue;
			}
			// cerco la data più adatta a cui inviare la notificazione
			if (sendDate == null) {
				dateToSet = sendDateUserPref;
			} else if (sendDateUserPref == null) {
				dateToSet = sendDate;
			} else if (sendDateUserPref.after(sendDate)) {
				dateToSet = sendDateUserPref;
			} else {
				dateToSet = sendDate;
			}
			// creo la notificazione
			NotificationMessage mn = new NotificationMessage();
			mn.setChannelId(channelId);
			mn.setChannelType(channelType);
			mn.setCollapseKey(externalId);
			mn.setContentAvailable(true);
			mn.setExternalStaticId(externalId);
			mn.setIcon(category);
			mn.setMsgBody(body);
			mn.setMsgPayload(payload);
			mn.setMsgTitle(title);
			mn.setNotificationTime(dateToSet);
			mn.setNotificationTimeUseUserTimezone(true);
			mn.setPushBody(pushBody);
			mn.setPushPayload(payload);
			mn.setPushTitle(pushTitle);
			mn.setUserId(userId);
			notificationHandler.sendNotification(mn);
			find = true;
		}
		// Jobs start once, after all channels, and only if at least one message was handed over.
		// Every job registered under FrameworkNotificationJob is started.
		if (executeJob && find) {
			List<Job> jobListByClassName = frameworkCoreManager
					.getJobListByClassName(FrameworkNotificationJob.class.getCanonicalName());
			for (Job job : jobListByClassName) {
				jobHandler.startJob(job.getName());
			}
		}
	}

	/**
	 * gestisce le preferenze utente
	 * 
	 * @param userId
	 *            identificativo utente
	 * @param notificationtype
	 *            tipo di notifica
	 * @param channelType
	 *            tipo di chanel
	 * @param channelid
	 *            chanel id
	 * @param timeZone
	 *            time zone del canale
	 * @return la data corretta di invio della notifica in base alle prefferenze
	 *         utente
	 */
	public Date checkUserPreference(String userId, String notificationtype, String channelType, String channelid,
			String timeZone) {
		// se non ho in cache le preferenze utente le ricarico
		if (userPreferenceCahceMap.get(userId) == null || userPreferenceCahceTime.get(userId) == null
				|| userPreferenceCahceTime.get(userId) < System.currentTimeMillis() - CACHE_TIME) {
			// Checked again under the lock so callers queued behind a reload reuse its result
			// instead of loading again. The manager must not return null, because
			// ConcurrentHashMap rejects null values.
			synchronized (mutex) {
				if (userPreferenceCahceMap.get(userId) == null || userPreferenceCahceTime.get(userId) == null
						|| userPreferenceCahceTime.get(userId) < System.currentTimeMillis() - CACHE_TIME) {
					List<UserPreference> userPreferenceByUserId = frameworkCoreManager.getUserPreferenceByUserId(userId);
					userPreferenceCahceMap.put(userId, userPreferenceByUserId);
					userPreferenceCahceTime.put(userId, System.currentTimeMillis());
				}
			}
		}
		// recupero le preferenze dell'utente della lista delle preferenze la
		// piu specifica
		List<UserPreference> list = userPreferenceCahceMap.get(userId);
		// A missing or empty user list falls through to the group lookup.
		if (list != null && !list.isEmpty()) {
			UserPreference upMin = null;
			// imposto il peso 1000 se non è ancora stata trovata nessuna preferenza
			// imposto il peso 2 per i channel_id = *
			// imposto il peso 3 per i channel = *
			// imposto il peso 4 per i type = *
			// imposto il peso 10 per i channel e channel_id = *
			// imposto il peso 11 per i type e channel_id = *
			// imposto il peso 12 per i type e channel = *
			// imposto il peso 100 per i type, channel e channel_id = *
			int w = 1000;
			// A lower weight means a more specific row, and an exact type, channel and channel id
			// match returns at once. Each guard admits its own weight again, so among equally
			// specific rows the last one in the list wins. Type and channel compare ignoring case;
			// channel id is case sensitive.
			for (UserPreference up : list) {
				// se trovo la mappa corrispondente ritorno il corretto orario
				if (notificationtype.equalsIgnoreCase(up.getNotificationType())
						&& channelType.equalsIgnoreCase(up.getChannel()) && channelid.equals(up.getChannelId())) {
					return manageUserPreference(up, timeZone);
				}
				// aggirno la preferenza sul channel type
				if (notificationtype.equalsIgnoreCase(up.getNotificationType())
						&& channelType.equalsIgnoreCase(up.getChannel()) && "*".equals(up.getChannelId())) {
					upMin = up;
					w = 2;
				}
				// aggiorno la preferenza sul channel id
				if (w > 2 && notificationtype.equalsIgnoreCase(up.getNotificationType())
						&& "*".equalsIgnoreCase(up.getChannel()) && channelid.equals(up.getChannelId())) {
					upMin = up;
					w = 3;
				}
				// aggionro la preferenza sui channel ed id
				if (w > 3 && "*".equalsIgnoreCase(up.getNotificationType())
						&& channelType.equalsIgnoreCase(up.getChannel()) && channelid.equals(up.getChannelId())) {
					upMin = up;
					w = 4;
				}
				// aggiorno la preferenza sul notifyType sia id che channel
				if (w > 9 && notificationtype.equalsIgnoreCase(up.getNotificationType())
						&& "*".equalsIgnoreCase(up.getChannel()) && "*".equals(up.getChannelId())) {
					upMin = up;
					w = 10;
				}
				// aggiorno la preferenza sui channel, type sia id
				if (w > 10 && "*".equalsIgnoreCase(up.getNotificationType())
						&& channelType.equalsIgnoreCase(up.getChannel()) && "*".equals(up.getChannelId())) {
					upMin = up;
					w = 11;
				}
				// aggiorno la preferenza sui notifyType e channel
				if (w > 11 && "*".equalsIgnoreCase(up.getNotificationType()) && "*".equalsIgnoreCase(up.getChannel())
						&& channelid.equals(up.getChannelId())) {
					upMin = up;
					w = 12;
				}
				// aggiorno la preferenza sui notifyType, channel e chanel id
				if (w > 99 && "*".equalsIgnoreCase(up.getNotificationType()) && "*".equalsIgnoreCase(up.getChannel())
						&& "*".equals(up.getChannelId())) {
					upMin = up;
					w = 100;
				}
			}
			// se trovato ritorno la data corretta
			if (upMin != null) {
				// Only the most specific row is evaluated. If it is disabled, null is returned and
				// neither group nor global defaults are consulted.
				return manageUserPreference(upMin, timeZone);
			}
		}
		// se non ho preferenze particolari dell'utente
		// recupero la lista dei group dell'utente per ricercare le preferenze
		// dei gruppi
		List<String> groupList = pumaHandler.getGroupList(userId);
		// ciclo per i gruppi dell'utente
		for (String groupId : groupList) {
			// se non ho in cache le preferenze del gruppo le ricarico
			if (defaultUserPreferenceCahceMap.get(groupId) == null
					|| defaultUserPreferenceCahceTime.get(groupId) == null
					|| defaultUserPreferenceCahceTime.get(groupId) < System.currentTimeMillis() - CACHE_TIME) {
				synchronized (mutex) {
					if (defaultUserPreferenceCahceMap.get(groupId) == null
							|| defaultUserPreferenceCahceTime.get(groupId) == null
							|| defaultUserPreferenceCahceTime.get(groupId) < System.currentTimeMillis() - CACHE_TIME) {
						List<DefaultPreference> defaultPreferenceListByGroupId = frameworkCoreManager
								.getDefaultPreferenceListByGroupId(groupId);
						defaultUserPreferenceCahceMap.put(groupId, defaultPreferenceListByGroupId);
						defaultUserPreferenceCahceTime.put(groupId, System.currentTimeMillis());
					}
				}
			}
			// recupero le preferenze del gruppo della lista delle preferenze la
			// piu specifica
			List<DefaultPreference> dlist = defaultUserPreferenceCahceMap.get(groupId);
			// imposto il peso 1000 se non è ancora stata trovata nessuna preferenza
			// imposto il peso 1 per type e channel esatti
			// imposto il peso 2 per i channel = *
			// imposto il peso 3 per i type = *
			// imposto il peso 4 per i type e channel = *
			int w = 1000;
			// Groups are tried in the order getGroupList returns them; the first group with a
			// matching row decides.
			Date userDate = null;
			// ciclo per tutte le preferenze del gruppo
			DefaultPreference dpMin = null;
			// Here the type compares case sensitively. The weight drops only when a row yields a
			// date, so a disabled specific row does not hide an enabled wildcard row, unlike the
			// user lookup above. At equal weight the earliest date wins, so several rows for the
			// same type and channel combine their windows.
			for (DefaultPreference dp : dlist) {
				// a parità di peso tengo l'orario minimo fra le preferenze
				// valide
				if (notificationtype.equals(dp.getNotificationType()) && channelType.equalsIgnoreCase(dp.getChannel())) {
					dpMin = dp;
					if (w == 1) {
						// siccome nell'array possono esserci più impotazioni
						// con gli stessi parametri significa che ogni gruppo
						// ha una disponibilità in orari differenti devono
						// essere sovrapposti
						Date preferenceDate = manageUserPreference(dp, timeZone);
						// tengo la data minima
						if (preferenceDate != null && (userDate == null || preferenceDate.before(userDate)))
							userDate = preferenceDate;
					} else {
						// aggiorno il peso
						Date preferenceDate = manageUserPreference(dp, timeZone);
						if (preferenceDate != null) {
							w = 1;
							userDate = preferenceDate;
						}
					}

				}
				if (w > 1 && notificationtype.equals(dp.getNotificationType()) && "*".equalsIgnoreCase(dp.getChannel())) {
					dpMin = dp;
					if (w == 2) {
						// siccome nell'array possono esserci più impotazioni
						// con gli stessi parametri significa che ogni gruppo
						// ha una disponibilità in orari differenti devono
						// essere sovrapposti
						Date preferenceDate = manageUserPreference(dp, timeZone);
						// tengo la data minima
						if (preferenceDate != null && (userDate == null || preferenceDate.before(userDate)))
							userDate = preferenceDate;
					} else {
						// aggiorno il peso
						Date preferenceDate = manageUserPreference(dp, timeZone);
						if (preferenceDate != null) {
							w = 2;
							userDate = preferenceDate;
						}
					}

				}
				if (w > 2 && "*".equals(dp.getNotificationType()) && channelType.equalsIgnoreCase(dp.getChannel())) {
					dpMin = dp;
					if (w == 3) {
						// siccome nell'array possono esserci più impotazioni
						// con gli stessi parametri significa che ogni gruppo
						// ha una disponibilità in orari differenti devono
						// essere sovrapposti
						Date preferenceDate = manageUserPreference(dp, timeZone);
						// tengo la data minima
						if (preferenceDate != null && (userDate == null || preferenceDate.before(userDate)))
							userDate = preferenceDate;
					} else {
						// aggiorno il peso
						Date preferenceDate = manageUserPreference(dp, timeZone);
						if (preferenceDate != null) {
							w = 3;
							userDate = preferenceDate;
						}
					}

				}
				if (w > 3 && "*".equals(dp.getNotificationType()) && "*".equalsIgnoreCase(dp.getChannel())) {
					dpMin = dp;
					if (w == 4) {
						// siccome nell'array possono esserci più impotazioni
						// con gli stessi parametri significa che ogni gruppo
						// ha una disponibilità in orari differenti devono
						// essere sovrapposti
						Date preferenceDate = manageUserPreference(dp, timeZone);
						// tengo la data minima
						if (preferenceDate != null && (userDate == null || preferenceDate.before(userDate)))
							userDate = preferenceDate;
					} else {
						// aggiorno il peso
						Date preferenceDate = manageUserPreference(dp, timeZone);
						if (preferenceDate != null) {
							w = 4;
							userDate = preferenceDate;
						}
					}

				}
			}
			// se trovato ritorno la data corretta
			if (userDate != null) {
				// A group whose matching rows all yield null returns null and ends the search. A
				// group with no matching row passes on to the next group.
				return userDate;
			} else if (dpMin != null) {
				// se ci sono preferenze ma nessuna è valida ritorno null
				return null;
			}
		}
		// se non ho trovato nulla o non ho oggetti gruppo ciclo per le
		// impostazioni di default
		if (defaultUserPreferenceCahceMap.get("*") == null || defaultUserPreferenceCahceTime.get("*") == null
				|| defaultUserPreferenceCahceTime.get("*") < System.currentTimeMillis() - CACHE_TIME) {
			synchronized (mutex) {
				if (defaultUserPreferenceCahceMap.get("*") == null || defaultUserPreferenceCahceTime.get("*") == null
						|| defaultUserPreferenceCahceTime.get("*") < System.currentTimeMillis() - CACHE_TIME) {
					List<DefaultPreference> defaultPreferenceListByGroupId = frameworkCoreManager
							.getDefaultPreferenceListByGroupId("*");
					defaultUserPreferenceCahceMap.put("*", defaultPreferenceListByGroupId);
					defaultUserPreferenceCahceTime.put("*", System.currentTimeMillis());
				}
			}
		}
		// Reached when no group matched. The same weighting as in the group loop applies to the
		// "*" list.
		List<DefaultPreference> dlist = defaultUserPreferenceCahceMap.get("*");
		// imposto il peso 1000 se non è ancora stata trovata nessuna preferenza
		// imposto il peso 1 per type e channel esatti
		// imposto il peso 2 per i channel = *
		// imposto il peso 3 per i type = *
		// imposto il peso 4 per i type e channel = *
		int w = 1000;
		Date userDate = null;
		// ciclo per tutte le preferenze di default
		DefaultPreference dpMin = null;
		for (DefaultPreference dp : dlist) {
			// a parità di peso tengo l'orario minimo fra le preferenze
			// valide
			if (notificationtype.equals(dp.getNotificationType()) && channelType.equalsIgnoreCase(dp.getChannel())) {
				dpMin = dp;
				if (w == 1) {
					// siccome nell'array possono esserci più impotazioni
					// con gli stessi parametri significa che ogni gruppo
					// ha una disponibilità in orari differenti devono
					// essere sovrapposti
					Date preferenceDate = manageUserPreference(dp, timeZone);
					// tengo la data minima
					if (preferenceDate != null && (userDate == null || preferenceDate.before(userDate)))
						userDate = preferenceDate;
				} else {
					// aggiorno il peso
					Date preferenceDate = manageUserPreference(dp, timeZone);
					if (preferenceDate != null) {
						w = 1;
						userDate = preferenceDate;
					}
				}

			}
			if (w > 1 && notificationtype.equals(dp.getNotificationType()) && "*".equalsIgnoreCase(dp.getChannel())) {
				dpMin = dp;
				if (w == 2) {
					// siccome nell'array possono esserci più impotazioni
					// con gli stessi parametri significa che ogni gruppo
					// ha una disponibilità in orari differenti devono
					// essere sovrapposti
					Date preferenceDate = manageUserPreference(dp, timeZone);
					// tengo la data minima
					if (preferenceDate != null && (userDate == null || preferenceDate.before(userDate)))
						userDate = preferenceDate;
				} else {
					// aggiorno il peso
					Date preferenceDate = manageUserPreference(dp, timeZone);
					if (preferenceDate != null) {
						w = 2;
						userDate = preferenceDate;
					}
				}

			}
			if (w > 2 && "*".equals(dp.getNotificationType()) && channelType.equalsIgnoreCase(dp.getChannel())) {
				dpMin = dp;
				if (w == 3) {
					// siccome nell'array possono esserci più impotazioni
					// con gli stessi parametri significa che ogni gruppo
					// ha una disponibilità in orari differenti devono
					// essere sovrapposti
					Date preferenceDate = manageUserPreference(dp, timeZone);
					// tengo la data minima
					if (preferenceDate != null && (userDate == null || preferenceDate.before(userDate)))
						userDate = preferenceDate;
				} else {
					// aggiorno il peso
					Date preferenceDate = manageUserPreference(dp, timeZone);
					if (preferenceDate != null) {
						w = 3;
						userDate = preferenceDate;
					}
				}

			}
			if (w > 3 && "*".equals(dp.getNotificationType()) && "*".equalsIgnoreCase(dp.getChannel())) {
				dpMin = dp;
				if (w == 4) {
					// siccome nell'array possono esserci più impotazioni
					// con gli stessi parametri significa che ogni gruppo
					// ha una disponibilità in orari differenti devono
					// essere sovrapposti
					Date preferenceDate = manageUserPreference(dp, timeZone);
					// tengo la data minima
					if (preferenceDate != null && (userDate == null || preferenceDate.before(userDate)))
						userDate = preferenceDate;
				} else {
					// aggiorno il peso
					Date preferenceDate = manageUserPreference(dp, timeZone);
					if (preferenceDate != null) {
						w = 4;
						userDate = preferenceDate;
					}
				}

			}
		}
		// se trovato ritorno la data corretta
		if (userDate != null) {
			// dpMin is not checked here. An empty default list means send now, while a non-empty
			// list with no row giving a date, matching or not, means do not send.
			return userDate;
		} else {
			// se non ho valore ritorno TODAY
			// altrimenti ritorno null perché è stato scartato per le
			// impostazioni
			if (dlist.isEmpty())
				return new Date();
			else
				return null;
		}

	}

	private Date manageUserPreference(UserPreference up, String timeZone) {
		Date notificationStartTime = up.getNotificationStartTime();
		Date notificationEndTime = up.getNotificationEndTime();
		return managePreference(up.getEnabled(), timeZone, notificationStartTime, notificationEndTime);

	}

	private Date manageUserPreference(DefaultPreference dp, String timeZone) {
		Date notificationStartTime = dp.getNotificationStartTime();
		Date notificationEndTime = dp.getNotificationEndTime();
		return managePreference(dp.getEnabled(), timeZone, notificationStartTime, notificationEndTime);
	}

	/**
	 * Returns null when disabled, and now when either bound is null. Otherwise it returns now if
	 * now is inside the daily window, else the next opening of the window. Only the hour and
	 * minute of the bounds are used.
	 */
	public Date managePreference(Boolean enabled, String timeZone, Date notificationStartTime,
			Date notificationEndTime) {
		// enabled must not be null, since it is unboxed.
		if (!enabled.booleanValue()) {
			// preferenza disabilitata non invio
			return null;
		} else {
			if (notificationStartTime != null && notificationEndTime != null) {

				// Bounds are read in the JVM default zone and their hour and minute are reused as
				// wall-clock time in tz, so a stored 08:00 means 08:00 in the channel's zone.
				Calendar notificationStart = Calendar.getInstance();
				notificationStart.setTime(notificationStartTime);

				// A non-null but unknown timeZone id gives GMT, as TimeZone.getTimeZone does, not
				// the default zone.
				Calendar notificationEnd = Calendar.getInstance();
				notificationEnd.setTime(notificationEndTime);

				// se è impostata la timezone la recupero se no recupero la defaul
				TimeZone tz = timeZone != null ? TimeZone.getTimeZone(timeZone) : TimeZone.getDefault();

				// data attuale
				Calendar c = Calendar.getInstance(tz);

				// imposto l'orario di inizio nella timezone scelta
				Calendar startTimeOnUserTimeZone = getTime(tz, notificationStart);

				// imposto l'orario di fine nella timezone scelta
				Calendar endTimeOnUserTimeZone = getTime(tz, notificationEnd);

				// controllo se fine è maggiore di inzio
				// se si controllo se ora è all'interno dell'intervallo
				if ((startTimeOnUserTimeZone.get(Calendar.HOUR_OF_DAY) < endTimeOnUserTimeZone.get(Calendar.HOUR_OF_DAY))
						|| (startTimeOnUserTimeZone.get(Calendar.HOUR_OF_DAY) == endTimeOnUserTimeZone.get(Calendar.HOUR_OF_DAY)
								&& startTimeOnUserTimeZone.get(Calendar.MINUTE) < endTimeOnUserTimeZone
										.get(Calendar.MINUTE))) {
					// se prima di inizio imposto l'orario di inzio se no lo
					// stesso orario
					if (c.before(startTimeOnUserTimeZone)) {
						// Same-day window with start before end. Example 08:00–20:00: at 06:30
						// returns today's 08:00, at 21:30 tomorrow's 08:00, at 12:00 now.
						return FrameworkDateUtils.convertTimeZone(startTimeOnUserTimeZone.getTime(), tz, TimeZone.getDefault());
					} else if (c.after(endTimeOnUserTimeZone)) {
						// imposto il giorno successivo con l'ora di inizio
						startTimeOnUserTimeZone.add(Calendar.DATE, 1);
						return FrameworkDateUtils.convertTimeZone(startTimeOnUserTimeZone.getTime(), tz, TimeZone.getDefault());
					} else {
						return FrameworkDateUtils.convertTimeZone(c.getTime(), tz, TimeZone.getDefault());
					}
				} else {
					// se ora è prima della fine è nell'intervallo
					if (c.before(endTimeOnUserTimeZone)) {
						// A start not before the end is treated as crossing midnight, and equal
						// start and end land here too. Example 22:00–06:00: at 03:00 or 23:00
						// returns now, at 12:00 today's 22:00.
						return FrameworkDateUtils.convertTimeZone(c.getTime(), tz, TimeZone.getDefault());
						// se ora è dopo l'inizio è nell'intervallo
					} else if (c.after(startTimeOnUserTimeZone)) {
						return FrameworkDateUtils.convertTimeZone(c.getTime(), tz, TimeZone.getDefault());
					} else {
						return FrameworkDateUtils.convertTimeZone(startTimeOnUserTimeZone.getTime(), tz, TimeZone.getDefault());
					}
				}
			} else {
				// A missing start or end means no window, so the message goes now.
				return new Date();
			}
		}
	}

	/**
	 * Builds today in tz at the given hour and minute. Seconds and milliseconds come from the
	 * current clock, not zero, and the hour and minute are read in the zone of hourAndMinutes.
	 */
	public Calendar getTime(TimeZone tz, Calendar hourAndMinutes) {
		Calendar c = Calendar.getInstance(tz);
		c.set(Calendar.HOUR_OF_DAY, hourAndMinutes.get(Calendar.HOUR_OF_DAY));
		c.set(Calendar.MINUTE, hourAndMinutes.get(Calendar.MINUTE));
		return c;
	}

	public NotificationHandler getNotificationHandler() {
		return notificationHandler;
	}

	public void setNotificationHandler(NotificationHandler notificationHandler) {
		this.notificationHandler = notificationHandler;
	}

	public JobHandler getJobHandler() {
		return jobHandler;
	}

	public void setJobHandler(JobHandler jobHandler) {
		this.jobHandler = jobHandler;
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public PumaHandler getPumaHandler() {
		return pumaHandler;
	}

	public void setPumaHandler(PumaHandler pumaHandler) {
		this.pumaHandler = pumaHandler;
	}

}
