/*
 * Converts XML string values to and from java.util.Date for JAXB by passing each value unchanged
 * to DateAdapter's parse and print helpers.
 */
package org.w3._2001.xmlschema;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class Adapter2
    extends XmlAdapter<String, java.util.Date>
{


    @Override
    public java.util.Date unmarshal(String value) {
        // Accepted formats, null handling and parse failures are whatever DateAdapter.parseDate
        // does.
        return (it.norvitra.framework.core.utils.DateAdapter.parseDate(value));
    }

    @Override
    public String marshal(java.util.Date value) {
        return (it.norvitra.framework.core.utils.DateAdapter.printDate(value));
    }

}
