package it.norvitra.framework.core.notification;

import it.norvitra.framework.core.model.Notification;

/**
 * Outcome of the send of one notification to one device.
 */
public class Result {

	public enum ResultEnum {
		/** Delivered. */
		SUCCESS,
		/** Delivered, and the push service gave a new token for the device. */
		SUCCESS_BUT_NEW_ID,
		/** Not delivered; may be retried. */
		FAILURE_ERROR,
		/** The device is no longer registered on the push service. */
		FAILURE_NOTREGISTERED
	}

	private ResultEnum result;
	private String newChannelToken;
	private String errorMessage;
	private Notification notification;

	public Result(ResultEnum result, String newChannelToken, String errorMessage) {
		this.result = result;
		this.newChannelToken = newChannelToken;
		this.errorMessage = errorMessage;
	}

	public ResultEnum getResult() {
		return result;
	}

	public void setResult(ResultEnum result) {
		this.result = result;
	}

	public String getNewChannelToken() {
		return newChannelToken;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Notification getNotification() {
		return notification;
	}

	public void setNotification(Notification notification) {
		this.notification = notification;
	}

	@Override
	public String toString() {
		return "Result [result=" + result + ", newChannelToken=" + newChannelToken + ", errorMessage=" + errorMessage + "]";
	}
}
