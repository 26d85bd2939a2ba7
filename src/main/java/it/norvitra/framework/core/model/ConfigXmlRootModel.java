/*
 * Describes the settings export file for JAXB: two required attributes, the file creation date and
 * a format version, and one repeated child element holding the setting definitions. Because access
 * is by field, JAXB reads and writes the annotated fields directly rather than the getters, and
 * propOrder makes configMetadatas the only child element.
 */
package it.norvitra.framework.core.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import org.w3._2001.xmlschema.Adapter2;

/**
 * JAXB root of the settings export file: the setting definitions with their values.
 */
@XmlRootElement(name = "configXmlRootModel")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "configXmlRootModel", propOrder = { "configMetadatas" })
public class ConfigXmlRootModel extends AbstractModel {

	private static final long serialVersionUID = 1L;

	// Written as an XML date attribute. The conversion between the Date and the attribute text
	// goes through Adapter2.
	@XmlAttribute(required = true)
	@XmlSchemaType(name = "date")
	@XmlJavaTypeAdapter(value = Adapter2.class)
	private Date fileCreationDate;
	// A primitive int, so a model that never had setVersion called is written with version 0.
	@XmlAttribute(required = true)
	private int version;
	// Starts as an empty list, so getConfigMetadatas returns null only after
	// setConfigMetadatas(null). Each entry is written as one configMetadatas element, in list
	// order.
	@XmlElement(required = true)
	private List<ConfigMetadata> configMetadatas = new ArrayList<ConfigMetadata>();

	public Date getFileCreationDate() {
		return fileCreationDate;
	}

	public void setFileCreationDate(Date fileCreationDate) {
		this.fileCreationDate = fileCreationDate;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public List<ConfigMetadata> getConfigMetadatas() {
		return configMetadatas;
	}

	public void setConfigMetadatas(List<ConfigMetadata> configMetadatas) {
		this.configMetadatas = configMetadatas;
	}
}
