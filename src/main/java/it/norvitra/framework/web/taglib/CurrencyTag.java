package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.handler.SysAttributeHandler;
import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.model.AttributeView;
import it.norvitra.framework.core.model.Language;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.web.action.QuixActionSupport;
import it.norvitra.framework.web.taglib.template.QuixExtTemplateHelper;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts2.views.jsp.TagUtils;
import org.apache.struts2.views.jsp.ui.TextFieldTag;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Prints only the symbol of a currency, HTML-escaped by default, instead of rendering a text
 * field.
 */
public class CurrencyTag extends TextFieldTag {

	private static final long serialVersionUID = 1355867512205684216L;

	private String codeCurrency = ""; // codice della valuta (o espressione) di cui si vuole stampare il simbolo

	// TextFieldTag
	private String theme; // base, quixext, xhtml ecc ecc
	private String escape = "true"; // una stringa perche' se c'è una stringa vuota => false
	
	public int doEndTag() throws JspException {
		
		WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(pageContext.getServletContext());
		SysAttributeHandler sysAttributeHandler = (SysAttributeHandler) wac.getBean("sysAttributeHandler");
		SysConfigHandler sysConfigHandler = (SysConfigHandler) wac.getBean("sysConfigHandler");

		ValueStack stack = TagUtils.getStack(pageContext);
		QuixExtTemplateHelper t = (QuixExtTemplateHelper) stack.findValue("helper");

		// Theme order is the explicit attribute, then the helper's theme, then "base".
		if (theme == null && t==null) setTheme("base");
		else if (theme==null) setTheme(t.getTheme());
		
		StringBuilder results = new StringBuilder();
		QuixActionSupport qxAction = (QuixActionSupport) ActionContext.getContext().getActionInvocation().getAction();
		UserContext userContext = qxAction.getUserContext();
		
		// Verifica Simbolo;
		String symbol="";
		try {
			if ( StringUtils.isNotBlank( codeCurrency ) ) {
				// A "%{...}" wrapper is stripped before evaluation, e.g. "%{order.currency}"
				// becomes "order.currency". A plain value is evaluated as an expression too,
				// and kept as a literal code when it evaluates to null.
				if ( codeCurrency.startsWith("%{") && codeCurrency.endsWith("}") ) {
			    	codeCurrency = codeCurrency.substring(2,codeCurrency.length()-1);
			    } // Cerco di interpretarla, magari è un qualcosa che può essere espresso
				String evaluated = (String)stack.findValue( codeCurrency, String.class);
				if ( evaluated != null ) codeCurrency = evaluated;
			} else {
				// A blank code falls back to the configured CL012_CurrencyDefault.
				try {
					codeCurrency = sysConfigHandler.getConfigAsString("CLever", "DEFAULT", "CL012_CurrencyDefault");
				} catch (Exception e) {
					throw new SystemException("Error getting CL012_CurrencyDefault configuration from db", e);
				}
			}
			
			// The symbol is attribute2 of CL026_Currency. Any lookup failure prints the code
			// itself instead.
			try {
				// Cerca di Recuprare l'attributo 2!
				AttributeView attribute = sysAttributeHandler.getAttribute( "CL026_Currency", Language.DEFAULT, Organization.DEFAULT, codeCurrency, userContext);
				symbol = attribute.getAttribute2();
			} catch (Exception e) {
				symbol=codeCurrency;
			}
		
			//----------------------------------------------
			// Fine Verifica Simbolo
			//----------------------------------------------
						
		// Risultato
		if ("quixext".equals(theme)) results.append("<tr><td>");
		// Escaping happens only for exactly "true". For example, "TRUE" prints the symbol raw.
		if ("true".equals(escape)) results.append(StringEscapeUtils.escapeHtml(symbol));
		else results.append(symbol);
		if ("quixext".equals(theme)) results.append("</td></tr>");
		JspWriter out = pageContext.getOut();
		out.print(results.toString());
		// Fine Risultato

		}catch(Exception e) {
			// Any failure is reported to the page as a JspException.
			throw new JspException("Error in currencyTag", e);
		} finally {
			// Clean
			theme = null;
			// Both are cleared for a reused handler. A null code counts as blank, so the next use
			// falls back to the default currency.
			codeCurrency = null;
		}

		return EVAL_PAGE;
	}
	
	

	public void setCodeCurrency(String codeCurrency) {
		this.codeCurrency = codeCurrency;
	}

	
	public String getCodeCurrency() {
		return codeCurrency;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getEscape() {
		return escape;
	}

	public void setEscape(String escape) {
		this.escape = escape;
	}

	
}
