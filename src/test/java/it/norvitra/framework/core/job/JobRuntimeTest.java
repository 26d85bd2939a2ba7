package it.norvitra.framework.core.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Resource;

import it.norvitra.framework.core.manager.FrameworkCoreManager;

import org.junit.Test;

/**
 * The rules of the job runtime: one run at a time per job and node, a stop request ends a
 * run, an ended run leaves the running table for the history, a successful job starts the next
 * job of its chain.
 */
public class JobRuntimeTest extends JobTestCase {

	@Resource
	private FrameworkCoreManager frameworkCoreManager;

	@Test
	public void runningJobIsNotStartedTwiceAndStopsOnRequest() throws Exception {
		register("ExampleJob");
		jobHandler.startJob("ExampleJob");
		Map<String, Object> running = awaitRun("ExampleJob", "RUNNING");

		assertTrue(frameworkCoreManager.saveJobRunningForAllNodes("ExampleJob", CONTEXT, Collections.singletonList(System.getProperty("nodeName"))).isEmpty());
		assertEquals(1, count("SELECT COUNT(*) FROM FRMK_JOB_RUNNING WHERE name = 'ExampleJob'"));

		long start = System.currentTimeMillis();
		schedulerStarter.stopJob("ExampleJob", ((Number) running.get("counter")).intValue());
		Map<String, Object> finished = awaitRun("ExampleJob", "FINISHED");
		assertTrue("the job ran on after the stop request", System.currentTimeMillis() - start < 10000);
		assertEquals("SUCCESS", finished.get("result"));
		assertNotNull(finished.get("date_start"));
		assertNotNull(finished.get("date_end"));
		assertEquals(0, count("SELECT COUNT(*) FROM FRMK_JOB_RUNNING WHERE name = 'ExampleJob'"));
	}

	@Test
	public void nextJobStartsAfterSuccess() throws Exception {
		register("FrameworkUtilityJob");
		register("FrameworkMailJob");
		db.update("UPDATE FRMK_JOB SET nextJob = 'FrameworkUtilityJob' WHERE name = 'FrameworkMailJob'");
		try {
			assertEquals("SUCCESS", run("FrameworkMailJob").get("result"));
			assertEquals("SUCCESS", awaitRun("FrameworkUtilityJob", "FINISHED").get("result"));
		} finally {
			db.update("UPDATE FRMK_JOB SET nextJob = NULL WHERE name = 'FrameworkMailJob'");
		}
	}
}
