/*
 * Drives the attribute type and attribute value screens through the helpers of ScreenTestCase.
 * `run` executes a task and returns its result name, `page` returns the rendered markup, and
 * `upload` posts a file. Each test logs in and then chains tasks in the order a browser would,
 * because later tasks rely on what earlier ones left open. For example, the save after an edit
 * sends no id, and the value tasks work on the type chosen by the list before them. Type codes
 * carry a prefix and the current milliseconds, and `removeTestRows` clears every row matching
 * those prefixes.
 */
package it.norvitra.framework.web.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import it.norvitra.framework.core.model.AttributeType;
import it.norvitra.framework.core.model.AttributeView;
import it.norvitra.framework.core.utils.PagerBean;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The system attribute screens, driven through struts.xml as the browser drives them: each task
 * answers the view mapped for its result.
 */
public class AttributeTypeScreensTest extends ScreenTestCase {

	/** The types that the tests make, with their attributes and values, before and after each test. */
	@Before
	@After
	public void removeTestRows() {
		JdbcTemplate db = frameworkDb();
		// The underscore is a LIKE wildcard, so each one is escaped with a backslash to match only
		// a literal underscore. This fragment is reused as the WHERE condition of both the
		// subquery and the final delete.
		String types = "tipo LIKE 'T\\_SCR\\_%' OR tipo LIKE 'T\\_VAL\\_%' OR tipo LIKE 'T\\_ML\\_%'";
		// Child rows go first. They point at the types through attributeType_id, and the subquery
		// needs the type rows still present to find them.
		db.update("DELETE FROM FRMK_ATTRIBUTE_TYPE_ATTRIBUTE WHERE attributeType_id IN (SELECT id FROM FRMK_ATTRIBUTE_TYPE WHERE " + types + ")");
		// A type code starting with "T_" covers all three prefixes used here. The code patterns
		// also catch values whose own code carries a prefix.
		db.update("DELETE FROM FRMK_ATTRIBUTE WHERE type LIKE 'T\\_%' OR code LIKE 'T\\_SCR\\_%' OR code LIKE 'T\\_VAL\\_%' OR code LIKE 'T\\_ML\\_%'");
		db.update("DELETE FROM FRMK_ATTRIBUTE_TYPE WHERE " + types);
	}

	@Test
	public void attributeTypeIsCreatedListedEditedExportedAndDeleted() throws Exception {
		loginAs("attrTypeAdmin");
		// The millisecond suffix makes each run's type code distinct from rows of earlier runs
		// that a failed cleanup might leave.
		String tipo = "T_SCR_" + System.currentTimeMillis();
		assertEquals("list", run("attributeType", "list"));
		// `reset=true` opens an empty form instead of the one last edited. Its result, inputSave,
		// is mapped to the JSP checked on the next line.
		assertEquals("inputSave", run("attributeType", "edit", "reset", "true"));
		assertEquals("/frmk/jsp/attributeType/inputSave.jsp", response.getForwardedUrl());
		// Adding one field set gives the form the `attributeTypeAttributes[0]` row that save fills
		// in. That attribute's label goes under the key "_1": an empty language prefix, then the
		// attribute's number.
		assertEquals("inputSave", run("attributeType", "addFieldSetInEdit"));
		assertEquals("save", run("attributeType", "save", "attributeType.tipo", tipo, "attributeType.tipo_descrizione", "Screen type",
				"attributeTypeAttributes[0].visibileYN", "true", "attributeTypeAttributes[0].tipo", "Testo", "attributesLabelsMap['_1']", "Colour",
				"codesLabelsAndHelpersMap['_label']", "Code", "descrsLabelsAndHelpersMap['_label']", "Descr"));

		// Searching by the unique code narrows the list to the new type, so the first entry is the
		// one just saved.
		assertEquals("list", run("attributeType", "list", "attributeTypeSearch.tipo", tipo));
		AttributeType found = ((AttributeTypeManagerAction) action).getAttributeTypeList().get(0);
		assertEquals(tipo, found.getTipo());
		// From the narrowed list page, `href` picks the link holding "task=detail" and `page`
		// follows it, as a click would.
		String detail = page(href(page("attributeType", "list", "attributeTypeSearch.tipo", tipo), "task=detail"));
		assertTrue(detail, detail.contains("<td>Screen type</td>"));
		// Reopening the saved type must put the label back into its input, so the label survives
		// the save-and-edit round trip.
		String form = page("attributeType", "edit", "attributeType.id", found.getId());
		assertTrue(form, form.contains("name=\"attributesLabelsMap['_1']\" value=\"Colour\""));

		// The edit loads the type. The save below sends neither id nor code, so it updates the
		// type this edit left open, and only the description changes.
		assertEquals("inputSave", run("attributeType", "edit", "attributeType.id", found.getId()));
		assertEquals("save", run("attributeType", "save", "attributeType.tipo_descrizione", "Renamed",
				"codesLabelsAndHelpersMap['_label']", "Code", "descrsLabelsAndHelpersMap['_label']", "Descr"));
		run("attributeType", "list", "attributeTypeSearch.tipo", tipo);
		assertEquals("Renamed", ((AttributeTypeManagerAction) action).getAttributeTypeList().get(0).getTipo_descrizione());

		// The workbook comes back as the response body under the result "file". Only its non-empty
		// length is checked here.
		assertEquals("file", run("attributeType", "createExcel"));
		assertTrue(response.getContentAsByteArray().length > 0);

		// Selecting the type before exportToXml puts it in the file that the import below uses to
		// restore it.
		assertEquals("ajax", run("attributeType", "selectDeselectRow", "selectedAttributeType", tipo));
		assertEquals("file", run("attributeType", "exportToXml"));
		// The exported bytes go to a temporary file because `upload` takes a File. The file is
		// deleted at the end of the test.
		File xml = File.createTempFile("types", ".xml");
		Files.write(xml.toPath(), response.getContentAsByteArray());

		// Delete is given both the id and the code of the type, and answers "save".
		assertEquals("save", run("attributeType", "delete", "attributeType.id", found.getId(), "attributeType.tipo", tipo));
		run("attributeType", "list", "attributeTypeSearch.tipo", tipo);
		assertTrue(((AttributeTypeManagerAction) action).getAttributeTypeList().isEmpty());

		// the exported file brings the deleted type back with its attributes
		assertEquals("importProgress", upload("attributeType", "importFromXml", xml, "text/xml"));
		// The import runs apart from the request. `upload` answers importProgress at once, and the
		// progress task is polled until its body is exactly "END".
		do {
			run("attributeType", "progress");
		} while (!"END".equals(body()));
		run("attributeType", "list", "attributeTypeSearch.tipo", tipo);
		// The restored type is found again by its code and its attributes are counted. This shows
		// the import rebuilds the child rows, not only the type.
		assertEquals(3, ((AttributeTypeManagerAction) action).getAttributeTypeList().get(0).getAttributeTypeAttributes().size());
		// a file that does not parse: the closing page names the parse error
		Files.write(xml.toPath(), "<attributeXmlRootModel><attributeTypes>".getBytes());
		assertEquals("importProgress", upload("attributeType", "importFromXml", xml, "text/xml"));
		do {
			run("attributeType", "progress");
		} while (!"END".equals(body()));
		// After "END", endImportXml gives the closing page. The status is read from the import
		// thread kept on the action, and holds the parser's message after "Error on import: ".
		assertEquals("closePopupAndList", run("attributeType", "endImportXml"));
		assertPage("/frmk/jsp/attributeType/closePopupAndList.jsp");
		String status = ((AttributeTypeManagerAction) action).getImportThread().getImportStatus();
		assertEquals("Error on import: XML document structures must start and end within the same entity.", status);
		xml.delete();
	}

	@Test
	public void aDecimalValueOfABillionIsStoredAsGiven() throws Exception {
		loginAs("attrAdmin");
		// The "T_VAL_" prefix keeps the type within the pattern `removeTestRows` deletes.
		String tipo = "T_VAL_D" + System.currentTimeMillis();
		run("attributeType", "list");
		run("attributeType", "edit", "reset", "true");
		run("attributeType", "addFieldSetInEdit");
		// The single attribute is of kind Decimale, so attribute1 of each value holds a decimal
		// number. The code field's kind is set through `attributeTypeCode.tipo`.
		assertEquals("save", run("attributeType", "save", "attributeType.tipo", tipo, "attributeType.tipo_descrizione", "Decimals", "attributeTypeCode.tipo", "Testo",
				"codesLabelsAndHelpersMap['_label']", "Code", "descrsLabelsAndHelpersMap['_label']", "Descr",
				"attributeTypeAttributes[0].visibileYN", "true", "attributeTypeAttributes[0].tipo", "Decimale", "attributesLabelsMap['_1']", "Amount"));
		// Listing values by the new type comes before the edit and save, which carry no type of
		// their own.
		run("attribute", "list", "attributeSearch.type", tipo);
		run("attribute", "edit", "reset", "true");
		// The value is sent with grouping commas and two decimals, and must read back as the very
		// same text.
		assertEquals("save", run("attribute", "save", "attribute.code", "D1", "attribute.description", "Billion", "attribute.organization", "DEFAULT",
				"attribute.attribute1", "1,000,000,000.00"));
		run("attribute", "list", "attributeSearch.type", tipo);
		assertEquals("1,000,000,000.00", ((AttributeManagerAction) action).getAttributeList().get(0).getAttribute1());
		run("attribute", "edit", "reset", "true");
		// A second, negative value checks that the sign and decimals are kept. Searching by code
		// D2 separates it from D1.
		run("attribute", "save", "attribute.code", "D2", "attribute.description", "Refund", "attribute.organization", "DEFAULT", "attribute.attribute1", "-3.25");
		run("attribute", "list", "attributeSearch.type", tipo, "attributeSearch.code", "D2");
		assertEquals("-3.25", ((AttributeManagerAction) action).getAttributeList().get(0).getAttribute1());
	}

	@Test
	public void excelTemplateNotesEachHelperOnItsColumnAndKeepsNegativeValues() throws Exception {
		loginAs("attrAdmin");
		String tipo = "T_VAL_H" + System.currentTimeMillis();
		run("attributeType", "list");
		run("attributeType", "edit", "reset", "true");
		run("attributeType", "addFieldSetInEdit");
		// Two field sets give attribute rows 0 and 1, whose labels and helpers go under the keys
		// "_1" and "_2".
		run("attributeType", "addFieldSetInEdit");
		assertEquals("save", run("attributeType", "save", "attributeType.tipo", tipo, "attributeType.tipo_descrizione", "Sizes", "attributeTypeCode.tipo", "Testo",
				"codesLabelsAndHelpersMap['_label']", "Code", "descrsLabelsAndHelpersMap['_label']", "Descr",
				"attributeTypeAttributes[0].visibileYN", "true", "attributeTypeAttributes[0].tipo", "Intero", "attributesLabelsMap['_1']", "Width",
				"attributesHelpersMap['_1']", "Width in mm", "attributeTypeAttributes[1].visibileYN", "true", "attributeTypeAttributes[1].tipo", "Intero",
				"attributesLabelsMap['_2']", "Height", "attributesHelpersMap['_2']", "Height in mm"));
		run("attribute", "list", "attributeSearch.type", tipo);
		run("attribute", "edit", "reset", "true");
		assertEquals("save", run("attribute", "save", "attribute.code", "S1", "attribute.description", "Offset", "attribute.organization", "DEFAULT",
				"attribute.attribute1", "-42", "attribute.attribute2", "7"));
		run("attribute", "list", "attributeSearch.type", tipo);
		assertEquals("-42", ((AttributeManagerAction) action).getAttributeList().get(0).getAttribute1());

		// In the template's header row, columns 4 and 5 hold the two attributes, each with its
		// helper text as the cell comment. Row 1 holds the saved value, where -42 must come back
		// as a number.
		assertEquals("file", run("attribute", "downloadExcelTemplate"));
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheetAt(0);
		assertEquals("Width in mm", sheet.getRow(0).getCell(4).getCellComment().getString().getString());
		assertEquals("Height in mm", sheet.getRow(0).getCell(5).getCellComment().getString().getString());
		// A delta of 0 asks for exact equality, which an integer value allows.
		assertEquals(-42, sheet.getRow(1).getCell(4).getNumericCellValue(), 0);
	}

	@Test
	public void attributeValuesAreCreatedListedDeletedAndRestored() throws Exception {
		loginAs("attrAdmin");
		String tipo = "T_VAL_" + System.currentTimeMillis();
		run("attributeType", "list");
		run("attributeType", "edit", "reset", "true");
		run("attributeType", "addFieldSetInEdit");
		run("attributeType", "addFieldSetInEdit");
		// AT_ATT_1 stands second in the list, AT_ATT_2 first
		run("attributeType", "save", "attributeType.tipo", tipo, "attributeType.tipo_descrizione", "Values", "attributeTypeCode.tipo", "Testo",
				"codesLabelsAndHelpersMap['_label']", "Code", "descrsLabelsAndHelpersMap['_label']", "Descr",
				"attributeTypeAttributes[0].visibileYN", "true", "attributeTypeAttributes[0].tipo", "Testo", "attributeTypeAttributes[0].posizioneInLista", "2",
				"attributesLabelsMap['_1']", "First", "attributeTypeAttributes[1].visibileYN", "true", "attributeTypeAttributes[1].tipo", "Testo",
				"attributeTypeAttributes[1].posizioneInLista", "1", "attributesLabelsMap['_2']", "Second");
		// each box of the value form is the slot of its attribute's code, under the attribute's label
		page("attribute", "list", "attributeSearch.type", tipo);
		String form = page("attribute", "edit", "reset", "true");
		// The `(?s)` flag lets `.*` cross line breaks. The pattern needs the row for "Second" with
		// the attribute2 input before the row for "First" with attribute1, so the form follows
		// `posizioneInLista` and not the attribute number.
		assertTrue(form, form.matches("(?s).*<td>Second</td>\\s*<td><input name=\"attribute.attribute2\".*<td>First</td>\\s*<td><input name=\"attribute.attribute1\".*"));
		// a value that is no type answers the form with the message
		assertEquals("inputEdit", run("attribute", "edit", "attributeType", "no-such-type"));
		assertPage("/frmk/jsp/attribute/inputSave.jsp");

		// Listing by the test's type again comes before the edit and save that create the value.
		assertEquals("list", run("attribute", "list", "attributeSearch.type", tipo));
		assertEquals("inputSave", run("attribute", "edit", "reset", "true"));
		// The value is saved with only code, description and organization; its attributes stay
		// empty.
		assertEquals("save", run("attribute", "save", "attribute.code", "V1", "attribute.description", "First value",
				"attribute.organization", "DEFAULT"));
		assertEquals("list", run("attribute", "list", "attributeSearch.type", tipo));
		AttributeView value = ((AttributeManagerAction) action).getAttributeList().get(0);
		assertEquals("V1", value.getCode());
		// A value that has just been created is listed as active.
		assertTrue(value.isActiveFlag());

		assertTrue(page(href(page("attribute", "list", "attributeSearch.type", tipo), "task=detail")).contains("<td>First value</td>"));
		// A rows-per-page value that is not a number is echoed in its input, followed by the list
		// of field errors. The expected text includes the JSP's newline and tab, so a change in
		// that spacing fails the check.
		String refused = page("attribute", "list", "attributeSearch.rowPerPage", "x");
		assertTrue(refused, refused.contains("name=\"attributeSearch.rowPerPage\" value=\"x\"/>\n\t<ul class=\"list-unstyled text-danger\">"));

		// Delete is reached by the list's own link. The value is still listed afterwards, now
		// inactive, so delete only clears its active flag.
		page(href(page("attribute", "list", "attributeSearch.type", tipo), "task=delete"));
		run("attribute", "list", "attributeSearch.type", tipo);
		assertFalse(((AttributeManagerAction) action).getAttributeList().get(0).isActiveFlag());
		page(href(page("attribute", "list", "attributeSearch.type", tipo), "task=restore"));
		run("attribute", "list", "attributeSearch.type", tipo);
		assertTrue(((AttributeManagerAction) action).getAttributeList().get(0).isActiveFlag());
	}

	@Test
	public void multilingualTypeIsSavedWithItsLabelsFromItsForm() throws Exception {
		loginAs("attrTypeAdmin");
		String tipo = "T_ML_" + System.currentTimeMillis();
		// Both saves share this array, so the second one differs only by the default language and
		// the labels.
		String[] type = { "attributeType.tipo", tipo, "attributeType.tipo_descrizione", "Multilingual", "attributeType.multilinguaYN", "true",
				"attributeTypeCode.tipo", "Testo", "attributeTypeAttributes[0].code", "AT_ATT_1", "attributeTypeAttributes[0].visibileYN", "true",
				"attributeTypeAttributes[0].posizioneInLista", "1" };
		page("attributeType", "list");
		page("attributeType", "edit", "reset", "true");
		page("attributeType", "addFieldSetInEdit");
		// Without a default language, the first save returns the form. The form asks for a code
		// label in each language, named with the language as a prefix.
		String form = page("attributeType", "save", type);
		// The capture group takes the prefix of the first label input found. The empty
		// linguaDefault input followed by an error list confirms why the save was refused.
		Matcher asked = Pattern.compile("name=\"codesLabelsAndHelpersMap\\['(\\w+)_label'\\]\"").matcher(form);
		assertTrue(form, asked.find() && form.contains("attributeType.linguaDefault\" value=\"\"/><ul"));
		String lang = asked.group(1);
		// The labels are keyed by language plus suffix. For a prefix "it", the keys would be
		// "it_label" and "it_1".
		String saved = page("attributeType", "save", ArrayUtils.addAll(type, "attributeType.linguaDefault", lang, "codesLabelsAndHelpersMap['" + lang + "_label']",
				"Codice", "descrsLabelsAndHelpersMap['" + lang + "_label']", "Descrizione", "attributesLabelsMap['" + lang + "_1']", "Colore"));
		assertTrue(saved, saved.contains("saved"));

		run("attributeType", "list", "attributeTypeSearch.tipo", tipo);
		String id = ((AttributeTypeManagerAction) action).getAttributeTypeList().get(0).getId();
		form = page("attributeType", "edit", "attributeType.id", id);
		assertTrue(form, form.contains("name=\"codesLabelsAndHelpersMap['" + lang + "_label']\" value=\"Codice\"")
				&& form.contains("name=\"attributesLabelsMap['" + lang + "_1']\" value=\"Colore\""));
		// Deleting here also removes the type, though `removeTestRows` would clear the T_ML_ rows
		// in any case.
		assertEquals("save", run("attributeType", "delete", "attributeType.id", id, "attributeType.tipo", tipo));
	}

	@Test
	public void firstVisitListsAndThePagerLinksReachTheNextPage() throws Exception {
		loginAs("attrTypeAdmin");
		assertEquals("list", run("attributeType", "list"));
		// With two rows per page, the pager's second item links to page 2. The test needs more
		// than two types in the table for that page to exist.
		assertEquals("list", run("attributeType", "list", "attributeTypeSearch.rowPerPage", "2", "attributeTypeSearch.total", "0"));
		String first = ((AttributeTypeManagerAction) action).getAttributeTypeList().get(0).getTipo();
		PagerBean pager = ((AttributeTypeManagerAction) action).getPager();
		// Index 1 of the pager items is the link to page 2, and it must end with the listPage task
		// and that page number.
		String href = pager.getItems()[1].getHref();
		assertTrue(href, href.endsWith("/attributeType.action?task=listPage&attributeTypeSearch.page=2"));

		// listPage answers pagedList. Its first row differs from page 1's first row, showing the
		// page really moved.
		assertEquals("pagedList", run("attributeType", "listPage", "attributeTypeSearch.page", "2"));
		assertTrue(!first.equals(((AttributeTypeManagerAction) action).getAttributeTypeList().get(0).getTipo()));
	}

	@Test
	public void emptyRequiredFieldReturnsTheInputPageWithTheError() throws Exception {
		loginAs("attrTypeAdmin");
		run("attributeType", "edit", "reset", "true");
		// An empty code fails validation. The save answers inputSave, and the error is keyed by
		// the field's request name.
		assertEquals("inputSave", run("attributeType", "save", "attributeType.tipo", ""));
		assertEquals("/frmk/jsp/attributeType/inputSave.jsp", response.getForwardedUrl());
		assertTrue(((AttributeTypeManagerAction) action).getFieldErrors().containsKey("attributeType.tipo"));

		// rows per page that are no number: the list with the field's error
		String list = page("attributeType", "list", "attributeTypeSearch.rowPerPage", "x");
		// The refused value is echoed in its input, with the error list directly after it.
		assertTrue(list, list.contains("value=\"x\"/>\n\t<ul class=\"list-unstyled text-danger\">"));
	}
}
