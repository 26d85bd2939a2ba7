package it.norvitra.framework.core.handler;

import java.util.Map;

/**
 * <p>
 * A consumers of framework events must implements this interface.
 * </p>
 */
public interface FrameworkEventListener {

	// ******************************************************************
	// METHODS
	// ******************************************************************

	/**
	 * Returns the name of consumers
	 * @return the name.
	 */
	public String getName();

	/**
	 * Returns the list of intercepted commands.
	 * @return the list of intercepted commands
	 */
	public String[] getCommandList();

	/**
	 * Called by <code>FrameworkEventHandler</code> to initializes the consumer.
	 * @param applicationCode the name of application code
	 */
	void initialize(String applicationCode);

	/**
	 * Called by <code>FrameworkEventHandler</code> to consume a command.
	 * @param command the command name
	 * @param param the command parameters
	 * @return the result
	 * @throws Exception something on error
	 */
	public Map<String, Object> consume(String command, Map<String, Object> param) throws Exception;

	/**
	 * Called by <code>FrameworkEventHandler</code> to get the command template.
	 * @param command the command name
	 * @param param the command parameters
	 * @return the template
	 */
	public String getTemplate(String command, Map<String, Object> param);
}
