/*
 * Stand-in for the PUMA user store library (it.norvitra.puma.core), which is not shipped with
 * this project: a one-time ticket (table t_user_ticket) that enables a subscribed user until its
 * expiration date.
 */
package it.norvitra.puma.core;

import java.io.Serializable;
import java.util.Date;

public class UserTicket implements Serializable {

	private static final long serialVersionUID = 1L;

	private int ticket;

	private String userId;

	private String password;

	private Date expirationdate;

	public int getTicket() {
		return ticket;
	}

	public void setTicket(int ticket) {
		this.ticket = ticket;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Date getExpirationdate() {
		return expirationdate;
	}

	public void setExpirationdate(Date expirationdate) {
		this.expirationdate = expirationdate;
	}
}
