/*
 * Keeps a Spring ApplicationContext and a plain context string in static fields and returns them
 * from static getters. Spring calls setApplicationContext when an instance is registered as a
 * bean. setCtx writes the same field without one.
 */
package it.norvitra.framework.web.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ApplicationContextUtils implements ApplicationContextAware
{
	/**
	 * Shared by every instance and null until one of the two setters runs.
	 */
	private static ApplicationContext ctx;
	private static String context;

	public static void setCtx(ApplicationContext appContext) throws BeansException
	{
		ctx = appContext;
	}

	public void setApplicationContext(ApplicationContext appContext) throws BeansException
	{
		ctx = appContext;
	}

	public static ApplicationContext getApplicationContext()
	{
		return ctx;
	}

	/**
	 * restituisce il contesto di esecuzione
	 */
	public static String getContext()
	{
		return context;
	}

	public static void setContext(String context)
	{
		ApplicationContextUtils.context = context;
	}
}
