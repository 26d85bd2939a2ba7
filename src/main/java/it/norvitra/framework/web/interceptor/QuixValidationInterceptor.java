/*
 * Struts interceptor that validates actions extending QuixActionSupport, both before and after
 * they run. Before the action runs, it turns stored conversion errors into field errors and,
 * unless the task is excluded, returns an input result or a JSON error body instead of invoking
 * the action. After the action runs, it catches a ValidationException, thrown directly or wrapped
 * in a TransactionSystemException, and maps its invalid constraints to field and action errors
 * before returning an input result. For WizardAction instances the result names the lowest wizard
 * step that holds an error, found by matching field names against the action's wildcard step map.
 * Wizard errors are carried between requests in session attributes keyed by the action class name.
 */
package it.norvitra.framework.web.interceptor;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.Interceptor;

import flexjson.JSONSerializer;

import it.norvitra.framework.core.utils.StringUtils;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.exception.ValidationException;
import it.norvitra.framework.web.action.QuixActionSupport;
import it.norvitra.framework.web.action.WizardAction;
import it.norvitra.framework.web.annotation.QwJson;
import it.norvitra.framework.web.util.ConversionError;

import java.io.IOException;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.springframework.transaction.TransactionSystemException;

@SuppressWarnings("unchecked")
public class QuixValidationInterceptor implements Interceptor, Serializable {

	private static final long serialVersionUID = 8719904498222479073L;
	private static Log log = LogFactory.getLog(QuixValidationInterceptor.class);

	/**
	 * Wizard input results are this prefix plus the step number, so "inputWizard2" when the lowest
	 * step with an error is 2.
	 */
	public static String WIZARD_INPUT_RESUT_PREFIX = "inputWizard";
	public static String WIZARD_REQUEST_KEY = "ErrorStepMap";
	/**
	 * Session keys are prefixed with the action's canonical class name and "-", so each wizard
	 * action class keeps its own stored field errors (this key) and action errors
	 * (WIZARD_SESSION_KEY2).
	 */
	public static String WIZARD_SESSION_KEY = "ErrorStepSession";
	public static String WIZARD_SESSION_KEY2 = "GlobalErrorStepSession";
	/**
	 * The invocation context is read under this key for a Set of ConversionError; an absent entry
	 * means there are no conversion errors.
	 */
	public static String CONVERSION_REQUEST_KEY = "ConversionErrorSetRequest";
	/**
	 * Request parameter that merges stored wizard errors into the action when it is exactly
	 * "true"; any other value discards them.
	 */
	public static String WIZARD_PARAM_KEY = "storeErrors";

	/**
	 * Comma-separated task names for which the interceptor just invokes the action; each entry is
	 * trimmed before it is compared with getTask().
	 */
	private String exludeMethods = "";
	/**
	 * Comma-separated task names whose conversion errors do not stop the action, and whose
	 * existing errors are kept when a later exception is caught.
	 */
	private String excludeConversionErrorMethods = "";
	private String ignoreConversionErrorParamList = "";

	public void destroy() {
	
	}

	public void init() {
	
	}

	/**
	 * Returns the action's own result, an input result name, a wizard step result or the value of
	 * sendAjaxResponseToClient; an IOException, or an exception that carries no
	 * ValidationException, is rethrown.
	 */
	public String intercept(ActionInvocation invocation) throws Exception {
		boolean enabled = true;
		// Actions outside QuixActionSupport pass straight through, since the error and task API
		// used below belongs to that type.
		if (!(invocation.getAction() instanceof QuixActionSupport)) {
			if (log.isDebugEnabled()) {
				log.debug("The action " + invocation.getProxy().getActionName() + " don't extends QuixActionSupport. Validator disabled. ");
			}
			return invocation.invoke();
		}
		QuixActionSupport action = (QuixActionSupport) invocation.getAction();
		// exclusion methods from configuration
		if (exludeMethods != null) {
			// Tokens are trimmed, so the list "save, delete" disables validation for the task
			// "delete".
			String[] split = exludeMethods.split(",");

			for (String method : split) {
				if (method.trim().equals(action.getTask())) {
					enabled = false;
					break;
				}
			}
		}
		if (!enabled) {
			if (log.isDebugEnabled()) {
				log.debug("Validator disabled from configuration. ");
			}
			return invocation.invoke();
		}

		// check Struts conversion errors:
		ActionContext invocationContext = invocation.getInvocationContext();
		// The set is null when nothing stored conversion errors; an empty set leaves the next
		// check to depend only on the action's existing errors.
		Set<ConversionError> ceSet = (Set<ConversionError>) invocationContext.get(CONVERSION_REQUEST_KEY);
		if (ceSet == null) {
			ceSet = new HashSet<ConversionError>();
		}
		if (!action.hasErrors() && ceSet.isEmpty()) {
			// no errors
		} else {
			// Wizard actions leave this branch with a step result whenever errors exist; the
			// exclusion lists and JSON handling below are not applied to them.
			if (action instanceof WizardAction) {
				WizardAction wa = (WizardAction) action;
				// Starts at MAX_VALUE so the first matched step always lowers it; it stays there
				// only if there are no field errors.
				int stepNr = Integer.MAX_VALUE;

				// maps field name patterns to the wizard step they belong to
				Map<String, Integer> errorStepMap = wa.getErrorStepMap();

				for (String message : action.getActionErrors()) {
					log.debug("GLOBAL ERROR = " + message);
				}

				Map<String, List<String>> map = action.getFieldErrors();

				// Setto in errore i campi in conversion errore

				action.setFieldErrors(map);

				// Each conversion error replaces any earlier messages for its field with a single
				// localized message, using the bundle key with attributes when there are any.
				for (ConversionError conversionError : ceSet) {

					List<String> errors = new ArrayList<String>();

					String messageText = "";
					if (conversionError.getAttributes() != null && conversionError.getAttributes().length > 0) {
						messageText = action.getText(conversionError.getBundleKey(), conversionError.getAttributes());
					} else {
						messageText = action.getText(conversionError.getBundleKey());
					}
					errors.add(messageText);
					map.put(conversionError.getFieldName(), errors);
				}

				// The first pattern in the step map's iteration order whose wildcard regex matches
				// the field name decides the step. For example, errors on "person.name" (pattern
				// "person.*" mapped to 1) and "address.zip" (mapped to 2) give stepNr 1 and the
				// result "inputWizard1".
				for (String key : map.keySet()) {
					int currentStep = 0;
					for (String exp : errorStepMap.keySet()) {
						if (Pattern.matches(StringUtils.wildcardToRegex(exp), key)) {
							currentStep = errorStepMap.get(exp);
							break;
						}
					}

					// A field that matches no pattern aborts the request, so every field that can
					// fail must be covered by getErrorStepMap; a pattern mapped to step 0 has the
					// same effect.
					if (currentStep == 0) {
						throw new RuntimeException("ERROR: impossibile determinare da quale step proviene la chiave " + key
								+ ". Controlla il metodo getErrorStepMap dell'action.");
					}

					for (String message : map.get(key)) {
						log.debug(key + ":" + message + " --> step: " + currentStep);
					}

					if (currentStep < stepNr) {
						stepNr = currentStep;
					}
				}

				// Reached when only action errors exist, so the wizard returns to step 1.
				if (stepNr == Integer.MAX_VALUE) {
					stepNr = 1; // default behavior
				}

				String task = WIZARD_INPUT_RESUT_PREFIX + stepNr;

				if (log.isDebugEnabled()) {
					log.debug("There are conversion errors. Redirect to " + task + " page.");
				}

				wa.setCurrentStepNumber(stepNr);
				ServletActionContext.getRequest().setAttribute(WIZARD_REQUEST_KEY, errorStepMap);
				return task;
			}
			Map<String, List<String>> map = action.getFieldErrors();
			action.setFieldErrors(map);

			// Setto in errore i campi in conversion errore
			for (ConversionError conversionError : ceSet) {

				List<String> errors = new ArrayList<String>();

				String messageText = "";
				if (conversionError.getAttributes() != null && conversionError.getAttributes().length > 0) {
					messageText = action.getText(conversionError.getBundleKey(), conversionError.getAttributes());
				} else {
					messageText = action.getText(conversionError.getBundleKey());
				}
				errors.add(messageText);
				map.put(conversionError.getFieldName(), errors);
			}

			// Se è una JSON restituisco gli errori
			// in formato JSON
			String[] tasks = (String[]) invocation.getInvocationContext().getParameters().get("task");
			if (tasks != null && tasks.length > 0 && tasks[0] != null) {
				try {

					String task = tasks[0];

					Method method = action.getClass().getMethod(task);

					if (method.getAnnotation(QwJson.class) != null) {
						log.info("There are conversion errors on JSON Call");

						return action.sendAjaxResponseToClient(serializeErrorMessage(map, action));
					}
				} catch (Exception e) {
					log.error("Error on detect JSON call on ValidatorInterceptor. The process contiune with the standard code.", e);
				}
			}

			if (log.isDebugEnabled()) {
				log.debug("There are conversion errors. Redirect to intput" + org.apache.commons.lang.StringUtils.capitalize(action.getTask()) + " page.");

				for (String message : action.getActionErrors()) {
					log.debug(message);
				}

				for (String key : map.keySet()) {
					for (String message : map.get(key)) {
						log.debug(key + ":" + message);
					}
				}
			}

			// find becomes true when this task's conversion errors are to be ignored, letting the
			// action run.
			boolean find = false;
			if (excludeConversionErrorMethods != null) {
				String[] split = excludeConversionErrorMethods.split(",");

				for (String method : split) {
					if (method.trim().equals(action.getTask())) {
						find = true;
						break;
					}
				}
			}

			// If any listed parameter has no field error, find is reset to false, so the exclusion
			// holds only when every listed parameter failed. For example, the list "from,to" with
			// an error only on "from" still stops the action.
			if (org.apache.commons.lang.StringUtils.isNotEmpty(ignoreConversionErrorParamList)) {
				String[] split = ignoreConversionErrorParamList.split(",");
				for (String param : split) {

					// Se trovo almeno un parametro NON in errore
					// gli errori di conversione non vengono ignorati
					if (!action.getFieldErrors().containsKey(param)) {
						find = false;
						break;
					}
				}
			}

			if (!find) {
				// Se ho errori concreti
				// alzo impedisco
				// l'esecuzione della servlet e
				// ritorno sulla input dell'azione
				// JSon
				HttpServletRequest request = ServletActionContext.getRequest();
				// A request parameter jsonCall=true returns the field errors as JSON in the
				// response's character encoding; otherwise the result is "input" plus the
				// capitalized task, so the task "save" gives "inputSave".
				if ("true".equals(request.getParameter("jsonCall"))) {
					Map<String, Object> errors = manageValidationErrorObject(action.getFieldErrors());
					String charset = ServletActionContext.getResponse().getCharacterEncoding();
					return action.sendAjaxResponseToClient(new JSONSerializer().deepSerialize(errors), charset);
				} else {
					return "input" + org.apache.commons.lang.StringUtils.capitalize(action.getTask());
				}
			}
		}

		// managing wizard session map
		String result = null;
		try {
			// Without storeErrors=true the stored wizard errors of this action class are dropped,
			// so they never reach an unrelated request.
			if (!"true".equals(ServletActionContext.getRequest().getParameter(WIZARD_PARAM_KEY))) {
				ServletActionContext.getRequest().getSession().removeAttribute(action.getClass().getCanonicalName() + "-" + WIZARD_SESSION_KEY);
				ServletActionContext.getRequest().getSession().removeAttribute(action.getClass().getCanonicalName() + "-" + WIZARD_SESSION_KEY2);
			}

			if ("true".equals(ServletActionContext.getRequest().getParameter(WIZARD_PARAM_KEY))) {
				// managing field errors session map
				Map<String, List<String>> errors = (Map<String, List<String>>) ServletActionContext.getRequest().getSession().getAttribute(action.getClass().getCanonicalName() + "-" + WIZARD_SESSION_KEY);
				if (errors != null) {
					for (String key : errors.keySet()) {
						for (String error : errors.get(key)) {

							// controllo se lo step non ha gia' messo
							// l'errore nella mappa
							if (action.getFieldErrors().get(key) != null && action.getFieldErrors().get(key).contains(error)) {
								continue;
							}

							action.addFieldError(key, error);
						}
					}
				}

				// managing action errors session list
				List<String> errs = (List<String>) ServletActionContext.getRequest().getSession().getAttribute(action.getClass().getCanonicalName() + "-" + WIZARD_SESSION_KEY2);
				if (errs != null) {
					for (String error : errs) {
						// controllo se lo step non ha gia' messo
						// l'errore globale
						if (action.getActionErrors() != null && action.getActionErrors().contains(error)) {
							continue;
						}

						action.addActionError(error);
					}
				}
			}

			// Errors the action adds itself become an empty ValidationException, so the catch
			// block below handles them the same way as thrown ones.
			result = invocation.invoke();

			if (action.hasErrors()) {
				Set<InvalidConstraint<?>> ics = new HashSet<InvalidConstraint<?>>();
				throw new ValidationException(ics);
			}

			return result;
		} catch (IOException e) {
			throw e;
		} catch (Exception ex) {

			boolean find = false;
			if (excludeConversionErrorMethods != null) {
				String[] split = excludeConversionErrorMethods.split(",");

				for (String method : split) {
					if (method.trim().equals(action.getTask())) {
						find = true;
						break;
					}
				}
			}

			// Existing errors are cleared unless the task is listed in
			// excludeConversionErrorMethods; the errors rebuilt from the exception then take their
			// place.
			if (!find) {
				action.clearFieldErrors();
				action.clearActionErrors();
			}
			if (log.isDebugEnabled()) {
				log.error("Find validation errors. Redirect to 'input" + org.apache.commons.lang.StringUtils.capitalize(action.getTask()) + "'.");
			}

			if (log.isTraceEnabled()) {
				log.error(ex.getMessage(), ex);
			}

			// Only a ValidationException is handled, whether thrown directly or carried as the
			// application exception of a TransactionSystemException; any other exception is
			// rethrown at the end.
			ValidationException validationException = null;
			if (ex instanceof ValidationException) {
				validationException = (ValidationException) ex;
			} else {
				if (ex instanceof TransactionSystemException) {
					TransactionSystemException transactionException = (TransactionSystemException) ex;
					if (transactionException.getApplicationException() instanceof ValidationException) {
						validationException = (ValidationException) transactionException.getApplicationException();
					}
				}
			}

			if (validationException != null) {

				Set<InvalidConstraint<?>> invalidConstraints = validationException.getInvalidConstraints();
				// add any messages that should be display to the user
				if (invalidConstraints != null) {
					for (InvalidConstraint invalidConstraint : invalidConstraints) {
						// The constraint message is a bundle key; a String value becomes its
						// single argument, and a String[] value supplies one argument per element.
						String messageKey = invalidConstraint.getMessage();
						String messageText = action.getText(messageKey);

						// check the argument to substituted into the text
						if (invalidConstraint.getValue() instanceof String) {
							List<Object> args = new ArrayList<Object>();
							args.add(invalidConstraint.getValue());
							messageText = action.getText(messageKey, args);
						}
						if (invalidConstraint.getValue() instanceof String[]) {
							String[] array = (String[]) invalidConstraint.getValue();
							List<Object> args = new ArrayList<Object>();
							for (int i = 0; i < array.length; i++) {
								args.add(array[i]);
							}
							messageText = action.getText(messageKey, args);
						}
						// check to see if the constraint annotation metadata
						// needs to be added to the message string
						Annotation constraintAnnotation = invalidConstraint.getConstraintAnnotation();
						// Then the {attribute} placeholders are filled in from the constraint
						// annotation.
						if (constraintAnnotation != null) {
							messageText = buildMessage(messageText, constraintAnnotation);
						}

						// add an action error for class level violations
						if (invalidConstraint.getPropertyPath() == null) {
							if (log.isDebugEnabled()) {
								log.debug("add action error=" + messageText);
							}

							// check for duplicates
							if (action.getActionErrors() != null && action.getActionErrors().contains(messageText)) {
								continue;
							}
							action.addActionError(messageText);
						} else {
							// property level violation, so add it directly
							// as a field error
							String beanName = action.getValidatedBeanName(action.getTask());
							if (beanName != null) {
								if (invalidConstraint.getPropertyPath().startsWith(".")) {
									if (log.isDebugEnabled()) {
										log.debug("add error on property=" + beanName + invalidConstraint.getPropertyPath() + ", message=" + messageText);
									}

									// check for duplicates
									if (action.getFieldErrors().get(beanName + invalidConstraint.getPropertyPath()) != null
											&& action.getFieldErrors().get(beanName + invalidConstraint.getPropertyPath()).contains(messageText)) {
										continue;
									}

									action.addFieldError(beanName + invalidConstraint.getPropertyPath(), messageText);
								} else {
									if (log.isDebugEnabled()) {
										log.debug("add error on property=" + beanName + "." + invalidConstraint.getPropertyPath() + ", message=" + messageText);
									}

									// check for duplicates
									if (action.getFieldErrors().get(beanName + "." + invalidConstraint.getPropertyPath()) != null
											&& action.getFieldErrors().get(beanName + "." + invalidConstraint.getPropertyPath()).contains(messageText)) {
										continue;
									}
									action.addFieldError(beanName + "." + invalidConstraint.getPropertyPath(), messageText);
								}
							} else {
								if (log.isDebugEnabled()) {
									log.debug("add error on property=" + invalidConstraint.getPropertyPath() + ", message=" + messageText);
								}
								// check for duplicates
								if (action.getFieldErrors().get(invalidConstraint.getPropertyPath()) != null
										&& action.getFieldErrors().get(invalidConstraint.getPropertyPath()).contains(messageText)) {
									continue;
								}

								action.addFieldError(invalidConstraint.getPropertyPath(), messageText);
							}
						}
					}
				}

				// Wizard handling works as in the conversion branch above, but the errors are also
				// stored in the session so a follow-up request with storeErrors=true can restore
				// them.
				if (action instanceof WizardAction) {
					WizardAction wa = (WizardAction) action;
					int stepNr = Integer.MAX_VALUE;

					// maps field name patterns to the wizard step they belong to
					Map<String, Integer> errorStepMap = wa.getErrorStepMap();

					for (String message : action.getActionErrors()) {
						log.debug("GLOBAL ERROR = " + message);
					}

					Map<String, List<String>> map = action.getFieldErrors();

					for (String key : map.keySet()) {
						int currentStep = 0;
						for (String exp : errorStepMap.keySet()) {
							if (Pattern.matches(StringUtils.wildcardToRegex(exp), key)) {
								currentStep = errorStepMap.get(exp);
								break;
							}
						}

						if (currentStep == 0) {
							throw new RuntimeException("ERROR: impossibile determinare da quale step proviene la chiave " + key
									+ ". Controlla il metodo getErrorStepMap dell'action.");
						}

						for (String message : map.get(key)) {
							log.debug(key + ":" + message + " --> step: " + currentStep);
						}

						if (currentStep < stepNr) {
							stepNr = currentStep;
						}
					}

					if (stepNr == Integer.MAX_VALUE) {
						stepNr = 1; // default behavior
					}

					String task = WIZARD_INPUT_RESUT_PREFIX + stepNr;

					if (log.isDebugEnabled()) {
						log.debug("There are conversion errors. Redirect to " + task + " page.");
					}

					wa.setCurrentStepNumber(stepNr);
					ServletActionContext.getRequest().setAttribute(WIZARD_REQUEST_KEY, errorStepMap);

					// setting the wizard session error map
					ServletActionContext.getRequest().getSession().setAttribute(action.getClass().getCanonicalName() + "-" + WIZARD_SESSION_KEY, action.getFieldErrors());
					ServletActionContext.getRequest().getSession().setAttribute(action.getClass().getCanonicalName() + "-" + WIZARD_SESSION_KEY2, action.getActionErrors());
					return task;
				}

				// Non-wizard actions return to "input" plus the capitalized task.
				return "input" + org.apache.commons.lang.StringUtils.capitalize(action.getTask());

			} else {
				// Exceptions without a ValidationException are rethrown unchanged.
				throw ex;
			}
		}

	}

	/**
	 * Builds the jsonCall response: "error" set to false, "message" set to "KO", and an "errors"
	 * list with one entry per message holding the property name and the fixed message "notValid".
	 * A key loses everything up to its first dot when that dot is not at position 0, and a leading
	 * dot is dropped, so "address.zip" and ".zip" both become "zip".
	 */
	protected Map<String, Object> manageValidationErrorObject(Map<String, List<String>> errors) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("error", false);
		map.put("message", "KO");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String key : errors.keySet()) {
			List<String> messages = errors.get(key);
			for (String message : messages) {
				String property = key;

				if (property.indexOf('.') > 0) {
					property = property.substring(property.indexOf('.') + 1);
				}

				if (property.startsWith(".")) {
					property = property.substring(1);
				}

				if (message.startsWith("error.")) {
					message = message.substring("error.".length());
				}

				Map<String, Object> m = new HashMap<String, Object>();
				m.put("property", property);
				m.put("message", "notValid");
				list.add(m);
			}
		}
		map.put("errors", list);
		return map;
	}

	/**
	 * Serializza il messaggio di errore in formato Json
	 */
	public String serializeErrorMessage(Map<String, List<String>> map, QuixActionSupport action) {
		// Builds one entry holding the property, an empty value and the message for each message
		// of every field, and puts the list under "Errors" next to "Response" set to "Ko".
		// FlexJSON's include("Errors") makes the list serialize with its contents, and pretty
		// printing follows the user context setting.
		List<Object> listMessageError = new ArrayList<Object>();
		Map<String, Object> messageError = null;
		for (String prop : map.keySet()) {
			List<String> list = map.get(prop);
			for (String message : list) {
				messageError = new HashMap<String, Object>();
				messageError.put("property", prop);
				messageError.put("value", "");
				messageError.put("message", message);
				listMessageError.add(messageError);
			}
		}

		Map<String, Object> jResponse = new HashMap<String, Object>();
		jResponse.put("Response", "Ko");
		jResponse.put("Errors", listMessageError);

		return new JSONSerializer().prettyPrint(action.getUserContext().isJsonPrettyPrint()).include(new String[] { "Errors" }).serialize(jResponse);
	}

	/**
	 * Rebuild a message from the given string and the metadata from the
	 * annotation that caused the failure.
	 * 
	 * @param messageText
	 *        Original message text for the validation failure.
	 * @param constraintAnnotation
	 *        Annotation of the constraint that caused the failure.
	 * @return String The original message string with the constraint
	 *         placeholders replaced by the annotation values
	 * @throws IllegalAccessException
	 *         Raised if we try to access a field for which we have no
	 *         permission.
	 */
	private String buildMessage(String messageText, Annotation constraintAnnotation) throws IllegalAccessException {
		// Each "{name}" placeholder is replaced with the value of the annotation's attribute of
		// that name. For example, an attribute max=10 turns "{max}" into "10".
		for (Method attribute : constraintAnnotation.annotationType().getDeclaredMethods()) {
			// filter out the standard fields of all constraints
			if (attribute.getName().equals("groups") || attribute.getName().equals("message")) {
				continue;
			}

			Object value;
			try {
				// Annotation attributes are no-argument methods, so invoking one returns its
				// value; an exception thrown inside it is rethrown as an IllegalStateException
				// with that cause.
				value = attribute.invoke(constraintAnnotation);
			} catch (InvocationTargetException e) {
				throw new IllegalStateException(e.getCause());
			}
			// Every occurrence of the placeholder is replaced; text without it is left unchanged.
			messageText = org.apache.commons.lang.StringUtils.replace(messageText, "{" + attribute.getName() + "}", String.valueOf(value));
		}
		return messageText;
	}

	public String getExludeMethods() {
		return exludeMethods;
	}

	public void setExludeMethods(String exludeMethods) {
		this.exludeMethods = exludeMethods;
	}

	public String getExcludeConversionErrorMethods() {
		return excludeConversionErrorMethods;
	}

	public void setExcludeConversionErrorMethods(String excludeConversionErrorMethods) {
		this.excludeConversionErrorMethods = excludeConversionErrorMethods;
	}

	/**
	 * E' una lista di parametri dell'azione separati
	 * da una virgola. Gli errori di conversione di un
	 * metodo escluso vengono ignorati solo se tutti i
	 * parametri della lista sono in errore.
	 * 
	 * @param ignoreConversionErrorParamList
	 */
	public void setIgnoreConversionErrorParamList(String ignoreConversionErrorParamList) {
		this.ignoreConversionErrorParamList = ignoreConversionErrorParamList;
	}

	public String getIgnoreConversionErrorParamList() {
		return ignoreConversionErrorParamList;
	}

}
