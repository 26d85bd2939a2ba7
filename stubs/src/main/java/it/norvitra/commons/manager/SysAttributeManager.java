/*
 * Stand-in for the shared commons library (it.norvitra.commons), which is not shipped with this
 * project: reads the system attributes that the framework stores, through the framework's
 * sysAttributeHandler bean of the running web application (used by the JSP tags, which are not
 * Spring beans).
 */
package it.norvitra.commons.manager;

import it.norvitra.commons.model.SysAttribute;
import it.norvitra.framework.core.handler.SysAttributeHandler;
import it.norvitra.framework.core.model.AttributeView;
import it.norvitra.framework.core.model.Language;
import it.norvitra.framework.core.model.Organization;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

public class SysAttributeManager {

	private static final SysAttributeManager INSTANCE = new SysAttributeManager();

	public static SysAttributeManager getInstance() {
		return INSTANCE;
	}

	/**
	 * The active attributes of the type in the organization and language.
	 */
	public Collection<SysAttribute> getSysAttributeCollection(String type, String organization, String language)
			throws SysAttributeNotFoundException {
		try {
			List<AttributeView> views = getHandler().getAttributeOnlyActiveList(type, new Organization(organization),
					new Language(language), null);
			List<SysAttribute> list = new ArrayList<SysAttribute>();
			for (AttributeView view : views) {
				list.add(toSysAttribute(view));
			}
			return list;
		} catch (Exception e) {
			throw new SysAttributeNotFoundException("No attributes of type " + type, e);
		}
	}

	/**
	 * The attribute of the type with the code, in the language (else the type's default language)
	 * and organization.
	 */
	public SysAttribute getSysAttribute(String type, String code, String organization, String language)
			throws SysAttributeNotFoundException {
		try {
			return toSysAttribute(getHandler().getAttribute(type, new Language(language), new Organization(organization), code, null));
		} catch (Exception e) {
			throw new SysAttributeNotFoundException("No attribute " + code + " of type " + type, e);
		}
	}

	private SysAttribute toSysAttribute(AttributeView view) {
		SysAttribute attribute = new SysAttribute();
		attribute.setCode(view.getCode());
		attribute.setValue(view.getDescription());
		attribute.setAttribute1(view.getAttribute1());
		attribute.setAttribute2(view.getAttribute2());
		attribute.setAttribute3(view.getAttribute3());
		attribute.setAttribute4(view.getAttribute4());
		attribute.setAttribute5(view.getAttribute5());
		return attribute;
	}

	private SysAttributeHandler getHandler() {
		WebApplicationContext context = ContextLoader.getCurrentWebApplicationContext();
		if (context == null) {
			throw new IllegalStateException("No web application context to take sysAttributeHandler from");
		}
		return context.getBean("sysAttributeHandler", SysAttributeHandler.class);
	}
}
