/*
 * Supplies variable information for its tag: getVariableInfo returns an empty array, so no
 * scripting variables are declared to the page.
 */
package it.norvitra.framework.web.taglib;

import it.norvitra.framework.core.model.ListPreferenceColumn;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class TrHeaderListTagTEI extends TagExtraInfo {


    public TrHeaderListTagTEI() {
        super();
    }


    public VariableInfo[] getVariableInfo(TagData data) {
    	
    	new VariableInfo(data.getAttributeString("colonna"), ListPreferenceColumn.class.getName(), true, 0);
    	
    	return new VariableInfo[]{};
    
    }
}
