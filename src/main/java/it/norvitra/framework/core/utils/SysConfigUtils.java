/*
 * Validates the stored values of one configuration entry against its metadata, and creates
 * metadata records that are missing. validateConfigList makes three passes over a list of Config
 * rows. First it checks that a mandatory entry is present, either for each cluster node or
 * overall. Then it checks each row's fields, value type and duplicates, and finally it checks the
 * row count of single-valued entries. Each problem goes into the caller's error set as an
 * InvalidConstraint whose property carries the row index, and the metadata object gets the
 * matching flag. checkExistAndCreateConfigMetadata loads metadata through the handler, or creates
 * it, and then runs the same validation on its configs.
 */
package it.norvitra.framework.core.utils;

import it.norvitra.framework.core.handler.SysAttributeHandler;
import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.model.AttributeView;
import it.norvitra.framework.core.model.Config;
import it.norvitra.framework.core.model.ConfigMetadata;
import it.norvitra.framework.core.model.Language;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.enumeration.ConfigTypeEnum;
import it.norvitra.framework.core.validation.InvalidConstraintImpl;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.exception.ValidationException;
import it.norvitra.framework.util.exceptions.SystemException;

import java.math.BigDecimal;
import java.net.URL;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SysConfigUtils {

	private static Log log = LogFactory.getLog(SysConfigUtils.class);
	
	/**
	 * Reads the cluster node names from the framework configuration. On any exception it logs and
	 * returns an empty list, so callers then see zero clusters: the per-cluster presence loop has
	 * nothing to check and the cluster count is 0.
	 */
	public static List<String> getClusterList(SysConfigHandler sysConfigHandler) {
		try {
			return sysConfigHandler.getConfigAsList("Framework", "DEFAULT", "FRMK003_Cluster");
		} catch (Exception e) {
			log.error("Error on retrieving cluster list",e);
			return new ArrayList<String>();
		}
	}
	
	/**
	 * Results flow only through side effects: errors are added to the caller's set and the
	 * metadata flags are set. The isEmpty checks below look at the whole set, including any errors
	 * already in it before this call, so a non-empty set passed in skips the duplicate check, the
	 * values-version update and the final cardinality check.
	 */
	public static void validateConfigList(Set<InvalidConstraint<?>> errors, ConfigMetadata configMetadata, List<Config> configList, boolean fillErrorsInMetadataObject, SysAttributeHandler sysAttributeHandler, SysConfigHandler sysConfigHandler) {

		String dateFormat = "yyyy-MM-dd";
		// Strict parsing, so out-of-range fields such as month 13 are rejected instead of rolled
		// over into the next year.
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		sdf.setLenient(false);

		String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdfDateTime = new SimpleDateFormat(dateTimeFormat);
		
		String timeFormat = "HH:mm:ss";
		SimpleDateFormat sdfTime = new SimpleDateFormat(timeFormat);

		// Requires local-part, an at sign, a domain and a final dot followed by 2 to 4 letters,
		// matched against the whole value.
		Pattern emailPattern = Pattern.compile("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[A-Za-z]{2,4}"); 

		// Fallback for values that java.net.URL rejects: a leading slash, one segment, a second
		// slash, then anything. For example "/app/page?x=1" matches while "/app" does not, because
		// the second slash is required.
		Pattern relativeURLpattern = Pattern.compile("/[a-zA-Z0-9\\-_%]*/[a-zA-Z0-9\\-_%\\.]*\\??.*"); 

		// Loaded once before the row loop. If the handler is null or the lookup fails, the list
		// stays empty and every SysAttribute value then fails the code check further down.
		List<AttributeView> attributeList = new ArrayList<AttributeView>();
		if (ConfigTypeEnum.SysAttribute.name().equals(configMetadata.getType()) && sysAttributeHandler != null) {
			try {
				attributeList = sysAttributeHandler.getAttributeList(configMetadata.getTypeDomain(), Organization.DEFAULT, Language.DEFAULT, null);
			} catch (ValidationException e) {
				log.error("Error on get attribute list for validate sysconfig",e);
			}			
		}
		
		// Entries with a leader code are mandatory only when that leader config reads as true. Any
		// failure reading it makes the entry optional.
		boolean  mandatoryByLeaderConfig = false;
		if (StringUtils.isNotEmpty(configMetadata.getMandatoryConfigCodeLeader())) {
			try {
				mandatoryByLeaderConfig = sysConfigHandler.getConfigAsBoolean(configMetadata.getApplication(), null, configMetadata.getMandatoryConfigCodeLeader());
			} catch (Exception e) {
				mandatoryByLeaderConfig = false;
			}
		} else {
			// non ha una config leader, quindi e sempre obbligatorio
			mandatoryByLeaderConfig = true;
		}
		
		// Presence check, done only when the caller asks for metadata flags. For clustered entries
		// each cluster name must match the node name of at least one row, and the first missing
		// node sets the flag and stops the scan without adding an error to the set.
		if (fillErrorsInMetadataObject && configMetadata.isMandatoryYN() && mandatoryByLeaderConfig) {
			if (configMetadata.isClusterYN()) {
				for (String cluster : SysConfigUtils.getClusterList(sysConfigHandler)) {
					boolean clusterOk = false;
					for (Config config : configList) {
						if (cluster.equals(config.getNodeName())) {
							clusterOk = true;
							break;
						}
					}

					if (!clusterOk) {
						configMetadata.setMissingConfig(true);
						break;
					}
				}
			} else {

				// A non-clustered mandatory entry with no rows gets both an error and the
				// missing-config flag.
				if (configList.size() == 0) {
					InvalidConstraint<List<Config>> ic = new InvalidConstraintImpl<List<Config>>(List.class, "error.configNotFilled", "value0", configList, null);
					errors.add(ic);
					configMetadata.setMissingConfig(true);
				}
			}
		}

		// Per-row checks. Null rows are skipped entirely, and the property names carry the index i
		// (for example "value3") so that errors can be tied to a row.
		for (int i=0; i<configList.size(); i++) {
			Config config = configList.get(i);

			if (config != null) {
				if (StringUtils.isBlank(config.getCompany())) {
					InvalidConstraint<List<Config>> ic = new InvalidConstraintImpl<List<Config>>(List.class, "error.config.required", "company" + i, configList, config.getCompany());
					errors.add(ic);
					configMetadata.setMissingMadatoryConfigField(true);
				}
				
				// Each structural requirement of the metadata (company always; value when
				// mandatory; position when multiple; map key when map; node name when clustered)
				// is checked on its own, so one row can add several errors.
				if (configMetadata.isMandatoryYN() && StringUtils.isBlank(config.getValue())) {
					InvalidConstraint<List<Config>> ic = new InvalidConstraintImpl<List<Config>>(List.class, "error.config.required", "value" + i, configList, config.getValue());
					errors.add(ic);
					configMetadata.setMissingMadatoryConfigField(true);
				}

				if (configMetadata.isMultipleYN() && config.getPosition() == null) {
					InvalidConstraint<List<Config>> ic = new InvalidConstraintImpl<List<Config>>(List.class, "error.ifMultipleYNInsertPosition", "position" + i, configList, config.getPosition());
					errors.add(ic);
					configMetadata.setMissingMadatoryConfigField(true);
				}

				if (configMetadata.isMapYN() && StringUtils.isBlank(config.getMapKey())) {
					InvalidConstraint<List<Config>> ic = new InvalidConstraintImpl<List<Config>>(List.class, "error.ifMapYNInsertMapKey", "mapKey" + i, configList, config.getMapKey());
					errors.add(ic);
					configMetadata.setMissingMadatoryConfigField(true);
				}
				
				if (configMetadata.isClusterYN() && StringUtils.isBlank(config.getNodeName())) {
					InvalidConstraint<List<Config>> ic = new InvalidConstraintImpl<List<Config>>(List.class, "error.config.required", "nameNode" + i, configList, config.getNodeName());
					errors.add(ic);
					configMetadata.setMissingMadatoryConfigField(true);
				}

				// Type checks run only when a type is set and it is not String, and each branch
				// sets the conversion-error flag on failure.
				if (StringUtils.isNotEmpty(configMetadata.getType()) && !ConfigTypeEnum.String.name().equals(configMetadata.getType())) {

					if (ConfigTypeEnum.Boolean.name().equals(configMetadata.getType())) { 
						if (!"true".equalsIgnoreCase(config.getValue()) && !"false".equalsIgnoreCase(config.getValue())) {
							InvalidConstraint<List<Config>> ic = new InvalidConstraintImpl<List<Config>>(List.class, "error.config.formatBoolean", "value" + i, configList, config.getValue());
							errors.add(ic);
							configMetadata.setConversionConfigError(true);
						}
					} else if (ConfigTypeEnum.Integer.name().equals(configMetadata.getType())) { 
						try {
							// Rejects null, blank and out-of-range input; for example "2147483648"
							// fails because it exceeds the int maximum.
							Integer.parseInt(config.getValue());
						} catch (Exception e) {
							InvalidConstraint<List<Config>> ic = new InvalidConstraintImpl<List<Config>>(List.class, "error.config.formatInteger", "value" + i, configList, config.getValue());
							errors.add(ic);
							configMetadata.setConversionConfigError(true);
						} 
					} else if (ConfigTypeEnum.Decimal.name().equals(configMetadata.getType())) { 
						try {
							String value = config.getValue();
							//Dovrebbe tirare una NumberFormatException se non e' scritto bene 
							new BigDecimal(value);
						} catch (Exception e) {
							// The error carries the sample pattern "##0.00" instead of the
							// rejected value.
							InvalidConstraint<List<Config>> ic = new InvalidConstraintImpl<List<Config>>(List.class, "error.config.formatDecimal", "value" + i, configList, "##0.00");
							errors.add(ic);
							configMetadata.setConversionConfigError(true);
						} 
					} else if (ConfigTypeEnum.Date.name().equals(configMetadata.getType())) {
						try {
							// ParsePosition is used so that the whole value must be consumed. For
							// example, parsing a value of length 11 that stops at index 10 throws,
							// so trailing characters after a valid date are rejected. A null value
							// throws and is reported the same way.
							ParsePosition datePosition = new ParsePosition(0);
							sdf.parse(config.getValue(), datePosition);
							if (datePosition.getErrorIndex() >= 0 || datePosition.getIndex() != config.getValue().length()) {
								throw new ParseException(config.getValue(), datePosition.getIndex());
							}
						} catch (Exception e) {
							InvalidConstraint<List<Config>> ic = new InvalidConstraintImpl<List<Config>>(List.class, "error.config.formatDate", "value" + i, configList, dateFormat);
							errors.add(ic);
							configMetadata.setConversionConfigError(true);
						} 
					} else if (ConfigTypeEnum.DateTime.name().equals(configMetadata.getType())) {
						try {
							// Uses the lenient default and parse(String), which throws only when
							// no leading part of the value can be parsed as the pattern.
							sdfDateTime.parse(config.getValue());
						} catch (Exception e) {
							InvalidConstraint<List<Config>> ic = new InvalidConstraintImpl<List<Config>>(List.class, "error.config.formatDateTime", "value" + i, configList, dateTimeFormat);
							errors.add(ic);
							configMetadata.setConversionConfigError(true);
						} 
					} else if (ConfigTypeEnum.Time.name().equals(configMetadata.getType())) {
						try {
							sdfTime.parse(config.getValue());
						} catch (Exception e) {
							InvalidConstraint<List<Config>> ic = new InvalidConstraintImpl<List<Config>>(List.class, "error.config.formatTime", "value" + i, configList, timeFormat);
							errors.add(ic);
							configMetadata.setConversionConfigError(true);
						} 
					} else if (ConfigTypeEnum.Email.name().equals(configMetadata.getType())) {
						// defaultString turns null into an empty string, which never matches and
						// so is reported as a format error.
						Matcher matcher = emailPattern.matcher(StringUtils.defaultString(config.getValue()));
					    boolean matches = matcher.matches();
						if (!matches) {
							InvalidConstraint<List<Config>> ic = new InvalidConstraintImpl<List<Config>>(List.class, "error.config.formatEmail", "value" + i, configList, config.getValue());
							errors.add(ic);
							configMetadata.setConversionConfigError(true);
						} 
					} else if (ConfigTypeEnum.URL.name().equals(configMetadata.getType())) {
						try {
							// Absolute URLs are accepted by the constructor; anything it rejects,
							// including null, falls through to the relative-path pattern.
							new URL(config.getValue());
						} catch (Exception e) {

							//Se sono in errore proviamo a fare un test con una regex per url relativi
							Matcher matcher = relativeURLpattern.matcher(StringUtils.defaultString(config.getValue()));
						    boolean matches = matcher.matches();
							if (!matches) {
								InvalidConstraint<List<Config>> ic = new InvalidConstraintImpl<List<Config>>(List.class, "error.config.formatURL", "value" + i, configList, config.getValue());
								errors.add(ic);
								configMetadata.setConversionConfigError(true);
							} 
						}
					} else if (ConfigTypeEnum.SysAttribute.name().equals(configMetadata.getType())) {
						boolean ok = false;
						// The value must equal the code of an attribute in the type domain loaded
						// earlier; the error reports the domain instead of the value.
						for (AttributeView attributeView : attributeList) {
							if (attributeView.getCode().equals(config.getValue())) {
								ok = true;
								break;
							}
						}

						if (!ok) {
							InvalidConstraint<List<Config>> ic = new InvalidConstraintImpl<List<Config>>(List.class, "error.config.formatSysAttribute", "value" + i, configList, configMetadata.getTypeDomain());
							errors.add(ic);
							configMetadata.setConversionConfigError(true);
						}
					}
				}

				// Duplicate scan. Row i is compared with every row, itself included, so count
				// reaches 2 at the first other equal row. For example, with equal rows 0 and 2,
				// pass i=0 flags "value2" and "value0" (for plain metadata), and the errors added
				// then make the set non-empty, which skips this scan for later rows.
				if (errors.isEmpty()) {
					
					int count = 0;
					
					for (int j=0; j<configList.size(); j++) {
						Config config1 = configList.get(j);
						if (config1 != null) {
							if (config1.equals(config)) {

								count = count + 1;
								
								if (count > 1) {

									String message = "error.config.duplicateConfig";
									String property = "value";
									// The message and property are chosen from the map, multiple,
									// cluster and company flags. The combinations with both map
									// and multiple set match no branch and keep the plain
									// "duplicateConfig" and "value".
									if (!configMetadata.isMapYN() && !configMetadata.isMultipleYN() && !configMetadata.isClusterYN() && !configMetadata.isCompanyYN()) {
										message = "error.config.duplicateConfig";
										property = "value";
									} else if (!configMetadata.isMapYN() && !configMetadata.isMultipleYN() && !configMetadata.isClusterYN() && configMetadata.isCompanyYN()) {
										message = "error.config.duplicateConfigCompany";
										property = "company";
									} else if (!configMetadata.isMapYN() && !configMetadata.isMultipleYN() && configMetadata.isClusterYN() && !configMetadata.isCompanyYN()) {
										message = "error.config.duplicateConfigCluster";
										property = "nameNode";
									} else if (!configMetadata.isMapYN() && !configMetadata.isMultipleYN() && configMetadata.isClusterYN() && configMetadata.isCompanyYN()) {
										message = "error.config.duplicateConfigClusterCompany";
										property = "nameNode";
									} else if (configMetadata.isMapYN() && !configMetadata.isMultipleYN() && !configMetadata.isClusterYN() && !configMetadata.isCompanyYN()) {
										message = "error.config.duplicateConfigMap";
										property = "mapKey";
									} else if (configMetadata.isMapYN() && !configMetadata.isMultipleYN() && !configMetadata.isClusterYN() && configMetadata.isCompanyYN()) {
										message = "error.config.duplicateConfigMapCompany";
										property = "mapKey";
									} else if (configMetadata.isMapYN() && !configMetadata.isMultipleYN() && configMetadata.isClusterYN() && !configMetadata.isCompanyYN()) {
										message = "error.config.duplicateConfigMapCluster";
										property = "mapKey";
									} else if (configMetadata.isMapYN() && !configMetadata.isMultipleYN() && configMetadata.isClusterYN() && configMetadata.isCompanyYN()) {
										message = "error.config.duplicateConfigMapClusterCompany";
										property = "mapKey";
									} else if (!configMetadata.isMapYN() && configMetadata.isMultipleYN() && !configMetadata.isClusterYN() && !configMetadata.isCompanyYN()) {
										message = "error.config.duplicateConfigMultiple";
										property = "position";
									} else if (!configMetadata.isMapYN() && configMetadata.isMultipleYN() && !configMetadata.isClusterYN() && configMetadata.isCompanyYN()) {
										message = "error.config.duplicateConfigMultipleCompany";
										property = "position";
									} else if (!configMetadata.isMapYN() && configMetadata.isMultipleYN() && configMetadata.isClusterYN() && !configMetadata.isCompanyYN()) {
										message = "error.config.duplicateConfigMultipleCluster";
										property = "position";
									} else if (!configMetadata.isMapYN() && configMetadata.isMultipleYN() && configMetadata.isClusterYN() && configMetadata.isCompanyYN()) {
										message = "error.config.duplicateConfigMultipleClusterCompany";
										property = "position";
									}

									InvalidConstraint<List<Config>> ic = new InvalidConstraintImpl<List<Config>>(List.class, message, property + j, configList, config1);
									errors.add(ic);
									InvalidConstraint<List<Config>> ic1 = new InvalidConstraintImpl<List<Config>>(List.class, message, property + i, configList, config);
									errors.add(ic1);
									configMetadata.setDuplicateConfigError(true);								
								} 							
							}
						}
					}
				}
				
				// The values version is aligned with the metadata version only while no error has
				// been recorded at all.
				if (errors.isEmpty()) {
					configMetadata.setValuesVersion(configMetadata.getMetadataVersion());
				}	
			}
		}

		// Cardinality check, only for mandatory single-valued entries (neither map nor multiple)
		// and only when no error has been recorded so far.
		if (errors.isEmpty() && configMetadata.isMandatoryYN() && mandatoryByLeaderConfig && !configMetadata.isMapYN() && !configMetadata.isMultipleYN()) {
			if (configMetadata.isClusterYN()) {

				int clusterNumber = SysConfigUtils.getClusterList(sysConfigHandler).size();
				int configListSize = configList.size();

				// Fewer rows than cluster nodes means some node lacks a value, so every row's node
				// name is marked. For example, 2 rows with 3 clusters gives errors on "nameNode0"
				// and "nameNode1".
				if (configListSize < clusterNumber) {
					
					for (int i=0; i<configList.size(); i++) {
						Config config = configList.get(i);
						InvalidConstraint<List<Config>> ic1 = new InvalidConstraintImpl<List<Config>>(List.class, "error.config.clusterNotConfigured", "nameNode" + i, configList, config);
						errors.add(ic1);
					}							
				} 
			
			} else if (configList.size() == 0) {
				InvalidConstraint<List<Config>> ic1 = new InvalidConstraintImpl<List<Config>>(List.class, "error.config.noConfigPresent", "config", configList, "");
				errors.add(ic1);
			} else if (configList.size() > 1) {

				// With several rows, each non-empty company may appear only once; the first repeat
				// stops the scan, and every non-null row is then marked as too many.
				boolean multipleCompanyOk = true;
				List<String> companyListTmp = new ArrayList<String>();

				for (int i = 0; i < configList.size(); i++) {
					Config config = configList.get(i);
					if (config != null && StringUtils.isNotEmpty(config.getCompany())) {
						if (companyListTmp.contains(config.getCompany())) {
							multipleCompanyOk = false;
							break;
						}
						companyListTmp.add(config.getCompany());
					}
				}

				if (!multipleCompanyOk) {
					for (int i = 0; i < configList.size(); i++) {
						Config config = configList.get(i);
						if (config!=null) {
							InvalidConstraint<List<Config>> ic1 = new InvalidConstraintImpl<List<Config>>(List.class, "error.config.tooManyConfig", "company" + i, configList, config);
							errors.add(ic1);
						}
					}
					configMetadata.setMissingMadatoryConfigField(true);
				}
			}
		}

	}
	
	/**
	 * Convenience overload that passes a throwaway error set and no attribute handler, so
	 * validation results are visible only through the metadata flags.
	 */
	@Deprecated
	public static void checkExistAndCreateConfigMetadata(String configMetadataCode, String application, String section, String fieldSet, ConfigTypeEnum type, String typeDomain, String structure, String label, String helper, boolean mandatoryYN, SysConfigHandler sysConfigHandler) {
		Set<InvalidConstraint<?>> errors = new HashSet<InvalidConstraint<?>>();
		checkExistAndCreateConfigMetadata(configMetadataCode, application, section, fieldSet, type, typeDomain, structure, label, helper, mandatoryYN, sysConfigHandler, errors, null);
	}
	
	/**
	 * Looks the metadata up by application and code; a null result or any lookup exception leads
	 * to creating and saving new metadata. Its configs, or an empty list when there are none, are
	 * then validated with metadata flags enabled.
	 */
	public static void checkExistAndCreateConfigMetadata(String configMetadataCode, String application, String section, String fieldSet, ConfigTypeEnum type, String typeDomain, String structure, String label, String helper, boolean mandatoryYN, SysConfigHandler sysConfigHandler, Set<InvalidConstraint<?>> errors, SysAttributeHandler sysAttributeHandler) {
		ConfigMetadata configMetadata = null;
		
		try {
			//Controlla se esiste
			configMetadata = sysConfigHandler.getConfigMetadata(application, configMetadataCode);
			if (configMetadata == null) {
				log.info("This configMetadata isn't already present on database: " + configMetadataCode);
				configMetadata = createConfigMetadataValue(configMetadataCode, application, section, fieldSet, type, typeDomain, structure, label, helper, mandatoryYN, sysConfigHandler);
			}
		} catch (Exception e) {
			log.info("This configMetadata isn't already present on database: " + configMetadataCode);
			//If not exist task for create a configMetadata
			configMetadata = createConfigMetadataValue(configMetadataCode, application, section, fieldSet, type, typeDomain, structure, label, helper, mandatoryYN, sysConfigHandler);
		} 
		
		Set<Config> configs = configMetadata.getConfigs();
		if (configs == null) {
			configs = new HashSet<Config>();
		}
		
		List<Config> configList = new ArrayList<Config>();
		
		configList.addAll(configs);		

		validateConfigList(errors, configMetadata, configList, true, sysAttributeHandler, sysConfigHandler);
			
	}
	
	/**
	 * Builds metadata that is company-scoped and configurable, with both versions at 0. A
	 * structure of "LIST" sets multiple and "MAP" sets map; any other value leaves both flags
	 * unchanged. Blank field set, type domain, label and helper are not set. A save failure is
	 * logged and rethrown as SystemException.
	 */
	public static ConfigMetadata createConfigMetadataValue(String configMetadataCode, String application, String section, String fieldSet, ConfigTypeEnum type, String typeDomain, String structure, String label, String helper, boolean mandatoryYN, SysConfigHandler sysConfigHandler) {
		
		//If not exist task for create a configMetadata
		ConfigMetadata cm = new ConfigMetadata();
		cm.setCode(configMetadataCode);
		cm.setApplication(application);
		cm.setSection(section);
		if (StringUtils.isNotBlank(fieldSet)) {
			cm.setFieldset(fieldSet);
		}
		cm.setType(type.name());
		if (StringUtils.isNotBlank(typeDomain)) {
			cm.setTypeDomain(typeDomain);
		}
		cm.setCompanyYN(true);
		cm.setMandatoryYN(mandatoryYN);
		cm.setConfigurableValuesYN(true);
		if ("LIST".equals(structure)) {
			cm.setMultipleYN(true);
		}
		if ("MAP".equals(structure)) {
			cm.setMapYN(true);
		}
		cm.setMetadataVersion(0);
		cm.setValuesVersion(0);
		if (StringUtils.isNotBlank(label)) {
			cm.setLabel(label);
		}
		if (StringUtils.isNotBlank(helper)) {
			cm.setHelper(helper);
		}
		try {
			//Save into database
			sysConfigHandler.saveConfigMetadata(cm, null);
			log.info("Create sysConfigMetadata: " + configMetadataCode);
			return cm;
		} catch (Exception e) {
			String message = "Error during ConfigMetadata creation: " + configMetadataCode;
			log.error(message,e);
			throw new SystemException(message, e);
		}
	}

}
