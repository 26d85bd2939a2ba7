package it.norvitra.framework.web.taglib.template;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts2.views.jsp.TagUtils;

/**
 * Tag che inizializza una tabella di template registrando l'helper nel value stack.
 */
public class TemplateTableTag extends TagSupport {
	
	private static final long serialVersionUID = -1745389464240099925L;
	
	/**
	 * Numero di colonne di questa tabella.
	 */
	private int tablecolspan = 4;
	
	/**
	 * Titolo della tabella.
	 */
	private String title;
	
	/**
	 * Larghezza minima in pixel.
	 */
	private int minWidth = 700; 

	/**
	 * Inizio del tag.
	 */
	@Override
	public int doStartTag () throws JspException {
		ValueStack vs = TagUtils.getStack(pageContext);
		
		// A "%{key}" title is translated here, so the helper receives the text. For example,
		// "%{app.title}" becomes getText('app.title'). Other titles are translated later by the
		// helper's getTitle.
		if ( this.title != null && this.title.startsWith("%{") && this.title.endsWith("}")) {
			this.title = this.title.substring(2, this.title.length()-1);
			this.title = vs.findString("getText('"+title+"')");
		}
		
		// A new helper per table starts with column count 0, the button row not yet opened, and
		// the theme "basic". Template markup appears only after the theme is set to "quixext".
		QuixExtTemplateHelper t  = new QuixExtTemplateHelper();
		t.setTitle(title);
		t.setTablecolspan(tablecolspan);
		t.setPageContext(this.pageContext);
		t.setMinWidth(this.minWidth);
		
		// Registered under the name TemplateTagUtils looks up. A later table replaces this helper.
		vs.getContext().put("helper",t);
				
		return SKIP_BODY;
	}
	
	/**
	 * Torna il numero di colonne della tabella.
	 * @return il numero di colonne della tabella.
	 */
	public int getTablecolspan () {
		return tablecolspan;
	}
	
	/**
	 * Imposta il numero di colonne della tabella.
	 * @param tablecolspan il numero di colonne della tabella.
	 */
	public void setTablecolspan ( int tablecolspan ) {
		this.tablecolspan = tablecolspan;
	}
	
	/**
	 * Restituisce il titolo della tabella.
	 * @return il titolo della tabella.
	 */
	public String getTitle () {
		return title;
	}
	
	/**
	 * Imposta il titolo della tabella.
	 * @param title il titolo della tabella.
	 */
	public void setTitle ( String title ) {
		this.title = title;
	}

	/**
	 * Restituisce la larghezza minima in pixel.
	 */
	public int getMinWidth() {
		return minWidth;
	}

	/**
	 * Imposta la larghezza minima in pixel.
	 * @param minWidth la larghezza minima in pixel.
	 */
	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
	}
}
