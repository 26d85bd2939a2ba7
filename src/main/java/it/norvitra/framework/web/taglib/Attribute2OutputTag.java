/*
 * Renders, when the JSP tag ends, the description of a system attribute whose code is read from
 * the Struts value stack. It can add a second table cell showing one extra attribute value, either
 * as text or as a colour swatch. doEndTag resolves the theme and evaluates the code expression. It
 * then works out the attribute type, which is given, evaluated, or read from a QgAttribute
 * annotation on a scoped object's field. It asks the sysAttributeHandler bean for the localized
 * attribute and writes escaped HTML, and getAttributeToDisplayValue builds the extra cell from the
 * attribute type's slot definitions.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.codegen.annotation.QgAttribute;
import it.norvitra.framework.core.handler.SysAttributeHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.AttributeType;
import it.norvitra.framework.core.model.AttributeTypeAttribute;
import it.norvitra.framework.core.model.AttributeView;
import it.norvitra.framework.core.model.Language;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.model.enumeration.AttributeTypeEnumTipo;
import it.norvitra.framework.web.action.QuixActionSupport;
import it.norvitra.framework.web.taglib.template.QuixExtTemplateHelper;

import java.lang.reflect.Field;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.views.jsp.TagUtils;
import org.apache.struts2.views.jsp.ui.TextFieldTag;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class Attribute2OutputTag extends TextFieldTag{
    
    private static final long serialVersionUID = 1355867512205684216L;
	
	private static final Log log = LogFactory.getLog(Attribute2OutputTag.class);

	/**
	 * theme, id and name are kept in this class's own fields; the overriding setters below store
	 * the values here and do not hand them to the TextFieldTag parent.
	 */
	private String theme;
    private String id;
    private String name;
    private String type;
    /**
     * Names which of attribute1 to attribute10 is shown in a second cell; when empty, the
     * description is written alone with no table and no attribute-type lookup.
     */
    private String attributeToDisplay;
    /**
     * Names which of attribute1 to attribute10 replaces the description in the first cell; it is
     * consulted only when attributeToDisplay is set, and it is reset to null at the end of every
     * doEndTag.
     */
    private String attributeNameOfAlternativeDescription;
    
    @Override
    //se si imposta un attributeNameOfAlternativeDescription di tipo valore si puo' presentare invece del description
    public int doEndTag() throws JspException {

    	WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(pageContext.getServletContext());
		SysAttributeHandler sysAttributeHandler = (SysAttributeHandler)wac.getBean("sysAttributeHandler");
		FrameworkCoreManager frameworkCoreManager = (FrameworkCoreManager)wac.getBean("frameworkCoreManager");
		
    	ValueStack stack = TagUtils.getStack(pageContext);
        QuixExtTemplateHelper t = (QuixExtTemplateHelper) stack.findValue("helper");
        // An explicit theme wins; otherwise the theme of the 'helper' object on the stack is used,
        // or 'base' when there is no helper. Only 'quixext' changes the output, by wrapping it in
        // a table row and cell.
        if (theme == null && t == null) {
            setTheme("base");
        } else if (theme==null) {
            setTheme(t.getTheme());
        }
        
        StringBuilder results = new StringBuilder();
    	
        //Recupero l'utente in sessione
        QuixActionSupport qxAction = (QuixActionSupport)ActionContext.getContext().getActionInvocation().getAction();
        // The user context comes from the current action, which is cast to QuixActionSupport on
        // the line above; its locale's language selects the description language, and the context
        // is also passed to the handler.
        UserContext userContext = qxAction.getUserContext();
        
        //Recupera con OGNL il codice da usare per cercare l'attributo
        String code = ""; 
        // name is an OGNL expression with or without the %{...} wrapper, and the wrapper is
        // stripped from the field itself. Example: '%{user.mainRole.level}' becomes
        // 'user.mainRole.level', and code is that expression's value as a String.
        if (name.startsWith("%{") && name.endsWith("}")) {
        	name = name.substring(2, name.length()-1);
        	code = (String)stack.findValue(name , java.lang.String.class );
        } else {
        	code = (String)stack.findValue(name , java.lang.String.class );
        }
        
        //Rimuove l'eventuale '#' iniziale
        if (name.startsWith("#")) {
        	// The '#' is removed only after the stack lookup: OGNL needs it for context variables,
        	// while the scoped attribute lookup below needs the bare name. '#user.level' is
        	// evaluated with the '#', but the scopes are searched for 'user'.
        	name=name.substring(1, name.length());
        }
        String className = "";
        String fieldName = "";
        // Recorded before type is overwritten, so that a derived type can be discarded at the end
        // and derived again on the next use, while a type set on the tag is kept.
        boolean typeDerived = StringUtils.isEmpty(type);
		try {
        if (StringUtils.isEmpty(type)) {  
        	//Utilizzi come ...%{user.mainRole.level}... 
            //Il type non viene specificato in tal caso si cerca di ricavarlo dal simplename
        	
        	//Il nome e' nella forma <simple name class>.<field name> ossia es. es:user.mainRole.agentLevel
        	//In tal caso dunque estraggo il nome della classe in modo da poi interrogare al volo 
        	//la macro classe che definisce i dati...
        	String[] split = name.split("\\.");
        	// Only the first two segments are used. For 'user.mainRole.level', the object is the
        	// scoped attribute 'user' and the field is 'mainRole'. A name without a dot makes
        	// split[1] throw; the outer catch logs this and nothing is written.
        	className = split[0];
        	fieldName = split[1];
        	type = "";
			// findAttribute searches page, request, session and application scope.
			// getDeclaredField sees only fields declared on the object's runtime class, not
			// inherited ones. A missing attribute, field or QgAttribute annotation throws into the
			// outer catch.
			Field declaredField = pageContext.findAttribute(className).getClass().getDeclaredField(fieldName);
			QgAttribute annotation = declaredField.getAnnotation(QgAttribute.class);
			type = annotation.type();
        } else if (type.startsWith("%{") && type.endsWith("}")) {
        	type = type.substring(2, type.length()-1);
        	// An explicit type may itself be a %{...} expression, which is evaluated here; any
        	// other value is used literally as the type key.
        	type = (String)stack.findValue(type);
        }
        
         Language language = new Language(userContext.getLocale().getLanguage());
        
        //Cerco l'attributo
        AttributeView attributeByAK = null;
        // A failed lookup is logged and treated like no match, so rendering continues with the raw
        // code as the description.
        try {
        	attributeByAK = sysAttributeHandler.getAttribute(type, language, code, userContext);
        } catch (Exception e) {
        	log.error("Error getting an attribute with type " + type + " and code " + code);
        }
        String description = "";
        if(attributeByAK != null){
        	description = attributeByAK.getDescription();
        } else {
        	description = code;
        }
        if ("quixext".equals(theme)) {
        	results.append("<tr><td>");
        }
		String attributeToDisplayValue = "";
        if(StringUtils.isNotEmpty(attributeToDisplay)){
        	// The attribute type definition, found by the same type key, lists which extra
        	// attribute slots exist and whether each slot is a colour picker.
        	AttributeType attributeType = frameworkCoreManager.attributeTypeGetByAK(type);
        	attributeToDisplayValue = getAttributeToDisplayValue(attributeType, attributeByAK);
        	results.append("<table><tr><td");
        	if(StringUtils.isNotEmpty(cssClass)){
        		results.append(" class=\"" + cssClass + "\"");
        	}
        	if(StringUtils.isNotEmpty(cssStyle)){
        		results.append(" style=\"" + cssStyle + "\"");
        	}
        	// The first cell shows the chosen alternative value, read from attributeByAK, in place
        	// of the description. Any other value of attributeNameOfAlternativeDescription,
        	// including null, falls back to the description.
        	if ("attribute1".equals(attributeNameOfAlternativeDescription)) {
        		results.append(">"+StringEscapeUtils.escapeHtml(attributeByAK.getAttribute1())+"</td>");
        	} else if ("attribute2".equals(attributeNameOfAlternativeDescription)) {
        		results.append(">"+StringEscapeUtils.escapeHtml(attributeByAK.getAttribute2())+"</td>");
        	} else if ("attribute3".equals(attributeNameOfAlternativeDescription)) {
        		results.append(">"+StringEscapeUtils.escapeHtml(attributeByAK.getAttribute3())+"</td>");
        	} else if ("attribute4".equals(attributeNameOfAlternativeDescription)) {
        		results.append(">"+StringEscapeUtils.escapeHtml(attributeByAK.getAttribute4())+"</td>");
        	} else if ("attribute5".equals(attributeNameOfAlternativeDescription)) {
        		results.append(">"+StringEscapeUtils.escapeHtml(attributeByAK.getAttribute5())+"</td>");
        	} else if ("attribute6".equals(attributeNameOfAlternativeDescription)) {
        		results.append(">"+StringEscapeUtils.escapeHtml(attributeByAK.getAttribute6())+"</td>");
        	} else if ("attribute7".equals(attributeNameOfAlternativeDescription)) {
        		results.append(">"+StringEscapeUtils.escapeHtml(attributeByAK.getAttribute7())+"</td>");
        	} else if ("attribute8".equals(attributeNameOfAlternativeDescription)) {
        		results.append(">"+StringEscapeUtils.escapeHtml(attributeByAK.getAttribute8())+"</td>");
        	} else if ("attribute9".equals(attributeNameOfAlternativeDescription)) {
        		results.append(">"+StringEscapeUtils.escapeHtml(attributeByAK.getAttribute9())+"</td>");
        	} else if ("attribute10".equals(attributeNameOfAlternativeDescription)) {
        		results.append(">"+StringEscapeUtils.escapeHtml(attributeByAK.getAttribute10())+"</td>");
        	} else {
        		results.append(">"+StringEscapeUtils.escapeHtml(description)+"</td>");
        	}
        	// attributeToDisplayValue has already been escaped or built as markup by
        	// getAttributeToDisplayValue, so it is appended as is.
        	results.append("<td>"+attributeToDisplayValue+"</td></tr></table>");
        } else {
        	results.append(StringEscapeUtils.escapeHtml(description));
        }
        // An inactive attribute is still shown, with ' (deleted)' appended after the description
        // or the table.
        if (attributeByAK != null && attributeByAK.isActiveFlag() == false) {
            results.append(" (deleted)");
        }
        if ("quixext".equals(theme)) {
        	results.append("</td></tr>");
        }
        
        JspWriter out = pageContext.getOut();
        // Output is written in a single print once all the steps above have succeeded. An
        // exception before this point is logged, and the page gets no output from this tag.
        out.print(results.toString());
        } catch (Exception e) {
        	log.error("Error writing the attribute output for " + name + " with type " + type, e);
        }

        // These fields are cleared at the end, so a reused handler does not carry a previous
        // alternative description or derived type into the next tag.
        attributeNameOfAlternativeDescription = null;
        if (typeDerived) {
        	type = null;
        }
        
        // EVAL_PAGE lets the rest of the JSP continue even when rendering failed.
        return EVAL_PAGE;
    }

    /**
     * Scans the attribute type's slot definitions for the one whose code matches
     * attributeToDisplay, for example 'attribute3' with 'AT_ATT_3'. It renders that slot's value
     * as a 12px bordered square coloured by the escaped value when the slot's tipo is
     * Color_Picker, and as escaped text otherwise. It returns an empty string when the type has no
     * slot definitions or none of them matches, and each matching definition appends once.
     */
    private String getAttributeToDisplayValue(AttributeType attributeType, AttributeView attribute) {
    	StringBuilder sb = new StringBuilder("");
    	if(attributeType.getAttributeTypeAttributes() != null && attributeType.getAttributeTypeAttributes().size() > 0){
    		for (AttributeTypeAttribute ata : attributeType.getAttributeTypeAttributes()) {
    			if("attribute1".equals(attributeToDisplay) && ata.getCode().equals("AT_ATT_1")){
    				if(ata.getTipo().equals(AttributeTypeEnumTipo.Color_Picker.name())){
    					sb.append("<div style=\"width:12px;height:12px;border:1px solid #9e9e9e;background-color: "+StringEscapeUtils.escapeHtml(attribute.getAttribute1())+";\"></div>");
    				} else {
    					sb.append(StringEscapeUtils.escapeHtml(attribute.getAttribute1()));
    				}
    			} 
    			if("attribute2".equals(attributeToDisplay) && ata.getCode().equals("AT_ATT_2")){
    				if(ata.getTipo().equals(AttributeTypeEnumTipo.Color_Picker.name())){
    					sb.append("<div style=\"width:12px;height:12px;border:1px solid #9e9e9e;background-color: "+StringEscapeUtils.escapeHtml(attribute.getAttribute2())+";\"></div>");
    				} else {
    					sb.append(StringEscapeUtils.escapeHtml(attribute.getAttribute2()));
    				}
    			} 
    			if("attribute3".equals(attributeToDisplay) && ata.getCode().equals("AT_ATT_3")){
    				if(ata.getTipo().equals(AttributeTypeEnumTipo.Color_Picker.name())){
    					sb.append("<div style=\"width:12px;height:12px;border:1px solid #9e9e9e;background-color: "+StringEscapeUtils.escapeHtml(attribute.getAttribute3())+";\"></div>");
    				} else {
    					sb.append(StringEscapeUtils.escapeHtml(attribute.getAttribute3()));
    				}
    			} 
    			if("attribute4".equals(attributeToDisplay) && ata.getCode().equals("AT_ATT_4")){
    				if(ata.getTipo().equals(AttributeTypeEnumTipo.Color_Picker.name())){
    					sb.append("<div style=\"width:12px;height:12px;border:1px solid #9e9e9e;background-color: "+StringEscapeUtils.escapeHtml(attribute.getAttribute4())+";\"></div>");
    				} else {
    					sb.append(StringEscapeUtils.escapeHtml(attribute.getAttribute4()));
    				}
    			} 
    			if("attribute5".equals(attributeToDisplay) && ata.getCode().equals("AT_ATT_5")){
    				if(ata.getTipo().equals(AttributeTypeEnumTipo.Color_Picker.name())){
    					sb.append("<div style=\"width:12px;height:12px;border:1px solid #9e9e9e;background-color: "+StringEscapeUtils.escapeHtml(attribute.getAttribute5())+";\"></div>");
    				} else {
    					sb.append(StringEscapeUtils.escapeHtml(attribute.getAttribute5()));
    				}
    			} 
    			if("attribute6".equals(attributeToDisplay) && ata.getCode().equals("AT_ATT_6")){
    				if(ata.getTipo().equals(AttributeTypeEnumTipo.Color_Picker.name())){
    					sb.append("<div style=\"width:12px;height:12px;border:1px solid #9e9e9e;background-color: "+StringEscapeUtils.escapeHtml(attribute.getAttribute6())+";\"></div>");
    				} else {
    					sb.append(StringEscapeUtils.escapeHtml(attribute.getAttribute6()));
    				}
    			} 
    			if("attribute7".equals(attributeToDisplay) && ata.getCode().equals("AT_ATT_7")){
    				if(ata.getTipo().equals(AttributeTypeEnumTipo.Color_Picker.name())){
    					sb.append("<div style=\"width:12px;height:12px;border:1px solid #9e9e9e;background-color: "+StringEscapeUtils.escapeHtml(attribute.getAttribute7())+";\"></div>");
    				} else {
    					sb.append(StringEscapeUtils.escapeHtml(attribute.getAttribute7()));
    				}
    			} 
    			if("attribute8".equals(attributeToDisplay) && ata.getCode().equals("AT_ATT_8")){
    				if(ata.getTipo().equals(AttributeTypeEnumTipo.Color_Picker.name())){
    					sb.append("<div style=\"width:12px;height:12px;border:1px solid #9e9e9e;background-color: "+StringEscapeUtils.escapeHtml(attribute.getAttribute8())+";\"></div>");
    				} else {
    					sb.append(StringEscapeUtils.escapeHtml(attribute.getAttribute8()));
    				}
    			} 
    			if("attribute9".equals(attributeToDisplay) && ata.getCode().equals("AT_ATT_9")){
    				if(ata.getTipo().equals(AttributeTypeEnumTipo.Color_Picker.name())){
    					sb.append("<div style=\"width:12px;height:12px;border:1px solid #9e9e9e;background-color: "+StringEscapeUtils.escapeHtml(attribute.getAttribute9())+";\"></div>");
    				} else {
    					sb.append(StringEscapeUtils.escapeHtml(attribute.getAttribute9()));
    				}
    			} 
    			if("attribute10".equals(attributeToDisplay) && ata.getCode().equals("AT_ATT_10")){
    				if(ata.getTipo().equals(AttributeTypeEnumTipo.Color_Picker.name())){
    					sb.append("<div style=\"width:12px;height:12px;border:1px solid #9e9e9e;background-color: "+StringEscapeUtils.escapeHtml(attribute.getAttribute10())+";\"></div>");
    				} else {
    					sb.append(StringEscapeUtils.escapeHtml(attribute.getAttribute10()));
    				}
    			} 
    		}
    	}
    	return sb.toString();
    }

    public String getTheme() {
        return theme;
    }

    @Override
    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public String getAttributeToDisplay() {
		return attributeToDisplay;
	}

	public void setAttributeToDisplay(String attributeToDisplay) {
		this.attributeToDisplay = attributeToDisplay;
	}
	public void setAttributeNameOfAlternativeDescription(
			String attributeNameOfAlternativeDescription) {
		this.attributeNameOfAlternativeDescription = attributeNameOfAlternativeDescription;
	}

	public String getAttributeNameOfAlternativeDescription() {
		return attributeNameOfAlternativeDescription;
	}
}
