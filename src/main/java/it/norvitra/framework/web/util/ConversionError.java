/*
 * Serializable value object that pairs a message bundle key with the name of the field whose
 * conversion failed, plus optional attribute strings for that message.
 */
package it.norvitra.framework.web.util;

import java.io.Serializable;

/**
 * Classe per la gestione degli errori di conversione
 */
public class ConversionError implements Serializable
{
	private static final long serialVersionUID = -4733747732063605919L;

	/**
	 * The fields are public, so they can be read or changed without the accessors.
	 */
	public String bundleKey;
	public String fieldName;
	/**
	 * Stays null when the two-argument constructor is used. The getter returns this same array,
	 * not a copy.
	 */
	public String[] attributes;

	public ConversionError(String bundleKey, String fieldName)
	{
		this.bundleKey = bundleKey;
		this.fieldName = fieldName;
	}

	public ConversionError(String bundleKey, String fieldName, String[] attributes)
	{
		this.bundleKey = bundleKey;
		this.fieldName = fieldName;
		this.attributes = attributes;
	}

	public String getBundleKey()
	{
		return bundleKey;
	}

	public void setBundleKey(String bundleKey)
	{
		this.bundleKey = bundleKey;
	}

	public String getFieldName()
	{
		return fieldName;
	}

	public void setFieldName(String fieldName)
	{
		this.fieldName = fieldName;
	}

	public String[] getAttributes()
	{
		return attributes;
	}

	public void setAttributes(String[] attributes)
	{
		this.attributes = attributes;
	}
}
