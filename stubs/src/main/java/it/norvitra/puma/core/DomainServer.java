/*
 * Stand-in for the PUMA user store library (it.norvitra.puma.core), which is not shipped with
 * this project: an LDAP server whose users are imported into the store (table t_domain_server).
 */
package it.norvitra.puma.core;

import java.io.Serializable;

public class DomainServer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String url;

	private String urlSecondary;

	private String context;

	private String query;

	private String principal;

	private String credential;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlSecondary() {
		return urlSecondary;
	}

	public void setUrlSecondary(String urlSecondary) {
		this.urlSecondary = urlSecondary;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getPrincipal() {
		return principal;
	}

	public void setPrincipal(String principal) {
		this.principal = principal;
	}

	public String getCredential() {
		return credential;
	}

	public void setCredential(String credential) {
		this.credential = credential;
	}

	@Override
	public String toString() {
		return "DomainServer(name=" + name + ", url=" + url + ", urlSecondary=" + urlSecondary + ")";
	}
}
