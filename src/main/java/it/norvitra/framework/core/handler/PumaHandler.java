/*
 * Looks up user and group distinguished names through a PumaManager that is built on every call
 * from the injected data source and a parameter map read from configuration. Per-user group lists
 * sit in static maps shared by all instances and are refreshed after 15 minutes by a
 * double-checked test under one static lock. Member and role lookups go to the manager every time.
 * Both injected resources must be set before any lookup, since getPumaManager reads them directly.
 */
package it.norvitra.framework.core.handler;

import flexjson.JSON;

import it.norvitra.puma.core.Group;
import it.norvitra.puma.core.PumaManager;
import it.norvitra.puma.core.PumaManagerFactory;
import it.norvitra.puma.core.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PumaHandler{
	private static final Log log = LogFactory.getLog(PumaHandler.class);

	/**
	 * 1000*60*15 = 900,000 ms. An entry stamped at time T counts as stale once the clock passes T
	 * + 900,000.
	 */
	private static long CACHE_TIME = 1000*60*15; // 15 minuti
	/**
	 * One lock for all users, so a slow group fetch for one user holds up refreshes for every
	 * other user. Reads of fresh entries never take it.
	 */
	private static Object mutex = new Object();
	/**
	 * Keyed by user id. ConcurrentHashMap rejects null keys, so a null userId fails with
	 * NullPointerException.
	 */
	private static Map<String, List<String>> groupCacheMap = new ConcurrentHashMap<String, List<String>>();
	private static Map<String, Long> groupCacheTime = new ConcurrentHashMap<String, Long>();

	@JSON(include = false)
	@Resource(name="pumaDataSource")
	private DataSource pumaDataSource;

	@JSON(include = false)
	@Resource(name="sysConfigHandler")
	private SysConfigHandler sysConfigHandler;

	public PumaHandler()
	{
	}

	/**
	 * If reading the config map or building with it throws, a warning is logged and the factory is
	 * called again with the data source only. An exception from that second call reaches the
	 * caller.
	 */
	public PumaManager getPumaManager() {
		try {
			Map<String, String> pumaParameters = sysConfigHandler
					.getConfigAsMap("Framework", "DEFAULT",
							"FRMK040_PumaProperties");
			return PumaManagerFactory.getPumaManagerWithException(
					pumaDataSource,
					pumaParameters);
		} catch (Exception e) {
			log.warn("Error on read sysconfig FRMK040_PumaProperties. The system will use puma.properties configurations.");
			return PumaManagerFactory.getPumaManagerWithException(pumaDataSource);
		}
	}

	/**
	 * The test outside the lock keeps reads of fresh entries lock-free. The same test inside the
	 * lock stops threads that queued behind a refresh from fetching again. The returned list is
	 * the cached object itself, so callers must not modify it.
	 */
	public List<String> getGroupList(String userId){
		if ( groupCacheMap.get(userId) == null
			||  groupCacheTime.get(userId) == null
			||  groupCacheTime.get(userId).longValue() < ( System.currentTimeMillis() - CACHE_TIME)) {
			synchronized(mutex) {
				if ( groupCacheMap.get(userId) == null
						||  groupCacheTime.get(userId) == null
						||  groupCacheTime.get(userId).longValue() < ( System.currentTimeMillis() - CACHE_TIME)) {
					List<String> gList = new ArrayList<String>();
					// If getGroups throws, neither map is written and any earlier entry stays in
					// place.
					Collection<Group> groups = getPumaManager().getGroups(userId);
					for (Group g : groups) {
						gList.add(g.getDn());
					}
					groupCacheMap.put(userId, gList);
					groupCacheTime.put(userId, new Long( System.currentTimeMillis()));
				}
			}
		}
		return groupCacheMap.get(userId);
	}

	/**
	 * Builds a new, uncached list on every call.
	 */
	public List<String> getUserListByGroup(String groupId){
		List<String> list = new ArrayList<String>();
		Collection<User> members = getPumaManager().getMembers(groupId);
		for (User user : members) {
			list.add(user.getDn());
		}
		return list;

	}

	public List<String> getUserListByRole(String roleId){
		List<String> list = new ArrayList<String>();
		Collection<User> members = getPumaManager().getUsersInRole(roleId,true);
		for (User user : members) {
			list.add(user.getDn());
		}

		return list;
	}
	public DataSource getPumaDataSource() {
		return pumaDataSource;
	}

	public void setPumaDataSource(DataSource pumaDataSource) {
		this.pumaDataSource = pumaDataSource;
	}

	public SysConfigHandler getSysConfigHandler() {
		return sysConfigHandler;
	}

	public void setSysConfigHandler(SysConfigHandler sysConfigHandler) {
		this.sysConfigHandler = sysConfigHandler;
	}

}
