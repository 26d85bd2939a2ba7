/*
 * Base for tags that open a popup window through a client-side quixPopup call. Attribute setters
 * fill string fields, most of which carry defaults, and getFunctionCall turns them into the text
 * of one JavaScript statement that subclasses place in an event attribute. The title and
 * close-image text are looked up as message keys on the value stack, and the url may be a %{...}
 * expression.
 */
package it.norvitra.framework.web.taglib.popup;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.struts2.views.jsp.TagUtils;

public abstract class AbstractPopupTag extends TagSupport {

	private static final long serialVersionUID = -5015948664945024019L;
	
	private String url;
	private String urlisfunction = "false";
	private String title;
	/**
	 * Width and height go into the call unquoted, so they must be JavaScript numbers or
	 * expressions.
	 */
	private String width = "100";
	private String height = "100";
	private String absolute = "false";
	private String modal = "EXCLUSIVE";

	/**
	 * These are written as bare identifiers or numbers in the call; draggable, relx, rely and
	 * closeclik default to identifiers, while valrelx and valrely default to 0.
	 */
	private String draggable = "-DRAGGABLE";
	private String relx = "MIDX";
	private String valrelx = "0";
	private String rely = "MIDY";
	private String valrely = "0";
	private String closeclik = "CLOSECLICK";
	/**
	 * An empty value makes getFunctionCall substitute the framework's close image under the
	 * context path.
	 */
	private String imgcolose = "";
	private String altimgclose = "Click to Close";
	private String iframename = "";
	private String returnfunction = "";
	private String scroll = "auto";
	private boolean submitform = false;
	/**
	 * Placed in the call as a quoted string, so the client receives the expression as text,
	 * document.forms[0] by default.
	 */
	private String formexpression = "document.forms[0]";
	
	protected String getFunctionCall(HttpServletRequest request) {
		String closeImageAlt;
		
	   	// The default is written back into the field, so later calls reuse it; with context path
	   	// /app the image becomes /app/images/quixPopupClose.gif.
	   	if (imgcolose.equals("")) {
	   		imgcolose = request.getContextPath() + "/images/quixPopupClose.gif";
	   	}

	   	String popupTitle = "";
	   	
		try {
			ValueStack stack = TagUtils.getStack(pageContext);
			// Lookup failures are ignored. A null, empty or "???"-prefixed result falls back to
			// the raw title, so a plain title works without a message key.
			popupTitle = (String)stack.findValue("getText('" + title + "')");
		}catch(Exception e) {
		}
		
		if (popupTitle == null || popupTitle.equals("") || popupTitle.startsWith("???")) {
			popupTitle = title;
		}
		
		closeImageAlt = "";
		try {
			ValueStack stack = TagUtils.getStack(pageContext);
			// The close-image text follows the same lookup and fallback as the title, starting
			// from "Click to Close".
			closeImageAlt = (String)stack.findValue("getText('" + altimgclose + "')");
		}catch(Exception e) {
		}
		
		if (closeImageAlt == null || closeImageAlt.equals("") || closeImageAlt.startsWith("???")) {
			closeImageAlt = altimgclose;
		}
		
		//url handle
        String popupUrl = url;
        // A null url throws here and is not caught in this method. An expression such as
        // %{popupUrl} is evaluated as popupUrl on the stack.
        if (popupUrl.startsWith("%{") && popupUrl.endsWith("}"))
    	{
        	popupUrl = popupUrl.substring(2, popupUrl.length() - 1);
	    	ValueStack stack = TagUtils.getStack(pageContext);
	    	popupUrl = (String)stack.findValue(popupUrl, java.lang.String.class);
    	}
        
		// Any value other than exactly "true" treats the url as an address, escaped and quoted.
		// Title, image, image text and iframe name are escaped too, while absolute,
		// returnfunction, scroll and formexpression go into quotes as given.
		if (!urlisfunction.equals("true")) {
	        return "quixPopup('" + StringEscapeUtils.escapeJavaScript(popupUrl) + "','" + StringEscapeUtils.escapeJavaScript(popupTitle) +"'," +
	        width + "," + 
			height + "," + 
			"'" + absolute + "'," + 
			modal + "," + 
			draggable + "," + 
			relx + "," + 
			valrelx + "," + 
			rely + "," + 
			valrely + "," + 
			closeclik + "," +
			"'" + StringEscapeUtils.escapeJavaScript(imgcolose) + "','"  + StringEscapeUtils.escapeJavaScript(closeImageAlt) + "','" + StringEscapeUtils.escapeJavaScript(iframename) + 
			"','" + returnfunction + "'," +  
			"'" + scroll + "'," + 
			"'" + formexpression + "'," + 
			submitform +
	        ");";
		}
		else
		{
	   		// With urlisfunction "true", the url is inserted unquoted, so it must be a JavaScript
	   		// expression yielding the address; for example, buildUrl() would be evaluated as the
	   		// first argument when the statement runs.
	   		return "quixPopup(" + popupUrl + ",'" + StringEscapeUtils.escapeJavaScript(popupTitle) +"'," +
	   		width + "," + 
	   		height + "," + 
	   		"'" + absolute + "'," + 
	   		modal + "," + 
	   		draggable + "," + 
	   		relx + "," + 
	   		valrelx + "," + 
	   		rely + "," + 
	   		valrely + "," + 
	   		closeclik + "," +
	   		"'" + StringEscapeUtils.escapeJavaScript(imgcolose) + "','"  + StringEscapeUtils.escapeJavaScript(closeImageAlt) + "','" + StringEscapeUtils.escapeJavaScript(iframename) + 
	   		"','" + returnfunction + "'," +  
	   		"'" + scroll + "'," + 
	   		"'" + formexpression + "'," + 
	   		submitform +
	   		");";
		}
	}

	
	public String getAbsolute() {
		return absolute;
	}

	public void setAbsolute(String absolute) {
		this.absolute = absolute;
	}

	public String getAltimgclose() {
		return altimgclose;
	}

	public void setAltimgclose(String altimgclose) {
		this.altimgclose = altimgclose;
	}

	public String getCloseclik() {
		return closeclik;
	}

	public void setCloseclik(String closeclik) {
		this.closeclik = closeclik;
	}

	public String getDraggable() {
		return draggable;
	}

	public void setDraggable(String draggable) {
		this.draggable = draggable;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getIframename() {
		return iframename;
	}

	public void setIframename(String iframename) {
		this.iframename = iframename;
	}

	public String getImgcolose() {
		return imgcolose;
	}

	public void setImgcolose(String imgcolose) {
		this.imgcolose = imgcolose;
	}

	public String getModal() {
		return modal;
	}

	public void setModal(String modal) {
		this.modal = modal;
	}

	public String getRelx() {
		return relx;
	}

	public void setRelx(String relx) {
		this.relx = relx;
	}

	public String getRely() {
		return rely;
	}

	public void setRely(String rely) {
		this.rely = rely;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getValrelx() {
		return valrelx;
	}

	public void setValrelx(String valrelx) {
		this.valrelx = valrelx;
	}

	public String getValrely() {
		return valrely;
	}

	public void setValrely(String valrely) {
		this.valrely = valrely;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getReturnfunction() {
		return returnfunction;
	}

	public void setReturnfunction(String returnfunction) {
		this.returnfunction = returnfunction;
	}

	public String getScroll() {
		return scroll;
	}

	public void setScroll(String scroll) {
		this.scroll = scroll;
	}

	public String getUrlisfunction() {
		return urlisfunction;
	}

	public void setUrlisfunction(String urlisfunction) {
		this.urlisfunction = urlisfunction;
	}

	public boolean isSubmitform() {
		return submitform;
	}

	public void setSubmitform(boolean submitform) {
		this.submitform = submitform;
	}

	public String getFormexpression() {
		return formexpression;
	}

	public void setFormexpression(String formexpression) {
		this.formexpression = formexpression;
	}

}
