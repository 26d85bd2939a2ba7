package it.norvitra.framework.web.taglib.framework;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.model.AttributeView;
import it.norvitra.framework.web.taglib.template.QuixExtTemplateHelper;
import it.norvitra.framework.web.taglib.template.TemplateTagUtils;
import it.norvitra.framework.web.util.TaglibSecurity;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.util.TextProviderHelper;
import org.apache.struts2.views.jsp.TagUtils;

/**
 * Componente JSP che visualizza una lista di attributi come radio button.<br>
 * Il nome dei radio button resta sempre lo stesso, mentre il valore
 * selezionato corrisponde al codice dell'attributo scelto dall'utente.<br>
 * Gli attributi non attivi sono seguiti da un pallino arancione che, al click,
 * mostra le informazioni sulla cancellazione.<br>
 * "alignment" &egrave; il tipo di allineamento da dare al componente, che puo'
 * essere verticale (default) oppure nell'unica riga "horizontal".
 *
 */
public class AttributeDisplayRadioButtonsTag extends AttributeAbstractTag {

  private static final long serialVersionUID = 8997041358340738160L;
  private static Log log = LogFactory
      .getLog(AttributeDisplayRadioButtonsTag.class);
  protected String name;
  protected String theme;
  protected String onlyActive;
  protected String label;
  protected String type;

  private String cssClass = "";
  private String onClick = "";
  private String onChange = "";
  private String id = "";
  private String disabled = "false";
  private String alignment = "vertical";

  @Override
  public int doStartTag() {
    JspWriter out = pageContext.getOut();

    ValueStack stack = TagUtils.getStack(pageContext);

    QuixExtTemplateHelper templateHelper = (QuixExtTemplateHelper) stack
        .findValue("helper");

    if (theme == null && templateHelper == null) {
      this.setTheme("base");
    } else if (theme == null) {
      this.setTheme(templateHelper.getTheme());
    }

    String code = "";

    if (name.startsWith("%{") && name.endsWith("}")) {
      name = name.substring(2, name.length() - 1);
    } else if (name.contains("%{")) {
      int beginIndex = name.indexOf("%");
      int endIndex = name.indexOf("}");
      String stringToDecode = name.substring(beginIndex + 2, endIndex);
      stringToDecode = (String) stack.findValue(stringToDecode, String.class);
      name = name.substring(0, beginIndex).concat(stringToDecode)
          .concat(name.substring(endIndex + 1));
    }

    // Caso del valore statico preceduto dall'hashtag
    if (name.startsWith("#")) {
      name = name.substring(1, name.length());
    }

    // Caso del valore statico preceduto dall'apice
    if (name.startsWith("'")) {
      name = (String) stack.findValue(name, String.class);
    }

    // Valore corrente, da marcare come selezionato
    code = (String) stack.findValue(name, String.class);
    // Nel caso in cui l'id sia nella forma %{...}
    if (id.startsWith("%{") && id.endsWith("}")) {
      id = id.substring(2, id.length() - 1);
      id = (String) stack.findValue(id, String.class);
    }

    try {
      boolean onlyActiveFlag = true;
      if ("false".equals(onlyActive))
        onlyActiveFlag = false;
      List<AttributeView> attributeList = getAttributeByType(type, name,
          onlyActiveFlag);
      if (attributeList != null) {
        // Etichetta localizzata
        label = stack
            .findString("getText('" + label + "')");
        
        out.print(TemplateTagUtils.label(stack, 1, label, false));

        out.print(TemplateTagUtils.beginField(stack, 1));
        
        for (AttributeView attribute : attributeList) {
        	out.print("<div class=\"");
		  	if (alignment.equals("horizontal")) {
		  		out.print("radio-inline");
		  	} else {
		  		out.print("radio");
		  	} 
		  	out.print("\"><label><input type=\"radio\" name=\"" + name + "\" value=\"" + attribute.getCode() + "\" class=\""
  			  + cssClass + "\" ");
								
          if (StringUtils.isNotEmpty(onClick)) {
            out.print("onClick=\"" + onClick + "\" ");
          }

          if (StringUtils.isNotEmpty(onChange)) {
            out.print("onChange=\"" + onChange + "\" ");
          }

          if (StringUtils.isNotEmpty(disabled)
              && "true".equals(disabled)) {
            out.print("disabled=\"true\" ");
          }

          if (StringUtils.isNotEmpty(id)) {
            out.print("id=\"" + id + "_" + attribute.getCode() + "\" ");
          }

          if (attribute.getCode().equals(code)) {
              out.print("checked=\"checked\" ");
          }
          
          out.print(">" + StringEscapeUtils.escapeHtml(attribute.getDescription()));

          out.print("</label></div>");

          if (!attribute.isActiveFlag()) {
            String title_alt = stack.findString(
                "getText('ballOrange.titleAlt')");

            List<Object> args = new ArrayList<Object>();
            args.add(attribute);
            String deletion_info = TextProviderHelper.getText(
                "attribute.deletionInfo",
                "attribute.deletionInfo", args, stack);

            out.print("&nbsp;<img onclick=\"alert('"
                + StringEscapeUtils.escapeHtml(
                    StringEscapeUtils.escapeJavaScript(deletion_info))
                + "');\" style=\"cursor: pointer;\" border=\"0\" alt=\""
                + title_alt + "\" title=\"" + title_alt + "\" src=\""
                + TaglibSecurity.validateAttributeUrl(
                (((HttpServletRequest) pageContext.getRequest())
                    .getContextPath()))
                + "/images/ball_orange.png\"/>");
          }
        }
        
        out.print(TemplateTagUtils.endField(stack));
      }
    } catch (Exception e) {
      log.error("Error getting a list of attributes with type " + type, e);
    }

    return EVAL_BODY_INCLUDE;
  }

  /**
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * @param name
   *            the name to set
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * @return theme
   */
  public String getTheme() {
    return theme;
  }

  /**
   * @param theme
   *            the theme to set
   */
  public void setTheme(String theme) {
    this.theme = theme;
  }

  /**
   * @return the onlyActive
   */
  public String getOnlyActive() {
    return onlyActive;
  }

  /**
   * @param onlyActive
   *            the onlyActive to set
   */
  public void setOnlyActive(String onlyActive) {
    this.onlyActive = onlyActive;
  }

  /**
   * @return the label
   */
  public String getLabel() {
    return label;
  }

  /**
   * @param label
   *            the label to set
   */
  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * @return the type
   */
  public String getType() {
    return type;
  }

  /**
   * @param type
   *            the type to set
   */
  public void setType(String type) {
    this.type = type;
  }

  /**
   * @return the cssClass
   */
  public String getCssClass() {
    return cssClass;
  }

  /**
   * @param cssClass
   *            the cssClass to set
   */
  public void setCssClass(String cssClass) {
    this.cssClass = cssClass;
  }

  /**
   * @return the onClick
   */
  public String getOnClick() {
    return onClick;
  }

  /**
   * @param onClick
   *            the onClick to set
   */
  public void setOnClick(String onClick) {
    this.onClick = onClick;
  }

  /**
   * @return the onChange
   */
  public String getOnChange() {
    return onChange;
  }

  /**
   * @param onChange
   *            the onChange to set
   */
  public void setOnChange(String onChange) {
    this.onChange = onChange;
  }

  /**
   * @return the id
   */
  public String getId() {
    return id;
  }

  /**
   * @param id
   *            the id to set
   */
  @Override
  public void setId(String id) {
    this.id = id;
  }

  /**
   * @return the disabled
   */
  public String getDisabled() {
    return disabled;
  }

  /**
   * @param disabled
   *            the disabled to set
   */
  public void setDisabled(String disabled) {
    this.disabled = disabled;
  }

public String getAlignment() {
	return alignment;
}

public void setAlignment(String alignment) {
	this.alignment = alignment;
}

}
