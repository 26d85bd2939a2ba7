package it.norvitra.framework.web.util;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Stack;

/**
 * Utilizza uno stack per memorizzare gli elementi della barLink
 *
 */
public class LinkBar implements Serializable
{
	private static final long serialVersionUID = -4629847468403001414L;
	/**
	 * The last pushed item is on top, and peek and pop return it. Both throw EmptyStackException
	 * on an empty bar. The iterator runs from the first pushed item to the last.
	 */
	private Stack<LinkItem> links;
	
	public LinkBar()
	{
		super();
		
		this.links = new Stack<LinkItem>();
	}
	
	public int size()
	{
		return links.size();
	}

	public void push(LinkItem linkItem)
	{
		links.push(linkItem);
	}
	
	/**
	 * Ritorna una iteration sul bar attuale
	 * 
	 * @return
	 */
	public Iterator<LinkItem> iterator()
	{
		return links.iterator();
	}
	
	public LinkItem peek()
	{
		return links.peek();
	}
	
	public LinkItem pop()
	{
		return links.pop();
	}
	
}
