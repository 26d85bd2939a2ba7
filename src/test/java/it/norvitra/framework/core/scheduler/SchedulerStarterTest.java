/*
 * Drives SchedulerStarter against dynamic proxies of FrameworkCoreManager that answer only a few
 * method names and return null for every other call. One test forces a job with no nodes and
 * captures the arguments of saveJobRunningForAllNodes, one checks that startup with a recovery job
 * lacking a cron expression returns, and one traces lastDueTime on fixed cron expressions. Each
 * started scheduler is destroyed in a finally block.
 */
package it.norvitra.framework.core.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Job;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.quartz.CronExpression;

/**
 * A due job becomes JobRunning rows through the manager; recovery finds the last due time.
 */
public class SchedulerStarterTest {

	@Test
	public void forcedJobCreatesOneRunForAnyNodeWhenTheJobHasNoNodes() throws Exception {
		// The save may come from another thread, so its arguments go through a blocking queue that
		// the test polls with a timeout.
		final BlockingQueue<Object[]> calls = new ArrayBlockingQueue<Object[]>(10);
		final Job job = new Job(true, null);
		job.setName("exampleJob");
		job.setContext_name("/framework");
		FrameworkCoreManager manager = (FrameworkCoreManager) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { FrameworkCoreManager.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						String name = method.getName();
						if (name.equals("getJobList")) {
							return new ArrayList<Job>(Arrays.asList(job));
						}
						if (name.equals("getJob")) {
							return job;
						}
						if (name.equals("getJobNodeList")) {
							// An empty node list; the test expects one run with a null node
							// instead of none.
							return new ArrayList<String>();
						}
						if (name.equals("saveJobRunningForAllNodes")) {
							calls.add(args);
							return Collections.singletonList(1L);
						}
						return null;
					}
				});
		SchedulerStarter starter = new SchedulerStarter();
		starter.setFrameworkCoreManager(manager);
		starter.startScheduler(false);
		try {
			starter.forceJobStart("exampleJob");
			Object[] args = calls.poll(10, TimeUnit.SECONDS);
			assertNotNull("no JobRunning created", args);
			assertEquals("exampleJob", args[0]);
			assertEquals("/framework", args[1]);
			assertEquals(Collections.singletonList(null), args[2]);
		} finally {
			starter.destroy();
		}
	}

	@Test
	public void startupGoesOnPastARecoveryJobWithoutCron() throws Exception {
		final Job job = new Job(true, null);
		job.setName("manualJob");
		job.setRecoveryYN(true);
		FrameworkCoreManager manager = (FrameworkCoreManager) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { FrameworkCoreManager.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						return method.getName().equals("getJobList") ? new ArrayList<Job>(Arrays.asList(job)) : null;
					}
				});
		SchedulerStarter starter = new SchedulerStarter();
		starter.setFrameworkCoreManager(manager);
		try {
			// The test passes if this returns without throwing for a recovery job whose cron
			// expression was never set.
			starter.startScheduler(true);
		} finally {
			starter.destroy();
		}
	}

	@Test
	public void lastDueTimeIsTheLatestCronTimeBeforeNow() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date now = f.parse("2024-05-10 10:00");
		// At 10:00 the daily 03:00 time of the same day is the latest one; the weekly Sunday 03:00
		// time falls five days back.
		assertEquals(f.parse("2024-05-10 03:00"), SchedulerStarter.lastDueTime(new CronExpression("0 0 3 * * ?"), now));
		assertEquals(f.parse("2024-05-05 03:00"), SchedulerStarter.lastDueTime(new CronExpression("0 0 3 ? * SUN"), now));
		// Every five minutes: from 09:59 the latest due time before it is 09:55.
		assertEquals(f.parse("2024-05-10 09:55"), SchedulerStarter.lastDueTime(new CronExpression("0 0/5 * * * ?"), f.parse("2024-05-10 09:59")));
	}
}
