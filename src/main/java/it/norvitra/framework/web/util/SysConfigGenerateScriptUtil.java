/*
 * Writes a SQL Server script that recreates configuration metadata rows and their config values.
 * For each ConfigMetadata it emits an IF NOT EXISTS guard keyed on the code and an INSERT of the
 * metadata under a fresh UUID. It then asks frameworkCoreManager for that metadata's Config rows
 * and emits one guarded INSERT for each, matched on code, position, mapKey, company and nodeName.
 * Text becomes N'...' literals with single quotes doubled, nulls become NULL, and Boolean flags
 * become 1 or 0.
 */
package it.norvitra.framework.web.util;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Config;
import it.norvitra.framework.core.model.ConfigMetadata;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public class SysConfigGenerateScriptUtil {
	
	/**
	 * Resolved by the bean name frameworkCoreManager. It can also be set through
	 * setFrameworkCoreManager, and it must be set before a script is generated.
	 */
	@Resource(name="frameworkCoreManager")
	public FrameworkCoreManager frameworkCoreManager;
	
	/**
	 * metodo che presa la lista di Sysconfigmetadata ne genera l'effettivo file di SQL 
	 * 
	 * @param configMetadataList
	 * @param tempDir
	 * @return
	 * @throws Exception
	 */
	public File generateScriptBySysConfigMetadataList(List<ConfigMetadata> configMetadataList, File tempDir) throws Exception
	{
		// The name inside tempDir is fixed, so a later call overwrites the previous script.
		File sysConfigFile = new File(tempDir,"GeneratedSysConfigScript.sql");
			
		// Column order must match the order of the values appended below: 23 columns, from
		// configMetadataId to fromVersion.
		String headerMetadata = "\tINSERT [dbo].[FRMK_CONFIG_METADATA] ([configMetadataId], [code], [application], [section], [fieldset], [position], [label], [helper], [type], [typeDomain], [multipleYN]" +
		", [mapYN], [companyYN], [clusterYN], [systemYN], [mandatoryYN], [configurableValuesYN], [mandatoryConfigCodeLeader], [METADATAVERSION], [VALUESVERSION], [kind], [defaultValue], [fromVersion])";
		
		// Eight columns. configMetadata_id is filled by a subquery on the metadata code, not by
		// the generated UUID.
		String headerValues = "INSERT [dbo].[FRMK_CONFIG] ([configId], [code], [position], [mapKey], [company], [nodeName], [value], [configMetadata_id])";
		
		List<String> lines = new ArrayList<String>();
		
		for (ConfigMetadata cm : configMetadataList) 
		{
			
			StringBuilder valuesMetadata  = new StringBuilder("\tVALUES (");
			// This UUID is the id of the metadata row when it is inserted. Config rows look up
			// configMetadata_id by code, so they also match a row that already exists.
			String metadataId = UUID.randomUUID().toString();
			    
			lines.add("-- Begin SysConfigMetadata " + cm.getCode());
			// The guard skips the whole metadata insert whenever a row with this code exists,
			// whatever its other columns hold.
			lines.add("IF NOT EXISTS (SELECT * FROM [dbo].[FRMK_CONFIG_METADATA] WHERE code = '" + escapeSingleQuotes(cm.getCode()) +"')");
		
			lines.add("BEGIN");
		
			// UUID text holds only hex digits and hyphens, so it needs no quote escaping.
			valuesMetadata.append("N'" + metadataId + "'");
			// code and application are never null-checked, and escapeSingleQuotes dereferences
			// its argument, so both must be set.
			valuesMetadata.append(", N'"+escapeSingleQuotes(cm.getCode())+"'");
			valuesMetadata.append(", N'"+escapeSingleQuotes(cm.getApplication())+"'");
			
			// A null text column becomes the literal NULL. Otherwise it becomes an N-prefixed
			// Unicode string literal.
			if(cm.getSection() == null)		
				valuesMetadata.append(", NULL");
			else
				valuesMetadata.append(", N'"+escapeSingleQuotes(cm.getSection())+"'");
			
			if(cm.getFieldset() == null)		
				valuesMetadata.append(", NULL");
			else
				valuesMetadata.append(", N'"+escapeSingleQuotes(cm.getFieldset())+"'");
			
			// Position is written unquoted, as a number.
			if(cm.getPosition() == null)		
				valuesMetadata.append(", NULL");
			else
				valuesMetadata.append(", "+cm.getPosition());
			
			if(cm.getLabel() == null)		
				valuesMetadata.append(", NULL");
			else
				valuesMetadata.append(", N'"+escapeSingleQuotes(cm.getLabel())+"'");
			
			if(cm.getHelper() == null)		
				valuesMetadata.append(", NULL");
			else
				valuesMetadata.append(", N'"+escapeSingleQuotes(cm.getHelper())+"'");
			
			if(cm.getType() == null)		
				valuesMetadata.append(", NULL");
			else
				valuesMetadata.append(", N'"+escapeSingleQuotes(cm.getType())+"'");
			
			if(cm.getTypeDomain() == null)		
				valuesMetadata.append(", NULL");
			else
				valuesMetadata.append(", N'"+escapeSingleQuotes(cm.getTypeDomain())+"'");
			
			
			// getTinyIntValue maps true to 1 and both false and null to 0.
			valuesMetadata.append(", "+ getTinyIntValue(cm.isMultipleYN()));
			valuesMetadata.append(", "+ getTinyIntValue(cm.isMapYN()));
			valuesMetadata.append(", "+ getTinyIntValue(cm.isCompanyYN()));
			valuesMetadata.append(", "+ getTinyIntValue(cm.isClusterYN()));
			valuesMetadata.append(", "+ getTinyIntValue(cm.isSystemYN()));
			valuesMetadata.append(", "+ getTinyIntValue(cm.isMandatoryYN()));
			valuesMetadata.append(", "+ getTinyIntValue(cm.isConfigurableValuesYN()));
			
			
			if(cm.getMandatoryConfigCodeLeader() == null)		
				valuesMetadata.append(", NULL");
			else
				valuesMetadata.append(", N'"+escapeSingleQuotes(cm.getMandatoryConfigCodeLeader())+"'");
		
			valuesMetadata.append(", "+ cm.getMetadataVersion());
			valuesMetadata.append(", "+ cm.getValuesVersion());
			
			// Unlike the columns above, kind, defaultValue and fromVersion are tested with
			// isNotEmpty, so an empty string is also written as NULL.
			if(StringUtils.isNotEmpty(cm.getKind()))
				valuesMetadata.append(", N'"+escapeSingleQuotes(cm.getKind())+"'");
			else
				valuesMetadata.append(", NULL");

			if(StringUtils.isNotEmpty(cm.getDefaultValue()))
				valuesMetadata.append(", N'"+escapeSingleQuotes(cm.getDefaultValue())+"'");
			else
				valuesMetadata.append(", NULL");

			// The last value closes the VALUES parenthesis on both branches.
			if(StringUtils.isNotEmpty(cm.getFromVersion()))
				valuesMetadata.append(", N'"+escapeSingleQuotes(cm.getFromVersion())+"')");
			else
				valuesMetadata.append(", NULL)");

			lines.add(headerMetadata);
			
			lines.add(valuesMetadata.toString());
		
			lines.add("END");
			
			// GO is the batch separator of SQL Server client tools. It follows each metadata
			// block, so the config inserts below run in the next batch.
			lines.add("GO");
			
			lines.add("-- End SysConfigMetadata " + cm.getCode());
			
			
			//Lista dei configs relativi alla config metadata 
			List<Config> configList = frameworkCoreManager.configGetListByConfigMetadataId(cm.getConfigMetadataId(),null);
			
			// Emits one guarded insert per Config returned for this metadata's id. An empty list
			// writes only the end marker.
			for (Config config : configList) 
			{
				// The existence check compares code plus position, mapKey, company and nodeName.
				// It uses IS NULL for missing values because "= NULL" never matches in SQL.
				StringBuilder ifStatement  = new StringBuilder("IF NOT EXISTS (SELECT * FROM [dbo].[FRMK_CONFIG] ");
								
				// The config code has no null check, so every Config must carry one.
				ifStatement.append("WHERE code = '"+ escapeSingleQuotes(config.getCode())+"' ");
				
				
				if(config.getPosition() == null)		
					ifStatement.append("AND position IS NULL ");
				else
					ifStatement.append("AND position = "+config.getPosition()+" ");
				
				if(config.getMapKey() == null)		
					ifStatement.append("AND mapKey IS NULL ");
				else
					ifStatement.append("AND mapKey = '"+escapeSingleQuotes(config.getMapKey())+"' ");

				if(config.getCompany() == null)		
					ifStatement.append("AND company IS NULL ");
				else
					ifStatement.append("AND company = '"+escapeSingleQuotes(config.getCompany())+"' ");
				
				
				if(config.getNodeName() == null)		
					ifStatement.append("AND nodeName IS NULL ");
				else
					ifStatement.append("AND nodeName = '"+escapeSingleQuotes(config.getNodeName())+"' ");
				
				ifStatement.append(") ");
				
				lines.add(ifStatement.toString());
				lines.add("BEGIN");
				
				// Config ids are generated by the database. The metadata id is read back by
				// code, because the metadata row may already exist with another id.
				StringBuilder values  = new StringBuilder("\tVALUES (newid()");
			    
				// Value order follows headerValues: code, position, mapKey, company, nodeName,
				// value, then the metadata id.
				values.append(", N'"+escapeSingleQuotes(config.getCode())+"'");
				
				if(config.getPosition() == null)		
					values.append(", NULL");
				else
					values.append(", "+config.getPosition());
					
				if(config.getMapKey() == null)		
					values.append(", NULL");
				else
					values.append(", N'"+escapeSingleQuotes(config.getMapKey())+"'");
			    
				if(config.getCompany() == null)		
					values.append(", NULL");
				else
					values.append(", N'"+escapeSingleQuotes(config.getCompany())+"'");
				
				if(config.getNodeName() == null)		
					values.append(", NULL");
				else
					values.append(", N'"+escapeSingleQuotes(config.getNodeName())+"'");
				
				if(config.getValue() == null)		
					values.append(", NULL");
				else
					values.append(", N'"+escapeSingleQuotes(config.getValue())+"'");
				
				// The closing parentheses end both the subquery and the VALUES list. SQL Server
				// rejects a scalar subquery that yields more than one row, so this relies on
				// metadata codes being unique.
				values.append(", (SELECT configMetadataId FROM [dbo].[FRMK_CONFIG_METADATA] WHERE code = '"+escapeSingleQuotes(cm.getCode())+"')) ");
	
				lines.add(headerValues);
				lines.add(values.toString());
				
				lines.add("END");
			}
			// A blank line separates each metadata section in the output.
			lines.add("-- End SysConfig " + cm.getCode() + " values");
			lines.add("");
		}
		
		// Writes all lines in one call with the platform line separator and default encoding,
		// replacing any existing file.
		FileUtils.writeLines(sysConfigFile, lines);
		
		return sysConfigFile;
	}
	
	/**
	 * Doubles each single quote, which is how a quote is escaped inside a SQL string literal. For
	 * example, it's becomes it''s.
	 */
	private String escapeSingleQuotes(String text)
	{
		if(text.contains("'"))
		{
			text = text.replace("'", "''");
		}
		
		return text;
	}
	
	/**
	 * Null counts as false, so a missing flag is written as 0.
	 */
	private int getTinyIntValue(Boolean boolValue)
	{
		if(boolValue != null && boolValue)
		     return 1;
		else
			return 0;
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}
	 
}
