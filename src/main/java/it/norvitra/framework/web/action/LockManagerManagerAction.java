/*
 * Backs the lock administration pages: it pages through lock groups matching lockGroupSearch,
 * loads the lock items of each listed group and lets the user release locks. list and listPage
 * share the same paging loop and differ in their result name and in how they treat a bad
 * rowPerPage; listJson wraps list for JSON clients. The release methods pass the session's real
 * user DN to LockManagerHandler, clear the cached total so the next listing recounts, then list
 * again. populateItemMap rebuilds the per-group maps for the current page, and getPager turns the
 * search's paging values on the value stack into a PagerBean with a page URL.
 */
package it.norvitra.framework.web.action;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.ActionProxy;

import flexjson.JSONSerializer;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.web.annotation.QwJson;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.LockInUseException;
import it.norvitra.framework.core.exception.LockNotOwnException;
import it.norvitra.framework.core.exception.LockRemovedException;
import it.norvitra.framework.core.exception.LockSystemTypeException;
import it.norvitra.framework.core.handler.LockManagerHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.LockGroup;
import it.norvitra.framework.core.model.LockItem;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.search.LockGroupSearch;
import it.norvitra.framework.core.search.LockItemSearch;
import it.norvitra.framework.core.utils.PagerBean;
import it.norvitra.framework.core.validation.InvalidConstraintImpl;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.exception.ValidationException;
import it.norvitra.framework.web.annotation.QwScope;
import it.norvitra.framework.web.result.StreamResultAware;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LockManagerManagerAction extends
                                     AbstractFrameworkManagerAction implements
                                                                    StreamResultAware {

    /**
     * Serial version uid.
     */
    private static final long serialVersionUID = 6950465303729941159L;

    /** Logger. */
    private static Log log = LogFactory.getLog(LockManagerManagerAction.class);

    @Resource(name = "frameworkCoreManager")
    private FrameworkCoreManager frameworkCoreManager;

    @Resource(name = "lockManagerHandler")
    private LockManagerHandler lockManagerHandler;
    
    @Resource(name="frmk_configuration")
    protected Configuration configuration;

    /**
     * Search criteria and paging state (page, rowPerPage, total) shared by the listing, count and
     * pager methods.
     */
    @QwScope
    private LockGroupSearch lockGroupSearch;

    @QwScope
    private List<LockGroup> lockGroupList;

    /**
     * Lock items of each listed group keyed by group id, rebuilt whenever a listing returns rows.
     */
    @QwScope
    private Map<String, List<LockItem>> lockGroupItemsMap;

    /**
     * When true, list starts from a new empty search.
     */
    private boolean reset = false;
    
    private boolean popUp = false;

    /**
     * Open flag per group id; populateItemMap sets every entry to false and openCloseItem flips
     * one.
     */
    @QwScope
    private Map<String,Boolean> groupOpenMap;
    
    private String lockGroupId;
    
    /**
     * DN sent by the client as the lock owner for unlockPressingExit; it must match the session
     * user before anything is released.
     */
    private String lockUser;

    /**
     * Ensures a search object exists, since list reads lockGroupSearch without a null check unless
     * reset is set.
     */
    public void prepareList() {
        if (this.lockGroupSearch == null) {
            this.lockGroupSearch = new LockGroupSearch();
        }
    }

    /**
     * Counts groups for the current search, creating an empty search if none exists, and returns
     * the number serialized as JSON.
     */
    @QwJson
    public String count() throws UnsupportedEncodingException {
        if (this.lockGroupSearch == null) {
            this.lockGroupSearch = new LockGroupSearch();
        }
        return manageSerialize(this.frameworkCoreManager.lockGroupCount(this.lockGroupSearch), new JSONSerializer());
    }
	
	/**
	 * Runs list and serializes the page of groups, the total and the item map as one object; any
	 * exception goes to manageException instead of being thrown.
	 */
	@QwJson
	public String listJson() {
        try {
            this.list();
            Map<String, Object> map = new HashMap<String,Object>();
            map.put("list", this.lockGroupList);
            map.put("count", this.lockGroupSearch.getTotal());
            map.put("lockGroupItemsMap", this.lockGroupItemsMap);
            return manageDeepSerialize(map, new JSONSerializer().include(new String[]{"list"})); 
	} catch (Exception e) {
            return manageException("Error on list lock", e);
        }
	}

    /**
     * Loads the current page, defaulting rowPerPage to 10 and counting the total only when it is
     * not yet positive, so an earlier count is reused across pages.
     */
    public String list() {
        if (this.reset) {
            this.lockGroupSearch = new LockGroupSearch();
        }

        if (this.lockGroupSearch.getRowPerPage() < 1) {
            this.lockGroupSearch.setRowPerPage(10);
        }

        if (this.lockGroupSearch.getTotal() <= 0L) {
            this.lockGroupSearch.setTotal(this.frameworkCoreManager
                    .lockGroupCount(this.lockGroupSearch));
        }

        // An empty page above 1 steps back one page and is fetched again, and the loop repeats
        // while the page is above 1 and still empty. Example: pages 5 and 4 empty, page 3 filled:
        // the first pass moves to 4, the second finds 4 empty, moves to 3 and gets rows.
        do {
            this.lockGroupList = this.frameworkCoreManager
                    .lockGroupGetList(this.lockGroupSearch);

            if (this.lockGroupList.isEmpty()
                    && this.lockGroupSearch.getPage() > 1) {
                this.lockGroupSearch.setPage(this.lockGroupSearch.getPage() - 1);
                this.lockGroupList = this.frameworkCoreManager.lockGroupGetList(this.lockGroupSearch);
            }
            // Item lookups run only for a non-empty page, so an empty result leaves
            // lockGroupItemsMap and groupOpenMap as they were.
            if (this.lockGroupList != null && this.lockGroupList.size() != 0) {
                populateItemMap();
            }
        } while (1 < this.lockGroupSearch.getPage() && lockGroupList.isEmpty());
        return "list";
    }

    /**
     * Reads the raw reset request parameter and starts a new search only when its first value is
     * exactly "true".
     */
    public void prepareListPage() {
        String[] reset = (String[])ActionContext.getContext().getParameters().get("reset");
        if(reset != null && reset.length > 0 && reset[0].equals("true")){
            if(log.isInfoEnabled()){
                log.info("Reset the attributeTypeSearch model");
            }
            this.lockGroupSearch = new LockGroupSearch();
        }
    }

    /**
     * Paged variant of list used by the pager links. A non-positive rowPerPage with a positive
     * page is rejected with a ValidationException on the rowPerPage field under the default
     * invalid-field message key; no default of 10 is applied here.
     */
    public String listPage() throws Exception {
        if (this.lockGroupSearch.getRowPerPage() <= 0
                && this.lockGroupSearch.getPage() > 0) {
            Set<InvalidConstraint<?>> ics = new HashSet<InvalidConstraint<?>>();
            ics
                    .add(new InvalidConstraintImpl<LockGroupSearch>(
                            this.lockGroupSearch.getClass(),
                            "xwork.default.invalid.fieldvalue", "rowPerPage",
                            this.lockGroupSearch, this.lockGroupSearch
                                    .getRowPerPage()));
            throw new ValidationException(ics);
        }
        // The total is counted only when not yet positive, as in list.
        if (this.lockGroupSearch.getTotal() <= 0L) {
            this.lockGroupSearch.setTotal(this.frameworkCoreManager
                    .lockGroupCount(this.lockGroupSearch));
        }

        do {
            this.lockGroupList = this.frameworkCoreManager
                    .lockGroupGetList(this.lockGroupSearch);

            if (this.lockGroupList.isEmpty()
                    && this.lockGroupSearch.getPage() > 1) {
                this.lockGroupSearch.setPage(this.lockGroupSearch.getPage() - 1);
                this.lockGroupList = this.frameworkCoreManager.lockGroupGetList(this.lockGroupSearch);
            }
            if (this.lockGroupList != null && this.lockGroupList.size() != 0) {
                populateItemMap();
            }
        } while (1 < this.lockGroupSearch.getPage() && lockGroupList.isEmpty());
        return "pagedList";
    }

    /**
     * Open or close the lock item container.
     * @throws Exception
     */
    public String openCloseItem() throws Exception{
        if (this.groupOpenMap == null) {
            this.groupOpenMap = new HashMap<String,Boolean>();
        }
        // A missing or false entry becomes true and a true one becomes false; the map is created
        // on first use.
        Boolean open = this.groupOpenMap.get(lockGroupId);
        if(open != null && open){
            this.groupOpenMap.put(lockGroupId, false);
        }else{
            this.groupOpenMap.put(lockGroupId, true);
        }
        return "openCloseItem" ;
    }

    
    /**
     * Release a lock.
     * @throws LockInUseException 
     * @throws LockSystemTypeException 
     * @throws LockRemovedException 
     * @throws ValidationException 
     */
    public String unlockJson() throws LockInUseException, LockSystemTypeException, LockRemovedException, ValidationException {
        // The release is forced in the name of the real user DN, not the work-as user.
        String user = getUserContext().getRealUserDn();
        lockManagerHandler.forceLockRelased(lockGroupId, user);
        // Zeroing the total makes the following listing recount, so paging reflects the released
        // group.
        lockGroupSearch.setTotal(0L);
        return listJson();
    }
    
    /**
     * Release a lock.
     * @throws LockInUseException 
     * @throws LockSystemTypeException 
     * @throws LockRemovedException 
     * @throws ValidationException 
     */
    public String unlock() throws LockInUseException, LockSystemTypeException, LockRemovedException, ValidationException {
        String user = getUserContext().getRealUserDn();
        lockManagerHandler.forceLockRelased(lockGroupId, user);
        // As in unlockJson the total is cleared so list recounts, but the result is the list view
        // instead of JSON.
        lockGroupSearch.setTotal(0L);
        return list();
    }
    
    /**
     * Releases the lock of lockGroupId held by lockUser without forcing it, and never reports
     * failure to the caller: a group that no longer exists, a lockUser who is not the session
     * user, or a lock owned by someone else or already removed only produce debug log lines.
     */
    public void unlockPressingExit() throws ValidationException {
        LockGroup lockGroup = null;
        try {
            lockGroup = frameworkCoreManager.lockGroupGet(lockGroupId);
        } catch (DAOFinderException e) {
            // A missing group leaves lockGroup null, so nothing below runs.
            log.debug("Error getting a lockGroup from DB. This lockGroup has just been removed.");
        }
        if (lockGroup != null) {
            // The client-supplied lockUser must be the session's real or work-as user; otherwise
            // the method returns without releasing.
            if (!isSessionUser(lockUser)) {
                log.debug("Error: the lockGroup with numLock '" + lockGroup.getNumLock() + "' can't be released by the current user.");
                return;
            }
            try {
                lockManagerHandler.releaseLock(lockGroupId, lockUser);
            } catch (LockNotOwnException e) {
                log.debug("Error: the lockGroup with numLock '" + lockGroup.getNumLock() + "' isn't own by " + lockUser + ", but is own by " + lockGroup.getLockUser() + ".");
            } catch (LockRemovedException e) {
                log.debug("Error: the lockGroup with numLock '" + lockGroup.getNumLock() + "' has just been removed.");
            } 
        }
    }

    /**
     * True when dn equals the real user DN or the work-as user's DN; a null dn or a missing user
     * context gives false.
     */
    private boolean isSessionUser(String dn) {
        UserContext uc = getUserContext();
        if (dn == null || uc == null) {
            return false;
        }
        if (dn.equals(uc.getRealUserDn())) {
            return true;
        }
        return uc.getWorkAsUser() != null && dn.equals(uc.getWorkAsUser().getDn());
    }

    /**
     * Force to release a system lock.
     * @throws LockInUseException
     * @throws LockRemovedException
     * @throws ValidationException
     */
    public String forceUnlockSystem() throws LockInUseException,  LockRemovedException, ValidationException{
        // Same flow as unlock, but through forceSystemLockRelased, the handler call for system
        // locks.
        String user = getUserContext().getRealUserDn();
        lockManagerHandler.forceSystemLockRelased(lockGroupId, user);
        lockGroupSearch.setTotal(0L);
        return list();
    }
    
    /**
     * Names lockGroupSearch as the bean to validate for the list and listPage tasks, and null for
     * any other task or a null one.
     */
    @Override
    public String getValidatedBeanName(String taskName) {
        if (taskName != null && taskName.equals("list")) {
            return "lockGroupSearch";
        } else if (taskName != null && taskName.equals("listPage")) {
            return "lockGroupSearch";
        } else {
            return null;
        }
    }

    /**
     * Populate all item maps.
     */
    private void populateItemMap() {
        // Both maps are replaced, not merged, so they hold only the groups of the current page and
        // every group starts closed.
        this.lockGroupItemsMap = new HashMap<String, List<LockItem>>();
        this.groupOpenMap = new HashMap<String,Boolean>();
        // One search object is reused with only its group id changed before each query, giving one
        // item query per listed group.
        LockItemSearch lockItemSearch = new LockItemSearch();
        for (LockGroup lockGroup : this.lockGroupList) {
            lockItemSearch.setGroupId(lockGroup.getId());
            List<LockItem> lockItemList = this.frameworkCoreManager
                    .lockItemGetList(lockItemSearch);
            this.lockGroupItemsMap.put(lockGroup.getId(), lockItemList);
            this.groupOpenMap.put(lockGroup.getId(), false);
        }
    }

    /**
     * Builds the pager for the lock list from the paging values found on the value stack.
     */
    @Override
    public PagerBean getPager() {
        UserContext uc = this.getUserContext();

        StringBuilder url = new StringBuilder();
        String namespaceString = "";
        ActionContext context = ActionContext.getContext();
        ActionInvocation ai = context.getActionInvocation();
        ActionProxy proxy = ai.getProxy();
        // The namespace is added only when it is neither blank nor "/"; with context "/app", the
        // root namespace, action lockManager and task list, the URL becomes
        // "/app/lockManager.action?task=listPage&lockGroupSearch.page=", ending ready for a page
        // number.
        if (proxy.getNamespace() != null
                && !"".equals(proxy.getNamespace().trim())
                && !"/".equals(proxy.getNamespace().trim())) {
            namespaceString = proxy.getNamespace() + "/";
        }
        url.append(uc.getContext()).append("/");
        url.append(namespaceString).append(proxy.getActionName()).append(
                ".action?task=");
        String[] task = (String[]) context.getParameters().get("task");
        // Without a task parameter the proxy's method name is used, and "Page" is appended unless
        // the task already ends with it, so links point at the paged task.
        if (task == null) task = new String[] { proxy.getMethod() };
        if (task[0] != null && !task[0].endsWith("Page")) {
            task[0] += "Page";
        }
        url.append(task[0]).append("&lockGroupSearch.page=");

        int page = (Integer) ai.getStack().findValue("lockGroupSearch.page");
        Object totalValue = ai.getStack().findValue("lockGroupSearch.total");
        int rowPerPage = (Integer) ai.getStack().findValue(
                "lockGroupSearch.rowPerPage");
        // The total may come off the stack as Integer or Long, so both are widened to long.
        long total = 0;
        if (totalValue instanceof Integer) {
            total = (Integer) totalValue;
        } else {
            total = (Long) totalValue;
        }

        if (rowPerPage < 1) {
            rowPerPage = 10;
        }
        if (page < 1) {
            page = 1;
        }
        // A page past the last one resets to 1: total 25 with 10 rows gives (25 + 9) / 10 = 3
        // pages, so page 4 becomes 1; with total 0 there are 0 pages and the page is set to 1.
        if (page > ((total + rowPerPage - 1) / rowPerPage)) {
            page = 1;
        }

        return new PagerBean(total, rowPerPage, 10, page, url.toString());
    }

	@Override
	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	@Override
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	/**
	 * @return the lockGroupSearch
	 */
	public LockGroupSearch getLockGroupSearch() {
		return this.lockGroupSearch;
	}

	/**
	 * @param lockGroupSearch the lockGroupSearch to set
	 */
	public void setLockGroupSearch(LockGroupSearch lockGroupSearch) {
		this.lockGroupSearch = lockGroupSearch;
	}

	/**
	 * @return the lockGroupList
	 */
	public List<LockGroup> getLockGroupList() {
		return this.lockGroupList;
	}

	/**
	 * @param lockGroupList the lockGroupList to set
	 */
	public void setLockGroupList(List<LockGroup> lockGroupList) {
		this.lockGroupList = lockGroupList;
	}

	/**
	 * @return the lockGroupItemsMap
	 */
	public Map<String, List<LockItem>> getLockGroupItemsMap() {
		return this.lockGroupItemsMap;
	}

	/**
	 * @param lockGroupItemsMap the lockGroupItemsMap to set
	 */
	public void setLockGroupItemsMap(Map<String, List<LockItem>> lockGroupItemsMap) {
		this.lockGroupItemsMap = lockGroupItemsMap;
	}

	/**
	 * @param reset the reset to set
	 */
	public void setReset(boolean reset) {
		this.reset = reset;
	}

	/**
	 * @return the reset
	 */
	public boolean isReset() {
		return this.reset;
	}

	/**
	 * @param popUp the popUp to set
	 */
	public void setPopUp(boolean popUp) {
		this.popUp = popUp;
	}

	/**
	 * @return the popUp
	 */
	public boolean isPopUp() {
		return this.popUp;
	}

	/**
	 * @param groupOpenMap the groupOpenMap to set
	 */
	public void setGroupOpenMap(Map<String, Boolean> groupOpenMap) {
		this.groupOpenMap = groupOpenMap;
	}

	/**
	 * @return the groupOpenMap
	 */
	public Map<String, Boolean> getGroupOpenMap() {
		return this.groupOpenMap;
	}

	/**
	 * @param lockGroupId the lockGroupId to set
	 */
	public void setLockGroupId(String lockGroupId) {
		this.lockGroupId = lockGroupId;
	}

	/**
	 * @return the lockGroupId
	 */
	public String getLockGroupId() {
		return this.lockGroupId;
	}

	/**
	 * @param lockManagerHandler the lockManagerHandler to set
	 */
	public void setLockManagerHandler(LockManagerHandler lockManagerHandler) {
		this.lockManagerHandler = lockManagerHandler;
	}

	/**
	 * @return the lockManagerHandler
	 */
	public LockManagerHandler getLockManagerHandler() {
		return this.lockManagerHandler;
	}

    /**
     * @param lockUser the lockUser to set
     */
    public void setLockUser(String lockUser) {
        this.lockUser = lockUser;
    }

    /**
     * @return the lockUser
     */
    public String getLockUser() {
        return lockUser;
    }
 
    public Configuration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

}
