package it.norvitra.framework.web.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.opensymphony.xwork2.ActionProxy;

import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.web.FrameworkActionTestCase;

/**
 * The configuration and label screens, driven through struts.xml: a value set on its screen is
 * what the handler reads, and a saved label is found by the label search.
 */
public class ConfigAndLabelScreensTest extends FrameworkActionTestCase<ConfigMetadataManagerAction> {

	private ActionProxy proxy;

	/** Runs name_task.action with task=task and the given parameter pairs; returns the result. */
	private String run(String uri, String... params) throws Exception {
		request.removeAllParameters();
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		request.setParameter("task", uri.substring(uri.indexOf('_') + 1, uri.indexOf(".action")));
		proxy = getActionProxy(uri);
		return proxy.execute();
	}

	@Test
	public void configValueSetOnTheScreenIsReadByTheHandler() throws Exception {
		loginAs("configAdmin");
		String code = "SCR" + System.currentTimeMillis();
		assertEquals("list", run("/configMetadata_list.action"));
		assertEquals("edit", run("/configMetadata_edit.action", "reset", "true"));
		assertEquals("save", run("/configMetadata_save.action", "configMetadata.code", code, "configMetadata.application", "SCREENAPP",
				"configMetadata.section", "SCREENSECTION", "configMetadata.type", "String", "configMetadata.label", "Screen value"));

		assertEquals("editValues", run("/configMetadata_editValues.action", "reset", "true", "applicationName", "SCREENAPP", "codeConfigMetadata", code));
		assertEquals("/frmk/jsp/configMetadata/editValues.jsp", response.getForwardedUrl());
		assertEquals("save", run("/configMetadata_saveValues.action", "configList[0].value", "hello"));

		SysConfigHandler handler = (SysConfigHandler) applicationContext.getBean("sysConfigHandler");
		assertEquals("hello", handler.getConfigAsStringFromDB("SCREENAPP", "DEFAULT", code));
	}

	@Test
	public void labelSavedIsFound() throws Exception {
		loginAs("labelAdmin");
		String key = "screen.label." + System.currentTimeMillis();
		assertEquals("ajax", run("/label_saveLabelList.action", "applicationCode", "SCREENAPP", "organizationCode", "DEFAULT",
				"labelList[0].labelKey.labelId", key, "labelList[0].translationMap['DEFAULT']", "Screen text"));
		int saved = response.getContentAsString().length();
		assertEquals("ajax", run("/label_listLabel.action", "applicationCode", "SCREENAPP", "organizationCode", "DEFAULT"));
		String json = response.getContentAsString().substring(saved);
		assertTrue(json.contains(key) && json.contains("Screen text"));
	}

	@Test
	public void emptyRequiredFieldReturnsTheEditPageWithTheError() throws Exception {
		loginAs("configAdmin");
		run("/configMetadata_list.action");
		run("/configMetadata_edit.action", "reset", "true");
		assertEquals("inputSave", run("/configMetadata_save.action", "configMetadata.code", ""));
		assertEquals("/frmk/jsp/configMetadata/edit.jsp", response.getForwardedUrl());
		assertTrue(((ConfigMetadataManagerAction) proxy.getAction()).getFieldErrors().containsKey("configMetadata.code"));
	}
}
