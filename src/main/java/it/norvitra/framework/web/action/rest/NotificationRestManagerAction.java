/*
 * REST action that lets the current user count, list, mark read or unread and delete their
 * notification history, fetch notification icon images, send notifications and poll tray messages.
 * Request parameters are held in the fields below and set through the setters. Each action method
 * reads the fields it needs, delegates to notificationHandler, notificationSenderHandler or the
 * tray sender, and returns a JSON string built by manageDeepSerialize or manageOkMessage. Any
 * exception is caught and passed to manageException, so callers receive an error response string
 * rather than a thrown exception.
 */
package it.norvitra.framework.web.action.rest;

import flexjson.JSONSerializer;

import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.handler.NotificationHandler;
import it.norvitra.framework.core.handler.NotificationSenderHandler;
import it.norvitra.framework.core.model.NotificationAction;
import it.norvitra.framework.core.model.NotificationHistory;
import it.norvitra.framework.core.model.NotificationRegistry;
import it.norvitra.framework.core.notification.Message;
import it.norvitra.framework.core.notification.NotificationHistoryNotPresentException;
import it.norvitra.framework.core.notification.NotificationHistorySearchResult;
import it.norvitra.framework.core.notification.NotificationRegistrySearchResult;
import it.norvitra.framework.core.notification.TrayIconNotificationSender;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.web.action.AbstractFrameworkManagerAction;
import it.norvitra.framework.web.annotation.QwJson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NotificationRestManagerAction extends AbstractFrameworkManagerAction {

	private static final long serialVersionUID = -4645273295268933544L;

	private static Log log = LogFactory.getLog(NotificationRestManagerAction.class);

	/**
	 * The collaborators are injected by bean name: notificationHandler serves every history query,
	 * update and delete, notificationSenderHandler serves send(), and the tray sender is used only
	 * by trayIconLongPolling().
	 */
	@Resource(name = "notificationHandler")
	private NotificationHandler notificationHandler;

	@Resource(name = "notificationSenderHandler")
	private NotificationSenderHandler notificationSenderHandler;

	@Resource(name = "notificationSender_TRAY_ICON")
	private TrayIconNotificationSender trayIconNotificationSender;

	/**
	 * Request parameters; no action method reads all of them, and which ones matter depends on the
	 * method called.
	 */
	private String title;
	private String body;
	private String payload;
	private String category;
	private String externalId;
	/**
	 * Kept as a string: send() treats only "true", in any letter case, as true, so null or any
	 * other text means false.
	 */
	private String doNotSendMultipleNotification;
	private String userId;
	private String channelType;
	private String channelId;
	private String externalStaticId;
	private String id;
	private String icon;
	private String groupId;
	private String roleId;
	/**
	 * extended adds per-category action lists to the listNotifications output; grouped switches
	 * that output from a flat list to groups keyed by icon.
	 */
	private boolean extended;
	private boolean grouped;

	/**
	 * Defaults to 1, which selects the read-by-externalStaticId-only path in read(); any other
	 * value takes the channel-aware path.
	 */
	private int apiVersion = 1;

	@QwJson
	public String countNotifications() throws Exception {
		try {
			// Uses the handler's cache-backed count for the real user in the requested channel, so
			// the response is {"error": false, "result": n}.
			long result = this.notificationHandler.countNotificationHistoryListByUserIdChannelTypeAndChannelIdFromCache(this.getUserContext().getRealUserDn(), this.channelType, this.channelId);

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("error", false);
			map.put("result", result);

			return this.manageDeepSerialize(map);
		} catch (Exception e) {
			return this.manageException("Error on countNotifications() method", e);
		}
	}

	@QwJson
	public String listNotifications() throws Exception {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("error", false);

			// non raggruppato
			if (!this.grouped) {
				// Flat form: the count and the list are returned exactly as the handler produced
				// them.
				NotificationHistorySearchResult view = this.notificationHandler.retrieveNotificationHistoryListByUserIdChannelTypeAndChannelId(this.getUserContext().getRealUserDn(),
						this.channelType, this.channelId);
				map.put("count", view.getCount());
				map.put("result", view.getList());

				if (this.extended) {
					Set<String> categories = new TreeSet<String>();
					for (NotificationHistory notification : view.getList()) {
						// The category is the second dash-separated part of the icon, e.g.
						// "notif-alert-red" gives "alert". The TreeSet removes duplicates so
						// actions are fetched once per category. An icon with no dash throws here,
						// and the catch below turns that into an error response.
						categories.add(notification.getIcon().split("-")[1]);
					}

					Map<String, List<NotificationAction>> categoryActionsMap = new HashMap<String, List<NotificationAction>>();
					for (String category : categories) {
						categoryActionsMap.put(category, this.notificationHandler.getNotificationActions(this.userContext, this.channelType, this.channelId, category));
					}
					map.put("actions", categoryActionsMap);
				}
			} else {
				// Grouped form calls the overload with an extra false argument, then buckets
				// notifications by their full icon string. The TreeMap orders groups by icon, and
				// actions are fetched once per distinct icon rather than once per notification.
				NotificationHistorySearchResult view = this.notificationHandler.retrieveNotificationHistoryListByUserIdChannelTypeAndChannelId(this.getUserContext().getRealUserDn(),
						this.channelType, this.channelId, false);
				map.put("count", view.getCount());

				Map<String, Map<String, Object>> groups = new TreeMap<String, Map<String, Object>>();
				for (NotificationHistory notification : view.getList()) {
					Map<String, Object> group = groups.get(notification.getIcon());
					if (group == null) {
						group = new TreeMap<String, Object>();
						groups.put(notification.getIcon(), group);
						group.put("category", notification.getIcon());

						if (this.extended) {
							List<NotificationAction> actions = this.notificationHandler.getNotificationActions(this.userContext, this.channelType, this.channelId, notification.getIcon());
							group.put("actions", actions);
						}

						// The list is created only for the first notification of an icon; later
						// ones are appended below in the order the handler returned them.
						group.put("notifications", new ArrayList<NotificationHistory>());
					}

					((List<NotificationHistory>) group.get("notifications")).add(notification);
				}

				// Each group map carries "category", "notifications" and, when extended,
				// "actions".
				map.put("result", groups.values());
			}

			// Excluding "*.class" keeps the class property of nested objects out of the JSON.
			return this.manageDeepSerialize(map, new JSONSerializer().exclude("*.class"));
		} catch (Exception e) {
			return this.manageException("Error on listNotifications() method", e);
		}
	}

	@QwJson
	public String read() throws Exception {
		try {
			// A non-empty externalStaticId takes precedence; otherwise the notification is marked
			// read by its internal id.
			if (StringUtils.isNotEmpty(this.externalStaticId)) {
				switch (this.apiVersion) {
				case 1:
					// Version 1 marks by externalStaticId alone, with no user or channel filter.
					this.notificationHandler.setNotificationHistoryAsReadByExternalStaticId(this.externalStaticId);
					break;
				default:
					// Any other version requires both channel parameters; the SystemException is
					// caught below and returned as an error response.
					if (StringUtils.isEmpty(this.channelType)) {
						throw new SystemException("Parameter channelType can't be missing if apiVersion > 1");
					}

					if (StringUtils.isEmpty(this.channelId)) {
						throw new SystemException("Parameter channelId can't be missing if apiVersion > 1");
					}

					String userDn = this.getUserContext().getRealUserDn();

					// The guest user is marked read only in the requested channel.
					if ("guest".equalsIgnoreCase(userDn)) {
						this.notificationHandler.setNotificationHistoryAsReadByExternalStaticIdChannelTypeChannelId(this.getUserContext().getRealUserDn(), this.externalStaticId, this.channelType,
								this.channelId);
					} else {

						// For other users the requested channel only has to be present. Marking is
						// done in every channel registered to the user, and a channel with no
						// matching history is logged and skipped so the remaining channels are
						// still processed.
						NotificationRegistrySearchResult searchResult = this.notificationHandler.retrieveNotificationRegistryListByUserId(userDn);
						List<NotificationRegistry> list = searchResult.getList();
						for (NotificationRegistry nr : list) {
							try {
								this.notificationHandler.setNotificationHistoryAsReadByExternalStaticIdChannelTypeChannelId(this.getUserContext().getRealUserDn(), this.externalStaticId,
										nr.getChannelType(), nr.getChannelId());
							} catch (NotificationHistoryNotPresentException e) {
								log.debug("Non trovata history con externalStaticId:" + this.externalStaticId + ", channeltype:" + nr.getChannelType() + ", channelId:" + nr.getChannelId()
										+ " il sistema prosegue con la successiva");
							}
						}
					}
					break;
				}
			} else {
				this.notificationHandler.setNotificationHistoryAsRead(this.id);
			}

			return this.manageOkMessage();
		} catch (Exception e) {
			return this.manageException("Error on read() method", e);
		}
	}

	/**
	 * Same precedence as read() version 1: externalStaticId, when non-empty, wins over id, with no
	 * user or channel filter.
	 */
	public String unread() throws Exception {
		try {
			if (StringUtils.isNotEmpty(this.externalStaticId)) {
				this.notificationHandler.setNotificationHistoryAsUnreadByExternalStaticId(this.externalStaticId);
			} else {
				this.notificationHandler.setNotificationHistoryAsUnread(this.id);
			}

			return this.manageOkMessage();
		} catch (Exception e) {
			return this.manageException("Error on unread() method", e);
		}
	}

	/**
	 * Deletes one history entry, by externalStaticId when it is non-empty and by id otherwise.
	 */
	public String delete() throws Exception {
		try {
			if (StringUtils.isNotEmpty(this.externalStaticId)) {
				this.notificationHandler.deleteNotificationHistoryByExternalStaticId(this.externalStaticId);
			} else {
				this.notificationHandler.deleteNotificationHistoryById(this.id);
			}

			return this.manageOkMessage();
		} catch (Exception e) {
			return this.manageException("Error on delete() method", e);
		}
	}

	public String deleteAll() throws Exception {
		try {
			// Clears every history entry of the real user in the requested channel.
			this.notificationHandler.deleteAllNotificationHistoryByUserIdChannelTypeAndChannelId(this.getUserContext().getRealUserDn(), this.channelType, this.channelId);

			return this.manageOkMessage();
		} catch (Exception e) {
			return this.manageException("Error on deleteAll() method", e);
		}
	}

	/**
	 * Lookup order: icon + ".png" in the configured folder, then DEFAULT_ICON.png in the same
	 * folder, then the classpath image /images/default.jpg. If the config key is missing
	 * (DAOFinderException), the method goes straight to the classpath image.
	 */
	public String icon() {
		try {
			try {
				String basePath = this.sysConfigHandler.getConfigAsString("Framework", "DEFAULT", "FRMK051_NotificationIconBasePath");
				// Canonicalised here so isInsideFolder compares two canonical paths.
				File baseDir = new File(basePath, ".").getCanonicalFile();
				File f = new File(basePath, this.icon + ".png");
				// The requested file is served only if its canonical path lies strictly under the
				// base folder; an icon such as "../x" that resolves outside it falls through to
				// the default icon.
				if (isInsideFolder(baseDir, f) && f.exists()) {
					return this.sendImageToClient(f, "image/png", false);
				}
				log.debug(f.getAbsolutePath() + " doesn't exists!");

				f = new File(basePath, "DEFAULT_ICON.png");
				if (f.exists()) {
					return this.sendImageToClient(f, "image/png", false);
				}
				log.debug(f.getAbsolutePath() + " doesn't exists!");
			} catch (DAOFinderException e) {
				log.warn("Error on get sysconfig FRMK051_NotificationIcon. Default icon will be used", e);
			}

			InputStream resourceAsStream = this.getClass().getResourceAsStream("/images/default.jpg");
			return this.sendStreamToClient(resourceAsStream, 691, "default.jpg", "image/jpg", "inline");
		} catch (Exception e) {
			return this.manageException("Error on icon() method", e);
		}
	}

	/**
	 * Returns true only when the canonical file is below baseDir, and baseDir itself is excluded.
	 * Path.startsWith compares whole name elements, so "/icons2/a.png" does not count as inside
	 * "/icons".
	 */
	private static boolean isInsideFolder(File baseDir, File file) throws IOException {
		File canonical = file.getCanonicalFile();
		return !canonical.equals(baseDir) && canonical.toPath().startsWith(baseDir.toPath());
	}

	/**
	 * Fans out to recipients: each of userId, groupId and roleId that is non-null triggers its own
	 * send, so a request with all three sends three times. If none is set, nothing is sent and OK
	 * is still returned.
	 */
	public String send() {
		try {
			Map<String, Object> payloadMap = null;
			if (StringUtils.isNotEmpty(this.payload)) {
				// The payload is parsed as JSON and cast to a Map; a null or empty payload leaves
				// payloadMap null.
				payloadMap = (Map<String, Object>) AbstractJDBCDAO.deserializeJson(this.payload);
			}

			if (this.userId != null) {
				this.notificationSenderHandler.sendNotification(this.title, this.body, payloadMap, this.category, this.externalId, "true".equalsIgnoreCase(this.doNotSendMultipleNotification), true,
						this.userId);
			}

			if (this.groupId != null) {
				this.notificationSenderHandler.sendNotificationByGroupId(this.title, this.body, payloadMap, this.category, this.externalId, "true".equalsIgnoreCase(this.doNotSendMultipleNotification),
						true, this.groupId);
			}

			if (this.roleId != null) {
				this.notificationSenderHandler.sendNotificationByRoleId(this.title, this.body, payloadMap, this.category, this.externalId, "true".equalsIgnoreCase(this.doNotSendMultipleNotification),
						true, this.roleId);
			}

			return this.manageOkMessage();
		} catch (Exception e) {
			return this.manageException("Error on send() method", e);
		}
	}

	public String trayIconLongPolling() {
		try {
			// Returns the tray messages for channelId, serialized as a JSON list.
			List<Message> messages = this.trayIconNotificationSender.getMessages(this.channelId);
			return this.manageDeepSerialize(messages);
		} catch (Exception e) {
			return this.manageException("Error on trayIconLongPolling() method", e);
		}
	}

	/**
	 * Returns null for every task name.
	 */
	@Override
	public String getValidatedBeanName(String taskName) {
		return null;
	}

	public NotificationHandler getNotificationHandler() {
		return this.notificationHandler;
	}

	public void setNotificationHandler(NotificationHandler notificationHandler) {
		this.notificationHandler = notificationHandler;
	}

	public String getChannelType() {
		return this.channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getChannelId() {
		return this.channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getExternalStaticId() {
		return this.externalStaticId;
	}

	public void setExternalStaticId(String externalStaticId) {
		this.externalStaticId = externalStaticId;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return this.icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getApiVersion() {
		return this.apiVersion;
	}

	public void setApiVersion(int apiVersion) {
		this.apiVersion = apiVersion;
	}

	public NotificationSenderHandler getNotificationSenderHandler() {
		return this.notificationSenderHandler;
	}

	public void setNotificationSenderHandler(NotificationSenderHandler notificationSenderHandler) {
		this.notificationSenderHandler = notificationSenderHandler;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return this.body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getPayload() {
		return this.payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public String getCategory() {
		return this.category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getExternalId() {
		return this.externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getDoNotSendMultipleNotification() {
		return this.doNotSendMultipleNotification;
	}

	public void setDoNotSendMultipleNotification(String doNotSendMultipleNotification) {
		this.doNotSendMultipleNotification = doNotSendMultipleNotification;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGroupId() {
		return this.groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getRoleId() {
		return this.roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public boolean isExtended() {
		return this.extended;
	}

	public void setExtended(boolean extended) {
		this.extended = extended;
	}

	public boolean isGrouped() {
		return this.grouped;
	}

	public void setGrouped(boolean grouped) {
		this.grouped = grouped;
	}
}
