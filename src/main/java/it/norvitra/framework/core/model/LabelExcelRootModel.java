/*
 * JAXB-mapped root element named attributeXmlRootModel that carries labels and default labels,
 * plus a creation date and a version written as required XML attributes. Fields are bound
 * directly, so the getters and setters play no part in marshalling.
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
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter2;

/**
 * propOrder must name every mapped element field; defaultLabels is written before labels, and
 * attributes and transient fields are left out of it.
 */
@XmlRootElement(name = "attributeXmlRootModel")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attributeXmlRootModel", propOrder = { "defaultLabels", "labels" })
public class LabelExcelRootModel extends AbstractModel {

	private static final long serialVersionUID = 1074953095151457825L;

	// Converted through Adapter2 and typed as an XML schema date.
	@XmlAttribute(required = true)
	@XmlSchemaType(name = "date")
	@XmlJavaTypeAdapter(value = Adapter2.class)
	private Date fileCreationDate;

	@XmlElement(required = true)
	private List<Label> labels = new ArrayList<Label>();

	// Excluded from XML; it exists only in memory and is false by default.
	@XmlTransient
	private boolean exportLabels = false;
	
	@XmlAttribute(required = true)
	private int version;
	
	// With field access and no annotation, this list is still mapped as an element named after the
	// field.
	private List<Attribute> defaultLabels = new ArrayList<Attribute>();
	
	public Date getFileCreationDate() {
		return fileCreationDate;
	}

	public void setFileCreationDate(Date fileCreationDate) {
		this.fileCreationDate = fileCreationDate;
	}

	public List<Label> getLabels() {
		return labels;
	}

	public void setLabels(List<Label> labels) {
		this.labels = labels;
	}

	public boolean isExportLabels() {
		return exportLabels;
	}

	public void setExportLabels(boolean exportLabels) {
		this.exportLabels = exportLabels;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	
	public List<Attribute> getDefaultLabels() {
		return defaultLabels;
	}

	public void setDefaultLabels(List<Attribute> defaultLabels) {
		this.defaultLabels = defaultLabels;
	}
}
