/*
 * Renders a Struts text field and attaches a script that creates a Control.DatePicker on it,
 * passed as the "calendar" template parameter. doStartTag resolves %{...} name and id expressions
 * against the value stack and derives an id from the name when none is given. It also picks a
 * theme from the tag, from the value stack helper or "base" before the parent builds its
 * component. doEndTag builds the script, choosing the icon and picker options from type, image and
 * framework, hands it to the component, lets the parent render, and then clears the fields.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.web.taglib.template.QuixExtTemplateHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.views.jsp.TagUtils;
import org.apache.struts2.views.jsp.ui.TextFieldTag;

public class Calendar2Tag extends TextFieldTag {

	private static final long serialVersionUID = 4115338307479564199L;

	/**
	 * theme, id and name shadow the parent's values; the overridden setters keep both copies the
	 * same so this class can read them back.
	 */
	private String theme;

	private String id;

	private String name;

	// 0 = date, 1 = time, 2 = date and time
	private int type;

	private String image;

	/**
	 * Switches the default icons from /images to /frmk/images; doEndTag does not reset it.
	 */
	private boolean framework = false;
	
    @Override
	public int doStartTag() throws JspException {

        ValueStack stack = TagUtils.getStack(pageContext);
        
        // A name written as %{expr} is replaced by the value of expr; only this field changes,
        // because setName is not called, so the parent keeps the original text.
        if (name.startsWith("%{") && name.endsWith("}") ){
        	name = name.substring(2,name.length()-1);
        	name = (String)stack.findValue(name,String.class);        	
        }     
        
        if (StringUtils.isEmpty(id)) {
        	// The derived id turns dots and brackets into underscores; "items[0].date" becomes
        	// "calendar_items_0__date".
        	id = "calendar_" + name.replace('.', '_');
        	id = StringUtils.replace(id, "[", "_");
        	id = StringUtils.replace(id, "]", "_");
        	setId(id);        	
        }
        
        // An explicit id written as %{expr} is resolved and passed to the parent as well.
        if (id.startsWith("%{") && id.endsWith("}") ){
        	id = id.substring(2,id.length()-1);
        	id = (String)stack.findValue(id,String.class);
        	setId(id);
        }

        // An explicit theme wins; otherwise the helper's theme is used, and "base" when there is
        // no helper.
        QuixExtTemplateHelper t = (QuixExtTemplateHelper) stack.findValue("helper");
        if (this.theme == null && t == null)
            setTheme("base");
        else if (this.theme == null)
            setTheme(t.getTheme());

        // Called last, so the component the parent creates sees the final id and theme.
        return super.doStartTag();
    }

    @Override
    public int doEndTag() throws JspException {
        StringBuilder sb = new StringBuilder();
        sb.append("\n<SCRIPT type=\"text/javascript\">\n");
        // id serves both as the JavaScript variable name and as the element id the picker attaches
        // to.
        sb.append("var " + id + " = new Control.DatePicker('");
        sb.append(id);
        sb.append("', {icon: '");
       	HttpServletRequest rq = (HttpServletRequest) pageContext.getRequest();
        String imagesPath = "/images";
       	if (this.framework)
       	    imagesPath = "/frmk/images";
        // The icon URL always starts with the context path, so a custom image must be a path from
        // the context root; context "/app", type 1, framework true and no image give
        // "/app/frmk/images/cal_time.gif".
        sb.append(rq.getContextPath());

        // Each type picks its own default icon and its date or time picker options.
        if (type == 0) {
        	if (image != null && !"".equals(image))
            	sb.append(image);
            else
                sb.append(imagesPath + "/cal_date.gif");
            sb.append("',  datePicker: true, timePicker: false");
        }
        if (type == 1) {
        	if (image != null && !"".equals(image))
            	sb.append(image);
            else
                sb.append(imagesPath + "/cal_time.gif");
            sb.append("',  datePicker: false, timePicker: true, use24hrs: true");
        }
        if (type == 2) {
        	if (image != null && !"".equals(image))
            	sb.append(image);
            else
                sb.append(imagesPath + "/cal_datetime.gif");
            sb
                    .append("',  datePicker: true, timePicker: true, timePickerAdjacent: true, use24hrs: true");
        }

        sb.append(", locale: 'qx'});\n");

        sb.append("</SCRIPT>\n");

        // component is the parent's component created in doStartTag; the template reads this
        // parameter when the parent renders.
        component.addParameter("calendar", sb.toString());

        // The parent renders the template with the calendar parameter, so fields are cleared only
        // afterwards. type returns to 0, the same date default as a new instance.
        int i = super.doEndTag();
        this.theme = null;
        this.id = null;
        this.name = null;
        this.type = 0;
        this.image = null;

        return i;
    }

    @Override
	public void setTheme(String theme) {
        this.theme = theme;
        super.setTheme(theme);
    }

    @Override
	public void setId(String id) {
        this.id = id;
        super.setId(id);
    }

    @Override
	public void setName(String name) {
        this.name = name;
        super.setName(name);
    }

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public boolean isFramework() {
		return framework;
	}

	public void setFramework(boolean framework) {
		this.framework = framework;
	}

}
