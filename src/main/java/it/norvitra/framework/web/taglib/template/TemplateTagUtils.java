package it.norvitra.framework.web.taglib.template;

import com.opensymphony.xwork2.util.ValueStack;

import org.apache.commons.lang.StringUtils;

/**
 * Classe utility per i tag di template.
 */
public class TemplateTagUtils {
	
	/**
	 * Inizio di una serie di bottoni
	 * @param theme
	 * @param stack
	 * @return
	 */
	public static String beginButton ( String theme, ValueStack stack ) {
		
		// Only the first call per helper opens the button row. Later calls return "" because
		// nobutton is cleared.
		if (StringUtils.equals(theme, "quixext")) {
			QuixExtTemplateHelper h = (QuixExtTemplateHelper)stack.findValue("helper");
			
			if ( h != null && h.isNobutton() ) {
				h.setNobutton(false);
				// The button row spans the full table width.
				return "<tr><td colspan=\""+h.getTablecolspan()+"\" class=\"data\"><div align=\"center\">";
			}
			else {
				return "";
			}
		}
		else {
			return "";
		}
	}
	
	/**
	 * Fine di una serie di bottoni
	 * @param theme
	 * @param stack
	 * @return
	 */
	public static String endButton ( String theme, ValueStack stack ) {
		
		if (StringUtils.equals(theme, "quixext")) {
			// Separates consecutive buttons with spaces.
			return "&nbsp;&nbsp;";
		}
		else {
			return "";
		}
	}
	
	/**
	 * Stampa l'etichetta di un campo
	 *
	 * @param stack
	 * @param colspan
	 * @param label
	 * @param required
	 * @return
	 */
	public static String label(ValueStack stack, int colspan, String label, boolean required) {
		// A colspan of 0 is treated as 1, so the column count always advances.
		if (colspan == 0) {
			colspan = 1;
		}
		StringBuilder sb = new StringBuilder();
		QuixExtTemplateHelper t = (QuixExtTemplateHelper)stack.findValue("helper");

		if (t != null) {

			if ( StringUtils.equals(t.getTheme(), "quixext")) {
				// A count of 0 means this is the first cell of a new row.
				if (t.getCurrentColumnCount()==0) {
					sb.append("<tr>");
				}
				
				// The label is translated through getText, and the raw label is kept when the
				// translation is null or empty.
				String translatedLabel = stack.findString("getText('"+label+"')");
				if (translatedLabel!=null && !"".equals(translatedLabel)) {
					label = translatedLabel;
				}

				sb.append("<td class=\"label\" colspan=\""+colspan+"\">").append(label);
	
				if ( required ) {
					sb.append("<span class=\"required\">*</span>");
				}
	
				sb.append(":</td>");
				
				// Labels count toward the row width together with fields.
				t.setCurrentColumnCount(t.getCurrentColumnCount()+colspan);
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Inizia il campo.
	 *
	 * @param stack
	 * @param colspan
	 * @return
	 */
	public static String beginField(ValueStack stack, int colspan) {

		if (colspan == 0) {
			colspan = 1;
		}
		StringBuilder sb = new StringBuilder();
		QuixExtTemplateHelper t = (QuixExtTemplateHelper)stack.findValue("helper");

		if (t != null) {
			if ( StringUtils.equals(t.getTheme(), "quixext")) {
				if (t.getCurrentColumnCount()==0) {
					sb.append("<tr>");
				}
				
				sb.append("<td class=\"data\" colspan=\""+colspan+"\">");
				
				t.setCurrentColumnCount(t.getCurrentColumnCount()+colspan);
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Finisce il campo.
	 *
	 * @param stack
	 * @return
	 */
	public static String endField(ValueStack stack) {
		
		StringBuilder sb = new StringBuilder();
		QuixExtTemplateHelper t = (QuixExtTemplateHelper)stack.findValue("helper");

		//Se è null, vuol dire che non ci troviamo 
		//all'interno di una tabella di template.
		if (t != null) {
			if ( StringUtils.equals(t.getTheme(), "quixext")) {
				
				sb.append("</td>");
				
				// The row closes once the count reaches the table width. With a width of 4, label
				// 1 + field 1 + label 1 + field 1 closes it. A count of 5 also closes it, and the
				// excess is not carried over because the count resets to 0.
				if (t.getCurrentColumnCount()>=t.getTablecolspan()) {
					t.setCurrentColumnCount(0);
					sb.append("</tr>");
					sb.append("<tr><td colspan=\""+t.getTablecolspan()+"\" class=\"boxSeparator\"><img border=\"0\" src=\""+t.getVoidGif()+"\" width=\"1\" height=\"1\"></td></tr>");
				}
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Stampa gli errori a popup per un determinato campo.
     *
	 * @param stack il value stack.
	 * @param name il nome del campo.
	 */
	public static String getErrors(ValueStack stack, String name) {
		
		// Outside a template table there is no helper, so no error markup is produced.
		QuixExtTemplateHelper t = (QuixExtTemplateHelper)stack.findValue("helper");
		if (t != null) {
			return t.getErrors(name);
		}
		else {
			return "";
		}
	}
	
	/**
	 * Indica se è presente o meno un errore per questo campo
	 *
	 * @param stack
	 * @param name
	 * @return
	 */
	public static boolean errors(ValueStack stack, String name) {
		
		QuixExtTemplateHelper t = (QuixExtTemplateHelper)stack.findValue("helper");
		if (t != null) {
			return t.errors(name);
		}
		else {
			return false;
		}
	}
}
