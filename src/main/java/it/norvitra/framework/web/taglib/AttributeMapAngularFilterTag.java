/*
 * Builds an inline script that declares a JavaScript array variable named after the type
 * attribute, with one object per entry from the sysAttributeHandler Spring bean. doEndTag takes
 * the language and organization from the current action's user context and fetches the handler
 * from the web application context. It then builds the script with JavaScript-escaped values and
 * writes it to the page. Exceptions raised inside the lookup and writing block are logged and page
 * evaluation continues.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.ActionContext;

import it.norvitra.framework.core.handler.SysAttributeHandler;
import it.norvitra.framework.core.model.AttributeView;
import it.norvitra.framework.core.model.Language;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.web.action.QuixActionSupport;

import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.views.jsp.ui.TextFieldTag;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * doEndTag does not call the parent's doEndTag, so at the end tag this tag writes only the script.
 */
public class AttributeMapAngularFilterTag extends TextFieldTag {

	private static final long serialVersionUID = 5780589140209931632L;

	private Log log = LogFactory.getLog(AttributeMapAngularFilterTag.class);

	/**
	 * type is both the lookup key for the attribute list and the JavaScript variable name, which
	 * is written into the script unescaped.
	 */
	private String type;

	@Override
	public int doEndTag() throws JspException {
		// With an empty or null type nothing is written and the page is still evaluated.
		if (StringUtils.isNotEmpty(type)) {
			// This cast and the user context calls sit outside the try, so exceptions from them
			// are not handled by the catch below.
			QuixActionSupport qxAction = (QuixActionSupport) ActionContext
					.getContext().getActionInvocation().getAction();
			UserContext userContext = qxAction.getUserContext();
			// Only the language part of the user's locale is used; for example, locale it_IT gives
			// "it".
			Language language = new Language(userContext.getLocale()
					.getLanguage());
			Organization organization = userContext
					.getOrganizationForSysSysAttribute();
			try {
				// getRequiredWebApplicationContext throws when no root context is registered; that
				// exception lands in the catch below.
				WebApplicationContext wac = WebApplicationContextUtils
						.getRequiredWebApplicationContext(pageContext
								.getServletContext());
				SysAttributeHandler sysAttributeHandler = (SysAttributeHandler) wac
						.getBean("sysAttributeHandler");
				List<AttributeView> attributeList = sysAttributeHandler
						.getAttributeList(type, organization, language,
								userContext);
				StringBuilder sb = new StringBuilder();
				sb.append("\n<SCRIPT type=\"text/javascript\">\n");
				sb.append("\tvar " + type + " = [");
				// A null or empty list still produces a valid empty declaration, "var X = [];" for
				// type X.
				if (attributeList != null && attributeList.size() > 0) {
					// count starts at 1 so a separator goes before every object but the first;
					// three entries give "{...}\n, {...}\n, {...}\n".
					int count = 1;
					for (AttributeView att : attributeList) {
						if (count > 1)
							sb.append(", ");
						// Each value is placed inside single quotes and escaped so quotes or line
						// breaks in the data cannot end the literal early.
						sb.append("{code: '"
								+ StringEscapeUtils.escapeJavaScript(att
										.getCode())
								+ "', description: '"
								+ StringEscapeUtils.escapeJavaScript(att
										.getDescription())
								+ "', attribute1: '"
								+ StringEscapeUtils.escapeJavaScript(att
										.getAttribute1())
								+ "', attribute2: '"
								+ StringEscapeUtils.escapeJavaScript(att
										.getAttribute2())
								+ "', attribute3: '"
								+ StringEscapeUtils.escapeJavaScript(att
										.getAttribute3())
								+ "', attribute4: '"
								+ StringEscapeUtils.escapeJavaScript(att
										.getAttribute4())
								+ "', attribute5: '"
								+ StringEscapeUtils.escapeJavaScript(att
										.getAttribute5())
								+ "', attribute6: '"
								+ StringEscapeUtils.escapeJavaScript(att
										.getAttribute6())
								+ "', attribute7: '"
								+ StringEscapeUtils.escapeJavaScript(att
										.getAttribute7())
								+ "', attribute8: '"
								+ StringEscapeUtils.escapeJavaScript(att
										.getAttribute8())
								+ "', attribute9: '"
								+ StringEscapeUtils.escapeJavaScript(att
										.getAttribute9())
								+ "', attribute10: '"
								+ StringEscapeUtils.escapeJavaScript(att
										.getAttribute10()) + "'}");
						sb.append("\n");
						count++;
					}
				}
				sb.append("];");
				sb.append("</SCRIPT>\n");
				JspWriter out = pageContext.getOut();
				out.print(sb.toString());
			} catch (Exception e) {
				log.error(
						"Impossibile trovare la lista di sysAttribute dato il tipo: "
								+ type, e);
			}
		}
		return EVAL_PAGE;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
