/*
 * Writes a pager bean as a three-cell table whose links call a page-supplied JavaScript function
 * rather than following URLs. doStartTag first resolves value, functionName and extraParams
 * against the Struts value stack. It then writes the backward link, the page items and the forward
 * link, each into its own cell. Each link turns the item's href into the first argument of the
 * call. Any failure is caught, logged and printed into the page, so errors never leave the tag.
 */
package it.norvitra.framework.web.taglib;

import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.utils.PagerBean;
import it.norvitra.framework.web.util.TaglibSecurity;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.views.jsp.TagUtils;

/**
 * FrontOffice Tag - creates a pagination tree
 * [TABLE] PRE [N1][N2].....[Nn] POST [/TABLE]
 * PRE is the URL for moving backward,
 * Nx is the relative URL for moving to Nx page,
 * POST is the URL for moving forward,
 * if page is selected, then the Item is printed without HyperLink
 */
public class AjaxPagerStandardTag extends BodyTagSupport {

	private static final long serialVersionUID = -4825416278834676020L;

	private static Log log = LogFactory.getLog( AjaxPagerTag.class );

	private String value;

	/**
	 * Name of the JavaScript function each link calls. It is given literally or as a "%{expr}"
	 * that is resolved on the stack.
	 */
	private String functionName;

	private String tableStyle = "tableStyle";

	private String cellStyle = "cellStyle";

	private String linkStyle = "pagerLink";

	private String selectedStyle = "pagerSelected";

	/**
	 * Text appended after the href argument in every call. It is empty by default and reset to
	 * empty after each successful render.
	 */
	private String extraParams = "";

	public int doStartTag() throws JspException {
		JspWriter out = pageContext.getOut();
		try {
			ValueStack stack = TagUtils.getStack( pageContext );

			// Strips "%{" and "}" so the inner expression is what gets looked up. The stripped
			// form persists in the field.
			if ( value.startsWith( "%{" ) && value.endsWith( "}" ) )
				value = value.substring( 2, value.length() - 1 );
			PagerBean pager = (PagerBean) stack.findValue( value );
			if ( pager == null )
				throw new JspException( "PagerBean not found." );

			// Unlike value, the function name is resolved to its string on the stack, so "%{fn}"
			// becomes whatever fn evaluates to.
			if ( functionName.startsWith( "%{" ) && functionName.endsWith( "}" ) ) {
				functionName = functionName.substring( 2, functionName.length() - 1 );
				functionName = stack.findString( functionName );
			}

			if ( extraParams.startsWith( "%{" ) && extraParams.endsWith( "}" ) ) {
				extraParams = extraParams.substring( 2, extraParams.length() - 1 );
				extraParams = stack.findString( extraParams );
			}

			// Gives the extra arguments a leading separator: "id, 2" becomes ", id, 2", while
			// ",id" and "" are left unchanged. This lets the text be concatenated directly after
			// the href argument.
			if ( !extraParams.startsWith( "," ) && !extraParams.equals( "" ) )
				extraParams = ", " + extraParams;

			out.println( "<table class=\"" + tableStyle + "\"><tr>" );
			out.println( "<td nowrap class=\"" + cellStyle + "\">" );
			if ( pager.getPre() != null ) {
				String href = pager.getPre().getHref();
				// A numeric href is passed as a bare JavaScript number. Anything that fails
				// parseInt, including null, is run through validateAttributeUrl and quoted as a
				// string. For example, "3" gives fn(3) and "list.do?p=3" gives fn('…').
				try {
					Integer.parseInt( href );
				} catch ( Exception e ) {
					href = "'" + TaglibSecurity.validateAttributeUrl( href ) + "'";
				}
				// The generated call has the form functionName(href extraParams), e.g. goTo(3,
				// 'x').
				out.println( "<a href=\"javascript:" + functionName + "(" + href + extraParams + ");\"  class=\"" + linkStyle
						+ "\">&lt;</a>" );
			}
			out.println( "&nbsp;</td>" );
			out.println( "<td nowrap class=\"" + cellStyle + "\">" );
			for ( int i = 0; i < pager.getItems().length; i++ ) {
				if ( pager.getItems()[i] != null ) {
					if ( !pager.getItems()[i].isSelected() ) {
						String href = pager.getItems()[i].getHref();
						try {
							Integer.parseInt( href );
						} catch ( Exception e ) {
							href = "'" + TaglibSecurity.validateAttributeUrl( href ) + "'";
						}
						out.println( "<a href=\"javascript:" + functionName + "(" + href + extraParams + ");\" class=\""
								+ linkStyle + "\">" + pager.getItems()[i].getLabel() + "</a>&nbsp;" );
					}
					else {
						// The selected page is written as styled text with no call attached.
						out.println( "<font  class=\"" + selectedStyle + "\">" + pager.getItems()[i].getLabel()
								+ "</font>&nbsp;" );
					}
				}
			}
			out.println( "</td>" );
			out.println( "<td nowrap class=\"" + cellStyle + "\">&nbsp;" );
			if ( pager.getPost() != null ) {
				String href = pager.getPost().getHref();
				try {
					Integer.parseInt( href );
				} catch ( Exception e ) {
					href = "'" + TaglibSecurity.validateAttributeUrl( href ) + "'";
				}
				out.println( "<a href=\"javascript:" + functionName + "(" + href + extraParams + ");\" class=\"" + linkStyle
						+ "\">&gt;</a>" );
			}
			out.println( "</td>" );

			out.println( "</tr></table>" );
			// Clears the resolved, comma-prefixed extra arguments so they do not carry into a
			// later render by the same tag instance.
			extraParams = "";
		} catch ( Exception e ) {
			// Every failure lands here, including the "PagerBean not found" JspException thrown
			// above. It is logged, and its message is written into the page instead of stopping
			// it.
			log.error( "Error on Pager Tag.", e );
			try {
				out.println( e.getMessage() );
			} catch ( Exception e1 ) {
			}
		}
		// The body is never evaluated, whether rendering succeeded or not.
		return SKIP_BODY;
	}

	public String getValue() {
		return value;
	}

	public void setValue( String value ) {
		this.value = value;
	}

	public String getTableStyle() {
		return tableStyle;
	}

	public void setTableStyle( String tableStyle ) {
		this.tableStyle = tableStyle;
	}

	public String getCellStyle() {
		return cellStyle;
	}

	public void setCellStyle( String cellStyle ) {
		this.cellStyle = cellStyle;
	}

	public String getLinkStyle() {
		return linkStyle;
	}

	public void setLinkStyle( String linkStyle ) {
		this.linkStyle = linkStyle;
	}

	public String getSelectedStyle() {
		return selectedStyle;
	}

	public void setSelectedStyle( String selectedStyle ) {
		this.selectedStyle = selectedStyle;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName( String functionName ) {
		this.functionName = functionName;
	}

	public String getExtraParams() {
		return extraParams;
	}

	public void setExtraParams( String extraParams ) {
		this.extraParams = extraParams;
	}

}
