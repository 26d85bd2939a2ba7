package it.norvitra.framework.core.model;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A system attribute type (FRMK_ATTRIBUTE_TYPE) and the attributes that describe its values
 * (FRMK_ATTRIBUTE_TYPE_ATTRIBUTE). On a jdbc model those are loaded when first asked for.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AttributeType extends FrameworkAbstractModel {

	private static final long serialVersionUID = 1L;

	private String id;
	private String tipo;
	private String tipo_descrizione;
	private String categoria;
	private boolean multilinguaYN;
	private String linguaDefault;
	private boolean multisocietaYN;
	private boolean ordinabileYN;
	private boolean descrizioneUnivocaYN;
	private String validatorBeanName;
	private boolean codiceEditabileYN;
	private boolean cachebleYN;
	private Integer typeVersion = 0;
	private Integer valuesVersion = 0;
	private String genere;
	private String usatoDa;
	private String fromVersion;
	private Integer cancellazioneFisicaYN;
	private List<AttributeTypeAttribute> attributeTypeAttributes = new ArrayList<AttributeTypeAttribute>();
	@XmlTransient
	private boolean attributeTypeAttributesJdbcAlreadyChecked;
	@XmlTransient
	private boolean haveAttributes;

	public AttributeType() {
	}

	public AttributeType(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		super(jdbc, frameworkCoreManager);
	}

	/**
	 * A built-in type, in the order SysAttributeHandlerImpl.initialize lists its settings.
	 */
	public AttributeType(boolean jdbc, FrameworkCoreManager frameworkCoreManager, String tipo, String tipoDescrizione,
			String categoria, boolean multisocietaYN, String linguaDefault, boolean cachebleYN, boolean multilinguaYN,
			boolean ordinabileYN) {
		super(jdbc, frameworkCoreManager);
		this.tipo = tipo;
		this.tipo_descrizione = tipoDescrizione;
		this.categoria = categoria;
		this.multisocietaYN = multisocietaYN;
		this.linguaDefault = linguaDefault;
		this.cachebleYN = cachebleYN;
		this.multilinguaYN = multilinguaYN;
		this.ordinabileYN = ordinabileYN;
	}

	/**
	 * Before insert: a new type gets a random UUID as id; an id already set, as on import, is kept.
	 */
	public void prePersist(Configuration configuration) {
		if (id == null) {
			id = UUID.randomUUID().toString();
		}
	}

	/**
	 * On a jdbc model with an id an empty list is loaded once by the type's id.
	 */
	public List<AttributeTypeAttribute> getAttributeTypeAttributes() {
		if (jdbc && !attributeTypeAttributesJdbcAlreadyChecked && id != null && getFrameworkCoreManager() != null
				&& (attributeTypeAttributes == null || attributeTypeAttributes.isEmpty())) {
			attributeTypeAttributes = getFrameworkCoreManager().attributeTypeAttributeGetListByAttributeTypeId(id);
			attributeTypeAttributesJdbcAlreadyChecked = true;
		}
		return attributeTypeAttributes;
	}

	/**
	 * Adds an attribute to this type and points it at this type.
	 */
	public void addAttributeTypeAttribute(AttributeTypeAttribute attributeTypeAttribute) {
		if (attributeTypeAttributes == null) {
			attributeTypeAttributes = new ArrayList<AttributeTypeAttribute>();
		}
		attributeTypeAttribute.setAttributeType(this);
		attributeTypeAttributes.add(attributeTypeAttribute);
	}

	/**
	 * Identity is the id; two types without an id are equal only if they are the same object.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		AttributeType other = (AttributeType) obj;
		return id != null && id.equals(other.id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

	@Override
	public String toString() {
		return "AttributeType [id=" + id + ", tipo=" + tipo + "]";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getTipo_descrizione() {
		return tipo_descrizione;
	}

	public void setTipo_descrizione(String tipo_descrizione) {
		this.tipo_descrizione = tipo_descrizione;
	}

	public String getCategoria() {
		return categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

	public boolean isMultilinguaYN() {
		return multilinguaYN;
	}

	/**
	 * A null value, as read from a NULL column, counts as false.
	 */
	public void setMultilinguaYN(Boolean multilinguaYN) {
		this.multilinguaYN = multilinguaYN != null && multilinguaYN;
	}

	public String getLinguaDefault() {
		return linguaDefault;
	}

	public void setLinguaDefault(String linguaDefault) {
		this.linguaDefault = linguaDefault;
	}

	public boolean isMultisocietaYN() {
		return multisocietaYN;
	}

	/**
	 * A null value, as read from a NULL column, counts as false.
	 */
	public void setMultisocietaYN(Boolean multisocietaYN) {
		this.multisocietaYN = multisocietaYN != null && multisocietaYN;
	}

	public boolean isOrdinabileYN() {
		return ordinabileYN;
	}

	/**
	 * A null value, as read from a NULL column, counts as false.
	 */
	public void setOrdinabileYN(Boolean ordinabileYN) {
		this.ordinabileYN = ordinabileYN != null && ordinabileYN;
	}

	public boolean isDescrizioneUnivocaYN() {
		return descrizioneUnivocaYN;
	}

	/**
	 * A null value, as read from a NULL column, counts as false.
	 */
	public void setDescrizioneUnivocaYN(Boolean descrizioneUnivocaYN) {
		this.descrizioneUnivocaYN = descrizioneUnivocaYN != null && descrizioneUnivocaYN;
	}

	public String getValidatorBeanName() {
		return validatorBeanName;
	}

	public void setValidatorBeanName(String validatorBeanName) {
		this.validatorBeanName = validatorBeanName;
	}

	public boolean isCodiceEditabileYN() {
		return codiceEditabileYN;
	}

	/**
	 * A null value, as read from a NULL column, counts as false.
	 */
	public void setCodiceEditabileYN(Boolean codiceEditabileYN) {
		this.codiceEditabileYN = codiceEditabileYN != null && codiceEditabileYN;
	}

	public boolean isCachebleYN() {
		return cachebleYN;
	}

	/**
	 * A null value, as read from a NULL column, counts as false.
	 */
	public void setCachebleYN(Boolean cachebleYN) {
		this.cachebleYN = cachebleYN != null && cachebleYN;
	}

	public Integer getTypeVersion() {
		return typeVersion;
	}

	public void setTypeVersion(Integer typeVersion) {
		this.typeVersion = typeVersion;
	}

	public Integer getValuesVersion() {
		return valuesVersion;
	}

	public void setValuesVersion(Integer valuesVersion) {
		this.valuesVersion = valuesVersion;
	}

	public String getGenere() {
		return genere;
	}

	public void setGenere(String genere) {
		this.genere = genere;
	}

	public String getUsatoDa() {
		return usatoDa;
	}

	public void setUsatoDa(String usatoDa) {
		this.usatoDa = usatoDa;
	}

	public String getFromVersion() {
		return fromVersion;
	}

	public void setFromVersion(String fromVersion) {
		this.fromVersion = fromVersion;
	}

	public Integer isCancellazioneFisicaYN() {
		return cancellazioneFisicaYN;
	}

	public void setCancellazioneFisicaYN(Integer cancellazioneFisicaYN) {
		this.cancellazioneFisicaYN = cancellazioneFisicaYN;
	}

	public void setAttributeTypeAttributes(List<AttributeTypeAttribute> attributeTypeAttributes) {
		this.attributeTypeAttributes = attributeTypeAttributes;
	}

	public boolean isHaveAttributes() {
		return haveAttributes;
	}

	public void setHaveAttributes(boolean haveAttributes) {
		this.haveAttributes = haveAttributes;
	}
}
