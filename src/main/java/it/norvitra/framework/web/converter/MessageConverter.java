/*
 * Resolves a request parameter holding a message id into a Message, loaded through the injected
 * FrameworkCoreManager for the current user, and turns a Message back into its message id. The
 * user is read from the Struts value stack of the running action, so conversion from a string
 * relies on ActionContext.getContext() being set for the request.
 */
package it.norvitra.framework.web.converter;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.conversion.TypeConversionException;
import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Message;
import it.norvitra.framework.core.model.UserContext;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.struts2.util.StrutsTypeConverter;

public class MessageConverter extends StrutsTypeConverter {

	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(
			FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	@Override
	public Object convertFromString(Map context, String[] values, Class toClass) {
		try {
			if (values == null || values.length == 0 || values[0] == null || values[0].equals("")) {
				return null;			
			}
			if (!toClass.equals(Message.class)) {
				throw new TypeConversionException();
			}
			// The user context is found by the expression "userContext" on the value stack and
			// passed to messageGet with the id, so the lookup can depend on who is asking.
			ValueStack stack = ActionContext.getContext().getValueStack();
			UserContext uc = (UserContext) stack.findValue("userContext");
			
			Message message = frameworkCoreManager.messageGet(uc, values[0]);
			if (message == null) {
				throw new TypeConversionException("Error on MessageConverter. Message with id " + values[0] + " not found.");
			}
			return message;
		} catch (Exception e) {
			throw new TypeConversionException("Error on MessageConverter.", e); 
		}
	}

	@Override
	public String convertToString(Map context, Object obj) {
		Message message = (Message) obj;
        return message.getMessageId();
	}

}
