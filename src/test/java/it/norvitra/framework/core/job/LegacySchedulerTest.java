/*
 * Starts the legacy CronThread scheduler through JobServlet with a prototype bean due every second
 * and waits up to five seconds for two runs. The servlet is destroyed whether or not the wait
 * succeeds. A second test runs a QuixSpringJobThread subclass on its own thread with a fixed
 * parameter map and reads back the sum it computes.
 */
package it.norvitra.framework.core.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.norvitra.framework.web.servlet.JobServlet;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;
import javax.servlet.ServletContext;
import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.mock.web.MockServletConfig;

/**
 * The legacy CronThread scheduler started by JobServlet from its "jobs" init-param runs the
 * bean at its cron time and reschedules it with a new instance; a QuixSpringJobThread without a
 * stored job works on the parameters it is given.
 */
public class LegacySchedulerTest extends JobTestCase {

	/**
	 * Static because the scheduler creates the thread instances itself; each run of any instance
	 * counts down once, and the latch is never reset.
	 */
	static final CountDownLatch TICKS = new CountDownLatch(2);

	/** A legacy job due every second. */
	public static class TickThread extends CronThread {
		public TickThread() {
			super("tick");
		}

		@Override
		protected CronExpression getCronExpression() {
			try {
				return new CronExpression("* * * * * ?");
			} catch (ParseException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public void run() {
			TICKS.countDown();
		}
	}

	/** A legacy Quartz thread reading its parameters. */
	static class SumThread extends QuixSpringJobThread {
		BigDecimal sum;

		SumThread(DataSource dataSource) {
			super(dataSource, Collections.singletonMap("amount", "1500"));
		}

		@Override
		protected void execute() throws Exception {
			// With the amount parameter 1500 this sets sum to 1501, the value the test expects.
			sum = getParameterDecimal("amount").add(BigDecimal.ONE);
		}
	}

	@Resource
	private ServletContext servletContext;

	@Resource(name = "commonsDataSource")
	private DataSource commonsDataSource;

	@Test
	public void jobServletRunsCronThreadsOnSchedule() throws Exception {
		GenericBeanDefinition bean = new GenericBeanDefinition();
		bean.setBeanClass(TickThread.class);
		bean.setScope(BeanDefinition.SCOPE_PROTOTYPE);
		((BeanDefinitionRegistry) applicationContext.getAutowireCapableBeanFactory()).registerBeanDefinition("tickThread", bean);
		MockServletConfig config = new MockServletConfig(servletContext, "jobServlet");
		// The spaces around the bean name make the test also need the servlet to trim the value.
		config.addInitParameter("jobs", " tickThread ");
		JobServlet servlet = new JobServlet();
		servlet.init(config);
		try {
			assertTrue("the cron thread did not run twice", TICKS.await(5, TimeUnit.SECONDS));
		} finally {
			servlet.destroy();
		}
	}

	@Test
	public void springJobThreadWithoutStoredJobUsesItsParameters() throws Exception {
		SumThread thread = new SumThread(commonsDataSource);
		thread.start();
		// join waits at most five seconds; if execute has not finished, sum is still null and the
		// assertion fails. After a completed join the value written by the thread is visible here.
		thread.join(5000);
		assertEquals(new BigDecimal(1501), thread.sum);
	}
}
