/*
 * Shows, for one wizard step, an error marker with the number of field errors belonging to that
 * step. It returns EVAL_BODY_INCLUDE in every path. Field names are mapped to steps through
 * wildcard patterns that QuixValidationInterceptor stores in the request. With no field errors, or
 * none for this step, nothing is printed.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.utils.StringUtils;
import it.norvitra.framework.web.interceptor.QuixValidationInterceptor;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.views.jsp.TagUtils;

public class StepErrorTag  extends TagSupport { 
	
	private static Log   log      = LogFactory.getLog(StepErrorTag.class);
	private static final long serialVersionUID = -4038943952978377896L;
	
	/**
	 * Step to count errors for. A value of 0 matches nothing, because fields with no matching
	 * pattern get step 0 and are skipped.
	 */
	protected int step; 

	
	public int doStartTag() throws JspException {
		ValueStack stack = TagUtils.getStack(pageContext);
		Map<String, List<String>> errors = (Map<String, List<String>>) stack.findValue("fieldErrors");
		if (errors != null && !errors.isEmpty()) {
			int count = 0;
			Map<String, Integer> errorStepMap = (Map<String, Integer>) pageContext.getRequest()
					.getAttribute(QuixValidationInterceptor.WIZARD_REQUEST_KEY);
			for (String key : errors.keySet()) {
				int currentStep = 0;
				// The first pattern that matches the field name wins, in the map's iteration
				// order.
				for (String exp : errorStepMap.keySet()) {
					if (Pattern.matches(StringUtils.wildcardToRegex(exp), key)) {
						currentStep = errorStepMap.get(exp).intValue();
						break;
					}
				}
				if (currentStep != 0) {
					if (currentStep == step) {
						// Counts every message of the field, so one field with two messages adds
						// 2.
						count += errors.get(key).size();
					}
				}
			}
			if (count < 1) {
				return EVAL_BODY_INCLUDE;
			}
			StringBuilder results = new StringBuilder();
			results.append("<div class=\"containerMessageStep\"><div class=\"cellImageMessageStep\">");
			results.append("<img border=\"0\" src=\"");
			results.append(stack.findString("userContext.imagesPath"));
			results.append("/errorStep.gif\" width=\"44\" height=\"18\" style=\"vertical-align:middle\"></div>");
			// Prints, for example, "n.3" next to the error image.
			results.append("<div class=\"cellTextMessage\">n."+count+"</div>");
			results.append("</div>");
			try {
				JspWriter out = pageContext.getOut();
				out.print(results.toString());
			} catch (IOException e) {
				if (log.isErrorEnabled()) {
					log.error(e.getMessage(), e);
				}
			}
		}
		return EVAL_BODY_INCLUDE;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

}
