/*
 * Servlet used only for its startup hook. Its init registers a FrameworkNullHandler with OGNL for
 * AbstractModel, AbstractSearchModel and QuixActionSupport. OGNL then calls that handler when an
 * expression evaluated on those classes meets a null. After registering, init runs the standard
 * HttpServlet initialization. No request handling is overridden.
 */
package it.norvitra.framework.web.servlet;

import it.norvitra.framework.core.model.AbstractModel;
import it.norvitra.framework.core.model.AbstractSearchModel;
import it.norvitra.framework.core.ognl.FrameworkNullHandler;
import it.norvitra.framework.web.action.QuixActionSupport;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import ognl.OgnlRuntime;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FrameworkServlet extends HttpServlet {

	private static final long serialVersionUID = 5977187082225827486L;
	private static Log log = LogFactory.getLog(FrameworkServlet.class);

	@SuppressWarnings("unchecked")
	@Override
	public void init() throws ServletException {
		if (log.isInfoEnabled())
			log.info("*** Begin adding Null Handler.");
		// Each of the three classes gets its own handler instance.
		OgnlRuntime.setNullHandler(AbstractModel.class, new FrameworkNullHandler());
		OgnlRuntime.setNullHandler(AbstractSearchModel.class, new FrameworkNullHandler());
		OgnlRuntime.setNullHandler(QuixActionSupport.class, new FrameworkNullHandler());
		if (log.isInfoEnabled())
			log.info("Added Null Handler for Object class.");
		// The parent init is called only after all three handlers are registered.
		super.init();
	}
}
