/*
 * Renders the form control for one numbered custom attribute inside a Struts JSP page, choosing
 * the control from the attribute's type name found on the value stack. doStartTag resolves the
 * tag's expressions against the stack and reads configuration.graphicVersion. It then writes
 * either table-based markup or, when that version is 2, Bootstrap-style markup. Both paths cover
 * text, numbers, multilingual text, yes/no radios, dates, a select of other attributes and a
 * colour picker. Some pieces are handed to other tags (date pickers, error messages, an image
 * popup), which are driven directly on the same page context. Extra attributes given on the tag
 * are collected into a map and copied onto some single-line inputs.
 */
package it.norvitra.framework.web.taglib.framework;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.TextParseUtil;
import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.model.AttributeView;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.model.enumeration.AttributeTypeEnumTipo;
import it.norvitra.framework.web.action.QuixActionSupport;
import it.norvitra.framework.web.taglib.BootstrapDatetimePickerTag;
import it.norvitra.framework.web.taglib.Calendar2Tag;
import it.norvitra.framework.web.taglib.MessageErrorTag;
import it.norvitra.framework.web.taglib.popup.ImagePopupTag;
import it.norvitra.framework.web.util.TaglibSecurity;
import it.norvitra.lib.bigdecimal.text.BigDecimalFormat;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.DynamicAttributes;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts2.views.jsp.TagUtils;

public class AttributeDisplayAttributeTag extends TagSupport implements DynamicAttributes {
	
	private static final long serialVersionUID = -8907431938641195244L;

	/**
	 * Attributes not declared on the tag, keyed by attribute name; a repeated name overwrites the
	 * earlier value.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	
	/**
	 * Stack expression, optionally wrapped as %{...}, whose value is itself an expression that
	 * yields the type name compared against AttributeTypeEnumTipo.
	 */
	private String attributeType;
	
	/**
	 * Expression that yields whether the field is required; only the version-2 markup reads it.
	 */
	private String attributeMandatory;
	
	/**
	 * Expression that resolves to the attribute's full name, which must start with the
	 * 19-character "attribute.attribute" followed by a number.
	 */
	private String attributeFullName;
	
	/**
	 * Expression that resolves to the List of AttributeView offered by the Altro_Attribute select.
	 */
	private String altroAttributeListName;
	
	/**
	 * Only the value "quixext" changes output: in the older markup it wraps everything in an extra
	 * table cell.
	 */
	private String theme;
	
	/**
	 * Compared with "true" in the Altro_Attribute branches, so it must be set whenever that type
	 * is rendered.
	 */
	private String onlyActive;
	
	/**
	 * Handled like attributeType: an optional %{...} wrapper and two stack lookups give the URL
	 * opened by the older colour picker popup.
	 */
	private String colorPickerUrl;
	
	@Override
	public void setDynamicAttribute(String uri, String name, Object value) {
		map.put(name, value);
	}
	
	public int doStartTag() throws JspException {
		
		JspWriter out = pageContext.getOut();
		
		ValueStack stack = TagUtils.getStack(pageContext);
		
		// Removing the %{ } wrapper lets the inner text be evaluated as a plain stack expression.
		// The field itself is overwritten, so a second pass over the same instance sees the
		// unwrapped form.
		if (attributeType.startsWith("%{") && attributeType.endsWith("}")){
			attributeType = attributeType.substring(2, attributeType.length()-1);
		}
		
		// The type needs two lookups: the first yields a key, the second evaluates that key. For
		// example, "foo" might resolve to "bar", which then resolves to "Testo".
		String attributeTypeKey = (String)stack.findValue(attributeType);
		String attributeTypeValue = (String)stack.findValue(attributeTypeKey);
		// Locals hold the resolved values, so the fields keep the expressions set on the tag.
		String attributeFullName = (String)stack.findValue(this.attributeFullName);
		
		String altroAttributeListName = (String)stack.findValue(this.altroAttributeListName);
		
		// the attribute number follows the "attribute.attribute" prefix
		String numAttrString = attributeFullName.substring(19);		
		// A suffix that is not a whole number throws NumberFormatException here, before any output
		// is written.
		Integer numAttr = Integer.valueOf(numAttrString);
		
		Integer gVersion = (Integer)stack.findValue("configuration.graphicVersion", Integer.class);
		// A missing graphicVersion, or any value other than 2, selects the table-based markup
		// below.
		boolean newGraphic = gVersion != null && gVersion == 2;
		
		// The current value is read with the resolved full name, so it may be null; every use
		// below checks for empty or uses equals with the value as argument.
		String attributeValue = (String)stack.findValue(attributeFullName);
		
		// Checked only after the name parsing above, so a malformed full name fails before this
		// message can appear.
		if (attributeTypeValue == null) {
			throw new JspException("Value not found in stack with name "+attributeType);
		}
		
		try {
		
		// In this branch each type is tested by its own if rather than a switch, so a type name
		// matching none of them writes nothing apart from the quixext wrapper.
		if (!newGraphic) {
		
			if ("quixext".equals(theme)) {
				out.print("<table><tbody><tr><td class=\"data\" style=\"padding: 0px;\">");
			}
			
			if (attributeTypeValue.equals(AttributeTypeEnumTipo.Testo.name()) || 
				 attributeTypeValue.equals(AttributeTypeEnumTipo.Decimale.name()) || 
				 attributeTypeValue.equals(AttributeTypeEnumTipo.Intero.name())) {

				// Attributes 1 to 6 get a four-row textarea, and this holds for Decimale and
				// Intero as well as Testo. Higher numbers get a single-line input.
				if (numAttr >= 1 && numAttr <= 6) {				
			
					out.print("<textarea class=\"textInput\" name=\"" + attributeFullName + "\" cols=\"50\" rows=\"4\" >");
					if (StringUtils.isNotEmpty(attributeValue)) {
						out.print(StringEscapeUtils.escapeHtml(attributeValue));	
					}
					out.print("</textarea>");
					
				} else {
					
					out.print("<input class=\"textInput\" type=\"text\" name=\"" + attributeFullName + "\" width=\"100%\" ");
					if (StringUtils.isNotEmpty(attributeValue)) {
						out.print("value=\"" + StringEscapeUtils.escapeHtml(attributeValue) + "\"");
					}
					// Dynamic attributes are written verbatim, in the HashMap's unspecified
					// iteration order, as name="value" pairs inside the input tag.
					if (map != null && map.size() > 0) {
						for(String tagAttr : map.keySet()){
							out.print(tagAttr + "=\"" + map.get(tagAttr) + "\" ");
						}
					}
					out.print(">");
					
				}
				
			}
			
			if (attributeTypeValue.equals(AttributeTypeEnumTipo.Testo_Multilingua.name())) {
				out.println("<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" style=\"width: 100%;\" class=\"box\">");
				
				// The current Struts action must be a QuixActionSupport; another action type makes
				// this cast throw ClassCastException.
				QuixActionSupport qxAction = (QuixActionSupport)ActionContext.getContext().getActionInvocation().getAction();
				UserContext userContext = qxAction.getUserContext();
				
				List<String> languages = userContext.getLanguages();
				for (String language : languages) {
					out.print("<tr>");
					out.print("<td class=\"label\">" + language + "</td>");
					out.print("<td nowrap=\"nowrap\" class=\"data\">");

					// Uses the last dot-separated segment, so "attribute.attribute3" with language
					// "en" gives the field name "attributeInLanguage.attribute3_en".
					String[] split = attributeFullName.split("[.]");
					String attributeName = split[split.length-1];
					
					String name = "attributeInLanguage." + attributeName + "_" + language;
					out.print("<input class=\"textInput\" type=\"text\" style=\"width: 400px;\" name=\"" + name + "\" width=\"100%\" ");
					String value = stack.findString(name);
					if (StringUtils.isNotEmpty(value)) {
						out.print("value=\"" + StringEscapeUtils.escapeHtml(value) + "\"");
					}
					out.print(">&nbsp;");
					
					// The nested tag is run by hand: setPageContext before doStartTag/doEndTag
					// makes it write into the same output stream, between this tag's cells.
					MessageErrorTag errors = new MessageErrorTag();
					errors.setPageContext(pageContext);
					// With language "en" and attribute 3, errors are looked up under
					// "attribute.attribute_en_3".
					errors.setProperty("attribute.attribute_"+language+"_"+numAttr);
					errors.doStartTag();
					errors.doEndTag();

					out.print("</td>");
					out.print("</tr>");
				}
				
				out.println("</table>");
			}
			
			if (attributeTypeValue.equals(AttributeTypeEnumTipo.Vero_Falso.name())) {
				// Only the exact string "true" checks "Si"; null, empty or any other value leaves
				// "No" checked.
				if (StringUtils.isNotEmpty(attributeValue) && attributeValue.equals("true")) {
					out.print("Si&nbsp;<input checked=\"checked\" type=\"radio\" name=\"" + attributeFullName + "\" value=\"true\">&nbsp;" + "No<input type=\"radio\" name=\"" + attributeFullName + "\" value=\"false\">"); 
				} else {
					out.print("Si&nbsp;<input type=\"radio\" name=\"" + attributeFullName + "\" value=\"true\">&nbsp;" + "No<input checked=\"checked\" type=\"radio\" name=\"" + attributeFullName + "\" value=\"false\">"); 
				}
			}
			
			if (attributeTypeValue.equals(AttributeTypeEnumTipo.Data.name())) {
				out.print("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\"><tr><td class=\"data\" style=\"padding-left: 2;padding-right: 2;\" nowrap=\"nowrap\">");
			
				// The date control comes from Calendar2Tag, which is configured and then driven
				// through its start and end calls inside the surrounding cell.
				Calendar2Tag c2Tag = new Calendar2Tag();
				c2Tag.setPageContext(pageContext);
				c2Tag.setName(attributeFullName);
				c2Tag.setType(0);
				c2Tag.setCssClass("textInput");
				c2Tag.setCssStyle("width:100px;cursor:pointer;vertical-align:middle;");
				c2Tag.doStartTag();
				c2Tag.doEndTag();
			
				out.print("</td></tr></table>");
			}
			
			if (attributeTypeValue.equals(AttributeTypeEnumTipo.Altro_Attribute.name())) {
			
				// The expression must resolve to a non-null list, because the loop below iterates
				// it directly.
				List<AttributeView> altroAttributeList = (List<AttributeView>)stack.findValue(altroAttributeListName);

				out.print("<select class=\"textInput\" name=\"" + attributeFullName + "\" onChange=\"this.style.backgroundColor=this.options[this.selectedIndex].style.backgroundColor\" > ");
				out.print("<option value=\"\">");
			
				// These record whether the current value matches an inactive entry, and that
				// entry's description, for the warning icon after the select.
				boolean deletedSelected = false;
				String attributeDeleted = "";
				for (AttributeView attribute : altroAttributeList) {
					// With onlyActive "true", active entries are listed with their code as the
					// label. An inactive entry appears only when it is the current value,
					// highlighted and labelled with its description.
					if (onlyActive.equals("true")) {
						if (attribute.isActiveFlag()) {
							out.print("<option value=\"" + StringEscapeUtils.escapeHtml(attribute.getCode()) + "\"");
							if (attribute.getCode().equals(attributeValue)) {
								out.print(" selected=\"selected\"");
							}
							out.print(">" + StringEscapeUtils.escapeHtml(attribute.getCode()) + "</option>");
						} else {
							if (attribute.getCode().equals(attributeValue)) {
								out.print("<option value=\"" + StringEscapeUtils.escapeHtml(attribute.getCode()) + "\"");
								out.print(" selected=\"selected\"");
								out.print(" style=\"background-color:#FFE100;\"");
								out.print(">" + StringEscapeUtils.escapeHtml(attribute.getDescription()) + "</option>");
								deletedSelected = true;
								attributeDeleted = attribute.getDescription();
							}
						}
					} else {
						// Otherwise every entry is listed with its description as the label, and
						// inactive ones get the highlight colour.
						if (attribute.isActiveFlag()) {
							out.print("<option value=\"" + StringEscapeUtils.escapeHtml(attribute.getCode()) + "\"");
						} else {
							out.print("<option " + "style=\"background-color:#FFE100;\"" + " value=\"" + StringEscapeUtils.escapeHtml(attribute.getCode()) + "\"");
						}
						if (attribute.getCode().equals(attributeValue)) {
							out.print(" selected=\"selected\"");
							if (!attribute.isActiveFlag()) {
								deletedSelected = true;
								attributeDeleted = attribute.getDescription();
							}
						}
						out.print(">" + StringEscapeUtils.escapeHtml(attribute.getDescription()) + "</option>");				
					}
				}
				out.print("</select>");
				
				// A selected inactive entry adds an icon whose click alerts a message built from
				// two localized texts around the entry's description.
				if (deletedSelected) {
					
					if ("quixext".equals(theme)) {
						out.print("</td><td>");
					}
					
					String title_alt = stack.findString("getText('ballOrange.titleAlt')");
					String deletion_info = stack.findString("getText('attribute.deletionInfo1')") + attributeDeleted + stack.findString("getText('attribute.deletionInfo2')");
					
					// The message is escaped for JavaScript first and for HTML second, because it
					// sits in a JS string literal inside an onclick attribute.
					out.print(
							"&nbsp;" + "<img " +
							"onclick=\"alert('" + StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(deletion_info)) + "');\" " +
							"style=\"cursor: pointer;\" " +		
							"border=\"0\" " +
							"alt=\"" + StringEscapeUtils.escapeHtml(title_alt) + "\" " +
							"title=\"" + StringEscapeUtils.escapeHtml(title_alt) + "\" " +
							"src=\"" + TaglibSecurity.validateAttributeUrl(((HttpServletRequest)pageContext.getRequest()).getContextPath()) + "/images/ball_orange.png\"" +
							"/>");
				}
			}
			
			if (attributeTypeValue.equals(AttributeTypeEnumTipo.Color_Picker.name())) {
				
				// Same unwrapping and double lookup as attributeType; this field is also
				// overwritten in place.
				if (colorPickerUrl.startsWith("%{") && colorPickerUrl.endsWith("}")){
					colorPickerUrl = colorPickerUrl.substring(2, colorPickerUrl.length()-1);					
				}
				
				String colorPickerUrlString = (String)stack.findValue(colorPickerUrl);
				String colorPickerUrlValue = (String)stack.findValue(colorPickerUrlString);
				
				// Maps attribute1 through attribute10 to 0 through 9, so the div and popup ids
				// differ per attribute on the page.
				int index = getIndex(attributeFullName);
			
				out.print("<table><tr><td>" +

							"<div id=\"colorPickerDiv_id" + index + "\" " +
									  "style=\"width:12px;height:12px;border:1px solid #9e9e9e;");
				
				// The stored value is used as the CSS background colour of the small preview
				// square.
				if (StringUtils.isNotEmpty(attributeValue)) {
					out.print(        "background-color: " + StringEscapeUtils.escapeHtml(attributeValue) + ";");
				}
				out.print("\">" +	
							"</div>" + 
						"</td>");
				out.print("<td>");
				
				// The popup tag is driven like the nested tags above, here rendering a 22x22
				// select image that opens the colour picker URL in a modal window.
				ImagePopupTag imagePopupTag = new ImagePopupTag();
				imagePopupTag.setPageContext(pageContext);
				imagePopupTag.setImageheight("22");
				imagePopupTag.setImagewidth("22");
				imagePopupTag.setAbsolute("true");
				imagePopupTag.setScroll("off");
				imagePopupTag.setModal("MODAL");
				imagePopupTag.setWidth("380");
				imagePopupTag.setHeight("300");
				imagePopupTag.setUrl(colorPickerUrlValue);
				imagePopupTag.setImage("/select.png");
				imagePopupTag.setId("colorPicker_id" + index);
				imagePopupTag.setTitle(stack.findString("getText('attribute.colorPicker')"));
				imagePopupTag.setAltimage(stack.findString("getText('attribute.colorPicker')"));
				imagePopupTag.doStartTag();
				imagePopupTag.doEndTag();
				
				out.print("</td></tr></table>");
			}
			
			if ("quixext".equals(theme)) {
				out.print("</td></tr></tbody></table>");
			}
		} else {
			
			// For attribute 7 this gives "attAttribute7", which is used as the element id by the
			// date and colour controls.
			String id = "attAttribute" + numAttr;
			
			// Any %{...} parts are substituted first, and the result is evaluated again as a
			// Boolean. If the lookup gives null, the field is treated as not required.
			attributeMandatory = TextParseUtil.translateVariables('%', attributeMandatory, stack);
			Boolean bRequired = (Boolean)stack.findValue(attributeMandatory, Boolean.class);
			boolean required  = bRequired != null ? bRequired.booleanValue() : false;
			
			// valueOf throws IllegalArgumentException when the stack value is not the exact name
			// of an enum constant.
			AttributeTypeEnumTipo attributeTypeVal = AttributeTypeEnumTipo.valueOf(attributeTypeValue);
			switch (attributeTypeVal) {
				case Testo:
					// Unlike the older markup, only Testo uses a textarea for attributes 1 to 6;
					// Decimale and Intero always get a single-line input.
					if (numAttr >= 1 && numAttr <= 6) {
						out.print("<textarea class=\"form-control\" name=\"" + attributeFullName + "\" rows=\"4\"");
						if (required) {
							out.print(" required");
						}
						out.print(">");
						if (StringUtils.isNotEmpty(attributeValue)) {
							out.print(StringEscapeUtils.escapeHtml(attributeValue));	
						}
						out.print("</textarea>");
					} else {
						out.print("<input class=\"form-control\" type=\"text\" name=\"" + attributeFullName + "\" ");
						if (StringUtils.isNotEmpty(attributeValue)) {
							out.print("value=\"" + StringEscapeUtils.escapeHtml(attributeValue) + "\"");
						}
						if (required) {
							out.print(" required");
						}
						out.print(">");
					}
					
					break;
					
				case Decimale:
				case Intero:
					out.print("<input class=\"form-control text-right\" type=\"text\" name=\"" + attributeFullName + "\" data-number=\"1\" ");
					if (required) {
						out.print("required ");
					}
					
					if (StringUtils.isNotEmpty(attributeValue)) {
						if (AttributeTypeEnumTipo.Intero == attributeTypeVal) {
							// An Intero value is parsed as a long and printed back, so "007"
							// becomes 7. A non-numeric value throws NumberFormatException, which
							// leaves doStartTag uncaught.
							out.print("value=\"" + Long.parseLong(attributeValue) + "\"");
						} else {
							// The default pattern is replaced by the "format.bigDecimal" text when
							// the user context has a text provider proxy.
							String format = "#,##0.00";
							UserContext userContext = (UserContext)stack.findValue("userContext");
							
							if ((userContext.getTextProviderProxy() != null)) {
								format = userContext.getTextProviderProxy().getTextProvider().getText("format.bigDecimal");
							}
							
							BigDecimalFormat bdf = new BigDecimalFormat(format);
							try {
								BigDecimal b = bdf.parse(attributeValue);
								// The parsed number is divided by 10000000000 before formatting,
								// so 25000000000 becomes 2.5. Dividing by a power of ten always
								// has an exact result, so divide needs no rounding mode here.
								b = b.divide(new BigDecimal(10000000000L));								
							 	out.print("value=\"" + bdf.format(b) + "\"");								
							}catch (ParseException e) {
								out.print("value=\"" + StringEscapeUtils.escapeHtml(attributeValue) + "\"");
							}
						}
					}
					
					if (map != null && map.size() > 0) {
						for(String tagAttr : map.keySet()){
							out.print(tagAttr + "=\"" + map.get(tagAttr) + "\" ");
						}
					}
					out.print(">");
					
					break;
					
				case Testo_Multilingua:
					// Renders the same per-language inputs and error messages as the older markup,
					// but in a definition list. The required flag is applied to every language's
					// input.
					QuixActionSupport qxAction = (QuixActionSupport)ActionContext.getContext().getActionInvocation().getAction();
					UserContext userContext = qxAction.getUserContext();
					
					List<String> languages = userContext.getLanguages();
					
					out.print("<dl class=\"dl-nhorizontal\">");
					
					for (String language : languages) {
						out.print("<dt><label class=\"control-label\">" + language + "</label></dt>");
						out.print("<dd>");
						
						String[] split = attributeFullName.split("[.]");
						String attributeName = split[split.length-1];
						
						String name = "attributeInLanguage." + attributeName + "_" + language;
						out.print("<input class=\"form-control\" type=\"text\" name=\"" + name + "\" ");
						String value = stack.findString(name);
						if (StringUtils.isNotEmpty(value)) {
							out.print("value=\"" + StringEscapeUtils.escapeHtml(value) + "\"");
						}
						
						if (required) {
							out.print(" required");
						}
						out.print(">");
						
						MessageErrorTag errors = new MessageErrorTag();
						errors.setPageContext(pageContext);
						errors.setProperty("attribute.attribute_"+language+"_"+numAttr);
						errors.doStartTag();
						errors.doEndTag();
						
						out.print("</dd>");
					}
					out.println("</dl>");
					break;
					
				case Vero_Falso:
					if (StringUtils.isNotEmpty(attributeValue) && attributeValue.equals("true")) {
						out.print("<label class=\"radio radio-inline\"><input checked type=\"radio\" name=\"" + attributeFullName + "\" value=\"true\">Si" + "</label>" +
								"<label class=\"radio radio-inline\"><input type=\"radio\" name=\"" + attributeFullName + "\" value=\"false\">No</label>"); 
					} else {
						out.print("<label class=\"radio radio-inline\"><input type=\"radio\" name=\"" + attributeFullName + "\" value=\"true\">Si" + "</label>" +
								"<label class=\"radio radio-inline\"><input type=\"radio\" checked name=\"" + attributeFullName + "\" value=\"false\">No</label>"); 
					}
					
					break;
					
				case Data:
				    // Gives "attAttribute7Picker" for attribute 7; the script below looks up the
				    // picker by this id.
				    String groupId = id + "Picker";
				    
					BootstrapDatetimePickerTag bdtTag = new BootstrapDatetimePickerTag();
					bdtTag.setPageContext(pageContext);
					bdtTag.setName(attributeFullName);
					bdtTag.setValue(attributeValue);
					bdtTag.setGroupId(groupId);
					bdtTag.setId(id);
					bdtTag.setName(attributeFullName);
					bdtTag.setDate("DD/MM/YYYY");
					bdtTag.setRequired(required);
					bdtTag.doStartTag();
					bdtTag.doEndTag();
					
					// Set up after the picker markup is written: the datetimepicker uses the
					// Italian locale and hides the time part.
					out.print("<script type=\"text/javascript\">$(function(){");
					out.print("$('#" + groupId + "').datetimepicker({language:'it',pickTime:false});");
					out.print("});</script>");
					break;
					
				case Altro_Attribute:
					// The option rules match the older select; boolean "selected" attributes
					// replace selected="selected".
					List<AttributeView> altroAttributeList = (List<AttributeView>)stack.findValue(altroAttributeListName);

					out.print("<select class=\"form-control\" name=\"" + attributeFullName + "\"");
					if (required) {
						out.print(" required");
					}
					
					out.print(">");
					out.print("<option value=\"\">");
				
					boolean deletedSelected = false;
					String attributeDeleted = "";
					for (AttributeView attribute : altroAttributeList) {
						if (onlyActive.equals("true")) {
							if (attribute.isActiveFlag()) {
								out.print("<option value=\"" + StringEscapeUtils.escapeHtml(attribute.getCode()) + "\"");
								if (attribute.getCode().equals(attributeValue)) {
									out.print(" selected");
								}
								out.print(">" + StringEscapeUtils.escapeHtml(attribute.getCode()) + "</option>");
							} else {
								if (attribute.getCode().equals(attributeValue)) {
									out.print("<option value=\"" + StringEscapeUtils.escapeHtml(attribute.getCode()) + "\"");
									out.print(" selected");
									out.print(" style=\"background-color:#FFE100;\"");
									out.print(">" + StringEscapeUtils.escapeHtml(attribute.getDescription()) + "</option>");
									deletedSelected = true;
									attributeDeleted = attribute.getDescription();
								}
							}
						} else {
							if (attribute.isActiveFlag()) {
								out.print("<option value=\"" + StringEscapeUtils.escapeHtml(attribute.getCode()) + "\"");
							} else {
								out.print("<option " + "style=\"background-color:#FFE100;\"" + " value=\"" + StringEscapeUtils.escapeHtml(attribute.getCode()) + "\"");
							}
							if (attribute.getCode().equals(attributeValue)) {
								out.print(" selected");
								if (!attribute.isActiveFlag()) {
									deletedSelected = true;
									attributeDeleted = attribute.getDescription();
								}
							}
							out.print(">" + StringEscapeUtils.escapeHtml(attribute.getDescription()) + "</option>");				
						}
					}
					out.print("</select>");
					
					if (deletedSelected) {
						
						// Gives "deletedAtt7" for attribute 7, so the tooltip script below finds
						// only this attribute's warning icon.
						String deletedId = "deletedAtt" + numAttr;
						String deletion_info = stack.findString("getText('attribute.deletionInfo1')") + attributeDeleted + stack.findString("getText('attribute.deletionInfo2')");
			
						// The warning text goes into data-title and is shown by the Bootstrap
						// tooltip started by the following script.
						out.print("&nbsp;<span class=\"glyphicon glyphicon-warning-sign\" data-title=\"" + StringEscapeUtils.escapeHtml(deletion_info) + "\" id=\"" + deletedId + "\"></span>");
						out.print("<script type=\"text/javascript\">$(function(){$('#" + deletedId + "').tooltip();});</script>");
					}
					break;

				case Color_Picker:
					out.print("<div class=\"input-group color-picker\">");
					out.print("<span class=\"input-group-addon\"><i></i></span>");
					out.print("<input class=\"form-control\" type=\"text\" name=\"" + attributeFullName + "\" id=\"" + id + "\"");
					
					if (StringUtils.isNotEmpty(attributeValue)) {
						out.print(" value=\"" + StringEscapeUtils.escapeHtml(attributeValue) + "\"");
					}
					out.print("/>");
					out.print("</div>");
					// This script targets every .color-picker on the page, so each rendered colour
					// attribute initializes all of them again.
					out.print("<script type=\"text/javascript\">$(function(){$('.color-picker').colorpicker();});</script>");
					break;
					
			}
			
		}
			
		} catch (IOException e) {
			throw new JspException(e);
		}
		
		// The tag body, if present, is evaluated and written after the generated control.
		return EVAL_BODY_INCLUDE;
	}
	
	/**
	 * Evaluates the expression as a String; when the result is null or empty, the expression text
	 * itself is returned. For example, an unresolvable "foo" returns "foo".
	 */
	public String getValueByStack(String variable) {
		
		ValueStack stack = TagUtils.getStack(pageContext);
		String value = (String)stack.findValue(variable, String.class);
		if (StringUtils.isEmpty(value)) {
			value = variable;
		}
		return value;
	}
	
	/**
	 * Any full name outside attribute1 to attribute10 falls back to 0, the same index as
	 * attribute1, so "attribute.attribute11" would share its ids.
	 */
	private int getIndex(String attributeFullName) {
		
		if ("attribute.attribute1".equals(attributeFullName)) {
			return 0;
		}
		if ("attribute.attribute2".equals(attributeFullName)) {
			return 1;
		}
		if ("attribute.attribute3".equals(attributeFullName)) {
			return 2;
		}
		if ("attribute.attribute4".equals(attributeFullName)) {
			return 3;
		}
		if ("attribute.attribute5".equals(attributeFullName)) {
			return 4;
		}
		if ("attribute.attribute6".equals(attributeFullName)) {
			return 5;
		}
		if ("attribute.attribute7".equals(attributeFullName)) {
			return 6;
		}
		if ("attribute.attribute8".equals(attributeFullName)) {
			return 7;
		}
		if ("attribute.attribute9".equals(attributeFullName)) {
			return 8;
		}
		if ("attribute.attribute10".equals(attributeFullName)) {
			return 9;
		}
		
		return 0;
	}

	public String getAttributeType() {
		return attributeType;
	}
	
	public void setAttributeType(String attributeType) {
		this.attributeType = attributeType;
	}
	
	public String getAttributeFullName() {
		return attributeFullName;
	}
	
	public void setAttributeFullName(String attributeFullName) {
		this.attributeFullName = attributeFullName;
	}
	
	public String getAltroAttributeListName() {
		return altroAttributeListName;
	}
	
	public void setAltroAttributeListName(String altroAttributeListName) {
		this.altroAttributeListName = altroAttributeListName;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getTheme() {
		return theme;
	}

	public void setOnlyActive(String onlyActive) {
		this.onlyActive = onlyActive;
	}

	public String getOnlyActive() {
		return onlyActive;
	}

	public void setColorPickerUrl(String colorPickerUrl) {
		this.colorPickerUrl = colorPickerUrl;
	}

	public String getColorPickerUrl() {
		return colorPickerUrl;
	}

	public String getAttributeMandatory() {
		return attributeMandatory;
	}

	public void setAttributeMandatory(String attributeMandatory) {
		this.attributeMandatory = attributeMandatory;
	}
	
}
