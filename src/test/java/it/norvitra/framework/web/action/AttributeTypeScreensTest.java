package it.norvitra.framework.web.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.opensymphony.xwork2.ActionProxy;

import it.norvitra.framework.core.model.AttributeType;
import it.norvitra.framework.core.model.AttributeView;
import it.norvitra.framework.web.FrameworkActionTestCase;

/**
 * The system attribute screens, driven through struts.xml as the browser drives them: each task
 * answers the view mapped for its result.
 */
public class AttributeTypeScreensTest extends FrameworkActionTestCase<AttributeTypeManagerAction> {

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

	@SuppressWarnings("unchecked")
	private <A> A action() {
		return (A) proxy.getAction();
	}

	@Test
	public void attributeTypeIsCreatedListedEditedExportedAndDeleted() throws Exception {
		loginAs("attrTypeAdmin");
		String tipo = "T_SCR_" + System.currentTimeMillis();
		assertEquals("list", run("/attributeType_list.action"));
		assertEquals("inputSave", run("/attributeType_edit.action", "reset", "true"));
		assertEquals("/frmk/jsp/attributeType/inputSave.jsp", response.getForwardedUrl());
		assertEquals("save", run("/attributeType_save.action", "attributeType.tipo", tipo, "attributeType.tipo_descrizione", "Screen type",
				"codesLabelsAndHelpersMap['_label']", "Code", "descrsLabelsAndHelpersMap['_label']", "Descr"));

		assertEquals("list", run("/attributeType_list.action", "attributeTypeSearch.tipo", tipo));
		AttributeType found = this.<AttributeTypeManagerAction>action().getAttributeTypeList().get(0);
		assertEquals(tipo, found.getTipo());

		assertEquals("inputSave", run("/attributeType_edit.action", "attributeType.id", found.getId()));
		assertEquals("save", run("/attributeType_save.action", "attributeType.tipo_descrizione", "Renamed",
				"codesLabelsAndHelpersMap['_label']", "Code", "descrsLabelsAndHelpersMap['_label']", "Descr"));
		run("/attributeType_list.action", "attributeTypeSearch.tipo", tipo);
		assertEquals("Renamed", this.<AttributeTypeManagerAction>action().getAttributeTypeList().get(0).getTipo_descrizione());

		assertEquals("file", run("/attributeType_createExcel.action"));
		assertTrue(response.getContentAsByteArray().length > 0);

		assertEquals("save", run("/attributeType_delete.action", "attributeType.id", found.getId(), "attributeType.tipo", tipo));
		run("/attributeType_list.action", "attributeTypeSearch.tipo", tipo);
		assertTrue(this.<AttributeTypeManagerAction>action().getAttributeTypeList().isEmpty());
	}

	@Test
	public void attributeValuesAreCreatedListedDeletedAndRestored() throws Exception {
		loginAs("attrAdmin");
		String tipo = "T_VAL_" + System.currentTimeMillis();
		run("/attributeType_list.action");
		run("/attributeType_edit.action", "reset", "true");
		run("/attributeType_save.action", "attributeType.tipo", tipo, "attributeType.tipo_descrizione", "Values", "attributeTypeCode.tipo", "Testo",
				"codesLabelsAndHelpersMap['_label']", "Code", "descrsLabelsAndHelpersMap['_label']", "Descr");

		assertEquals("list", run("/attribute_list.action", "attributeSearch.type", tipo));
		assertEquals("inputSave", run("/attribute_edit.action", "reset", "true"));
		assertEquals("save", run("/attribute_save.action", "attribute.code", "V1", "attribute.description", "First value",
				"attribute.organization", "DEFAULT"));
		assertEquals("list", run("/attribute_list.action", "attributeSearch.type", tipo));
		AttributeView value = this.<AttributeManagerAction>action().getAttributeList().get(0);
		assertEquals("V1", value.getCode());

		assertEquals("save", run("/attribute_delete.action", "attribute.id", value.getId(), "attribute.code", "V1"));
		run("/attribute_list.action", "attributeSearch.type", tipo);
		assertFalse(this.<AttributeManagerAction>action().getAttributeList().get(0).isActiveFlag());
		assertEquals("save", run("/attribute_restore.action", "attribute.id", value.getId(), "attribute.code", "V1"));
		run("/attribute_list.action", "attributeSearch.type", tipo);
		assertTrue(this.<AttributeManagerAction>action().getAttributeList().get(0).isActiveFlag());
	}

	@Test
	public void emptyRequiredFieldReturnsTheInputPageWithTheError() throws Exception {
		loginAs("attrTypeAdmin");
		run("/attributeType_edit.action", "reset", "true");
		assertEquals("inputSave", run("/attributeType_save.action", "attributeType.tipo", ""));
		assertEquals("/frmk/jsp/attributeType/inputSave.jsp", response.getForwardedUrl());
		assertTrue(this.<AttributeTypeManagerAction>action().getFieldErrors().containsKey("attributeType.tipo"));
	}
}
