package it.norvitra.framework.core.model;

import java.io.Serializable;

/**
 * Base of every model. OGNL resolves null properties of its subclasses through the framework's
 * null handler (see FrameworkServlet).
 */
public abstract class AbstractModel implements Serializable {

	private static final long serialVersionUID = 1L;

}
