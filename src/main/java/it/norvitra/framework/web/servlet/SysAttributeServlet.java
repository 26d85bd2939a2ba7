/*
 * Does no work at startup: the no-argument init is empty, so only the inherited servlet setup
 * runs.
 */
package it.norvitra.framework.web.servlet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * Deprecated!!! 
 * Inizializzata da InitServlet
 * 
 */
@Deprecated
public class SysAttributeServlet extends HttpServlet {

	private static final long serialVersionUID = 5977187082225827486L;

	/**
	 * @see javax.servlet.GenericServlet#init()
	 */
	@Override
	public void init() throws ServletException {
	}

}
