package it.norvitra.framework.core.model;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.lib.exception.DAOFinderException;
import java.util.UUID;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * One attribute of a system attribute type (FRMK_ATTRIBUTE_TYPE_ATTRIBUTE): the code of the field it
 * describes (AT_CODE, AT_DESCR, ATT1...), its data type and how it is shown. On a jdbc model the
 * parent type is tracked by attributeType_id and loaded when first asked for.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AttributeTypeAttribute extends FrameworkAbstractModel {

	private static final long serialVersionUID = 1L;

	private String id;
	private String code;
	private boolean visibileYN;
	private String tipo;
	private String tipoAttribute;
	private boolean obbligatorioYN;
	private boolean ricercaYN;
	private boolean autogeneratoYN;
	private String autogenBeanName;
	private Integer posizioneInLista;
	private Integer precisionInt;
	private Integer scale;
	private String defaultValue;
	private String attributeType_id;
	@XmlTransient
	private AttributeType attributeType;
	@XmlTransient
	private boolean attributeTypeJdbcAlreadyChecked;

	private static Log log = LogFactory.getLog(AttributeTypeAttribute.class);

	public AttributeTypeAttribute() {
	}

	public AttributeTypeAttribute(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		super(jdbc, frameworkCoreManager);
	}

	/**
	 * A new attribute for the given field code. AT_CODE and AT_DESCR take list positions 11 and
	 * 12, after the ten numbered attributes, as the seeded types store them: the lists are read
	 * ordered by position, and the type Excel takes the attributes before AT_CODE as the numbered
	 * ones.
	 */
	public AttributeTypeAttribute(String code) {
		this.code = code;
		if ("AT_CODE".equals(code)) {
			posizioneInLista = 11;
		} else if ("AT_DESCR".equals(code)) {
			posizioneInLista = 12;
		}
	}

	/**
	 * Before insert: a new attribute gets a random UUID as id; an id already set, as on import, is
	 * kept.
	 */
	public void prePersist(Configuration configuration) {
		if (id == null) {
			id = UUID.randomUUID().toString();
		}
	}

	/**
	 * The id of the parent type: the one of the type set, else the one read from the row.
	 */
	public String getAttributeType_id() {
		if (attributeType != null && attributeType.getId() != null) {
			return attributeType.getId();
		}
		return attributeType_id;
	}

	/**
	 * On a jdbc model the parent type is loaded once by attributeType_id.
	 */
	public AttributeType getAttributeType() {
		if (jdbc && attributeType == null && !attributeTypeJdbcAlreadyChecked && attributeType_id != null && getFrameworkCoreManager() != null) {
			try {
				attributeType = getFrameworkCoreManager().attributeTypeGet(attributeType_id);
				attributeTypeJdbcAlreadyChecked = true;
			} catch (DAOFinderException e) {
				log.error("Error on attributeTypeGet " + attributeType_id, e);
			}
		}
		return attributeType;
	}

	public void setAttributeType(AttributeType attributeType) {
		this.attributeType = attributeType;
		if (attributeType != null) {
			this.attributeType_id = attributeType.getId();
		}
	}

	@Override
	public String toString() {
		return "AttributeTypeAttribute [id=" + id + ", code=" + code + ", tipo=" + tipo + "]";
	}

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

	public boolean isVisibileYN() {
		return visibileYN;
	}

	/**
	 * A null value, as read from a NULL column, counts as false.
	 */
	public void setVisibileYN(Boolean visibileYN) {
		this.visibileYN = visibileYN != null && visibileYN;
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

	public boolean isObbligatorioYN() {
		return obbligatorioYN;
	}

	/**
	 * A null value, as read from a NULL column, counts as false.
	 */
	public void setObbligatorioYN(Boolean obbligatorioYN) {
		this.obbligatorioYN = obbligatorioYN != null && obbligatorioYN;
	}

	public boolean isRicercaYN() {
		return ricercaYN;
	}

	/**
	 * A null value, as read from a NULL column, counts as false.
	 */
	public void setRicercaYN(Boolean ricercaYN) {
		this.ricercaYN = ricercaYN != null && ricercaYN;
	}

	public boolean isAutogeneratoYN() {
		return autogeneratoYN;
	}

	/**
	 * A null value, as read from a NULL column, counts as false.
	 */
	public void setAutogeneratoYN(Boolean autogeneratoYN) {
		this.autogeneratoYN = autogeneratoYN != null && autogeneratoYN;
	}

	public String getAutogenBeanName() {
		return autogenBeanName;
	}

	public void setAutogenBeanName(String autogenBeanName) {
		this.autogenBeanName = autogenBeanName;
	}

	public Integer getPosizioneInLista() {
		return posizioneInLista;
	}

	public void setPosizioneInLista(Integer posizioneInLista) {
		this.posizioneInLista = posizioneInLista;
	}

	public Integer getPrecisionInt() {
		return precisionInt;
	}

	public void setPrecisionInt(Integer precisionInt) {
		this.precisionInt = precisionInt;
	}

	public Integer getScale() {
		return scale;
	}

	public void setScale(Integer scale) {
		this.scale = scale;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setAttributeType_id(String attributeType_id) {
		this.attributeType_id = attributeType_id;
	}
}
