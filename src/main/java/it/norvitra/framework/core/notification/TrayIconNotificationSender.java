/*
 * Delivers messages through in-memory queues, one per channel, which clients read by long polling.
 * The queue map is static, so every instance shares it. getMessages creates a channel's queue on
 * first use and waits up to 40 seconds for messages. send offers the message to each existing
 * queue whose key matches the channel id, ignoring case. A message for a channel that has never
 * polled is not stored, yet it is still reported as SUCCESS. Queues reported inactive are dropped
 * the next time a message is inserted.
 */
package it.norvitra.framework.core.notification;

import it.norvitra.framework.core.handler.MailHandler;
import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.utils.LongPollingLinkedBlockingQueue;
import it.norvitra.framework.core.view.NotificationRegistryNotification;
import it.norvitra.framework.util.exceptions.ExceptionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation of NotificationSender. This implementation keeps notifications
 * in an in-memory queue per channel, read by clients through long polling.
 * 
 */
public class TrayIconNotificationSender implements NotificationSender {
	private static final Log log = LogFactory.getLog(TrayIconNotificationSender.class);

	@Resource(name = "sysConfigHandler")
	private SysConfigHandler sysConfigHandler;
	
	@Resource(name = "mailHandler")
	private MailHandler mailHandler;
	
	/**
	 * Keys are channel ids exactly as passed to getMessages.
	 */
	private static Map<String,LongPollingLinkedBlockingQueue<Message>> map = new ConcurrentHashMap<String, LongPollingLinkedBlockingQueue<Message>>();

	/**
	 * Walks all queues: inactive ones are removed through the iterator, which ConcurrentHashMap
	 * allows, and active ones matching the channel receive the message, e.g. channel "ABC" reaches
	 * queue "abc".
	 */
	private static void insert(Message m, String channelId) {
		Iterator<String> iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			String k = iterator.next();
			if (map.get(k).isActive()) {
				if (k.equalsIgnoreCase(channelId)) {
					map.get(k).offer(m);
				}
			}
			else {
				iterator.remove();
			}
		}		
	}

	public List<Message> getMessages(String channelId) {
		// Synchronized so two first polls for the same channel do not create two queues.
		synchronized (map) {
			if (map.get(channelId) == null) {
				map.put(channelId, new LongPollingLinkedBlockingQueue<Message>(14400000L));
			}
		}
		List<Message> list = new ArrayList<Message>();
		try {
			// Blocks up to 40 seconds for the first message, then drains what remains without
			// waiting; a timeout returns an empty list.
			Message m = map.get(channelId).poll(40, TimeUnit.SECONDS);
			if (m != null) {
				list.add(m);
				// The queue may have been removed by insert since the poll, so it is looked up
				// again.
				if (map.get(channelId) != null) {
					while ((m = map.get(channelId).poll()) != null) {
						list.add(m);
					}
				}
			}
		} catch (InterruptedException e) {
			log.error("Error on manage long polling",e);
			// Restores the interrupt flag so callers can still see the interruption.
			Thread.currentThread().interrupt();
		}
		return list;
	}

	public void initialize() {
	}

	@Override
	public List<Result> send(Message m, List<NotificationRegistryNotification> nrns) throws NotificationException {
		List<Result> results = new ArrayList<Result>();
		for (NotificationRegistryNotification nr : nrns) {
			try {
				insert(m, nr.getNotificationRegistry().getChannelId());
				Result r = new Result(Result.ResultEnum.SUCCESS, null,null);
				r.setNotification(nr.getNotification());
				results.add(r);
			} catch (Exception e) {
				log.error("Error during notification send", e);
				String stackTrace = ExceptionUtil.printStackTrace(e);
				Result r = new Result(Result.ResultEnum.FAILURE_ERROR, null,"Error during notifications send: "+stackTrace);
				r.setNotification(nr.getNotification());
				results.add(r);
			}
		}
		return results;
	}

	@Override
	public void destroy() {
	}

	public MailHandler getMailHandler() {
		return mailHandler;
	}

	public void setMailHandler(MailHandler mailHandler) {
		this.mailHandler = mailHandler;
	}

	public SysConfigHandler getSysConfigHandler() {
		return sysConfigHandler;
	}

	public void setSysConfigHandler(SysConfigHandler sysConfigHandler) {
		this.sysConfigHandler = sysConfigHandler;
	}
}
