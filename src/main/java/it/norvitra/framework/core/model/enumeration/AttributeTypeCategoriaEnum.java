package it.norvitra.framework.core.model.enumeration;

/**
 * Category of an attribute type, stored by name in FRMK_ATTRIBUTE_TYPE.categoria. Tutti is the search value that adds no filter.
 */
public enum AttributeTypeCategoriaEnum {
	Normal, System, Hidden, Tutti
}
