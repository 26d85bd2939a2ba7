/*
 * Renders a popup selection field whose chosen value links to an edit page through the link bar.
 * doStartTag resolves name, url and linkBarName, each of which may be an OGNL %{...} expression.
 * It builds the target URL with LinkBarTagHelper and caches span markup and the URL in fields
 * before the parent renders. The overridden hooks getNameToDisplay, beginDescription,
 * endDescription and extraFunction read those fields, so they rely on doStartTag having run first.
 * Graphic version 2 replaces the submit_ function with an info icon whose script passes the URL to
 * qMSM.display.
 */
package it.norvitra.framework.web.taglib.linkBar;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.web.taglib.popup.SelectPopUpFieldTag;
import it.norvitra.framework.web.util.LinkBarTagHelper;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts2.views.jsp.TagUtils;

public class LinkEditAdvancedTag extends SelectPopUpFieldTag {
	private static final long serialVersionUID = 1772438597295985874L;
	private String url;
	private String linkBarName;
	private String linkBarLabel;
	private String linkBarTaskReturn;
	private String advLabel;
	private String _beginDescription;
	private String _endDescription;
	private String _beginCurrentSelectionDescription;
	private String _url;
	/**
	 * Passed to the client function replaceParameterForLink as "link-" plus this value, together
	 * with the selected id.
	 */
	private String linkBarDestination;

	@Override
	public int doStartTag() throws JspException {
		try {
			ValueStack stack = TagUtils.getStack(pageContext);

			/* Se e' una stringa ognl si ricava il valore */
			if (name.startsWith("%{") && name.endsWith("}")) {
				name = name.substring(2, name.length() - 1);
				// Example: "%{form.code}" yields "form.code", which is then looked up on the value
				// stack as a String. A null name makes startsWith throw, and that is rethrown as
				// JspException.
				name = (String) stack.findValue(name, String.class);
			}
			
			// Turns the field name into a JavaScript identifier fragment: "item.code" becomes
			// "item_code", used in submit_item_code and editAdvitem_code.
			namePerJavascript = StringUtils.replace(name, ".", "_");
			
			/* Necessario per ricavare nome descrizione iniziale */
			HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
			
			/* Se e' una stringa ognl si ricava il valore */
			String evaluatedUrl = url;
			// url must be set; unlike linkBarName it has no null check.
			if (evaluatedUrl.startsWith("%{") && evaluatedUrl.endsWith("}")) {
				evaluatedUrl = evaluatedUrl.substring(2, evaluatedUrl.length() - 1);
				evaluatedUrl = stack.findString(evaluatedUrl);
			}

			String evaluatedLinkBarName = linkBarName;
			if (evaluatedLinkBarName != null && evaluatedLinkBarName.startsWith("%{") && evaluatedLinkBarName.endsWith("}")) {
				evaluatedLinkBarName = evaluatedLinkBarName.substring(2, evaluatedLinkBarName.length() - 1);
				evaluatedLinkBarName = stack.findString(evaluatedLinkBarName);
			}
			
   			// linkBarLabel and linkBarTaskReturn are passed as given, without the %{...}
   			// evaluation applied to the two values above.
   			StringBuilder urlToPrint = LinkBarTagHelper.generateUrl(request, evaluatedUrl, evaluatedLinkBarName, linkBarLabel, linkBarTaskReturn);

			// The URL sits in a single-quoted JavaScript string inside a double-quoted HTML
			// attribute, so it is escaped for JavaScript first and for HTML second.
			_beginDescription = "<span class=\"linkBarSpan\" style=\"cursor: pointer;\" onclick=\"document.forms[0].task.value='edit';document.forms[0].action='" + StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(urlToPrint.toString())) + "';document.forms[0].submit();\">";
			// A fragment meant for a single-quoted JavaScript string: each \\' becomes an escaped
			// quote, and '+id+' splices in a client-side id. With namePerJavascript "item_code"
			// and id 42, it renders onclick="submit_item_code('42');".
			_beginCurrentSelectionDescription = "<span class=\"linkBarSpan\" style=\"cursor: pointer;\" onclick=\"submit_"+ namePerJavascript+"(\\''+id+'\\');\">";
			_url = urlToPrint.toString();
			_endDescription = "</span>";
		} catch (Exception ex) {
			throw new JspException(ex);
		}
		
		return super.doStartTag();
	}
	
	@Override
	protected String getNameToDisplay() {
		// Returns a JavaScript expression, not markup: the span text concatenated with the client
		// variables nome and id. Both variables must be in scope where the expression is
		// evaluated.
		return "'" + _beginCurrentSelectionDescription + "'+nome+'" + _endDescription + "'";
	}

	@Override
	protected void extraFunction(JspWriter out) throws IOException {
		ValueStack stack = TagUtils.getStack(pageContext);
		Integer gVersion = (Integer) stack.findValue("configuration.graphicVersion", Integer.class);
		// Only graphicVersion 2 takes the second branch; null or other values emit the submit_
		// function that the current-selection span calls.
		boolean newGraphic = gVersion != null && gVersion == 2;
		if (!newGraphic) {
			out.println("function submit_" + StringEscapeUtils.escapeJavaScript(namePerJavascript) + "(id) {");
			out.println("document.forms[0].task.value='edit';");
			// The form action becomes the value returned by the client function
			// replaceParameterForLink for the URL, the name "link-" + linkBarDestination and the
			// id.
			out.println("document.forms[0].action=replaceParameterForLink('" + StringEscapeUtils.escapeJavaScript(_url) + "','link-" + StringEscapeUtils.escapeJavaScript(linkBarDestination)
					+"',id);");
			out.println("document.forms[0].submit();");
			out.println("}");
		} else {
			// An advLabel key is translated through getText. When the lookup returns null the key
			// itself is shown, and an empty or null advLabel gives an empty title.
			String popUpLabel = "";
			if (StringUtils.isNotEmpty(advLabel)) {
				popUpLabel = stack.findString("getText('" + advLabel + "')");
				if (popUpLabel == null) {
					popUpLabel = advLabel;
				}
			}
			out.print("<span class=\"input-group-addon\">");
				out.print ("<script type=\"text/javascript\">");
					out.print( "function editAdv" + StringEscapeUtils.escapeJavaScript(namePerJavascript) + "(){");
						// Does nothing while the hidden input whose id is this tag's id plus
						// "Hidden" has an empty value.
						out.print( "if($('#" + StringEscapeUtils.escapeJavaScript(this.getId()) + "Hidden').val() != ''){");
							out.print ("qMSM.display('" + StringEscapeUtils.escapeJavaScript(popUpLabel) + "',replaceParameterForLink('" + StringEscapeUtils.escapeJavaScript(_url) + "','link-" + StringEscapeUtils.escapeJavaScript(linkBarDestination) + "',$('#" + StringEscapeUtils.escapeJavaScript(this.getId()) + "Hidden').val()));");
						out.print ("}}");
				out.print ("</script>");
				// The identifier is escaped for JavaScript and then for HTML because it sits
				// inside an onclick attribute.
				out.print ("<span class=\"glyphicon glyphicon-info-sign clickable\" onclick=\"editAdv" + StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(namePerJavascript)) + "();\"></span>");
			out.print ("</span>");
		}
	}

	@Override
	protected void beginDescription(JspWriter out) throws IOException {
		out.print(_beginDescription);
	}

	@Override
	protected void endDescription(JspWriter out) throws IOException {
		out.print(_endDescription);
	}

	/**
	 * Plain delegations to SelectPopUpFieldTag; url and the link bar attributes further down are
	 * the only properties kept in this class.
	 */
	@Override
	public String getAltimageCancel() {
		return super.getAltimageCancel();
	}

	@Override
	public String getAltimageSelect() {
		return super.getAltimageSelect();
	}

	@Override
	public String getCssClass() {
		return super.getCssClass();
	}

	@Override
	public String getCssStyle() {
		return super.getCssStyle();
	}

	@Override
	public String getDescription() {
		return super.getDescription();
	}

	@Override
	public String getEmptyChoiceMessage() {
		return super.getEmptyChoiceMessage();
	}

	@Override
	public String getImageCancel() {
		return super.getImageCancel();
	}

	@Override
	public String getImageheight() {
		return super.getImageheight();
	}

	@Override
	public String getImageSelect() {
		return super.getImageSelect();
	}

	@Override
	public String getImagewidth() {
		return super.getImagewidth();
	}

	@Override
	public int getInputColspan() {
		return super.getInputColspan();
	}

	@Override
	public String getLabel() {
		return super.getLabel();
	}

	@Override
	public int getLabelColspan() {
		return super.getLabelColspan();
	}

	@Override
	public String getName() {
		return super.getName();
	}

	@Override
	public String getPopupUrl() {
		return super.getPopupUrl();
	}

	@Override
	public String getUrlisfunction() {
		return super.getUrlisfunction();
	}

	@Override
	public String getValue() {
		return super.getValue();
	}

	@Override
	public boolean isRequired() {
		return super.isRequired();
	}

	@Override
	public void setAltimageCancel(String altimageCancel) {
		super.setAltimageCancel(altimageCancel);
	}

	@Override
	public void setAltimageSelect(String altimageSelect) {
		super.setAltimageSelect(altimageSelect);
	}

	@Override
	public void setCssClass(String cssClass) {
		super.setCssClass(cssClass);
	}

	@Override
	public void setCssStyle(String cssStyle) {
		super.setCssStyle(cssStyle);
	}

	@Override
	public void setDescription(String description) {
		super.setDescription(description);
	}

	@Override
	public void setEmptyChoiceMessage(String emptyChoiceMessage) {
		super.setEmptyChoiceMessage(emptyChoiceMessage);
	}

	@Override
	public void setImageCancel(String imageCancel) {
		super.setImageCancel(imageCancel);
	}

	@Override
	public void setImageheight(String imageheight) {
		super.setImageheight(imageheight);
	}

	@Override
	public void setImageSelect(String imageSelect) {
		super.setImageSelect(imageSelect);
	}

	@Override
	public void setImagewidth(String imagewidth) {
		super.setImagewidth(imagewidth);
	}

	@Override
	public void setInputColspan(int inputColspan) {
		super.setInputColspan(inputColspan);
	}

	@Override
	public void setLabel(String label) {
		super.setLabel(label);
	}

	@Override
	public void setLabelColspan(int labelColspan) {
		super.setLabelColspan(labelColspan);
	}

	@Override
	public void setName(String name) {
		super.setName(name);
	}

	@Override
	public void setPopupUrl(String popupUrl) {
		super.setPopupUrl(popupUrl);
	}

	@Override
	public void setRequired(boolean required) {
		super.setRequired(required);
	}

	@Override
	public void setUrlisfunction(String urlisfunction) {
		super.setUrlisfunction(urlisfunction);
	}

	@Override
	public void setValue(String value) {
		super.setValue(value);
	}

	/**
	 * Overrides the parent's url property to keep the value in this class's own field, which
	 * doStartTag reads; the parent's setter is not called.
	 */
	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String getUrl() {
		return url;
	}

	public String getLinkBarName() {
		return linkBarName;
	}


	public void setLinkBarName(String linkBarName) {
		this.linkBarName = linkBarName;
	}


	public String getLinkBarLabel() {
		return linkBarLabel;
	}


	public void setLinkBarLabel(String linkBarLabel) {
		this.linkBarLabel = linkBarLabel;
	}

	public void setLinkBarTaskReturn(String linkBarTaskReturn) {
		this.linkBarTaskReturn = linkBarTaskReturn;
	}

	public String getLinkBarTaskReturn() {
		return linkBarTaskReturn;
	}

	public String getLinkBarDestination() {
		return linkBarDestination;
	}

	public void setLinkBarDestination(String linkBarDestination) {
		this.linkBarDestination = linkBarDestination;
	}

	public String getAdvLabel() {
		return advLabel;
	}

	/**
	 * Message key for the popup title in graphic version 2; the legacy branch does not use it.
	 */
	public void setAdvLabel(String advLabel) {
		this.advLabel = advLabel;
	}
}
