package it.norvitra.framework.core.model.enumeration;

/**
 * Data type of an attribute, stored by name in FRMK_ATTRIBUTE_TYPE_ATTRIBUTE.tipo and FRMK_ATTRIBUTE.type.
 */
public enum AttributeTypeEnumTipo {
	Testo, Testo_Multilingua, Intero, Decimale, Vero_Falso, Data, Altro_Attribute, Color_Picker
}
