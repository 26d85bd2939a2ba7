/*
 * Checks how two DAOs turn the fields set on a search bean into a where clause of AND terms. Each
 * term's value goes into the caller's map, keyed by position from 1. An empty bean yields no
 * clause and no parameters.
 */
package it.norvitra.framework.core.dao.jdbc.generated;

import static org.junit.Assert.assertEquals;

import it.norvitra.framework.core.dao.jdbc.LabelDAO;
import it.norvitra.framework.core.dao.jdbc.TemplateDAO;
import it.norvitra.framework.core.search.LabelSearch;
import it.norvitra.framework.core.search.TemplateSearch;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The fields of a search bean become the DAO's where clause and its numbered parameters.
 */
public class SearchWhereQueryTest {

	@Test
	public void searchFieldsBecomeWhereClauseAndParameters() {
		Date created = new Date(0);
		TemplateSearch template = new TemplateSearch();
		template.setApplication("APP");
		template.setLanguage("it");
		template.setName("mail");
		template.setCreationDate(created);
		Map<Integer, Object> parameters = new HashMap<Integer, Object>();
		String where = new TemplateDAO(null).getWhereQuery(parameters, template).toString();
		assertEquals("AND application  = ? AND language  = ? AND name  LIKE ? AND creationDate  = ? ", where);
		assertEquals("APP", parameters.get(1));
		// The language is stored upper-cased: "it" becomes "IT".
		assertEquals("IT", parameters.get(2));
		// The name is matched with LIKE and wrapped in % on both sides, so "mail" becomes
		// "%mail%".
		assertEquals("%mail%", parameters.get(3));
		assertEquals(created, parameters.get(4));
		assertEquals(4, parameters.size());

		LabelSearch label = new LabelSearch();
		label.setLabelId("home.title");
		label.setTechnicalLabel(true);
		label.setActiveFlagWk(false);
		// The map is reused, so it is cleared first; otherwise the template's four entries would
		// remain.
		parameters.clear();
		where = new LabelDAO(null).getWhereQuery(parameters, label).toString();
		assertEquals("AND labelId = ? AND technicalLabel = ? AND activeFlagWk = ? ", where);
		assertEquals("home.title", parameters.get(1));
		// Booleans are passed as integers: true as 1, false as 0.
		assertEquals(1, parameters.get(2));
		assertEquals(0, parameters.get(3));

		parameters.clear();
		// A bean with no field set gives an empty string and adds nothing to the map.
		assertEquals("", new TemplateDAO(null).getWhereQuery(parameters, new TemplateSearch()).toString());
		assertEquals(0, parameters.size());
	}
}
