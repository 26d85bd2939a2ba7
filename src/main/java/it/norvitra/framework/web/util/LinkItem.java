package it.norvitra.framework.web.util;

import java.io.Serializable;
import java.util.Map;

/**
 * Entry of the link bar: the page to go back to, with the request parameters and the session
 * snapshot to restore when the user returns to it.
 */
public class LinkItem implements Serializable
{
	private static final long serialVersionUID = 2481156330175937204L;

	private String label;
	private String name;
	private String url;
	private Map<String, String[]> returnParam;
	private Map<String, Object> session;

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public Map<String, String[]> getReturnParam()
	{
		return returnParam;
	}

	public void setReturnParam(Map<String, String[]> returnParam)
	{
		this.returnParam = returnParam;
	}

	public Map<String, Object> getSession()
	{
		return session;
	}

	public void setSession(Map<String, Object> session)
	{
		this.session = session;
	}
}
