/*
 * Renders a form field whose value is picked in a popup: a hidden input carries the chosen value
 * and a visible part shows its description. doStartTag copies every attribute, evaluates those
 * written as %{...} against the Struts value stack, and then writes one of two layouts. The
 * default is a table with inline script functions; when configuration.graphicVersion is 2 it
 * writes a Bootstrap input group instead. doEndTag writes the copies back, so the same tag
 * instance keeps its original attributes for the next use. Subclasses change the output through
 * getNameToDisplay and three empty hooks.
 */
package it.norvitra.framework.web.taglib.popup;

import com.opensymphony.xwork2.util.TextParseUtil;
import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.web.interceptor.QuixUserInterceptor;
import it.norvitra.framework.web.taglib.template.TemplateTagUtils;
import it.norvitra.framework.web.util.TaglibSecurity;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.views.jsp.TagUtils;

public class SelectPopUpFieldTag extends AbstractPopupTag {
	
	/** Logger **/
	private static Log log = LogFactory.getLog(SelectPopUpFieldTag.class);

	/** serialVersionUID **/
	private static final long serialVersionUID = 7422693864675514082L;

	/**
	 * Element id for the two inputs of the Bootstrap layout; the table layout builds its element
	 * ids from name instead.
	 */
	private String id;
	protected String name;
	private String value;
	private String description;
	private String label;
	private String popupUrl;
	
	private int labelColspan = 1;
	private int inputColspan = 1;
	private boolean required = false;
	private String cssClass = "";
	private String cssStyle = "";
	private String imageSelect = "";
	private String imageCancel = "";
	private String altimageSelect = "";
	private String altimageCancel = "";
	private String emptyChoiceMessage = "";
	private String imageheight ="";
	private String imagewidth ="";
	/**
	 * name with every dot replaced by an underscore so it can form script function names; for
	 * example order.client gives order_client and so ricerca_order_client.
	 */
	protected String namePerJavascript = null;
	/**
	 * Copies of the attribute values taken at the start of doStartTag and written back by
	 * doEndTag, because doStartTag overwrites the live fields with evaluated or default values.
	 */
	private String savedName, savedValue, savedDescription, savedPopupUrl, savedId;
	private String savedCssClass, savedCssStyle, savedImageSelect, savedImageCancel;
	private String savedAltimageSelect, savedAltimageCancel, savedImageheight, savedImagewidth;
	private int savedLabelColspan, savedInputColspan;
	private boolean savedRequired;

	
	@Override
	public int doStartTag() throws JspException {
		ValueStack stack = TagUtils.getStack(pageContext);
		Integer gVersion = (Integer)stack.findValue("configuration.graphicVersion", Integer.class);
		// A missing graphicVersion means the table layout; only the exact value 2 selects
		// Bootstrap.
		boolean newGraphic = (gVersion !=null && gVersion==2);
		// The copies must be taken before any evaluation below, since resolveField later checks
		// the saved raw values to know whether an attribute was an expression.
		savedName = name;
		savedValue = value;
		savedDescription = description;
		savedPopupUrl = popupUrl;
		savedLabelColspan = labelColspan;
		savedInputColspan = inputColspan;
		savedRequired = required;
		savedCssClass = cssClass;
		savedCssStyle = cssStyle;
		savedImageSelect = imageSelect;
		savedImageCancel = imageCancel;
		savedAltimageSelect = altimageSelect;
		savedAltimageCancel = altimageCancel;
		savedImageheight = imageheight;
		savedImagewidth = imagewidth;
		savedId = id;
		// An attribute written as %{expr} is replaced by the evaluated result of expr. name,
		// value, description and popupUrl must all be set, because a null attribute makes
		// startsWith throw NullPointerException.
		if(name.startsWith("%{")&&name.endsWith("}")){
			name=name.substring(2,name.length()-1);
			name=(String)stack.findValue(name,String.class);
		}
		namePerJavascript = StringUtils.replace(name, ".", "_");
		if(value.startsWith("%{")&&value.endsWith("}")){
			value=value.substring(2,value.length()-1);
			value=(String)stack.findValue(value,String.class);
		}
		if(description.startsWith("%{")&&description.endsWith("}")){
			description=description.substring(2,description.length()-1);
			description=(String)stack.findValue(description,String.class);
		}
		if(popupUrl.startsWith("%{")&&popupUrl.endsWith("}")){
			popupUrl=popupUrl.substring(2,popupUrl.length()-1);
			popupUrl=(String)stack.findValue(popupUrl,String.class);
		}
		// Unlike the attributes above, id may contain %{...} fragments anywhere in its text, and
		// each one is replaced in place.
		id = TextParseUtil.translateVariables('%', id, stack);

		JspWriter out = pageContext.getOut();
		if(newGraphic == false){
		
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		
		// Default icons, relative to the basepath prefixed below.
		if ("".equals(imageSelect)) imageSelect = "/lente.gif";
		if ("".equals(imageCancel)) imageCancel = "/elimina.gif";
		
		// prefix the images with the user's images path, or the context path when there is no user context
		UserContext uc = (UserContext)pageContext.getSession().getAttribute(QuixUserInterceptor.USER_KEY);
		
		// Without a user context in the session the images come from the web application itself;
		// for example context /app gives /app/images/lente.gif.
		String basepath="";
		if(uc == null){
			basepath = ((HttpServletRequest)pageContext.getRequest()).getContextPath() + "/images";
		}else{
			basepath = uc.getImagesPath();
		}
		imageSelect = basepath+imageSelect;
		imageCancel = basepath+imageCancel;
		String translatedAlt = "";
		String emptyMessage = "";
		
		try {
			try{
				// The attribute is used as a message key. A lookup that throws, returns empty or
				// returns text starting with ??? is ignored, and the raw attribute is then shown
				// as it is.
				emptyMessage = (String) stack.findValue("getText('" + emptyChoiceMessage + "')");
				
			} catch (Exception ecc) {
			}
			if ((emptyMessage != null) && (!emptyMessage.equals(""))
					&& (!emptyMessage.startsWith("???"))) {
				emptyChoiceMessage = emptyMessage;
			}
			out.print(TemplateTagUtils.label(stack, labelColspan, label,
					required));
			out.print(TemplateTagUtils.beginField(stack, inputColspan));

			// Three functions are written per field, each named after namePerJavascript. ricerca_
			// returns the popup URL and assigns set_ to returnfunction. elimina_ clears the hidden
			// value and shows the empty-choice text. set_ stores the chosen id and shows the
			// chosen label.
			out.print("<script>\n");
			out.print("function ricerca_" + namePerJavascript + "() {\n");
			out.print("\t\tvar url = '" + popupUrl + "';\n");
			out.print("\t\treturnfunction = set_" +namePerJavascript + ";\n");
			out.print("\t\treturn url;\n");
			out.print("}\n");
			out.print("\n");
			out.print("function elimina_" + namePerJavascript + "(){\n");
			out.print("\tdocument.getElementById('" + name
					+ "Hidden').value = '';\n");
			out.print("\tdocument.getElementById('" + name + "Div').innerHTML = '"
					+ emptyChoiceMessage + "';\n");
			out.print("}\n");
			out.print("\n");
			out.print("function set_" + namePerJavascript +"(id, nome){\n");
			out.print("\tdocument.getElementById('" + name
					+ "Hidden').value = id;\n");
			// getNameToDisplay supplies a script expression, not literal text; the default refers
			// to the nome parameter of set_.
			out.print("\tdocument.getElementById('" + name + "Div').innerHTML = "
					+ getNameToDisplay() + ";\n");
			out.print("}\n");
			extraFunction(out);
			out.print("</script>\n");
			out.print("<table>\n");
			out.print("<tr>\n");
			out.print("<td");
			if (!"".equals(cssClass)) {
				out.print(" class=\"" + cssClass);
				out.print("\"");
			}
			else {
				out.print(" class=\"data\"");
			}
			out.print(">\n");
			out.print("<div id=\"" + name + "Div\"");
			if (!"".equals(cssStyle)) {
				out.print(" style=\"" + cssStyle + "\"");
			}
			else {
				out.print(" style=\"width: 200px;padding: 0px; font-weight: bold;\"");
			}
			out.print(">\n");
			// The value is resolved here instead of being reused, because an attribute not given
			// as %{...} is itself a value-stack expression. When no value resolves, the
			// empty-choice message is shown instead of a description.
			if (StringUtils.isNotEmpty(resolveField(stack, savedValue, value))) {
			
				beginDescription(out);
				out.print(StringEscapeUtils.escapeHtml(resolveField(stack, savedDescription, description)));
				endDescription(out);
			
			}
			else {
				out.print(emptyChoiceMessage);
			}

			out.print("</div>\n</td>\n<td nowrap=\"nowrap\">\n ");
			out.print("<input type=\"hidden\" name=\"");
			out.print(name);
			out.print("\" value=\"");
			String val = resolveField(stack, savedValue, value);
			if (val != null) {
				out.print(StringEscapeUtils.escapeHtml(val));
			}
			out.print("\" id=\"");
			out.print(name + "Hidden");
			out.print("\"/>\n");
			
			// These calls go to the parent's setters, because the overrides in this class throw.
			// The parent's getFunctionCall then builds the select icon's onclick from the ricerca_
			// function name.
			super.setUrl("ricerca_" + namePerJavascript + "()");
			super.setUrlisfunction("true");
			try {
				translatedAlt = (String) stack.findValue("getText('" + altimageSelect + "')");
			} catch (Exception ex) {
			}
			if ((translatedAlt != null) && (!translatedAlt.equals("")) && (!translatedAlt.startsWith("???"))) {
				altimageSelect = translatedAlt;
			}
			String functionCall = super.getFunctionCall(request);
			StringBuilder sb = new StringBuilder();
			sb.append("<img border=\"0\" src=\"" + TaglibSecurity.validateAttributeUrl(imageSelect) + "\" ");
			if (!imageheight.equals("")){
				sb.append("height=\"" + imageheight + "\" ");
			}
			if (!imagewidth.equals("")){
				sb.append("width=\"" + imagewidth + "\" ");
			}
			if (!altimageSelect.equals(""))
				sb.append("title=\"" + altimageSelect + "\" "
						+ "alt=\"" + altimageSelect + "\" ");
			// The function call is HTML-escaped because it sits inside a double-quoted attribute.
			sb.append("onclick=\"" + StringEscapeUtils.escapeHtml(functionCall) + "\" ");
			sb.append("style=\"cursor: pointer;\" ");
			sb.append("/>\n");
			out.print(sb.toString());
			
			out.print("<img src=\"");
			out.print(TaglibSecurity.validateAttributeUrl(imageCancel));
			out.print("\" onclick=\"elimina_");
			out.print(namePerJavascript);
			out.print("()\" style=\"cursor: pointer;\" alt=\"");
			try {
				translatedAlt = (String) stack.findValue("getText('" + altimageCancel + "')");
			} catch (Exception ex) {
			}
			if ((translatedAlt != null) && (!translatedAlt.equals("")) && (!translatedAlt.startsWith("???"))) {
				altimageCancel = translatedAlt;
			}
			out.print(altimageCancel);
			out.print("\" title=\"");
			out.print(altimageCancel);
			out.print("\" ");
			if (!imageheight.equals("")){
				out.print("height=\"" + imageheight + "\" ");
			}
			if (!imagewidth.equals("")){
				out.print("width=\"" + imagewidth + "\" ");
			}
			out.print(" />\n");
			out.print(TemplateTagUtils.getErrors(stack, name));
			out.print("</td>\n</tr>\n</table>\n");
			out.print(TemplateTagUtils.endField(stack));

			// Once the markup is written, the attributes go back to their declared defaults;
			// doEndTag then restores the copies taken at the start.
			labelColspan = 1;
			inputColspan = 1;
			imageSelect = "";
			imageCancel = "";
			required = false;
			cssClass = "";
			cssStyle = "";
			altimageSelect = "";
			altimageCancel = "";
			imageheight = "";
			imagewidth = "";
		} catch (IOException ex) {

			if (log.isErrorEnabled()) {
				log.error(ex.getMessage(), ex);
			}
		}
		}else{
			//nuova modalità grafica con bootstrap
	        try { 
	        	// Bootstrap layout: a text input shows the description and opens the popup filter
	        	// on focus, the hidden input carries the value, and a search icon opens the same
	        	// filter on click. Here extraFunction writes inside the input group, not into a
	        	// script block.
	        	out.print("<div class=\"input-group\">");
				extraFunction(out);
	        	out.print("<input type=\"text\" class=\"form-control\" ");
	        	if(required)
	        		out.print(" required ");
	        	out.print(" placeholder=\""+ stack.findString("getText('" + emptyChoiceMessage + "')")+"\" "); 
	        	
	        	out.print("id=\""+id+"\" value=\"");
	        	if (StringUtils.isNotEmpty(resolveField(stack, savedValue, value))){
	        		out.print(StringEscapeUtils.escapeHtml(resolveField(stack, savedDescription, description)));
	        	}
	        	out.print("\"");
	        	StringBuilder jsFun = new StringBuilder();
	        	// The handler is wrapped in its own double quotes so it can follow onfocus= and
	        	// onclick= directly; the label is passed through getText as a message key.
	        	jsFun.append('"').append("qMSM.getPopupFilter('")
	        		.append(id).append("','")
	        		.append(stack.findString("getText('" + label + "')"))
	        		.append("','").append(popupUrl).append("');").append('"');
	        	out.print("onfocus="+jsFun.toString()+"/>");
	        	out.print("<input type=\"hidden\" name=\""+name+"\" ");
	        	if(required)
	        		out.print("required ");
	        	out.print("id=\""+id+"Hidden\" value=\"");
				String val = resolveField(stack, savedValue, value);
				if (val != null){
					out.print(StringEscapeUtils.escapeHtml(val));
				}
	        	out.print("\"/>");
        		
	        	out.print("<span class=\"input-group-addon\">");
	        	out.print("<span class=\"glyphicon glyphicon-search clickable\" onclick="+jsFun.toString()+"></span>");
	        	out.print("</span>");
	        	out.print("</div>");
	        } catch(Exception e){
	            if(log.isErrorEnabled()){
	                log.error(e.getMessage(),e);
	            }
	        }
		}
		return SKIP_BODY;

	}

	/**
	 * Returns a script expression that set_ writes into the display div; subclasses may override
	 * it to show something other than the label the popup passes.
	 */
	protected String getNameToDisplay() {
		return "nome";
	}

	/**
	 * If the raw attribute was %{...}, current already holds the evaluated result and is returned
	 * as it is. Otherwise current is itself evaluated on the value stack; for
	 * value="order.customerId" the result is what that property holds.
	 */
	private String resolveField(ValueStack stack, String raw, String current) {
		if (raw.startsWith("%{") && raw.endsWith("}")) {
			return current;
		}
		return (String) stack.findValue(current, String.class);
	}

	/**
	 * Hook that writes markup just before the escaped description in the table layout; empty by
	 * default.
	 */
	protected void beginDescription(JspWriter out) throws IOException {
	}

	/**
	 * Hook for extra output: it writes inside the script block in the table layout and inside the
	 * input group in the Bootstrap layout.
	 */
	protected void extraFunction(JspWriter out) throws IOException {
		//non fare nulla
		
	}

	/**
	 * Closing counterpart of beginDescription, written right after the description.
	 */
	protected void endDescription(JspWriter out) throws IOException {
		//non fa niente, come beginDescription
		
	}

	@Override
	public int doEndTag() throws JspException {
        // Restores every copy taken by doStartTag, undoing both the expression evaluation and the
        // reset after rendering.
        labelColspan = savedLabelColspan;
		inputColspan = savedInputColspan;
		imageSelect = savedImageSelect;
		imageCancel = savedImageCancel;
		required = savedRequired;
		cssClass = savedCssClass;
		cssStyle = savedCssStyle;
		altimageSelect = savedAltimageSelect;
		altimageCancel = savedAltimageCancel;
		imageheight = savedImageheight;
		imagewidth = savedImagewidth;
		name = savedName;
		value = savedValue;
		description = savedDescription;
		popupUrl = savedPopupUrl;
		id = savedId;
		return EVAL_PAGE;
	}

	/**
	 * getUrl
	 */
	@Override
	public String getUrl(){
	    // doStartTag sets the popup URL itself through the parent, so access through these
	    // accessors throws NotImplementedException.
	    throw new NotImplementedException();
	}
	/**
	 * getUrlisfunction
	 */
	@Override
	public String getUrlisfunction(){
	    throw new NotImplementedException();
	}
	/**
	 * setUrl
	 */
	@Override
	public void setUrl(String url){
	    throw new NotImplementedException();
	}
	/**
	 * setUrlisfunction
	 */
	@Override
	public void setUrlisfunction(String urlisfunction){
	    throw new NotImplementedException();
	}
	

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getPopupUrl() {
		return popupUrl;
	}

	public void setPopupUrl(String popupUrl) {
		this.popupUrl = popupUrl;
	}

	public int getLabelColspan() {
		return labelColspan;
	}

	public void setLabelColspan(int labelColspan) {
		this.labelColspan = labelColspan;
	}

	public int getInputColspan() {
		return inputColspan;
	}

	public void setInputColspan(int inputColspan) {
		this.inputColspan = inputColspan;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getCssStyle() {
		return cssStyle;
	}

	public void setCssStyle(String cssStyle) {
		this.cssStyle = cssStyle;
	}

	public String getImageSelect() {
		return imageSelect;
	}

	public void setImageSelect(String imageSelect) {
		this.imageSelect = imageSelect;
	}

	public String getImageCancel() {
		return imageCancel;
	}

	public void setImageCancel(String imageCancel) {
		this.imageCancel = imageCancel;
	}

	public String getAltimageSelect() {
		return altimageSelect;
	}

	public void setAltimageSelect(String altimageSelect) {
		this.altimageSelect = altimageSelect;
	}

	public String getAltimageCancel() {
		return altimageCancel;
	}

	public void setAltimageCancel(String altimageCancel) {
		this.altimageCancel = altimageCancel;
	}

	public String getImageheight() {
		return imageheight;
	}

	public void setImageheight(String imageheight) {
		this.imageheight = imageheight;
	}

	public String getImagewidth() {
		return imagewidth;
	}

	public void setImagewidth(String imagewidth) {
		this.imagewidth = imagewidth;
	}

	public String getEmptyChoiceMessage() {
		return emptyChoiceMessage;
	}

	public void setEmptyChoiceMessage(String emptyChoiceMessage) {
		this.emptyChoiceMessage = emptyChoiceMessage;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	@Override
	public void setId(String id) {
		this.id = id;
	}
	
}
