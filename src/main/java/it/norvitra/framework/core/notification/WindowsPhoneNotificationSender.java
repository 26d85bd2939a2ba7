/*
 * Reports each registry as SUCCESS and carries its notification, with no network or config call.
 * The injected config handler is only exposed through its getter and setter.
 */
package it.norvitra.framework.core.notification;

import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.view.NotificationRegistryNotification;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

public class WindowsPhoneNotificationSender implements NotificationSender {

	@Resource(name = "sysConfigHandler")
	private SysConfigHandler sysConfigHandler;

	public void initialize() {
	}

	public void pushMessage(String title, String message, String target,
			String link) throws Exception {
	}

	public SysConfigHandler getSysConfigHandler() {
		return sysConfigHandler;
	}

	public void setSysConfigHandler(SysConfigHandler sysConfigHandler) {
		this.sysConfigHandler = sysConfigHandler;
	}

	@Override
	public List<Result> send(Message m,
			List<NotificationRegistryNotification> nrns)
			throws NotificationException {
		// One result per registry, in input order; an empty list gives an empty result.
		List<Result> results = new ArrayList<Result>();
		for (NotificationRegistryNotification nr : nrns) {
			Result r = new Result(Result.ResultEnum.SUCCESS, null, null);
			r.setNotification(nr.getNotification());
			results.add(r);
		}
		return results;
	}

	@Override
	public void destroy() {
		
	}

}
