/*
 * Generates SQL Server T-SQL scripts that create or refresh attribute-type definitions, their
 * per-type attributes and their attribute rows. generateScriptBySysAttributeTypeList drives
 * everything. It first writes one header script covering every type, then writes one values script
 * per type. cycleATAResultSet, cycleATTResultSet and defaultValueUpdate append statements to a
 * shared list of lines that the caller then writes to disk. Every text value is embedded as a
 * literal after checkApiceIntoString doubles its quotes. frameworkCoreManager supplies the
 * attribute rows, so it must be set before generation starts.
 */
package it.norvitra.framework.core.composer;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Attribute;
import it.norvitra.framework.core.model.AttributeType;
import it.norvitra.framework.core.model.AttributeTypeAttribute;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Composer implementation of ScriptComposerInterface for SQL Server scripts.
 */

public class SqlServerScriptComposer implements ScriptComposerInterface{

	/**
	 * Injected by bean name. Both generation passes query it for attribute rows, so when used
	 * outside the container it must be supplied through the setter first.
	 */
	@Resource(name="frameworkCoreManager")
	public FrameworkCoreManager frameworkCoreManager;
	private Log log = LogFactory.getLog(SqlServerScriptComposer.class);

	/**
	 * Returns the header file first, then one "<tipo>_Values.sql" file per type in list order.
	 * With an empty list the header file is still written with no lines and is the only entry.
	 * Exceptions from the manager or from file writes propagate, and files written before the
	 * failure stay in tempDir.
	 */
	@Override
	public List<File> generateScriptBySysAttributeTypeList(List<AttributeType> attributeTypeList, File tempDir) throws Exception {

		List<File> filesToZip = new ArrayList<File>(); 
		File sysAttHeaderFile = new File(tempDir, "SysAttributeHeaders.sql");
		filesToZip.add(sysAttHeaderFile);

		// Reassigned for every type, and again in the second pass, so it never carries entries
		// over between types.
		List<AttributeTypeAttribute> extraAttributeList = new ArrayList<AttributeTypeAttribute>();

		// Column lists for the three INSERTs. The builders below must append values in exactly
		// this order. Here there are 17 columns: newid() plus the 16 values appended per type.
		String headerAT = "	INSERT [dbo].[FRMK_ATTRIBUTE_TYPE] ([id], [tipo], [tipo_descrizione], [multilinguaYN], [linguaDefault], [multisocietaYN], [ordinabileYN], [descrizioneUnivocaYN], [validatorBeanName], [codiceEditabileYN], [cachebleYN], [categoria], [TYPEVERSION], [VALUESVERSION], [genere], [usatoDa], [fromVersion])";
		// 14 columns. The id, code through posizioneInLista, and the three trailing values are
		// appended by cycleATAResultSet, while attributeType_id is filled by the bare id column of
		// the SELECT.
		String headerATA = "	INSERT [dbo].[FRMK_ATTRIBUTE_TYPE_ATTRIBUTE] ([id], [code], [visibileYN], [tipo], [tipoAttribute], [obbligatorioYN], [ricercaYN], [autogeneratoYN], [autogenBeanName], [posizioneInLista], [attributeType_id], [precisionInt], [scale], [defaultValue])";
		// 21 columns, matched by cycleATTResultSet: newid(), four keys, ordinamento, description,
		// ten attribute slots, two flags, deleteDate and deleteUser.
		String headerAtt = "INSERT [dbo].[FRMK_ATTRIBUTE] ([id], [type], [code], [organization], [language], [ordinamento], [description], [attribute1], [attribute2], [attribute3], [attribute4], [attribute5], [attribute6], [attribute7], [attribute8], [attribute9], [attribute10], [activeFlag], [activeFlagWK], [deleteDate], [deleteUser])";
		// Fragments joined in defaultValueUpdate. For position 3, default x and type T they yield
		// "UPDATE FRMK_ATTRIBUTE SET attribute3 = 'x'", "WHERE TYPE = 'T'", "AND attribute3 IS
		// NULL ".
		String defaultValueUpdate_1 = "UPDATE FRMK_ATTRIBUTE SET attribute";
		String defaultValueUpdate_2 = "WHERE TYPE = ";		
		String defaultValueUpdate_3 = "AND attribute";
		String defaultValueUpdate_4 = " IS NULL ";
		
		// Starts with newid() for the id column and is reset at the end of each iteration so one
		// type's values never leak into the next.
		StringBuilder valuesAT = new StringBuilder("	VALUES (newid()");

		List<String> lines = new ArrayList<String>();

		// cycle 1 - on attributeTypeList
		for (AttributeType at: attributeTypeList){
			lines.add("-- Begin SysAttribute " + at.getTipo());
			// The whole type block is guarded on tipo, so rerunning the script does not insert the
			// type twice. The insert branch is BEGIN ... END and the update branch follows ELSE.
			lines.add("IF NOT EXISTS (SELECT * FROM [dbo].[FRMK_ATTRIBUTE_TYPE] WHERE tipo = '" + checkApiceIntoString(at.getTipo()) + "')");
			lines.add("BEGIN");
			lines.add("	-- HEADER");

			// The N prefix makes each literal a Unicode string.
			valuesAT.append(", N'" + checkApiceIntoString(at.getTipo()) + "'");
			valuesAT.append(", N'" + checkApiceIntoString(at.getTipo_descrizione()) + "'");
			// Booleans become 0 or 1 for tinyint columns, and a null Boolean counts as 0.
			valuesAT.append(", " + getTinyIntValue(at.isMultilinguaYN()));
			valuesAT.append(", N'" + checkApiceIntoString(at.getLinguaDefault()) + "'");
			valuesAT.append(", " + getTinyIntValue(at.isMultisocietaYN()));
			valuesAT.append(", " + getTinyIntValue(at.isOrdinabileYN()));
			valuesAT.append(", " + getTinyIntValue(at.isDescrizioneUnivocaYN()));
			// Empty or null optional strings become SQL NULL rather than an empty literal. The
			// same rule applies to genere, usatoDa and fromVersion below.
			if (StringUtils.isEmpty(at.getValidatorBeanName()))
				valuesAT.append(", NULL");
			else	
				valuesAT.append(", N'" + checkApiceIntoString(at.getValidatorBeanName()) + "'");
			valuesAT.append(", " + getTinyIntValue(at.isCodiceEditabileYN()));
			valuesAT.append(", " + getTinyIntValue(at.isCachebleYN()));
			valuesAT.append(", N'" + checkApiceIntoString(at.getCategoria()) + "'");
			valuesAT.append(", " + at.getTypeVersion());
			valuesAT.append(", " + at.getValuesVersion());
			if (StringUtils.isNotEmpty(at.getGenere()))
				valuesAT.append(", N'" + checkApiceIntoString(at.getGenere()) + "'");
			else
				valuesAT.append(", NULL");
			if (StringUtils.isNotEmpty(at.getUsatoDa()))
				valuesAT.append(", N'" + checkApiceIntoString(at.getUsatoDa()) + "'");
			else
				valuesAT.append(", NULL");
			// The closing parenthesis of the VALUES list is appended together with the last value
			// in both branches.
			if (StringUtils.isNotEmpty(at.getFromVersion()))
				valuesAT.append(", N'" + checkApiceIntoString(at.getFromVersion()) + "')");
			else
				valuesAT.append(", NULL)");
			lines.add(headerAT);
			lines.add(valuesAT.toString());	

			
			lines.add("	-- MANDATORY EXTRA ATTRIBUTE");			
			// mandatory extra attributes (AT_CODE and AT_DESCR)
			StringBuilder valuesATA = new StringBuilder("	SELECT newid()");
			boolean extraAtt = false;
			List<AttributeTypeAttribute> mandatoryAttributeList = getMandatoryOrExtraAttributeList(at.getAttributeTypeAttributes(), true);
			// With useExtraAtt false the rows for AT_CODE and AT_DESCR are emitted as bare
			// statements, because they already sit inside this type's BEGIN block.
			cycleATAResultSet(valuesATA, lines, at.getTipo(), headerATA, false, extraAtt, headerAtt, mandatoryAttributeList, at);
			
			lines.add("	-- MANDATORY EXTRA ATTRIBUTE LABELS AND HELPERS");			
			boolean isLabelHelper = true;
			// isLabelHelper true makes cycleATTResultSet emit bare INSERTs with no guard or GO,
			// since they too run inside the BEGIN block.
			List<Attribute> attributeList = this.frameworkCoreManager.attributeGetCodeDescrLabelsAndHelpersByTypeUsedAsCode(at.getTipo());
			cycleATTResultSet(lines, headerAtt, isLabelHelper, attributeList, at);
			
			lines.add("END");
			// For an existing type only the description, ordinabileYN, cachebleYN and any
			// non-empty genere, usatoDa and fromVersion are updated. Other columns and the
			// mandatory attributes are left as they are.
			lines.add("ELSE");
			lines.add("	UPDATE FRMK_ATTRIBUTE_TYPE SET tipo_descrizione = N'" + checkApiceIntoString(at.getTipo_descrizione()) + "'");
			lines.add("	, ordinabileYN = " + getTinyIntValue(at.isOrdinabileYN()));
			lines.add("	, cachebleYN = " + getTinyIntValue(at.isCachebleYN()));
			if (StringUtils.isNotEmpty(at.getGenere()))
				lines.add("	, genere = N'" + checkApiceIntoString(at.getGenere()) + "'");
			if (StringUtils.isNotEmpty(at.getUsatoDa()))
				lines.add("	, usatoDa = N'" + checkApiceIntoString(at.getUsatoDa()) + "'");
			if (StringUtils.isNotEmpty(at.getFromVersion()))
				lines.add("	, fromVersion = N'" + checkApiceIntoString(at.getFromVersion()) + "'");
			lines.add("	WHERE TIPO = '" + checkApiceIntoString(at.getTipo()) + "'");
			
			// FOR SqlServer ONLY
			// add update of attributeTypeAttribute for attribute AT_CODE because of the precisionInt of the code
			int precision = getPrecisionCode(at.getAttributeTypeAttributes());
			if(precision != 0 ){
				lines.add("");
				lines.add("	UPDATE FRMK_ATTRIBUTE_TYPE_ATTRIBUTE set precisionInt = " + precision );
				lines.add("	WHERE CODE = 'AT_CODE'");
				lines.add("	AND ATTRIBUTETYPE_ID = (SELECT ID FROM FRMK_ATTRIBUTE_TYPE WHERE TIPO = '" + checkApiceIntoString(at.getTipo()) + "')");
			}

			// GO closes the batch for the type before the extra attributes, which each get a batch
			// of their own.
			lines.add("GO");
			lines.add("-- End SysAttribute " + at.getTipo());

			// other extra attributes
			extraAttributeList = getMandatoryOrExtraAttributeList(at.getAttributeTypeAttributes(), false);
			StringBuilder valuesATA_2 = new StringBuilder("	SELECT newid()");
			cycleATAResultSet(valuesATA_2, lines, at.getTipo(), headerATA, true, extraAtt, headerAtt, extraAttributeList, at);

			lines.add("");

			valuesAT = new StringBuilder("	VALUES (newid()");
		}

		// Written with the platform default encoding and line separator.
		FileUtils.writeLines(sysAttHeaderFile, lines);
		log.info("Create file: " + sysAttHeaderFile.getAbsolutePath());


		// Second pass: one values script per type, holding the type's attribute rows and the
		// default-value fill-ins.
		for (AttributeType at : attributeTypeList){
			
			File sysAttDefValFile = new File(tempDir, at.getTipo() + "_Values.sql");
			filesToZip.add(sysAttDefValFile);
			List<String> lines2 = new ArrayList<String>();

			List<Attribute> attributeList = this.frameworkCoreManager.attibuteGetListByType(at.getTipo());
			boolean isLabelHelper = false;
			// With isLabelHelper false every row is wrapped in IF NOT EXISTS on type, code,
			// organization and language, followed by fill-in updates and GO.
			cycleATTResultSet(lines2, headerAtt, isLabelHelper, attributeList, at);
			
			extraAttributeList = getMandatoryOrExtraAttributeList(at.getAttributeTypeAttributes(), false);
			
			// update default value
			defaultValueUpdate(lines2, extraAttributeList, at.getTipo(), defaultValueUpdate_1, defaultValueUpdate_2, defaultValueUpdate_3, defaultValueUpdate_4);
			
			FileUtils.writeLines(sysAttDefValFile, lines2);
			log.info("Create file: " + sysAttDefValFile.getAbsolutePath());

		}

		return filesToZip;
	}
	
	
	/**
	 * The values builder passed in must start with "SELECT newid()" and is replaced after every
	 * row. count is the 1-based position in this list, not posizioneInLista. It labels the
	 * comments and selects the extra labels and helpers fetched from the manager, so list order
	 * matters.
	 */
	private void cycleATAResultSet(StringBuilder values, List<String> lines, String tipo, String header, boolean useExtraAtt, boolean extraAtt, String headerAtt, List<AttributeTypeAttribute> attributeTypeAttributeList, AttributeType at) throws Exception{
		int count = 1;
		for (AttributeTypeAttribute ata: attributeTypeAttributeList){
			// Only extra attributes get their own guard on code plus the type's id, with
			// END/ELSE/GO around them.
			if (useExtraAtt){
				extraAtt = true;
				lines.add("");
				lines.add("-- Begin SysAttribute " + tipo + " - Extra_Attribute " + count);

				lines.add("IF NOT EXISTS ( SELECT * FROM [dbo].[FRMK_ATTRIBUTE_TYPE_ATTRIBUTE] WHERE code = '" + checkApiceIntoString(ata.getCode()) + "' and attributeType_id = (SELECT id FROM FRMK_ATTRIBUTE_TYPE WHERE tipo = '" + checkApiceIntoString(tipo) + "') )");
				lines.add("BEGIN");
			}

			values.append(", N'" + checkApiceIntoString(ata.getCode()) + "'");
			values.append(", " + getTinyIntValue(ata.isVisibileYN()));
			values.append(", N'" + checkApiceIntoString(ata.getTipo()) + "'");
			if (StringUtils.isEmpty(ata.getTipoAttribute()))
				values.append(", NULL");
			else
				values.append(", N'" + checkApiceIntoString(ata.getTipoAttribute()) + "'");
			values.append(", " + getTinyIntValue(ata.isObbligatorioYN()));
			values.append(", " + getTinyIntValue(ata.isRicercaYN()));
			values.append(", " + getTinyIntValue(ata.isAutogeneratoYN()));
			if (StringUtils.isEmpty(ata.getAutogenBeanName()))
				values.append(", NULL");
			else
				values.append(", N'" + checkApiceIntoString(ata.getAutogenBeanName()) + "'");
			values.append(", " + ata.getPosizioneInLista());
			// Unquoted id resolves to FRMK_ATTRIBUTE_TYPE.id through the FROM clause added below,
			// linking the new row to its type.
			values.append(", id");
			// precision and scale only for Intero or Decimale type
			if ("Intero".equals(ata.getTipo()) || "Decimale".equals(ata.getTipo())){
				values.append(", " + ata.getPrecisionInt());
				values.append(", " + ata.getScale());
			}
			else{
				values.append(", NULL");
				values.append(", NULL");
			}
			if (StringUtils.isNotEmpty(ata.getDefaultValue()))
				values.append(", N'" + checkApiceIntoString(ata.getDefaultValue()) + "'");
			else
				values.append(", NULL");


			if (useExtraAtt) lines.add("	-- EXTRA ATTRIBUTE " + count);
			lines.add(header);
			lines.add(values.toString());
			// If no type row matches tipo, the SELECT yields no rows and nothing is inserted.
			lines.add("	FROM FRMK_ATTRIBUTE_TYPE WHERE tipo = '" + checkApiceIntoString(tipo) + "'");

			if (useExtraAtt){
				lines.add("	-- EXTRA ATTRIBUTE " + count + " LABELS AND HELPERS");
				boolean isLabelHelper = true;
				// Labels and helpers for the extra attribute are looked up by its 1-based count
				// within this list.
				List<Attribute> attributeList = this.frameworkCoreManager.attribyteGetExtraLabelsAndHelpersByTypeUsedAsCode(count, tipo);
				cycleATTResultSet(lines, headerAtt, isLabelHelper, attributeList, at);
				
				// if attribute already exists, update fields
				lines.add("END");
				lines.add("ELSE");
				// Visibility, the three flags and tipo are always overwritten. Optional fields are
				// written only when the source has a value, so stored values are never cleared.
				lines.add("	UPDATE FRMK_ATTRIBUTE_TYPE_ATTRIBUTE SET visibileYN = " + getTinyIntValue(ata.isVisibileYN()));
				lines.add("	, obbligatorioYN = " + getTinyIntValue(ata.isObbligatorioYN()));
				lines.add("	, ricercaYN = " + getTinyIntValue(ata.isRicercaYN()));
				lines.add("	, autogeneratoYN = " + getTinyIntValue(ata.isAutogeneratoYN()));
				lines.add("	, tipo = N'" + checkApiceIntoString(ata.getTipo()) + "'");
				if (StringUtils.isNotEmpty(ata.getTipoAttribute()))
					lines.add("	, tipoAttribute = N'" + checkApiceIntoString(ata.getTipoAttribute()) + "'");
				if (StringUtils.isNotEmpty(ata.getAutogenBeanName()))
					lines.add("	, autogenBeanName = N'" + checkApiceIntoString(ata.getAutogenBeanName()) + "'");
				if (StringUtils.isNotEmpty(ata.getDefaultValue()))
					lines.add("	, defaultValue = N'" + checkApiceIntoString(ata.getDefaultValue()) + "'");
				if (ata.getPrecisionInt() != null)
					lines.add("	, precisionInt = " + ata.getPrecisionInt());
				if (ata.getScale() != null)
					lines.add("	, scale = " + ata.getScale());
				lines.add("	WHERE code = '" + checkApiceIntoString(ata.getCode()) + "' and attributeType_id = (SELECT id FROM FRMK_ATTRIBUTE_TYPE WHERE tipo = '" + checkApiceIntoString(tipo) + "')");
				
				lines.add("GO");
				lines.add("-- End SysAttribute " + tipo + " - Extra_Attribute " + count);
			}
			count++;

			values = new StringBuilder("	SELECT newid()");
		}
	}
	
	/**
	 * Emits one INSERT into FRMK_ATTRIBUTE per row. With isLabelHelper true the INSERTs are bare
	 * and the caller supplies the enclosing block. Otherwise each row gets its own IF NOT EXISTS
	 * guard, then updates that fill empty attribute slots of an existing row, then GO.
	 */
	private void cycleATTResultSet(List<String> lines, String headerAtt, boolean isLabelHelper, List<Attribute> attributeList, AttributeType at){
		for (Attribute a: attributeList){

			if (!isLabelHelper){
				lines.add("IF NOT EXISTS (SELECT * FROM FRMK_ATTRIBUTE WHERE TYPE = '" + checkApiceIntoString(a.getType()) + "' AND CODE = '" + checkApiceIntoString(a.getCode()) +
						"' AND ORGANIZATION = '" + checkApiceIntoString(a.getOrganization()) + "' AND LANGUAGE = '" + checkApiceIntoString(a.getLanguage()) + "') ");
				lines.add("BEGIN");
			}

			lines.add("	" + headerAtt);
			StringBuilder sysAttVal = new StringBuilder("VALUES (newid(), N'" + checkApiceIntoString(a.getType()) + "'");
			sysAttVal.append(", N'" + checkApiceIntoString(a.getCode()) + "'");
			sysAttVal.append(", N'" + checkApiceIntoString(a.getOrganization()) + "'");
			sysAttVal.append(", N'" + checkApiceIntoString(a.getLanguage()) + "'");
			if (a.getOrdinamento() == null)
				sysAttVal.append(", NULL");
			else
				sysAttVal.append(", " + a.getOrdinamento());
			if (StringUtils.isEmpty(a.getDescription()))
				sysAttVal.append(", NULL");
			else
				sysAttVal.append(", N'" + checkApiceIntoString(a.getDescription()) + "'");
			if (StringUtils.isEmpty(a.getAttribute1()))
				sysAttVal.append(", NULL");
			else
				sysAttVal.append(", N'" + checkApiceIntoString(a.getAttribute1()) + "'");
			if (StringUtils.isEmpty(a.getAttribute2()))
				sysAttVal.append(", NULL");
			else
				sysAttVal.append(", N'" + checkApiceIntoString(a.getAttribute2()) + "'");
			if (StringUtils.isEmpty(a.getAttribute3()))
				sysAttVal.append(", NULL");
			else
				sysAttVal.append(", N'" + checkApiceIntoString(a.getAttribute3()) + "'");
			if (StringUtils.isEmpty(a.getAttribute4()))
				sysAttVal.append(", NULL");
			else
				sysAttVal.append(", N'" + checkApiceIntoString(a.getAttribute4()) + "'");
			if (StringUtils.isEmpty(a.getAttribute5()))
				sysAttVal.append(", NULL");
			else
				sysAttVal.append(", N'" + checkApiceIntoString(a.getAttribute5()) + "'");
			if (StringUtils.isEmpty(a.getAttribute6()))
				sysAttVal.append(", NULL");
			else
				sysAttVal.append(", N'" + checkApiceIntoString(a.getAttribute6()) + "'");
			if (StringUtils.isEmpty(a.getAttribute7()))
				sysAttVal.append(", NULL");
			else
				sysAttVal.append(", N'" + checkApiceIntoString(a.getAttribute7()) + "'");
			if (StringUtils.isEmpty(a.getAttribute8()))
				sysAttVal.append(", NULL");
			else
				sysAttVal.append(", N'" + checkApiceIntoString(a.getAttribute8()) + "'");
			if (StringUtils.isEmpty(a.getAttribute9()))
				sysAttVal.append(", NULL");
			else
				sysAttVal.append(", N'" + checkApiceIntoString(a.getAttribute9()) + "'");
			if (StringUtils.isEmpty(a.getAttribute10()))
				sysAttVal.append(", NULL");
			else
				sysAttVal.append(", N'" + checkApiceIntoString(a.getAttribute10()) + "'");
			// activeFlag and activeFlagWK are written as 0 or 1, with null read as 0.
			sysAttVal.append("," + getTinyIntValue(a.isActiveFlag()));
			sysAttVal.append("," + getTinyIntValue(a.isActiveFlagWK()));
			// A delete date becomes a plain literal such as '2020-01-31 14:05:00'. Otherwise the
			// column is NULL.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if (a.getDeleteDate() == null)
				sysAttVal.append(", NULL");
			else{
				String deleteDate = sdf.format(a.getDeleteDate());
				sysAttVal.append(", '" + deleteDate + "'");
			}	
			if (StringUtils.isEmpty(a.getDeleteUser()))
				sysAttVal.append(", NULL");
			else
				sysAttVal.append(", N'" + checkApiceIntoString(a.getDeleteUser()) + "'");
			sysAttVal.append(")");
			lines.add("	" + sysAttVal.toString());

			if (!isLabelHelper){
				lines.add("END");

				// if attribute already exists, update attributes
				List<AttributeTypeAttribute> extraAttributeList  = getMandatoryOrExtraAttributeList(at.getAttributeTypeAttributes(), false);

				// Leading and trailing spaces let the clause be concatenated directly after the
				// table name or a SET value.
				String whereClause = " WHERE TYPE = '" + checkApiceIntoString(a.getType()) + "' AND CODE = '" + checkApiceIntoString(a.getCode()) +
						"' AND ORGANIZATION = '" + checkApiceIntoString(a.getOrganization()) + "' AND LANGUAGE = '" + checkApiceIntoString(a.getLanguage()) + "' ";
				// Each code AT_ATT_1 to AT_ATT_10 maps to the matching ATTRIBUTEn column, and
				// other codes are ignored. An update is emitted only when the source slot has a
				// value and runs only where the stored column is NULL, so existing data is kept.
				for (AttributeTypeAttribute ata : extraAttributeList) {
					if ("AT_ATT_1".equals(ata.getCode())){
						if (StringUtils.isNotEmpty(a.getAttribute1())){
							lines.add("IF EXISTS (SELECT * FROM FRMK_ATTRIBUTE " + whereClause + " AND ATTRIBUTE1 IS NULL) ");
							lines.add("BEGIN");
							lines.add("	UPDATE FRMK_ATTRIBUTE SET ATTRIBUTE1 = '" + checkApiceIntoString(a.getAttribute1()) + "'" +
									whereClause);
							lines.add("END");
						}
					}
					if ("AT_ATT_2".equals(ata.getCode())){
						if (StringUtils.isNotEmpty(a.getAttribute2())){
							lines.add("IF EXISTS (SELECT * FROM FRMK_ATTRIBUTE " + whereClause + " AND ATTRIBUTE2 IS NULL) ");
							lines.add("BEGIN");
							lines.add("	UPDATE FRMK_ATTRIBUTE SET ATTRIBUTE2 = '" + checkApiceIntoString(a.getAttribute2()) + "'" +
									whereClause);
							lines.add("END");
						}
					}
					if ("AT_ATT_3".equals(ata.getCode())){
						if (StringUtils.isNotEmpty(a.getAttribute3())){
							lines.add("IF EXISTS (SELECT * FROM FRMK_ATTRIBUTE " + whereClause + " AND ATTRIBUTE3 IS NULL) ");
							lines.add("BEGIN");
							lines.add("	UPDATE FRMK_ATTRIBUTE SET ATTRIBUTE3 = '" + checkApiceIntoString(a.getAttribute3()) + "'" +
									whereClause);
							lines.add("END");
						}
					}
					if ("AT_ATT_4".equals(ata.getCode())){
						if (StringUtils.isNotEmpty(a.getAttribute4())){
							lines.add("IF EXISTS (SELECT * FROM FRMK_ATTRIBUTE " + whereClause + " AND ATTRIBUTE4 IS NULL) ");
							lines.add("BEGIN");
							lines.add("	UPDATE FRMK_ATTRIBUTE SET ATTRIBUTE4 = '" + checkApiceIntoString(a.getAttribute4()) + "'" +
									whereClause);
							lines.add("END");
						}
					}
					if ("AT_ATT_5".equals(ata.getCode())){
						if (StringUtils.isNotEmpty(a.getAttribute5())){
							lines.add("IF EXISTS (SELECT * FROM FRMK_ATTRIBUTE " + whereClause + " AND ATTRIBUTE5 IS NULL) ");
							lines.add("BEGIN");
							lines.add("	UPDATE FRMK_ATTRIBUTE SET ATTRIBUTE5 = '" + checkApiceIntoString(a.getAttribute5()) + "'" +
									whereClause);
							lines.add("END");
						}
					}
					if ("AT_ATT_6".equals(ata.getCode())){
						if (StringUtils.isNotEmpty(a.getAttribute6())){
							lines.add("IF EXISTS (SELECT * FROM FRMK_ATTRIBUTE " + whereClause + " AND ATTRIBUTE6 IS NULL) ");
							lines.add("BEGIN");
							lines.add("	UPDATE FRMK_ATTRIBUTE SET ATTRIBUTE6 = '" + checkApiceIntoString(a.getAttribute6()) + "'" +
									whereClause);
							lines.add("END");
						}
					}
					if ("AT_ATT_7".equals(ata.getCode())){
						if (StringUtils.isNotEmpty(a.getAttribute7())){
							lines.add("IF EXISTS (SELECT * FROM FRMK_ATTRIBUTE " + whereClause + " AND ATTRIBUTE7 IS NULL) ");
							lines.add("BEGIN");
							lines.add("	UPDATE FRMK_ATTRIBUTE SET ATTRIBUTE7 = '" + checkApiceIntoString(a.getAttribute7()) + "'" +
									whereClause);
							lines.add("END");
						}
					}
					if ("AT_ATT_8".equals(ata.getCode())){
						if (StringUtils.isNotEmpty(a.getAttribute8())){
							lines.add("IF EXISTS (SELECT * FROM FRMK_ATTRIBUTE " + whereClause + " AND ATTRIBUTE8 IS NULL) ");
							lines.add("BEGIN");
							lines.add("	UPDATE FRMK_ATTRIBUTE SET ATTRIBUTE8 = '" + checkApiceIntoString(a.getAttribute8()) + "'" +
									whereClause);
							lines.add("END");
						}
					}
					if ("AT_ATT_9".equals(ata.getCode())){
						if (StringUtils.isNotEmpty(a.getAttribute9())){
							lines.add("IF EXISTS (SELECT * FROM FRMK_ATTRIBUTE " + whereClause + " AND ATTRIBUTE9 IS NULL) ");
							lines.add("BEGIN");
							lines.add("	UPDATE FRMK_ATTRIBUTE SET ATTRIBUTE9 = '" + checkApiceIntoString(a.getAttribute9()) + "'" +
									whereClause);
							lines.add("END");
						}
					}
					if ("AT_ATT_10".equals(ata.getCode())){
						if (StringUtils.isNotEmpty(a.getAttribute10())){
							lines.add("IF EXISTS (SELECT * FROM FRMK_ATTRIBUTE " + whereClause + " AND ATTRIBUTE10 IS NULL) ");
							lines.add("BEGIN");
							lines.add("	UPDATE FRMK_ATTRIBUTE SET ATTRIBUTE10 = '" + checkApiceIntoString(a.getAttribute10()) + "'" +
									whereClause);
							lines.add("END");
						}
					}
				}
				// Every guarded row ends its own batch, followed by a blank line.
				lines.add("GO");
				lines.add("");
			}
		}	
	}
	
	/**
	 * Doubles each single quote so the text can sit inside a T-SQL string literal; for example
	 * l'anno becomes l''anno.
	 */
	private String checkApiceIntoString(String text){
		if (text.contains("'"))
			text = text.replace("'", "''");
		return text;
	}
	
	private int getTinyIntValue(Boolean boolValue){
		if (boolValue != null && boolValue)
			return 1;
		else
			return 0;
	}
	
	/**
	 * Splits the attributes by code while keeping their order. mandatory true keeps only AT_CODE
	 * and AT_DESCR, false keeps all the others, and duplicates pass through unchanged.
	 */
	private List<AttributeTypeAttribute> getMandatoryOrExtraAttributeList(List<AttributeTypeAttribute> allAtaList, boolean mandatory){
		List<AttributeTypeAttribute> returnList = new ArrayList<AttributeTypeAttribute>();
		for (AttributeTypeAttribute ata : allAtaList){
			if (mandatory && ("AT_CODE".equals(ata.getCode()) || "AT_DESCR".equals(ata.getCode())))
			    returnList.add(ata);
			
			if (!mandatory && !"AT_CODE".equals(ata.getCode()) && !"AT_DESCR".equals(ata.getCode()))
				returnList.add(ata);
		}
		
		return returnList;
	}

	/**
	 * For each extra attribute with a non-blank default, the slot number is taken from
	 * posizioneInLista, so position 4 targets attribute4. Whitespace-only defaults are skipped
	 * here even though the INSERT path keeps them, and a null or empty list emits nothing.
	 */
	private void defaultValueUpdate(List<String> lines2, List<AttributeTypeAttribute> extraAttributeList, String attributeType, String  defaultValueUpdate_1, String defaultValueUpdate_2, String defaultValueUpdate_3, String defaultValueUpdate_4) {
		if (extraAttributeList != null && extraAttributeList.size() > 0){
				
			for (AttributeTypeAttribute ata : extraAttributeList) {
				
				if (StringUtils.isNotBlank(ata.getDefaultValue())){
					Integer attNr = ata.getPosizioneInLista();
					lines2.add(defaultValueUpdate_1 + attNr + " = '" + checkApiceIntoString(ata.getDefaultValue()) +"'");
					lines2.add(defaultValueUpdate_2 + "'" + checkApiceIntoString(attributeType) +"'");
					lines2.add(defaultValueUpdate_3 + attNr + defaultValueUpdate_4);
					lines2.add("GO");
					lines2.add("");
				}
			}
		}
	}
	
	/**
	 * Only the first AT_CODE entry is examined. Its precisionInt is returned when positive, and 0
	 * is returned when it is null or not positive, or when no AT_CODE exists.
	 */
	private int getPrecisionCode(List<AttributeTypeAttribute> ataList){
		for(AttributeTypeAttribute ata: ataList){
			if ("AT_CODE".equals(ata.getCode())){
				if(ata.getPrecisionInt() != null && ata.getPrecisionInt() > 0 )
					return ata.getPrecisionInt();
				else return 0;
			}
		}
		
		return 0;
	}



	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	/**
	 * Lets the manager be supplied without container injection, for example when the composer is
	 * built by hand.
	 */
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}
}
