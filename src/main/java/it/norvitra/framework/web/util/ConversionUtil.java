package it.norvitra.framework.web.util;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.conversion.impl.DefaultConversionPropertiesProcessor;
import com.opensymphony.xwork2.conversion.impl.XWorkConverter;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.Dispatcher;

/**
 * Utility di conversione dei dati
 * 
 * utilizza il Converter messo a disposizione da Struts2 e
 * di conseguenza XWork
 * 
 * @see com.opensymphony.xwork2.conversion.impl.XWorkConverter
 *
 */
@Deprecated
public class ConversionUtil 
{
	public static XWorkConverter xworkConverter;
	
	// Mettiamo nell'inizializzazione statica
	// perchè cosi viene chiamato al caricamento della classe
	static
	{
		// carica le proprietà di conversione aggiuntive e recupera il converter dal container
		DefaultConversionPropertiesProcessor d = new DefaultConversionPropertiesProcessor();
		// This block runs once, when the class is loaded. The first use must therefore come during
		// a Struts request that has an action invocation. Otherwise class initialization fails and
		// the class cannot be used afterwards.
		ActionInvocation ai = ServletActionContext.getActionContext(ServletActionContext.getRequest()).getActionInvocation();
		ai.getInvocationContext().getContainer().inject(d);
		d.process("xwork-conversion-hack.properties");
		
		xworkConverter = Dispatcher.getInstance().getContainer().getInstance(XWorkConverter.class);
	}
	
	/**
	 * Ritorna un oggetto polimorfo contenente 
	 * il valore convertito nel tipo clazz che gli viene passato
	 * 
	 * @param clazz
	 * @param value
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getValue(Class<T> clazz, Object value)
	{
		Object convertValue = xworkConverter.convertValue(
				value, clazz
		);
		
		// This cast is unchecked. A result of another type fails only where the caller assigns it.
		return (T) convertValue;
	}
}
