/*
 * Stand-in for the shared commons library (it.norvitra.commons), which is not shipped with this
 * project: lists the organizations that the framework stores labels for, through the framework's
 * frameworkCoreManager bean of the running web application (used by the JSP tags, which are not
 * Spring beans). The framework keeps no names for them, so an organization's name is its code.
 */
package it.norvitra.commons.manager;

import it.norvitra.commons.model.SysOrganization;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.view.OrganizationLabelView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

public class OrganizationManager {

	private static final OrganizationManager INSTANCE = new OrganizationManager();

	public static OrganizationManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Every organization, once, whatever the application of its labels.
	 */
	public Collection<SysOrganization> getOrganizations() {
		WebApplicationContext context = ContextLoader.getCurrentWebApplicationContext();
		if (context == null) {
			throw new IllegalStateException("No web application context to take frameworkCoreManager from");
		}
		Set<String> codes = new LinkedHashSet<String>();
		for (OrganizationLabelView view : context.getBean("frameworkCoreManager", FrameworkCoreManager.class).getOrganizationList(null)) {
			codes.add(view.getOrganizationName());
		}
		List<SysOrganization> list = new ArrayList<SysOrganization>();
		for (String code : codes) {
			list.add(new SysOrganization(code, code));
		}
		return list;
	}

	/**
	 * The organization with the code, or null when there is none.
	 */
	public SysOrganization getOrganization(String code) {
		for (SysOrganization organization : getOrganizations()) {
			if (organization.getCode().equals(code)) {
				return organization;
			}
		}
		return null;
	}
}
