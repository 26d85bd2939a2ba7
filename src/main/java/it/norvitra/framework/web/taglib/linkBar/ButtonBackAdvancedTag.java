/*
 * Renders a back button whose click action depends on request parameters and on the link bar kept
 * in the session. doStartTag reads the LINK_BAR_BUTTON_KEY and closePopup parameters, sets a
 * temporary onclick on the ButtonTag parent, lets the parent render, then puts back the onclick it
 * found on entry. Link bar navigation takes precedence over closing a popup. With neither flag
 * set, the button renders with its own onclick. The overridden accessors only pass through to
 * ButtonTag.
 */
package it.norvitra.framework.web.taglib.linkBar;

import it.norvitra.framework.web.interceptor.LinkBarInterceptor;
import it.norvitra.framework.web.taglib.template.ButtonTag;
import it.norvitra.framework.web.util.LinkBar;
import it.norvitra.framework.web.util.LinkItem;
import it.norvitra.framework.web.util.TaglibSecurity;

import java.util.Map;

import javax.servlet.jsp.JspException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ButtonBackAdvancedTag extends ButtonTag {
	private static final long serialVersionUID = 1772438597295985874L;
	private static Log log = LogFactory.getLog(ButtonBackAdvancedTag.class);
	
	@Override
	public int doStartTag() throws JspException {
		// Saved before any change so the finally block can restore the attribute value; the
		// generated onclick then lives only for this one rendering.
		String originalOnclick = super.getOnclick();
		try {
			Map<String,Object> parameters = pageContext.getRequest().getParameterMap();
			Boolean fromLinkBarButton = false;

			/* Check del parametro LINK_BAR_BUTTON */
			if(parameters.containsKey(LinkBarInterceptor.LINK_BAR_BUTTON_KEY)){
				String[] param = (String[])parameters.get(LinkBarInterceptor.LINK_BAR_BUTTON_KEY);
				// Parameter values are String arrays and only the first value counts, compared to
				// "true" ignoring case: "TRUE" sets the flag, while an empty array or "yes" leaves
				// it false.
				if(param.length > 0){
					String linkBarButton = param[0];
					if("true".equalsIgnoreCase(linkBarButton)){
						fromLinkBarButton = true;
					}
				}
			}
			
			/* Check del parametro closePopup */
			Boolean closePopup = false;
			// Same first-value rule as above. It is evaluated even when the link bar flag is
			// already set, but it is only used when that flag is false.
			if(parameters.containsKey("closePopup")){
				String[] param = (String[])parameters.get("closePopup");
				if(param.length > 0){
					String closePopupStr = param[0];
					if("true".equalsIgnoreCase(closePopupStr)){
						closePopup = true;
					}
				}
			}
			
			if(fromLinkBarButton){
				// Requires a LinkBar in the session under LINK_BAR_SESSION_KEY. If it is absent,
				// or peek() returns null, the resulting exception goes to the catch below and is
				// logged, and the parent never renders, so no button is printed.
				LinkBar linkBar = (LinkBar)pageContext.getSession().getAttribute(LinkBarInterceptor.LINK_BAR_SESSION_KEY);
				LinkItem link = linkBar.peek();
				
				String url = link.getUrl();
				// With fewer than two items the URL is used as is; otherwise the link bar flag is
				// appended. Example: size 1 gives url, size 3 gives url + "&" +
				// LINK_BAR_BUTTON_KEY + "=true". The flag is appended with "&", so the URL is
				// expected to carry a query string already.
				if(linkBar.size() < 2){
					super.setOnclick("document.location.href='"+TaglibSecurity.validateAttributeUrl(url)+"';");
				} else {					
					super.setOnclick("document.location.href='"+TaglibSecurity.validateAttributeUrl(url)+"&"+LinkBarInterceptor.LINK_BAR_BUTTON_KEY+"=true';");
				}
				super.doStartTag();
			} else if (closePopup) {
				// Invokes quixPopupClose on the parent window, so the page is expected to be
				// framed by one that defines that function.
				super.setOnclick("parent.quixPopupClose();");
				super.doStartTag();
			} else {
				super.doStartTag();
			}
		} catch (Exception e){
			log.error("Error on ButtonBackAdvancedTag.",e);
		} finally {
			super.setOnclick(originalOnclick);
		}
		// Il corpo del tag non viene valutato
		return SKIP_BODY;
	}

	/**
	 * Pure delegations to ButtonTag. doStartTag calls super.getOnclick and super.setOnclick
	 * directly, so these overrides are not on its path.
	 */
	@Override
	public String getAccesskey() {
		return super.getAccesskey();
	}

	@Override
	public String getClazz() {
		return super.getClazz();
	}

	@Override
	public String getDir() {
		return super.getDir();
	}

	@Override
	public String getId() {
		return super.getId();
	}

	@Override
	public String getLabel() {
		return super.getLabel();
	}

	@Override
	public String getLang() {
		return super.getLang();
	}

	@Override
	public String getName() {
		return super.getName();
	}

	@Override
	public String getOnblur() {
		return super.getOnblur();
	}

	@Override
	public String getOnclick() {
		return super.getOnclick();
	}

	@Override
	public String getOndblclick() {
		return super.getOndblclick();
	}

	@Override
	public String getOnfocus() {
		return super.getOnfocus();
	}

	@Override
	public String getOnhelp() {
		return super.getOnhelp();
	}

	@Override
	public String getOnkeydown() {
		return super.getOnkeydown();
	}

	@Override
	public String getOnkeypress() {
		return super.getOnkeypress();
	}

	@Override
	public String getOnkeyup() {
		return super.getOnkeyup();
	}

	@Override
	public String getOnmousedown() {
		return super.getOnmousedown();
	}

	@Override
	public String getOnmousemove() {
		return super.getOnmousemove();
	}

	@Override
	public String getOnmouseout() {
		return super.getOnmouseout();
	}

	@Override
	public String getOnmouseover() {
		return super.getOnmouseover();
	}

	@Override
	public String getOnmouseup() {
		return super.getOnmouseup();
	}

	@Override
	public String getStyle() {
		return super.getStyle();
	}

	@Override
	public int getTabindex() {
		return super.getTabindex();
	}

	@Override
	public String getTitle() {
		return super.getTitle();
	}

	@Override
	public String getValue() {
		return super.getValue();
	}

	@Override
	public boolean isDisabled() {
		return super.isDisabled();
	}

	@Override
	public boolean isStandard() {
		return super.isStandard();
	}

	@Override
	public void setAccesskey(String accesskey) {
		super.setAccesskey(accesskey);
	}

	@Override
	public void setClazz(String clazz) {
		super.setClazz(clazz);
	}

	@Override
	public void setDir(String dir) {
		super.setDir(dir);
	}

	@Override
	public void setDisabled(boolean disabled) {
		super.setDisabled(disabled);
	}

	@Override
	public void setId(String id) {
		super.setId(id);
	}

	@Override
	public void setLabel(String label) {
		super.setLabel(label);
	}

	@Override
	public void setLang(String lang) {
		super.setLang(lang);
	}

	@Override
	public void setName(String name) {
		super.setName(name);
	}

	@Override
	public void setOnblur(String onblur) {
		super.setOnblur(onblur);
	}

	@Override
	public void setOnclick(String onclick) {
		super.setOnclick(onclick);
	}

	@Override
	public void setOndblclick(String ondblclick) {
		super.setOndblclick(ondblclick);
	}

	@Override
	public void setOnfocus(String onfocus) {
		super.setOnfocus(onfocus);
	}

	@Override
	public void setOnhelp(String onhelp) {
		super.setOnhelp(onhelp);
	}

	@Override
	public void setOnkeydown(String onkeydown) {
		super.setOnkeydown(onkeydown);
	}

	@Override
	public void setOnkeypress(String onkeypress) {
		super.setOnkeypress(onkeypress);
	}

	@Override
	public void setOnkeyup(String onkeyup) {
		super.setOnkeyup(onkeyup);
	}

	@Override
	public void setOnmousedown(String onmousedown) {
		super.setOnmousedown(onmousedown);
	}

	@Override
	public void setOnmousemove(String onmousemove) {
		super.setOnmousemove(onmousemove);
	}

	@Override
	public void setOnmouseout(String onmouseout) {
		super.setOnmouseout(onmouseout);
	}

	@Override
	public void setOnmouseover(String onmouseover) {
		super.setOnmouseover(onmouseover);
	}

	@Override
	public void setOnmouseup(String onmouseup) {
		super.setOnmouseup(onmouseup);
	}

	@Override
	public void setStandard(boolean standard) {
		super.setStandard(standard);
	}

	@Override
	public void setStyle(String style) {
		super.setStyle(style);
	}

	@Override
	public void setTabindex(int tabindex) {
		super.setTabindex(tabindex);
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
	}

	@Override
	public void setValue(String value) {
		super.setValue(value);
	}
}
