package it.norvitra.framework.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Date;

import org.junit.Test;

/**
 * Rules the DAOs and the scheduler rest on: ids and audit fields filled before insert, children
 * taking the id of their parent, and the history of a run.
 */
public class ModelPersistRulesTest {

	@Test
	public void prePersistFillsMissingIdsAndAuditFields() {
		Attribute attribute = new Attribute();
		attribute.prePersist(null);
		assertNotNull(attribute.getId());
		assertNotNull(attribute.getUpdateDate());

		// an id given on import is kept
		Config config = new Config();
		config.setConfigId("imported");
		config.prePersist(null);
		assertEquals("imported", config.getConfigId());
	}

	@Test
	public void childrenTakeTheIdOfTheirParent() {
		AttributeType type = new AttributeType();
		AttributeTypeAttribute code = new AttributeTypeAttribute("AT_CODE");
		type.addAttributeTypeAttribute(code);
		// the type gets its id on insert, after the child was attached
		type.prePersist(null);
		assertEquals(type.getId(), code.getAttributeType_id());

		ConfigMetadata metadata = new ConfigMetadata();
		metadata.prePersist(null);
		Config config = new Config();
		config.setConfigMetadata(metadata);
		assertEquals(metadata.getConfigMetadataId(), config.getConfigMetadataId());
	}

	@Test
	public void historyOfARunCarriesItsDuration() {
		JobRunning running = new JobRunning();
		running.setName("job");
		running.setCounter(7L);
		running.setStartDate(new Date(1000L));
		running.setEndDate(new Date(4500L));
		JobHistory history = new JobHistory(running, "FINISHED", "SUCCESS");
		assertEquals(3500L, history.getDuration());
		assertEquals(Long.valueOf(7L), history.getCounter());
		assertEquals("FINISHED", history.getState());
	}
}
