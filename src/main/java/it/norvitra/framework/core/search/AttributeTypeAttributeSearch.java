/*
 * Carries the filter values for searching the attributes of an attribute type, as a plain bean
 * extending AbstractSearchModel. Text criteria and the YN flags are held as Strings, numeric
 * criteria as nullable Integer From/To pairs, and an AttributeType object can be attached
 * alongside them. Every field starts null and is read and written only through its own getter and
 * setter. No method here checks or combines the values.
 */
package it.norvitra.framework.core.search;

import it.norvitra.framework.core.codegen.annotation.OrderByTypeEnum;
import it.norvitra.framework.core.model.AbstractSearchModel;
import it.norvitra.framework.core.model.AttributeType;

public class AttributeTypeAttributeSearch extends AbstractSearchModel {
	private static final long serialVersionUID = -2126640932200009832L;
	private String id;
	private String code;
	/**
	 * Like the other YN fields here, this is a free String, so any text is accepted; nothing in
	 * this class limits it to a fixed set of values.
	 */
	private String visibileYN;
	private String tipo;
	private String tipoAttribute;
	private String obbligatorioYN;
	private String ricercaYN;
	private String autogeneratoYN;
	private String autogenBeanName;
	/**
	 * Each From/To pair bounds one numeric property. Both ends are Integer, so a bound that is
	 * never set stays null, and nothing checks that From is not above To.
	 */
	private Integer posizioneInListaFrom;
	private Integer posizioneInListaTo;
	private Integer precisionIntFrom;
	private Integer precisionIntTo;
	private Integer scaleFrom;
	private Integer scaleTo;
	
	
	/**
	 * Holds the AttributeType reference exactly as passed to the setter, next to the scalar
	 * filters above.
	 */
	private AttributeType attributeType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getVisibileYN() {
		return visibileYN;
	}

	public void setVisibileYN(String visibleYN) {
		this.visibileYN = visibleYN;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getTipoAttribute() {
		return tipoAttribute;
	}

	public void setTipoAttribute(String tipoAttribute) {
		this.tipoAttribute = tipoAttribute;
	}

	public String getObbligatorioYN() {
		return obbligatorioYN;
	}

	public void setObbligatorioYN(String obbligatorioYN) {
		this.obbligatorioYN = obbligatorioYN;
	}

	public String getRicercaYN() {
		return ricercaYN;
	}

	public void setRicercaYN(String ricercaYN) {
		this.ricercaYN = ricercaYN;
	}

	public String getAutogeneratoYN() {
		return autogeneratoYN;
	}

	public void setAutogeneratoYN(String autogeneratoYN) {
		this.autogeneratoYN = autogeneratoYN;
	}

	public String getAutogenBeanName() {
		return autogenBeanName;
	}

	public void setAutogenBeanName(String autogenBeanName) {
		this.autogenBeanName = autogenBeanName;
	}

	public Integer getPosizioneInListaFrom() {
		return posizioneInListaFrom;
	}

	public void setPosizioneInListaFrom(Integer posizioneInListaFrom) {
		this.posizioneInListaFrom = posizioneInListaFrom;
	}

	public Integer getPosizioneInListaTo() {
		return posizioneInListaTo;
	}

	public void setPosizioneInListaTo(Integer posizioneInListaTo) {
		this.posizioneInListaTo = posizioneInListaTo;
	}

	public Integer getPrecisionIntFrom() {
		return precisionIntFrom;
	}

	public void setPrecisionIntFrom(Integer precisionIntFrom) {
		this.precisionIntFrom = precisionIntFrom;
	}

	public Integer getPrecisionIntTo() {
		return precisionIntTo;
	}

	public void setPrecisionIntTo(Integer precisionIntTo) {
		this.precisionIntTo = precisionIntTo;
	}

	public Integer getScaleFrom() {
		return scaleFrom;
	}

	public void setScaleFrom(Integer scaleFrom) {
		this.scaleFrom = scaleFrom;
	}

	public Integer getScaleTo() {
		return scaleTo;
	}

	public void setScaleTo(Integer scaleTo) {
		this.scaleTo = scaleTo;
	}

	@Override
	public int orderByManagement(String orderField, OrderByTypeEnum orderType) {
		// Returns 0 whatever field name or direction is passed, so this class adds no per-field
		// ordering.
		return 0;
	}

	public AttributeType getAttributeType() {
		return attributeType;
	}

	public void setAttributeType(AttributeType attributeType) {
		this.attributeType = attributeType;
	}

}
