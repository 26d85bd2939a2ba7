package it.norvitra.framework.web.interceptor;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import it.norvitra.framework.web.action.MatrioskaAction;
import it.norvitra.framework.web.action.QuixActionSupport;
import it.norvitra.framework.web.annotation.QwScope;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Interceptor per la gestione dei dati dei controller nei vari scope.</p>
 * <p>Permette di impostare le property di un controller presenti nella sessione o nei vari scope web di Struts2 prima dell'esecuzione dell'action per
 * mezzo delle annotation {@link QwScope} e di rendere persistenti alcune property tra una chiamata e l'altra, con lo stesso metodo.</p>
 * <p>L'interceptor agisce solamente su controller che estendono da {@link QuixActionSupport}.
 */
public class QuixScopeInterceptor extends AbstractInterceptor {

	private static final long serialVersionUID = -5090093611328270352L;
	/** Nome del parametro HTTP {@value} identificativo del livello che si intende mantenere 
	 * 
	 *  Valori possibili: 
	 *  1) true (Azzera i livelli superiori a quello indicato - Caso di finestra esistente richiamata ma desiderosa di partire col suo livello con 
	 *     parametri azzerati.
	 *  2) false (default - mantiene tutti i livelli - Caso di nuova finestra aperta dal record corrente: mantiene tutto fino al quel punto per 
	 *     riportare i parametri precedenti sulla nuova finestra).
	 **/
	public static final String CANCELMATRIOSKANEXTSESSIONS = "cancelMatrioskaNextSessions";
	/** Nome del parametro HTTP {@value} identificativo della sessione HTTP. 
	 * @see {@link QuixScopeInterceptor#getDefaultScopeName(Field, Object, String)} **/
	public static final String SESSIONIDIDENTIFIER = "sid";
	
	private static Log log = LogFactory.getLog(QuixScopeInterceptor.class);

	public String intercept(ActionInvocation invocation) throws Exception {

		/** Viene eseguito solamente per le action che estendono da {@link QuixActionSupport} */
		if (invocation.getAction() instanceof QuixActionSupport) {

			boolean cancelMatrioskaNextSessions = false;

			Object action = invocation.getAction();
			Class<?> cls = action.getClass();
			List<Field> annotatedFields = findAnnotatedFields(cls);

			if (action instanceof MatrioskaAction) {
				MatrioskaAction matrioskaAction = (MatrioskaAction)action;
				/** Lettura dell'ultimo livello salvato nello scope */
				Field field = action.getClass().getDeclaredField("currentLevel");
				QwScope inLevel = field.getAnnotation(QwScope.class);

				String propNameLevel = getDefaultScopeNameForCurrentLevel(field); 

				Object objLevel = inLevel.inScope().findObject(ActionContext.getContext(), propNameLevel);
				log.debug("Set " + objLevel + " in property " + field.getName() + " of class " + action.getClass());
				int lastStoreCurrentLevel = 0;
				if (objLevel != null) {
					lastStoreCurrentLevel = (Integer)objLevel;
				}
				setProperty(action, field, lastStoreCurrentLevel);

				/** Estrazione del currentLevel dalla request */
				Map<String, Object> parameters = invocation.getInvocationContext().getParameters();
				String[] level = (String[])parameters.get("currentLevel");
				if (level != null && level.length == 1) {
					/** Impostazione da parte dell'action del currentLevel corrente in base al 
					 * parametro */
					matrioskaAction.setCurrentLevel(Integer.parseInt(level[0]));
				}
				/** Estrazione del flag cancelMatrioskaNextSessions dalla request */
				String[] cancelValues = (String[])parameters.get(CANCELMATRIOSKANEXTSESSIONS);
				/** Se esiste il flag ed indica di procedere alla cancellazione dei livelli
				 * successivi... */
				if (cancelValues != null && cancelValues.length == 1 && cancelValues[0].equalsIgnoreCase("true")) {
					cancelMatrioskaNextSessions = true;
				}
				
				if (cancelMatrioskaNextSessions) {
					/** Procedo alla cancellazione di tutti i possibili livelli successivi per tutte le property dell'action */
					int currentLevel = matrioskaAction.getCurrentLevel();
					boolean find = true;
					for (int i=1; i<200 && find; i++) {
						find = false;
						for (Field f : annotatedFields) {
							QwScope in = f.getAnnotation(QwScope.class);
							String propName = in.inKey();
							if (propName.length()==0) {
								propName = getDefaultScopeName(f, currentLevel+i);
							}
							Object obj = in.inScope().findObject(ActionContext.getContext(), propName);
							if (obj != null) {
								in.inScope().putObject(ActionContext.getContext(), propName, null);
								find = true;
							}
						}
					}
				}
			}
			
			/** Estrazione della session ID dalla request */
			Map<String, Object> parameters = invocation.getInvocationContext().getParameters();
			String[] sidArr = (String[])parameters.get(SESSIONIDIDENTIFIER);
			String sid = "";
			if (sidArr != null && sidArr.length == 1) {
				sid = sidArr[0];
			}
			if (StringUtils.isBlank(sid)) {
				sid = "";
			}

			/** Scrittura degli scope nelle property */
			getValueFromScope(action, annotatedFields, sid);

			String ret = invocation.invoke();

			/** Salvataggio degli scope */
			setValueInScope(action, annotatedFields, sid);
			
			if (action instanceof MatrioskaAction) {
				MatrioskaAction matrioskaAction = (MatrioskaAction)action;
				/** Salvataggio dell'ultimo scope settato */
				Field field = action.getClass().getDeclaredField("currentLevel");
				QwScope outLevel = field.getAnnotation(QwScope.class);

				String propNameLevel = getDefaultScopeNameForCurrentLevel(field);
				outLevel.inScope().putObject(ActionContext.getContext(), propNameLevel, matrioskaAction.getCurrentLevel());
				log.trace("Set " + matrioskaAction.getCurrentLevel() + " from property " + field.getName() + " of class " + action.getClass());
			}

			

			return ret;
		}
		else {
			return invocation.invoke();
		}
	}

	public static List<Field> findAnnotatedFields(Class<?> cls) {
		List<Field> annotatedFields = new ArrayList<Field>();
		for (Field field : cls.getDeclaredFields()) {
			if (field.isAnnotationPresent(QwScope.class)) {
				annotatedFields.add(field);
			}
		}
		if (cls.getSuperclass()!=null && !cls.getSuperclass().equals(Object.class)) {
			annotatedFields.addAll(findAnnotatedFields(cls.getSuperclass()));
		}

		return annotatedFields;
	}

	/**
	 * <p>
	 * Calcola il nome della variabile dello scope.<br>
	 * Se è un Matrioska calcola il nome in base al livello corrente, altrimenti in base al parametro
	 * <code>sid</code> presente nella request.</p>
	 */
	private String getDefaultScopeName(Field f, Object action, String sid) {
		if (action instanceof MatrioskaAction) {
			MatrioskaAction matrioskaAction = (MatrioskaAction)action;
			return getDefaultScopeName(f, matrioskaAction.getCurrentLevel());
		}
		else {
			return sid + f.getDeclaringClass().getCanonicalName()+"#"+ f.getName();
		}
	}
	/**
	 * Utilizzato per memorizzare il livello corrente di un property matrioska nello scope.
	 */
	private String getDefaultScopeNameForCurrentLevel(Field f) {
		return f.getDeclaringClass().getCanonicalName()+"#"+ f.getName()+"#DEFAULT_LEVEL";
	}
	
	/**
	 * Composizione del nome dello scope in base al livello di matrioska
	 * @return 
	 *  nome dello scope
	 */
	private String getDefaultScopeName(Field f, int level) {
		return f.getDeclaringClass().getCanonicalName()+"#"+ f.getName()+"#"+level;
	}

	private void getValueFromScope(Object action, List<Field> annotatedFields, String sid) {
		for (Field f : annotatedFields) {
			QwScope in = f.getAnnotation(QwScope.class);
			String propName = in.inKey();
			if (propName.length()==0) {
				propName = getDefaultScopeName(f, action, sid);
			}
			Object obj = in.inScope().findObject(ActionContext.getContext(), propName);
			log.debug("Set " + obj + " in property " + f.getName() + " of class " + action.getClass());
			setProperty(action, f, obj);
		}

	}

	private Method getMethodRecursive(Object action, String beanMethodName, Class c) {
		if (c == null) {
			return null;
		}

		Class primitiveType = null;
		if (c.equals(Integer.class)) {
			primitiveType = int.class;
		}
		if (c.equals(Short.class)) {
			primitiveType = short.class;
		}
		if (c.equals(Double.class)) {
			primitiveType = double.class;
		}
		if (c.equals(Float.class)) {
			primitiveType = float.class;
		}
		if (c.equals(Character.class)) {
			primitiveType = char.class;
		}
		if (c.equals(Boolean.class)) {
			primitiveType = boolean.class;
		}
		if (c.equals(Long.class)) {
			primitiveType = long.class;
		}
		if (c.equals(Byte.class)) {
			primitiveType = byte.class;
		}
		
		if (primitiveType != null) {
			Method m = MethodUtils.getAccessibleMethod(action.getClass(), beanMethodName, primitiveType);
			if (m != null) {
				return m;
			}
			else {
				if (log.isDebugEnabled()) {
					log.debug("Method " + beanMethodName + "(" + primitiveType + ") not found");
				}
			}
		}		

		if (c.equals(Object.class)) {
			return null;
		}
		
		Method m = MethodUtils.getAccessibleMethod(action.getClass(), beanMethodName, c);
		if (m != null) {
			return m;
		}
		else {
			if (log.isDebugEnabled()) {
				log.debug("Method " + beanMethodName + "(" + c + ") not found");
			}
		}

		Class[] interfaces = c.getInterfaces();
		if (interfaces != null) {
			for (Class interfaceType:interfaces) {

				m = MethodUtils.getAccessibleMethod(action.getClass(), beanMethodName, interfaceType);
				if (m != null) {
					return m;
				}
				else {
					if (log.isDebugEnabled()) {
						log.debug("Method " + beanMethodName + "(" + interfaceType + ") not found");
					}
				}
				
			}
		}

		return getMethodRecursive(action, beanMethodName, c.getSuperclass());
	}

	private void setProperty(Object action, Field f, Object obj) {
		if (obj != null) {
			Method m = getMethodRecursive(action, "set"+StringUtils.capitalize(f.getName()), f.getType());

			if (m == null) {
				m = getMethodRecursive(action, "set"+StringUtils.capitalize(f.getName()), obj.getClass());
			}

			if (m != null) {
				try {
					m.invoke(action, obj);
				} catch (Exception e) {
					log.warn("Error on set value " + obj + " in property " + f.getName() + " of class " + action.getClass(), e);
				}
			}
			else {
				Class primitiveType = null;
				if (obj.getClass().equals(Integer.class)) {
					primitiveType = int.class;
				}
				if (obj.getClass().equals(Short.class)) {
					primitiveType = short.class;
				}
				if (obj.getClass().equals(Double.class)) {
					primitiveType = double.class;
				}
				if (obj.getClass().equals(Float.class)) {
					primitiveType = float.class;
				}
				if (obj.getClass().equals(Character.class)) {
					primitiveType = char.class;
				}
				if (obj.getClass().equals(Boolean.class)) {
					primitiveType = boolean.class;
				}
				if (obj.getClass().equals(Long.class)) {
					primitiveType = long.class;
				}
				if (obj.getClass().equals(Byte.class)) {
					primitiveType = byte.class;
				}
				if (primitiveType != null) {
					m = MethodUtils.getAccessibleMethod(action.getClass(), "set"+StringUtils.capitalize(f.getName()), primitiveType);
					if (m != null) {
						try {
							m.invoke(action, obj);
						} catch (Exception e) {
							log.warn("Error on set value " + obj + " in property " + f.getName() + " of class " + action.getClass(), e);
						}
					}
					else {
						log.warn("Error on set value " + obj + " in property " + f.getName() + " of class " + action.getClass() + ". Method set" + StringUtils.capitalize(f.getName())+"(" + obj.getClass()+ ") not found.");
					}
				}
				else {
					log.warn("Error on set value " + obj + " in property " + f.getName() + " of class " + action.getClass() + ". Method set" + StringUtils.capitalize(f.getName())+"(" + obj.getClass()+ ") not found.");
				}
			}
		}
	}

	private Object getProperty(Object action, Field f) {
		Method m = MethodUtils.getAccessibleMethod(action.getClass(),"get"+StringUtils.capitalize(f.getName()), new Class[] {});
		Object obj = null;
		if ( m != null ) {
			try {
				obj = m.invoke(action);
			} catch (Exception e) {
				log.warn("Error on get value from property " + f.getName() + " of class " + action.getClass(), e);
			}
		}
		else {
			m = MethodUtils.getAccessibleMethod(action.getClass(),"is"+StringUtils.capitalize(f.getName()), new Class[] {});
			if ( m != null ) {
				try {
					obj = m.invoke(action);
				} catch (Exception e) {
					log.warn("Error on get value from property " + f.getName() + " of class " + action.getClass(), e);
				}
			}
			else {
				log.warn("Error on get value from property " + f.getName() + " of class " + action.getClass() + ". Method get" + StringUtils.capitalize(f.getName())+"() not found.");
			}
		}
		return obj;
	}

	private void setValueInScope(Object action, List<Field> annotatedFields, String sid) {
		for (Field f : annotatedFields) {
			QwScope out = f.getAnnotation(QwScope.class);
			String propName = out.outKey();
			if (propName.length()==0) {
				propName = getDefaultScopeName(f, action, sid);
			}
			Object obj = getProperty(action, f);
			log.trace("Get " + obj + " from property " + f.getName() + " of class " + action.getClass());
			out.outScope().putObject(ActionContext.getContext(), propName, obj);
		}
	}

}
