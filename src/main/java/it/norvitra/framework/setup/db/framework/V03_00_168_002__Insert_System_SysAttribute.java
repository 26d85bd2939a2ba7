/*
 * Seeds five configuration lookup types into FRMK_ATTRIBUTE_TYPE as a Flyway JDBC migration. Each
 * type also gets its column definitions in FRMK_ATTRIBUTE_TYPE_ATTRIBUTE and its label and value
 * rows in FRMK_ATTRIBUTE. migrate first checks which of the five type names already exist, then
 * prepares the check and insert statements once and hands them to three helpers that bind
 * parameters by position. A type's block runs only when its type row was missing, and inside that
 * block each column and value row is inserted only if a matching row is absent. Section (FR002)
 * rows reference application (FR001) codes through attribute1, and fieldset (FR003) rows reference
 * section codes the same way.
 */
package it.norvitra.framework.setup.db.framework;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

import org.flywaydb.core.api.migration.jdbc.JdbcMigration;

// Aggiornamento SysConfig
public class V03_00_168_002__Insert_System_SysAttribute implements JdbcMigration {

    /**
     * Works on the connection it is given and never closes it. Only the statements it prepares are
     * closed, in the finally block.
     */
    public void migrate(Connection connection) throws Exception {
        // Every statement starts as null so the finally block can close whichever ones were
        // created before an exception; closeStatement skips nulls.
        PreparedStatement checkExistAttributeType = null;
        PreparedStatement checkExistAttributeTypeAttribute = null;
        PreparedStatement checkExistAttribute = null;
        PreparedStatement insertAttributeType = null;
        PreparedStatement insertAttributeTypeAttribute = null;
        PreparedStatement insertAttributeValue = null;
        // There is one result set per type check. Each is closed as soon as its row-presence flag
        // has been read.
        ResultSet rsApp =null;
        ResultSet rsSec =null;
        ResultSet rsFS =null;
        ResultSet rsGen =null;
        ResultSet rsCM =null;
        try {
            // One prepared statement is reused for all five checks by rebinding parameter 1 each
            // time. Each result set is closed before the next executeQuery on the same statement.
            checkExistAttributeType = connection.prepareStatement(
            		"SELECT * FROM FRMK_ATTRIBUTE_TYPE WHERE tipo = ?");
            checkExistAttributeType.setString(1, "FR001_ConfigApplicationList");
            rsApp = checkExistAttributeType.executeQuery();
            // next() returns true when at least one row with this tipo exists. Only presence
            // matters; no column is read.
            boolean existfrmk01 = rsApp.next();
            closeResultSet(rsApp);
            
            // Same check for the section-list type. Its flag decides whether the second block
            // runs.
            checkExistAttributeType.setString(1, "FR002_ConfigSectionList");
            rsSec = checkExistAttributeType.executeQuery();
            boolean existfrmk02 = rsSec.next();
            closeResultSet(rsSec);
            
            checkExistAttributeType.setString(1, "FR003_ConfigFieldsetList");
            rsFS = checkExistAttributeType.executeQuery();
            boolean existfrmk03 = rsFS.next();
            closeResultSet(rsFS);
            
            checkExistAttributeType.setString(1, "FR004_GenereAttributeType");
            rsGen = checkExistAttributeType.executeQuery();
            boolean existfrmk04 = rsGen.next();
            closeResultSet(rsGen);
            
            checkExistAttributeType.setString(1, "FR005_KindConfigMetadata");
            rsCM = checkExistAttributeType.executeQuery();
            boolean existfrmk05 = rsCM.next();
            closeResultSet(rsCM);
            
            // Has 17 placeholders, bound in exactly this column order by
            // executeInsertAttributeTypeStatement.
            insertAttributeType = connection.prepareStatement(
            		"INSERT INTO FRMK_ATTRIBUTE_TYPE (id, tipo, tipo_descrizione, multilinguaYN, linguaDefault, multisocietaYN, ordinabileYN, descrizioneUnivocaYN, validatorBeanName, codiceEditabileYN, cachebleYN, categoria, TYPEVERSION, VALUESVERSION, genere, usatoDa, fromVersion) " +
            		"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            
            // Checks for a column definition by parent type id plus code. A type's AT_CODE row
            // therefore never collides with another type's AT_CODE row.
            checkExistAttributeTypeAttribute = connection.prepareStatement(
            		"SELECT * FROM FRMK_ATTRIBUTE_TYPE_ATTRIBUTE " +
            		"WHERE attributeType_id = ? AND code = ? ");
            // Has 14 placeholders, bound in this column order by
            // executeInsertAttributeTypeAttributeStatement.
            insertAttributeTypeAttribute = connection.prepareStatement(
            		"INSERT INTO FRMK_ATTRIBUTE_TYPE_ATTRIBUTE (id, code, visibileYN, tipo, tipoAttribute, obbligatorioYN, ricercaYN, autogeneratoYN, autogenBeanName, posizioneInLista, attributeType_id, precisionInt, scale, defaultValue) " +
            		"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            // The key is type, code and language; organization is not part of it. A row that
            // matches on those three under a different organization still counts as existing and
            // blocks the insert.
            checkExistAttribute = connection.prepareStatement(
            		"SELECT * FROM FRMK_ATTRIBUTE WHERE type = ? AND code = ? AND language = ? ");
            // Has 21 placeholders, bound in this column order by
            // executeInsertAttributeValueStatement.
            insertAttributeValue = connection.prepareStatement(
            		"INSERT INTO FRMK_ATTRIBUTE (id, type, code, organization, language, ordinamento, description, attribute1, attribute2, attribute3, attribute4, attribute5, attribute6, attribute7, attribute8, attribute9, attribute10, activeFlag, activeFlagWK, deleteDate, deleteUser) " +
            		"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,? ,? ,?, ?, ?, ?)");
            
            /**********************************************************
             * Inserisco una riga se non esiste su FRMK_ATTRIBUTE_TYPE per l'elenco delle applicazioni 
             **********************************************************/
            if (!existfrmk01){
	            // A fresh random UUID string becomes the type's id and the attributeType_id of its
	            // column rows. It is generated on every run, so it only links rows inserted within
	            // this block.
	            String configAppId = UUID.randomUUID().toString();
	
	            // Arguments by position: multilinguaYN 0 with linguaDefault "DEFAULT",
	            // ordinabileYN and descrizioneUnivocaYN 0, no validator bean, codiceEditabileYN 0,
	            // cachebleYN 1, categoria "Normal", both versions 0, genere "STD", usatoDa
	            // "SysConfig Management", fromVersion null.
	            executeInsertAttributeTypeStatement(insertAttributeType, configAppId, "FR001_ConfigApplicationList", 
	                   "Elenco delle applicazioni disponibili su cui creare delle sysconfig", 0, "DEFAULT", 0, 0, 0, null, 0, 1, "Normal", 0, 0, 
	                   "STD", "SysConfig Management", null);
	            
	            // posizioneInLista gives the list order: code at 11, description at 12, and AT_ATT_1
	            // at 13 where a type has one.
	            executeInsertAttributeTypeAttributeStatement(checkExistAttributeTypeAttribute, insertAttributeTypeAttribute, "AT_CODE", 11, 
	                    configAppId, "Testo", null);
	            // The description column uses the same parent id, so the value check distinguishes
	            // it from AT_CODE only by code.
	            executeInsertAttributeTypeAttributeStatement(checkExistAttributeTypeAttribute, insertAttributeTypeAttribute, "AT_DESCR", 12, 
	                    configAppId, "Testo", null);
	            
	            /* Insert dei dati */
	            executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "CODE_LABEL", 
		                 "FR001_ConfigApplicationList", "DEFAULT", "en", "Code", null);
	            // Language is part of the value key, so the "en" and "it" label rows are separate
	            // entries and both get inserted, even though both carry the text "Code".
	            executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "CODE_LABEL", 
		                 "FR001_ConfigApplicationList", "DEFAULT", "it", "Code", null);
	            
	            // The DESCR_LABEL pair works like CODE_LABEL: one row per language, the same text
	            // in both.
	            executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "DESCR_LABEL", 
		                 "FR001_ConfigApplicationList", "DEFAULT", "en", "Description", null);
	            executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "DESCR_LABEL", 
		                 "FR001_ConfigApplicationList", "DEFAULT", "it", "Description", null);
	            
	            
	            // The single application entry has code "Framework" in language "DEFAULT". FR002
	            // section rows later store this exact code in attribute1.
	            executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR001_ConfigApplicationList", 
		                 "Framework", "DEFAULT", "DEFAULT", "Framework", null);
            }
            
            /**********************************************************
             * Inserisco una riga se non esiste su FRMK_ATTRIBUTE_TYPE per le sezioni 
             **********************************************************/
            if (!existfrmk02){
                // Gets its own UUID, independent of the FR001 id. The link between the two types
                // goes through AT_ATT_1's tipoAttribute name, not through an id.
                String configSectId = UUID.randomUUID().toString();
                
                // Unlike FR001, multilinguaYN is 1 with linguaDefault "en", which is why every
                // section and label below comes as an "en" and "it" pair.
                executeInsertAttributeTypeStatement(insertAttributeType, configSectId, "FR002_ConfigSectionList", "Lista delle sezioni utilizzabili nelle maschere di definizione dei sysconfig", 
                        1, "en", 0, 0, 0, null, 0, 1, "Normal", 0, 0, "STD", "SysConfig Management", null);
                // Code and description columns repeat FR001's layout at positions 11 and 12.
                executeInsertAttributeTypeAttributeStatement(checkExistAttributeTypeAttribute, insertAttributeTypeAttribute, "AT_CODE", 11, 
                    configSectId, "Testo", null);
                executeInsertAttributeTypeAttributeStatement(checkExistAttributeTypeAttribute, insertAttributeTypeAttribute, "AT_DESCR", 12, 
                    configSectId, "Testo", null);
                // AT_ATT_1 has tipo "Attribute", and its tipoAttribute names the FR001 type. Each
                // section row therefore carries an FR001 code in attribute1.
                executeInsertAttributeTypeAttributeStatement(checkExistAttributeTypeAttribute, insertAttributeTypeAttribute, "AT_ATT_1", 13, 
                    configSectId, "Attribute", "FR001_ConfigApplicationList");
                /* Insert dei dati */
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "CODE_LABEL", 
                     "FR002_ConfigSectionList", "DEFAULT", "en", "Code", null);
                // The Italian label here is the translated "Codice", unlike FR001, which kept
                // "Code" in both languages.
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "CODE_LABEL", 
		                     "FR002_ConfigSectionList", "DEFAULT", "it", "Codice", null);
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "DESCR_LABEL", 
		                     "FR002_ConfigSectionList", "DEFAULT", "en", "Description", null);
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "DESCR_LABEL", 
		                     "FR002_ConfigSectionList", "DEFAULT", "it", "Descrizione", null);
                // ATT1_LABEL labels the third column, AT_ATT_1, so it exists only for types that
                // define that column: FR002 and FR003 here.
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "ATT1_LABEL", 
		                     "FR002_ConfigSectionList", "DEFAULT", "en", "Application", null);
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "ATT1_LABEL", 
		                     "FR002_ConfigSectionList", "DEFAULT", "it", "Applicazione", null);  
                
                // The last argument, "Framework", goes into attribute1. It matches the FR001 code
                // inserted in the first block.
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR002_ConfigSectionList", 
		                     "LockManager", "DEFAULT", "en", "LockManager", "Framework");
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR002_ConfigSectionList", 
		                     "LockManager", "DEFAULT", "it", "LockManager", "Framework");
                
                // Each section is written twice with the same code and att1, differing only in
                // language and description. Here the description is "Config" in English and
                // "Configurazioni" in Italian.
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR002_ConfigSectionList", 
		                     "Config", "DEFAULT", "en", "Config", "Framework");
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR002_ConfigSectionList", 
		                     "Config", "DEFAULT", "it", "Configurazioni", "Framework");
                
                // Authentication section. Its code is what the FR003 "cas-client" row points at.
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR002_ConfigSectionList", 
		                     "Authentication", "DEFAULT", "en", "Authentication", "Framework");
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR002_ConfigSectionList", 
		                     "Authentication", "DEFAULT", "it", "Autenticazione", "Framework");
                
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR002_ConfigSectionList", 
		                     "Mail", "DEFAULT", "en", "Mail", "Framework");
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR002_ConfigSectionList", 
		                     "Mail", "DEFAULT", "it", "Mail", "Framework");
                
                // Scheduler section, the same text in both languages. It is referenced by the
                // FR003 "scheduler" fieldset.
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR002_ConfigSectionList", 
		                     "Scheduler", "DEFAULT", "en", "Scheduler", "Framework");
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR002_ConfigSectionList", 
		                     "Scheduler", "DEFAULT", "it", "Scheduler", "Framework");
                
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR002_ConfigSectionList", 
		                     "License", "DEFAULT", "en", "License", "Framework");
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR002_ConfigSectionList", 
		                     "License", "DEFAULT", "it", "Licenza", "Framework");
                
                // Custom section. The FR003 "QData" fieldset hangs under this code.
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR002_ConfigSectionList", 
		                     "Custom", "DEFAULT", "en", "Custom", "Framework");
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR002_ConfigSectionList", 
		                     "Custom", "DEFAULT", "it", "Custom", "Framework");
            }
            
            /**********************************************************
             * Inserisco una riga se non esiste su FRMK_ATTRIBUTE_TYPE per i fieldset 
             **********************************************************/            
            if (!existfrmk03){
                // This id links only the three FR003 column rows below.
                String configFSId = UUID.randomUUID().toString();

                // multilinguaYN is 0 with linguaDefault "DEFAULT". Only the label rows come in
                // en/it; the fieldset entries are single rows in language "DEFAULT".
                executeInsertAttributeTypeStatement(insertAttributeType, configFSId, "FR003_ConfigFieldsetList", "Fieldset list", 
                    0, "DEFAULT", 0, 0, 0, null, 0, 1, "Normal", 0, 0, "STD", "SysConfig Management", null);
                // Same code and description layout as the earlier types, at positions 11 and 12.
                executeInsertAttributeTypeAttributeStatement(checkExistAttributeTypeAttribute, insertAttributeTypeAttribute, "AT_CODE", 11, 
                    configFSId, "Testo", null);
                executeInsertAttributeTypeAttributeStatement(checkExistAttributeTypeAttribute, insertAttributeTypeAttribute, "AT_DESCR", 12, 
                    configFSId, "Testo", null);
                // AT_ATT_1 here points at the FR002 section list. Fieldset rows store a section code
                // in attribute1.
                executeInsertAttributeTypeAttributeStatement(checkExistAttributeTypeAttribute, insertAttributeTypeAttribute, "AT_ATT_1", 13, 
                    configFSId, "Attribute", "FR002_ConfigSectionList");
                /* Insert dei dati */
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "CODE_LABEL", 
                     "FR003_ConfigFieldsetList", "DEFAULT", "en", "Code", null);
                // Label rows still use explicit "en" and "it" languages even though this type is
                // not multilingual.
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "CODE_LABEL", 
		                     "FR003_ConfigFieldsetList", "DEFAULT", "it", "Codice", null);
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "DESCR_LABEL", 
		                     "FR003_ConfigFieldsetList", "DEFAULT", "en", "Description", null);
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "DESCR_LABEL", 
		                     "FR003_ConfigFieldsetList", "DEFAULT", "it", "Descrizione", null);
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "ATT1_LABEL", 
		                     "FR003_ConfigFieldsetList", "DEFAULT", "en", "Section", null);
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "ATT1_LABEL", 
		                     "FR003_ConfigFieldsetList", "DEFAULT", "it", "Sezione", null);
                
                // The last argument is the parent section code. Every att1 in this block
                // (LockManager, Config, Authentication, Mail, Scheduler, License, Custom) is one
                // of the FR002 codes inserted above.
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR003_ConfigFieldsetList", 
		                     "MAX TIME TO LOCK (IN MIN)", "DEFAULT", "DEFAULT", "MAX TIME TO LOCK (IN MIN)", "LockManager");
                
                // Two fieldsets share the LockManager section. They are distinct entries because
                // their codes differ.
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR003_ConfigFieldsetList", 
		                     "TIME GUARANTEED FOR LOCK(IN MIN)", "DEFAULT", "DEFAULT", "TIME GUARANTEED FOR LOCK(IN MIN)", "LockManager");
                
                // The CONFIG fieldset belongs to the "Config" section. Codes are matched as given,
                // so the check does not treat "CONFIG" and "Config" as one row even though they
                // belong to different types.
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR003_ConfigFieldsetList", 
		                     "CONFIG", "DEFAULT", "DEFAULT", "CONFIG", "Config");
                
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR003_ConfigFieldsetList", 
		                     "cas-client", "DEFAULT", "DEFAULT", "cas-client", "Authentication");
                
                // Mail has two fieldsets, "_genericConfiguration" and "style", both with att1
                // "Mail".
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR003_ConfigFieldsetList", 
		                     "_genericConfiguration", "DEFAULT", "DEFAULT", "_genericConfiguration", "Mail");
                
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR003_ConfigFieldsetList", 
		                     "style", "DEFAULT", "DEFAULT", "style", "Mail");
                
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR003_ConfigFieldsetList", 
		                     "scheduler", "DEFAULT", "DEFAULT", "scheduler", "Scheduler");
                
                // The license-filter fieldset sits under the License section.
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR003_ConfigFieldsetList", 
		                     "license-filter", "DEFAULT", "DEFAULT", "license-filter", "License");
                
                // QData is the only fieldset placed under the Custom section.
                executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR003_ConfigFieldsetList", 
		                     "QData", "DEFAULT", "DEFAULT", "QData", "Custom");
            }
            
            /**********************************************************
             * Inserisco una riga se non esiste su FRMK_ATTRIBUTE_TYPE per il genere di attributo 
             **********************************************************/            
            if (!existfrmk04){
	            	// This id scopes only FR004's two column rows.
	            	String configGenereId = UUID.randomUUID().toString();
		
		            // multilinguaYN is 1 with linguaDefault "it", cachebleYN is 0 and usatoDa is
		            // null. The Unicode escape in the description is a plain accented letter.
		            executeInsertAttributeTypeStatement(insertAttributeType, configGenereId, "FR004_GenereAttributeType", "Indica il genere a cui appartiene l'attribute, ad esempio se \u00e8 standard o custom", 
		                1, "it", 0, 0, 0, null, 0, 0, "Normal", 0, 0, "STD", null, null);
		            
		            // The genere type has only code and description columns; its rows carry no
		            // attribute1 reference.
		            executeInsertAttributeTypeAttributeStatement(checkExistAttributeTypeAttribute, insertAttributeTypeAttribute, "AT_CODE", 11, 
		                    configGenereId, "Testo", null);
		            executeInsertAttributeTypeAttributeStatement(checkExistAttributeTypeAttribute, insertAttributeTypeAttribute, "AT_DESCR", 12, 
		                    configGenereId, "Testo", null);
		            
		            /* Insert dei dati */
		            executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "CODE_LABEL", 
			                 "FR004_GenereAttributeType", "DEFAULT", "en", "Code", null);
		            executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "CODE_LABEL", 
			                 "FR004_GenereAttributeType", "DEFAULT", "it", "Codice", null);
		            
		            executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "DESCR_LABEL", 
			                 "FR004_GenereAttributeType", "DEFAULT", "en", "Description", null);
		            executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "DESCR_LABEL", 
			                 "FR004_GenereAttributeType", "DEFAULT", "it", "Descrizione", null);
		            
		            // Three genere codes are added: CST, MIX and STD. STD is the genere value
		            // passed for all five types created by this migration.
		            executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR004_GenereAttributeType", 
			                 "CST", "DEFAULT", "DEFAULT", "Custom", null);
		            
		            // MIX entry, in language "DEFAULT" with no att1.
		            executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR004_GenereAttributeType", 
			                 "MIX", "DEFAULT", "DEFAULT", "Mixed", null);
		            
		            // Inserting STD here is skipped if a row with type FR004_GenereAttributeType,
		            // code STD and language DEFAULT is already present.
		            executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR004_GenereAttributeType", 
			                 "STD", "DEFAULT", "DEFAULT", "Standard", null);
            }
            
            /**********************************************************
             * Inserisco una riga se non esiste su FRMK_ATTRIBUTE_TYPE per il tipo di metadata 
             **********************************************************/            
            if (!existfrmk05){
	            	// This id scopes only FR005's column rows.
	            	String configMDId = UUID.randomUUID().toString();	
		
		            // Not multilingual and not cacheable, with usatoDa null; the same flag pattern
		            // as FR004 except multilinguaYN.
		            executeInsertAttributeTypeStatement(insertAttributeType, configMDId, "FR005_KindConfigMetadata", 
		                "Elenco dei generi a cui una sysConfig pu\u00f2 appartenere (uno per sysConfig)", 
		                0, "DEFAULT", 0, 0, 0, null, 0, 0, "Normal", 0, 0, "STD", null, null);
		            
		            // Code and description columns only, at positions 11 and 12.
		            executeInsertAttributeTypeAttributeStatement(checkExistAttributeTypeAttribute, insertAttributeTypeAttribute, "AT_CODE", 11, 
		                    configMDId, "Testo", null);
		            executeInsertAttributeTypeAttributeStatement(checkExistAttributeTypeAttribute, insertAttributeTypeAttribute, "AT_DESCR", 12, 
		                    configMDId, "Testo", null);
		            
		            /* Insert dei dati */
		            executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "CODE_LABEL", 
			                 "FR005_KindConfigMetadata", "DEFAULT", "en", "Code", null);
		            // The label pair follows the FR004 pattern, with translated Italian text.
		            executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "CODE_LABEL", 
			                 "FR005_KindConfigMetadata", "DEFAULT", "it", "Codice", null);
		            
		            executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "DESCR_LABEL", 
			                 "FR005_KindConfigMetadata", "DEFAULT", "en", "Description", null);
		            executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "DESCR_LABEL", 
			                 "FR005_KindConfigMetadata", "DEFAULT", "it", "Descrizione", null);
		            
		            // Four metadata kinds are inserted, each with its code reused as the
		            // description, in language "DEFAULT" and with no att1.
		            executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR005_KindConfigMetadata", 
			                 "BASIC", "DEFAULT", "DEFAULT", "BASIC", null);
		            
		            // CLIENT-ORIENTED entry. The hyphen is part of the code as stored.
		            executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR005_KindConfigMetadata", 
			                 "CLIENT-ORIENTED", "DEFAULT", "DEFAULT", "CLIENT-ORIENTED", null);
		            
		            executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR005_KindConfigMetadata", 
			                 "FUNCTIONAL", "DEFAULT", "DEFAULT", "FUNCTIONAL", null);
		            
		            // Last entry. Nothing after this block depends on the FR005 values.
		            executeInsertAttributeValueStatement(checkExistAttribute, insertAttributeValue, "FR005_KindConfigMetadata", 
			                 "TECHNICAL", "DEFAULT", "DEFAULT", "TECHNICAL", null);
            }
        } 
        finally {
        	// Statements are closed in the order they were prepared. closeStatement swallows close
        	// errors, so one failing close does not stop the rest or hide an exception thrown in
        	// the try block.
        	closeStatement(checkExistAttributeType);
            closeStatement(checkExistAttributeTypeAttribute);
            closeStatement(checkExistAttribute);
            closeStatement(insertAttributeType);
            closeStatement(insertAttributeTypeAttribute);
            closeStatement(insertAttributeValue);
        }
    }

    /**
     * Inserts one FRMK_ATTRIBUTE row unless a row with the same type, code and language exists;
     * otherwise it does nothing. The caller supplies organization, description and attribute1, and
     * the helper fixes the rest: ordinamento 0, attribute2 to attribute10 null, both active flags
     * 1, no delete data.
     */
    private void executeInsertAttributeValueStatement(PreparedStatement checkExistAttribute, PreparedStatement insertAttributeValue, String type, String code,
            String organization, String language, String descr, String att1) throws SQLException {

        // Parameters 1 to 3 follow the check query's order: type, code, language.
        checkExistAttribute.setString(1, type);
        checkExistAttribute.setString(2, code);
        checkExistAttribute.setString(3, language);
        ResultSet rs = checkExistAttribute.executeQuery();
        // Any existing row counts as a match, whatever its organization, description or active
        // flags.
        if (!rs.next()) {
            // index walks the placeholders from 1 to 21 in the INSERT's column order. A new column
            // needs a setter at the matching position, or every later value shifts by one.
            int index = 1;
            // Each value row gets its own random id, unrelated to the type's UUID.
            insertAttributeValue.setString(index++, UUID.randomUUID().toString());
            insertAttributeValue.setString(index++, type);
            insertAttributeValue.setString(index++, code);
            insertAttributeValue.setString(index++, organization);
            insertAttributeValue.setString(index++, language);
            // The boxed zero is unboxed for setInt, so ordinamento is stored as 0 for every row.
            insertAttributeValue.setInt(index++, new Integer(0));
            insertAttributeValue.setString(index++, descr);
            // attribute1 receives att1. It is null for labels and for FR001, FR004 and FR005
            // values, and holds a parent code for FR002 and FR003 values.
            insertAttributeValue.setString(index++, att1);
            // Nine setters bind attribute2 through attribute10 to null.
            insertAttributeValue.setString(index++, null);
            insertAttributeValue.setString(index++, null);
            insertAttributeValue.setString(index++, null);
            insertAttributeValue.setString(index++, null);
            insertAttributeValue.setString(index++, null);
            insertAttributeValue.setString(index++, null);
            insertAttributeValue.setString(index++, null);
            insertAttributeValue.setString(index++, null);
            insertAttributeValue.setString(index++, null);
            // activeFlag and activeFlagWK are both set to 1.
            insertAttributeValue.setInt(index++, 1);
            insertAttributeValue.setInt(index++, 1);
            // deleteDate is bound as a typed TIMESTAMP null, and deleteUser is bound null through
            // setString.
            insertAttributeValue.setNull(index++, java.sql.Types.TIMESTAMP);
            insertAttributeValue.setString(index++, null);
            insertAttributeValue.execute();
        }
    }
    
    private void executeInsertAttributeTypeAttributeStatement(PreparedStatement checkExistAttributeTypeAttribute, PreparedStatement insertAttributeTypeAttribute, 
            String code, int posizioneInLista, String id, String type, String typeAttribute) throws SQLException {

        // id is the parent type's UUID, so this checks within one type only.
        checkExistAttributeTypeAttribute.setString(1, id);
        checkExistAttributeTypeAttribute.setString(2, code);
        ResultSet rs = checkExistAttributeTypeAttribute.executeQuery();
        if (!rs.next()) {
            // index runs from 1 to 14 in the INSERT's column order.
            int index = 1;
            insertAttributeTypeAttribute.setString(index++, UUID.randomUUID().toString());
            insertAttributeTypeAttribute.setString(index++, code);
            // visibileYN is 1. The next two setters carry the caller's tipo ("Testo" or
            // "Attribute") and tipoAttribute (a referenced type name or null).
            insertAttributeTypeAttribute.setInt(index++, 1);
            insertAttributeTypeAttribute.setString(index++, type);
            insertAttributeTypeAttribute.setString(index++, typeAttribute);
            // obbligatorioYN is 1, then ricercaYN and autogeneratoYN are 0.
            insertAttributeTypeAttribute.setInt(index++, 1);
            insertAttributeTypeAttribute.setInt(index++, 0);
            insertAttributeTypeAttribute.setInt(index++, 0);
            insertAttributeTypeAttribute.setString(index++, null);
            // posizioneInLista is set from the caller (11, 12 or 13), followed by the parent id in
            // attributeType_id.
            insertAttributeTypeAttribute.setInt(index++, posizioneInLista);
            insertAttributeTypeAttribute.setString(index++, id);
            // precisionInt, scale and defaultValue are each bound as int 0 through setInt.
            insertAttributeTypeAttribute.setInt(index++, new Integer(0));
            insertAttributeTypeAttribute.setInt(index++, new Integer(0));
            insertAttributeTypeAttribute.setInt(index++, new Integer(0));
            insertAttributeTypeAttribute.execute();
        }
    }
    
    /**
     * Inserts a type row without checking for an existing one. The only guard against a second row
     * with the same tipo is migrate's existfrmk flags, so this must be called only inside a block
     * those flags allow.
     */
    private void executeInsertAttributeTypeStatement(PreparedStatement insertAttributeType, String id, String tipo, String tipoDescrizione, int multilinguaYN,
            String linguaDefault, int multisocietaYN, int ordinabileYN, int descrizioneUnivocaYN, String validatorBeanName,int codiceEditabileYN, int cachebleYN, 
            String categoria, int typeVersion, int valuesVersion, String genere, String usatoDa, String fromVersion) throws SQLException {
        
    	// index runs from 1 to 17, matching the column list of the type INSERT.
    	int index = 1;
    	insertAttributeType.setString(index++, id);
        insertAttributeType.setString(index++, tipo);
        insertAttributeType.setString(index++, tipoDescrizione);
        // The YN flags are passed as ints, 0 or 1 in every call here, and bound with setInt.
        insertAttributeType.setInt(index++, multilinguaYN);
        insertAttributeType.setString(index++, linguaDefault);
        insertAttributeType.setInt(index++, multisocietaYN);
        insertAttributeType.setInt(index++, ordinabileYN);
        insertAttributeType.setInt(index++, descrizioneUnivocaYN);
        // validatorBeanName is null in every call here, so a SQL NULL is bound through setString.
        insertAttributeType.setString(index++, validatorBeanName);
        insertAttributeType.setInt(index++, codiceEditabileYN);
        insertAttributeType.setInt(index++, cachebleYN);
        insertAttributeType.setString(index++, categoria);
        insertAttributeType.setInt(index++, typeVersion);
        insertAttributeType.setInt(index++, valuesVersion);
        insertAttributeType.setString(index++, genere);
        insertAttributeType.setString(index++, usatoDa);
        insertAttributeType.setString(index++, fromVersion);
        // No existence check is done here, unlike the other two helpers; the row is written
        // unconditionally.
        insertAttributeType.execute();
    }

    /**
     * Accepts any Statement, so it closes PreparedStatements too. A null argument is skipped, and
     * any exception from close is swallowed.
     */
    private void closeStatement(Statement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (Exception e) {
            }
        }
    }
    /**
     * Used for the five type-check result sets; a null is skipped and close errors are ignored.
     */
    private void closeResultSet (ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (Exception e) {
            }
        }
    }
   
}
