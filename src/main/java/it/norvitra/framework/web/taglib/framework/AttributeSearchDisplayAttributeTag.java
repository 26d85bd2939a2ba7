/*
 * Renders the search input for one configurable attribute inside a Struts 2 JSP page, with the
 * kind of widget chosen by the attribute's type. doStartTag resolves each tag attribute through
 * the value stack in two steps: the attribute's expression yields a name, and that name is
 * evaluated again to get the real value. It then writes either Bootstrap-style markup, when
 * configuration.graphicVersion is 2, or a table-based layout. Text and colour types get a single
 * text input. Numeric and date types get a from/to pair, true/false gets radios from a nested
 * RadioEnumTag, and linked attributes get a select built from a list of AttributeView. Date
 * widgets are delegated to nested picker tags that share this tag's pageContext.
 */
package it.norvitra.framework.web.taglib.framework;

import com.opensymphony.xwork2.util.TextParseUtil;
import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.model.AttributeView;
import it.norvitra.framework.core.model.enumeration.AttributeTypeEnumTipo;
import it.norvitra.framework.web.taglib.BootstrapDatetimePickerTag;
import it.norvitra.framework.web.taglib.Calendar2Tag;
import it.norvitra.framework.web.taglib.RadioEnumTag;

import java.io.IOException;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts2.views.jsp.TagUtils;

/**
 * Custom JSP tag whose setters receive value-stack expressions, not final values; all resolution
 * happens in doStartTag against the current stack.
 */
public class AttributeSearchDisplayAttributeTag extends TagSupport {
	
	private static final long serialVersionUID = -8907431938641195244L;
	/**
	 * Expression for the attribute's position; after % variables are translated it builds the
	 * label and helper keys and the element ids.
	 */
	private String attributeIndex;
	/**
	 * Expression whose stack value is itself an expression; evaluating that second one must give
	 * the name of an AttributeTypeEnumTipo constant.
	 */
	private String attributeType;
	private String attributeFullName;
	/**
	 * Expression yielding the request field name for the lower bound of numeric and date ranges;
	 * attributeFullNameTo plays the same role for the upper bound.
	 */
	private String attributeFullNameFrom;
	private String attributeFullNameTo;
	/**
	 * Expression yielding a second expression, which evaluates to the List of AttributeView shown
	 * in the select for linked attributes.
	 */
	private String altroAttributeListName;
	/**
	 * Checked only in the table layout: when empty, the output is wrapped in a one-cell table.
	 */
	private String theme;
	/**
	 * Compared with "true" in the linked-attribute branch; any other value lists inactive entries
	 * as well, highlighted.
	 */
	private String onlyActive;

	@SuppressWarnings("unchecked")
	@Override
	public int doStartTag() throws JspException {
		// The writer and stack are fetched once and used by every branch; nested tags write
		// through the same pageContext, so their output lands in order between these prints.
		JspWriter out = pageContext.getOut();
		ValueStack stack = TagUtils.getStack(pageContext);
		// Strips a %{...} wrapper so the bare expression can be passed to findValue, e.g.
		// "%{item.type}" becomes "item.type". The field itself is overwritten, so a later call on
		// the same instance finds nothing to strip.
		if(attributeType.startsWith("%{") && attributeType.endsWith("}")){
			attributeType = attributeType.substring(2, attributeType.length()-1);
		}

		// Localized labels for the range bounds; they also become part of the element ids, so
		// those ids change with the locale.
		String labelFrom = stack.findString("getText('label.from')");
		String labelTo = stack.findString("getText('label.to')");
		// Two-step lookup: the first call gives a key string, the second evaluates that key to get
		// the type name used by both layouts.
		String attributeTypeKey = (String) stack.findValue(attributeType);
		String attributeTypeValue = (String) stack.findValue(attributeTypeKey);/*tipo dell'attributo */
		// From here on locals hold the resolved values; the fields keep the expressions set on the
		// tag. attributeFullName holds the request field name, which is looked up once more to
		// get the current value.
		String attributeFullName = (String) stack.findValue(this.attributeFullName);/*nome completa dell'attributo {key}*/
		// Like attributeFullName, these hold field names; the range branches look them up again to
		// get the current bound values.
		String attributeFullNameFrom = (String) stack.findValue(this.attributeFullNameFrom);/* Valore del matchingValue */
		String attributeFullNameTo = (String) stack.findValue(this.attributeFullNameTo);/* Valore del matchingValue */
		String altroAttributeListName = (String) stack.findValue(this.altroAttributeListName); /* Lista di valori dell'attributo */
		// Only the Integer 2 selects the Bootstrap layout; a missing setting or any other number
		// falls back to the table layout.
		Integer gVersion = (Integer) stack.findValue("configuration.graphicVersion", Integer.class);
		boolean newGraphic = (gVersion != null && gVersion == 2);
		
		// Without a type name neither layout can pick a widget, so rendering stops with the
		// original expression in the message.
		if(attributeTypeValue == null)
			throw new JspException("Value not found in stack with name " + attributeType);
		
		try {
			if(newGraphic){
				// Replaces %{...} variables in the index, e.g. "%{#idx}" resolving to 3 gives "3";
				// the field keeps the translated text.
				attributeIndex = TextParseUtil.translateVariables('%',attributeIndex,stack);
				// Label and helper come from a map keyed "ATT" + index + suffix, e.g. index 3
				// looks up ATT3_LABEL and ATT3_HELPER.
				String attributeLabel = stack.findString("labelsAndHelpersAttributesForEditMap.get('ATT"+attributeIndex+"_LABEL')");
				String attributeDescr = stack.findString("labelsAndHelpersAttributesForEditMap.get('ATT"+attributeIndex+"_HELPER')");
				// Base id for the widget, e.g. "attributeAttribute3"; range inputs append the
				// localized from/to label to it.
				String id = ("attributeAttribute"+attributeIndex);
				String intColClass = ("col-xs-12 col-md-6 control-group");
				// Current value of the single-field types; the numeric and date branches read
				// their own from/to values instead.
				String attributeValue = (String) stack.findValue(attributeFullName);
				
				// valueOf throws IllegalArgumentException when the resolved name is not an
				// AttributeTypeEnumTipo constant; constants with no case here print nothing.
				switch(AttributeTypeEnumTipo.valueOf(attributeTypeValue))
		        {
		          case Testo:
		          case Testo_Multilingua:
		        	  out.print("<div class=\"col-xs-12 col-sm-6\">");
		        	  out.print("<label for=\""+id+"\">"+attributeLabel+"</label>");
		        	  out.print("<input class=\"form-control\" type=\"text\" name=\""+attributeFullName+"\" id=\""+id+"\" ");
		        	  // The value attribute is written only for non-empty values, and HTML-escaped
		        	  // so quotes or angle brackets in it cannot break the tag.
		        	  if(StringUtils.isNotEmpty(attributeValue)){
		        		  out.print("value=\""+StringEscapeUtils.escapeHtml(attributeValue)+"\"");
		        	  }
		        	  out.print("/>");
		        	  out.print("<div class=\"help-block\">"+attributeDescr+"</div>");
		        	  out.print("</div>");
		        	break;
		          case Decimale:
		          case Intero:
		        	  out.print("<div class=\"col-xs-12 col-sm-6\">");
		        	  String attributeFromValue = (String) stack.findValue(attributeFullNameFrom);
		        	  String attributeToValue = (String) stack.findValue(attributeFullNameTo);
		        	  
		        	  out.print("<div class=\"form-group\">");
		        	  
		        	  // Each bound sits in its own half-width column; ids are base id plus label,
		        	  // e.g. "attributeAttribute3" + "Da" when labelFrom is "Da".
		        	  out.print("<div class=\""+intColClass+"\">");
		        	  out.print("<label for=\""+id+labelFrom+"\">"+attributeLabel+"&nbsp;"+labelFrom+"</label>");
		        	  out.print("<input class=\"form-control\" type=\"text\" name=\""+attributeFullNameFrom+"\" data-number=\"1\" id=\""+id+labelFrom+"\" ");
		        	  if(StringUtils.isNotEmpty(attributeFromValue)){
		        		  out.print("value=\""+StringEscapeUtils.escapeHtml(attributeFromValue)+"\"");
		        	  }
		        	  out.print("/></div>");
		        	  
		        	  out.print("<div class=\""+intColClass+"\">");
		        	  out.print("<label for=\""+id+labelTo+"\">"+attributeLabel+"&nbsp;"+labelTo+"</label>");
		        	  out.print("<input class=\"form-control\" type=\"text\" name=\""+attributeFullNameTo+"\" data-number=\"1\" id=\""+id+labelTo+"\" ");
		        	  if(StringUtils.isNotEmpty(attributeToValue)){
		        		  out.print("value=\""+StringEscapeUtils.escapeHtml(attributeToValue)+"\"");
		        	  }
		        	  out.print("/></div>");
		        	  
		        	  out.print("</div>");
		        	  out.print("<div class=\"help-block\">"+attributeDescr+"</div>");
		        	  
		        	  // On blur, each bound stores its value in jQuery data on the other input, as
		        	  // max on the lower field and min on the upper field.
		        	  out.print("<script type=\"text/javascript\">$(function(){");
		        	  out.print("$('#"+id+labelTo+"').on('blur',function(e){$('#"+id+labelFrom+"').data('max',$(this).val());});");
		        	  out.print("$('#"+id+labelFrom+"').on('blur',function(e){$('#"+id+labelTo+"').data('min',$(this).val());});");
		        	  out.print("});</script>");
		        	  
		        	  out.print("</div>");
		        	break;
		          case Vero_Falso:
		        	out.print("<div class=\"col-xs-12 col-sm-6\">");
		            
					// Radios are rendered by a nested RadioEnumTag over the yes/no enum, given
					// this tag's id, label and "Tutti" as both value and default.
					RadioEnumTag reTag = new RadioEnumTag();
					reTag.setEnumFullName("it.norvitra.framework.core.model.enumeration.AttributeTypeSiNoEnum");
					reTag.setName(attributeFullName);
					reTag.setPageContext(pageContext);
					reTag.setSkipFind(true);
					reTag.setId(id);
					reTag.setLabel(attributeLabel);
					reTag.setValue("Tutti");
					reTag.setDefaultValue("Tutti");
					// Calling doStartTag then doEndTag by hand makes the nested tag write its
					// markup into the current output at this point.
					reTag.doStartTag();
					reTag.doEndTag();
					
					out.print("<div class=\"help-block\">"+attributeDescr+"</div>");
					
					out.print("</div>");
		            break;
		          case Data:
		        	  // Wrapper ids for the two pickers; the script below addresses the pickers
		        	  // through these group ids, not the input ids.
		        	  String groupIdFrom = (id+labelFrom+"Picker");
		        	  String groupIdTo = (id+labelTo+"Picker");
		        	  out.print("<div class=\"col-xs-12 col-sm-6\">");
		        	  
		        	  out.print("<div class=\"form-group\">");
		        	  out.print("<div class=\""+intColClass+"\">");
		        	  out.print("<label for=\""+id+labelFrom+"\">"+attributeLabel+"&nbsp;"+labelFrom+"</label>");
		        	  BootstrapDatetimePickerTag bdtTagFrom = new BootstrapDatetimePickerTag();
					  bdtTagFrom.setPageContext(pageContext);
					  bdtTagFrom.setName(attributeFullNameFrom);
					  bdtTagFrom.setGroupId(groupIdFrom);
					  bdtTagFrom.setId(id+labelFrom);
					  // Both pickers get the same day/month/year pattern string, so the two bounds
					  // share one format.
					  bdtTagFrom.setDate("DD/MM/YYYY");
					  bdtTagFrom.doStartTag();
					  bdtTagFrom.doEndTag();
					  out.print("</div>");
		        	  
		        	  out.print("<div class=\""+intColClass+"\">");
		        	  out.print("<label for=\""+id+labelTo+"\">"+attributeLabel+"&nbsp;"+labelTo+"</label>");
		        	  BootstrapDatetimePickerTag bdtTagTo = new BootstrapDatetimePickerTag();
					  bdtTagTo.setPageContext(pageContext);
					  bdtTagTo.setName(attributeFullNameTo);
					  bdtTagTo.setGroupId(groupIdTo);
					  bdtTagTo.setId(id+labelTo);
					  bdtTagTo.setDate("DD/MM/YYYY");
					  bdtTagTo.doStartTag();
					  bdtTagTo.doEndTag();
					  out.print("</div>");
					  out.print("</div>");
		        	  
		        	  out.print("<div class=\"help-block\">"+attributeDescr+"</div>");
		        	  
		        	  out.print("<script type=\"text/javascript\">$(function(){");
		        	  // After page load both pickers are set up without a time part. A change or
		        	  // show on the lower picker sets the upper one's minimum date, and on the
		        	  // upper picker sets the lower one's maximum, so the range cannot be inverted
		        	  // through the pickers.
		        	  out.print("$('#"+groupIdFrom+",#"+groupIdTo+"').datetimepicker({language:'it',pickTime:false});");
		        	  out.print("$('#"+groupIdFrom+"').on('dp.change dp.show',function(e){$('#"+groupIdTo+"').data('DateTimePicker').setMinDate(e.date);});");
		        	  out.print("$('#"+groupIdTo+"').on('dp.change dp.show',function(e){$('#"+groupIdFrom+"').data('DateTimePicker').setMaxDate(e.date);});");
		        	  out.print("});</script>");
		        	  
		        	  out.print("</div>");
		        	break;
		          case Altro_Attribute:
		        	  out.print("<div class=\"col-xs-12 col-sm-6\">");
		        	  out.print("<label for=\""+id+"\">"+attributeLabel+"</label>");
		        	  // The list expression resolved earlier is evaluated once more here to get
		        	  // the actual list.
		        	  List<AttributeView> altroAttributeList = (List<AttributeView>) stack.findValue(altroAttributeListName);
		        	  out.print("<select name=\""+attributeFullName+"\" class=\"form-control\" id=\""+id+"\">");
		        	  // Leading option with an empty value.
		        	  out.print("<option value=\"\">");
					  for (AttributeView attribute : altroAttributeList) {
						  // Only-active mode: active entries are always listed; an inactive entry
						  // appears only when it matches the current value, pre-selected and with
						  // a yellow background.
						  if (onlyActive.equals("true")) {
							  if (attribute.isActiveFlag()) {
								  out.print("<option value=\"" + StringEscapeUtils.escapeHtml(attribute.getCode()) + "\"");
								  if (attribute.getCode().equals(attributeValue)){
									  out.print(" selected");
								  }
								  out.print(">" + StringEscapeUtils.escapeHtml(attribute.getDescription()) + "</option>");
							  }
							  else {
								  // an inactive attribute is shown only if it is the current value
								  if (attribute.getCode().equals(attributeValue)){
									  out.print("<option value=\"" + StringEscapeUtils.escapeHtml(attribute.getCode()) + "\"");
									  out.print(" selected");
									  if (!attribute.isActiveFlag()){
									   out.print(" style=\"background-color:#FFE100;\"");
									   out.print(">" + StringEscapeUtils.escapeHtml(attribute.getDescription()) + "</option>");
									  }
								  }
							  }
						  } else {
							  // All-entries mode: every entry is listed, inactive ones with a
							  // yellow background, and the one matching the current value is
							  // selected.
							  if (attribute.isActiveFlag()) {
								  out.print("<option value=\"" + StringEscapeUtils.escapeHtml(attribute.getCode()) + "\"");
							  }
							  else {
								  out.print("<option style=\"background-color:#FFE100;\" value=\"" + StringEscapeUtils.escapeHtml(attribute.getCode()) + "\"");
							  }
							  if (attribute.getCode().equals(attributeValue)){
								  out.print(" selected");
							  }
							  out.print(">" + StringEscapeUtils.escapeHtml(attribute.getDescription()) + "</option>");
						  }
					  }
					  out.print("</select>");
					  out.print("<div class=\"help-block\">"+attributeDescr+"</div>");
					  out.print("</div>");
		            break;
		          case Color_Picker:
		        	  out.print("<div class=\"col-xs-12 col-sm-6\">");
		        	  out.print("<label for=\""+id+"\">"+attributeLabel+"</label>");
		        	  out.print("<div class=\"input-group color-picker\">");
		        	  out.print("<span class=\"input-group-addon\"><i></i></span>");
		        	  out.print("<input class=\"form-control\" type=\"text\" name=\""+attributeFullName+"\" id=\""+id+"\" ");
		        	  if(StringUtils.isNotEmpty(attributeValue)){
		        		  out.print("value=\""+StringEscapeUtils.escapeHtml(attributeValue)+"\"");
		        	  }
		        	  out.print("/>");
		        	  out.print("</div><div class=\"help-block\">"+attributeDescr+"</div>");
		        	  // The script initialises every element with class color-picker on the page,
		        	  // not only this tag's input.
		        	  out.print("<script type=\"text/javascript\">$(function(){$('.color-picker').colorpicker();});</script>");
		        	  out.print("</div>");
		        	  break;
		        }
		        
			}else{
				// Aprire una tabella
				if(StringUtils.isEmpty(theme))
					out.print("<table><tbody><tr><td class=\"data\" style=\"padding: 0px;\">");
				// Stampo il valore a seconda del tipo
				if(attributeTypeValue.equals(AttributeTypeEnumTipo.Testo.name()) || attributeTypeValue.equals(AttributeTypeEnumTipo.Testo_Multilingua.name())){
					String attributeValue = (String) stack.findValue(attributeFullName);
					out.print("<input class=\"textInput\" type=\"text\" name=\""+attributeFullName+"\" width=\"100%\" ");
					if(StringUtils.isNotEmpty(attributeValue))
						out.print("value=\""+StringEscapeUtils.escapeHtml(attributeValue)+"\"");
					out.print(">");
				}
				if(attributeTypeValue.equals(AttributeTypeEnumTipo.Decimale.name()) || attributeTypeValue.equals(AttributeTypeEnumTipo.Intero.name())){
					String attributeFromValue = (String) stack.findValue(attributeFullNameFrom);
					String attributeToValue = (String) stack.findValue(attributeFullNameTo);
					
					// Inline from/to inputs with fixed 200px width, preceded by the localized
					// labels; values are HTML-escaped when present.
					out.print(labelFrom+"&nbsp;<input class=\"textInput\" type=\"text\" name=\""+attributeFullNameFrom+"\" style=\"width:200px;\" ");
					if(StringUtils.isNotEmpty(attributeFromValue))
						out.print("value=\""+StringEscapeUtils.escapeHtml(attributeFromValue)+"\"");
					out.print(">&nbsp;"+labelTo+"&nbsp;<input class=\"textInput\" type=\"text\" name=\""+attributeFullNameTo+"\" style=\"width:200px;\" ");
					if(StringUtils.isNotEmpty(attributeToValue))
						out.print("value=\""+StringEscapeUtils.escapeHtml(attributeToValue)+"\"");
					out.print(">");
				}
				if(attributeTypeValue.equals(AttributeTypeEnumTipo.Vero_Falso.name())){
					// Unlike the Bootstrap branch, the nested radio tag here receives only the
					// enum and field name.
					RadioEnumTag reTag = new RadioEnumTag();
					reTag.setEnumFullName("it.norvitra.framework.core.model.enumeration.AttributeTypeSiNoEnum");
					reTag.setName(attributeFullName);
					reTag.setPageContext(pageContext);
					reTag.doStartTag();
					reTag.doEndTag();
				}
				if(attributeTypeValue.equals(AttributeTypeEnumTipo.Data.name())){
					// Date range laid out in a nested one-row table: label, calendar, label,
					// calendar.
					out.print("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\"><tr>");
					out.print("<td class=\"data\" style=\"padding-left: 2;padding-right: 2;\" nowrap=\"nowrap\">"+labelFrom+"</td>");
					out.print("<td class=\"data\" style=\"padding-left: 2;padding-right: 2;\" nowrap=\"nowrap\">");
					Calendar2Tag c2TagFrom = new Calendar2Tag();
					c2TagFrom.setPageContext(pageContext);
					c2TagFrom.setName(attributeFullNameFrom);
					// Each bound is a nested Calendar2Tag with type 0 and the same styling, bound
					// to the from or to field name.
					c2TagFrom.setType(0);
					c2TagFrom.setCssClass("textInput");
					c2TagFrom.setCssStyle("width:100px;cursor:pointer;vertical-align:middle;");
					c2TagFrom.doStartTag();
					c2TagFrom.doEndTag();
					out.print("</td>");
					out.print("<td class=\"data\" style=\"padding-left: 2;padding-right: 2;\" nowrap=\"nowrap\">"+labelTo+"</td>");
					out.print("<td class=\"data\" style=\"padding-left: 2;padding-right: 2;\" nowrap=\"nowrap\">");
					Calendar2Tag c2TagTo = new Calendar2Tag();
					c2TagTo.setPageContext(pageContext);
					c2TagTo.setName(attributeFullNameTo);
					c2TagTo.setType(0);
					c2TagTo.setCssClass("textInput");
					c2TagTo.setCssStyle("width:100px;cursor:pointer;vertical-align:middle;");
					c2TagTo.doStartTag();
					c2TagTo.doEndTag();
					out.print("</td>");
					out.print("</tr></table>");
				}
					
				if(attributeTypeValue.equals(AttributeTypeEnumTipo.Altro_Attribute.name())){
					List<AttributeView> altroAttributeList = (List<AttributeView>) stack.findValue(altroAttributeListName);
					String attributeValue = (String) stack.findValue(attributeFullName);
					// The inline onChange copies the selected option's background colour onto the
					// select, so an inactive (yellow) choice stays visibly marked.
					out.print("<select name=\""+attributeFullName+"\" class=\"textInput\" onChange=\"this.style.backgroundColor=this.options[this.selectedIndex].style.backgroundColor\" > ");
					out.print("<option value=\"\">");
					for (AttributeView attribute : altroAttributeList) {
						// Same only-active and all-entries rules as the Bootstrap select, but
						// selected is written in attribute form.
						if (onlyActive.equals("true"))
						{
							if (attribute.isActiveFlag()) {
								out.print("<option value=\"" + StringEscapeUtils.escapeHtml(attribute.getCode()) + "\"");
								if (attribute.getCode().equals(attributeValue))
									out.print(" selected=\"selected\"");
								out.print(">" + StringEscapeUtils.escapeHtml(attribute.getDescription()) + "</option>");
							} else {
								// an inactive attribute is shown only if it is the current value
								if (attribute.getCode().equals(attributeValue)) {
									out.print("<option value=\"" + StringEscapeUtils.escapeHtml(attribute.getCode()) + "\"");
									out.print(" selected=\"selected\"");
									if (!attribute.isActiveFlag()) {
										out.print(" style=\"background-color:#FFE100;\"");
										out.print(">" + StringEscapeUtils.escapeHtml(attribute.getDescription()) + "</option>");
									}
								}
							}
						} else
						{
							if (attribute.isActiveFlag()) {
								out.print("<option value=\"" + StringEscapeUtils.escapeHtml(attribute.getCode()) + "\"");
							} else {
								out.print("<option style=\"background-color:#FFE100;\" value=\"" + StringEscapeUtils.escapeHtml(attribute.getCode()) + "\"");
							}
							if (attribute.getCode().equals(attributeValue))
								out.print(" selected=\"selected\"");
							out.print(">" + StringEscapeUtils.escapeHtml(attribute.getDescription()) + "</option>");
						}
					}
					out.print("</select>");
				}
				// Chiudere la tabella
				if(StringUtils.isEmpty(theme))
					out.print("</td></tr></tbody></table>");
			}
		} catch (IOException e) {
			// Write failures are rethrown as JspException, the only checked exception doStartTag
			// may declare.
			throw new JspException(e);
		}
		
		// The tag body is evaluated after the generated markup.
		return EVAL_BODY_INCLUDE;
	}
	
	/**
	 * Evaluates the argument as a String on the current stack and falls back to the argument
	 * itself when the result is null or empty, e.g. an expression that finds nothing comes back
	 * unchanged.
	 */
	public String getValueByStack(String variable){
		ValueStack stack = TagUtils.getStack(pageContext);
		String value = (String) stack.findValue(variable, String.class);
		if(StringUtils.isEmpty(value))
			value = variable;
		return value;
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

	public void setAttributeFullNameFrom(String attributeFullNameFrom) {
		this.attributeFullNameFrom = attributeFullNameFrom;
	}

	public String getAttributeFullNameFrom() {
		return attributeFullNameFrom;
	}

	public void setAttributeFullNameTo(String attributeFullNameTo) {
		this.attributeFullNameTo = attributeFullNameTo;
	}

	public String getAttributeFullNameTo() {
		return attributeFullNameTo;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getTheme() {
		return theme;
	}

	public String getOnlyActive() {
		return onlyActive;
	}

	public void setOnlyActive(String onlyActive) {
		this.onlyActive = onlyActive;
	}

	public String getAttributeIndex() {
		return attributeIndex;
	}

	public void setAttributeIndex(String attributeIndex) {
		this.attributeIndex = attributeIndex;
	}

}
