/*
 * Writes a labelled text input and, unless it is read-only, a calendar icon and a Calendar.setup
 * script that binds a popup to the input. doStartTag resolves %{...} expressions in id, name,
 * value, ifFormat, daFormat and className against the Struts value stack and reads the field's
 * current text from the stack. It then fills in defaults for the date format and icon and prints
 * label, field, script, errors and closing markup through TemplateTagUtils before the body is
 * included. The end of doStartTag and doEndTag each reset a different subset of fields for the
 * next use of the handler.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.web.taglib.template.TemplateTagUtils;
import it.norvitra.framework.web.util.TaglibSecurity;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.views.jsp.TagUtils;

/**
 * getJavascriptEvent from AbstractInputTags supplies the event attributes written on the input.
 */
public class CalendarTag extends AbstractInputTags {

    private static Log log = LogFactory.getLog(CalendarTag.class);

	private static final long serialVersionUID = 7422693864675514082L;

	/**
	 * setClassName, setValue, setImage and setStyle turn null into "", so the string checks in
	 * doStartTag work on those fields; setName and setId keep null as given.
	 */
	private String name = "";
	
	private String id = "";

	private String value = "";

	private boolean readonly = false;	
	
	private String className = "";
	
	private String style = "";

	private String image = "";
		
	/**
	 * 0 or less leaves out the maxlength attribute.
	 */
	private int maxlength = 0;
	 
	
    /**
     * When null or "", it is filled in during doStartTag from the message format.calendar, or set
     * to "%d/%m/%Y"; release and the end of doStartTag set it back to null.
     */
    private String ifFormat = "";
	
	private boolean showsTime = false;
	
	private String displayArea;
	
	private String eventName;
	
	private String daFormat;
	
	private boolean singleClick = true;
	
	private String dateStatusFunc;
	
	private int firstDay = 1;
	
	private boolean weekNumbers = false;
	
	private String align;
	
	/**
	 * Both colspans go to TemplateTagUtils and are set to 1 after rendering, although a new
	 * instance starts them at 0.
	 */
	private int labelColspan;

	private int inputColspan;
	
	private String label;

	private boolean required = false;

    public void release(){
        super.release();
        
        ifFormat = null;
    }

    public int doStartTag() throws JspException {

    	ValueStack stack = TagUtils.getStack(pageContext);
    
    	// An empty id falls back to name before name is resolved, so name "%{fld}" with no id
    	// resolves id the same way as name.
    	if (StringUtils.isEmpty(id)) {
    		id = name;
    	}
    	
    	if (id.startsWith("%{") && id.endsWith("}") ){
        	id = id.substring(2,id.length()-1);
        	id = (String)stack.findValue(id,String.class);
    	}
	    	
    	if (name.startsWith("%{") && name.endsWith("}") ){
        	name = name.substring(2,name.length()-1);
        	name = (String)stack.findValue(name,String.class);        	
    	}
    	
    	// value defaults to the resolved name, so the field shows the property named by name; name
    	// "user.birthDate" shows the value of user.birthDate.
    	if (value == null || "".equals(value)){
    		value = name;
    	}
	    	
    	// Only the %{ } wrapper is stripped here; the remaining text is evaluated just below.
    	if (value.startsWith("%{") && value.endsWith("}") ){
	    	value = value.substring(2,value.length()-1);
    	}
	    	
    	String dataStr = (String)stack.findValue(value,String.class);

    	// ifFormat and daFormat are null-checked because their setters keep null.
    	if (ifFormat != null && ifFormat.startsWith("%{") && ifFormat.endsWith("}") ){
	    	ifFormat = ifFormat.substring(2,ifFormat.length()-1);
	    	ifFormat = (String)stack.findValue(ifFormat,String.class);
    	}
    	
    	if (daFormat != null && daFormat.startsWith("%{") && daFormat.endsWith("}") ){
	    	daFormat = daFormat.substring(2,daFormat.length()-1);
	    	daFormat = (String)stack.findValue(daFormat,String.class);
    	}
	    	
    	if (className.startsWith("%{") && className.endsWith("}") ){
	    	className = className.substring(2,className.length()-1);
	    	className = (String)stack.findValue(className,String.class);
    	}
	    					
		JspWriter out = pageContext.getOut();
		
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		
        // With no image set, the icon is images/calendar.gif under the context path.
        if ("".equals(image))
            image = request.getContextPath()+"/images/calendar.gif";
        
        try {

            // An exception or null from the message lookup both end in the "%d/%m/%Y" default.
            if (ifFormat == null || "".equals(ifFormat) ) {
            	try {
            		ifFormat = (String) stack.findValue("getText('format.calendar')",String.class);
            	} catch (Exception e) {
            		ifFormat = null;
            	}
                if (ifFormat == null) {
                	ifFormat = "%d/%m/%Y";
                }
            }
            
            // label, beginField and endField wrap the input and must be printed in this order to
            // give matching markup.
            out.print(TemplateTagUtils.label(stack, labelColspan, label, required));

            out.print(TemplateTagUtils.beginField(stack, inputColspan));
            
            out.print("<input type=\"text\" name=\"" + name + "\" id=\"" + id + "\"");
            out.print(" " + super.getJavascriptEvent());
            // Only the value is HTML-escaped; name, id and style are written as given.
            out.print(" value=\""+StringEscapeUtils.escapeHtml(dataStr)+"\"");
            // The mandatory and error classes are only added inside a non-empty className; "text"
            // with required and errors gives class="text textInputMandatory textInputRed".
            if (!"".equals(className)){
            	out.print(" class=\""+className);
                if (required)
                    out.append(" textInputMandatory");
                if (TemplateTagUtils.errors(stack, name))
                    out.append(" textInputRed");
                out.print("\"");
            }
            if (!"".equals(style))
            	out.print(" style=\""+style+"\"");
            if (maxlength>0)
            	out.print(" maxlength=\""+maxlength+"\"");
            if (readonly)
            	out.print(" readonly=\"readonly\"");
            out.print(" />\n");
            
            // Read-only fields get neither the icon nor the popup script.
            if (!readonly) {
	            out.print("<img src=\""+TaglibSecurity.validateAttributeUrl(image)+"\" id=\"img_"+id+"\" style=\"cursor:pointer;\" alt=\"Calendario\" title=\"Calendario\" />\n");
	            
	            out.print("<script type=\"text/javascript\">\n");
	            out.print("Calendar.setup(\n");
	            out.print("{\n");
	            
	            // The test is on name, but the input field passed to the popup is id.
	            if (name != null && !name.equals(""))
	            	out.print("inputField  : \""+id+"\",\n");
	            if (displayArea != null && !displayArea.equals(""))
	            	out.print("displayArea  : \""+displayArea+"\",\n");
	            // Ties the popup to the icon printed above through its img_ prefixed id.
	            out.print("button: \"img_"+id+"\",\n");
	            if (eventName != null && !eventName.equals(""))
	            	out.print("eventName  : \""+eventName+"\",\n");
	            out.print("ifFormat    : \""+ifFormat+"\",\n");
	            if (daFormat != null && !daFormat.equals(""))
	            	out.print("daFormat  : \""+daFormat+"\",\n");
	            out.print("singleClick    :    "+singleClick+",\n");
	            if (dateStatusFunc != null && !dateStatusFunc.equals(""))
	            	out.print("dateStatusFunc  : \""+daFormat+"\",\n");
	            out.print("firstDay: "+firstDay+",\n");
	            out.print("weekNumbers: "+weekNumbers+",\n");
	            if (align != null && !align.equals(""))
	            	out.print("align  : \""+align+"\",\n");
	            // showsTime is printed last, without a trailing comma, so the object literal ends
	            // cleanly.
	            out.print("showsTime: "+showsTime+"\n");
	            out.print("}\n");
	            out.print(");\n");
	            out.print("</script>");
            }
            
            // Errors recorded for name are printed after the field and before the closing markup.
            out.print(TemplateTagUtils.getErrors(stack, name));            
            
            out.print(TemplateTagUtils.endField(stack));
            
            // These resets are skipped when an IOException is thrown; showsTime, displayArea,
            // eventName, daFormat, singleClick, dateStatusFunc, firstDay, weekNumbers, align and
            // label are reset neither here nor in doEndTag.
            this.ifFormat = null;
            this.inputColspan = 1;
            this.labelColspan = 1;
            this.required = false;

            
        } catch (IOException e) {
			if (log.isErrorEnabled())
				log.error(e.getMessage(), e);
		} 
		// The body is included after all the markup, since everything is written in doStartTag.
		return EVAL_BODY_INCLUDE;
    }

	/**
	 * Writes nothing; it only restores the string, readonly and maxlength fields to their starting
	 * values.
	 */
	public int doEndTag() throws JspException {
		
		name = "";
		value = "";
		readonly = false;
		className = "";
        style = "";
        image = "";
        maxlength = 0;
        id = "";

		return EVAL_PAGE;
	}
    
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isReadonly() {
        return this.readonly;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    public String getClassName() {
        return this.className;
    }
    
    public void setClassName(String styleClass) {
        this.className = (styleClass != null) ? styleClass:"";
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = (value != null) ? value:"";
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = (image != null) ? image:"";
    }
        
    public String getStyle() {
        return this.style;
    }

    public void setStyle(String style) {
        this.style = (style != null) ? style:"";
    }

    public int getMaxlength() {
        return this.maxlength;
    }

    public void setMaxlength(int maxlength) {
        this.maxlength = maxlength;
    }

    public String getIfFormat(){
        return this.ifFormat;
    }
    public void setIfFormat(String ifFormat){
        this.ifFormat = ifFormat;
    }
    public boolean isShowsTime(){
        return this.showsTime;
    }
    public void setShowsTime(boolean showsTime){
        this.showsTime = showsTime;
    }
    public String getDisplayArea(){
        return this.displayArea;
    }
    public void setDisplayArea(String displayArea){
        this.displayArea = displayArea;
    }
    public String getEventName(){
        return this.eventName;
    }
    public void setEventName(String eventName){
        this.eventName = eventName;
    }
    public String getDaFormat(){
        return this.daFormat;
    }
    public void setDaFormat(String daFormat){
        this.daFormat = daFormat;
    }
    public boolean isSingleClick(){
        return this.singleClick;
    }
    public void setSingleClick(boolean singleClick){
        this.singleClick = singleClick;
    }
    
    public String getDateStatusFunc(){
        return this.dateStatusFunc;
    }
    public void setDateStatusFunc(String dateStatusFunc){
        this.dateStatusFunc = dateStatusFunc;
    }
    
    public int getFirstDay(){
        return this.firstDay;
    }
    public void setFirstDay(int firstDay){
        this.firstDay = firstDay;
    }

    public boolean isWeekNumbers() {
        return this.weekNumbers;
    }

    public void setWeekNumbers(boolean numberWeeks) {
        this.weekNumbers = numberWeeks;
    }

    public String getAlign(){
        return this.align;
    }
    
    public void setAlign(String align){
        this.align = align;
    }
    
    public int getLabelColspan(){
         return this.labelColspan;
     }
     
     public void setLabelColspan(int labelColspan){
         this.labelColspan = labelColspan;
     }

     public int getInputColspan(){
          return this.inputColspan;
      }
      
      public void setInputColspan(int inputColspan){
          this.inputColspan = inputColspan;
      }

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


}
