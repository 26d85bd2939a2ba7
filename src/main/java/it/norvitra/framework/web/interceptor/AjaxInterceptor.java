/*
 * Wraps actions of type QuixActionSupport so that a target method annotated with QwJson answers
 * with JSON and not with a normal result. The target method's name comes from the "task" request
 * parameter. It is run through the invocation. A non-null result is returned unchanged, and a null
 * result is turned into an Ok JSON body. A ValidationException is turned into a Ko body with one
 * error per invalid constraint, and any other exception into a Ko body with a single error. Both
 * JSON bodies are handed to the action's sendAjaxResponseToClient, and the pretty-printing follows
 * the user context.
 */
package it.norvitra.framework.web.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import flexjson.JSONSerializer;

import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.exception.ValidationException;
import it.norvitra.framework.web.action.QuixActionSupport;
import it.norvitra.framework.web.annotation.QwJson;
import it.norvitra.framework.web.result.StreamResult;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class AjaxInterceptor extends AbstractInterceptor {

	private static final long serialVersionUID = 6785355653847785741L;

	public AjaxInterceptor() {
		super();
	}

	@SuppressWarnings("unchecked")
	public String intercept(ActionInvocation invocation) throws Exception {
		
		// Actions of any other type go through this interceptor untouched.
		if(!(invocation.getAction() instanceof QuixActionSupport)) {
			//non gestisco nulla 
			return invocation.invoke();
		}		
		
		QuixActionSupport action = (QuixActionSupport)invocation.getAction();
		// The method name is the first "task" value if it is non-empty, else "execute"; e.g.
		// task=["save"] looks up save(), while task=[""] keeps execute.
		String method = "execute";
        String[] tasks = (String[]) invocation.getInvocationContext().getParameters().get("task");
        if (tasks!=null &&tasks.length>0) {
        	if (StringUtils.isNotEmpty(tasks[0])) {
        		method = tasks[0];
        	}
        }
        
		Method m = null;
		try {
			// getMethod finds only public methods with no parameters, inherited ones included, so
			// a task naming a missing or parameterised method raises SystemException before the
			// action runs.
			m = action.getClass().getMethod(method);
		} catch (NoSuchMethodException e) {
			//Metodo  non trovato --> va in errore
			throw new SystemException("Method "+method+" not found on action "+action.getClass().getCanonicalName());
		}

		// Only the annotation on the looked-up method decides the JSON handling; methods without
		// it run normally at the end.
		QwJson annotation = m.getAnnotation(QwJson.class);
		
		if(annotation != null) {	//il metodo è decorato con l'annotation
			
			String response="";
			try {
			
				// Anything thrown by the action, by sendAjaxResponseToClient or by the
				// StreamResult below is caught by the handlers and sent as a Ko response.
				String result = invocation.invoke();
				if (result!=null) {
					//ricevuto un risultato non vuoto: lo restituisco così com'è
					return result;
				}
				//fine chiamata con successo...
				response="{\"Response\" : \"Ok\"}";

				// A null result counts as success, so the fixed Ok body is sent.
				action.sendAjaxResponseToClient(response);
				/**
				 * chiamare stream result null per evitare altre elaborazioni
				 */
				StreamResult r = new StreamResult();
				r.execute(invocation);
				
				return null;
			
			}catch(ValidationException ex) {
				// The task name is passed on so the action can give the name of the bean validated
				// for that task.
				response = serializeErrorMessage(ex, action,method);	
			}catch(Exception ex) {
				response = serializeErrorMessage(ex, action);				
			}
			
			// The action's return value from sending the Ko body becomes the interceptor's result.
			return action.sendAjaxResponseToClient(response);
		}
		return invocation.invoke();

		
		
	}

	/**
	 * Builds one error map (property, value, message) per invalid constraint, then wraps the list
	 * under "Errors" with "Response" set to "Ko".
	 */
	@SuppressWarnings("unchecked")
	public String serializeErrorMessage(ValidationException exc, QuixActionSupport action,String task) {

		@SuppressWarnings("rawtypes")
		List listMessageError = new ArrayList();
		Map messageError = null;

		String validatedBeanName = action.getValidatedBeanName(task);
		// A null bean name becomes "" so no "null" prefix appears; the name is joined to the path
		// with no separator, e.g. "user" and "name" give "username".
		if(validatedBeanName == null) {
			validatedBeanName = "";
		}
		for (InvalidConstraint ic : exc.getInvalidConstraints()) {
			messageError = new HashMap<String,Object>();
			messageError.put("property", validatedBeanName + ic.getPropertyPath());
			messageError.put("value", ic.getValue());

			// The message is first resolved as a plain text key and is replaced below when the
			// value can act as an argument.
			String messageText = action.getText( ic.getMessage() );
			// A String value is passed as the single argument, e.g. "abc" gives args ["abc"].
			if(ic.getValue() instanceof String) {
				List args=new ArrayList();
				args.add(ic.getValue());
				messageText = action.getText( ic.getMessage() ,args );
			}
			
			// A String[] value passes each element in order, e.g. ["1","10"] gives two arguments;
			// any other value type keeps the plain text.
			if(ic.getValue() instanceof String[]) {
				String[] array = (String[])ic.getValue();
				List args=new ArrayList();
				for (int i = 0; i < array.length; i++) {
					args.add(array[i]);
				}
				messageText = action.getText( ic.getMessage() ,args );
			}
			messageError.put("message",messageText);
			listMessageError.add(messageError);
		}
		//composizione della risposta di errore
		Map<String, Object> jResponse = new HashMap<String, Object>();
		jResponse.put("Response", "Ko");
		jResponse.put("Errors", listMessageError);

		// Usa la flag UserContext.jsonPrettyPrint per capire se e come formattare l'output JSON
		return new JSONSerializer().prettyPrint(action.getUserContext().isJsonPrettyPrint()).include("Errors").serialize(jResponse);
	}
	/**
	 * Reports any non-validation failure as a single error whose property and value are empty
	 * strings and whose message is the exception message, which can be null.
	 */
	@SuppressWarnings("unchecked")
	public String serializeErrorMessage(Exception exc, QuixActionSupport action) {

		@SuppressWarnings("rawtypes")
		List listMessageError = new ArrayList();
		Map messageError = new HashMap<String,Object>();
		messageError.put("property","");
		messageError.put("value", "");
		messageError.put("message",exc.getMessage());
		listMessageError.add(messageError);

		//composizione della risposta di errore
		Map<String, Object> jResponse = new HashMap<String, Object>();
		jResponse.put("Response", "Ko");
		jResponse.put("Errors", listMessageError);

		// Usa la flag UserContext.jsonPrettyPrint per capire se e come formattare l'output JSON
		return new JSONSerializer().prettyPrint(action.getUserContext().isJsonPrettyPrint()).include("Errors").serialize(jResponse);
	}	


	
}
