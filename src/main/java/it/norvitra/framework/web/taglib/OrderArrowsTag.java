/*
 * Draws a pair of ascending and descending sort controls for a list column. With
 * configuration.graphicVersion 2 it writes a button group whose buttons call
 * functionName(fieldName, 'ASC' or 'DESC'), disabling the button that matches the current order.
 * Otherwise it writes two images that call functionName with upValue or downValue plus optional
 * extra arguments, and it marks the image matching the current numeric order code as selected.
 * Everything is written in doStartTag and the body is skipped.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.TextParseUtil;
import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.codegen.annotation.OrderByTypeEnum;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.web.util.TaglibSecurity;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts2.views.jsp.TagUtils;

public class OrderArrowsTag extends BodyTagSupport {
	private static final long serialVersionUID = -4825416278834676020L;
	/**
	 * value names the stack expression that holds the current order; orderType names the
	 * expression that holds the current direction, which only the button mode reads.
	 */
	private String value, fieldName, orderType;
	private String functionName;
	
	/**
	 * Numeric order codes that the two images pass to functionName and that are compared with the
	 * current order to pick the selected image.
	 */
	private int upValue;
	private int downValue;
	private boolean showInLine = false;
	
	private String classStyle = "updownStyle";
	
	private String extraParams = "";
	
	public int doStartTag() throws JspException {
		ValueStack stack = TagUtils.getStack(pageContext);

		Integer gVersion = (Integer) stack.findValue(
				"configuration.graphicVersion", Integer.class);
		boolean newGraphic = gVersion != null && gVersion == 2;
		
		if(!newGraphic) {
			
			// Only the %{ } delimiters are removed here; the inner text is then looked up as an
			// expression below.
			if (value.startsWith("%{") && value.endsWith("}")) {
				value = value.substring(2, value.length() - 1);
			}
			// A %{...} extraParams is evaluated to a string, and a null result is turned into "".
			if (extraParams.startsWith("%{") && extraParams.endsWith("}")) {
				extraParams = extraParams.substring(2, extraParams.length() - 1);
				extraParams = stack.findString(extraParams);
				if (extraParams == null) {
					extraParams = "";
				}
			}
			// A non-empty extraParams is prefixed with ", " unless it already starts with a comma,
			// so it can be appended to the call arguments: with functionName sort and upValue 1,
			// "'x'" gives onClick "sort(1, 'x');".
			if (extraParams != null && !extraParams.startsWith(",") && !extraParams.equals("")) {
				extraParams = ", " + extraParams;
			}
			
			// The current order must resolve to an Integer; a missing value stops rendering with a
			// JspException.
			Integer v = (Integer) stack.findValue(value);
			if (v == null) {
				throw new JspException("Value not found in stack with name "
						+ value);
			}
			
			UserContext userContext = (UserContext) stack
					.findValue("userContext");
			String imagesPath = userContext.getImagesPath();
	
			// The image for the active direction switches to its _selected variant; if upValue
			// equals downValue and matches the current order, both images are marked.
			String upImage = "/orderUp.gif";
			if (v.intValue() == this.upValue) {
				upImage = "/orderUp_selected.gif";
			}
	
			String downImage = "/orderDown.gif";
			if (v.intValue() == this.downValue) {
				downImage = "/orderDown_selected.gif";
			}
			
			String lblAsc = (String) stack.findValue("getText('button.order.asc')");
			String lblDesc = (String) stack.findValue("getText('button.order.desc')");
			
			JspWriter out = pageContext.getOut();
			try {
				// Without showInLine, a line break puts the arrows below the preceding content.
				if (!this.showInLine)
					out.print("<br>");
				out.print("<img class=\"" + this.classStyle + "\" ");
				out.print("src=\"" + TaglibSecurity.validateAttributeUrl(imagesPath + upImage) + "\" ");
				out.print("onClick=\"javascript:" + this.functionName + "("+(this.upValue)+this.extraParams+");\"");
				out
						.print("style=\"cursor: pointer;\"");
				out.println(" title=\""+lblAsc+"\" alt=\""+lblAsc+"\"/>");
				out.print("<img class=\"" + this.classStyle + "\" ");
				out.print("src=\"" + TaglibSecurity.validateAttributeUrl(imagesPath + downImage) + "\" ");
				out.print("onClick=\"javascript:" + this.functionName + "("+(this.downValue)+this.extraParams+");\" ");
				out
						.print("style=\"cursor: pointer;\"");
				out.println(" title=\""+lblDesc+"\" alt=\""+lblDesc+"\"/>");
			} catch (IOException e) {
				throw new JspException(e);
			}
		} else{
			// In this mode, %{...} parts of value and functionName are substituted from the stack.
			value = TextParseUtil.translateVariables('%', value, stack);
			OrderByTypeEnum orderBy = null;
			
			// orderType is evaluated only when value equals fieldName; otherwise orderBy stays
			// null and both buttons are enabled. For example, value "name", fieldName "name" and
			// an orderType giving ASC disable the up button, and the down button calls
			// functionName('name','DESC').
			if(value.equals(fieldName)){
				orderBy = (OrderByTypeEnum) stack.findValue(orderType,OrderByTypeEnum.class);
			}	
			JspWriter out = pageContext.getOut();
			try {
				functionName = TextParseUtil.translateVariables('%', functionName, stack);
				
				out.print("<br class=\"visible-xs\"/><div class=\"btn-group\">");
	
				out.print("<button type=\"button\" class=\"btn-xs btn btn-default\" ");
				if(OrderByTypeEnum.ASC==orderBy)
					out.print("disabled>");
				else
					out.print("onclick=\"" + this.functionName + "('"+this.fieldName+"','ASC');\">");
				out.print("<span class=\"glyphicon glyphicon-chevron-up\"></span>");
				out.print("</button>");
				
				out.print("<button type=\"button\" class=\"btn-xs btn btn-default\" ");
				if(OrderByTypeEnum.DESC==orderBy)
					out.print("disabled>");
				else
					out.print("onclick=\"" + this.functionName + "('"+this.fieldName+"','DESC');\">");
				out.print("<span class=\"glyphicon glyphicon-chevron-down\"></span>");
				out.print("</button>");
				
				out.print("</div>");
				
			} catch (IOException e) {
				throw new JspException(e);
			}
		}
		
		
		return SKIP_BODY;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public int getUpValue() {
		return upValue;
	}

	public void setUpValue(int upValue) {
		this.upValue = upValue;
	}

	public int getDownValue() {
		return downValue;
	}

	public void setDownValue(int downValue) {
		this.downValue = downValue;
	}

	public String getClassStyle() {
		return classStyle;
	}

	public void setClassStyle(String classStyle) {
		this.classStyle = classStyle;
	}

	public boolean isShowInLine() {
		return showInLine;
	}

	public void setShowInLine(boolean showInLine) {
		this.showInLine = showInLine;
	}

	
	public void setExtraParams(String extraParams) {
		this.extraParams = extraParams;
	}

	public String getExtraParams() {
		return extraParams;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getOrderType() {
		return orderType;
	}
}
