/*
 * Writes one SQL script for each given AttributeType into tempDir and returns the written files in
 * input order. Each script holds three groups of INSERT statements. The first is one
 * FRMK_ATTRIBUTE_TYPE row built from the type itself. The second is the
 * FRMK_ATTRIBUTE_TYPE_ATTRIBUTE rows loaded by the type's id. The third is FRMK_ATTRIBUTE rows
 * from two frameworkCoreManager searches, one matching the type's tipo as code and one as type.
 * All three builders share the same helpers: text values are single-quoted with embedded quotes
 * doubled, Booleans become 0 or 1, and empty optional values become SQL NULL. frameworkCoreManager
 * must be set before generation starts.
 */
package it.norvitra.framework.core.composer;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Attribute;
import it.norvitra.framework.core.model.AttributeType;
import it.norvitra.framework.core.model.AttributeTypeAttribute;
import it.norvitra.framework.core.search.AttributeSearch;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GenericScriptComposer implements ScriptComposerInterface {

	/**
	 * Injected by bean name or through the setter. Every lookup in this class goes through it, so
	 * a null here fails on the first type processed.
	 */
	@Resource(name = "frameworkCoreManager")
	public FrameworkCoreManager frameworkCoreManager;

	private Log log = LogFactory.getLog(GenericScriptComposer.class);

	/**
	 * The first file is complete on disk before the second type is read. If any lookup or write
	 * throws, the exception propagates and no list is returned, even though earlier files may
	 * already exist in tempDir.
	 */
	@Override
	public List<File> generateScriptBySysAttributeTypeList(List<AttributeType> attributeTypeList, File tempDir) throws Exception {
		// One entry per input type. An empty input list yields an empty result and writes no
		// files.
		List<File> filesToZip = new ArrayList<File>();

		// Creating headers
		String headerAT = "INSERT INTO FRMK_ATTRIBUTE_TYPE (id, tipo, tipo_descrizione, multilinguaYN, linguaDefault, multisocietaYN, ordinabileYN, descrizioneUnivocaYN, validatorBeanName, codiceEditabileYN, cachebleYN, categoria, TYPEVERSION, VALUESVERSION, genere, usatoDa, fromVersion)";
		// The column order must match the VALUES order built in createInsertExtraAttribute, and
		// the same holds for each header and its builder.
		String headerATA = "INSERT INTO FRMK_ATTRIBUTE_TYPE_ATTRIBUTE (id, code, visibileYN, tipo, tipoAttribute, obbligatorioYN, ricercaYN, autogeneratoYN, autogenBeanName, posizioneInLista, attributeType_id, precisionInt, scale, defaultValue)";
		// These 21 columns correspond one-for-one to the 21 values appended by createAttribute.
		String headerAtt = "INSERT INTO FRMK_ATTRIBUTE (id, type, code, organization, language, ordinamento, description, attribute1, attribute2, attribute3, attribute4, attribute5, attribute6, attribute7, attribute8, attribute9, attribute10, activeFlag, activeFlagWK, deleteDate, deleteUser)";

		for (AttributeType at : attributeTypeList) {
			List<String> lines = new ArrayList<String>();
			StringBuilder values = new StringBuilder("VALUES (");
			// The file name is the type's tipo plus ".sql", so tipo must be usable as a file name
			// inside tempDir.
			File sysAttFile = new File(tempDir, at.getTipo() + ".sql");

			// The id is quoted as is. Text columns pass through checkApiceIntoString, so tipo,
			// tipo_descrizione, linguaDefault and categoria must be non-null.
			values.append("'" + at.getId() + "'");
			values.append(", '" + checkApiceIntoString(at.getTipo()) + "'");
			values.append(", '" + checkApiceIntoString(at.getTipo_descrizione()) + "'");
			// A null flag is written as 0, the same as false.
			values.append(", " + getTinyIntValue(at.isMultilinguaYN()));
			values.append(", '" + checkApiceIntoString(at.getLinguaDefault()) + "'");
			values.append(", " + getTinyIntValue(at.isMultisocietaYN()));
			values.append(", " + getTinyIntValue(at.isOrdinabileYN()));
			values.append(", " + getTinyIntValue(at.isDescrizioneUnivocaYN()));

			// Null and "" both produce SQL NULL rather than an empty quoted string.
			if (StringUtils.isEmpty(at.getValidatorBeanName())) {
				values.append(", NULL");
			} else {
				values.append(", '" + checkApiceIntoString(at.getValidatorBeanName()) + "'");
			}

			values.append(", " + getTinyIntValue(at.isCodiceEditabileYN()));
			values.append(", " + getTinyIntValue(at.isCachebleYN()));
			values.append(", '" + checkApiceIntoString(at.getCategoria()) + "'");
			// Both versions are appended unquoted, as numeric literals.
			values.append(", " + at.getTypeVersion());
			values.append(", " + at.getValuesVersion());

			if (StringUtils.isNotEmpty(at.getGenere())) {
				values.append(", '" + checkApiceIntoString(at.getGenere()) + "'");
			} else {
				values.append(", NULL");
			}

			if (StringUtils.isNotEmpty(at.getUsatoDa())) {
				values.append(", '" + checkApiceIntoString(at.getUsatoDa()) + "'");
			} else {
				values.append(", NULL");
			}

			if (StringUtils.isNotEmpty(at.getFromVersion())) {
				// The last column closes the parenthesis and ends the statement with a semicolon,
				// so the header line plus this line form one complete INSERT.
				values.append(", '" + checkApiceIntoString(at.getFromVersion()) + "');");
			} else {
				values.append(", NULL);");
			}

			// Lines
			lines.add(headerAT);
			// Every INSERT in the file spans exactly two lines: the shared header, then its own
			// VALUES line.
			lines.add(values.toString());

			// Created extra_attribute
			lines.add("");
			// Lines starting with "--" are SQL comments that separate the three groups in the
			// script.
			lines.add("	-- EXTRA ATTRIBUTE");
			createInsertExtraAttribute(headerATA, at.getId(), lines);

			// Finding and creating attribute LABELS AND HELPERS
			lines.add("");
			lines.add("	-- EXTRA ATTRIBUTE LABELS AND HELPERS");
			List<Attribute> attributeList = new ArrayList<Attribute>();
			AttributeSearch search = new AttributeSearch();
			search.setPage(-1); // No limits
			// This search matches attributes whose code equals the tipo. The second search below
			// matches attributes whose type equals the tipo.
			search.setCode(at.getTipo());
			attributeList = frameworkCoreManager.attributeGetList(search, at);
			createAttribute(attributeList, headerAtt, lines);

			// Finding and creating attribute VALUES
			lines.add("");
			lines.add("	-- ATTRIBUTE VALUES");
			attributeList = new ArrayList<Attribute>();
			search = new AttributeSearch();
			search.setPage(-1); // No limits
			search.setType(at.getTipo());
			attributeList = frameworkCoreManager.attributeGetList(search, at);
			createAttribute(attributeList, headerAtt, lines);

			// Adding temp file to zip file
			filesToZip.add(sysAttFile);

			// Writing lines into final file
			FileUtils.writeLines(sysAttFile, lines);
			log.info("Create file: " + sysAttFile.getAbsolutePath());
		}
		return filesToZip;
	}

	/**
	 * Doubles each single quote so the text fits inside a SQL literal, e.g. l'anno becomes
	 * l''anno. Text without quotes is returned unchanged, and null text throws a
	 * NullPointerException on contains.
	 */
	private String checkApiceIntoString(String text) {
		if (text.contains("'")) {
			text = text.replace("'", "''");
		}
		return text;
	}

	/**
	 * Only Boolean.TRUE maps to 1, while null and FALSE both give 0.
	 */
	private int getTinyIntValue(Boolean boolValue) {
		if (boolValue == null || !boolValue.booleanValue()) {
			return 0;
		}
		return 1;
	}

	/**
	 * Appends two lines for each row returned for attributeTypeId, in the order the manager
	 * returns them. An empty result appends nothing.
	 */
	private void createInsertExtraAttribute(String headerATA, String attributeTypeId, List<String> lines) {
		List<AttributeTypeAttribute> ataList = frameworkCoreManager.attributeTypeAttributeGetListByAttributeTypeId(attributeTypeId);
		for (AttributeTypeAttribute ata : ataList) {
			StringBuilder values = new StringBuilder("VALUES (");
			values.append("'" + ata.getId() + "'");
			values.append(", '" + checkApiceIntoString(ata.getCode()) + "'");
			values.append(", " + getTinyIntValue(ata.isVisibileYN()));
			values.append(", '" + checkApiceIntoString(ata.getTipo()) + "'");

			if (StringUtils.isEmpty(ata.getTipoAttribute())) {
				values.append(", NULL");
			} else {
				values.append(", '" + checkApiceIntoString(ata.getTipoAttribute()) + "'");
			}

			values.append(", " + getTinyIntValue(ata.isObbligatorioYN()));
			values.append(", " + getTinyIntValue(ata.isRicercaYN()));
			values.append(", " + getTinyIntValue(ata.isAutogeneratoYN()));

			if (StringUtils.isEmpty(ata.getAutogenBeanName())) {
				values.append(", NULL");
			} else {
				values.append(", '" + checkApiceIntoString(ata.getAutogenBeanName()) + "'");
			}

			// The list position is numeric and is written without quotes.
			values.append(", " + ata.getPosizioneInLista());
			values.append(", '" + ata.getAttributeType_id() + "'");

			// Precision and scale are written only when tipo is exactly "Intero" or "Decimale".
			// Any other tipo, including null, gets NULL for both columns.
			if (!"Intero".equals(ata.getTipo()) && !"Decimale".equals(ata.getTipo())) {
				values.append(", NULL");
				values.append(", NULL");
			} else {
				values.append(", " + ata.getPrecisionInt());
				values.append(", " + ata.getScale());
			}

			// defaultValue is the final column, so both branches close the statement.
			if (StringUtils.isNotEmpty(ata.getDefaultValue())) {
				values.append(", '" + checkApiceIntoString(ata.getDefaultValue()) + "');");
			} else {
				values.append(", NULL);");
			}

			lines.add(headerATA);
			lines.add(values.toString());
		}
	}

	/**
	 * Appends two lines per attribute in list order. type, code, organization and language are
	 * always quoted, so they must be non-null.
	 */
	private void createAttribute(List<Attribute> attributeList, String headerAtt, List<String> lines) {
		for (Attribute attribute : attributeList) {
			StringBuilder values = new StringBuilder("VALUES (");

			values.append("'" + attribute.getId() + "'");
			values.append(", '" + checkApiceIntoString(attribute.getType()) + "'");
			values.append(", '" + checkApiceIntoString(attribute.getCode()) + "'");
			values.append(", '" + checkApiceIntoString(attribute.getOrganization()) + "'");
			values.append(", '" + checkApiceIntoString(attribute.getLanguage()) + "'");
			// A null ordinamento becomes NULL, and any other value is written unquoted, e.g. 3
			// gives ", 3".
			if (attribute.getOrdinamento() == null) 
				values.append(", NULL");
			else
				values.append(", " + attribute.getOrdinamento());

			// The description and the ten attribute columns follow the same rule: null or "" gives
			// NULL, and anything else gives a quoted, escaped literal.
			if (StringUtils.isEmpty(attribute.getDescription())) {
				values.append(", NULL");
			} else {
				values.append(", '" + checkApiceIntoString(attribute.getDescription()) + "'");
			}

			if (StringUtils.isEmpty(attribute.getAttribute1())) {
				values.append(", NULL");
			} else {
				values.append(", '" + checkApiceIntoString(attribute.getAttribute1()) + "'");
			}

			if (StringUtils.isEmpty(attribute.getAttribute2())) {
				values.append(", NULL");
			} else {
				values.append(", '" + checkApiceIntoString(attribute.getAttribute2()) + "'");
			}

			if (StringUtils.isEmpty(attribute.getAttribute3())) {
				values.append(", NULL");
			} else {
				values.append(", '" + checkApiceIntoString(attribute.getAttribute3()) + "'");
			}

			if (StringUtils.isEmpty(attribute.getAttribute4())) {
				values.append(", NULL");
			} else {
				values.append(", '" + checkApiceIntoString(attribute.getAttribute4()) + "'");
			}

			if (StringUtils.isEmpty(attribute.getAttribute5())) {
				values.append(", NULL");
			} else {
				values.append(", '" + checkApiceIntoString(attribute.getAttribute5()) + "'");
			}

			if (StringUtils.isEmpty(attribute.getAttribute6())) {
				values.append(", NULL");
			} else {
				values.append(", '" + checkApiceIntoString(attribute.getAttribute6()) + "'");
			}

			if (StringUtils.isEmpty(attribute.getAttribute7())) {
				values.append(", NULL");
			} else {
				values.append(", '" + checkApiceIntoString(attribute.getAttribute7()) + "'");
			}

			if (StringUtils.isEmpty(attribute.getAttribute8())) {
				values.append(", NULL");
			} else {
				values.append(", '" + checkApiceIntoString(attribute.getAttribute8()) + "'");
			}

			if (StringUtils.isEmpty(attribute.getAttribute9())) {
				values.append(", NULL");
			} else {
				values.append(", '" + checkApiceIntoString(attribute.getAttribute9()) + "'");
			}

			if (StringUtils.isEmpty(attribute.getAttribute10())) {
				values.append(", NULL");
			} else {
				values.append(", '" + checkApiceIntoString(attribute.getAttribute10()) + "'");
			}

			// Both flags use the 0/1 mapping, so null counts as inactive.
			values.append("," + getTinyIntValue(attribute.isActiveFlag()));
			values.append("," + getTinyIntValue(attribute.isActiveFlagWK()));

			// Formats in the JVM's default time zone, e.g. 5 March 2021 at 14:07:09 becomes
			// '2021-03-05 14:07:09'.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if (attribute.getDeleteDate() == null) {
				values.append(", NULL");
			} else {
				String deleteDate = sdf.format(attribute.getDeleteDate());
				values.append(", '" + deleteDate + "'");
			}

			// deleteUser is the last column, so both branches end the statement.
			if (StringUtils.isEmpty(attribute.getDeleteUser())) {
				values.append(", NULL);");
			} else {
				values.append(", '" + checkApiceIntoString(attribute.getDeleteUser()) + "');");
			}

			lines.add(headerAtt);
			lines.add(values.toString());
		}

	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

}
