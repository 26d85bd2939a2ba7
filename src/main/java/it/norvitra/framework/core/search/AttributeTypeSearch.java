package it.norvitra.framework.core.search;

import it.norvitra.framework.core.codegen.annotation.OrderByTypeEnum;
import it.norvitra.framework.core.model.AbstractSearchModel;
import it.norvitra.framework.core.model.enumeration.AttributeTypeCategoriaEnum;
import it.norvitra.framework.core.model.enumeration.AttributeTypeSiNoEnum;

/**
 * Search model for attribute types. categoria and three of the SiNo flags start with a preset
 * value; every other filter starts null.
 */
public class AttributeTypeSearch extends AbstractSearchModel {

	private static final long serialVersionUID = 7681332548778667315L;

	private String id;

	private String tipo;

	private String tipo_descrizione;
	
	/**
	 * Starts as Normal rather than null, so a caller wanting another category, or none, must set
	 * it explicitly.
	 */
	private AttributeTypeCategoriaEnum categoria = AttributeTypeCategoriaEnum.Normal;
	
	/**
	 * Only multilinguaYN, multisocietaYN and ordinabileYN get Tutti here. descrizioneUnivocaYN,
	 * codiceEditabileYN and cachebleYN, declared in the same statement, start null. Keep this
	 * split in mind when adding a flag to this declaration.
	 */
	private AttributeTypeSiNoEnum multilinguaYN = AttributeTypeSiNoEnum.Tutti, multisocietaYN = AttributeTypeSiNoEnum.Tutti,
			ordinabileYN = AttributeTypeSiNoEnum.Tutti, descrizioneUnivocaYN, codiceEditabileYN, cachebleYN;
	
	private String validatorBeanName;

	private String linguaDefault;
	
	/**
	 * Integer rather than int, so both can stay null when no version is given.
	 */
	private Integer typeVersion, valuesVersion;

	private String genere;
	
	@Override
	public String toString() {
		// Every field is written out by hand, and nothing from the superclass is included. A new
		// field appears here only if it is added explicitly.
		return "AttributeTypeSearch [id=" + id + ", tipo=" + tipo
				+ ", tipo_descrizione=" + tipo_descrizione
				+ ", categoria=" + categoria + ", "
				+ "multilinguaYN="
				+ multilinguaYN + ", multisocietaYN=" + multisocietaYN + ", ordinabileYN=" + ordinabileYN
				+ ", descrizioneUnivocaYN=" + descrizioneUnivocaYN + ", codiceEditabileYN=" + codiceEditabileYN
				+ ", cachebleYN=" + cachebleYN + ", validatorBeanName="
				+ validatorBeanName  + ", linguaDefault=" + linguaDefault + ", typeVersion=" + typeVersion
				+ ", valuesVersion=" + valuesVersion + ", genere="+genere + "]";
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	/**
	 * @return the categoria
	 */
	public AttributeTypeCategoriaEnum getCategoria() {
		return categoria;
	}

	/**
	 * @param categoria
	 *            the categoria to set
	 */
	public void setCategoria(AttributeTypeCategoriaEnum categoria) {
		this.categoria = categoria;
	}

	/**
	 * @return the multilinguaYN
	 */
	public AttributeTypeSiNoEnum getMultilinguaYN() {
		return multilinguaYN;
	}

	/**
	 * @param multilinguaYN the multilinguaYN to set
	 */
	public void setMultilinguaYN(AttributeTypeSiNoEnum multilinguaYN) {
		this.multilinguaYN = multilinguaYN;
	}

	/**
	 * @return the multisocietaYN
	 */
	public AttributeTypeSiNoEnum getMultisocietaYN() {
		return multisocietaYN;
	}

	/**
	 * @param multisocietaYN the multisocietaYN to set
	 */
	public void setMultisocietaYN(AttributeTypeSiNoEnum multisocietaYN) {
		this.multisocietaYN = multisocietaYN;
	}

	/**
	 * @return the ordinabileYN
	 */
	public AttributeTypeSiNoEnum getOrdinabileYN() {
		return ordinabileYN;
	}

	/**
	 * @param ordinabileYN the ordinabileYN to set
	 */
	public void setOrdinabileYN(AttributeTypeSiNoEnum ordinabileYN) {
		this.ordinabileYN = ordinabileYN;
	}

	/**
	 * The accessors keep the underscore, so the bean property name is tipo_descrizione, not
	 * tipoDescrizione.
	 */
	public void setTipo_descrizione(String tipo_descrizione) {
		this.tipo_descrizione = tipo_descrizione;
	}

	public String getTipo_descrizione() {
		return tipo_descrizione;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * @param linguaDefault
	 *            the linguaDefault to set
	 */
	public void setLinguaDefault(String linguaDefault) {
		this.linguaDefault = linguaDefault;
	}

	/**
	 * @return the linguaDefault
	 */
	public String getLinguaDefault() {
		return linguaDefault;
	}

	/**
	 * @param descrizioneUnivocaYN
	 *            the descrizioneUnivocaYN to set
	 */
	public void setDescrizioneUnivocaYN(AttributeTypeSiNoEnum descrizioneUnivocaYN) {
		this.descrizioneUnivocaYN = descrizioneUnivocaYN;
	}

	/**
	 * @return the descrizioneUnivocaYN
	 */
	public AttributeTypeSiNoEnum getDescrizioneUnivocaYN() {
		return descrizioneUnivocaYN;
	}

	/**
	 * @return the codiceEditabileYN
	 */
	public AttributeTypeSiNoEnum getCodiceEditabileYN() {
		return codiceEditabileYN;
	}

	/**
	 * @param codiceEditabileYN the codiceEditabileYN to set
	 */
	public void setCodiceEditabileYN(AttributeTypeSiNoEnum codiceEditabileYN) {
		this.codiceEditabileYN = codiceEditabileYN;
	}

	/**
	 * @return the cachebleYN
	 */
	public AttributeTypeSiNoEnum getCachebleYN() {
		return cachebleYN;
	}

	/**
	 * @param cachebleYN the cachebleYN to set
	 */
	public void setCachebleYN(AttributeTypeSiNoEnum cachebleYN) {
		this.cachebleYN = cachebleYN;
	}

	/**
	 * @return the validatorBeanName
	 */
	public String getValidatorBeanName() {
		return validatorBeanName;
	}

	/**
	 * @param validatorBeanName the validatorBeanName to set
	 */
	public void setValidatorBeanName(String validatorBeanName) {
		this.validatorBeanName = validatorBeanName;
	}

	/**
	 * @return the typeVersion
	 */
	public Integer getTypeVersion() {
		return typeVersion;
	}

	/**
	 * @param typeVersion the typeVersion to set
	 */
	public void setTypeVersion(Integer typeVersion) {
		this.typeVersion = typeVersion;
	}

	/**
	 * @return the valuesVersion
	 */
	public Integer getValuesVersion() {
		return valuesVersion;
	}

	/**
	 * @param valuesVersion the valuesVersion to set
	 */
	public void setValuesVersion(Integer valuesVersion) {
		this.valuesVersion = valuesVersion;
	}

	/**
	 * @return the genere
	 */
	public String getGenere() {
		return genere;
	}

	/**
	 * @param genere the genere to set
	 */
	public void setGenere(String genere) {
		this.genere = genere;
	}

	@Override
	public int orderByManagement(String orderField, OrderByTypeEnum orderType) {
		// Returns 0 for every field and direction; neither argument is read.
		return 0;
	}
}
