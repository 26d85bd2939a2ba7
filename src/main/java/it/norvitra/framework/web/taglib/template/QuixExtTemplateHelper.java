package it.norvitra.framework.web.taglib.template;

import com.opensymphony.xwork2.util.ValueStack;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.struts2.views.jsp.TagUtils;

/**
 * Classe Helper dei tag di template.
 */
public class QuixExtTemplateHelper {

	/**
	 * Titolo della tabella
	 */
	private String title;

	/**
	 * Numero di colonne della tabella
	 */
	private int tablecolspan;

	/**
	 * Numero attuale di colonne considerate fino al momento
	 */
	private int currentColumnCount;

	/**
	 * Indica se la riga dei bottoni non è ancora stata aperta.
	 */
	private boolean nobutton = true;

    /**
     * Page Context
     */
	private PageContext pageContext;

    /**
     * Valore minimo della larghezza della finestra del monitor su cui vedere il sito.
     */
    private int minWidth;

    /**
     * Tema usato. Default: basic
     */
    private String theme="basic";

    /**
     * Restituisce il titolo tradotto tramite getText, oppure il titolo stesso se non è presente una traduzione.
     */
    public String getTitle () {
		// The title is placed inside the OGNL expression getText('...'). A null or empty result
		// falls back to the raw title.
		ValueStack vs = TagUtils.getStack(pageContext);

		String translatedTitle = vs.findString("getText('"+title+"')");
		if (translatedTitle!=null && !"".equals(translatedTitle)) {
			return translatedTitle;
		}
		else {
			return this.title;
		}
	}

	public void setTitle( String title ) {
		this.title = title;
	}

	public void setTablecolspan (int tablecolspan) {
		this.tablecolspan = tablecolspan;
	}

	public int getTablecolspan () {
		return this.tablecolspan;
	}

	public void setCurrentColumnCount (int currentColumnCount) {
		this.currentColumnCount = currentColumnCount;
	}

	public int getCurrentColumnCount () {
		return this.currentColumnCount;
	}

	public void setNobutton (boolean nobutton) {
		this.nobutton = nobutton;
	}

	public boolean isNobutton () {
		return this.nobutton;
	}

	/**
	 * Restituisce l'HTML delle icone di errore a popup per il campo indicato.
	 *
	 * @param property il nome del campo.
	 * @return l'HTML degli errori, oppure stringa vuota.
	 */
	public String getErrors ( String property ) {
		// The page context must be set before any method that reads the value stack.
		ValueStack vs = TagUtils.getStack(pageContext);

		//Se inizia per '%{' e finisce per '}', allora bisogna estrarre tutto il corpo e trattarlo come
		//espressione OGNL.
		if (property.startsWith("%{") && property.endsWith("}")) {
			// A "%{expr}" property is evaluated to get the real field name. For example, "%{name}"
			// becomes "name", which is then looked up on the stack.
			property = property.substring(2, property.length()-1);
			property = (String)vs.findValue(property, String.class);
		}

        String imagepath = vs.findString("userContext.imagesPath");
		// fieldErrors maps each field name to its messages. A missing or empty map gives "".
		Map<String,List<String>> errors = (Map<String,List<String>>)vs.findValue("fieldErrors");

		if (errors != null && !errors.isEmpty()) {

			StringBuilder results = new StringBuilder();

			String message = null;
			String styleClass = "popupError";

			// A field with no entry, or with an empty list, leaves the builder empty, so "" is
			// returned.
			List<String> list = errors.get(property);

			if ( list != null && !list.isEmpty() ) {
				Iterator<String> reports = list.iterator();

				// One error icon is written per message, and each icon has its own hover popup.
				while ( reports.hasNext() ) {
					message = reports.next();

					results.append("&nbsp;<img border=\"0\" src=\"");
	                results.append(imagepath);
	                results.append("/error.gif\" ");
	                results.append("onMouseOver=\"javascript:showMessagePopup('");
	                // The message ends up inside a single-quoted JavaScript string in an HTML
	                // attribute. It is HTML-escaped first.
	                String escaped = StringEscapeUtils.escapeHtml(message);
	                escaped = StringEscapeUtils.escapeJavaScript(escaped);
	                results.append(escaped);
	                results.append("',event,");
	                results.append("'");
	                results.append(styleClass);
	                // The two empty strings after the style class fill the remaining arguments of
	                // showMessagePopup.
	                results.append("','");
	                results.append("','");
	                results.append("');\" ");
		            results.append("onMouseOut=\"javascript:hideMessagePopup();\">");
				}
			}

			return results.toString();
		}
		else {
			return "";
		}
	}

	/**
	 * Indica se sono presenti errori per il campo indicato.
	 *
	 * @param property il nome del campo.
	 * @return true se il campo ha almeno un errore.
	 */
	public boolean errors ( String property ) {
		// Returns true only when fieldErrors holds a non-empty list for the resolved property
		// name.
		ValueStack vs = TagUtils.getStack(pageContext);

		//Se inizia per '%{' e finisce per '}', allora bisogna estrarre tutto il corpo e trattarlo come
		//espressione OGNL.
		if (property.startsWith("%{") && property.endsWith("}")) {
			property = property.substring(2, property.length()-1);
			property = (String)vs.findValue(property, String.class);
		}

		Map<String,List<String>> errors = (Map<String,List<String>>)vs.findValue("fieldErrors");

		if (errors != null && !errors.isEmpty()) {

			List<String> list = errors.get(property);

			if ( list != null && !list.isEmpty() ) {

				Iterator<String> reports = list.iterator();
				if ( reports.hasNext() ) {
					return true;
				}
				else {
					return false;
				}
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}

    /**
     * Restituisce il page context di questo helper.
     * @return il page context.
     */
    public PageContext getPageContext() {
        return this.pageContext;
    }
    
    /**
     * Restituisce il context path
     */
    public String getContextPath() {
    	// Assumes the page context is set and wraps an HTTP request.
    	HttpServletRequest req = (HttpServletRequest)this.pageContext.getRequest();
    	return req.getContextPath(); 
    }

    /**
     * Imposta il page context.
     * @param pc il page context.
     */
    public void setPageContext( PageContext pc ) {
        this.pageContext = pc;
    }

    /**
     * Imposta la larghezza minima del monitor.
     * @param minWidth la larghezza minima.
     */
    public void setMinWidth( int minWidth ) {
        this.minWidth = minWidth;
    }

    /**
     * Restituisce la larghezza minima del monitor.
     * @return la larghezza minima del monitor.
     */
    public int getMinWidth() {
        return this.minWidth;
    }
    
    /**
     * Imposta il tema di questa pagina.
     * @param theme il tema di questa pagina.
     */
    public void setTheme( String theme ) {
    	// Only "quixext" and "quixbasic" are accepted, and any other value leaves the theme
    	// unchanged. Once "quixext" is set, a later "quixbasic" cannot replace it. The argument
    	// must not be null.
    	if (theme.equals("quixext")) {
    		this.theme = theme;
    	}
    	if (theme.equals("quixbasic") && !"quixext".equals(this.theme)) {
    		this.theme = theme;
    	}
    }
    
    /**
     * Restituisce il tema di questa pagina.
     * @return il tema.
     */
    public String getTheme() {
        return this.theme;
    }

    /**
     * Restituisce il percorso dell'immagine void.gif
     * @return il percorso della void.gif.
     */
    public String getVoidGif() {
        ValueStack vs = TagUtils.getStack(pageContext);
        // Built from userContext.imagesPath with "/void.gif" appended.
        return vs.findString("userContext.imagesPath")+"/void.gif";
    }

 }
