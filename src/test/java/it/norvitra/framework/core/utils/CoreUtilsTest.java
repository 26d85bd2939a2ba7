/*
 * Checks small utilities: wildcard patterns turned into regular expressions, concatenation,
 * reflective field access, XML date parsing and printing, random tokens, and a long-polling queue
 * handing items to a waiting reader and turning inactive when left alone.
 */
package it.norvitra.framework.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.Test;

public class CoreUtilsTest {

	static class Base {
		private String inherited = "base";
	}

	static class Child extends Base {
		@SuppressWarnings("unused")
		private int own = 7;
	}

	@Test
	public void wildcardsMatchWholeKeysAndDotsLiterally() {
		// A dot in the wildcard matches only a dot, star any run of characters and question mark
		// one character.
		assertTrue(Pattern.matches(StringUtils.wildcardToRegex("user.*"), "user.name"));
		assertFalse(Pattern.matches(StringUtils.wildcardToRegex("user.*"), "userXname"));
		assertTrue(Pattern.matches(StringUtils.wildcardToRegex("item?.code"), "item1.code"));
		assertFalse(Pattern.matches(StringUtils.wildcardToRegex("code"), "code2"));
		assertEquals("a1true", StringUtils.concat("a", 1L, true));
	}

	@Test
	public void reflectionReachesPrivateAndInheritedFields() {
		Child child = new Child();
		// Child declares one field and inherits one private field from Base, so the count of two
		// shows getFields includes superclass fields.
		assertEquals(2, ReflectionUtils.getFields(Child.class).length);
		assertEquals("base", ReflectionUtils.getPropertyValue(child, "inherited"));
		assertEquals(7, ReflectionUtils.getPropertyValue(child, "own"));
		assertNull(ReflectionUtils.getField(Child.class, "missing"));
	}

	@Test
	public void xmlDatesRoundTripAndTokensAreAlphanumeric() {
		Date date = DateAdapter.parseDate("2021-03-15");
		// Only the first ten characters, the date part, are compared, since the printed form may
		// carry more.
		assertEquals("2021-03-15", DateAdapter.printDate(date).substring(0, 10));
		assertNull(DateAdapter.parseDate(" "));
		String token = RandomStringUtils.generateToken(45);
		assertTrue(token.matches("[A-Za-z0-9]{45}"));
	}

	@Test
	public void longPollingQueueHandsItemsToWaitingReaderAndExpires() throws Exception {
		final LongPollingLinkedBlockingQueue<String> queue = new LongPollingLinkedBlockingQueue<String>(200L);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The delay lets the first poll wait before the items arrive.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
				queue.offer("first");
				queue.offer("second");
			}
		}).start();
		assertEquals("first", queue.poll(5, TimeUnit.SECONDS));
		assertEquals("second", queue.poll(5, TimeUnit.SECONDS));
		assertNull(queue.poll());
		assertTrue(queue.isActive());
		Thread.sleep(300);
		assertFalse(queue.isActive());
	}
}
