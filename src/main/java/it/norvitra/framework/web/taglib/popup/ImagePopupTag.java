/*
 * Writes an img element that opens a popup through the parent's call when clicked. The source
 * joins an images path from the session's user context with the image attribute. The alt text is
 * translated when it names a message key, and height, width, id and style are added only when
 * non-empty. Any failure prints an error message in place of the image.
 */
package it.norvitra.framework.web.taglib.popup;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.web.interceptor.QuixUserInterceptor;
import it.norvitra.framework.web.util.TaglibSecurity;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts2.views.jsp.TagUtils;

public class ImagePopupTag extends AbstractPopupTag {

	private static final long serialVersionUID = -205472392446475303L;
	
	private String image = "";
	/**
	 * Empty means absent; the checks below call equals on these fields, so setting one to null
	 * ends in the error text.
	 */
	private String imageheight = "";
	private String imagewidth = "";
	private String altimage = "";
	private String imagestyle = "";
	private boolean framework=false;  // This property goes to true if the image to display is present inside the framework image folder

	public int doStartTag() throws JspException {
    	HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		StringBuffer sb = new StringBuffer();

		try {
			
			// With no user context in the session under QuixUserInterceptor.USER_KEY, this throws
			// and the error text is printed.
			UserContext uc = (UserContext)request.getSession().getAttribute(QuixUserInterceptor.USER_KEY);
			String imagesPath = TaglibSecurity.validateAttributeUrl(uc.getImagesPath());
			// Either path goes through TaglibSecurity.validateAttributeUrl before use.
			if (framework) {
				imagesPath = TaglibSecurity.validateAttributeUrl(uc.getFrameworkImagesPath());
			}  

			//label handle
			String translatedAlt = "";
			try {
				ValueStack stack = TagUtils.getStack(pageContext);
				translatedAlt = (String)stack.findValue("getText('" + altimage + "')");
			}catch(Exception e) {
			}
			
			// A usable translation overwrites the altimage field itself; otherwise the raw
			// attribute is kept for title and alt.
			if (translatedAlt != null && !translatedAlt.equals("") && !translatedAlt.startsWith("???")) {
				altimage = translatedAlt;
			}
			
			String functionCall = super.getFunctionCall(request);
			// No separator is added, so the path and image must supply one between them, for
			// example /app/img/ plus info.gif.
			sb.append("<img border=\"0\" src=\"" + imagesPath + image + "\" ");
			
			if (StringUtils.isNotEmpty(id)) {
				sb.append("id=\"" + id + "\" ");
			}
			
			if (!imageheight.equals("")) {
				sb.append("height=\"" + imageheight + "\" ");
			}

			if (!imagewidth.equals("")) {
				sb.append("width=\"" + imagewidth + "\" ");
			}
			
			// cursor: pointer always comes first; imagestyle "margin:2px" gives style="cursor:
			// pointer;margin:2px".
			if (!imagestyle.equals("")) {
				sb.append("style=\"cursor: pointer;" + imagestyle + "\" ");
			}
			else {
				sb.append("style=\"cursor: pointer;\" ");
			}
			
			if (!altimage.equals("")) {
				sb.append("title=\"" + altimage + "\" " +
						"alt=\"" + altimage + "\" ");
			}
			
			sb.append("onclick=\"" + StringEscapeUtils.escapeHtml(functionCall) + "\" ");
			sb.append("/>");
		}
		catch (Exception e) {
			sb = new StringBuffer("Errore nella generazione dell'apertura della popup: " + e.getMessage());
		}

		try {
		    JspWriter out = pageContext.getOut();
		    out.print(sb.toString());
		}
		catch (IOException e) {}

		return SKIP_BODY;
	}
	
	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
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

	public String getAltimage() {
		return altimage;
	}

	public void setAltimage(String altimage) {
		this.altimage = altimage;
	}

	public String getImagestyle() {
		return imagestyle;
	}

	public void setImagestyle(String imagestyle) {
		this.imagestyle = imagestyle;
	}

	public boolean isFramework() {
		return framework;
	}

	public void setFramework(boolean framework) {
		this.framework = framework;
	}

	
	
}
