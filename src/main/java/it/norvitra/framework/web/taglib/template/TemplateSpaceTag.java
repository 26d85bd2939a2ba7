package it.norvitra.framework.web.taglib.template;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.views.jsp.TagUtils;

/**
 * Crea una cella di tabella che rappresenta uno spazio (serve per la grafica)
 */
public class TemplateSpaceTag
	extends TagSupport {
	
	private static final long serialVersionUID = -1745389464240099925L;
	
	/**
	 * Logger
	 */
	private static Log log = LogFactory.getLog(TemplateSpaceTag.class);
	
	/**
	 * Numero di colonne
	 */
	private int colspan = 2;

	/**
	 * Inizio del tag.
	 */
	@Override
	public int doStartTag () 
		throws JspException {
		
		ValueStack vs = TagUtils.getStack(pageContext);
		StringBuilder sb = new StringBuilder();
		
		// The cell markup comes only from beginField and endField, which write nothing outside a
		// "quixext" template table. The space still counts toward the row width: two columns by
		// default.
		sb.append(TemplateTagUtils.beginField(vs,this.colspan));
		sb.append("&nbsp;");
		sb.append(TemplateTagUtils.endField(vs));
		
		try {
			pageContext.getOut().print(sb.toString());
		}
		catch (Exception e) {
			log.error("Error on TemplateSpaceTag.",e);
		}
		
		// Any tag body is ignored.
		return SKIP_BODY;
	}
	
	/**
	 * Restituisce il numero di colonne occupate dallo spazio.
	 * @return il numero di colonne occupate dallo spazio.
	 */
	public int getColspan () {
		return colspan;
	}
	
	/**
	 * Imposta il numero di colonne occupate dallo spazio.
	 * @param colspan il numero di colonne occupate dallo spazio.
	 */
	public void setColspan ( int colspan ) {
		this.colspan = colspan;
	}
}
