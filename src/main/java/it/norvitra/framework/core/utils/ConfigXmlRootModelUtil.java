package it.norvitra.framework.core.utils;

import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Config;
import it.norvitra.framework.core.model.ConfigMetadata;
import it.norvitra.framework.core.model.ConfigXmlRootModel;
import it.norvitra.framework.core.model.UserContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

/**
 * Imports the configuration metadata of an XML file (as exported by the configuration page) into
 * the database.
 */
public class ConfigXmlRootModelUtil {

	@Resource(name = "sysConfigHandler")
	private SysConfigHandler sysConfigHandler;

	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	/**
	 * Saves each metadata of the file, matched by application and code: an existing metadata is
	 * updated, a missing one is created. Each config of the file then updates the config of that
	 * metadata with the same company, node, map key and position, or is created.
	 *
	 * @param configXmlRootModel the content of the file
	 * @param userContext the logged user
	 */
	public void convertFromConfigXmlRootModelToConfigs(ConfigXmlRootModel configXmlRootModel, UserContext userContext) throws Exception {
		if (configXmlRootModel == null || configXmlRootModel.getConfigMetadatas() == null) {
			return;
		}
		for (ConfigMetadata imported : configXmlRootModel.getConfigMetadatas()) {
			List<Config> importedConfigs = new ArrayList<Config>();
			if (imported.getConfigs() != null) {
				importedConfigs.addAll(imported.getConfigs());
			}
			ConfigMetadata existing = findConfigMetadata(imported.getApplication(), imported.getCode());
			List<Config> existingConfigs = new ArrayList<Config>();
			if (existing != null && existing.getConfigs() != null) {
				existingConfigs.addAll(existing.getConfigs());
			}

			// The configs are saved one by one below, once the metadata has its id.
			imported.setConfigMetadataId(existing == null ? null : existing.getConfigMetadataId());
			imported.setConfigs(new HashSet<Config>());
			sysConfigHandler.saveConfigMetadata(imported, userContext);
			ConfigMetadata saved = findConfigMetadata(imported.getApplication(), imported.getCode());

			for (Config config : importedConfigs) {
				Config same = null;
				for (Config c : existingConfigs) {
					if (Objects.equals(c.getCompany(), config.getCompany()) && Objects.equals(c.getNodeName(), config.getNodeName())
							&& Objects.equals(c.getMapKey(), config.getMapKey()) && Objects.equals(c.getPosition(), config.getPosition())) {
						same = c;
						break;
					}
				}
				config.setConfigId(same == null ? null : same.getConfigId());
				config.setConfigMetadata(saved);
				sysConfigHandler.saveConfig(config, userContext);
			}
		}
	}

	/**
	 * Read from the database, not from the cache, which may still hold a metadata deleted since.
	 */
	private ConfigMetadata findConfigMetadata(String application, String code) throws Exception {
		try {
			return frameworkCoreManager.getConfigMetadataByAK(application, code);
		} catch (DAOFinderException e) {
			return null;
		}
	}

	public SysConfigHandler getSysConfigHandler() {
		return sysConfigHandler;
	}

	public void setSysConfigHandler(SysConfigHandler sysConfigHandler) {
		this.sysConfigHandler = sysConfigHandler;
	}
}
