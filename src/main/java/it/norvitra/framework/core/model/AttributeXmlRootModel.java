/*
 * The JAXB root of the attribute types export, whose child elements are written in the order
 * attributeTypes, defaultAttributes, attributes. Two XML attributes on the root, the file creation
 * date and the version, sit beside those lists. Each list holds the same AttributeType and
 * Attribute objects that the store uses.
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
 * JAXB root of the attribute types export file: the types with their attributes, the values of the
 * default types and, when asked for, the values of the exported types.
 */
@XmlRootElement(name = "attributeXmlRootModel")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attributeXmlRootModel", propOrder = { "attributeTypes", "defaultAttributes", "attributes" })
public class AttributeXmlRootModel extends AbstractModel {

	private static final long serialVersionUID = 1L;

	// Written as an xs:date through Adapter2, and marked required in the generated schema.
	@XmlAttribute(required = true)
	@XmlSchemaType(name = "date")
	@XmlJavaTypeAdapter(value = Adapter2.class)
	private Date fileCreationDate;
	// A primitive int, so a root read without this attribute reports 0.
	@XmlAttribute(required = true)
	private int version;
	// All three lists start empty, so a new root returns empty lists rather than null; the setters
	// can still put null back.
	@XmlElement(required = true)
	private List<AttributeType> attributeTypes = new ArrayList<AttributeType>();
	@XmlElement
	private List<Attribute> defaultAttributes = new ArrayList<Attribute>();
	@XmlElement
	private List<Attribute> attributes = new ArrayList<Attribute>();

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

	public List<AttributeType> getAttributeTypes() {
		return attributeTypes;
	}

	public void setAttributeTypes(List<AttributeType> attributeTypes) {
		this.attributeTypes = attributeTypes;
	}

	public List<Attribute> getDefaultAttributes() {
		return defaultAttributes;
	}

	public void setDefaultAttributes(List<Attribute> defaultAttributes) {
		this.defaultAttributes = defaultAttributes;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}
}
